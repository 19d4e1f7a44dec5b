/*
 * Describes one ear tag and offers three parsers that turn a reply holding an eartag array into a
 * list of tags, one per element in array order. parse and parseVillageEar take raw text and read
 * the same keys, except that only parse fills add_time. parseTab3 takes an already parsed object
 * and reads the time from a nested object. Each parser returns a fresh list, and on a
 * JSONException it keeps the tags built so far. The other members are plain String getters and
 * setters.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarTagInfo implements Serializable {
    /**
     * None of the parsers here fill ear_nu, ear_zl, ear_start or farmer_id; the owning farmer's id
     * from the reply goes into user_id instead.
     */
    private String ear_tag;
    private String ear_nu;
    private String ear_statue;
    private String ear_zl;
    private String ear_start;
    private String earid;
    private String farmer_id;
    private String ear_stype;
    private String user_id;
    private String user_name;
    private String add_time;//兽医信服日期
    /**
     * Instance list with its own getter and setter, separate from the local lists that the static
     * parsers build and return; no parser sets it.
     */
    private List<EarTagInfo> mlist;

    private static final long serialVersionUID = 1L;

    public static List<EarTagInfo> parse(String result){
        List<EarTagInfo> mlist = new ArrayList<>();
        try {
            // The text is read through JsonUtils.parseJSONObject rather than the JSONObject
            // constructor.
            JSONObject object = JsonUtils.parseJSONObject(result);
            JSONArray array = JsonUtils.getJSONArray(object,"eartag");
            if (array != null && array.length() >0){
                for (int i = 0; i <array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);
                    EarTagInfo earTagInfo = new EarTagInfo();
                    // Key mapping: id to earid, bh to ear_tag, type to ear_stype, statue to
                    // ear_statue, farmerId to user_id and farmerName to user_name.
                    earTagInfo.setEarid(JsonUtils.getString(mObject,"id"));
                    earTagInfo.setEar_tag(JsonUtils.getString(mObject,"bh"));
                    earTagInfo.setEar_stype(JsonUtils.getString(mObject,"type"));
                    earTagInfo.setEar_statue(JsonUtils.getString(mObject,"statue"));
                    earTagInfo.setUser_id(JsonUtils.getString(mObject,"farmerId"));
                    earTagInfo.setUser_name(JsonUtils.getString(mObject,"farmerName"));
                    // Here the time is a flat string under VcdoctorXftime, with a capital V,
                    // unlike the nested object that parseTab3 reads.
                    earTagInfo.setAdd_time(JsonUtils.getString(mObject,"VcdoctorXftime"));
                    mlist.add(earTagInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mlist;
    }
//    耳标台账
public static List<EarTagInfo> parseTab3(JSONObject result){
    // Takes an object the caller has already parsed, so this method does no text parsing itself. A
    // reply with two eartag elements yields two tags, and user_name stays null because farmerName
    // is not read.
    List<EarTagInfo> mlist = new ArrayList<>();
    try {
        JSONArray array = JsonUtils.getJSONArray(result,"eartag");
        if (array != null && array.length() >0){
            for (int i = 0; i <array.length(); i++) {
                JSONObject mObject = array.getJSONObject(i);
                EarTagInfo earTagInfo = new EarTagInfo();
                earTagInfo.setEarid(JsonUtils.getString(mObject,"id"));
                earTagInfo.setEar_tag(JsonUtils.getString(mObject,"bh"));
                earTagInfo.setEar_stype(JsonUtils.getString(mObject,"type"));
                earTagInfo.setEar_statue(JsonUtils.getString(mObject,"statue"));
                earTagInfo.setUser_id(JsonUtils.getString(mObject,"farmerId"));
                // The time sits one level down: vcdoctorXftime is fetched as an object, and its
                // time key becomes add_time.
                JSONObject object = JsonUtils.getJSONObject(mObject,"vcdoctorXftime");
                earTagInfo.setAdd_time(JsonUtils.getString(object,"time"));
                mlist.add(earTagInfo);
            }
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
    return mlist;
}
    /**
     * Uses the same key mapping as parse but without the time, so add_time stays null for every
     * tag it returns.
     */
    public static List<EarTagInfo> parseVillageEar(String result){
        List<EarTagInfo> mlist = new ArrayList<>();
        try {
            JSONObject object = JsonUtils.parseJSONObject(result);
            JSONArray array = JsonUtils.getJSONArray(object,"eartag");
            if (array != null && array.length() >0){
                for (int i = 0; i <array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);
                    EarTagInfo earTagInfo = new EarTagInfo();
                    earTagInfo.setEarid(JsonUtils.getString(mObject,"id"));
                    earTagInfo.setEar_tag(JsonUtils.getString(mObject,"bh"));
                    earTagInfo.setEar_stype(JsonUtils.getString(mObject,"type"));
                    earTagInfo.setEar_statue(JsonUtils.getString(mObject,"statue"));
                    earTagInfo.setUser_id(JsonUtils.getString(mObject,"farmerId"));
                    earTagInfo.setUser_name(JsonUtils.getString(mObject,"farmerName"));
                    mlist.add(earTagInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * The getters and setters below store and return references unchanged.
     */
    public String getAdd_time() {
        return add_time;
    }

    public String getEar_nu() {
        return ear_nu;
    }

    public String getEar_start() {
        return ear_start;
    }

    public String getEar_statue() {
        return ear_statue;
    }

    public String getEar_stype() {
        return ear_stype;
    }

    public String getEar_tag() {
        return ear_tag;
    }

    public String getEar_zl() {
        return ear_zl;
    }

    public String getEarid() {
        return earid;
    }

    public String getFarmer_id() {
        return farmer_id;
    }

    public List<EarTagInfo> getMlist() {
        return mlist;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setEar_nu(String ear_nu) {
        this.ear_nu = ear_nu;
    }

    public void setEar_start(String ear_start) {
        this.ear_start = ear_start;
    }

    public void setEar_statue(String ear_statue) {
        this.ear_statue = ear_statue;
    }

    public void setEar_stype(String ear_stype) {
        this.ear_stype = ear_stype;
    }

    public void setEar_tag(String ear_tag) {
        this.ear_tag = ear_tag;
    }

    public void setEar_zl(String ear_zl) {
        this.ear_zl = ear_zl;
    }

    public void setEarid(String earid) {
        this.earid = earid;
    }

    public void setFarmer_id(String farmer_id) {
        this.farmer_id = farmer_id;
    }

    public void setMlist(List<EarTagInfo> mlist) {
        this.mlist = mlist;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
