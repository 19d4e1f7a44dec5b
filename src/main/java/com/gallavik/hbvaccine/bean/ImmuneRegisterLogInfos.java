/*
 * Turns two differently shaped JSON responses into lists of immune-register log rows that share
 * one set of string fields. parse reads a top-level "rows" array and can drop rows whose optimeVo
 * is 合计. parse6 reads pageInfo.list, takes the user id and name from the SampleApplication
 * instance instead of the JSON, and derives QlgCount as the sum of four sub-counts. Both methods
 * build a new list on each call and keep array order. On a JSONException they print the stack
 * trace and return the rows already added.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.SampleApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 免疫登记日志info
 */
public class ImmuneRegisterLogInfos implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String userId;
	/**
	 * Filled from key optimeVo in parse and from key opTime in parse6.
	 */
	private String OptimeVo;
	private String name;
	private String ZhuKtyCount;
	private String NiuKtyCount;
	private String YangKtyCount;
	private String ZwCount;
	private String LeCount;
	private String QlgCount;
	private String XcyCount;
	private String XfcCount;
	
	/**
	 * The four sub-counts below are filled only by parse6, so objects built by parse leave them
	 * null.
	 */
	private String jiqlgCount;
	private String yaqlgCount;
	private String eqlgCount;
	private String qitaqlgCount;
	
	/**
	 * Reads each element of "rows" into one object and copies the JSON value of "userName" into
	 * name. With isOk equal to 1 every row is kept. With any other value a row whose optimeVo
	 * equals 合计 is skipped, so three rows with 合计 last give three objects for isOk 1 and two
	 * otherwise.
	 */
	public static List<ImmuneRegisterLogInfos> parse(String json,int isOk){
		List<ImmuneRegisterLogInfos> list = new ArrayList<ImmuneRegisterLogInfos>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray1 = JsonUtils.getJSONArray(jsonObject, "rows");
			// A null or empty "rows" array produces an empty list instead of an error.
			if (jsonArray1 != null && jsonArray1.length() > 0) {
				for (int i = 0; i < jsonArray1.length(); i++) {
					JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
					ImmuneRegisterLogInfos log = new ImmuneRegisterLogInfos();
					log.setId(JsonUtils.getString(jsonObject1, "id"));
					log.setUserId(JsonUtils.getString(jsonObject1, "userId"));
					log.setOptimeVo(JsonUtils.getString(jsonObject1, "optimeVo"));
					log.setName(JsonUtils.getString(jsonObject1, "userName"));
					log.setZhuKtyCount(JsonUtils.getString(jsonObject1, "zhuKtyCount"));
					log.setNiuKtyCount(JsonUtils.getString(jsonObject1, "niuKtyCount"));
					log.setYangKtyCount(JsonUtils.getString(jsonObject1, "yangKtyCount"));
					log.setZwCount(JsonUtils.getString(jsonObject1, "zwCount"));
					log.setLeCount(JsonUtils.getString(jsonObject1, "leCount"));
					log.setQlgCount(JsonUtils.getString(jsonObject1, "qlgCount"));
					log.setXcyCount(JsonUtils.getString(jsonObject1, "xcyCount"));
					log.setXfcCount(JsonUtils.getString(jsonObject1, "xfcCount"));
					if (isOk == 1) {
						list.add(log);
					}else {
						// The check rereads optimeVo from the JSON. The constant is on the left,
						// so a null value counts as not matching and the row is kept.
						if (!"合计".equals(JsonUtils.getString(jsonObject1, "optimeVo"))) {
							list.add(log);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed document, or an element that is not an object, stops the loop here, and
			// the rows parsed so far are still returned.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads pageInfo.list, whose keys differ from those in parse (opTime, zktyCount, nktyCount,
	 * yktyCount, zleCount). Every row is kept, with no 合计 filtering.
	 */
	public static List<ImmuneRegisterLogInfos> parse6(String json){
		List<ImmuneRegisterLogInfos> list = new ArrayList<ImmuneRegisterLogInfos>();
		try {
			JSONObject jsonObject = JsonUtils.parseJSONObject(json);
			JSONObject jsonObject1 = JsonUtils.getJSONObject(jsonObject, "pageInfo");
			JSONArray jsonArray1 = JsonUtils.getJSONArray(jsonObject1, "list");
			if (jsonArray1 != null && jsonArray1.length() > 0) {
				for (int i = 0; i < jsonArray1.length(); i++) {
					JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
					ImmuneRegisterLogInfos log = new ImmuneRegisterLogInfos();
					log.setId(JsonUtils.getString(jsonObject2, "id"));
					// User id and name come from the application singleton, so every row carries
					// the current user whatever the JSON holds.
					log.setUserId(SampleApplication.getInstance().getUserId());
					log.setOptimeVo(JsonUtils.getString(jsonObject2, "opTime"));
					log.setName(SampleApplication.getInstance().getUserName());
					log.setZhuKtyCount(JsonUtils.getString(jsonObject2, "zktyCount"));
					log.setNiuKtyCount(JsonUtils.getString(jsonObject2, "nktyCount"));
					log.setYangKtyCount(JsonUtils.getString(jsonObject2, "yktyCount"));
					log.setZwCount(JsonUtils.getString(jsonObject2, "zwCount"));
					log.setLeCount(JsonUtils.getString(jsonObject2, "zleCount"));
					log.setXcyCount(JsonUtils.getString(jsonObject2, "xcyCount"));
					log.setXfcCount(JsonUtils.getString(jsonObject2, "xfcCount"));
					
					// The sub-counts are read as ints so they can be added, because this response
					// carries no qlgCount of its own.
					int jiqlgCount = JsonUtils.getInt(jsonObject2, "jiqlgCount");
					int yaqlgCount = JsonUtils.getInt(jsonObject2, "yaqlgCount");
					int eqlgCount = JsonUtils.getInt(jsonObject2, "eqlgCount");
					int qitaqlgCount = JsonUtils.getInt(jsonObject2, "qitaqlgCount");
					
					log.setJiqlgCount(jiqlgCount + "");
					log.setYaqlgCount(yaqlgCount + "");
					log.setEqlgCount(eqlgCount + "");
					log.setQitaqlgCount(qitaqlgCount + "");
					// Sub-counts 2, 3, 0 and 1 store "6". The int sum wraps if the four values
					// together exceed Integer.MAX_VALUE.
					log.setQlgCount( (jiqlgCount + yaqlgCount + eqlgCount + qitaqlgCount) + "" );
					list.add(log);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getOptimeVo() {
		return OptimeVo;
	}

	public String getName() {
		return name;
	}

	public String getZhuKtyCount() {
		return ZhuKtyCount;
	}

	public String getNiuKtyCount() {
		return NiuKtyCount;
	}

	public String getYangKtyCount() {
		return YangKtyCount;
	}

	public String getZwCount() {
		return ZwCount;
	}

	public String getLeCount() {
		return LeCount;
	}

	public String getQlgCount() {
		return QlgCount;
	}

	public String getXcyCount() {
		return XcyCount;
	}

	public String getXfcCount() {
		return XfcCount;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOptimeVo(String optimeVo) {
		OptimeVo = optimeVo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setZhuKtyCount(String zhuKtyCount) {
		ZhuKtyCount = zhuKtyCount;
	}

	public void setNiuKtyCount(String niuKtyCount) {
		NiuKtyCount = niuKtyCount;
	}

	public void setYangKtyCount(String yangKtyCount) {
		YangKtyCount = yangKtyCount;
	}

	public void setZwCount(String zwCount) {
		ZwCount = zwCount;
	}

	public void setLeCount(String leCount) {
		LeCount = leCount;
	}

	public void setQlgCount(String qlgCount) {
		QlgCount = qlgCount;
	}

	public void setXcyCount(String xcyCount) {
		XcyCount = xcyCount;
	}

	public void setXfcCount(String xfcCount) {
		XfcCount = xfcCount;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getJiqlgCount() {
		return jiqlgCount;
	}

	public void setJiqlgCount(String jiqlgCount) {
		this.jiqlgCount = jiqlgCount;
	}

	public String getYaqlgCount() {
		return yaqlgCount;
	}

	public void setYaqlgCount(String yaqlgCount) {
		this.yaqlgCount = yaqlgCount;
	}

	public String getEqlgCount() {
		return eqlgCount;
	}

	public void setEqlgCount(String eqlgCount) {
		this.eqlgCount = eqlgCount;
	}

	public String getQitaqlgCount() {
		return qitaqlgCount;
	}

	public void setQitaqlgCount(String qitaqlgCount) {
		this.qitaqlgCount = qitaqlgCount;
	}
	
}
