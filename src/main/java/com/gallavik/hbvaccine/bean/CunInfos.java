/*
 * Represents one entry with an id and a name, and parses a server reply into a list of these
 * entries from its area array, one entry per element in order.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CunInfos implements Serializable {

    private String areaId;
    private String cunId;//id
    private String cunName;//name
    /**
     * Fixed serialization version; changing it breaks deserializing instances saved earlier.
     */
    private static final long serialVersionUID = 7813376520729232164L;

    /**
     * Maps each element's id to cunId and its name to cunName and never sets areaId. A missing or
     * empty area array, or unreadable text, gives an empty list rather than null.
     */
    public static List<CunInfos> parse(String result){
        List<CunInfos> mlist = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = JsonUtils.getJSONArray(object,"area");
            if (array != null && array.length() >0){
                for (int i = 0; i <array.length(); i++) {
                    JSONObject mObject = array.getJSONObject(i);
                    CunInfos cunInfos = new CunInfos();
                    cunInfos.setCunId(JsonUtils.getString(mObject,"id"));
                    cunInfos.setCunName(JsonUtils.getString(mObject,"name"));
                    mlist.add(cunInfos);
                }
            }
        } catch (JSONException e) {
            // On a JSONException partway through the array, the elements parsed before the bad one
            // are still returned.
            e.printStackTrace();
        }
        return mlist;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getCunId() {
        return cunId;
    }

    public String getCunName() {
        return cunName;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setCunId(String cunId) {
        this.cunId = cunId;
    }

    public void setCunName(String cunName) {
        this.cunName = cunName;
    }
}
