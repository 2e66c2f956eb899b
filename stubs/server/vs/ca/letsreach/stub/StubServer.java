// Part of the stand-in for the app's REST backend, which can't be reached from here.
package vs.ca.letsreach.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * In-memory server answering under the app's own paths. State is seeded from stubs/seed.json
 * (or the file named by the system property "stub.seed"); each area class adds its routes.
 */
public class StubServer {

    public interface Handler {
        JsonElement handle(Request request) throws Exception;
    }

    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH);
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    public static class Part {
        public String name, fileName, contentType;
        public byte[] bytes;
        public String text() { return new String(bytes, StandardCharsets.UTF_8); }
    }

    public static class Request {
        public String method, path;
        public Map<String, String> query = new LinkedHashMap<>();
        public JsonElement json;
        public List<Part> parts = new ArrayList<>();

        /** A value from the JSON body (or the query): numbers and strings alike as text; null if absent. */
        public String str(String key) {
            if (json != null && json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(key);
                if (e != null && !e.isJsonNull()) return e.getAsString();
            }
            return query.get(key);
        }

        public Part part(String name) {
            for (Part p : parts) if (name.equals(p.name)) return p;
            return null;
        }

        /** The parts that carry a file, under whatever part name. */
        public List<Part> files() {
            List<Part> list = new ArrayList<>();
            for (Part p : parts) if (p.fileName != null) list.add(p);
            return list;
        }
    }

    public static class Org { public int id; public String name, awsPoolId, awsBucket, awsRegion; }
    public static class Group { public int id, orgId; public String name; }
    public static class User {
        public String mobile, password, name, otp;
        public List<Role> roles = new ArrayList<>();
    }
    public static class Role {
        public int id, orgId;
        public boolean management;
        public Set<Integer> groupIds = new LinkedHashSet<>();
        public String voiceDuration, feedbackDuration, showFeedbackMenu;
        public User user;
    }
    public static class StoredFile { public int id; public String name, url; public byte[] bytes; }
    /** One item sent by management: type SMS, VOICE, IMAGE, PDF, EVENT or NOTICEBOARD. */
    public static class Item {
        public int id, orgId, senderId, headerId;
        public String type, content, description = "";
        public boolean wholeOrg;
        public Set<Integer> groupIds = new LinkedHashSet<>();
        public LocalDateTime sent = LocalDateTime.now();
        public JsonObject info = new JsonObject();
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    public final JsonObject country, support;
    public int latestVersion, minimumVersion;
    public final List<Org> orgs = new CopyOnWriteArrayList<>();
    public final List<Group> groups = new CopyOnWriteArrayList<>();
    public final List<User> users = new CopyOnWriteArrayList<>();
    public final List<Item> items = new CopyOnWriteArrayList<>();
    public final Map<Integer, StoredFile> files = new ConcurrentHashMap<>();
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final List<FeedbackApi.Feedback> feedbacks = new CopyOnWriteArrayList<>();
    private final Set<String> reads = ConcurrentHashMap.newKeySet();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        String seedPath = System.getProperty("stub.seed", "stubs/seed.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        country = seed.getAsJsonObject("country");
        support = seed.getAsJsonObject("support");
        latestVersion = seed.getAsJsonObject("appVersion").get("latest").getAsInt();
        minimumVersion = seed.getAsJsonObject("appVersion").get("minimum").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("organisations")) {
            JsonObject o = e.getAsJsonObject();
            Org org = new Org();
            org.id = o.get("id").getAsInt();
            org.name = o.get("name").getAsString();
            org.awsPoolId = o.get("aws_cognitopoolid").getAsString();
            org.awsBucket = o.get("aws_bucket").getAsString();
            org.awsRegion = o.get("aws_region").getAsString();
            orgs.add(org);
            for (JsonElement ge : o.getAsJsonArray("groups")) {
                Group g = new Group();
                g.id = ge.getAsJsonObject().get("id").getAsInt();
                g.name = ge.getAsJsonObject().get("name").getAsString();
                g.orgId = org.id;
                groups.add(g);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User();
            user.mobile = u.get("mobile").getAsString();
            user.password = u.get("password").getAsString();
            user.name = u.get("name").getAsString();
            for (JsonElement re : u.getAsJsonArray("roles")) {
                JsonObject r = re.getAsJsonObject();
                Role role = new Role();
                role.id = r.get("id").getAsInt();
                role.orgId = r.get("organisation").getAsInt();
                role.management = r.get("role").getAsString().equals("management");
                if (r.has("groups")) for (JsonElement g : r.getAsJsonArray("groups")) role.groupIds.add(g.getAsInt());
                role.voiceDuration = r.get("voice_recording_duration").getAsString();
                role.feedbackDuration = r.get("feedback_voice_duration").getAsString();
                role.showFeedbackMenu = r.get("show_feedback_menu").getAsString();
                role.user = user;
                user.roles.add(role);
            }
            users.add(user);
        }
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.country.addProperty("BaseURL", server.baseUrl());
        // One line per area.
        AccountApi.register(server);
        MessageApi.register(server);
        SurveyApi.register(server);
        FeedbackApi.register(server);
        ScheduleApi.register(server);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + server.baseUrl());
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public void route(String path, Handler handler) { routes.put(path, handler); }

    public int nextId() { return ids.incrementAndGet(); }

    // ---- shared state ----

    public Org org(int id) {
        for (Org o : orgs) if (o.id == id) return o;
        return null;
    }

    public List<Group> groupsOf(int orgId) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups) if (g.orgId == orgId) list.add(g);
        return list;
    }

    public User user(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** The member or management row with this id (the app's IdMember / ManagementID / UserID). */
    public Role role(String id) {
        for (User u : users) for (Role r : u.roles) if (String.valueOf(r.id).equals(id)) return r;
        return null;
    }

    /** The management row with this id in this organisation, or null. */
    public Role manager(String id, String orgId) {
        Role r = role(id);
        return r != null && r.management && String.valueOf(r.orgId).equals(orgId) ? r : null;
    }

    /** Parses "4~9" into group ids of the organisation; null if empty or any id is not one of its groups. */
    public Set<Integer> groupTargets(String code, int orgId) {
        if (code == null || code.isEmpty()) return null;
        Set<Integer> set = new LinkedHashSet<>();
        for (String s : code.split("~")) {
            if (s.isEmpty()) continue;
            Group g = null;
            for (Group x : groupsOf(orgId)) if (String.valueOf(x.id).equals(s.trim())) g = x;
            if (g == null) return null;
            set.add(g.id);
        }
        return set.isEmpty() ? null : set;
    }

    public StoredFile storeFile(String name, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.id = nextId();
        f.name = name;
        f.bytes = bytes;
        f.url = baseUrl() + "files/" + f.id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        files.put(f.id, f);
        return f;
    }

    public Item addItem(String type, Role sender, boolean wholeOrg, Set<Integer> groupIds, String content, String description) {
        Item it = new Item();
        it.id = nextId();
        it.headerId = it.id;
        it.type = type;
        it.orgId = sender.orgId;
        it.senderId = sender.id;
        it.wholeOrg = wholeOrg;
        if (groupIds != null) it.groupIds.addAll(groupIds);
        it.content = content == null ? "" : content;
        it.description = description == null ? "" : description;
        items.add(it);
        return it;
    }

    /** Management sees its organisation's items; a member those sent to the whole organisation or to one of its groups. */
    public boolean visible(Item it, Role r) {
        if (r == null || it.orgId != r.orgId) return false;
        if (r.management || it.wholeOrg) return true;
        for (int g : it.groupIds) if (r.groupIds.contains(g)) return true;
        return false;
    }

    public boolean isRead(int roleId, int itemId) { return reads.contains(roleId + ":" + itemId); }

    public void markRead(int roleId, int itemId) { reads.add(roleId + ":" + itemId); }

    public static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    public static JsonArray array(JsonElement... elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) a.add(e);
        return a;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring(1);
        System.out.println("[stub] " + method + " /" + path + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : ""));
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("api/")) {
                Handler h = routes.get(path);
                if (h == null) {
                    System.out.println("[stub] no handler for /" + path);
                    send(ex, 404, "application/json", obj("Message", "No resource matches /" + path).toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonElement reply = h.handle(parse(ex, method, path, body));
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("PUT")) {
                objects.put(path, body);
                ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
            } else {
                byte[] data = null;
                String name = path;
                String[] segs = path.split("/");
                if (segs.length >= 2 && segs[0].equals("files") && segs[1].matches("\\d+") && files.containsKey(Integer.parseInt(segs[1]))) {
                    StoredFile f = files.get(Integer.parseInt(segs[1]));
                    data = f.bytes;
                    name = f.name;
                } else if (objects.containsKey(path)) {
                    data = objects.get(path);
                }
                if (data == null) {
                    System.out.println("[stub] nothing stored at /" + path);
                    send(ex, 404, "application/json", obj("Message", "Nothing stored at /" + path).toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(name), method.equals("HEAD") ? null : data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "application/json", obj("Message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Request parse(HttpExchange ex, String method, String path, byte[] body) {
        Request r = new Request();
        r.method = method;
        r.path = path;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            r.query.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            r.parts = multipart(body, type);
            Part info = r.part("Info");
            if (info != null) r.json = JsonParser.parseString(info.text());
        } else if (body.length > 0) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** Splits a multipart body on its boundary; each part keeps its name, file name, type and bytes. */
    static List<Part> multipart(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary line
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (headerEnd < 0 || next < 0) break;
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-type:")) part.contentType = line.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    part.name = param(line, "name");
                    part.fileName = param(line, "filename");
                }
            }
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, next);
            parts.add(part);
            pos = next + 2;
        }
        return parts;
    }

    private static String param(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data == null || data.length == 0 ? -1 : data.length);
        if (data != null && data.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
        ex.close();
    }
}
