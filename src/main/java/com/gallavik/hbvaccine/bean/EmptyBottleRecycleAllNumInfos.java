/*
 * Holds one per-vaccine summary row with year, kind, name, spec and two number fields, all as
 * text, and parses a reply's result_array into a list of such rows in array order. The getters and
 * setters do no conversion, and the class is Serializable with a fixed version.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmptyBottleRecycleAllNumInfos implements Serializable {
    /**
     * recAllNum and surplusNum are Strings, so a value such as "40" must be parsed before any
     * arithmetic.
     */
    private String id;
    private String year;
    private String vacKind;
    private String vacAllName;
    private String recAllNum;
    private String vacSpec;
    private String surplusNum;

    private static final long serialVersionUID = 1L;

    /**
     * Returns a non-null list. Each array element becomes one row, with all seven fields copied
     * from keys of the same name; a missing or empty result_array, or unreadable text, gives an
     * empty list.
     */
    public static List<EmptyBottleRecycleAllNumInfos> parse(String result){
        List<EmptyBottleRecycleAllNumInfos> mlist = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = JsonUtils.getJSONArray(object,"result_array");
            if (array != null && array.length() >0){
                for (int i = 0; i <array.length(); i++) {
                    // An element that is not a JSON object makes getJSONObject throw, which ends
                    // the loop and keeps the rows built so far.
                    JSONObject mObject = array.getJSONObject(i);
                    EmptyBottleRecycleAllNumInfos earTagInfo = new EmptyBottleRecycleAllNumInfos();
                    earTagInfo.setId(JsonUtils.getString(mObject,"id"));
                    earTagInfo.setYear(JsonUtils.getString(mObject,"year"));
                    earTagInfo.setVacKind(JsonUtils.getString(mObject,"vacKind"));
                    earTagInfo.setVacAllName(JsonUtils.getString(mObject,"vacAllName"));
                    earTagInfo.setVacSpec(JsonUtils.getString(mObject,"vacSpec"));
                    earTagInfo.setRecAllNum(JsonUtils.getString(mObject,"recAllNum"));
                    earTagInfo.setSurplusNum(JsonUtils.getString(mObject,"surplusNum"));
                    mlist.add(earTagInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mlist;
    }

    public String getId() {
        return id;
    }

    public String getRecAllNum() {
        return recAllNum;
    }

    public String getSurplusNum() {
        return surplusNum;
    }

    public String getVacAllName() {
        return vacAllName;
    }

    public String getVacKind() {
        return vacKind;
    }

    public String getVacSpec() {
        return vacSpec;
    }

    public String getYear() {
        return year;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRecAllNum(String recAllNum) {
        this.recAllNum = recAllNum;
    }

    public void setSurplusNum(String surplusNum) {
        this.surplusNum = surplusNum;
    }

    public void setVacAllName(String vacAllName) {
        this.vacAllName = vacAllName;
    }

    public void setVacKind(String vacKind) {
        this.vacKind = vacKind;
    }

    public void setVacSpec(String vacSpec) {
        this.vacSpec = vacSpec;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
