/*
 * Models one vaccine registration row and turns a server reply into a list of these rows. parse
 * reads the JSON object's rows array, builds one instance per element in array order and copies a
 * fixed set of keys into setters, leaving every other field null. The rest are plain getters and
 * setters on String fields, so counts and dates stay text. Instances are Serializable and hold no
 * shared state.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVaccineRegistInfo implements Serializable {

    private String farmerId;
    private String vacAllName;
    private String myTime;
    private String myCount;
    private String bkName;
    private String id;//超市疫苗id
    private String djdate;//超市购买时间
    private String farmerName;
    private String vacKind;
    private String vacId;
    private String myKind;
    private String vacCount;
    private String vacKindId;//0 基层  1  超市
    private String type;//0  兽医填报  1  录入超市
    /**
     * parse does not fill the count fields from zktyCount to yaqlgCount; only their setters give
     * them values.
     */
    private String zktyCount;
    private String yktyCount;
    private String zleCount;
    private String eqlgCount;
    private String jiqlgCount;
    private String xcyCount;
    private String nktyCount;
    private String zwCount;
    private String xfcCount;
    private String qitaqlgCount;
    private String yaqlgCount;

    /**
     * The serialization version is fixed at 1; changing it stops instances serialized earlier from
     * deserializing.
     */
    private static final long serialVersionUID = 1l;


    /**
     * Always returns a non-null list. It is empty when the reply has no rows entries or cannot be
     * read; otherwise it holds one element per row, so a rows array of three objects yields a list
     * of three in the same order.
     */
    public static List<AddVaccineRegistInfo> parse(String result){
        List<AddVaccineRegistInfo> mlist = new ArrayList<>();
        try {
            // The org.json constructor throws JSONException on text that is not a JSON object, and
            // the catch below then returns an empty list.
            JSONObject object = new JSONObject(result);
            JSONArray array = JsonUtils.getJSONArray(object,"rows");
            // A missing or empty rows array skips the loop and leaves the list empty.
            if (array != null && array.length() >0){
                for (int i = 0; i <array.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object; the
                    // loop then stops and the rows already added are kept.
                    JSONObject mObject = array.getJSONObject(i);
                    // Only farmerId, vacAllName, bkName, farmerName, vacKind, myKind, vacCount,
                    // myCount and the time keys are read; id, djdate, vacId, vacKindId and type
                    // stay null.
                    AddVaccineRegistInfo vaccineRegistInfo = new AddVaccineRegistInfo();
                    vaccineRegistInfo.setFarmerId(JsonUtils.getString(mObject,"farmerId"));
                    vaccineRegistInfo.setMyTime(JsonUtils.getString(mObject,"mytime"));
                    vaccineRegistInfo.setMyCount(JsonUtils.getString(mObject,"myCount"));
                    vaccineRegistInfo.setVacAllName(JsonUtils.getString(mObject,"vacAllName"));
                    vaccineRegistInfo.setMyTime(JsonUtils.getString(mObject,"addtime"));
                    vaccineRegistInfo.setBkName(JsonUtils.getString(mObject,"bkName"));
                    vaccineRegistInfo.setFarmerName(JsonUtils.getString(mObject,"farmerName"));
                    vaccineRegistInfo.setVacKind(JsonUtils.getString(mObject,"vacKind"));
                    vaccineRegistInfo.setMyKind(JsonUtils.getString(mObject,"myKind"));
                    vaccineRegistInfo.setVacCount(JsonUtils.getString(mObject,"vacCount"));
                    mlist.add(vaccineRegistInfo);
                }
            }
        } catch (JSONException e) {
            // Errors are printed and swallowed rather than passed on, so callers cannot tell a
            // failed read from an empty one.
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * The getters and setters below return and store references as given, with no conversion or
     * null check.
     */
    public String getBkName() {
        return bkName;
    }

    public String getDjdate() {
        return djdate;
    }

    public String getEqlgCount() {
        return eqlgCount;
    }

    public String getFarmerId() {
        return farmerId;
    }

    public String getFarmerName() {
        return farmerName;
    }

    public String getId() {
        return id;
    }

    public String getJiqlgCount() {
        return jiqlgCount;
    }

    public String getMyCount() {
        return myCount;
    }

    public String getMyKind() {
        return myKind;
    }

    public String getMyTime() {
        return myTime;
    }

    public String getNktyCount() {
        return nktyCount;
    }

    public String getQitaqlgCount() {
        return qitaqlgCount;
    }

    public String getType() {
        return type;
    }

    public String getVacAllName() {
        return vacAllName;
    }

    public String getVacCount() {
        return vacCount;
    }

    public String getVacId() {
        return vacId;
    }

    public String getVacKind() {
        return vacKind;
    }

    public String getVacKindId() {
        return vacKindId;
    }

    public String getXcyCount() {
        return xcyCount;
    }

    public String getXfcCount() {
        return xfcCount;
    }

    public String getYaqlgCount() {
        return yaqlgCount;
    }

    public String getYktyCount() {
        return yktyCount;
    }

    public String getZktyCount() {
        return zktyCount;
    }

    public String getZleCount() {
        return zleCount;
    }

    public String getZwCount() {
        return zwCount;
    }

    public void setBkName(String bkName) {
        this.bkName = bkName;
    }

    public void setDjdate(String djdate) {
        this.djdate = djdate;
    }

    public void setEqlgCount(String eqlgCount) {
        this.eqlgCount = eqlgCount;
    }

    public void setFarmerId(String farmerId) {
        this.farmerId = farmerId;
    }

    public void setFarmerName(String farmerName) {
        this.farmerName = farmerName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJiqlgCount(String jiqlgCount) {
        this.jiqlgCount = jiqlgCount;
    }

    public void setMyCount(String myCount) {
        this.myCount = myCount;
    }

    public void setMyKind(String myKind) {
        this.myKind = myKind;
    }

    public void setMyTime(String myTime) {
        this.myTime = myTime;
    }

    public void setNktyCount(String nktyCount) {
        this.nktyCount = nktyCount;
    }

    public void setQitaqlgCount(String qitaqlgCount) {
        this.qitaqlgCount = qitaqlgCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVacAllName(String vacAllName) {
        this.vacAllName = vacAllName;
    }

    public void setVacCount(String vacCount) {
        this.vacCount = vacCount;
    }

    public void setVacId(String vacId) {
        this.vacId = vacId;
    }

    public void setVacKind(String vacKind) {
        this.vacKind = vacKind;
    }

    public void setVacKindId(String vacKindId) {
        this.vacKindId = vacKindId;
    }

    public void setXcyCount(String xcyCount) {
        this.xcyCount = xcyCount;
    }

    public void setXfcCount(String xfcCount) {
        this.xfcCount = xfcCount;
    }

    public void setYaqlgCount(String yaqlgCount) {
        this.yaqlgCount = yaqlgCount;
    }

    public void setYktyCount(String yktyCount) {
        this.yktyCount = yktyCount;
    }

    public void setZktyCount(String zktyCount) {
        this.zktyCount = zktyCount;
    }

    public void setZleCount(String zleCount) {
        this.zleCount = zleCount;
    }

    public void setZwCount(String zwCount) {
        this.zwCount = zwCount;
    }
}
