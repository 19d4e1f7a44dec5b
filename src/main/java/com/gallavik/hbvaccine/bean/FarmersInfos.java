/*
 * Holds one person's record of identity fields and livestock counts, all stored as strings, and
 * builds lists of these records from several differently shaped JSON responses. Each static parser
 * reads its own top-level key (farmer, xqmyList, total, rows, breedNum, xqmy) and maps its own
 * spelling of the JSON keys onto the same setters, so one field can be filled from several
 * different key names. The setters for the er*, cl* and *Count fields store an empty string as
 * "0". The parsers that build the JSONObject themselves catch JSONException, print it, and return
 * whatever rows they added before the failure.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmersInfos implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable only while the field set stays compatible;
	 * change it when fields are changed in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only parse3, parse2(String, int) and parse(String, int) fill this field; the other parsers
	 * leave it null.
	 */
	private String farmerNum;
	/**
	 * Read from "id" by parse, parse2, parseInfoAll and parse(String, int), but from "farmerId" by
	 * the xqmyList parsers.
	 */
	private String id;
	private String name;
	private String telePhone;
	private String cun;
	private String zu;
	private String cunId;
	/**
	 * These three fields are read from erZhu/erNiu/erYang, zhuEb/niuEb/yangEb, or the t-prefixed
	 * keys of a total row, depending on the parser; parseInfoAll and parse(String, int) never set
	 * them, so there they stay null.
	 */
	private String erzhu;
	private String erniu;
	private String eryang;
	private String clzhu;
	private String clniu;
	private String clyang;
	private String clji;
	private String clya;
	private String cle;
	private String clqt;
	private String zhuKtyCount;
	private String niuKtyCount;
	private String yangKtyCount;
	private String zwCount;
	private String leCount;
	private String qlgCount;
	private String xcyCount;
	private String xfcCount;

	/**
	 * Only parseInfoAll sets this list; records from every other parser keep it null.
	 */
	private List<EarTagInfo> earList;

	/**
	 * No parser here assigns this field, so it stays 0 until a caller sets it.
	 */
	private int isChange;

	public FarmersInfos() {
		super();
	}

	/**
	 * 搜索养殖人方法
	 */
	public static List<FarmersInfos> parse(String jsonobject) {
		List<FarmersInfos> lists = new ArrayList<FarmersInfos>();
		JSONObject json = null;
		JSONArray jsonarray = null;
		try {
			// A malformed string throws here before any row is built, so the catch below returns
			// an empty list.
			json = new JSONObject(jsonobject);
			// Here "farmer" is read as an array, while parse2 and parseInfoAll read the same key
			// as a single object.
			jsonarray = JsonUtils.getJSONArray(json, "farmer");
			// If the array is missing or empty, the loop is skipped and an empty list is returned.
			if (jsonarray != null && jsonarray.length() > 0) {
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsobj = jsonarray.getJSONObject(i);
					FarmersInfos info = new FarmersInfos();
					info.setName(JsonUtils.getString(jsobj, "name"));
					info.setTelePhone(JsonUtils.getString(jsobj, "telePhone"));
					info.setCun(JsonUtils.getString(jsobj, "cun"));
					info.setCunId(JsonUtils.getString(jsobj, "cunId"));
					info.setZu(JsonUtils.getString(jsobj, "zu"));
					info.setId(JsonUtils.getString(jsobj, "id"));
					info.setClzhu(JsonUtils.getString(jsobj, "clzhu"));
					info.setClniu(JsonUtils.getString(jsobj, "clniu"));
					info.setClyang(JsonUtils.getString(jsobj, "clyang"));
					info.setClji(JsonUtils.getString(jsobj, "clji"));
					info.setClya(JsonUtils.getString(jsobj, "clya"));
					info.setCle(JsonUtils.getString(jsobj, "cle"));
					info.setClqt(JsonUtils.getString(jsobj, "clqt"));
					// The JSON keys are camel-cased (erZhu, erNiu, erYang) and differ from the
					// field names.
					info.setErzhu(JsonUtils.getString(jsobj, "erZhu"));
					info.setErniu(JsonUtils.getString(jsobj, "erNiu"));
					info.setEryang(JsonUtils.getString(jsobj, "erYang"));
					lists.add(info);
				}
			}
		} catch (JSONException e) {
			// If an element fails partway through the array, the rows already added are kept and
			// returned.
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Always builds exactly one record from the "farmer" object and wraps it in a one-element
	 * list. There is no loop and no JSONException handling here, so the result does not depend on
	 * how many farmers the response holds.
	 */
	public static List<FarmersInfos> parse2(String jsonobject) {
		List<FarmersInfos> lists = new ArrayList<FarmersInfos>();
		JSONObject rows = JsonUtils.parseJSONObject(jsonobject);
		JSONObject json = JsonUtils.getJSONObject(rows, "farmer");
		FarmersInfos info = new FarmersInfos();
		info.setName(JsonUtils.getString(json, "name"));
		info.setTelePhone(JsonUtils.getString(json, "telePhone"));
		info.setCun(JsonUtils.getString(json, "cun"));
		info.setCunId(JsonUtils.getString(json, "cunId"));
		info.setZu(JsonUtils.getString(json, "zu"));
		info.setId(JsonUtils.getString(json, "id"));
		info.setClzhu(JsonUtils.getString(json, "clzhu"));
		info.setClniu(JsonUtils.getString(json, "clniu"));
		info.setClyang(JsonUtils.getString(json, "clyang"));
		info.setClji(JsonUtils.getString(json, "clji"));
		info.setClya(JsonUtils.getString(json, "clya"));
		info.setCle(JsonUtils.getString(json, "cle"));
		info.setClqt(JsonUtils.getString(json, "clqt"));
		info.setErzhu(JsonUtils.getString(json, "erZhu"));
		info.setErniu(JsonUtils.getString(json, "erNiu"));
		info.setEryang(JsonUtils.getString(json, "erYang"));
		lists.add(info);
		return lists;
	}

	/**
	 * Reads one record per "xqmyList" element. The id comes from "farmerId" and the name from
	 * "farmerName", and the count keys are lower-case with a doubled k (for example
	 * "zhukktycount").
	 */
	public static List<FarmersInfos> parse3(String jsonobject, int flag) {
		List<FarmersInfos> lists = new ArrayList<FarmersInfos>();
		JSONObject json = null;
		JSONArray jsonarray = null;
		try {
			json = new JSONObject(jsonobject);
			jsonarray = JsonUtils.getJSONArray(json, "xqmyList");
			if (jsonarray != null && jsonarray.length() > 0) {
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jso = jsonarray.getJSONObject(i);
					FarmersInfos info = new FarmersInfos();
					info.setId(JsonUtils.getString(jso, "farmerId"));
					info.setFarmerNum(JsonUtils.getString(jso, "farmerNum"));
					info.setCun(JsonUtils.getString(jso, "cun"));
					info.setZu(JsonUtils.getString(jso, "zu"));
					info.setName(JsonUtils.getString(jso, "farmerName"));
					info.setCunId(JsonUtils.getString(jso, "cunId"));
					info.setTelePhone(JsonUtils.getString(jso, "telePhone"));
					info.setClzhu(JsonUtils.getString(jso, "clzhu"));
					info.setClniu(JsonUtils.getString(jso, "clniu"));
					info.setClyang(JsonUtils.getString(jso, "clyang"));
					info.setClji(JsonUtils.getString(jso, "clji"));
					info.setClya(JsonUtils.getString(jso, "clya"));
					info.setCle(JsonUtils.getString(jso, "cle"));
					info.setClqt(JsonUtils.getString(jso, "clqt"));
					info.setZhuKtyCount(JsonUtils.getString(jso,
							"zhukktycount"));
					info.setNiuKtyCount(JsonUtils.getString(jso,
							"niukktycount"));
					info.setYangKtyCount(JsonUtils.getString(jso,
							"yangkktycount"));
					info.setZwCount(JsonUtils.getString(jso, "zwcount"));
					info.setLeCount(JsonUtils.getString(jso, "lecount"));
					info.setQlgCount(JsonUtils.getString(jso, "qlgcount"));
					info.setXcyCount(JsonUtils.getString(jso, "xcycount"));
					info.setXfcCount(JsonUtils.getString(jso, "xfccount"));
					// An empty zhuEb is stored as "0" here, and the setter would map "" to "0" as
					// well. Example: zhuEb "" gives erzhu "0", and zhuEb "12" gives "12".
					if ("".equals(JsonUtils.getString(jso, "zhuEb"))) {
						info.setErzhu("0");
					} else {
						info.setErzhu(JsonUtils.getString(jso, "zhuEb"));
					}
					if ("".equals(JsonUtils.getString(jso, "niuEb"))) {
						info.setErniu("0");
					} else {
						info.setErniu(JsonUtils.getString(jso, "niuEb"));
					}
					if ("".equals(JsonUtils.getString(jso, "yangEb"))) {
						info.setEryang("0");
					} else {
						info.setEryang(JsonUtils.getString(jso, "yangEb"));
					}
					lists.add(info);
				}
			}
		} catch (JSONException e) {
			// Rows parsed before the failing element stay in the returned list.
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Assembles one full record from three parts of a single document: the "farmer" object for
	 * identity fields, the "breedNum" array for the cl* counts, and the "xqmy" object for the
	 * eight *Count fields. Ear tags are then filled by handing the whole document to
	 * EarTagInfo.parseTab3.
	 */
	public static FarmersInfos parseInfoAll(String json) {
		FarmersInfos info = new FarmersInfos();
		JSONObject json_data = JsonUtils.parseJSONObject(json);
		JSONObject json_faInfo = JsonUtils.getJSONObject(json_data, "farmer");
		info.setName(JsonUtils.getString(json_faInfo, "name"));
		info.setTelePhone(JsonUtils.getString(json_faInfo, "telePhone"));
		info.setCun(JsonUtils.getString(json_faInfo, "cun"));
		info.setCunId(JsonUtils.getString(json_faInfo, "cunId"));
		info.setZu(JsonUtils.getString(json_faInfo, "zu"));
		info.setId(JsonUtils.getString(json_faInfo, "id"));

		try {
			// Each breedNum entry is matched by its bkName. For example, {bkName:"鸭", bkCount:"5"}
			// sets clya to "5". A name that matches none of the seven branches is ignored, and any
			// cl* field with no matching entry stays null.
			JSONArray json_bkm = JsonUtils.getJSONArray(json_data, "breedNum");
			if (json_bkm != null && json_bkm.length() > 0) {
				for (int k = 0; k < json_bkm.length(); k++) {
					JSONObject jsobj = json_bkm.getJSONObject(k);
					// The literals are pig, cattle, sheep, chicken, duck, goose and other poultry,
					// in branch order. If the same bkName appears twice, the later entry
					// overwrites the earlier value.
					if ("猪".equals(JsonUtils.getString(jsobj, "bkName"))) {
						info.setClzhu(JsonUtils.getString(jsobj, "bkCount"));
					} else if ("牛".equals(JsonUtils.getString(jsobj, "bkName"))) {
						info.setClniu(JsonUtils.getString(jsobj, "bkCount"));
					} else if ("羊".equals(JsonUtils.getString(jsobj, "bkName"))) {
						info.setClyang(JsonUtils.getString(jsobj, "bkCount"));
					} else if ("鸡".equals(JsonUtils.getString(jsobj, "bkName"))) {
						info.setClji(JsonUtils.getString(jsobj, "bkCount"));
					} else if ("鸭".equals(JsonUtils.getString(jsobj, "bkName"))) {
						info.setClya(JsonUtils.getString(jsobj, "bkCount"));
					} else if ("鹅".equals(JsonUtils.getString(jsobj, "bkName"))) {
						info.setCle(JsonUtils.getString(jsobj, "bkCount"));
					} else if ("其它禽".equals(JsonUtils.getString(jsobj, "bkName"))) {
						info.setClqt(JsonUtils.getString(jsobj, "bkCount"));
					}
				}
			}
		} catch (JSONException e1) {
			// A JSONException here only ends the breedNum loop; the xqmy counts and ear tags below
			// are still read.
			e1.printStackTrace();
		}
		// The key spellings here (zhuKty, zhuWen, LanEr, qinLg, xinCy, xiaoFc) differ from those
		// used by the list parsers for the same fields.
		JSONObject json_xqmyCount = JsonUtils.getJSONObject(json_data, "xqmy");
		info.setZhuKtyCount(JsonUtils.getString(json_xqmyCount, "zhuKty"));
		info.setNiuKtyCount(JsonUtils.getString(json_xqmyCount, "niuKty"));
		info.setYangKtyCount(JsonUtils.getString(json_xqmyCount, "yangKty"));
		info.setZwCount(JsonUtils.getString(json_xqmyCount, "zhuWen"));
		info.setLeCount(JsonUtils.getString(json_xqmyCount, "LanEr"));
		info.setQlgCount(JsonUtils.getString(json_xqmyCount, "qinLg"));
		info.setXcyCount(JsonUtils.getString(json_xqmyCount, "xinCy"));
		info.setXfcCount(JsonUtils.getString(json_xqmyCount, "xiaoFc"));

		// The whole parsed document is passed in, not the "farmer" object.
		List<EarTagInfo> earInfos = EarTagInfo.parseTab3(json_data);
		info.setEarList(earInfos);

		return info;
	}

	public String getFarmerNum() {
		return farmerNum;
	}

	public void setFarmerNum(String farmerNum) {
		this.farmerNum = farmerNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getCun() {
		return cun;
	}

	public void setCun(String cun) {
		this.cun = cun;
	}

	public String getZu() {
		return zu;
	}

	public void setZu(String zu) {
		this.zu = zu;
	}

	public String getCunId() {
		return cunId;
	}

	public void setCunId(String cunId) {
		this.cunId = cunId;
	}

	public String getErzhu() {
		return erzhu;
	}

	/**
	 * Like every setter for the er*, cl* and *Count fields below, this stores "" as "0" and keeps
	 * any other value unchanged. For example, "" is stored as "0" and "3" is stored as "3".
	 */
	public void setErzhu(String erzhu) {
		if (erzhu.isEmpty()) {
			this.erzhu = "0";
		} else {
			this.erzhu = erzhu;
		}
	}

	public String getErniu() {
		return erniu;
	}

	public void setErniu(String erniu) {
		if (erniu.isEmpty()) {
			this.erniu = "0";
		} else {
			this.erniu = erniu;
		}
	}

	public String getEryang() {
		return eryang;
	}

	public void setEryang(String eryang) {
		if (eryang.isEmpty()) {
			this.eryang = "0";
		} else {
			this.eryang = eryang;
		}
	}

	public String getClzhu() {
		return clzhu;
	}

	public void setClzhu(String clzhu) {
		if (clzhu.isEmpty()) {
			this.clzhu = "0";
		} else {
			this.clzhu = clzhu;
		}
	}

	public String getClniu() {
		return clniu;
	}

	public void setClniu(String clniu) {
		if (clniu.isEmpty()) {
			this.clniu = "0";
		} else {
			this.clniu = clniu;
		}
	}

	public String getClyang() {
		return clyang;
	}

	public void setClyang(String clyang) {
		if (clyang.isEmpty()) {
			this.clyang = "0";
		} else {
			this.clyang = clyang;
		}
	}

	public String getClji() {
		return clji;
	}

	public void setClji(String clji) {
		if (clji.isEmpty()) {
			this.clji = "0";
		} else {
			this.clji = clji;
		}
	}

	public String getClya() {
		return clya;
	}

	public void setClya(String clya) {
		if (clya.isEmpty()) {
			this.clya = "0";
		} else {
			this.clya = clya;
		}
	}

	public String getCle() {
		return cle;
	}

	public void setCle(String cle) {
		if (cle.isEmpty()) {
			this.cle = "0";
		} else {
			this.cle = cle;
		}
	}

	public String getClqt() {
		return clqt;
	}

	public void setClqt(String clqt) {
		if (clqt.isEmpty()) {
			this.clqt = "0";
		} else {
			this.clqt = clqt;
		}
	}

	public List<EarTagInfo> getEarList() {
		return earList;
	}

	public void setEarList(List<EarTagInfo> earList) {
		this.earList = earList;
	}

	public String getZhuKtyCount() {
		return zhuKtyCount;
	}

	public void setZhuKtyCount(String zhuKtyCount) {
		if (zhuKtyCount.isEmpty()) {
			this.zhuKtyCount = "0";
		} else {
			this.zhuKtyCount = zhuKtyCount;
		}
	}

	public String getNiuKtyCount() {
		return niuKtyCount;
	}

	public void setNiuKtyCount(String niuKtyCount) {
		if (niuKtyCount.isEmpty()) {
			this.niuKtyCount = "0";
		} else {
			this.niuKtyCount = niuKtyCount;
		}
	}

	public String getYangKtyCount() {
		return yangKtyCount;
	}

	public void setYangKtyCount(String yangKtyCount) {
		if (yangKtyCount.isEmpty()) {
			this.yangKtyCount = "0";
		} else {
			this.yangKtyCount = yangKtyCount;
		}
	}

	public String getZwCount() {
		return zwCount;
	}

	public void setZwCount(String zwCount) {
		if (zwCount.isEmpty()) {
			this.zwCount = "0";
		} else {
			this.zwCount = zwCount;
		}
	}

	public String getLeCount() {
		return leCount;
	}

	public void setLeCount(String leCount) {
		if (leCount.isEmpty()) {
			this.leCount = "0";
		} else {
			this.leCount = leCount;
		}
	}

	public String getQlgCount() {
		return qlgCount;
	}

	public void setQlgCount(String qlgCount) {
		if (qlgCount.isEmpty()) {
			this.qlgCount = "0";
		} else {
			this.qlgCount = qlgCount;
		}
	}

	public String getXcyCount() {
		return xcyCount;
	}

	public void setXcyCount(String xcyCount) {
		if (xcyCount.isEmpty()) {
			this.xcyCount = "0";
		} else {
			this.xcyCount = xcyCount;
		}
	}

	public String getXfcCount() {
		return xfcCount;
	}

	public void setXfcCount(String xfcCount) {
		if (xfcCount.isEmpty()) {
			this.xfcCount = "0";
		} else {
			this.xfcCount = xfcCount;
		}
	}

	public int getIsChange() {
		return isChange;
	}

	public void setIsChange(int isChange) {
		this.isChange = isChange;
	}

	/**
	 * Builds an optional summary row followed by one row per "xqmyList" element. Unlike the
	 * one-argument parse2, this version loops and catches JSONException.
	 */
	public static List<FarmersInfos> parse2(String jsonobject, int flag) {
		List<FarmersInfos> lists = new ArrayList<FarmersInfos>();
		JSONObject json = null;
		JSONArray jsonarray = null;
		try {
			json = new JSONObject(jsonobject);
			// Only flag 1 adds the summary row; any other value skips it.
			if (flag == 1) {
				JSONArray jArr = JsonUtils.getJSONArray(json, "total");
				if (jArr != null && jArr.length() > 0) {
					// Only the first element of "total" is read; any further elements are ignored.
					JSONObject jso = jArr.getJSONObject(0);
					FarmersInfos info = new FarmersInfos();
					// The name is set to the fixed label 合计 ("total"). id, cun, zu and the other
					// identity fields are never set on this row, so they stay null.
					info.setName("合计");
					info.setClzhu(JsonUtils.getString(jso, "clzhu"));
					info.setClniu(JsonUtils.getString(jso, "clniu"));
					info.setClyang(JsonUtils.getString(jso, "clyang"));
					info.setClji(JsonUtils.getString(jso, "clji"));
					info.setClya(JsonUtils.getString(jso, "clya"));
					info.setCle(JsonUtils.getString(jso, "cle"));
					info.setClqt(JsonUtils.getString(jso, "clqt"));
					info.setZhuKtyCount(JsonUtils.getString(jso,
							"zhukktycount"));
					info.setNiuKtyCount(JsonUtils.getString(jso,
							"niukktycount"));
					info.setYangKtyCount(JsonUtils.getString(jso,
							"yangkktycount"));
					info.setZwCount(JsonUtils.getString(jso, "zwcount"));
					info.setLeCount(JsonUtils.getString(jso, "lecount"));
					info.setQlgCount(JsonUtils.getString(jso, "qlgcount"));
					info.setXcyCount(JsonUtils.getString(jso, "xcycount"));
					info.setXfcCount(JsonUtils.getString(jso, "xfccount"));
					// The summary row uses t-prefixed keys (tzhuEb, tniuEb, tyangEb) for the three
					// er* fields, unlike the per-person rows below.
					if ("".equals(JsonUtils.getString(jso, "tzhuEb"))) {
						info.setErzhu("0");
					} else {
						info.setErzhu(JsonUtils.getString(jso, "tzhuEb"));
					}
					if ("".equals(JsonUtils.getString(jso, "tniuEb"))) {
						info.setErniu("0");
					} else {
						info.setErniu(JsonUtils.getString(jso, "tniuEb"));
					}
					if ("".equals(JsonUtils.getString(jso, "tyangEb"))) {
						info.setEryang("0");
					} else {
						info.setEryang(JsonUtils.getString(jso, "tyangEb"));
					}
					lists.add(info);
				}
			}
			// This is read whatever the flag is. Example: flag 1, a non-empty "total", and three
			// xqmyList entries give four records, with the summary row first.
			jsonarray = JsonUtils.getJSONArray(json, "xqmyList");
			if (jsonarray != null && jsonarray.length() > 0) {
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jso = jsonarray.getJSONObject(i);
					FarmersInfos info = new FarmersInfos();
					info.setId(JsonUtils.getString(jso, "farmerId"));
					info.setFarmerNum(JsonUtils.getString(jso, "farmerNum"));
					info.setCun(JsonUtils.getString(jso, "cun"));
					info.setZu(JsonUtils.getString(jso, "zu"));
					info.setName(JsonUtils.getString(jso, "farmerName"));
					info.setCunId(JsonUtils.getString(jso, "cunId"));
					info.setTelePhone(JsonUtils.getString(jso, "telePhone"));
					info.setClzhu(JsonUtils.getString(jso, "clzhu"));
					info.setClniu(JsonUtils.getString(jso, "clniu"));
					info.setClyang(JsonUtils.getString(jso, "clyang"));
					info.setClji(JsonUtils.getString(jso, "clji"));
					info.setClya(JsonUtils.getString(jso, "clya"));
					info.setCle(JsonUtils.getString(jso, "cle"));
					info.setClqt(JsonUtils.getString(jso, "clqt"));
					info.setZhuKtyCount(JsonUtils.getString(jso,
							"zhukktycount"));
					info.setNiuKtyCount(JsonUtils.getString(jso,
							"niukktycount"));
					info.setYangKtyCount(JsonUtils.getString(jso,
							"yangkktycount"));
					info.setZwCount(JsonUtils.getString(jso, "zwcount"));
					info.setLeCount(JsonUtils.getString(jso, "lecount"));
					info.setQlgCount(JsonUtils.getString(jso, "qlgcount"));
					info.setXcyCount(JsonUtils.getString(jso, "xcycount"));
					info.setXfcCount(JsonUtils.getString(jso, "xfccount"));
					if ("".equals(JsonUtils.getString(jso, "zhuEb"))) {
						info.setErzhu("0");
					} else {
						info.setErzhu(JsonUtils.getString(jso, "zhuEb"));
					}
					if ("".equals(JsonUtils.getString(jso, "niuEb"))) {
						info.setErniu("0");
					} else {
						info.setErniu(JsonUtils.getString(jso, "niuEb"));
					}
					if ("".equals(JsonUtils.getString(jso, "yangEb"))) {
						info.setEryang("0");
					} else {
						info.setEryang(JsonUtils.getString(jso, "yangEb"));
					}
					lists.add(info);
				}
			}
		} catch (JSONException e) {
			// If "total" parses but xqmyList fails, the summary row and any earlier rows are still
			// returned.
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * flag 为 1 时保留名称含“合计”的行
	 */
	public static List<FarmersInfos> parse(String jsonobject, int flag) {
		List<FarmersInfos> lists = new ArrayList<FarmersInfos>();
		JSONObject json = null;
		JSONArray jsonarray = null;
		try {
			json = new JSONObject(jsonobject);
			// Reads a "rows" array whose keys are short names (zhu, niu, yang, ji, ya, er, qtq)
			// and camel-cased *Count names, unlike the other parsers.
			jsonarray = JsonUtils.getJSONArray(json, "rows");
			if (jsonarray != null && jsonarray.length() > 0) {
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jso = jsonarray.getJSONObject(i);
					FarmersInfos info = new FarmersInfos();
					info.setId(JsonUtils.getString(jso, "id"));
					info.setFarmerNum(JsonUtils.getString(jso, "farmerNum"));
					info.setCun(JsonUtils.getString(jso, "cun"));
					info.setZu(JsonUtils.getString(jso, "zu"));
					info.setName(JsonUtils.getString(jso, "name"));
					info.setTelePhone(JsonUtils.getString(jso, "telePhone"));
					// The mapping is zhu to clzhu, niu to clniu, yang to clyang, ji to clji, ya to
					// clya, er to cle, and qtq to clqt. The er* fields are never set here, so they
					// stay null.
					info.setClzhu(JsonUtils.getString(jso, "zhu"));
					info.setClniu(JsonUtils.getString(jso, "niu"));
					info.setClyang(JsonUtils.getString(jso, "yang"));
					info.setClji(JsonUtils.getString(jso, "ji"));
					info.setClya(JsonUtils.getString(jso, "ya"));
					info.setCle(JsonUtils.getString(jso, "er"));
					info.setClqt(JsonUtils.getString(jso, "qtq"));
					info.setZhuKtyCount(JsonUtils.getString(jso,
							"zhuKtyCount"));
					info.setNiuKtyCount(JsonUtils.getString(jso,
							"niuKtyCount"));
					info.setYangKtyCount(JsonUtils.getString(jso,
							"yangKtyCount"));
					info.setZwCount(JsonUtils.getString(jso, "zwCount"));
					info.setLeCount(JsonUtils.getString(jso, "leCount"));
					info.setQlgCount(JsonUtils.getString(jso, "qlgCount"));
					info.setXcyCount(JsonUtils.getString(jso, "xcyCount"));
					info.setXfcCount(JsonUtils.getString(jso, "xfcCount"));
					// Every row is built before this filter runs, so a dropped row is discarded
					// only after it has been parsed.
					if (flag == 1) {
						lists.add(info);
					} else if (!JsonUtils.getString(jso, "name").contains("合计")) {
						lists.add(info);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
}
