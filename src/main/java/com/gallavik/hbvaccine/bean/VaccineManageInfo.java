/*
 * Builds a list of serializable record beans from a JSON text whose "rows" array holds one object
 * per record. parse copies nine id, name and spec fields for every row. It copies 25 further
 * fields, covering sender, receiver, checker, status and dates, only when the caller passes
 * statusPosition 2, so that argument decides which getters return data. Every value is kept as the
 * string JsonUtils.getString yields, with no conversion to numbers or dates. sendDate,
 * surplusCount and vacUnitId are never read by parse and change only through their setters.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccineManageInfo implements Serializable{
	/**
	 * With a fixed UID, older serialized forms still load after fields change, and any field
	 * missing from the stream comes back as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Of the fields from here to optime, parse sets specId and specCount on every path and leaves
	 * sendDate, surplusCount and vacUnitId unset. It sets the rest only on the statusPosition 2
	 * path.
	 */
	private String year;
	private String type;
	private String billNum;
	private String specId;
	private String vacKindId;
	private String vacUnit;
	private String vacUnitId;
	private String vacFacId;
	private String vacFac;
	private String specCount;
	private String sendCount;
	private String surplusCount;
	private String sendUserUnit;
	private String sendUserId;
	private String sendUserName;
	private String sendUserAreaId;
	private String sendDate;
	private String status;
	private String toUserId;
	private String toUserName;
	private String toUserUnit;
	private String toUserAreaId;
	private String toAddress;
	private String ckUserId;
	private String ckUserName;
	private String shenHeUserId;
	private String shenHeUserName;
	private String productDate;
	private String validityDateTo;
	private String optime;
	/**
	 * id through spec are filled for every row, whatever statusPosition is.
	 */
	private String id;
	private String vacId;
	private String vacAllName;
	private String specUnit;
	private String vacKind;
	private String specNum;
	private String spec;

	/**
	 * The text must hold a JSON object. Malformed text throws JSONException inside the try, which
	 * is printed and gives an empty list. A missing or empty "rows" array also gives an empty
	 * list. Any statusPosition other than 2, for example 0 or 1, leaves the detail fields at their
	 * default null.
	 */
	public static List<VaccineManageInfo> parse(String jsonString, int statusPosition) {
		List<VaccineManageInfo> datas = new ArrayList<>();
		try {
			// The enclosing JSONObject is built inline and then dropped; only its "rows" array is
			// kept.
			JSONArray jsonArray = JsonUtils.getJSONArray(new JSONObject(jsonString), "rows");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					VaccineManageInfo data = new VaccineManageInfo();
					// getJSONObject throws if element i is not an object. The catch sits outside
					// the loop, so rows added before that element are returned and the rest are
					// dropped.
					JSONObject jsobj = jsonArray.getJSONObject(i);
					data.setId(JsonUtils.getString(jsobj, "id"));
					data.setVacAllName(JsonUtils.getString(jsobj, "vacAllName"));
					data.setSpecUnit(JsonUtils.getString(jsobj, "specUnit"));
					data.setSpec(JsonUtils.getString(jsobj, "spec"));
					data.setSpecId(JsonUtils.getString(jsobj, "specId"));
					data.setVacId(JsonUtils.getString(jsobj, "vacId"));
					data.setVacKind(JsonUtils.getString(jsobj, "vacKind"));
					// specCount stays a string, so callers that need arithmetic on it must parse
					// it themselves.
					data.setSpecCount(JsonUtils.getString(jsobj, "specCount"));
					data.setSpecNum(JsonUtils.getString(jsobj, "specNum"));
					// The remaining fields are only read when statusPosition is 2
					if(statusPosition == 2){
						data.setYear(JsonUtils.getString(jsobj, "year"));
						data.setType(JsonUtils.getString(jsobj, "type"));
						data.setBillNum(JsonUtils.getString(jsobj, "billNum"));
						data.setVacKindId(JsonUtils.getString(jsobj, "vacKindId"));
						data.setVacUnit(JsonUtils.getString(jsobj, "vacUnit"));
						data.setVacFacId(JsonUtils.getString(jsobj, "vacFacId"));
						data.setVacFac(JsonUtils.getString(jsobj, "vacFac"));
						data.setSendCount(JsonUtils.getString(jsobj, "sendCount"));
						data.setSendUserUnit(JsonUtils.getString(jsobj, "sendUserUnit"));
						data.setSendUserId(JsonUtils.getString(jsobj, "sendUserId"));
						data.setSendUserName(JsonUtils.getString(jsobj, "sendUserName"));
						data.setSendUserAreaId(JsonUtils.getString(jsobj, "sendUserAreaId"));
						// status is copied as the row's raw string and is not compared with
						// statusPosition.
						data.setStatus(JsonUtils.getString(jsobj, "status"));
						data.setToUserId(JsonUtils.getString(jsobj, "toUserId"));
						data.setToUserName(JsonUtils.getString(jsobj, "toUserName"));
						data.setToUserUnit(JsonUtils.getString(jsobj, "toUserUnit"));
						data.setToUserAreaId(JsonUtils.getString(jsobj, "toUserAreaId"));
						data.setToAddress(JsonUtils.getString(jsobj, "toAddress"));
						data.setCkUserId(JsonUtils.getString(jsobj, "ckUserId"));
						data.setCkUserName(JsonUtils.getString(jsobj, "ckUserName"));
						data.setShenHeUserId(JsonUtils.getString(jsobj, "shenHeUserId"));
						data.setShenHeUserName(JsonUtils.getString(jsobj, "shenHeUserName"));
						// productDate and validityDateTo keep whatever text the row holds, and no
						// date parsing happens here.
						data.setProductDate(JsonUtils.getString(jsobj, "productDate"));
						data.setValidityDateTo(JsonUtils.getString(jsobj, "validityDateTo"));
						data.setOptime(JsonUtils.getString(jsobj, "optime"));
					}

					// Each row is added whether or not the detail branch ran. Without an
					// exception, the list length therefore equals the length of the rows array.
					datas.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	public String getBillNum() {
		return billNum;
	}

	public String getCkUserId() {
		return ckUserId;
	}

	public String getCkUserName() {
		return ckUserName;
	}

	public String getId() {
		return id;
	}

	public String getOptime() {
		return optime;
	}

	public String getProductDate() {
		return productDate;
	}

	public String getSendCount() {
		return sendCount;
	}

	/**
	 * Returns null unless setSendDate was called, because parse never reads a send date.
	 */
	public String getSendDate() {
		return sendDate;
	}

	public String getSendUserAreaId() {
		return sendUserAreaId;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public String getSendUserUnit() {
		return sendUserUnit;
	}

	public String getShenHeUserId() {
		return shenHeUserId;
	}

	public String getShenHeUserName() {
		return shenHeUserName;
	}

	public String getSpec() {
		return spec;
	}

	public String getSpecCount() {
		return specCount;
	}

	public String getSpecId() {
		return specId;
	}

	public String getSpecNum() {
		return specNum;
	}

	public String getSpecUnit() {
		return specUnit;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Returns null unless setSurplusCount was called, since parse does not read this value.
	 */
	public String getSurplusCount() {
		return surplusCount;
	}

	public String getToAddress() {
		return toAddress;
	}

	public String getToUserAreaId() {
		return toUserAreaId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getToUserUnit() {
		return toUserUnit;
	}

	public String getType() {
		return type;
	}

	public String getVacAllName() {
		return vacAllName;
	}

	public String getVacFac() {
		return vacFac;
	}

	public String getVacFacId() {
		return vacFacId;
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

	public String getVacUnit() {
		return vacUnit;
	}

	/**
	 * Returns null unless setVacUnitId was called, while getVacUnit is filled on the
	 * statusPosition 2 path.
	 */
	public String getVacUnitId() {
		return vacUnitId;
	}

	public String getValidityDateTo() {
		return validityDateTo;
	}

	public String getYear() {
		return year;
	}

	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}

	public void setCkUserId(String ckUserId) {
		this.ckUserId = ckUserId;
	}

	public void setCkUserName(String ckUserName) {
		this.ckUserName = ckUserName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	public void setProductDate(String productDate) {
		this.productDate = productDate;
	}

	public void setSendCount(String sendCount) {
		this.sendCount = sendCount;
	}

	/**
	 * The only way sendDate gets a value, since parse never sets it.
	 */
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSendUserAreaId(String sendUserAreaId) {
		this.sendUserAreaId = sendUserAreaId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public void setSendUserUnit(String sendUserUnit) {
		this.sendUserUnit = sendUserUnit;
	}

	public void setShenHeUserId(String shenHeUserId) {
		this.shenHeUserId = shenHeUserId;
	}

	public void setShenHeUserName(String shenHeUserName) {
		this.shenHeUserName = shenHeUserName;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public void setSpecCount(String specCount) {
		this.specCount = specCount;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public void setSpecNum(String specNum) {
		this.specNum = specNum;
	}

	public void setSpecUnit(String specUnit) {
		this.specUnit = specUnit;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The only way surplusCount gets a value.
	 */
	public void setSurplusCount(String surplusCount) {
		this.surplusCount = surplusCount;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public void setToUserAreaId(String toUserAreaId) {
		this.toUserAreaId = toUserAreaId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public void setToUserUnit(String toUserUnit) {
		this.toUserUnit = toUserUnit;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVacAllName(String vacAllName) {
		this.vacAllName = vacAllName;
	}

	public void setVacFac(String vacFac) {
		this.vacFac = vacFac;
	}

	public void setVacFacId(String vacFacId) {
		this.vacFacId = vacFacId;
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

	public void setVacUnit(String vacUnit) {
		this.vacUnit = vacUnit;
	}

	/**
	 * The only way vacUnitId gets a value.
	 */
	public void setVacUnitId(String vacUnitId) {
		this.vacUnitId = vacUnitId;
	}

	public void setValidityDateTo(String validityDateTo) {
		this.validityDateTo = validityDateTo;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
