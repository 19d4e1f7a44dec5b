/*
 * Reads the "rows" array of a JSON text into a list of serializable records, one per row. Each
 * record holds the row's begin, end, num, type, addtime, addArea, nowNum, XianXftime, XiangName,
 * XiangXftime and doctorName values as strings. Values are copied as given, and no arithmetic
 * links begin, end and num here.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VillageAboveEarTagManageInfos implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * beginNum and endNum are read from the keys "begin" and "end", so renaming these fields must
	 * not change those key strings.
	 */
	private String beginNum;
	private String endNum;
	private String num;
	private String type;
	private String addtime;
	private String addArea;
	private String nowNum;
	private String xianXftime;
	private String xiangName;
	private String xiangXftime;
	private String doctorName;

	/**
	 * Malformed text, or a missing or empty "rows" array, gives an empty list. A JSONException
	 * from a row that is not an object returns the records added before it.
	 */
	public static List<VillageAboveEarTagManageInfos> parse(String jsonString) {
		List<VillageAboveEarTagManageInfos> datas = new ArrayList<>();
		try {
			JSONArray jsonArray = JsonUtils.getJSONArray(new JSONObject(jsonString),"rows");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					VillageAboveEarTagManageInfos data = new VillageAboveEarTagManageInfos();
					JSONObject jsobj = jsonArray.getJSONObject(i);
					data.setBeginNum(JsonUtils.getString(jsobj, "begin"));
					data.setEndNum(JsonUtils.getString(jsobj, "end"));
					data.setNum(JsonUtils.getString(jsobj, "num"));
					data.setType(JsonUtils.getString(jsobj, "type"));
					data.setAddtime(JsonUtils.getString(jsobj, "addtime"));
					data.setAddArea(JsonUtils.getString(jsobj, "addArea"));
					data.setNowNum(JsonUtils.getString(jsobj, "nowNum"));
					// These three keys start with a capital letter, unlike the fields they fill.
					// The key strings, not the field names, must match the row objects.
					data.setXianXftime(JsonUtils.getString(jsobj, "XianXftime"));
					data.setXiangName(JsonUtils.getString(jsobj, "XiangName"));
					data.setXiangXftime(JsonUtils.getString(jsobj, "XiangXftime"));
					data.setDoctorName(JsonUtils.getString(jsobj, "doctorName"));
					datas.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return datas;
	}

	public String getAddArea() {
		return addArea;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getBeginNum() {
		return beginNum;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getEndNum() {
		return endNum;
	}

	public String getNowNum() {
		return nowNum;
	}

	public String getNum() {
		return num;
	}

	public String getType() {
		return type;
	}

	public String getXianXftime() {
		return xianXftime;
	}

	public String getXiangName() {
		return xiangName;
	}

	public String getXiangXftime() {
		return xiangXftime;
	}

	public void setAddArea(String addArea) {
		this.addArea = addArea;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setBeginNum(String beginNum) {
		this.beginNum = beginNum;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setEndNum(String endNum) {
		this.endNum = endNum;
	}

	public void setNowNum(String nowNum) {
		this.nowNum = nowNum;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setXianXftime(String xianXftime) {
		this.xianXftime = xianXftime;
	}

	public void setXiangName(String xiangName) {
		this.xiangName = xiangName;
	}

	public void setXiangXftime(String xiangXftime) {
		this.xiangXftime = xiangXftime;
	}

	/**
	 * Exposes the fixed serialVersionUID through a static method, so it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
