/*
 * Maps each element of the top-level "rows" array of a JSON response to an object holding ten
 * vaccine-warning string fields, one object per element in array order. Nothing is converted:
 * counts, dates and the warning flag stay as the strings JsonUtils returns. A JSONException is
 * printed, and the list built so far is returned, so callers get an empty or shortened list rather
 * than an exception.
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
 * @Description: 失效预警信息info
 */
public class InvalidWarningInfos implements Serializable {

	/**
	 * Fixed serialization id. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 6379422085783507963L;
	
	private String vacAllName;
	private String specUnit;
	private String spec;
	private String vacKind;
	private String batchno;
	private String specCount;
	private String areaName;
	private String specNum;
	/**
	 * Kept as the raw string from validityDateTo; this class does no date parsing or comparison.
	 */
	private String validityDateTo;
	/**
	 * Holds warnFlag exactly as received, and the class gives its values no meaning.
	 */
	private String warnFlag;
	
	/**
	 * Copies ten keys that have the same names as the fields into the matching setters. A null or
	 * empty "rows" array gives an empty list.
	 */
	public static List<InvalidWarningInfos> parse(String json){
		List<InvalidWarningInfos> list = new ArrayList<InvalidWarningInfos>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "rows");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws JSONException if an element is not an object, which
					// ends parsing at that index.
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					InvalidWarningInfos info = new InvalidWarningInfos();
					info.setVacAllName(JsonUtils.getString(jsonObject1, "vacAllName"));
					info.setSpecUnit(JsonUtils.getString(jsonObject1, "specUnit"));
					info.setSpec(JsonUtils.getString(jsonObject1, "spec"));
					info.setVacKind(JsonUtils.getString(jsonObject1, "vacKind"));
					info.setBatchno(JsonUtils.getString(jsonObject1, "batchno"));
					info.setSpecCount(JsonUtils.getString(jsonObject1, "specCount"));
					info.setAreaName(JsonUtils.getString(jsonObject1, "areaName"));
					info.setSpecNum(JsonUtils.getString(jsonObject1, "specNum"));
					info.setValidityDateTo(JsonUtils.getString(jsonObject1, "validityDateTo"));
					info.setWarnFlag(JsonUtils.getString(jsonObject1, "warnFlag"));
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getVacAllName() {
		return vacAllName;
	}

	public String getSpecUnit() {
		return specUnit;
	}

	public String getSpec() {
		return spec;
	}

	public String getVacKind() {
		return vacKind;
	}

	public String getBatchno() {
		return batchno;
	}

	public String getSpecCount() {
		return specCount;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getSpecNum() {
		return specNum;
	}

	public String getValidityDateTo() {
		return validityDateTo;
	}

	public String getWarnFlag() {
		return warnFlag;
	}

	public void setVacAllName(String vacAllName) {
		this.vacAllName = vacAllName;
	}

	public void setSpecUnit(String specUnit) {
		this.specUnit = specUnit;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public void setVacKind(String vacKind) {
		this.vacKind = vacKind;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}

	public void setSpecCount(String specCount) {
		this.specCount = specCount;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setSpecNum(String specNum) {
		this.specNum = specNum;
	}

	public void setValidityDateTo(String validityDateTo) {
		this.validityDateTo = validityDateTo;
	}

	public void setWarnFlag(String warnFlag) {
		this.warnFlag = warnFlag;
	}

	
}
