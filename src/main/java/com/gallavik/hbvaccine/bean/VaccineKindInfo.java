package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the "vaccineKind" array: kindId (matched against VaccineInfo.getKindId) and
 * kindName.
 */
public class VaccineKindInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	/**
	 * Never returns null. A missing or empty "vaccineKind" array gives an empty list, and a
	 * JSONException keeps the entries parsed before it.
	 */
	public static List<VaccineKindInfo> parse(JSONObject jsonObject) {
		List<VaccineKindInfo> datas = new ArrayList<>();
		try {
			JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "vaccineKind");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsobj = jsonArray.getJSONObject(i);
				VaccineKindInfo data = new VaccineKindInfo();
				data.id = JsonUtils.getString(jsobj, "kindId");
				data.name = JsonUtils.getString(jsobj, "kindName");
				datas.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
