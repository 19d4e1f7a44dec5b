/*
 * Holds one record of vaccine, spec, count and status values per object, and builds lists of these
 * records from JSON text. The static parse method reads the "rows" array, creates one instance per
 * element and fills twelve of the seventeen fields through their setters. The other five stay null
 * unless a caller sets them. All values are kept as the strings JsonUtils returns, with no numeric
 * conversion. Instances are Serializable.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VillageEmptyBottleRecycleInfos implements Serializable {
    /**
     * 中心空瓶回收ID
     */
     private String storeId;
    /**年*/
    private String year;
    /**
     * parse never fills degree, pingType, recycleNum, toUserId or vacKindId, so these change only
     * through their setters.
     */
    private String degree;
    private String pingType;
    private String vacName;
    private String spec;
    /**规格数量*/
    private String specNum;
    /**
     * Filled from the recAllNum key as a string, so callers must convert it before any arithmetic.
     */
    private String recAllNum;
    /**
     * parse leaves this null even when recAllNum and surplusNum are present; it is not derived
     * from them.
     */
    private String recycleNum;
    /**待回收  */
    private String surplusNum;
    /**中心名称*/
     private String toUserName;
    /**中心id*/
    private String toUserId;
    private String status;
    private String vacKind;
    private String vacSpecId;
    private String vacId;
    private String vacKindId;
    
    /**
     * Always returns a new list, never null. Malformed JSON, or an element that is not an object,
     * throws JSONException, which is caught and printed. The list then holds only the beans built
     * before the failure. For example, if the element at index 2 is not an object, the result
     * holds the beans from indexes 0 and 1.
     */
    public static List<VillageEmptyBottleRecycleInfos> parse(String json) {
        List<VillageEmptyBottleRecycleInfos> list = new ArrayList<VillageEmptyBottleRecycleInfos>();
        VillageEmptyBottleRecycleInfos bean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A null or zero-length result skips the loop, so the method returns an empty list.
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "rows");
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    // Reuses jsonObject for the current row, because the outer object is no longer
                    // needed once the rows array has been fetched.
                    jsonObject = jsonArray.getJSONObject(i);
                    // A fresh bean per row, so list elements never share state.
                    bean = new VillageEmptyBottleRecycleInfos();
                    bean.setYear(JsonUtils.getString(jsonObject, "year"));
                    bean.setVacKind(JsonUtils.getString(jsonObject, "vacKind"));
                    bean.setVacName(JsonUtils.getString(jsonObject, "vacName"));
                    bean.setSpec(JsonUtils.getString(jsonObject, "spec"));
                    bean.setSpecNum(JsonUtils.getString(jsonObject, "specNum"));
                    bean.setToUserName(JsonUtils.getString(jsonObject, "toUserName"));
                    bean.setRecAllNum(JsonUtils.getString(jsonObject, "recAllNum"));
                    bean.setSurplusNum(JsonUtils.getString(jsonObject, "surplusNum"));
                    bean.setStatus(JsonUtils.getString(jsonObject, "status"));
                    bean.setStoreId(JsonUtils.getString(jsonObject, "storeId"));
                    bean.setVacId(JsonUtils.getString(jsonObject, "vacId"));
                    bean.setVacSpecId(JsonUtils.getString(jsonObject, "vacSpecId"));
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getDegree() {
        return degree;
    }

    public String getPingType() {
        return pingType;
    }

    public String getRecAllNum() {
        return recAllNum;
    }

    public String getRecycleNum() {
        return recycleNum;
    }

    public String getSpec() {
        return spec;
    }

    public String getSpecNum() {
        return specNum;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getSurplusNum() {
        return surplusNum;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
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

    public String getVacName() {
        return vacName;
    }

    public String getVacSpecId() {
        return vacSpecId;
    }

    public String getYear() {
        return year;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setPingType(String pingType) {
        this.pingType = pingType;
    }

    public void setRecAllNum(String recAllNum) {
        this.recAllNum = recAllNum;
    }

    public void setRecycleNum(String recycleNum) {
        this.recycleNum = recycleNum;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setSpecNum(String specNum) {
        this.specNum = specNum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setSurplusNum(String surplusNum) {
        this.surplusNum = surplusNum;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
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

    public void setVacName(String vacName) {
        this.vacName = vacName;
    }

    public void setVacSpecId(String vacSpecId) {
        this.vacSpecId = vacSpecId;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Exposes the serialization version constant declared below.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
}
