/*
 * Holds one vaccine stock record per object and builds lists of these records from three JSON
 * layouts. parse reads the "result_array" array. parse2 and parse3 both read "rows" but map keys
 * differently. parse2 adds the id and takes allCount from sendCount. parse3 takes vacUnit from
 * specUnit and surplusCount from specCount, skips year, and also fills the batch, spec, receiving
 * unit, status, specNum and vaccine id fields. Each parser returns a new list and swallows
 * JSONException, so a caller must pick the parser whose keys match the response it holds.
 * date_daiqian is never filled by any parser.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YmrkInfos implements Serializable {

    /**
     * 入库id
     */
    private String id;
    /**
     * Filled only by parse3, from the vacId key.
     */
    private String vac_id;
    /**
     * Filled only by parse3, from the toUserUnit key.
     */
    private String vac_user;
    /**
     * Filled only by parse3, from the spec key; it is separate from specNum, which parse3 reads
     * from its own key.
     */
    private String vac_spec;
    /**
     * Filled only by parse3, from the status key.
     */
    private String vac_status;
    /**
     * Filled only by parse3, from the batchno key.
     */
    private String vac_pihao;
    /**发放日期*/
    private String date_fafang;
    /**签收日期*/
    private String date_qianshou;
    /**待签收*/
    private String date_daiqian;
    /**签收入库数量*/
    private String qianshou_nu;
    /**入库单编号*/
    private String billNum;
    /**疫苗名称，厂家*/
    private String vacAllName;
    /**年*/
    private String year;
    /**类别*/
    private String type;
    /**疫苗种类*/
    private String vacKind;
    /**接种单位*/
    private String vacUnit;
    /**入库剂数*/
    private String allCount;
    /**剩余剂数*/
    private String surplusCount;
    /**疫苗生产厂家*/
    private String vacFac;
    /**规格数量*/
    private String specNum;
    /**疫苗有效期*/
    private String validityDateTo;

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Reads the result_array key, unlike parse2 and parse3, which read rows. Here allCount comes
     * from its own allCount key while qianshou_nu comes from sendCount, and id stays null. Returns
     * a new list. On JSONException it prints the trace and returns the beans built before the
     * failure.
     */
    public static List<YmrkInfos> parse(String json) {
        List<YmrkInfos> list = new ArrayList<YmrkInfos>();
        YmrkInfos bean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A null or zero-length array skips the loop, so the result is an empty list.
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "result_array");
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    // Reuses jsonObject for the current row, because the outer object is no longer
                    // needed once the array has been fetched.
                    jsonObject = jsonArray.getJSONObject(i);
                    bean = new YmrkInfos();
                    bean.setBillNum(JsonUtils.getString(jsonObject, "billNum"));
                    bean.setVacAllName(JsonUtils.getString(jsonObject, "vacAllName"));
                    bean.setYear(JsonUtils.getString(jsonObject, "year"));
                    bean.setType(JsonUtils.getString(jsonObject, "type"));
                    bean.setVacKind(JsonUtils.getString(jsonObject, "vacKind"));
                    bean.setVacUnit(JsonUtils.getString(jsonObject, "vacUnit"));
                    bean.setAllCount(JsonUtils.getString(jsonObject, "allCount"));
                    bean.setSurplusCount(JsonUtils.getString(jsonObject, "surplusCount"));
                    bean.setVacFac(JsonUtils.getString(jsonObject, "vacFac"));
                    bean.setValidityDateTo(JsonUtils.getString(jsonObject, "validityDateTo"));
                    // Three keys are renamed here: sendDate becomes date_fafang, toDate becomes
                    // date_qianshou and sendCount becomes qianshou_nu. The same three mappings
                    // appear in parse2 and parse3.
                    bean.setDate_fafang(JsonUtils.getString(jsonObject, "sendDate"));
                    bean.setDate_qianshou(JsonUtils.getString(jsonObject, "toDate"));
                    bean.setQianshou_nu(JsonUtils.getString(jsonObject, "sendCount"));
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Like parse, but reads the rows key and fills id. It takes allCount from sendCount, so
     * allCount and qianshou_nu always hold the same string. For a row with sendCount "20", both
     * getAllCount and getQianshou_nu return "20". On JSONException it returns the beans built so
     * far.
     */
    public static List<YmrkInfos> parse2(String json) {
        List<YmrkInfos> list = new ArrayList<YmrkInfos>();
        YmrkInfos bean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "rows");
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    bean = new YmrkInfos();
                    bean.setId(JsonUtils.getString(jsonObject, "id"));
                    bean.setBillNum(JsonUtils.getString(jsonObject, "billNum"));
                    bean.setVacAllName(JsonUtils.getString(jsonObject, "vacAllName"));
                    bean.setYear(JsonUtils.getString(jsonObject, "year"));
                    bean.setType(JsonUtils.getString(jsonObject, "type"));
                    bean.setVacKind(JsonUtils.getString(jsonObject, "vacKind"));
                    bean.setVacUnit(JsonUtils.getString(jsonObject, "vacUnit"));
                    // Reads sendCount rather than the allCount key that parse uses for this field.
                    bean.setAllCount(JsonUtils.getString(jsonObject, "sendCount"));
                    bean.setSurplusCount(JsonUtils.getString(jsonObject, "surplusCount"));
                    bean.setVacFac(JsonUtils.getString(jsonObject, "vacFac"));
                    bean.setValidityDateTo(JsonUtils.getString(jsonObject, "validityDateTo"));
                    bean.setDate_fafang(JsonUtils.getString(jsonObject, "sendDate"));
                    bean.setDate_qianshou(JsonUtils.getString(jsonObject, "toDate"));
                    bean.setQianshou_nu(JsonUtils.getString(jsonObject, "sendCount"));
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads rows like parse2 but leaves year null and additionally fills the five vac_ fields and
     * specNum. Two fields come from different keys than in the other parsers, so code that
     * switches parser must check those getters. Failure handling matches the other two: a caught
     * JSONException leaves only the beans built before it.
     */
    public static List<YmrkInfos> parse3(String json) {
        List<YmrkInfos> list = new ArrayList<YmrkInfos>();
        YmrkInfos bean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "rows");
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    bean = new YmrkInfos();
                    bean.setId(JsonUtils.getString(jsonObject, "id"));
                    bean.setBillNum(JsonUtils.getString(jsonObject, "billNum"));
                    bean.setVacAllName(JsonUtils.getString(jsonObject, "vacAllName"));
                    bean.setType(JsonUtils.getString(jsonObject, "type"));
                    bean.setVacKind(JsonUtils.getString(jsonObject, "vacKind"));
                    // Reads specUnit, not the vacUnit key that parse and parse2 use.
                    bean.setVacUnit(JsonUtils.getString(jsonObject, "specUnit"));
                    bean.setAllCount(JsonUtils.getString(jsonObject, "sendCount"));
                    // Reads specCount, not the surplusCount key that parse and parse2 use.
                    bean.setSurplusCount(JsonUtils.getString(jsonObject, "specCount"));
                    bean.setVacFac(JsonUtils.getString(jsonObject, "vacFac"));
                    bean.setValidityDateTo(JsonUtils.getString(jsonObject, "validityDateTo"));
                    bean.setDate_fafang(JsonUtils.getString(jsonObject, "sendDate"));
                    bean.setDate_qianshou(JsonUtils.getString(jsonObject, "toDate"));
                    // As in parse2, allCount and qianshou_nu both come from sendCount and so hold
                    // equal strings.
                    bean.setQianshou_nu(JsonUtils.getString(jsonObject, "sendCount"));
                    bean.setVac_pihao(JsonUtils.getString(jsonObject, "batchno"));//疫苗批号
                    bean.setVac_spec(JsonUtils.getString(jsonObject, "spec"));//疫苗规格
                    bean.setVac_user(JsonUtils.getString(jsonObject, "toUserUnit"));//接受单位，领取疫苗的单位
                    bean.setVac_status(JsonUtils.getString(jsonObject, "status"));//移库状态
                    bean.setSpecNum(JsonUtils.getString(jsonObject, "specNum"));
                    bean.setVac_id(JsonUtils.getString(jsonObject, "vacId"));//疫苗id
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getAllCount() {
        return allCount;
    }

    public String getBillNum() {
        return billNum;
    }

    /**
     * No parser sets date_daiqian, so this returns null unless setDate_daiqian was called first.
     */
    public String getDate_daiqian() {
        return date_daiqian;
    }

    public String getDate_fafang() {
        return date_fafang;
    }

    public String getDate_qianshou() {
        return date_qianshou;
    }

    /**
     * Null for beans built by parse, which does not read the id key.
     */
    public String getId() {
        return id;
    }

    public String getQianshou_nu() {
        return qianshou_nu;
    }

    public String getSpecNum() {
        return specNum;
    }

    public String getSurplusCount() {
        return surplusCount;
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

    public String getVacKind() {
        return vacKind;
    }

    public String getVacUnit() {
        return vacUnit;
    }

    public String getVac_id() {
        return vac_id;
    }

    public String getVac_pihao() {
        return vac_pihao;
    }

    public String getVac_spec() {
        return vac_spec;
    }

    public String getVac_status() {
        return vac_status;
    }

    public String getVac_user() {
        return vac_user;
    }

    public String getValidityDateTo() {
        return validityDateTo;
    }

    /**
     * Null for beans built by parse3, which does not read the year key.
     */
    public String getYear() {
        return year;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setDate_daiqian(String date_daiqian) {
        this.date_daiqian = date_daiqian;
    }

    public void setDate_fafang(String date_fafang) {
        this.date_fafang = date_fafang;
    }

    public void setDate_qianshou(String date_qianshou) {
        this.date_qianshou = date_qianshou;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQianshou_nu(String qianshou_nu) {
        this.qianshou_nu = qianshou_nu;
    }

    public void setSpecNum(String specNum) {
        this.specNum = specNum;
    }

    public void setSurplusCount(String surplusCount) {
        this.surplusCount = surplusCount;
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

    public void setVacKind(String vacKind) {
        this.vacKind = vacKind;
    }

    public void setVacUnit(String vacUnit) {
        this.vacUnit = vacUnit;
    }

    public void setVac_id(String vac_id) {
        this.vac_id = vac_id;
    }

    public void setVac_pihao(String vac_pihao) {
        this.vac_pihao = vac_pihao;
    }

    public void setVac_spec(String vac_spec) {
        this.vac_spec = vac_spec;
    }

    public void setVac_status(String vac_status) {
        this.vac_status = vac_status;
    }

    public void setVac_user(String vac_user) {
        this.vac_user = vac_user;
    }

    public void setValidityDateTo(String validityDateTo) {
        this.validityDateTo = validityDateTo;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Exposes the serialization version constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    
}
