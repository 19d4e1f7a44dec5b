package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级行政区划（市、县、乡），读自area_areaList回复的"area"数组，每项{id,text}。
 */
public class Level {

	private String id;
	private String text;

	/**
	 * Never returns null. A missing or empty "area" array gives an empty list, and a
	 * JSONException keeps the entries parsed before it.
	 */
	public static List<Level> parse(String json) {
		List<Level> list = new ArrayList<>();
		try {
			JSONArray jsonArray = JsonUtils.getJSONArray(JsonUtils.parseJSONObject(json), "area");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsobj = jsonArray.getJSONObject(i);
				Level level = new Level();
				level.id = JsonUtils.getString(jsobj, "id");
				level.text = JsonUtils.getString(jsobj, "text");
				list.add(level);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
