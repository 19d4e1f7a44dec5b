/*
 * Parses the top-level "rows" array of a JSON response into notice objects, one per element in
 * array order. parse fills only five of the ten fields: farmerId, bkName, farmerName, bkId and
 * bkCount. id, title, date, content and hit stay null unless a caller sets them. On a
 * JSONException the stack trace is printed and the rows built so far are returned.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 通告信息
 */
public class NoticeInfos implements Serializable {

	private static final long serialVersionUID = 1L;
    
	/**
	 * Boxed Integer, so it is null until setId is called; parse never sets it.
	 */
	private Integer id;
	private String title;
	private String date;
	private String content;
	private String bkId;
	private String bkName;
	private String farmerId;
	private String farmerName;
	/**
	 * Also a boxed Integer left null by parse, so unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer hit;
	/**
	 * Stored as the string from bkCount rather than as a number.
	 */
	private String bkCount;
	
	public static List<NoticeInfos> parse(String json){
		List<NoticeInfos> list = new ArrayList<NoticeInfos>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "rows");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// An element that is not an object throws JSONException and stops the loop at
					// that index.
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					NoticeInfos info = new NoticeInfos();
					info.setFarmerId(JsonUtils.getString(jsonObject1, "farmerId"));
					info.setBkName(JsonUtils.getString(jsonObject1, "bkName"));
					info.setFarmerName(JsonUtils.getString(jsonObject1, "farmerName"));
					info.setBkId(JsonUtils.getString(jsonObject1, "bkId"));
					info.setBkCount(JsonUtils.getString(jsonObject1, "bkCount"));
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public String getBkId() {
		return bkId;
	}

	public String getBkName() {
		return bkName;
	}

	public String getFarmerId() {
		return farmerId;
	}

	public String getFarmerName() {
		return farmerName;
	}

	public Integer getHit() {
		return hit;
	}

	public String getBkCount() {
		return bkCount;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setBkId(String bkId) {
		this.bkId = bkId;
	}

	public void setBkName(String bkName) {
		this.bkName = bkName;
	}

	public void setFarmerId(String farmerId) {
		this.farmerId = farmerId;
	}

	public void setFarmerName(String farmerName) {
		this.farmerName = farmerName;
	}

	public void setHit(Integer hit) {
		this.hit = hit;
	}

	public void setBkCount(String bkCount) {
		this.bkCount = bkCount;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
