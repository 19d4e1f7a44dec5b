/*
 * Turns a JSON response string into a list of empty-bottle recycle log records, each carrying
 * eight text fields: sender, vaccine kind, full name, spec, send date, remaining quantity,
 * receiver and status. The static parse method is the entry point, and it fills each record
 * through the setters. Callers then read the values back through the getters.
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
 * 空瓶回收记录
 */
public class EmptyBottleRecycleLogInfos implements Serializable {
	private static final long serialVersionUID = 1L;

	// 发送人
	private String sendUserName;
	// 疫苗品种
	private String vacKind;
	// 疫苗名称
	private String vacAllName;
	// 疫苗规格
	private String vacSpec;
	// 发送时间
	private String sendDate;
	// 剩余数量
	private String surplusNum;
	// 接收人
	private String toUserName;
	// 状态
	private String status;

	/**
	 * Always returns a list, never null; a parse failure is printed and the records built before
	 * it are kept, so a three-element array whose third element is not an object yields two
	 * records.
	 */
	public static List<EmptyBottleRecycleLogInfos> parse(final String json) {
		final List<EmptyBottleRecycleLogInfos> beans = new ArrayList<EmptyBottleRecycleLogInfos>();
		EmptyBottleRecycleLogInfos bean;
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			final JSONArray arr = JsonUtils.getJSONArray(jo, "result_array");// 取Array
			// A missing or empty result_array leaves the list empty.
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					// Reuses jo for each array element, since the outer object is no longer needed
					// once the array has been taken from it.
					jo = arr.getJSONObject(i);
					bean = new EmptyBottleRecycleLogInfos();
					bean.setSendUserName(JsonUtils.getString(jo, "sendUserName"));
					bean.setVacKind(JsonUtils.getString(jo, "vacKind"));
					bean.setVacAllName(JsonUtils.getString(jo, "vacAllName"));
					bean.setVacSpec(JsonUtils.getString(jo, "vacSpec"));
					bean.setSendDate(JsonUtils.getString(jo, "sendDate"));
					// The remaining quantity stays as text, exactly as it arrives; no numeric
					// check is made here.
					bean.setSurplusNum(JsonUtils.getString(jo, "surplusNum"));
					bean.setToUserName(JsonUtils.getString(jo, "toUserName"));
					bean.setStatus(JsonUtils.getString(jo, "status"));
					beans.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public String getStatus() {
		return status;
	}

	public String getSurplusNum() {
		return surplusNum;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getVacAllName() {
		return vacAllName;
	}

	public String getVacKind() {
		return vacKind;
	}

	public String getVacSpec() {
		return vacSpec;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSurplusNum(String surplusNum) {
		this.surplusNum = surplusNum;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public void setVacAllName(String vacAllName) {
		this.vacAllName = vacAllName;
	}

	public void setVacKind(String vacKind) {
		this.vacKind = vacKind;
	}

	public void setVacSpec(String vacSpec) {
		this.vacSpec = vacSpec;
	}

	/**
	 * Returns the same constant as serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return 1L;
	}

}
