/*
 * Turns the "vaccineName" array of an already-parsed JSON object into a list of serializable
 * records. Each record holds one element's vacId, vacName, vacUnit and kindId values as strings.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfo implements Serializable{

	/**
	 * A fixed UID lets instances serialized before a field was added still load; the added field
	 * comes back as null.
	 */
	private static final long serialVersionUID = 1L;

	private String kindId;
	private String vacId;
	private String vacUnit;
	private String vacName;

	/**
	 * Returns an empty list, not null, when the array is missing or empty. A JSONException, such
	 * as from an element that is not an object, ends the loop, and the records added before it are
	 * still returned.
	 */
	public static List<VaccineInfo> parse(JSONObject jsonObject) {
		List<VaccineInfo> datas = new ArrayList<>();
		try {
			JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "vaccineName");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					VaccineInfo data = new VaccineInfo();
					JSONObject jsobj = jsonArray.getJSONObject(i);
					data.setVacId(JsonUtils.getString(jsobj, "vacId"));
					data.setVacName(JsonUtils.getString(jsobj, "vacName"));
					data.setVacUnit(JsonUtils.getString(jsobj, "vacUnit"));
					data.setKindId(JsonUtils.getString(jsobj, "kindId"));
					datas.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return datas;
	}

	public String getKindId() {
		return kindId;
	}

	public String getVacId() {
		return vacId;
	}

	public String getVacName() {
		return vacName;
	}

	public String getVacUnit() {
		return vacUnit;
	}

	public void setKindId(String kindId) {
		this.kindId = kindId;
	}

	public void setVacId(String vacId) {
		this.vacId = vacId;
	}

	public void setVacName(String vacName) {
		this.vacName = vacName;
	}

	public void setVacUnit(String vacUnit) {
		this.vacUnit = vacUnit;
	}

}
