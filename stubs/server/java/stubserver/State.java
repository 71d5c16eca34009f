/*
 * Backend stand-in for the retail field app (not part of the app): the in-memory state of the
 * stub server. It starts from the seed (users, countries, menus, stores, products, surveys, news,
 * notifications, e-learning, attendance types, ...) and records what the app sends: sessions,
 * check-ins, answers, uploads, attendance requests, meetings, visit plans and tracking points.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class State {

    /** A seeded user: the seed object plus the password hash and per-user state. */
    public static final class User {
        public final JsonObject j;
        String pwHash;
        final Set<String> readNotifications = new HashSet<>();
        final Set<String> deletedNotifications = new HashSet<>();
        final List<String> devices = new ArrayList<>();
        JsonObject permissions = new JsonObject();

        User(JsonObject j) {
            this.j = j;
            pwHash = StubServer.sha256Hex(str(j, "password"));
        }

        public String id() { return str(j, "id"); }
        public String email() { return str(j, "email"); }
        public String name() { return str(j, "fullname"); }
        public String level() { return str(j, "user_level"); }
        public String country() { return str(j, "country"); }
        public boolean mustChangePassword() { return j.has("must_change_password") && j.get("must_change_password").getAsBoolean(); }

        public List<String> storeIds() {
            List<String> out = new ArrayList<>();
            if (j.has("stores")) for (JsonElement e : j.getAsJsonArray("stores")) out.add(e.getAsString());
            return out;
        }
    }

    /** An uploaded file, served back at /files/{id}/{name}. */
    public static final class Upload {
        public final String id, name, contentType, field;
        public final byte[] bytes;
        public final JsonObject meta;

        Upload(String id, String name, String contentType, String field, byte[] bytes, JsonObject meta) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.field = field;
            this.bytes = bytes;
            this.meta = meta;
        }
    }

    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    /** Check-ins (visits): record_id, user_id, storelocationid, checkin/checkout times, ... */
    final List<JsonObject> visits = new ArrayList<>();
    /** Survey runs (one per TaskDetail/PostAnswer chain): real_task_id, answers by question, ... */
    final Map<String, JsonObject> runs = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final List<JsonObject> attendance = new ArrayList<>();
    final List<JsonObject> meetings = new ArrayList<>();
    final List<JsonObject> plans = new ArrayList<>();
    final List<JsonObject> tracking = new ArrayList<>();
    final List<JsonObject> notFound = new ArrayList<>();
    final List<JsonObject> supportTickets = new ArrayList<>();
    final List<JsonObject> randomChecks = new ArrayList<>();
    final List<JsonObject> smsCodes = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final Map<String, JsonObject> elearning = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);
    private final SecureRandom random = new SecureRandom();
    final String encryptKey;

    State(JsonObject seed) {
        this.seed = seed.deepCopy();
        for (JsonObject u : list("users")) users.put(str(u, "id"), new User(u));
        orders.addAll(list("orders"));
        // Seeded finished runs (e.g. open tickets); undated ones are finished at server start
        for (JsonObject x : list("runs")) {
            JsonObject run = x.deepCopy();
            if (str(run, "finished_at").isEmpty()) run.addProperty("finished_at", now());
            if (str(run, "created_at").isEmpty()) run.addProperty("created_at", str(run, "finished_at"));
            runs.put(str(run, "real_task_id"), run);
        }
        for (JsonObject a : list("attendance")) attendance.add(a.deepCopy());
        String k = str(settings(), "encrypt_key");
        encryptKey = k.isEmpty() ? token(12) : k;
    }

    /** Seed from system property stubserver.seed, then stubs/server/seed.json, then the classpath. */
    static JsonObject loadSeed() {
        try {
            String prop = System.getProperty("stubserver.seed");
            if (prop != null && !prop.isEmpty()) return read(Paths.get(prop));
            Path local = Paths.get("stubs", "server", "seed.json");
            if (Files.exists(local)) return read(local);
            InputStream in = State.class.getClassLoader().getResourceAsStream("stubserver/seed.json");
            if (in == null) throw new IllegalStateException("seed.json not found (stubserver.seed, stubs/server/seed.json, classpath stubserver/seed.json)");
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read seed", e);
        }
    }

    private static JsonObject read(Path p) throws java.io.IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- read-only views for tests

    /** The key the app gets from /api/App/AppSetting and uses for Base64Encoder. */
    public synchronized String encryptKey() { return encryptKey; }

    /** Copies of the recorded check-ins (visits), survey runs (with answers), time-off requests, meetings. */
    public synchronized JsonArray visits() { return copy(visits); }
    public synchronized JsonArray runs() { return copy(new ArrayList<>(runs.values())); }
    public synchronized JsonArray attendanceRequests() { return copy(attendance); }
    public synchronized JsonArray meetings() { return copy(meetings); }
    public synchronized JsonArray supportRequests() { return copy(supportTickets); }
    /** Random checks submitted (SaveMobileChecking): image_url, comment, response_time, notification_id, param. */
    public synchronized JsonArray randomChecks() { return copy(randomChecks); }

    /** The last SMS verification code "sent" (SendVerificationCode), or null. */
    public synchronized String lastSmsCode() {
        return smsCodes.isEmpty() ? null : str(smsCodes.get(smsCodes.size() - 1), "code");
    }

    /** Names of the uploaded files, as "id/name". */
    public synchronized List<String> uploadKeys() { return new ArrayList<>(uploads.keySet()); }

    /** The permission states the user's app reported (UpdateUserPermission), by name. */
    public synchronized JsonObject permissionsOf(String userId) {
        User u = users.get(userId);
        return u == null ? new JsonObject() : u.permissions.deepCopy();
    }

    private static JsonArray copy(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o.deepCopy());
        return a;
    }

    // ---------------------------------------------------------------- seed access

    JsonObject settings() {
        return seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
    }

    /** The live objects of a seed array ("stores", "surveys", ...). */
    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key) && seed.get(key).isJsonArray())
            for (JsonElement e : seed.getAsJsonArray(key)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String key, String idField, String id) {
        for (JsonObject o : list(key)) if (str(o, idField).equals(id)) return o;
        return null;
    }

    JsonObject store(String id) { return find("stores", "storelocationid", id); }
    JsonObject survey(String id) { return find("surveys", "surveyid", id); }
    JsonObject country(String name) { return find("countries", "name", name); }

    /** Stores the user may see: assigned stores plus stores the user created. */
    List<JsonObject> storesOf(User u) {
        List<JsonObject> out = new ArrayList<>();
        List<String> ids = u.storeIds();
        for (JsonObject s : list("stores"))
            if (ids.contains(str(s, "storelocationid")) || str(s, "created_by").equals(u.id())) out.add(s);
        return out;
    }

    /** Surveys assigned to the user (empty "users"/"stores" lists mean everyone/everywhere). */
    List<JsonObject> surveysOf(User u, String storeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : list("surveys")) {
            if (!inList(s, "users", u.id())) continue;
            if (storeId != null && !storeId.isEmpty() && !storeId.equals("0") && !inList(s, "stores", storeId)) continue;
            // without a store: a survey limited to stores is assigned only to users of one of them
            if ((storeId == null || storeId.isEmpty() || storeId.equals("0")) && !anyInList(s, "stores", u.storeIds())) continue;
            out.add(s);
        }
        return out;
    }

    static boolean anyInList(JsonObject o, String key, List<String> values) {
        if (!o.has(key) || !o.get(key).isJsonArray() || o.getAsJsonArray(key).size() == 0) return true;
        for (String v : values) if (inList(o, key, v)) return true;
        return false;
    }

    static boolean inList(JsonObject o, String key, String value) {
        if (!o.has(key) || !o.get(key).isJsonArray() || o.getAsJsonArray(key).size() == 0) return true;
        for (JsonElement e : o.getAsJsonArray(key)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    JsonObject addStore(JsonObject store) {
        if (!seed.has("stores")) seed.add("stores", new JsonArray());
        seed.getAsJsonArray("stores").add(store);
        return store;
    }

    // ---------------------------------------------------------------- users and sessions

    User userByLogin(String login) {
        for (User u : users.values())
            if (u.email().equalsIgnoreCase(login.trim()) || u.id().equals(login.trim())) return u;
        return null;
    }

    /**
     * Checks a password as the app sends it: Base64Encoder(SHA-256 hex, encrypt_key), or the bare
     * SHA-256 hex when the app had no key yet.
     */
    boolean passwordMatches(User u, String sent) {
        if (sent == null || sent.isEmpty()) return false;
        if (sent.equalsIgnoreCase(u.pwHash)) return true;
        String dec = StubServer.decode(sent, encryptKey);
        return dec != null && dec.equalsIgnoreCase(u.pwHash);
    }

    /** Decodes an encoded SHA-256 password hash sent by the app (null if it is not one). */
    String decodeHash(String sent) {
        if (sent == null) return null;
        if (sent.matches("[0-9a-fA-F]{64}")) return sent.toLowerCase(Locale.ROOT);
        String dec = StubServer.decode(sent, encryptKey);
        return dec != null && dec.matches("[0-9a-fA-F]{64}") ? dec.toLowerCase(Locale.ROOT) : null;
    }

    String openSession(User u) {
        String key = token(16);
        sessions.put(key, u.id());
        return key;
    }

    User resolveUser(String accessKey, String authorization, String panelistId) {
        String id = sessions.get(accessKey);
        if (id == null && authorization != null) {
            String a = authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
            id = sessions.get(a.trim());
        }
        if (id == null && panelistId != null && sessions.containsValue(panelistId)) id = panelistId;
        return id == null ? null : users.get(id);
    }

    /** Forced update: the app sends version=79; below min_app_version the server answers 1003. */
    JsonObject versionGate(StubServer.Req r) {
        int min = settings().has("min_app_version") ? settings().get("min_app_version").getAsInt() : 0;
        if (r.has("version") && r.i("version", Integer.MAX_VALUE) < min) {
            JsonObject o = StubServer.err(0, "A new version of the app is required. Please update to continue.");
            o.addProperty("error_code", "1003");
            return o;
        }
        return null;
    }

    // ---------------------------------------------------------------- records

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The user's visit without checkout, or null. */
    JsonObject openVisit(User u) {
        for (int i = visits.size() - 1; i >= 0; i--) {
            JsonObject v = visits.get(i);
            if (str(v, "user_id").equals(u.id()) && str(v, "checkout_time").equals("0")) return v;
        }
        return null;
    }

    JsonObject visit(String recordId) {
        for (JsonObject v : visits) if (str(v, "record_id").equals(recordId)) return v;
        return null;
    }

    Upload saveUpload(String field, String name, String contentType, byte[] data, JsonObject meta) {
        String id = nextId();
        String safe = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        Upload u = new Upload(id, safe, contentType, field, data, meta);
        uploads.put(id + "/" + safe, u);
        return u;
    }

    Upload upload(String key) {
        return uploads.get(key);
    }

    // ---------------------------------------------------------------- small helpers

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String fmt(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    static long parseTime(String s) {
        if (s == null || s.isEmpty()) return 0;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(p, Locale.US).parse(s.trim()).getTime();
                } catch (Exception ignored) {
                }
            }
            return 0;
        }
    }

    /** Distance in meters between two lat/long points (haversine). */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static double dbl(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
