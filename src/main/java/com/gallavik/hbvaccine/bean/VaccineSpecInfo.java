/*
 * Converts the "vaccineSpec" array of an already-parsed JSON object into a list of serializable
 * spec records. Each element's specId, vacSpec, countUnit and vacId values are copied as strings.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccineSpecInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * All four fields stay null unless parse or a setter fills them.
	 */
	private String countUnit;
	private String specId;
	private String vacId;
	private String vacSpec;

	/**
	 * Takes an already-parsed object, so no text parsing error can arise here. A missing or empty
	 * array gives an empty list. A JSONException from an element that is not an object stops the
	 * loop and returns the records added before it.
	 */
	public static List<VaccineSpecInfo> parse(JSONObject jsonObject) {
		List<VaccineSpecInfo> datas = new ArrayList<>();
		try {
			JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "vaccineSpec");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					VaccineSpecInfo data = new VaccineSpecInfo();
					JSONObject jsobj = jsonArray.getJSONObject(i);
					data.setSpecId(JsonUtils.getString(jsobj, "specId"));
					data.setVacSpec(JsonUtils.getString(jsobj, "vacSpec"));
					data.setCountUnit(JsonUtils.getString(jsobj, "countUnit"));
					data.setVacId(JsonUtils.getString(jsobj, "vacId"));
					datas.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	public String getCountUnit() {
		return countUnit;
	}


	public String getSpecId() {
		return specId;
	}

	public String getVacId() {
		return vacId;
	}

	public String getVacSpec() {
		return vacSpec;
	}

	public void setCountUnit(String countUnit) {
		this.countUnit = countUnit;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public void setVacId(String vacId) {
		this.vacId = vacId;
	}

	public void setVacSpec(String vacSpec) {
		this.vacSpec = vacSpec;
	}

}
