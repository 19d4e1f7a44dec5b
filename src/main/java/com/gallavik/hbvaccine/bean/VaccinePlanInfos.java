/*
 * One bean type serves three JSON arrays, each read from a JSON text by its own static parser.
 * parse reads "vaccineKind" into kindId and kindName. parse2 reads "vaccineName" into vacId,
 * vacName, vacUnit and kindId2, and parse3 reads "vaccineSpec" into specId, vacSpec, countUnit and
 * vacId2. An instance therefore has only the field group of the parser that made it, and its other
 * getters return null. The element keys "kindId" and "vacId" go to kindId2 and vacId2 on the name
 * and spec paths, so on those paths getKindId and getVacId stay null.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccinePlanInfos implements Serializable{
	private static final long serialVersionUID = 1L;

	private String kindId;
	private String vacId;
	private String vacUnit;
	private String vacName;

	/**
	 * kindId2 is filled only by parse2, from the same "kindId" element key that parse stores in
	 * kindId.
	 */
	private String kindId2;
	private String kindName;

	private String countUnit;
	private String specId;
	/**
	 * vacId2 is filled only by parse3, from the same "vacId" element key that parse2 stores in
	 * vacId.
	 */
	private String vacId2;
	private String vacSpec;


	/**
	 * Malformed text, or a missing or empty "vaccineKind" array, gives an empty list. A
	 * JSONException part-way returns the entries added before it.
	 */
	public static List<VaccinePlanInfos> parse(String jsonString) {
		List<VaccinePlanInfos> datas = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "vaccineKind");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					VaccinePlanInfos data = new VaccinePlanInfos();
					JSONObject jsobj = jsonArray.getJSONObject(i);
					data.setKindId(JsonUtils.getString(jsobj, "kindId"));
					data.setKindName(JsonUtils.getString(jsobj, "kindName"));
					datas.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Reads the same element keys as VaccineInfo.parse, but takes a JSON text rather than a parsed
	 * object and stores "kindId" in kindId2. The empty-list and part-way failure rules match
	 * parse.
	 */
	public static List<VaccinePlanInfos> parse2(String jsonString) {
		List<VaccinePlanInfos> datas = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "vaccineName");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					VaccinePlanInfos data = new VaccinePlanInfos();
					JSONObject jsobj = jsonArray.getJSONObject(i);
					data.setVacId(JsonUtils.getString(jsobj, "vacId"));
					data.setVacName(JsonUtils.getString(jsobj, "vacName"));
					data.setVacUnit(JsonUtils.getString(jsobj, "vacUnit"));
					data.setKindId2(JsonUtils.getString(jsobj, "kindId"));
					datas.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Mirrors VaccineSpecInfo.parse but takes a JSON text and stores "vacId" in vacId2, with the
	 * same empty-list and part-way failure rules.
	 */
	public static List<VaccinePlanInfos> parse3(String jsonString) {
		List<VaccinePlanInfos> datas = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "vaccineSpec");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					VaccinePlanInfos data = new VaccinePlanInfos();
					JSONObject jsobj = jsonArray.getJSONObject(i);
					data.setSpecId(JsonUtils.getString(jsobj, "specId"));
					data.setVacSpec(JsonUtils.getString(jsobj, "vacSpec"));
					data.setCountUnit(JsonUtils.getString(jsobj, "countUnit"));
					data.setVacId2(JsonUtils.getString(jsobj, "vacId"));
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

	public String getKindId() {
		return kindId;
	}

	public String getKindId2() {
		return kindId2;
	}

	public String getKindName() {
		return kindName;
	}

	public String getSpecId() {
		return specId;
	}

	public String getVacId() {
		return vacId;
	}

	public String getVacId2() {
		return vacId2;
	}

	public String getVacName() {
		return vacName;
	}

	public String getVacSpec() {
		return vacSpec;
	}

	public String getVacUnit() {
		return vacUnit;
	}

	public void setCountUnit(String countUnit) {
		this.countUnit = countUnit;
	}

	public void setKindId(String kindId) {
		this.kindId = kindId;
	}

	public void setKindId2(String kindId2) {
		this.kindId2 = kindId2;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public void setVacId(String vacId) {
		this.vacId = vacId;
	}

	public void setVacId2(String vacId2) {
		this.vacId2 = vacId2;
	}

	public void setVacName(String vacName) {
		this.vacName = vacName;
	}

	public void setVacSpec(String vacSpec) {
		this.vacSpec = vacSpec;
	}
	public void setVacUnit(String vacUnit) {
		this.vacUnit = vacUnit;
	}
}
