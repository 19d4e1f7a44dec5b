/*
 * Answers the farmer, immunisation, ear-tag, vaccine-stock, bottle-recycling and message actions
 * by switching on the request's action in route, reading and changing tables held by the
 * StubServer (where, byId, insert, t), and building Gson objects through its ok, err, obj and list
 * helpers; an action not listed here gives null. Which farmers a user sees is decided by farmers
 * and farmer, and a farm account's own farmer row is created the first time it is needed.
 * Immunisation totals are added up over a farmer's records by imm, and count works out qlgCount as
 * the sum of the four poultry fields. The per-type ear-tag numbers come from tagsInUse, which
 * counts only tags whose statue is "0".
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.*;

/** Farmers, immunisation records, ear tags, vaccine stock, bottle recycling, messages (xqmy, earTag, store, ...). */
final class Village {

    private Village() {
    }

    /** Stock per species: write name, list name (cl*), ListAll name, breedNum name, farmBreedInfo name, count name. */
    static final String[][] STOCK = {{"zhu", "clzhu", "zhu", "猪", "zhuCll", "zhunum"}, {"niu", "clniu", "niu", "牛", "niuCll", "niunum"},
            {"yang", "clyang", "yang", "羊", "yangCll", "yangnum"}, {"ji", "clji", "ji", "鸡", "jiCll", "jinum"},
            {"ya", "clya", "ya", "鸭", "yaCll", "yanum"}, {"er", "cle", "er", "鹅", "eCll", "eenum"},
            {"qita", "clqt", "qtq", "其它禽", "qtqCll", "qitanum"}};
    /** Immunisations: stored name, LogList/ListAll name, xqMianYiList name, findFarmer name, xqmyCount name, list name. */
    static final String[][] IMM = {{"zktyCount", "zhuKtyCount", "zhukktycount", "zhuKty", "zhuktynum", "zhuktyList"},
            {"zwCount", "zwCount", "zwcount", "zhuWen", "zwnum", "zhuwenList"},
            {"zleCount", "leCount", "lecount", "LanEr", "zlenum", "zhuleList"},
            {"nktyCount", "niuKtyCount", "niukktycount", "niuKty", "niuktynum", "niuktyList"},
            {"yktyCount", "yangKtyCount", "yangkktycount", "yangKty", "yangktynum", "yangktyList"},
            {"xfcCount", "xfcCount", "xfccount", "xiaoFc", "xfcnum", "yangxfcsList"},
            {"qlgCount", "qlgCount", "qlgcount", "qinLg", "qlgnum", "qinqlgList"},
            {"xcyCount", "xcyCount", "xcycount", "xinCy", "xcynum", "jixcyList"}};
    static final String[] POULTRY = {"jiqlgCount", "yaqlgCount", "eqlgCount", "qitaqlgCount"};
    static final String[] TAG_TYPES = {"1", "2", "3"};

    static Object route(StubServer sv, StubServer.Req q) {
        JsonObject me = q.me;
        switch (q.action) {
            case "xqmy_farmerListOrFOne": {
                if (!q.get("farmerId").isEmpty()) {
                    JsonObject f = farmer(sv, me, q.get("farmerId"));
                    if (f == null) return err("没有该养殖户");
                    JsonObject o = ok("");
                    JsonObject kyeb = new JsonObject();
                    String[] names = {"zhu", "niu", "yang"};
                    for (int i = 0; i < 3; i++) {
                        String type = TAG_TYPES[i];
                        kyeb.addProperty(names[i], me == null ? 0 : sv.where("earTags", t -> s(t, "doctorId").equals(s(me, "id"))
                                && s(t, "statue").equals("-1") && s(t, "type").equals(type)).size());
                    }
                    o.add("kyeb", kyeb);
                    o.add("farmer", farmerOut(sv, f));
                    return o;
                }
                List<JsonObject> all = filtered(sv, q), out = new ArrayList<>();
                for (JsonObject f : page(all, q)) out.add(farmerOut(sv, f));
                JsonObject o = ok("");
                o.addProperty("totals", all.size());
                o.add("farmer", arr(out));
                return o;
            }
            case "xqmy_xqMianYiFarmerAdd": {
                if (me == null) return err("请重新登录");
                JsonObject f = q.get("id").isEmpty() ? null : farmer(sv, me, q.get("id"));
                if (!q.get("id").isEmpty() && f == null) return err("没有该养殖户");
                if (f == null && q.get("name").isEmpty()) return err("请填写养殖户姓名");
                if (f == null) {
                    f = sv.insert("farmers", obj("ownerUserId", s(me, "id")));
                    put(f, "farmerNum", "F" + s(f, "id"));
                }
                for (String k : new String[]{"name", "telePhone", "cunId", "zu", "zhu", "niu", "yang", "ji", "ya", "er", "qita"})
                    if (q.p.containsKey(k)) put(f, k, q.get(k));
                sv.placeFarmer(f);
                return obj("result", "1", "msg", "保存成功", "id", s(f, "id"));
            }
            case "xqmy_xqMianYiList": {
                List<JsonObject> all = filtered(sv, q), rows = new ArrayList<>();
                JsonObject total = new JsonObject();
                for (JsonObject f : all) {
                    JsonObject r = obj("farmerId", s(f, "id"), "farmerNum", s(f, "farmerNum"), "cun", s(f, "cun"), "zu", s(f, "zu"),
                            "farmerName", s(f, "name"), "cunId", s(f, "cunId"), "telePhone", s(f, "telePhone"));
                    for (String[] st : STOCK) put(r, st[1], n(f, st[0]));
                    JsonObject imm = imm(sv, s(f, "id"));
                    for (String[] i : IMM) put(r, i[2], n(imm, i[0]));
                    int[] eb = tagsInUse(sv, s(f, "id"));
                    put(r, "zhuEb", eb[0]);
                    put(r, "niuEb", eb[1]);
                    put(r, "yangEb", eb[2]);
                    rows.add(r);
                    for (String k : r.keySet()) if (k.startsWith("cl") || k.endsWith("count")) put(total, k, n(total, k) + n(r, k));
                    for (String k : new String[]{"zhuEb", "niuEb", "yangEb"}) put(total, "t" + k, n(total, "t" + k) + n(r, k));
                }
                JsonObject o = ok("");
                o.addProperty("totals", all.size());
                o.add("total", arr(rows.isEmpty() ? new ArrayList<>() : Arrays.asList(total)));
                o.add("xqmyList", arr(page(rows, q)));
                return o;
            }
            case "xqmy_xqMianYiListAll": {
                List<JsonObject> rows = new ArrayList<>();
                JsonObject sum = obj("id", "", "farmerNum", "", "cun", "", "zu", "", "name", "合计", "telePhone", "");
                for (JsonObject f : filtered(sv, q)) {
                    JsonObject r = obj("id", s(f, "id"), "farmerNum", s(f, "farmerNum"), "cun", s(f, "cun"), "zu", s(f, "zu"),
                            "name", s(f, "name"), "telePhone", s(f, "telePhone"));
                    for (String[] st : STOCK) put(r, st[2], n(f, st[0]));
                    JsonObject imm = imm(sv, s(f, "id"));
                    for (String[] i : IMM) put(r, i[1], n(imm, i[0]));
                    for (String k : r.keySet()) if (!Arrays.asList("id", "farmerNum", "cun", "zu", "name", "telePhone").contains(k)) put(sum, k, n(sum, k) + n(r, k));
                    rows.add(r);
                }
                List<JsonObject> pg = page(rows, q);
                if (Math.max(q.num("pn"), 1) == 1 && !rows.isEmpty()) pg.add(0, sum);
                JsonObject o = ok("");
                o.addProperty("total", rows.size());
                o.add("rows", arr(pg));
                return o;
            }
            case "xqmy_xqMianYiMultiAdd": {
                if (me == null) return err("请重新登录");
                JsonObject in = JsonParser.parseString(q.get("jsArray").isEmpty() ? "{}" : q.get("jsArray")).getAsJsonObject();
                JsonObject rec = s(in, "id").isEmpty() ? null : sv.byId("immunisations", s(in, "id"));
                if (rec == null) {
                    if (farmer(sv, me, s(in, "farmerId")) == null) return err("没有该养殖户");
                    rec = sv.insert("immunisations", obj("farmerId", s(in, "farmerId"), "userId", s(me, "id"),
                            "userName", s(me, "realname"), "optime", now("yyyy-MM-dd HH:mm:ss")));
                    for (String[] i : IMM) if (!i[0].equals("qlgCount")) put(rec, i[0], 0);
                    for (String k : POULTRY) put(rec, k, 0);
                }
                for (String[] i : IMM) if (in.has(i[0])) put(rec, i[0], n(in, i[0]));
                for (String k : POULTRY) if (in.has(k)) put(rec, k, n(in, k));
                return obj("result", "1", "msg", "保存成功", "id", s(rec, "id"));
            }
            case "xqmy_xqMianYiLogList": {
                List<JsonObject> rows = new ArrayList<>();
                JsonObject sum = obj("id", "", "userId", "", "optimeVo", "合计", "userName", "");
                for (JsonObject rec : records(sv, q.get("farmerId"))) {
                    JsonObject r = obj("id", s(rec, "id"), "userId", s(rec, "userId"), "optimeVo", s(rec, "optime"), "userName", s(rec, "userName"));
                    for (String[] i : IMM) put(r, i[1], count(rec, i[0]));
                    for (String[] i : IMM) put(sum, i[1], n(sum, i[1]) + n(r, i[1]));
                    rows.add(r);
                }
                List<JsonObject> pg = page(rows, q);
                if (Math.max(q.num("pn"), 1) == 1 && !rows.isEmpty()) pg.add(0, sum);
                JsonObject o = ok("");
                o.addProperty("total", rows.size());
                o.add("rows", arr(pg));
                return o;
            }
            case "xqmy_xqMianYiLogEdit": {
                JsonObject rec = sv.byId("immunisations", q.get("xqMianYiBase.id"));
                if (rec == null) return err("没有该免疫记录");
                long age = System.currentTimeMillis() - parseTime(s(rec, "optime"));
                if (age > sv.config.get("logEditDays").getAsLong() * 86_400_000L) return ok("已超过修改期限，不能修改");
                for (String[] i : IMM) {
                    String k = "xqMianYiBase." + i[1];
                    if (!q.p.containsKey(k)) continue;
                    if (i[0].equals("qlgCount")) {
                        for (String pk : POULTRY) put(rec, pk, 0);
                        put(rec, "jiqlgCount", q.num(k));
                    } else {
                        put(rec, i[0], q.num(k));
                    }
                }
                return ok("success");
            }
            case "xqmy_xqMianYiMiaoList": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject v : sv.t("vaccineUse")) {
                    if (me == null || !s(v, "userId").equals(s(me, "id")) || !s(v, "farmerName").contains(q.get("farmerName"))) continue;
                    rows.add(0, v);
                }
                return list(rows, q, "farmerId,mytime,addtime,myCount,vacAllName,bkName,farmerName,vacKind,myKind,vacCount");
            }
            case "xqmy_xqMianYiAdd": {
                if (me == null) return err("请重新登录");
                JsonObject in = JsonParser.parseString(q.get("jsArray").isEmpty() ? "{}" : q.get("jsArray")).getAsJsonObject();
                if (!in.has("jsArray") || in.getAsJsonArray("jsArray").size() == 0) return err("没有免疫登记内容");
                for (JsonElement e : in.getAsJsonArray("jsArray")) {
                    JsonObject v = e.getAsJsonObject().deepCopy();
                    put(v, "mytime", s(v, "myTime"));
                    put(v, "addtime", now("yyyy-MM-dd HH:mm:ss"));
                    put(v, "userId", s(me, "id"));
                    sv.insert("vaccineUse", v);
                }
                return ok("保存成功");
            }
            case "plan_vacData": {
                JsonObject o = ok("");
                List<JsonObject> kinds = new ArrayList<>();
                for (JsonObject k : sv.t("vaccineKinds"))
                    kinds.add(obj("id", s(k, "kindId"), "name", s(k, "kindName"), "kindId", s(k, "kindId"), "kindName", s(k, "kindName")));
                o.add("vaccineKind", arr(kinds));
                o.add("vaccineName", arr(sv.t("vaccines")));
                o.add("vaccineSpec", arr(sv.t("vaccineSpecs")));
                return o;
            }
            case "xqmy_xqmyCount":
            case "xqmy_clCount": {
                JsonObject o = ok("");
                List<JsonObject> farmers = farmers(sv, me);
                for (String[] st : STOCK) {
                    int sum = 0;
                    for (JsonObject f : farmers) sum += n(f, st[0]);
                    o.addProperty(st[5], sum);
                }
                if (q.action.equals("xqmy_clCount")) return o;
                JsonObject imm = new JsonObject();
                int[] eb = new int[3];
                for (JsonObject f : farmers) {
                    JsonObject one = imm(sv, s(f, "id"));
                    for (String[] i : IMM) put(imm, i[0], n(imm, i[0]) + n(one, i[0]));
                    int[] e = tagsInUse(sv, s(f, "id"));
                    for (int i = 0; i < 3; i++) eb[i] += e[i];
                }
                for (String[] i : IMM) {
                    o.addProperty(i[4], n(imm, i[0]));
                    o.addProperty(i[5], "[" + n(imm, i[0]) + "]");
                }
                o.addProperty("tzhuEb", eb[0]);
                o.addProperty("tniuEb", eb[1]);
                o.addProperty("tyangEb", eb[2]);
                return o;
            }
            case "xqmy_findFarmerEartagXqmyClByFarmerid": {
                JsonObject f = farmer(sv, me, q.get("farmerId"));
                if (f == null) return err("没有该养殖户");
                JsonObject o = ok("");
                o.add("farmer", obj("id", s(f, "id"), "name", s(f, "name"), "telePhone", s(f, "telePhone"), "cun", s(f, "cun"),
                        "cunId", s(f, "cunId"), "zu", s(f, "zu")));
                List<JsonObject> breed = new ArrayList<>();
                for (String[] st : STOCK) breed.add(obj("bkName", st[3], "bkCount", s(f, st[0]).isEmpty() ? "0" : s(f, st[0])));
                o.add("breedNum", arr(breed));
                JsonObject imm = imm(sv, s(f, "id")), x = new JsonObject();
                for (String[] i : IMM) x.addProperty(i[3], String.valueOf(n(imm, i[0])));
                o.add("xqmy", x);
                List<JsonObject> tags = new ArrayList<>();
                for (JsonObject t : sv.where("earTags", t -> s(t, "farmerId").equals(s(f, "id"))))
                    tags.add(obj("id", s(t, "id"), "bh", s(t, "bh"), "type", s(t, "type"), "statue", s(t, "statue"),
                            "farmerId", s(t, "farmerId"), "vcdoctorXftime", obj("time", s(t, "VcdoctorXftime"))));
                o.add("eartag", arr(tags));
                return o;
            }
            case "xqmyFarm_mianYiInfoList": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject rec : records(sv, q.get("farmerId"))) {
                    JsonObject r = obj("id", s(rec, "id"), "opTime", s(rec, "optime"));
                    for (String[] i : IMM) if (!i[0].equals("qlgCount")) put(r, i[0], String.valueOf(n(rec, i[0])));
                    for (String k : POULTRY) put(r, k, n(rec, k));
                    rows.add(r);
                }
                JsonObject o = ok("");
                o.add("pageInfo", obj("list", arr(page(rows, q)), "total", rows.size()));
                return o;
            }
            case "xqmyFarm_farmBreedInfo": {
                if (me == null) return err("请重新登录");
                JsonObject f = farmer(sv, me, s(me, "id"));
                if (f == null) return err("没有养殖信息");
                JsonObject breed = new JsonObject(), vo = new JsonObject(), imm = imm(sv, s(f, "id"));
                for (String[] st : STOCK) breed.addProperty(st[4], s(f, st[0]).isEmpty() ? "0" : s(f, st[0]));
                int[] eb = tagsInUse(sv, s(f, "id"));
                breed.addProperty("zhuEb", eb[0]);
                breed.addProperty("niuEb", eb[1]);
                breed.addProperty("yangEb", eb[2]);
                for (String[] i : IMM) if (!i[0].equals("qlgCount")) vo.addProperty(i[0], String.valueOf(n(imm, i[0])));
                for (String k : POULTRY) vo.addProperty(k, String.valueOf(n(imm, k)));
                JsonObject o = ok("");
                o.add("breedInfoVo", breed);
                o.add("mianYiMultiVo", vo);
                return o;
            }
            case "xqmyFarm_updateCllInfo": {
                if (me == null) return err("请重新登录");
                JsonObject f = farmer(sv, me, s(me, "id"));
                JsonObject in = JsonParser.parseString(q.get("jsArray").isEmpty() ? "{}" : q.get("jsArray")).getAsJsonObject();
                for (String[] st : STOCK) if (in.has(st[4])) put(f, st[0], String.valueOf(n(in, st[4])));
                return ok("保存成功");
            }
            // ------------------------------------------------------------------ ear tags
            case "earTag_getEarTagByVacDoctor":
            case "earTag_getEarTagByFarmer":
            case "earTag_getEarTagByTag": {
                String status = q.p.containsKey("statue") ? q.get("statue") : q.get("status");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject t : sv.t("earTags")) {
                    boolean mine = q.action.endsWith("ByFarmer") ? s(t, "farmerId").equals(q.get("farmerId"))
                            : me != null && s(t, "doctorId").equals(s(me, "id"));
                    if (!mine || (!q.get("type").isEmpty() && !s(t, "type").equals(q.get("type")))) continue;
                    if (!status.isEmpty() && !s(t, "statue").equals(status)) continue;
                    if (q.action.endsWith("ByTag") && !s(t, "bh").contains(q.get("earTag"))) continue;
                    rows.add(t);
                }
                JsonObject o = ok("");
                o.addProperty("totals", String.valueOf(rows.size()));
                o.add("eartag", arr(fill(page(rows, q), "id,bh,type,statue,farmerId,farmerName,VcdoctorXftime")));
                return o;
            }
            case "earTag_findTagByBh": {
                JsonObject o = ok("");
                o.add("tag", arr(fill(sv.where("earTags", t -> s(t, "bh").equals(q.get("bh"))),
                        "id,XianOpName,XianXftime,XianName,XiangOpName,XiangXftime,XiangName,doctorName,VcdoctorXftime,farmerName,dealTime,type,statue")));
                return o;
            }
            case "earTag_sendEarTags":
            case "earTag_sendEarTagsByNum": {
                JsonObject f = farmer(sv, me, q.get("farmerId"));
                if (me == null || f == null) return err("没有该养殖户");
                List<String> ids = Arrays.asList(q.get("earTags").split(","));
                long begin = toLong(q.get("earTagBegin")), end = toLong(q.get("earTagEnd"));
                List<JsonObject> tags = sv.where("earTags", t -> s(t, "doctorId").equals(s(me, "id")) && s(t, "statue").equals("-1")
                        && (q.action.endsWith("ByNum") ? toLong(s(t, "bh")) >= begin && toLong(s(t, "bh")) <= end : ids.contains(s(t, "id"))));
                if (tags.isEmpty()) return err("没有可发放的耳标");
                for (JsonObject t : tags) {
                    put(t, "statue", "0");
                    put(t, "farmerId", s(f, "id"));
                    put(t, "farmerName", s(f, "name"));
                    put(t, "dealTime", now("yyyy-MM-dd HH:mm:ss"));
                    put(t, "iszxq", q.get("iszxq"));
                }
                return ok("成功发放" + tags.size() + "枚耳标");
            }
            case "earTag_EarTagClOrWhh": {
                List<String> ids = Arrays.asList(q.get("earTags").split(","));
                List<JsonObject> tags = sv.where("earTags", t -> ids.contains(s(t, "id")) && s(t, "farmerId").equals(q.get("farmerId")));
                if (tags.isEmpty()) return err("没有该养殖户的这些耳标");
                for (JsonObject t : tags) {
                    put(t, "statue", q.get("statue"));
                    put(t, "dealTime", now("yyyy-MM-dd HH:mm:ss"));
                }
                return ok("处理成功");
            }
            case "earTag_EarTagChange": {
                JsonObject old = sv.byId("earTags", q.get("oldTagId")), neu = sv.byId("earTags", q.get("newTagId"));
                if (old == null || neu == null || !s(old, "farmerId").equals(q.get("farmerId")) || !s(neu, "statue").equals("-1"))
                    return err("耳标不可更换");
                put(old, "statue", "3");
                put(old, "dealTime", now("yyyy-MM-dd HH:mm:ss"));
                put(neu, "statue", "0");
                put(neu, "farmerId", s(old, "farmerId"));
                put(neu, "farmerName", s(old, "farmerName"));
                put(neu, "dealTime", now("yyyy-MM-dd HH:mm:ss"));
                return ok("更换成功");
            }
            case "earTag_EarTagSendRecord": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject b : sv.t("earTagBatches")) {
                    String who = s(b, q.get("flag").equals("1") ? "fromUserId" : "toUserId");
                    if (me == null || !who.equals(s(me, "id")) || (!q.get("type").isEmpty() && !s(b, "type").equals(q.get("type")))) continue;
                    List<JsonObject> tags = sv.where("earTags", t -> s(t, "batchId").equals(s(b, "id")));
                    JsonObject r = b.deepCopy();
                    long left = tags.isEmpty() ? n(b, "num") : tags.stream().filter(t -> s(t, "statue").equals("-1")).count();
                    put(r, "nowNum", String.valueOf(left));
                    rows.add(r);
                }
                return list(rows, q, "begin,end,num,type,addtime,addArea,nowNum,XianXftime,XiangName,XiangXftime,doctorName");
            }
            // ------------------------------------------------------------------ vaccine stock
            case "store_billList": {
                JsonObject o = ok("");
                o.add("rows", arr(fill(page(sv.where("bills", b -> me != null && s(b, "toUserId").equals(s(me, "id"))
                        && (q.get("status").isEmpty() || s(b, "status").equals(q.get("status")))), q),
                        "id,billNum,vacAllName,year,type,vacKind,vacUnit,sendCount,surplusCount,vacFac,validityDateTo,sendDate,toDate")));
                return o;
            }
            case "store_billAdd": {
                List<String> ids = Arrays.asList(q.get("billId").split(","));
                List<JsonObject> bills = sv.where("bills", b -> me != null && ids.contains(s(b, "id")) && s(b, "toUserId").equals(s(me, "id"))
                        && s(b, "status").equals("-1"));
                if (bills.isEmpty()) return err("没有待签收的发放单");
                for (JsonObject b : bills) {
                    put(b, "status", "2");
                    put(b, "toDate", now("yyyy-MM-dd"));
                    for (String kind : new String[]{"1", "0"}) {
                        JsonObject st = b.deepCopy();
                        st.remove("id");
                        put(st, "userId", s(me, "id"));
                        put(st, "storeKind", kind);
                        put(st, "allCount", s(b, "sendCount"));
                        sv.insert("stores", st);
                    }
                }
                return ok("签收成功");
            }
            case "store_storeList": {
                JsonObject o = ok("");
                List<JsonObject> rows = sv.where("stores", st -> me != null && s(st, "userId").equals(s(me, "id")) && s(st, "storeKind").equals(q.get("storeKind")));
                o.add("result_array", arr(fill(page(rows, q), "billNum,vacAllName,year,type,vacKind,vacUnit,allCount,surplusCount,vacFac,validityDateTo,sendDate,toDate,sendCount")));
                o.addProperty("total", rows.size());
                return o;
            }
            case "store_storeListApp": {
                List<JsonObject> rows = sv.where("storeApp", st -> me != null && s(st, "flag").equals(q.get("flag")) && (q.get("flag").equals("2")
                        ? s(st, "sendUserId").equals(s(me, "id")) || s(st, "toUserId").equals(s(me, "id")) : s(st, "userId").equals(s(me, "id"))));
                return list(rows, q, "id,vacAllName,specUnit,spec,specId,vacId,vacKind,specCount,specNum");
            }
            case "store_storeCountApp": {
                JsonObject o = ok("");
                com.google.gson.JsonArray values = new com.google.gson.JsonArray();
                for (JsonObject k : sv.t("vaccineKinds")) {
                    double sum = 0;
                    for (JsonObject st : sv.where("storeApp", st -> me != null && s(st, "userId").equals(s(me, "id")) && s(st, "flag").equals("1")
                            && s(st, "vacKind").equals(s(k, "kindName")))) sum += n(st, "specCount");
                    values.add(sum);
                }
                o.add("rows", values);
                return o;
            }
            case "store_storeDestoryList": {
                // warnFlag as the app labels it: -1 expired, 1 within a month, 2 within 3, 3 within 6, 4 later.
                String[] flags = {"-1", "1", "2", "3"};
                int[] days = {0, 30, 90, 180};
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject st : sv.where("storeApp", st -> me != null && s(st, "userId").equals(s(me, "id")) && s(st, "flag").equals("1"))) {
                    JsonObject r = st.deepCopy();
                    put(r, "areaName", sv.areaName(s(me, "addressId")));
                    String flag = "4";
                    for (int i = days.length - 1; i >= 0; i--) {
                        String limit = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + days[i] * 86_400_000L));
                        if (s(st, "validityDateTo").compareTo(limit) < 0) flag = flags[i];
                    }
                    put(r, "warnFlag", flag);
                    rows.add(r);
                }
                JsonObject o = ok("");
                o.add("rows", arr(fill(page(rows, q), "vacAllName,specUnit,spec,vacKind,batchno,specCount,areaName,specNum,validityDateTo,warnFlag")));
                return o;
            }
            // ------------------------------------------------------------------ empty bottles
            case "recycle_recycleList": {
                JsonObject o = ok("");
                o.add("result_array", arr(fill(page(sv.where("recycles", r -> me != null && s(r, "userId").equals(s(me, "id"))), q),
                        "id,year,vacKind,vacAllName,vacSpec,recAllNum,surplusNum")));
                return o;
            }
            case "recycle_recycleAdd": {
                if (me == null) return err("请重新登录");
                if (q.num("surplusNum") <= 0) return err("请填写回收数量");
                JsonObject to = township(sv, me);
                sv.insert("recycleLogs", obj("userId", s(me, "id"), "sendUserName", s(me, "realname"), "vacKind", "", "vacAllName", "",
                        "vacSpec", "", "sendDate", now("yyyy-MM-dd"), "surplusNum", q.get("surplusNum"), "pingType", q.get("pingType"),
                        "toUserId", to == null ? "" : s(to, "id"), "toUserName", to == null ? "" : s(to, "realname"), "status", "0"));
                return ok("提交成功");
            }
            case "recycle_recycleLogList": {
                JsonObject o = ok("");
                o.add("result_array", arr(fill(page(sv.where("recycleLogs", r -> me != null && (s(r, "userId").equals(s(me, "id"))
                        || s(r, "toUserId").equals(s(me, "id")))), q), "sendUserName,vacKind,vacAllName,vacSpec,sendDate,surplusNum,toUserName,status")));
                return o;
            }
            case "recycle_xiangRecycleAddList":
                return list(sv.where("recycleTasks", r -> me != null && s(r, "userId").equals(s(me, "id")) && s(r, "vacName").contains(q.get("name"))),
                        q, "year,vacKind,vacName,spec,specNum,toUserName,recAllNum,surplusNum,status,storeId,vacId,vacSpecId");
            case "recycle_xiangRecycleAdd": {
                List<JsonObject> tasks = sv.where("recycleTasks", r -> me != null && s(r, "userId").equals(s(me, "id")) && s(r, "storeId").equals(q.get("storeId"))
                        && s(r, "vacId").equals(q.get("vacId")) && s(r, "vacSpecId").equals(q.get("vacSpecId")));
                if (tasks.isEmpty()) return err("没有该回收任务");
                JsonObject t = tasks.get(0);
                int rec = q.num("recNum"), left = n(t, "surplusNum");
                if (rec <= 0 || rec > left) return err("回收数量应在1到" + left + "之间");
                put(t, "surplusNum", String.valueOf(left - rec));
                put(t, "recAllNum", String.valueOf(n(t, "recAllNum") + rec));
                put(t, "status", left - rec == 0 ? "1" : "0");
                sv.insert("recycleLogs", obj("userId", s(me, "id"), "sendUserName", s(me, "realname"), "vacKind", s(t, "vacKind"),
                        "vacAllName", s(t, "vacName"), "vacSpec", s(t, "spec"), "sendDate", now("yyyy-MM-dd"), "surplusNum", String.valueOf(rec),
                        "pingType", q.get("pingType"), "toUserName", s(t, "toUserName"), "status", "0"));
                return obj("result", "1", "msg", "回收登记成功");
            }
            // ------------------------------------------------------------------ messages, notices, applications
            case "msg_messageNum": {
                JsonObject o = ok("");
                for (String kind : new String[]{"1", "3", "5", "6"})
                    o.addProperty(kind, sv.where("messages", m -> me != null && s(m, "userId").equals(s(me, "id")) && s(m, "kind").equals(kind)
                            && !s(m, "read").equals("1")).size());
                return o;
            }
            case "msg_messageList": {
                List<JsonObject> rows = sv.where("messages", m -> me != null && s(m, "userId").equals(s(me, "id")) && s(m, "kind").equals(q.get("kind")));
                List<JsonObject> pg = fill(page(rows, q), "message,optime");
                for (JsonObject m : rows) put(m, "read", "1");
                JsonObject o = ok("");
                o.addProperty("total", rows.size());
                o.add("rows", arr(pg));
                o.add("result_array", arr(pg));
                return o;
            }
            case "notice_noticeFarmerList":
                return list(sv.where("notices", m -> me != null && s(m, "userId").equals(s(me, "id"))), q, "farmerId,bkName,farmerName,bkId,bkCount");
            case "apply_applyList": {
                JsonObject o = ok("");
                o.add("result_array", arr(page(sv.where("applies", m -> me != null && s(m, "userId").equals(s(me, "id"))), q)));
                return o;
            }
            default: return null;
        }
    }

    static long toLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static long parseTime(String v) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** The township admin over a vaccinator. */
    static JsonObject township(StubServer sv, JsonObject me) {
        List<JsonObject> l = sv.where("users", u -> s(u, "degree").equals("2") && s(u, "xiang").equals(s(me, "xiang")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Farmers the user sees: a farm only itself (one farmer row per farm account), officials their area's. */
    static List<JsonObject> farmers(StubServer sv, JsonObject me) {
        if (me == null) return new ArrayList<>();
        if (isFarm(me)) return new ArrayList<>(Arrays.asList(farmer(sv, me, s(me, "id"))));
        return sv.where("farmers", f -> inArea(f, me));
    }

    static List<JsonObject> filtered(StubServer sv, StubServer.Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : farmers(sv, q.me)) {
            if (!s(f, "name").contains(q.get("farmerName"))) continue;
            if (toInt(q.get("cunId")) > 0 && !s(f, "cunId").equals(q.get("cunId"))) continue;
            if (!q.get("farmerZu").isEmpty() && !s(f, "zu").equals(q.get("farmerZu"))) continue;
            out.add(f);
        }
        return out;
    }

    /** A farmer the user may see; a farm account's own farmer row is made on first use. */
    static JsonObject farmer(StubServer sv, JsonObject me, String id) {
        if (me == null || id.isEmpty()) return null;
        if (isFarm(me)) {
            if (!id.equals(s(me, "id"))) return null;
            JsonObject f = sv.byId("farmers", id);
            if (f == null) {
                f = sv.insert("farmers", obj("id", id, "name", s(me, "farmName"), "telePhone", s(me, "telephone"), "cunId", "", "cun", "",
                        "zu", "", "farmerNum", "F" + id, "ownerUserId", id, "shiId", s(me, "shi"), "xianId", s(me, "xian"), "xiangId", s(me, "xiang")));
                for (String[] st : STOCK) put(f, st[0], "0");
            }
            return f;
        }
        JsonObject f = sv.byId("farmers", id);
        return f != null && inArea(f, me) ? f : null;
    }

    static JsonObject farmerOut(StubServer sv, JsonObject f) {
        JsonObject r = obj("id", s(f, "id"), "name", s(f, "name"), "telePhone", s(f, "telePhone"), "cun", s(f, "cun"), "cunId", s(f, "cunId"),
                "zu", s(f, "zu"), "farmerNum", s(f, "farmerNum"));
        for (String[] st : STOCK) put(r, st[1], s(f, st[0]).isEmpty() ? "0" : s(f, st[0]));
        int[] eb = tagsInUse(sv, s(f, "id"));
        put(r, "erZhu", String.valueOf(eb[0]));
        put(r, "erNiu", String.valueOf(eb[1]));
        put(r, "erYang", String.valueOf(eb[2]));
        return r;
    }

    /** Ear tags on a farmer's animals, per pig, cattle, sheep. */
    static int[] tagsInUse(StubServer sv, String farmerId) {
        int[] c = new int[3];
        for (JsonObject t : sv.where("earTags", t -> s(t, "farmerId").equals(farmerId) && s(t, "statue").equals("0")))
            c[Math.max(0, Math.min(2, n(t, "type") - 1))]++;
        return c;
    }

    static List<JsonObject> records(StubServer sv, String farmerId) {
        List<JsonObject> l = sv.where("immunisations", r -> s(r, "farmerId").equals(farmerId));
        java.util.Collections.reverse(l);
        return l;
    }

    /** A record's count by stored name; qlgCount is the sum of the four poultry counts. */
    static int count(JsonObject rec, String k) {
        if (!k.equals("qlgCount")) return n(rec, k);
        int sum = 0;
        for (String pk : POULTRY) sum += n(rec, pk);
        return sum;
    }

    /** A farmer's immunisation totals by stored name (plus qlgCount). */
    static JsonObject imm(StubServer sv, String farmerId) {
        JsonObject sum = new JsonObject();
        for (JsonObject rec : records(sv, farmerId)) {
            for (String[] i : IMM) put(sum, i[0], n(sum, i[0]) + count(rec, i[0]));
            for (String k : POULTRY) put(sum, k, n(sum, k) + n(rec, k));
        }
        return sum;
    }
}
