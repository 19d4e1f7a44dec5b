package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办消息（计划申报、出库、空瓶回收、报表），读自msg_messageList回复的"rows"数组，每项{message,optime}。
 */
public class YmjhsbInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private String optime;

	/**
	 * Never returns null. A missing or empty "rows" array gives an empty list, and a
	 * JSONException keeps the entries parsed before it.
	 */
	public static List<YmjhsbInfos> parse(String json) {
		List<YmjhsbInfos> list = new ArrayList<>();
		try {
			JSONArray jsonArray = JsonUtils.getJSONArray(JsonUtils.parseJSONObject(json), "rows");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsobj = jsonArray.getJSONObject(i);
				YmjhsbInfos info = new YmjhsbInfos();
				info.message = JsonUtils.getString(jsobj, "message");
				info.optime = JsonUtils.getString(jsobj, "optime");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getMessage() {
		return message;
	}

	public String getOptime() {
		return optime;
	}
}
