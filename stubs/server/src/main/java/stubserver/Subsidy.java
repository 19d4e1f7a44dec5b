package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.StubServer.*;

/** 先打后补 records: bottle scans, electronic files, qualification applications, buildings, letters, certificates, vouchers, reports, audits, fund claims. */
final class Subsidy {

    private Subsidy() {
    }

    static final String FARM = "operator,operatorId,farmName,shengId,shengName,shiId,shiName,xianId,xianName,isDeleted,optime,id";
    static final String F15 = FARM + ",immuneCount,livestockType,livestockHome,livestockHomeName,immuneCounts,vacCounts,homeKind,homeCount,eggs,meat,stockCount,vacKey,names,vacCount,fileName,filePath,vacsDate";
    static final String F16 = "cpname,isDeleted,jxname,operatorId,optime,ph,pzwh,qyItemId,qyname,scrq,specification,sxrq,vacId,vacKey,ypItemid,yplxname,status";
    static final String F17 = FARM + ",animalKind,animalKindCount,animalNumbers,animalOutNumbers,approvalStatus,rejectReason,continueStatus,currentInventory,farmAddress,legalPerson,link,filePath,fileName,ofileName,telephone,vaccineKind,year";
    static final String F18 = FARM + ",approvalStatus,fileName,filePath,link,times,year";
    static final String F19 = FARM + ",createTime,backmsg,isback,opTime,outFenceNum,outFenceNumSum,plantName,proofId,proofPath,filePath,realName";
    static final String F20 = FARM + ",isback,backmsg,fileName,filePath,quarantinePath,purchaseDate,manuFacturer,vaccineStyle,batchNumber,purchaseNumber,purchaseNumberCounts,price,priceCounts,year";
    static final String F21 = FARM + ",isback,backmsg,fileName,filePath,year";
    static final String F22 = FARM + ",breedName,checkNum,createTime,inFenceNum,inMonth,outFenceNum,plantName,realName,xiangId,xiangName";
    static final String F23 = FARM + ",auditSuggestion,checkPath,createTime,otherSuggestion,surveyCondition,otherCondition,inFenceNum,outFenceNum,plantName,plantSignPath,xiangId,xiangName,address,x,y,adminId,fileName,filePath,endDay";
    static final String F25 = FARM + ",accountsBank,address,approvalStatus,bankNumber,yearLivestockNumber,yearLivestockEggNumber,yearLivestockMeatNumber,oldsum,farmVoucherId,governmentSubsidy,livestockBarely,egglivestockBarely,meatlivestockBarely,livestockNumber,livestockType,priceCounts,purchaseNumberCounts,reportNumber,stockCountAve,usersName,year,rejectReason";
    static final Set<String> STD = new LinkedHashSet<>(Arrays.asList("a_version", "a_versionCode", "phineId", "a_id", "api_method", "ajax", "id", "file"));

    static Object route(StubServer sv, StubServer.Req q) {
        JsonObject me = q.me;
        String a = q.action;
        // Uploads: each module keeps its files under jxvaccine/upload/<module>/.
        if (a.endsWith("_saveImg") || a.endsWith("_saveImg2") || a.endsWith("_GenerateImage")) {
            return sv.saveUpload(q, a.substring(0, a.indexOf('_')), a.equals("farmvacsubsidy_saveImg2"));
        }
        switch (a) {
            // ------------------------------------------------------------------ bottle scans (E16)
            case "vacRecord_vacRecordAdd":
            case "governmentbuy_vacAdd": {
                if (me == null) return err("请重新登录");
                JsonObject p = product(sv, q.get("a_vacid"));
                if (p == null) return err("追溯码无效，没有找到该疫苗产品");
                if (!sv.where("scans", x -> s(x, "vacId").equals(q.get("a_vacid"))).isEmpty()) return err("该疫苗追溯码已录入，请勿重复扫码");
                JsonObject scan = sv.insert("scans", p.deepCopy());
                scan.remove("prefix");
                put(scan, "id", sv.nid());
                put(scan, "vacId", q.get("a_vacid"));
                put(scan, "vacKey", "");
                put(scan, "homeId", q.get("a_homeid"));
                put(scan, "x", q.get("a_x"));
                put(scan, "y", q.get("a_y"));
                put(scan, "source", a.startsWith("governmentbuy") ? "governmentbuy" : "vacRecord");
                put(scan, "status", "0");
                put(scan, "operatorId", s(me, "id"));
                put(scan, "optime", now("yyyy-MM-dd HH:mm:ss"));
                put(scan, "isDeleted", "0");
                JsonObject o = ok("扫码录入成功：" + s(p, "cpname"));
                put(o, "count", s(p, "doses"));
                put(o, "count2", s(p, "ml"));
                put(o, "id", s(scan, "id"));
                return o;
            }
            case "vacRecord_codeVerification": {
                JsonObject p = product(sv, q.get("a_vacid"));
                if (p == null) return err("追溯码无效，没有找到该疫苗产品");
                List<JsonObject> used = sv.where("scans", x -> s(x, "vacId").equals(q.get("a_vacid")));
                return ok("该疫苗为" + s(p, "qyname") + "生产的" + s(p, "cpname") + "，批号" + s(p, "ph") + "，有效期至" + s(p, "sxrq") + "，"
                        + (used.isEmpty() ? "尚未扫码使用" : "已于" + s(used.get(0), "optime") + "扫码使用"));
            }
            case "vacRecord_queryVacByVacKey":
                return scans(sv.where("scans", x -> !q.get("a_vacKey").isEmpty() && s(x, "vacKey").equals(q.get("a_vacKey"))), q);
            case "vacRecord_queryMsgById": {
                JsonObject file = sv.byId("electronicFiles", q.get("a_dataid"));
                String key = file == null ? "" : s(file, "vacKey");
                return scans(sv.where("scans", x -> s(x, "vacKey").equals(key) && (file != null || me != null && s(x, "operatorId").equals(s(me, "id")))), q);
            }
            // ------------------------------------------------------------------ electronic files (E15)
            case "vacRe_vacRecords": {
                if (me == null) return err("请重新登录");
                if (q.get("a_immuneC").isEmpty() || q.get("a_lType").isEmpty()) return err("请填写免疫数量和畜禽类型");
                JsonObject f = sv.insert("electronicFiles", sv.stamp(new JsonObject(), me, "yyyy-MM-dd HH:mm:ss"));
                List<JsonObject> pending = sv.where("scans", x -> s(x, "operatorId").equals(s(me, "id")) && s(x, "vacKey").isEmpty());
                Set<String> names = new LinkedHashSet<>();
                for (JsonObject x : pending) {
                    put(x, "vacKey", "VK" + s(f, "id"));
                    names.add(s(x, "cpname"));
                }
                int before = 0;
                for (JsonObject e : sv.where("electronicFiles", e -> s(e, "operatorId").equals(s(me, "id")) && s(e, "year").equals(year())))
                    before += n(e, "immuneCount");
                Object[] kv = {"immuneCount", q.get("a_immuneC"), "vacCount", q.get("a_vacC"), "stockCount", q.get("a_stockC"),
                        "livestockType", q.get("a_lType"), "outCount", q.get("a_outCount"), "vacKey", "VK" + s(f, "id"),
                        "names", String.join(",", names), "vacCounts", String.valueOf(pending.size()), "immuneCounts", String.valueOf(before),
                        "eggs", "0", "meat", "0", "fileName", "", "filePath", "upload/vacRe/", "vacsDate", now("yyyy-MM-dd"), "year", year()};
                for (int i = 0; i < kv.length; i += 2) put(f, (String) kv[i], kv[i + 1]);
                // The building the immunisation was done in, its stock and the empty-bottle photos.
                JsonObject house = sv.byId("buildings", q.get("a_homeid"));
                Object[] more = {"livestockHome", q.get("a_homeid"), "livestockHomeName", house == null ? "" : s(house, "buildingName"),
                        "newCount", q.get("a_newC"), "homeCount", q.get("a_stockC"), "homeKind", q.get("kinds"), "fileName", q.get("a_f")};
                for (int i = 0; i < more.length; i += 2) put(f, (String) more[i], more[i + 1]);
                if (q.p.containsKey("eggs")) put(f, "eggs", q.get("eggs"));
                if (q.p.containsKey("a_meat")) put(f, "meat", q.get("a_meat"));
                return ok("保存成功");
            }
            case "vacRe_queryRecords": {
                List<JsonObject> rows = sv.scoped("electronicFiles", q, "operatorId", null);
                long bottles = 0;
                for (JsonObject f : rows) bottles += sv.where("scans", x -> s(x, "vacKey").equals(s(f, "vacKey"))).size();
                JsonObject o = list(rows, q, F15);
                o.addProperty("vaccinesCount", bottles);
                return o;
            }
            case "vacRe_queryRecordsById": return one(sv.byId("electronicFiles", q.get("a_listid")), F15);
            case "farmvacsubsidy_ifFirst": {
                List<JsonObject> files = sv.where("electronicFiles", f -> s(f, "livestockHome").equals(q.get("houseid")));
                int count = 0;
                for (JsonObject f : files) count += n(f, "newCount");
                JsonObject o = ok("");
                put(o, "ifFist", files.isEmpty() ? "1" : "0");
                put(o, "count", String.valueOf(count));
                return o;
            }
            // ------------------------------------------------------------------ qualification applications (E17)
            case "farmvacsubsidy_vacsubsidyList": {
                JsonObject o = list(sv.scoped("applications", q, "operatorId", "approvalStatus"), q, F17);
                for (com.google.gson.JsonElement r : o.getAsJsonArray("rows")) put(r.getAsJsonObject(), "animalBreed", n(r.getAsJsonObject(), "animalBreed"));
                return o;
            }
            case "farmvacsubsidy_selectById": {
                JsonObject app = sv.byId("applications", q.get("a_listid"));
                if (app == null) return err("没有该申请");
                JsonObject o = one(app, F17);
                put(o.getAsJsonObject("rows"), "animalBreed", n(app, "animalBreed"));
                List<JsonObject> certs = sv.where("certificates", c -> s(c, "applicationId").equals(s(app, "id")));
                o.add("rows2", fill(certs.isEmpty() ? Arrays.asList(new JsonObject()) : certs, F18).get(0));
                return o;
            }
            case "farmvacsubsidy_save":
            case "farmvacsubsidy_updateSave": {
                if (me == null || !isFarm(me)) return err("请用养殖场账号申请");
                String yr = q.get("year").isEmpty() ? year() : q.get("year");
                JsonObject app;
                if (a.endsWith("_save")) {
                    if (!sv.where("applications", x -> s(x, "operatorId").equals(s(me, "id")) && s(x, "year").equals(yr)
                            && !s(x, "approvalStatus").equals("2")).isEmpty()) return err(yr + "年度已提交过资格申请");
                    app = sv.insert("applications", sv.stamp(new JsonObject(), me, "T"));
                } else {
                    app = sv.byId("applications", q.get("id"));
                    if (app == null || !s(app, "operatorId").equals(s(me, "id"))) return err("没有该申请");
                }
                copy(q, app, "a_f", "a_f2", "fileName");
                JsonArray animals = sv.config.getAsJsonArray("animals");
                int breed = n(me, "animalBreed");
                Object[] kv = {"year", yr, "animalBreed", breed, "animalKind", breed >= 1 && breed <= animals.size() ? animals.get(breed - 1).getAsString() : "",
                        "approvalStatus", "0", "rejectReason", "", "continueStatus", "0", "filePath", "upload/farmvacsubsidy/"};
                for (int i = 0; i < kv.length; i += 2) put(app, (String) kv[i], kv[i + 1]);
                if (q.p.containsKey("a_f")) put(app, "fileName", q.get("a_f"));
                if (q.p.containsKey("a_f2")) put(app, "ofileName", q.get("a_f2"));
                if (!q.get("fileName").isEmpty()) {
                    List<JsonObject> certs = sv.where("certificates", c -> s(c, "applicationId").equals(s(app, "id")));
                    JsonObject cert = certs.isEmpty() ? sv.insert("certificates", sv.stamp(obj("applicationId", s(app, "id")), me, "T")) : certs.get(0);
                    letter(sv, cert, yr, q.get("fileName"));
                }
                return ok(a.endsWith("_save") ? "提交成功" : "修改成功");
            }
            case "farmvacsubsidy_continueSave": {
                if (me == null) return err("请重新登录");
                List<JsonObject> apps = sv.where("applications", x -> s(x, "operatorId").equals(s(me, "id")) && s(x, "approvalStatus").equals("1"));
                if (apps.isEmpty()) return err("没有已通过的资格申请");
                JsonObject app = apps.get(apps.size() - 1);
                for (String k : new String[]{"currentInventory", "animalKindCount", "animalOutNumbers", "animalNumbers"})
                    if (q.p.containsKey(k)) put(app, k, q.get(k));
                put(app, "continueStatus", "1");
                put(app, "continueTime", now("yyyy-MM-dd HH:mm:ss"));
                put(me, "qualifiedUntil", year() + "-12-31");
                return ok("续期成功");
            }
            case "farmvacsubsidy_approvalStatusX": {
                JsonObject app = sv.byId("applications", q.get("id"));
                if (me == null || isFarm(me) || app == null || !inArea(app, me)) return err("没有该申请");
                if (!q.get("approvalStatus").equals("1") && !q.get("approvalStatus").equals("2")) return err("审核状态不正确");
                put(app, "approvalStatus", q.get("approvalStatus"));
                put(app, "rejectReason", q.get("approvalStatus").equals("2") ? q.get("rejectReason") : "");
                put(app, "approverId", s(me, "id"));
                JsonObject farm = sv.user(s(app, "operatorId"));
                if (farm != null && q.get("approvalStatus").equals("1")) {
                    put(farm, "roleId", 53);
                    if (s(farm, "qualifiedUntil").compareTo(s(app, "year") + "-12-31") < 0) put(farm, "qualifiedUntil", s(app, "year") + "-12-31");
                }
                return ok("审核成功");
            }
            case "farmvacsubsidy_getBackApprovalCount":
                return count(sv.where("applications", x -> me != null && s(x, "operatorId").equals(s(me, "id")) && s(x, "approvalStatus").equals("2")).size());
            case "farmvacsubsidy_getNoApprovalCount":
                return count(pending(sv, me, "applications", "approvalStatus", "0"));
            // ------------------------------------------------------------------ buildings (E14)
            case "farmvacsubsidy_listBuilding": {
                JsonObject app = sv.byId("applications", q.get("a_id"));
                String owner = app != null ? s(app, "operatorId") : q.get("a_id");
                List<JsonObject> rows = sv.where("buildings", b -> s(b, "ownerId").equals(owner));
                if ("1".equals(q.get("orderby"))) java.util.Collections.reverse(rows);
                return list(rows, q, "id,buildingName,counts,kinds,eggs,meat");
            }
            case "farmvacsubsidy_saveBuilding":
            case "farmvacsubsidy_editBuilding": {
                if (me == null) return err("请重新登录");
                if (q.get("buildingName").isEmpty()) return err("请填写栋舍名称");
                JsonObject b = a.endsWith("saveBuilding") ? sv.insert("buildings", obj("ownerId", s(me, "id"))) : sv.byId("buildings", q.get("id"));
                if (b == null || !s(b, "ownerId").equals(s(me, "id"))) return err("没有该栋舍");
                for (String k : new String[]{"buildingName", "counts", "kinds", "eggs"}) put(b, k, q.get(k));
                put(b, "meat", q.get("a_meat"));
                return ok(a.endsWith("saveBuilding") ? "添加成功" : "修改成功");
            }
            case "farmvacsubsidy_delBuilding": {
                JsonObject b = sv.byId("buildings", q.get("id"));
                if (me == null || b == null || !s(b, "ownerId").equals(s(me, "id"))) return err("没有该栋舍");
                sv.t("buildings").remove(b);
                return ok("删除成功");
            }
            // ------------------------------------------------------------------ commitment letters (E18)
            case "farmVacscertificate_vacsubsidycertificateList":
                return list(sv.scoped("certificates", q, "operatorId", "approvalStatus"), q, F18);
            case "farmVacscertificate_approcalStatusX": {
                JsonObject c = sv.byId("certificates", q.get("id"));
                if (me == null || isFarm(me) || c == null || !inArea(c, me)) return err("没有该承诺书");
                put(c, "approvalStatus", q.get("approvalStatus"));
                return ok("审核成功");
            }
            case "farmVacscertificate_save": {
                if (me == null || !isFarm(me)) return err("请用养殖场账号提交");
                if (q.get("farmVacscertificate.fileName").isEmpty()) return err("请先签名");
                JsonObject c = sv.insert("certificates", sv.stamp(new JsonObject(), me, "T"));
                letter(sv, c, q.get("farmVacscertificate.year").isEmpty() ? year() : q.get("farmVacscertificate.year"), q.get("farmVacscertificate.fileName"));
                JsonObject o = ok("保存成功");
                put(o, "code", "200");
                return o;
            }
            // ------------------------------------------------------------------ quarantine certificates (E19)
            case "submitCheckProof_list": {
                List<JsonObject> rows = sv.scoped("checkProofs", q, "operatorId", "isback");
                JsonObject o = list(rows, q, F19);
                o.addProperty("isback", anyBack(rows) ? "2" : "");
                return o;
            }
            case "submitCheckProof_info": {
                JsonObject r = sv.byId("checkProofs", q.get("id"));
                if (r == null) return err("没有该检疫证明");
                JsonObject o = ok("");
                o.add("submitCheckProof", fill(Arrays.asList(r), F19).get(0));
                return o;
            }
            case "submitCheckProof_chongfu": {
                String dup = duplicate(sv, q.get("a_p"));
                if (dup != null) return obj("result", "error", "msg", "检疫证号" + dup + "已提交过", "jyCode", dup);
                JsonObject o = ok("");
                put(o, "jyCode", q.get("a_p"));
                return o;
            }
            case "submitCheckProof_addSave": {
                if (me == null || !isFarm(me)) return err("请用养殖场账号提交");
                if (q.get("a_p").isEmpty()) return err("请填写检疫证号");
                String dup = duplicate(sv, q.get("a_p"));
                if (dup != null) return obj("result", "error", "msg", "检疫证号" + dup + "已提交过", "jyCode", dup);
                int sum = q.num("outFenceNum");
                for (JsonObject r : sv.where("checkProofs", r -> s(r, "operatorId").equals(s(me, "id")) && s(r, "year").equals(year())))
                    sum += n(r, "outFenceNum");
                JsonObject r = sv.insert("checkProofs", sv.stamp(new JsonObject(), me, "yyyy-MM-dd HH:mm:ss"));
                Object[] kv = {"proofId", q.get("a_p"), "outFenceNum", q.get("outFenceNum"), "outFenceNumSum", String.valueOf(sum),
                        "proofPath", q.get("proofPath"), "filePath", "upload/submitCheckProof/", "createTime", now("T"),
                        "opTime", now("yyyy-MM-dd"), "isback", "0", "backmsg", "无", "year", year()};
                for (int i = 0; i < kv.length; i += 2) put(r, (String) kv[i], kv[i + 1]);
                return ok("提交成功");
            }
            case "submitCheckProof_deletedata":
            case "farmVoucher_deletedata":
            case "farmSpotcheck_deletedata":
            case "automaticoutlay_deletedata": {
                String table = table(a);
                JsonObject r = sv.byId(table, q.get("a_dataid"));
                if (me == null || r == null || !s(r, "operatorId").equals(s(me, "id"))) return err("没有该记录");
                sv.t(table).remove(r);
                return ok("删除成功");
            }
            case "submitCheckProof_getBackCount":
            case "farmVoucher_getBackCount":
            case "farmSpotcheck_getBackCount":
                return count(sv.where(table(a), r -> me != null && s(r, "operatorId").equals(s(me, "id")) && s(r, "isback").equals("2")).size());
            case "submitCheckProof_backdata":
            case "farmVoucher_backdata":
            case "farmSpotcheck_backdata": {
                JsonObject r = sv.byId(table(a), q.get("a_dataid"));
                if (me == null || isFarm(me) || r == null || !inArea(r, me)) return err("没有该记录");
                put(r, "isback", "2");
                put(r, "backmsg", q.get("a_backmsg").isEmpty() ? "无" : q.get("a_backmsg"));
                return ok("已退回");
            }
            // ------------------------------------------------------------------ purchase vouchers (E20), test reports (E21)
            case "farmVoucher_vafarmVoucherList":
            case "farmSpotcheck_vafarmSpotcheckList": {
                boolean voucher = a.startsWith("farmVoucher");
                List<JsonObject> rows = sv.scoped(table(a), q, "operatorId", "isback");
                JsonObject o = list(rows, q, voucher ? F20 : F21);
                if (voucher) for (com.google.gson.JsonElement e : o.getAsJsonArray("rows")) yearTotals(sv, e.getAsJsonObject());
                o.addProperty("isback", anyBack(rows) ? "2" : "");
                return o;
            }
            case "farmVoucher_selectVoucherById": {
                JsonObject o = one(sv.byId("vouchers", q.get("a_listid")), F20);
                if (o.has("rows")) yearTotals(sv, o.getAsJsonObject("rows"));
                return o;
            }
            case "farmSpotcheck_selectSpotcheckById": return one(sv.byId("spotchecks", q.get("a_listid")), F21);
            case "farmVoucher_savePay": {
                if (me == null || !isFarm(me)) return err("请用养殖场账号提交");
                String date = iso(q.get("a_apDate"));
                if (date.isEmpty()) return err("请选择采购日期");
                JsonObject r = sv.insert("vouchers", sv.stamp(new JsonObject(), me, "D"));
                Object[] kv = {"year", q.get("a_year").isEmpty() ? year() : q.get("a_year"), "fileName", q.get("a_af"), "purchaseDate", date,
                        "manuFacturer", q.get("a_am"), "purchaseNumber", q.get("a_apNumber"), "price", q.get("a_apr"),
                        "filePath", "upload/farmVoucher/", "isback", "0", "backmsg", "无", "quarantinePath", "", "vaccineStyle", "", "batchNumber", ""};
                for (int i = 0; i < kv.length; i += 2) put(r, (String) kv[i], kv[i + 1]);
                return ok("保存成功");
            }
            case "farmSpotcheck_save": {
                if (me == null || !isFarm(me)) return err("请用养殖场账号提交");
                if (q.get("farmSpotcheck.fileName").isEmpty()) return err("请上传检测报告图片");
                JsonObject r = sv.insert("spotchecks", sv.stamp(new JsonObject(), me, "D"));
                Object[] kv = {"year", q.get("farmSpotcheck.year").isEmpty() ? year() : q.get("farmSpotcheck.year"), "fileName", q.get("farmSpotcheck.fileName"),
                        "filePath", "upload/farmSpotcheck/", "isback", "0", "backmsg", "无"};
                for (int i = 0; i < kv.length; i += 2) put(r, (String) kv[i], kv[i + 1]);
                JsonObject o = ok("保存成功");
                put(o, "code", "200");
                return o;
            }
            // ------------------------------------------------------------------ breeding stock (E22)
            case "farmInInformation_list": return list(sv.scoped("breedingStock", q, "operatorId", null), q, F22);
            case "farmInInformation_addSave": {
                if (me == null || !isFarm(me)) return err("请用养殖场账号提交");
                if (q.get("breedName").isEmpty()) return err("请填写品种");
                JsonObject r = sv.insert("breedingStock", sv.stamp(new JsonObject(), me, "yyyy-MM-dd HH:mm:ss"));
                copy(q, r);
                put(r, "createTime", now("T"));
                put(r, "year", year());
                return ok("添加成功");
            }
            case "farmInInformation_addAnimal":
            case "farmInInformation_outAnimal": {
                JsonObject r = sv.byId("breedingStock", q.get("id"));
                if (me == null || r == null || !s(r, "operatorId").equals(s(me, "id"))) return err("没有该记录");
                String k = a.endsWith("addAnimal") ? "inFenceNum" : "outFenceNum";
                put(r, k, q.get(k));
                return ok("确认成功");
            }
            // ------------------------------------------------------------------ audit opinions (E23)
            case "farmVeterinarianAudit_list": return list(sv.scoped("audits", q, "adminId", null), q, F23);
            case "farmVeterinarianAudit_info": {
                JsonObject r = sv.byId("audits", q.get("id"));
                if (r == null) return err("没有该审核意见");
                JsonObject o = ok("");
                o.add("farmVeterinarianAudit", fill(Arrays.asList(r), F23).get(0));
                return o;
            }
            case "farmVeterinarianAudit_save": {
                JsonObject farm = sv.user(q.get("adminId"));
                if (farm == null || !isFarm(farm)) return err("请选择养殖场");
                JsonObject r = sv.insert("audits", sv.stamp(new JsonObject(), farm, "yyyy-MM-dd HH:mm:ss"));
                copy(q, r, "a_endday", "a_f");
                put(r, "handleCheck", q.num("handleCheck"));
                put(r, "endDay", q.get("a_endday"));
                put(r, "fileName", q.get("a_f"));
                put(r, "filePath", "upload/farmVeterinarianAudit/");
                put(r, "x", s(farm, "x"));
                put(r, "y", s(farm, "y"));
                put(r, "createTime", now("T"));
                put(r, "operatorId", me == null ? "" : s(me, "id"));
                put(r, "operator", me == null ? "" : s(me, "realname"));
                return ok("保存成功");
            }
            case "farmVeterinarianAudit_getAdminInfoByXianId": {
                String shi = q.get("a_shi"), xian = q.get("a_xian");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject u : sv.where("users", u -> isFarm(u) && me != null && (isFarm(me) ? s(u, "id").equals(s(me, "id")) : inArea(Core.regionOf(u), me)))) {
                    if ((toInt(shi) > 0 && !s(u, "shi").equals(shi)) || (toInt(xian) > 0 && !s(u, "xian").equals(xian))) continue;
                    rows.add(obj("id", toInt(s(u, "id")), "farmname", s(u, "farmName"), "realname", s(u, "realname"), "telephone", s(u, "telephone"),
                            "address", s(u, "address"), "x", s(u, "x"), "y", s(u, "y"), "name", s(u, "name"), "degree", s(u, "degree"),
                            "role", n(u, "roleId"), "roleExtend", 0, "sheng", s(u, "sheng"), "shi", s(u, "shi"), "xian", s(u, "xian"),
                            "xiang", s(u, "xiang"), "danwei", s(u, "danwei"), "email", s(u, "email"), "adddate", s(u, "adddate"), "flag", "1", "password", ""));
                }
                JsonObject o = ok("");
                o.add("rows", arr(rows));
                return o;
            }
            // ------------------------------------------------------------------ compulsory immunisation reports (E24)
            case "forcibleImmunizationReport_list": return list(reports(sv, me), q, "");
            case "forcibleImmunizationReport_reject": {
                JsonObject farm = sv.user(q.get("id"));
                if (farm == null) return err("没有该报表");
                List<JsonObject> l = sv.where("reportRejects", r -> s(r, "farmId").equals(q.get("id")));
                if (l.isEmpty()) sv.insert("reportRejects", obj("farmId", q.get("id"), "rejectStatus", 1, "time", now("yyyy-MM-dd HH:mm:ss")));
                return ok("已驳回");
            }
            case "forcibleImmunizationReport_listNumberEcharts": {
                StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>强制免疫统计</title></head><body><h3>")
                        .append(year()).append("年养殖场户强制免疫情况</h3><table border=\"1\"><tr><th>市</th><th>场户数</th><th>实际免疫数</th><th>疫苗使用量</th></tr>");
                for (JsonObject city : Core.children(sv, "63476")) {
                    int farms = 0, imm = 0, vac = 0;
                    for (JsonObject r : reports(sv, obj("degree", "5"))) {
                        if (!s(r, "shiName").equals(s(city, "name"))) continue;
                        farms++;
                        imm += n(r, "realImmuneNum");
                        vac += n(r, "vaccineUsedNum");
                    }
                    h.append("<tr><td>").append(s(city, "name")).append("</td><td>").append(farms).append("</td><td>").append(imm)
                            .append("</td><td>").append(vac).append("</td></tr>");
                }
                return h.append("</table></body></html>").toString();
            }
            // ------------------------------------------------------------------ direct-subsidy fund claims (E25)
            case "automaticoutlay_automaticoutlayList": return list(sv.scoped("funds", q, "operatorId", "approvalStatus"), q, F25);
            case "automaticoutlay_info": return one(sv.byId("funds", q.get("a_dateid")), F25);
            case "automaticoutlay_selectDatas": {
                if (me == null || !isFarm(me)) return err("请用养殖场账号申领");
                JsonObject f = figures(sv, me);
                if (f == null) return obj("result", "none", "msg", "尚未录入本年度免疫数据");
                return f;
            }
            case "automaticoutlay_save":
            case "automaticoutlay_updatesave": {
                if (me == null || !isFarm(me)) return err("请用养殖场账号申领");
                JsonObject r;
                if (a.endsWith("_save")) {
                    if (!sv.where("funds", x -> s(x, "operatorId").equals(s(me, "id")) && s(x, "year").equals(year()) && !s(x, "approvalStatus").equals("2")).isEmpty())
                        return ok(year() + "年度已申领过直补经费");
                    r = sv.insert("funds", sv.stamp(obj("year", year()), me, "yyyy-MM-dd HH:mm:ss"));
                } else {
                    r = sv.byId("funds", q.get("a_dateid"));
                    if (r == null || !s(r, "operatorId").equals(s(me, "id"))) return err("没有该申领记录");
                }
                String[][] map = {{"a_accountsBank", "accountsBank"}, {"a_usersName", "usersName"}, {"a_manuFacturer", "bankNumber"},
                        {"a_yearLivestockNumber", "yearLivestockNumber"}, {"a_yearLivestockEggNumber", "yearLivestockEggNumber"},
                        {"a_yearLivestockMeatNumber", "yearLivestockMeatNumber"}, {"oldsum", "oldsum"}, {"a_avg", "stockCountAve"},
                        {"a_out", "reportNumber"}, {"a_real", "livestockNumber"}};
                for (String[] m : map) if (q.p.containsKey(m[0])) put(r, m[1], m[1].startsWith("year") || m[1].equals("oldsum") ? String.valueOf(q.num(m[0])) : q.get(m[0]));
                for (String k : new String[]{"yearLivestockNumber", "yearLivestockEggNumber", "yearLivestockMeatNumber", "oldsum"}) put(r, k, String.valueOf(n(r, k)));
                JsonArray animals = sv.config.getAsJsonArray("animals");
                int breed = n(me, "animalBreed");
                String kind = breed >= 1 && breed <= animals.size() ? animals.get(breed - 1).getAsString() : "";
                double rate = sv.config.getAsJsonObject("subsidyPerHead").has(kind) ? sv.config.getAsJsonObject("subsidyPerHead").get(kind).getAsDouble() : 0;
                List<JsonObject> vouchers = sv.where("vouchers", v -> s(v, "operatorId").equals(s(me, "id")) && s(v, "year").equals(s(r, "year")));
                List<String> ids = new ArrayList<>();
                double price = 0, bought = 0;
                for (JsonObject v : vouchers) {
                    ids.add(s(v, "id"));
                    price += num(s(v, "price")) * num(s(v, "purchaseNumber"));
                    bought += num(s(v, "purchaseNumber"));
                }
                Object[] kv = {"approvalStatus", "1", "rejectReason", "", "livestockType", kind, "livestockBarely", s(r, "livestockNumber"),
                        "egglivestockBarely", s(r, "yearLivestockEggNumber"), "meatlivestockBarely", s(r, "yearLivestockMeatNumber"),
                        "governmentSubsidy", Core.money(n(r, "livestockNumber") * rate), "priceCounts", Core.money(price),
                        "purchaseNumberCounts", String.valueOf((long) bought), "farmVoucherId", String.join(",", ids)};
                for (int i = 0; i < kv.length; i += 2) put(r, (String) kv[i], kv[i + 1]);
                return ok(a.endsWith("_save") ? "保存成功" : "修改成功");
            }
            case "automaticoutlay_getNoApprovalCount": return count(pending(sv, me, "funds", "approvalStatus", "1"));
            case "automaticoutlay_audit": {
                JsonObject r = sv.byId("funds", q.get("id"));
                if (me == null || isFarm(me) || r == null || !inArea(r, me)) return err("没有该申领记录");
                if (!q.get("auditStatus").equals("0") && !q.get("auditStatus").equals("2")) return err("审核状态不正确");
                put(r, "approvalStatus", q.get("auditStatus"));
                put(r, "rejectReason", q.get("auditStatus").equals("2") ? q.get("rejectReason") : "");
                return ok("审核成功");
            }
            default: return null;
        }
    }

    static String table(String action) {
        switch (action.substring(0, action.indexOf('_'))) {
            case "submitCheckProof": return "checkProofs";
            case "farmVoucher": return "vouchers";
            case "farmSpotcheck": return "spotchecks";
            default: return "funds";
        }
    }

    static JsonObject count(int n) {
        JsonObject o = ok("");
        o.addProperty("msg", n);
        return o;
    }

    static int pending(StubServer sv, JsonObject me, String table, String field, String value) {
        return me == null || isFarm(me) ? 0 : sv.where(table, r -> inArea(r, me) && s(r, field).equals(value)).size();
    }

    /** A detail reply: {"result":"success","rows":{row}}. */
    static JsonObject one(JsonObject row, String fields) {
        if (row == null) return err("没有该记录");
        JsonObject o = ok("");
        o.add("rows", fill(Arrays.asList(row), fields).get(0));
        return o;
    }

    static JsonObject scans(List<JsonObject> rows, StubServer.Req q) {
        JsonObject o = list(rows, q, F16);
        for (com.google.gson.JsonElement e : o.getAsJsonArray("rows")) put(e.getAsJsonObject(), "id", n(e.getAsJsonObject(), "id"));
        return o;
    }

    /** The product a trace code belongs to: 20 digits whose first 7 name the product. */
    static JsonObject product(StubServer sv, String code) {
        if (!code.matches("\\d{20}")) return null;
        for (JsonObject p : sv.t("products")) if (code.startsWith(s(p, "prefix"))) return p;
        return null;
    }

    /** The first "#"-joined code already on a stored certificate, or null. */
    static String duplicate(StubServer sv, String codes) {
        for (String c : codes.split("#")) {
            if (c.isEmpty()) continue;
            for (JsonObject r : sv.t("checkProofs")) if (Arrays.asList(s(r, "proofId").split("#")).contains(c)) return c;
        }
        return null;
    }

    static boolean anyBack(List<JsonObject> rows) {
        for (JsonObject r : rows) if (s(r, "isback").equals("2")) return true;
        return false;
    }

    /** Copies the posted fields that are not transport or session parameters into the row. */
    static void copy(StubServer.Req q, JsonObject row, String... skip) {
        for (java.util.Map.Entry<String, String> e : q.p.entrySet()) {
            if (!STD.contains(e.getKey()) && !Arrays.asList(skip).contains(e.getKey())) put(row, e.getKey(), e.getValue());
        }
    }

    static void letter(StubServer sv, JsonObject cert, String yr, String fileName) {
        JsonObject up = sv.upload(fileName);
        put(cert, "year", yr);
        put(cert, "fileName", fileName);
        put(cert, "filePath", "/upload/farmVacscertificate/");
        put(cert, "times", up != null && !s(up, "a_time").isEmpty() ? s(up, "a_time") : now("yyyy-MM-dd"));
        put(cert, "approvalStatus", "0");
    }

    static void yearTotals(StubServer sv, JsonObject v) {
        double price = 0, number = 0;
        for (JsonObject o : sv.where("vouchers", o -> s(o, "operatorId").equals(s(v, "operatorId")) && s(o, "year").equals(s(v, "year")))) {
            price += num(s(o, "price")) * num(s(o, "purchaseNumber"));
            number += num(s(o, "purchaseNumber"));
        }
        put(v, "priceCounts", Core.money(price));
        put(v, "purchaseNumberCounts", String.valueOf((long) number));
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd[ HH:mm:ss]" as ISO-8601 with offset, or "" when not a date. */
    static String iso(String v) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT).format(new SimpleDateFormat(f, Locale.ROOT).parse(v.trim()));
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return "";
    }

    /** Figures a fund claim starts from: carried-over stock, average stock, declared out, immunised. */
    static JsonObject figures(StubServer sv, JsonObject me) {
        String id = s(me, "id"), yr = year();
        List<JsonObject> files = sv.where("electronicFiles", f -> s(f, "operatorId").equals(id) && s(f, "year").equals(yr));
        if (files.isEmpty()) return null;
        int count = 0, vac = 0, out = 0, stock = 0;
        for (JsonObject f : files) {
            count += n(f, "immuneCount");
            vac += n(f, "vacCount");
        }
        for (JsonObject r : sv.where("checkProofs", r -> s(r, "operatorId").equals(id) && s(r, "year").equals(yr))) out += n(r, "outFenceNum");
        List<JsonObject> stocks = sv.where("breedingStock", r -> s(r, "operatorId").equals(id) && s(r, "year").equals(yr));
        for (JsonObject r : stocks) stock += n(r, "checkNum");
        List<JsonObject> apps = sv.where("applications", x -> s(x, "operatorId").equals(id) && s(x, "approvalStatus").equals("1"));
        JsonObject o = ok("");
        Object[] kv = {"oldsum", apps.isEmpty() ? "0" : String.valueOf(n(apps.get(apps.size() - 1), "currentInventory")),
                "avg", String.valueOf(stocks.isEmpty() ? 0 : stock / stocks.size()), "outNumber", String.valueOf(out),
                "count", String.valueOf(count), "sumnewcount", String.valueOf(count), "sumvac", String.valueOf(vac)};
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** Per farm in the official's area: stock in/out, immunised and vaccine used, this year and in all. */
    static List<JsonObject> reports(StubServer sv, JsonObject me) {
        List<JsonObject> rows = new ArrayList<>();
        if (me == null) return rows;
        JsonArray animals = sv.config.getAsJsonArray("animals");
        for (JsonObject u : sv.where("users", u -> isFarm(u) && (isFarm(me) ? s(u, "id").equals(s(me, "id")) : inArea(Core.regionOf(u), me)))) {
            String id = s(u, "id");
            int[] v = new int[8];
            for (JsonObject r : sv.where("breedingStock", r -> s(r, "operatorId").equals(id))) {
                boolean now = s(r, "year").equals(year());
                v[0] += now ? n(r, "inFenceNum") : 0;
                v[1] += n(r, "inFenceNum");
            }
            for (JsonObject r : sv.where("checkProofs", r -> s(r, "operatorId").equals(id))) {
                v[2] += s(r, "year").equals(year()) ? n(r, "outFenceNum") : 0;
                v[3] += n(r, "outFenceNum");
            }
            for (JsonObject r : sv.where("electronicFiles", r -> s(r, "operatorId").equals(id))) {
                boolean now = s(r, "year").equals(year());
                v[4] += now ? n(r, "immuneCount") : 0;
                v[5] += n(r, "immuneCount");
                v[6] += now ? n(r, "vacCount") : 0;
                v[7] += n(r, "vacCount");
            }
            int breed = n(u, "animalBreed");
            rows.add(obj("id", id, "plantName", s(u, "farmName"), "ani", breed >= 1 && breed <= animals.size() ? animals.get(breed - 1).getAsString() : "",
                    "shiName", sv.areaName(s(u, "shi")), "xianName", sv.areaName(s(u, "xian")),
                    "inFenceNum", String.valueOf(v[0]), "inFenceNums", String.valueOf(v[1]), "outFenceNum", String.valueOf(v[2]),
                    "outFenceNumSum", String.valueOf(v[3]), "realImmuneNum", String.valueOf(v[4]), "realImmuneNumSum", String.valueOf(v[5]),
                    "vaccineUsedNum", String.valueOf(v[6]), "vaccineUsedNumSum", String.valueOf(v[7]),
                    "rejectStatus", sv.where("reportRejects", r -> s(r, "farmId").equals(id)).isEmpty() ? 0 : 1));
        }
        return rows;
    }
}
