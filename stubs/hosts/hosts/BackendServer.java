// Stand-in for the app's cloud backend (the /v1 API, Qiniu uploads, file downloads, statistics): a plain JDK HTTP server on a loopback port.
package hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonStreamParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Keeps what it is sent (accounts, verify codes, workshops, equipment, measures, remarks,
 * favourites, feedback, statistics, uploaded files) in memory and answers from it. Fixed content
 * (articles, help messages, introduction, templates, firmware) comes from the JSON files in
 * data/ beside this file, images from the PNG files there under their URL paths. Only the path
 * of a request matters, not its host.
 */
public class BackendServer implements HttpHandler {
    /** Base of the download URLs it hands out; the app rewrites the host to this server. */
    public static final String OSS = "https://oss.service.example/";
    private static final int WORKSHOP_PAGE = 15;
    private static final int PAGE = 10;

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> workshops = new ArrayList<>();
    private final List<JsonObject> equipment = new ArrayList<>();
    private final List<JsonObject> measures = new ArrayList<>();
    private final List<JsonObject> remarks = new ArrayList<>();
    private final List<String> favourites = new ArrayList<>();
    private final Set<String> qiniuTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    private final JsonArray articles, messages, introductions, firmware;
    private final JsonObject templates;

    private BackendServer(int port) throws IOException {
        File dir = dataDir();
        articles = read(dir, "articles.json").getAsJsonArray();
        messages = read(dir, "messages.json").getAsJsonArray();
        introductions = read(dir, "introductions.json").getAsJsonArray();
        templates = read(dir, "templates.json").getAsJsonObject();
        firmware = read(dir, "firmware.json").getAsJsonArray();
        for (JsonElement f : firmware) putFirmware(f.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port (see port()). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        log("listening on " + s.url());
        return s;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The verify code last sent to an account (no SMS here), or null. */
    public synchronized String lastVerifyCode(String account) {
        return codes.get(account);
    }

    /** The params of every request received on a path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if ("POST".equals(method) && type.startsWith("multipart/form-data")) {
                qiniuUpload(ex, body, type);
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (!type.startsWith("multipart")) p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            JsonObject answer;
            synchronized (this) {
                if (!received.containsKey(path)) received.put(path, new ArrayList<Map<String, String>>());
                received.get(path).add(p);
                answer = route(method, path, p, ex.getRequestHeaders().getFirst("Host"));
            }
            if (answer != null) {
                send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (this) {
                file = files.get(path.substring(1));
            }
            File image = new File(dataDir(), path); // placeholder images (thumbnails, banner, templates, avatar)
            if (file == null && path.endsWith(".png") && image.isFile()) file = Files.readAllBytes(image.toPath());
            if ("GET".equals(method) && file != null) {
                send(ex, 200, contentType(path), file);
            } else {
                send(ex, 404, "application/json", fail(404, "not found: " + path).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String method, String path, Map<String, String> p, String host) {
        if (path.startsWith("/v1/users/") && !path.equals("/v1/users/signup")) {
            String id = path.substring("/v1/users/".length());
            return "PUT".equals(method) ? updateUser(id, p) : userInfo(id);
        }
        switch (path) {
            case "/v1/verify": return verify(p);
            case "/v1/users/signup": return signUp(p);
            case "/v1/qiniu/qiniutoken": return qiniuToken();
            case "/v2/query": return zone(host);
            case "/v1/remarks/index": return remarkList(p);
            case "/v1/remarks": return addRemark(p);
            case "/v1/firmware/getnew": return newestFirmware();
            case "/v1/feedback": return feedback(p);
            case "/v1/introductions/viewintroduction": return ok(introductions);
            case "/v1/articles/index": return articles(p);
            case "/v1/articles/hot": return hotArticles(p);
            case "/v1/articles/getcollections": return collections(p);
            case "/v1/articles/docollection": return toggleCollection(p);
            case "/v1/articles/detail": return articleDetail(p);
            case "/v1/measure": return addMeasure(p);
            case "/v1/measure/add": return addResult(p);
            case "/v1/measure/conflist": return measureList(p);
            case "/v1/measure/get": return getMeasure(p);
            case "/v1/measure/deletebatch": return deleteMeasures(p);
            case "/v1/measure/checkrealid": return checkMeasure(p);
            case "/v1/measure/msglist": return ok(page(list(messages), p.get("page"), PAGE));
            case "/v1/measure/msgdetail": return messageDetail(p);
            case "/v1/workshops": return addWorkshop(p);
            case "/v1/workshops/index": return workshopList(p);
            case "/v1/workshops/delete": return deleteWorkshop(p);
            case "/v1/equipment/index": return equipmentList(p);
            case "/v1/equipment/delete": return deleteEquipment(p);
            case "/v1/equipment/move": return moveEquipment(p);
            case "/v1/templates/catelistforandroid": return templateKinds();
            case "/v1/templates/index": return templateList(p);
            case "/v1/templates/download": return templateDownload(p);
            case "/v1/templates/tempdes": return templateDescription(p);
            case "/v1/templates/points": return templatePoints(p);
            case "/sensor/measure/insertMeasure":
            case "/api/measure/insertMeasure": return statistics(p);
            default: return null;
        }
    }

    // ---- accounts

    private JsonObject verify(Map<String, String> p) {
        String account = p.get("account");
        if (empty(account)) return fail(999, "请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        log("verify code for " + account + ": " + code);
        return ok(null);
    }

    private JsonObject signUp(Map<String, String> p) {
        String account = p.get("account");
        JsonObject user = userByAccount(account);
        if ("old".equals(p.get("mode"))) {
            if (user == null || !str(user, "password").equals(p.get("password"))) return fail(999, "账号或密码错误");
        } else {
            if (empty(account)) return fail(999, "请输入手机号");
            if (codes.get(account) == null || !codes.get(account).equals(p.get("verifycode"))) return fail(999, "验证码错误");
            if (user != null) return fail(999, "该账号已注册");
            if (!passwordOk(p.get("password"))) return fail(999, "密码应由6-12位任意字符组成");
            codes.remove(account);
            user = obj("uid", newId(), "account", account, "password", p.get("password"),
                    "user_name", p.get("username"), "profile", p.get("profile"), "industry", "", "position", "",
                    "factory", "", "real_name", "", "location", p.get("location"), "userfrom", p.get("userfrom"));
            users.put(str(user, "uid"), user);
        }
        if (!empty(p.get("open_id"))) user.addProperty("open_id_" + p.get("type"), p.get("open_id"));
        user.addProperty("token", hex(16));
        return ok(obj("uid", str(user, "uid"), "token", str(user, "token")));
    }

    private JsonObject userInfo(String id) {
        JsonObject u = user(id);
        if (u == null) return fail(999, "用户不存在");
        String profile = str(u, "profile");
        if (!profile.isEmpty() && !profile.startsWith("http")) profile = OSS + profile;
        return ok(obj("id", str(u, "uid"), "account", str(u, "account"), "user_name", str(u, "user_name"),
                "profile", profile, "industry", str(u, "industry"), "position", str(u, "position"),
                "factory", str(u, "factory"), "real_name", str(u, "real_name")));
    }

    private JsonObject updateUser(String id, Map<String, String> p) {
        JsonObject u = user(id);
        if (u == null) return fail(999, "用户不存在");
        if ("findpwd".equals(p.get("type"))) {
            String account = str(u, "account");
            if (codes.get(account) == null || !codes.get(account).equals(p.get("verifycode"))) return fail(999, "验证码错误");
            if (!passwordOk(p.get("newpassword"))) return fail(999, "新密码应由6-12位任意字符组成");
            codes.remove(account);
            u.addProperty("password", p.get("newpassword"));
            return ok(null);
        }
        if ("modifyuserinfo".equals(p.get("type"))) {
            if (!str(u, "token").equals(p.get("token"))) return fail(999, "登录已失效，请重新登录");
            List<String> fields = Arrays.asList("user_name", "real_name", "industry", "position", "factory", "profile");
            if (!fields.contains(p.get("field"))) return fail(999, "不能修改该项");
            u.addProperty(p.get("field"), nz(p.get("value")));
            return ok(null);
        }
        return fail(999, "未知的操作");
    }

    private JsonObject user(String id) {
        JsonObject u = users.get(id);
        return u != null ? u : userByAccount(id);
    }

    private JsonObject userByAccount(String account) {
        for (JsonObject u : users.values()) if (str(u, "account").equals(account)) return u;
        return null;
    }

    private static boolean passwordOk(String password) {
        return password != null && password.length() >= 6 && password.length() <= 12;
    }

    // ---- uploads and files

    private JsonObject qiniuToken() {
        String policy = obj("scope", "sensor", "deadline", System.currentTimeMillis() / 1000 + 3600).toString();
        Base64.Encoder b64 = Base64.getUrlEncoder();
        String token = "standin:" + b64.encodeToString(hex(10).getBytes(StandardCharsets.UTF_8)) + ":"
                + b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        qiniuTokens.add(token);
        return ok(obj("token", token));
    }

    /** Qiniu's zone query (AutoZone): every upload host is this server. */
    private JsonObject zone(String host) {
        JsonObject up = new JsonObject();
        for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonArray hosts = new JsonArray();
            hosts.add(host);
            up.add(kind, obj("main", hosts, "backup", hosts));
        }
        return obj("ttl", 86400, "up", up);
    }

    /** The form post of Qiniu's UploadManager.put: fields token, key, file (crc32 optional). */
    private void qiniuUpload(HttpExchange ex, byte[] body, String type) throws Exception {
        Map<String, byte[]> parts = multipart(body, type);
        String token = text(parts.get("token"));
        byte[] data = parts.get("file");
        int status = 200;
        JsonObject answer;
        synchronized (this) {
            // Only membership in the tokens this server issued is checked and the deadline in the
            // token's policy is ignored, whereas Qiniu's upload service also rejects a token whose
            // deadline has passed.
            if (!qiniuTokens.contains(token)) {
                status = 401;
                answer = obj("error", "bad token");
            } else if (data == null) {
                status = 400;
                answer = obj("error", "file is missing");
            } else if (parts.containsKey("crc32") && !text(parts.get("crc32")).equals(String.valueOf(crc32(data)))) {
                status = 406;
                answer = obj("error", "crc32 mismatch");
            } else {
                String hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
                String key = parts.containsKey("key") ? text(parts.get("key")) : hash;
                files.put(key, data);
                if (!received.containsKey("/")) received.put("/", new ArrayList<Map<String, String>>());
                received.get("/").add(Collections.singletonMap("key", key));
                log("stored " + data.length + " bytes as " + key);
                answer = obj("key", key, "hash", hash);
            }
        }
        ex.getResponseHeaders().add("X-Reqid", hex(8));
        send(ex, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Builds a firmware file (protocol.md): magic, version, size, 0, entry point, then the data. */
    private void putFirmware(JsonObject f) {
        int size = f.get("size").getAsInt();
        ByteBuffer b = ByteBuffer.allocate(20 + size);
        b.putInt(f.has("sensorType") && f.get("sensorType").getAsInt() == 1 ? 0x20161220 : 0x20161219);
        for (JsonElement v : f.getAsJsonArray("version")) b.put((byte) v.getAsInt());
        b.putInt(size).putInt(0).putInt((int) f.get("entry").getAsLong());
        for (int i = 0; i < size; i++) b.put((byte) (i * 31 + (i >> 8)));
        files.put(firmwarePath(f), b.array());
    }

    private static String firmwareVersion(JsonObject f) {
        StringBuilder s = new StringBuilder();
        for (JsonElement v : f.getAsJsonArray("version")) s.append(v.getAsInt());
        return s.toString();
    }

    private static String firmwarePath(JsonObject f) {
        return "firmware/sensor-" + firmwareVersion(f) + ".bin";
    }

    private JsonObject newestFirmware() {
        JsonObject newest = null;
        for (JsonElement e : firmware) {
            JsonObject f = e.getAsJsonObject();
            if (newest == null || compareVersions(f, newest) > 0) newest = f;
        }
        JsonArray data = new JsonArray();
        data.add(obj("version", firmwareVersion(newest), "url", OSS + firmwarePath(newest), "description", str(newest, "description")));
        return ok(data);
    }

    private static int compareVersions(JsonObject a, JsonObject b) {
        for (int i = 0; i < 4; i++) {
            int d = a.getAsJsonArray("version").get(i).getAsInt() - b.getAsJsonArray("version").get(i).getAsInt();
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- remarks, feedback, statistics

    private JsonObject remarkList(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject r : remarks) {
            if (!str(r, "mid").equals(p.get("mid")) || !str(r, "uid").equals(p.get("uid"))) continue;
            String content = str(r, "content");
            if (!"text".equals(str(r, "type")) && !content.startsWith("http")) content = OSS + content;
            data.add(obj("type", str(r, "type"), "content", content, "created_at", str(r, "created_at")));
        }
        return ok(data);
    }

    private JsonObject addRemark(Map<String, String> p) {
        if (!Arrays.asList("text", "image", "audio", "video").contains(p.get("type"))) return fail(999, "留言类型错误");
        if (empty(p.get("uid")) || empty(p.get("mid")) || empty(p.get("content"))) return fail(999, "留言内容不能为空");
        remarks.add(obj("uid", p.get("uid"), "mid", p.get("mid"), "type", p.get("type"), "content", p.get("content"),
                "created_at", dateTime(seconds(p.get("time")))));
        return ok(null);
    }

    private JsonObject feedback(Map<String, String> p) {
        if (empty(p.get("content"))) return fail(999, "反馈内容不能为空");
        return ok(null);
    }

    private JsonObject statistics(Map<String, String> p) {
        if (empty(p.get("account")) || empty(p.get("enter_time")) || empty(p.get("quit_time"))) return fail(999, "参数不完整");
        return ok(null);
    }

    // ---- articles and help messages

    private JsonObject articles(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : list(articles)) if (str(a, "type").equals(p.get("type"))) list.add(a);
        return ok(page(list, p.get("page"), PAGE));
    }

    private JsonObject hotArticles(Map<String, String> p) {
        List<JsonObject> list = list(articles);
        Collections.sort(list, (a, b) -> Integer.compare(b.get("read_counts").getAsInt(), a.get("read_counts").getAsInt()));
        return ok(page(list, p.get("page"), PAGE));
    }

    private JsonObject collections(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = favourites.size() - 1; i >= 0; i--) {
            String[] f = favourites.get(i).split(":", 2);
            if (f[0].equals(p.get("uid"))) list.add(article(f[1]));
        }
        return ok(page(list, p.get("page"), PAGE));
    }

    private JsonObject toggleCollection(Map<String, String> p) {
        if (empty(p.get("uid")) || article(p.get("aid")) == null) return fail(999, "文章不存在");
        String key = p.get("uid") + ":" + p.get("aid");
        boolean collected = !favourites.remove(key);
        if (collected) favourites.add(key);
        return ok(obj("status", collected ? 1 : 0));
    }

    /** One article with its content and whether uid has collected it (for the detail screen). */
    private JsonObject articleDetail(Map<String, String> p) {
        JsonObject a = article(p.get("aid"));
        if (a == null) return fail(999, "文章不存在");
        a = a.deepCopy();
        a.addProperty("collected", favourites.contains(p.get("uid") + ":" + p.get("aid")) ? 1 : 0);
        return ok(a);
    }

    private JsonObject article(String id) {
        for (JsonObject a : list(articles)) if (str(a, "id").equals(id)) return a;
        return null;
    }

    private JsonObject messageDetail(Map<String, String> p) {
        for (JsonObject m : list(messages)) if (str(m, "id").equals(p.get("hid"))) return ok(obj("content", str(m, "content")));
        return fail(999, "消息不存在");
    }

    // ---- measures

    private JsonObject addMeasure(Map<String, String> p) {
        if (empty(p.get("uid")) || empty(p.get("type"))) return fail(999, "参数不完整");
        JsonObject m = obj("id", newId(), "uid", p.get("uid"), "type", p.get("type"), "content", nz(p.get("content")),
                "equipdata", nz(p.get("equipdata")), "created_at", String.valueOf(seconds(p.get("time"))), "name", "",
                "results", new JsonArray());
        measures.add(m);
        // a field measure's equipdata (its configuration rows) makes it a piece of equipment
        if ("xcjc".equals(p.get("type")) && nz(p.get("equipdata")).startsWith("[{")) {
            JsonArray params = new JsonArray();
            for (JsonStreamParser it = new JsonStreamParser(nz(p.get("content"))); it.hasNext(); ) params.add(it.next());
            equipment.add(obj("id", newId(), "mid", str(m, "id"), "user_id", p.get("uid"), "workshop_id", "0", "template_id", "",
                    "definition", "", "preview", "", "equipinfo", obj("first", params, "second", new JsonArray()).toString(),
                    "alarm", "{\"first\":[],\"second\":[]}", "confinfo", p.get("equipdata"), "created_at", dateTime(System.currentTimeMillis() / 1000)));
        }
        return ok(obj("measure_id", str(m, "id")));
    }

    private JsonObject addResult(Map<String, String> p) {
        JsonObject m = measure(p.get("mid"));
        if (m == null) return fail(999, "测量不存在");
        String msec = p.get("msec");
        JsonObject r = obj("mid", str(m, "id"), "created_at", empty(msec) ? str(m, "created_at") : String.valueOf(Long.parseLong(msec) / 1000));
        for (String k : new String[]{"speed", "acceleration", "envelope", "shift", "bearing"}) r.addProperty(k, nz(p.get(k)));
        m.getAsJsonArray("results").add(r);
        if (!empty(p.get("name"))) m.addProperty("name", p.get("name"));
        for (JsonObject e : equipment) {
            if (str(e, "mid").equals(str(m, "id")) && str(e, "template_id").isEmpty() && nz(p.get("speed")).startsWith("{")) {
                JsonObject t = find(list(templates.getAsJsonArray("templates")), str(new JsonParser().parse(p.get("speed")).getAsJsonObject(), "mouldId"));
                e.addProperty("template_id", t == null ? "" : str(t, "id"));
                e.addProperty("definition", empty(p.get("name")) && t != null ? str(t, "template_name") : nz(p.get("name")));
                e.addProperty("preview", t == null ? "" : str(t, "preview"));
            }
        }
        return ok(null);
    }

    private JsonObject measureList(Map<String, String> p) {
        String minId = p.get("min_id");
        JsonArray data = new JsonArray();
        for (int i = measures.size() - 1; i >= 0; i--) {
            JsonObject m = measures.get(i);
            if (!str(m, "uid").equals(p.get("uid")) || !str(m, "type").equals(p.get("type"))) continue;
            if (!empty(minId) && Integer.parseInt(str(m, "id")) >= Integer.parseInt(minId)) continue;
            if ("czb".equals(p.get("type"))) data.add(obj("mid", str(m, "id"), "data", m.get("results")));
            else data.add(obj("id", str(m, "id"), "created_at", str(m, "created_at"), "name", str(m, "name"), "conclusion_id", "0"));
        }
        return ok(data);
    }

    private JsonObject getMeasure(Map<String, String> p) {
        JsonObject m = measure(p.get("mid"));
        if (m == null || !str(m, "uid").equals(p.get("uid"))) return fail(999, "测量不存在");
        return ok(obj("data", m.get("results"), "configuration", obj("configuration", str(m, "content"))));
    }

    private JsonObject deleteMeasures(Map<String, String> p) {
        List<String> ids = Arrays.asList(nz(p.get("mid")).split(","));
        Set<String> deleted = new HashSet<>();
        for (Iterator<JsonObject> it = measures.iterator(); it.hasNext(); ) {
            JsonObject m = it.next();
            if (ids.contains(str(m, "id")) && str(m, "uid").equals(p.get("uid")) && str(m, "type").equals(p.get("type"))) {
                it.remove();
                deleted.add(str(m, "id"));
            }
        }
        for (Iterator<JsonObject> it = remarks.iterator(); it.hasNext(); ) if (deleted.contains(str(it.next(), "mid"))) it.remove();
        return deleted.isEmpty() ? fail(999, "没有可删除的数据") : ok(null);
    }

    /** 3: no such measure; 1: the measure has no results yet; 2: it has results. */
    private JsonObject checkMeasure(Map<String, String> p) {
        JsonObject m = measure(p.get("mid"));
        JsonObject answer = ok(null);
        answer.addProperty("data", m == null ? 3 : m.getAsJsonArray("results").size() == 0 ? 1 : 2);
        return answer;
    }

    private JsonObject measure(String id) {
        for (JsonObject m : measures) if (str(m, "id").equals(id)) return m;
        return null;
    }

    // ---- workshops and equipment

    private JsonObject addWorkshop(Map<String, String> p) {
        String name = p.get("name");
        if (empty(p.get("uid")) || empty(name)) return fail(999, "车间名称不能为空");
        for (JsonObject w : workshops) {
            if (str(w, "uid").equals(p.get("uid")) && str(w, "workshop_name").equals(name)) return fail(505, "车间名称重复");
        }
        workshops.add(obj("id", newId(), "uid", p.get("uid"), "workshop_name", name, "created_at", dateTime(System.currentTimeMillis() / 1000)));
        return ok(null);
    }

    private JsonObject workshopList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = workshops.size() - 1; i >= 0; i--) {
            JsonObject w = workshops.get(i);
            if (!str(w, "uid").equals(p.get("uid"))) continue;
            JsonArray inside = new JsonArray();
            for (JsonObject e : equipment) if (str(e, "workshop_id").equals(str(w, "id"))) inside.add(e);
            JsonObject copy = w.deepCopy();
            copy.add("equipment", inside);
            list.add(copy);
        }
        // equipment in no workshop (new from a field measure, or its workshop deleted) shows as one more group
        JsonArray loose = new JsonArray();
        for (JsonObject e : equipment) if (str(e, "user_id").equals(p.get("uid")) && str(e, "workshop_id").equals("0")) loose.add(e);
        if (loose.size() > 0) list.add(obj("id", "0", "workshop_name", "未分组设备", "created_at", "2000-01-01 00:00:00", "equipment", loose));
        return ok(page(list, p.get("page"), WORKSHOP_PAGE));
    }

    private JsonObject deleteWorkshop(Map<String, String> p) {
        JsonObject w = find(workshops, p.get("wid"));
        if (w == null) return fail(999, "车间不存在");
        workshops.remove(w);
        for (JsonObject e : equipment) if (str(e, "workshop_id").equals(str(w, "id"))) e.addProperty("workshop_id", "0");
        return ok(null);
    }

    private JsonObject equipmentList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : equipment) if (str(e, "user_id").equals(p.get("user_id"))) list.add(e);
        return ok(obj("equipment", page(list, p.get("page"), WORKSHOP_PAGE)));
    }

    private JsonObject deleteEquipment(Map<String, String> p) {
        JsonObject e = find(equipment, p.get("eid"));
        if (e == null) return fail(999, "设备不存在");
        equipment.remove(e);
        return ok(null);
    }

    private JsonObject moveEquipment(Map<String, String> p) {
        JsonObject e = find(equipment, p.get("eid"));
        if (e == null || find(workshops, p.get("wid")) == null) return fail(999, "设备或车间不存在");
        e.addProperty("workshop_id", p.get("wid"));
        return ok(null);
    }

    // ---- templates

    private JsonObject templateKinds() {
        JsonArray data = new JsonArray();
        data.add(obj("equipment", templates.get("equipment"), "industry", templates.get("industry")));
        return ok(data);
    }

    private JsonObject templateList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : list(templates.getAsJsonArray("templates"))) {
            if (!empty(p.get("name")) && !str(t, "template_name").contains(p.get("name"))) continue;
            if (!any(p.get("industry_id")) && !str(t, "industry_id").equals(p.get("industry_id"))) continue;
            if (!any(p.get("equipment_id")) && !str(t, "equipment_id").equals(p.get("equipment_id"))) continue;
            JsonObject copy = t.deepCopy();
            copy.remove("points");
            copy.remove("template_des");
            list.add(copy);
        }
        return ok(obj("templates", page(list, p.get("page"), PAGE)));
    }

    private JsonObject templateDownload(Map<String, String> p) {
        JsonObject t = find(list(templates.getAsJsonArray("templates")), p.get("tid"));
        if (t == null) return fail(999, "模板不存在");
        t.addProperty("download", t.get("download").getAsInt() + 1);
        return ok(null);
    }

    private JsonObject templateDescription(Map<String, String> p) {
        JsonObject t = find(list(templates.getAsJsonArray("templates")), p.get("tid"));
        return t == null ? fail(999, "模板不存在") : ok(obj("template_des", str(t, "template_des")));
    }

    private JsonObject templatePoints(Map<String, String> p) {
        JsonObject t = find(list(templates.getAsJsonArray("templates")), p.get("tid"));
        if (t == null) return fail(999, "模板不存在");
        JsonArray data = new JsonArray();
        data.add(obj("points", t.get("points").toString()));
        return ok(data);
    }

    // ---- helpers

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = obj("code", 0, "msg", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** A JSON object from name/value pairs (String, Number, Boolean, JsonElement; null is ""). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (str(o, "id").equals(id)) return o;
        return null;
    }

    /** Page n (from 1) of the list. */
    private static JsonArray page(List<JsonObject> list, String page, int size) {
        int n = empty(page) ? 1 : Math.max(1, Integer.parseInt(page));
        JsonArray out = new JsonArray();
        for (int i = (n - 1) * size; i < Math.min(list.size(), n * size); i++) out.add(list.get(i));
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** An empty or "0" filter means all. */
    private static boolean any(String s) {
        return empty(s) || "0".equals(s);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static long seconds(String time) {
        return empty(time) ? System.currentTimeMillis() / 1000 : Long.parseLong(time.trim());
    }

    private static String dateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static void log(String line) {
        System.out.println("[BackendServer] " + line);
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (empty(s)) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static Map<String, byte[]> multipart(byte[] body, String type) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(body, mark, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            parts.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** data/ beside this file: from the project root (Maven's working directory) or from the class location. */
    private static File dataDir() {
        File dir = new File("stubs/hosts/hosts/data");
        if (dir.isDirectory()) return dir;
        try {
            File classes = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes.getParentFile().getParentFile(), "stubs/hosts/hosts/data");
        } catch (Exception e) {
            return dir;
        }
    }

    private static JsonElement read(File dir, String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }
}
