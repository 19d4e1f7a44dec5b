/*
 * Stand-in for the app's server, which can't be had: the mobile API under
 * http://vaccine-service.example/jxvaccine/vac/mobile/ (and its test base vaccTEST/vac/mobile/), the map
 * points on the same host, and the literal update, subsidy-trial, quarantine-gateway and stats URLs.
 * One plain program on the JDK HttpServer with Gson. The app reaches it through the JVM's proxy
 * settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so it answers by path whatever the host.
 * It keeps what the app posts in memory (tables of JSON rows, uploaded files), seeded from
 * stubs/server/seed.json (system property stubserver.seed overrides), and answers in the shapes
 * the app's callers read.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map.Entry<String, Map<String, String>>> seen = new ArrayList<>();
    JsonObject config = new JsonObject();
    private int seq = 1000;

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server listening on 127.0.0.1:" + server.port());
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        seed(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Parameters of the last request whose path ends with the suffix, or null. */
    public synchronized Map<String, String> lastParams(String pathSuffix) {
        for (int i = seen.size() - 1; i >= 0; i--) {
            if (seen.get(i).getKey().endsWith(pathSuffix)) return seen.get(i).getValue();
        }
        return null;
    }

    /** The stored rows of one kind (users, farmers, immunisations, vouchers, ...). */
    public synchronized List<JsonObject> table(String name) {
        return new ArrayList<>(t(name));
    }

    // ------------------------------------------------------------------------------------ transport

    static final class Upload {
        final String field, filename;
        final byte[] bytes;

        Upload(String field, String filename, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    final class Req {
        final String path, action;
        final Map<String, String> p;
        final List<Upload> uploads;
        final JsonObject me;

        Req(String path, Map<String, String> p, List<Upload> uploads) {
            this.path = path;
            String last = path.substring(path.lastIndexOf('/') + 1);
            this.action = last.endsWith(".action") ? last.substring(0, last.length() - 7) : last;
            this.p = p;
            this.uploads = uploads;
            this.me = user(p.get("a_id"));
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k) {
            return toInt(get(k));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            URI uri = ex.getRequestURI();
            String path = (uri.getRawPath() == null ? "/" : uri.getRawPath()).replaceAll("/{2,}", "/");
            Map<String, String> p = new LinkedHashMap<>();
            form(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            List<Upload> uploads = new ArrayList<>();
            if (ct.startsWith("multipart/")) {
                multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), p, uploads);
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (ct.contains("json")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                        p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } else {
                    form(text, p);
                }
            }
            Object reply;
            synchronized (this) {
                seen.add(new AbstractMap.SimpleEntry<>(path, p));
                for (Upload u : uploads) p.put(u.field, u.filename);
                byte[] file = "GET".equals(ex.getRequestMethod()) ? files.get(path.substring(path.lastIndexOf('/') + 1)) : null;
                reply = file != null ? file : route(new Req(path, p, uploads));
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = guessType(path);
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            } else if (reply == null) {
                status = 404;
                out = GSON.toJson(err("没有这个接口: " + path)).getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = GSON.toJson(err("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String guessType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
    }

    private static void form(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String contentType, Map<String, String> p, List<Upload> uploads) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headEnd = indexOf(body, blank, start);
            int next = indexOf(body, delim, headEnd + 4);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                uploads.add(new Upload(name, filename, content));
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------------------------ store

    private void seed(String file) throws IOException {
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : s.entrySet()) {
            if (e.getKey().equals("config")) {
                config = e.getValue().getAsJsonObject();
                continue;
            }
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                JsonObject o = row.getAsJsonObject();
                if (!o.has("id")) o.addProperty("id", nid());
                t(e.getKey()).add(o);
            }
        }
        // Tags of each issued batch that went to a vaccinator are in that vaccinator's stock.
        for (JsonObject b : t("earTagBatches")) {
            JsonObject to = user(s(b, "toUserId")), from = user(s(b, "fromUserId"));
            b.addProperty("num", String.valueOf(Long.parseLong(s(b, "end")) - Long.parseLong(s(b, "begin")) + 1));
            b.addProperty("doctorName", to == null ? "" : s(to, "realname"));
            if (to == null || !"1".equals(s(to, "degree"))) continue;
            for (long bh = Long.parseLong(s(b, "begin")); bh <= Long.parseLong(s(b, "end")); bh++) {
                JsonObject tag = obj("id", nid(), "bh", String.valueOf(bh), "type", s(b, "type"), "statue", "-1",
                        "farmerId", "", "farmerName", "", "batchId", s(b, "id"), "doctorId", s(to, "id"),
                        "doctorName", s(to, "realname"), "VcdoctorXftime", s(b, "addtime"),
                        "XianName", areaName(s(to, "xian")), "XianOpName", "", "XianXftime", s(b, "XianXftime"),
                        "XiangName", s(b, "XiangName"), "XiangOpName", from == null ? "" : s(from, "realname"),
                        "XiangXftime", s(b, "XiangXftime"), "dealTime", "");
                t("earTags").add(tag);
            }
        }
        for (JsonObject a : t("applications")) stamp(a, user(s(a, "operatorId")), "T");
        for (JsonObject f : t("farmers")) placeFarmer(f);
    }

    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String nid() {
        return String.valueOf(++seq);
    }

    JsonObject byId(String table, String id) {
        for (JsonObject o : t(table)) if (s(o, "id").equals(id)) return o;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) if (test.test(o)) out.add(o);
        return out;
    }

    JsonObject user(String id) {
        return id == null || id.isEmpty() ? null : byId("users", id);
    }

    JsonObject userByName(String name) {
        for (JsonObject u : t("users")) if (s(u, "name").equals(name)) return u;
        return null;
    }

    JsonObject area(String id) {
        return byId("areas", id);
    }

    String areaName(String id) {
        JsonObject a = area(id);
        return a == null ? "" : s(a, "name");
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int toInt(String v) {
        try {
            return (int) Math.round(Double.parseDouble(v.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int n(JsonObject o, String k) {
        return toInt(s(o, k));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v == null ? "" : String.valueOf(v));
    }

    static JsonObject ok(String msg) {
        return obj("result", "success", "msg", msg);
    }

    static JsonObject err(String msg) {
        return obj("result", "error", "msg", msg);
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    /** Rows copied with every listed field present ("" when not stored). */
    static List<JsonObject> fill(List<JsonObject> rows, String fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject c = r.deepCopy();
            for (String f : fields.split(",")) if (!f.isEmpty() && !c.has(f)) c.addProperty(f, "");
            out.add(c);
        }
        return out;
    }

    static String now(String pattern) {
        if (pattern.equals("T")) return new SimpleDateFormat("MMM d, yyyy K:mm:ss a", Locale.ENGLISH).format(new Date());
        if (pattern.equals("D")) return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT).format(new Date());
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    static String year() {
        return now("yyyy");
    }

    /** One page by pn/ps (or page/rows); all rows when no page size was sent. */
    static List<JsonObject> page(List<JsonObject> rows, Req q) {
        int pn = q.num(q.p.containsKey("pn") ? "pn" : "page"), ps = q.num(q.p.containsKey("ps") ? "ps" : "rows");
        if (ps <= 0) return rows;
        int from = Math.max(0, (Math.max(pn, 1) - 1) * ps);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + ps)));
    }

    static JsonObject list(List<JsonObject> all, Req q, String fields) {
        JsonObject o = ok("");
        o.addProperty("total", all.size());
        o.add("rows", arr(fill(page(all, q), fields)));
        return o;
    }

    static boolean isFarm(JsonObject u) {
        String d = s(u, "degree");
        return d.equals("6") || d.equals("-1") || (d.equals("1") && !"防疫员".equals(s(u, "rolename")));
    }

    /** Server-side columns of a farm record: owner, farm and region. */
    JsonObject stamp(JsonObject row, JsonObject u, String timeStyle) {
        if (u == null) u = new JsonObject();
        put(row, "operatorId", s(u, "id"));
        put(row, "operator", s(u, "realname"));
        put(row, "realName", s(u, "realname"));
        put(row, "farmName", s(u, "farmName"));
        put(row, "plantName", s(u, "farmName"));
        put(row, "farmAddress", s(u, "address"));
        put(row, "address", s(u, "address"));
        put(row, "legalPerson", s(u, "realname"));
        put(row, "telephone", s(u, "telephone"));
        put(row, "link", s(u, "telephone"));
        for (String level : new String[]{"sheng", "shi", "xian", "xiang"}) {
            put(row, level + "Id", s(u, level));
            put(row, level + "Name", areaName(s(u, level)));
        }
        put(row, "isDeleted", "0");
        if (!row.has("optime")) put(row, "optime", now(timeStyle));
        return row;
    }

    /** Does the official u oversee a row placed at these region ids? */
    static boolean inArea(JsonObject row, JsonObject u) {
        switch (s(u, "degree")) {
            case "5": return true;
            case "4": return s(row, "shiId").equals(s(u, "shi"));
            case "3": return s(row, "xianId").equals(s(u, "xian"));
            case "2": case "1": return s(row, "xiangId").equals(s(u, "xiang"));
            default: return false;
        }
    }

    /**
     * Farm records seen by the a_id account (or a_thisId): a farm sees its own, an official the farms
     * of its area, narrowed by shiId/xianId (a_shi/a_xian) and by a_struts on the status field.
     */
    List<JsonObject> scoped(String table, Req q, String ownerField, String statusField) {
        JsonObject who = q.get("a_thisId").isEmpty() ? q.me : user(q.get("a_thisId"));
        String shi = first(q, "shiId", "a_shi"), xian = first(q, "xianId", "a_xian"), status = q.get("a_struts");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : t(table)) {
            if (who == null || "1".equals(s(r, "isDeleted"))) continue;
            if (isFarm(who) ? !s(r, ownerField).equals(s(who, "id")) : !inArea(r, who)) continue;
            if (!shi.isEmpty() && !s(r, "shiId").equals(shi)) continue;
            if (!xian.isEmpty() && !s(r, "xianId").equals(xian)) continue;
            if (statusField != null && !status.isEmpty() && !s(r, statusField).equals(status)) continue;
            out.add(0, r);
        }
        return out;
    }

    private static String first(Req q, String... keys) {
        for (String k : keys) if (toInt(q.get(k)) > 0) return q.get(k);
        return "";
    }

    // ------------------------------------------------------------------------------------ routes

    private Object route(Req q) {
        Object r = Core.route(this, q);
        if (r == null) r = Village.route(this, q);
        if (r == null) r = Subsidy.route(this, q);
        return r;
    }

    /** Adds a row to a table with a new id. */
    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nid());
        t(table).add(row);
        return row;
    }

    /** Stores an uploaded "file" part and answers where it can be fetched (baseUrl + path + imgName). */
    JsonObject saveUpload(Req q, String module, boolean datedDirs) {
        if (q.uploads.isEmpty()) return err("没有上传文件");
        Upload u = q.uploads.get(0);
        String ext = u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.')) : ".png";
        String name = (datedDirs ? now("yyyy-MM-dd-") : "") + System.currentTimeMillis() + "_" + nid() + ext;
        String path = "jxvaccine/upload/" + module + "/" + (datedDirs ? now("yyyy/MM/") : "");
        files.put(name, u.bytes);
        insert("files", obj("imgName", name, "path", path, "module", module, "owner", q.get("a_id"),
                "original", u.filename, "size", u.bytes.length, "a_time", q.get("a_time")));
        JsonObject o = ok("上传成功");
        put(o, "code", "200");
        put(o, "imgName", name);
        put(o, "path", path);
        put(o, "resourcePath", path + name);
        put(o, "data", obj("imgName", name, "path", path));
        return o;
    }

    /** Record of an upload by its stored name, or null. */
    JsonObject upload(String imgName) {
        for (JsonObject f : t("files")) if (s(f, "imgName").equals(imgName)) return f;
        return null;
    }

    void placeFarmer(JsonObject f) {
        JsonObject cun = area(s(f, "cunId"));
        JsonObject xiang = cun == null ? null : area(s(cun, "parentid"));
        JsonObject xian = xiang == null ? null : area(s(xiang, "parentid"));
        put(f, "cun", cun == null ? "" : s(cun, "name"));
        put(f, "xiangId", xiang == null ? "" : s(xiang, "id"));
        put(f, "xianId", xian == null ? "" : s(xian, "id"));
        put(f, "shiId", xian == null ? "" : s(xian, "parentid"));
    }
}
