package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

/** Accounts (core_*), areas, the map points and the other hosts (update, trial, quarantine gateway). */
final class Core {

    private Core() {
    }

    static Object route(StubServer sv, StubServer.Req q) {
        JsonObject me = q.me;
        switch (q.action) {
            case "core_loginApp": return login(sv, q);
            case "core_farmRegister": {
                if (q.get("name").isEmpty() || q.get("password").isEmpty()) return err("账号和密码不能为空");
                if (sv.userByName(q.get("name")) != null) return err("该账号已注册");
                if (!q.get("password").equals(q.get("confirmPassword"))) return err("两次输入的密码不一致");
                sv.insert("users", obj("name", q.get("name"), "password", q.get("password"), "realname", q.get("realName"),
                        "telephone", q.get("telephone"), "degree", "1", "roleId", 54, "rolename", "养殖场户",
                        "farmName", q.get("farmName"), "animalBreed", q.get("animalBreed"), "address", q.get("address"),
                        "bankname", q.get("a_bankname"), "bankmanname", q.get("a_bankmanname"), "bannumber", q.get("a_bannumber"),
                        "sheng", q.get("sheng"), "shi", q.get("shi"), "xian", q.get("xian"), "addressId", q.get("xian"),
                        "x", gps(q.get("longitude")), "y", gps(q.get("latitude")), "cardId", q.get("cardId"),
                        "socialCreditCode", q.get("socialCreditCode"), "editInfo", "0", "adddate", now("yyyy-MM-dd")));
                return ok("注册成功，请登录");
            }
            case "core_getPasswordByRwalname": {
                JsonObject u = sv.userByName(q.get("a_name"));
                return u != null && s(u, "telephone").equals(q.get("a_phone")) ? ok("验证通过，请设置新密码") : ok("账号或手机号有误");
            }
            case "core_updatePassword": {
                JsonObject u = sv.userByName(q.get("a_name"));
                if (u == null) return err("账号不存在");
                if (q.get("a_pass").isEmpty()) return err("新密码不能为空");
                put(u, "password", q.get("a_pass"));
                return ok("密码修改成功");
            }
            case "core_updateMsg": {
                if (me == null) return err("请重新登录");
                String[][] map = {{"a_realename", "realname"}, {"a_phone", "telephone"}, {"a_dw", "danwei"},
                        {"a_address", "address"}, {"a_farmname", "farmName"}};
                for (String[] m : map) if (q.p.containsKey(m[0])) put(me, m[1], q.get(m[0]));
                return ok("修改成功");
            }
            case "core_contactAdmin": {
                if (me == null) return err("请重新登录");
                List<JsonObject> admins = new ArrayList<>();
                for (String[] level : new String[][]{{"3", "xian"}, {"4", "shi"}, {"5", "sheng"}}) {
                    for (JsonObject u : sv.where("users", u -> s(u, "degree").equals(level[0]) && s(u, level[1]).equals(s(me, level[1]))))
                        admins.add(obj("realname", s(u, "realname"), "telephone", s(u, "telephone"), "danwei", s(u, "danwei")));
                    if (!admins.isEmpty()) break;
                }
                JsonObject o = ok("");
                o.add("rows", arr(admins));
                return o;
            }
            case "core_deleteName": {
                if (me == null || !s(me, "password").equals(q.get("a_password"))) return err("密码错误");
                sv.t("users").remove(me);
                return ok("账号已注销");
            }
            case "core_ifGpsNull":
                if (me == null) return err("请重新登录");
                return hasGps(me) ? ok("已同步位置") : obj("result", "none", "msg", "请同步养殖场位置");
            case "core_addGps":
                if (me == null) return err("请重新登录");
                put(me, "y", gps(q.get("latitude")));
                put(me, "x", gps(q.get("longitude")));
                return hasGps(me) ? ok("位置同步成功") : err("没有取得位置");
            case "core_tanchuang": {
                JsonObject o = ok("");
                for (String k : new String[]{"msg1", "str", "msg2", "start"}) put(o, k, s(sv.config.getAsJsonObject("popup"), k));
                return o;
            }
            case "core_isfarm":
                return me != null && approved(sv, me) ? ok("已审核通过") : obj("result", "no", "msg", "尚未审核通过");
            case "area_getListByParentId": {
                String pid = q.get("parentId");
                JsonObject parent = sv.area(pid);
                List<JsonObject> list = new ArrayList<>();
                list.add(obj("id", -11, "name", "请选择", "parentid", toInt(pid), "deep", parent == null ? 0 : n(parent, "deep") + 1, "xzqh", "", "flag", ""));
                for (JsonObject a : children(sv, pid))
                    list.add(obj("id", n(a, "id"), "name", s(a, "name"), "parentid", n(a, "parentid"), "deep", n(a, "deep"), "xzqh", s(a, "xzqh"), "flag", ""));
                JsonObject o = ok("");
                o.add("list", arr(list));
                return o;
            }
            case "area_findCunByXiangId": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : children(sv, q.get("areaId"))) list.add(obj("id", s(a, "id"), "name", s(a, "name")));
                JsonObject o = ok("");
                o.add("area", arr(list));
                return o;
            }
            case "area_areaList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : children(sv, q.get("areaId")))
                    list.add(obj("id", s(a, "id"), "text", s(a, "name"), "name", s(a, "name"), "deep", s(a, "deep")));
                JsonObject o = ok("");
                for (String k : new String[]{"rows", "result_array", "area", "list"}) o.add(k, arr(page(list, q)));
                o.addProperty("total", list.size());
                return o;
            }
            case "mapshow_getList": {
                JsonObject f = q.get("jsonDataSource").startsWith("{") ? JsonParser.parseString(q.get("jsonDataSource")).getAsJsonObject() : new JsonObject();
                List<JsonObject> points = new ArrayList<>();
                for (JsonObject u : sv.t("users")) {
                    if (!isFarm(u) || !hasGps(u) || (me != null && !isFarm(me) && !inArea(regionOf(u), me))) continue;
                    if (!s(f, "shi").isEmpty() && !s(f, "shi").equals(s(u, "shi"))) continue;
                    if (!s(f, "xian").isEmpty() && !s(f, "xian").equals(s(u, "xian"))) continue;
                    points.add(obj("ID", toInt(s(u, "id")), "NAME", s(u, "farmName"), "ADDRESS", s(u, "address"),
                            "GPSX", s(u, "x"), "GPSY", s(u, "y"), "FR", s(u, "realname"), "PHONE", s(u, "telephone")));
                }
                JsonObject o = ok("");
                o.add("array", arr(points));
                return o;
            }
            case "appupdate_hqobj": {
                JsonObject o = sv.config.getAsJsonObject("appVersion").deepCopy();
                o.addProperty("result", "success");
                return o;
            }
            case "appupdate_save": {
                // An administrator publishes a new version: the APK ("file") with its number, name and notes.
                JsonObject saved = sv.saveUpload(q, "appUpdate", false);
                if (!"success".equals(s(saved, "result"))) return saved;
                JsonObject v = sv.config.getAsJsonObject("appVersion");
                put(v, "bbh", q.num("bbh"));
                put(v, "bbmc", q.get("bbmc"));
                put(v, "gxnr", q.get("gxnr"));
                put(v, "xzdz", "http://update-server.example/" + s(saved, "resourcePath"));
                return ok("发布成功");
            }
            case "subsidyTrialApply": return trial(sv, q);
            case "spGateWay": {
                String code = "";
                String data = q.get("syncTransferData");
                if (data.startsWith("[")) {
                    for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) code = s(e.getAsJsonObject(), "CODE");
                }
                JsonObject o = obj("result", "success", "AIS-STATUS", "0", "SYNC_NO", now("yyyyMMddHHmmss"));
                for (JsonObject c : sv.t("quarantineCerts")) {
                    if (s(c, "code").equals(code)) {
                        o.addProperty("AIS-STATUS", "1");
                        o.add("RECORD-DATA", c);
                    }
                }
                return o;
            }
            default: return null;
        }
    }

    private static JsonObject login(StubServer sv, StubServer.Req q) {
        JsonObject u = sv.userByName(q.get("a_name"));
        String help = s(sv.config, "helpURL");
        if (u == null || !s(u, "password").equals(q.get("a_pwd"))) {
            JsonObject o = err("用户名或密码错误");
            o.addProperty("helpURL", help);
            return o;
        }
        // A restricted account is refused with its reason; a password weaker than the app's rule for new
        // passwords (12-20 characters: letters, digits and a special character) must be changed first.
        if (!s(u, "restricted").isEmpty()) return obj("result", "Restricted", "msg", s(u, "restricted"), "helpURL", help);
        if (!q.get("a_pwd").matches("(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[.?!@#$%^&*])[0-9a-zA-Z.!@#$%^&*()]{12,20}"))
            return obj("result", "weakCipher", "a_msg", "密码强度不够，请通过忘记密码设置新密码后再登录", "helpURL", help);
        put(u, "lastLogin", q.get("a_loginTime"));
        put(u, "phoneModel", (q.get("a_phoneBrand") + " " + q.get("a_phoneModel") + " " + q.get("a_sysVersion")).trim());
        String today = now("yyyy-MM-dd");
        // A qualified farm whose qualification ran out before today must renew (RenewalActivity).
        boolean lapsed = isFarm(u) && n(u, "roleId") == 53 && !s(u, "qualifiedUntil").isEmpty()
                && s(u, "qualifiedUntil").compareTo(today) < 0;
        // The rectification deadline of the farm's latest "rectify by deadline" audit opinion.
        String endDay = "";
        for (JsonObject a : sv.where("audits", a -> s(a, "adminId").equals(s(u, "id")) && n(a, "handleCheck") == 3)) {
            String d = day(s(a, "endDay"));
            if (d.compareTo(today) >= 0 && d.compareTo(endDay) > 0) endDay = d;
        }
        JsonArray animals = sv.config.getAsJsonArray("animals");
        int breed = n(u, "animalBreed");
        JsonObject o = ok("登录成功");
        Object[] kv = {"a_msg", s(sv.config, "loginMsg"), "helpURL", help, "a_id", s(u, "id"),
                "a_realname", s(u, "realname"), "a_phone", s(u, "telephone"), "a_rolename", s(u, "rolename"),
                "a_degree", s(u, "degree"), "a_addressId", s(u, "addressId"), "a_role", obj("id", n(u, "roleId")),
                "a_farmName", s(u, "farmName"), "a_animalName", breed >= 1 && breed <= animals.size() ? animals.get(breed - 1).getAsString() : "",
                "a_address", s(u, "address"), "a_bankname", s(u, "bankname"), "a_bankmanname", s(u, "bankmanname"),
                "a_bannumber", s(u, "bannumber"), "a_endday", endDay, "a_danwei", s(u, "danwei"),
                "shiName", sv.areaName(s(u, "shi")), "xianName", sv.areaName(s(u, "xian")),
                "rejectReason", s(u, "rejectReason"), "editInfo", s(u, "editInfo"), "a_ifcontinue", lapsed ? "1" : "0"};
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** Subsidy trial calculation from the posted figures and the per-head rates. */
    private static JsonObject trial(StubServer sv, StubServer.Req q) {
        JsonArray animals = sv.config.getAsJsonArray("animals");
        int breed = q.num("animalBreed");
        JsonObject head = obj("returnCode", "000000", "returnFlag", "1", "returnMessage", "试算成功");
        if (breed < 1 || breed > animals.size() || q.get("real").isEmpty()) {
            head = obj("returnCode", "999999", "returnFlag", "0", "returnMessage", "请选择畜禽种类并填写实际免疫数量");
            return obj("head", head, "body", new JsonObject());
        }
        String kind = animals.get(breed - 1).getAsString();
        double rate = sv.config.getAsJsonObject("subsidyPerHead").get(kind).getAsDouble();
        int real = q.num("real"), egg = q.num("yearLivestockEggNumber"), meat = q.num("yearLivestockMeatNumber");
        JsonObject body = obj("year", year(), "farmName", q.get("farmName"), "operator", q.get("operator"),
                "operatorId", q.get("operatorId"), "address", q.get("address"), "livestockType", kind,
                "stockCountAve", q.get("averageStock"), "reportNumber", q.get("out"), "livestockNumber", q.get("real"),
                "yearLivestockNumber", q.num("yearLivestockNumber"), "yearLivestockEggNumber", egg, "yearLivestockMeatNumber", meat,
                "livestockBarely", String.valueOf(real), "egglivestockBarely", String.valueOf(egg), "meatlivestockBarely", String.valueOf(meat),
                "governmentSubsidy", money(real * rate), "egggovernmentSubsidy", money(egg * rate), "meatgovernmentSubsidy", money(meat * rate),
                "priceCounts", "0", "purchaseNumberCounts", "0", "maxcounts", String.valueOf(Math.max(real, q.num("out"))),
                "approvalStatus", "1", "creatDate", now("yyyy-MM-dd"));
        return obj("head", head, "body", body);
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static List<JsonObject> children(StubServer sv, String parentId) {
        return sv.where("areas", a -> s(a, "parentid").equals(parentId));
    }

    static boolean hasGps(JsonObject u) {
        return !gps(s(u, "x")).isEmpty() && !gps(s(u, "y")).isEmpty();
    }

    private static String gps(String v) {
        try {
            return Double.parseDouble(v) == 0 ? "" : v;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A user's region in the shape farm records carry (shiId, xianId, xiangId). */
    static JsonObject regionOf(JsonObject u) {
        return obj("shiId", s(u, "shi"), "xianId", s(u, "xian"), "xiangId", s(u, "xiang"));
    }

    /** A farm counts as approved when one of its qualification applications passed. */
    static boolean approved(StubServer sv, JsonObject u) {
        return !sv.where("applications", a -> s(a, "operatorId").equals(s(u, "id")) && "1".equals(s(a, "approvalStatus"))).isEmpty();
    }

    /** "2025-3-5" or "2025-03-05 00:00:00" as "2025-03-05". */
    static String day(String v) {
        String[] p = v.trim().split("[ T]")[0].split("-");
        if (p.length < 3) return "";
        return p[0] + "-" + (p[1].length() < 2 ? "0" : "") + p[1] + "-" + (p[2].length() < 2 ? "0" : "") + p[2];
    }
}
