// Stand-in for the app's backend: a small working HTTP server (JDK com.sun.net.httpserver + Gson) serving the
// paths of the app's Retrofit interfaces (com.belriro.app.network.service.I*Service, see /work/tools/api-paths.md),
// the OAuth2 token endpoint, the stream heartbeat, the player log, and the small web pages the app opens.
// Catalogue, accounts and settings come from the data file backend/data.json on the class path; per-user state
// (playlists, follows, favourites, last played, downloads, devices, profile edits) lives in memory.
// Subscription and billing answer unpaid; only test code may mark an account paid (setPaid).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {

    /** The API prefix the app's URLs carry; any "/v3.0/<name>" prefix is accepted and stripped. */
    public static final String API_PREFIX = "/v3.0/wmsa";
    private static final Pattern PREFIX = Pattern.compile("^/v3\\.0/[^/]+");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] ART_KEYS = {"16_9", "fullscreen_portrait", "placeholder", "banner", "thumbnail", "cover", "face"};

    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();

    private final Map<Long, JsonObject> contents = new LinkedHashMap<>();
    private final Map<Long, JsonObject> peoples = new LinkedHashMap<>();
    private final Map<Long, JsonObject> editos = new LinkedHashMap<>();
    private final Map<Long, JsonObject> collections = new LinkedHashMap<>();
    private final Map<Long, JsonObject> modules = new LinkedHashMap<>();
    private final List<JsonObject> happenings = new ArrayList<>();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();

    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, Beat> beats = new HashMap<>();
    private final Map<String, String[]> mailTokens = new HashMap<>(); // token -> {type, user id}
    private final List<JsonObject> playerLogPosts = new ArrayList<>();
    private final List<JsonObject> mails = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private long nextId = 5000;

    // ------------------------------------------------------------------------------------------------ state types

    private static final class Account {
        JsonObject profile;
        String password, uniqId, streamKey;
        boolean paid;
        long subscriptionId;
        String subscriptionStatus = "UNPAID";
        final List<UserPlaylist> playlists = new ArrayList<>();
        final Map<Long, Tracking> trackings = new LinkedHashMap<>();
        final List<JsonObject> watched = new ArrayList<>();
        final Map<String, JsonObject> downloads = new LinkedHashMap<>();
        final Set<String> devices = new LinkedHashSet<>();

        long id() { return profile.get("user_id").getAsLong(); }
        String email() { return profile.get("email").getAsString(); }
    }

    private static final class UserPlaylist {
        long id;
        String title;
        final List<Object[]> entries = new ArrayList<>(); // {Long contentId, BigDecimal order}
    }

    private static final class Tracking {
        final long id; final String type; final long ref;
        Tracking(long id, String type, long ref) { this.id = id; this.type = type; this.ref = ref; }
    }

    private static final class Session {
        Account account; String access, refresh, scope; long expiresAt;
    }

    private static final class Beat {
        final String id; final Account account; long last;
        Beat(String id, Account account) { this.id = id; this.account = account; }
    }

    private static final class Req {
        String method, path; Map<String, String> query; byte[] body; HttpExchange ex; Session session;
        String q(String k) { return query.get(k); }
    }

    private static final class Resp {
        final int status; final String type; final byte[] body;
        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** An answer other than 2xx; the body is the API's error JSON. */
    private static final class ApiException extends RuntimeException {
        final int status; final int code;
        ApiException(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    private interface Handler { JsonElement handle(Req r, String[] p); }

    private static final class Route {
        final String method; final Pattern pattern; final boolean auth; final Handler handler;
        Route(String method, String regex, boolean auth, Handler handler) {
            this.method = method; this.pattern = Pattern.compile(regex); this.auth = auth; this.handler = handler;
        }
    }

    // ------------------------------------------------------------------------------------------------ life cycle

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + API_PREFIX;
        InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
        if (in == null) throw new IOException("backend/data.json not on the class path");
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
        data = JsonParser.parseString(text).getAsJsonObject();
        load();
        defineRoutes();
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts the server on the loopback interface; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e.getMessage(), e);
        }
    }

    /** Base URL of the API, e.g. http://127.0.0.1:8080/v3.0/wmsa; the token endpoint is baseUrl() + "/oauth2/token". */
    public String baseUrl() { return base; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    // ------------------------------------------------------------------------------------------------ test accessors

    /** Every player-log POST received: {received_at, key, user_id, actions}. */
    public synchronized List<JsonObject> playerLogPosts() { return new ArrayList<>(playerLogPosts); }

    /** Every mail the server "sent" (new password, e-mail validation): {to, type, link}. */
    public synchronized List<JsonObject> mailsSent() { return new ArrayList<>(mails); }

    /** "VERB /path?query" of every request received, oldest first. */
    public synchronized List<String> requests() { return new ArrayList<>(requestLog); }

    /** For test code only: marks an account as a paying subscriber (or back to unpaid). */
    public synchronized void setPaid(String email, boolean paid) {
        Account a = byEmail(email);
        if (a == null) throw new IllegalArgumentException("no account " + email);
        a.paid = paid;
        a.subscriptionStatus = paid ? "ACTIVE" : "UNPAID";
        if (paid && a.subscriptionId == 0) a.subscriptionId = ++nextId;
    }

    /** For test code only: ends every stream session, as when the devices that held them have stopped. */
    public synchronized void endStreams() {
        beats.clear();
    }

    /** For test code only: makes every access token expired, so the next API call answers 401. */
    public synchronized void expireTokens() {
        for (Session s : accessTokens.values()) s.expiresAt = 0;
    }

    /** A snapshot of one account's state as JSON (profile, playlists, trackings, watched, downloads, devices). */
    public synchronized JsonObject userState(String email) {
        Account a = byEmail(email);
        if (a == null) return null;
        JsonObject o = new JsonObject();
        o.add("profile", profile(a));
        o.add("playlists", userPlaylists(a, null, -1));
        JsonArray t = new JsonArray();
        for (Tracking k : a.trackings.values()) {
            JsonObject x = new JsonObject();
            x.addProperty("tracking_id", k.id); x.addProperty("ref_type", k.type); x.addProperty("ref_id", k.ref);
            t.add(x);
        }
        o.add("trackings", t);
        o.add("watched", GSON.toJsonTree(a.watched));
        o.add("downloads", GSON.toJsonTree(a.downloads.values()));
        o.add("devices", GSON.toJsonTree(a.devices));
        o.addProperty("password", a.password);
        return o;
    }

    // ------------------------------------------------------------------------------------------------ data loading

    private void load() {
        index(data.getAsJsonArray("contents"), "content_id", contents);
        index(data.getAsJsonArray("peoples"), "people_id", peoples);
        index(data.getAsJsonArray("playlists_edito"), "playlist_edito_id", editos);
        index(data.getAsJsonArray("collections"), "collection_id", collections);
        index(data.getAsJsonArray("modules"), "module_id", modules);
        for (JsonElement e : data.getAsJsonArray("happenings")) happenings.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject src = e.getAsJsonObject();
            Account a = new Account();
            a.profile = pub(src);
            a.profile.addProperty("birth_at", str(src, "birth_at") + "T00:00:00Z"); // answered as a timestamp, as the app parses it
            a.password = str(src, "_password");
            a.uniqId = str(src, "_uniq_id");
            a.streamKey = newToken(12);
            accounts.put(a.id(), a);
            for (JsonElement p : arr(src, "_playlists")) {
                UserPlaylist up = new UserPlaylist();
                up.id = ++nextId;
                up.title = str(p.getAsJsonObject(), "title");
                for (JsonElement c : arr(p.getAsJsonObject(), "contents")) addEntry(up, c.getAsLong());
                a.playlists.add(up);
            }
            for (JsonElement p : arr(src, "_follows")) track(a, "people", p.getAsLong());
            for (JsonElement p : arr(src, "_favourites")) track(a, "content", p.getAsLong());
            for (JsonElement p : arr(src, "_watched")) {
                JsonObject w = new JsonObject();
                w.addProperty("content_id", p.getAsLong());
                w.addProperty("context_type", "content");
                w.addProperty("resume", 0);
                a.watched.add(w);
            }
        }
    }

    private static void index(JsonArray list, String key, Map<Long, JsonObject> into) {
        for (JsonElement e : list) into.put(e.getAsJsonObject().get(key).getAsLong(), e.getAsJsonObject());
    }

    // ------------------------------------------------------------------------------------------------ HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = PREFIX.matcher(ex.getRequestURI().getRawPath()).replaceFirst("");
            if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
            r.query = parseForm(ex.getRequestURI().getRawQuery());
            r.body = readAll(ex.getRequestBody());
            synchronized (this) {
                String raw = ex.getRequestURI().getRawQuery();
                requestLog.add(r.method + " " + r.path + (raw == null ? "" : "?" + raw));
                resp = dispatch(r);
            }
            // A content's stations take longer to work out than the content itself: the app asks for both at once, and
            // its page plays from the stations list once the content has come.
            if (r.path.matches("/contents/\\d+/stations")) {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } catch (ApiException e) {
            resp = error(e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            resp = error(500, 500, "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        if (resp.status == 206) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(resp.body); }
        }
        ex.close();
    }

    private Resp dispatch(Req r) {
        String p = r.path;
        if (p.equals("/oauth2/token")) {
            if (!r.method.equals("POST")) throw new ApiException(405, 405, "Method not allowed");
            return token(r);
        }
        if (p.equals("/streams/heartbeat") || p.startsWith("/streams/heartbeat/")) return heartbeat(r);
        if (p.equals("/streams/playerlog")) return playerLog(r);
        if (p.startsWith("/web/")) return page(r, p.substring(p.lastIndexOf('/') + 1)); // pages under the purchase path: by last segment
        if (p.startsWith("/media/")) return media(r, p.substring(7));
        if (p.startsWith("/images/")) return image(p.substring(8));
        if (p.startsWith("/drm/")) throw new ApiException(403, 4030, "No licence: rights refused");
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(p);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            if (route.auth) r.session = bearer(r);
            String[] groups = new String[m.groupCount()];
            for (int i = 0; i < groups.length; i++) groups[i] = m.group(i + 1);
            JsonElement out = route.handler.handle(r, groups);
            return json(200, out == null ? new JsonObject() : out);
        }
        // No Allow header goes with this 405, or with the other 405 answers here, though HTTP
        // requires a 405 answer to list the allowed methods in one.
        if (pathKnown) throw new ApiException(405, 405, "Method not allowed");
        throw new ApiException(404, 404, "Unknown path " + p);
    }

    private static Resp json(int status, JsonElement body) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Resp error(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", status);
        o.addProperty("trad_message", message);
        o.addProperty("internal_code", code);
        o.addProperty("raw_message", message);
        return json(status, o);
    }

    private static Resp text(int status, String type, String body) {
        return new Resp(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                throw new ApiException(400, 400, "Malformed form data");
            }
        }
        return map;
    }

    /** The request body as a JSON object; a form-encoded body is read into one as well. */
    private static JsonObject body(Req r) {
        String s = new String(r.body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) return GSON.toJsonTree(parseForm(s)).getAsJsonObject();
        try {
            JsonElement e = JsonParser.parseString(s);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new ApiException(400, 400, "Body must be a JSON object");
    }

    // ------------------------------------------------------------------------------------------------ JSON helpers

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String k, long dflt) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return dflt;
        try {
            return e.getAsLong();
        } catch (RuntimeException x) {
            throw new ApiException(400, 400, "Field " + k + " must be a number");
        }
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A deep copy without the server's own "_" keys. */
    private static JsonObject pub(JsonObject src) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    private static long id(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new ApiException(400, 400, "Bad id " + s);
        }
    }

    private String newToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------------ paging

    /** Reads the app's "offset-count" range; no range = everything. */
    private static int[] range(Req r) {
        String v = r.q("range");
        if (v == null || v.isEmpty()) return new int[]{0, Integer.MAX_VALUE};
        Matcher m = Pattern.compile("^(\\d+)-(\\d+)$").matcher(v.trim());
        if (!m.matches()) throw new ApiException(400, 400, "Bad range " + v + " (expected offset-count)");
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    /** {key: the page of items, range: {offset, limit, count, start, end, total}}. */
    private static JsonObject page(String key, List<JsonObject> all, Req r) {
        int[] rg = range(r);
        int from = Math.min(rg[0], all.size());
        int to = (int) Math.min((long) from + rg[1], all.size());
        JsonArray items = new JsonArray();
        for (JsonObject o : all.subList(from, to)) items.add(o);
        JsonObject range = new JsonObject();
        long count = rg[1]; // with no range asked, all items in one answer that a full page never matches
        range.addProperty("offset", rg[0]);
        range.addProperty("limit", count);
        range.addProperty("count", count);
        range.addProperty("start", rg[0]);
        range.addProperty("end", to > from ? to - 1 : rg[0]);
        range.addProperty("total", all.size());
        JsonObject o = new JsonObject();
        o.add(key, items);
        o.add("range", range);
        return o;
    }

    // ------------------------------------------------------------------------------------------------ auth

    private Resp token(Req r) {
        String basic = r.ex.getRequestHeaders().getFirst("Authorization");
        String client = null;
        if (basic != null && basic.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                client = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
        }
        int colon = client == null ? -1 : client.indexOf(':');
        // The client's id and secret are checked only for being present on both sides of a colon,
        // whatever their values; a token endpoint under the OAuth2 standard authenticates the
        // client.
        if (colon <= 0 || colon == client.length() - 1) throw new ApiException(401, 4010, "invalid_client");
        Map<String, String> f = parseForm(new String(r.body, StandardCharsets.UTF_8));
        String grant = f.get("grant_type");
        String scope = f.get("scope");
        Account account = null;
        if ("client_credentials".equals(grant)) {
            account = null;
        } else if ("password".equals(grant)) {
            account = byEmail(f.get("username"));
            if (account == null || !account.password.equals(f.get("password")))
                throw new ApiException(400, 4001, "Wrong e-mail address or password");
        } else if ("uniq_id".equals(grant)) {
            for (Account a : accounts.values()) if (a.uniqId != null && a.uniqId.equals(f.get("uniq_id"))) account = a;
            if (account == null) throw new ApiException(400, 4002, "Unknown unique id");
        } else if ("refresh_token".equals(grant)) {
            Session old = refreshTokens.remove(f.get("refresh_token") == null ? "" : f.get("refresh_token"));
            if (old == null) throw new ApiException(400, 4003, "invalid_grant: unknown refresh token");
            accessTokens.remove(old.access);
            account = old.account;
            if (scope == null) scope = old.scope;
        } else {
            // OAuth2 errors come back in the API's own error JSON, with names such as
            // invalid_grant only inside the message text; the standard puts them in an "error"
            // member of the answer.
            throw new ApiException(400, 4004, "unsupported_grant_type " + grant);
        }
        Session s = new Session();
        s.account = account;
        s.scope = scope == null ? "" : scope;
        s.access = newToken(20);
        long life = data.get("token_lifetime_seconds").getAsLong();
        s.expiresAt = System.currentTimeMillis() + life * 1000;
        accessTokens.put(s.access, s);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.access);
        o.addProperty("expires_in", life);
        o.addProperty("token_type", "bearer");
        o.addProperty("scope", s.scope);
        if (account != null) {
            s.refresh = newToken(20);
            refreshTokens.put(s.refresh, s);
            o.addProperty("refresh_token", s.refresh);
        }
        o.addProperty("url", base);
        return json(200, o);
    }

    private Session bearer(Req r) {
        String h = r.ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) throw new ApiException(401, 4011, "Missing bearer token");
        Session s = accessTokens.get(h.substring(7).trim());
        if (s == null) throw new ApiException(401, 4012, "Invalid token");
        if (s.expiresAt < System.currentTimeMillis()) throw new ApiException(401, 4013, "Expired token");
        return s;
    }

    /** The signed-in account; a client-credentials (visitor) token is refused. */
    private static Account me(Req r) {
        if (r.session.account == null) throw new ApiException(403, 4031, "A signed-in user is required");
        return r.session.account;
    }

    private Account byEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) if (a.email().equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    // ------------------------------------------------------------------------------------------------ rendering

    private JsonObject artworks(String kind, long id, boolean sprite) {
        JsonObject o = new JsonObject();
        String dir = base + "/images/" + kind + "-" + id + "/";
        for (String k : ART_KEYS) o.add(k, urls(dir + k + "_[w]x[h].[e]"));
        if (sprite) {
            o.add("sprite", urls(dir + "sprite.png"));
            o.add("sprite_json", urls(dir + "sprite.json"));
        }
        return o;
    }

    private static JsonArray urls(String url) {
        JsonObject u = new JsonObject();
        u.addProperty("url", url);
        JsonArray a = new JsonArray();
        a.add(u);
        return a;
    }

    private long trackingOf(Account a, String type, long ref) {
        if (a == null) return 0;
        for (Tracking t : a.trackings.values()) if (t.type.equals(type) && t.ref == ref) return t.id;
        return 0;
    }

    private JsonObject p13ns(long trackingId, boolean downloadable) {
        JsonObject o = new JsonObject();
        o.addProperty("tracking_id", trackingId);
        o.addProperty("is_downloadable", downloadable);
        return o;
    }

    private List<Long> peopleIds(JsonObject c) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : arr(c, "_people")) ids.add(e.getAsLong());
        return ids;
    }

    private List<JsonObject> children(long id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : contents.values()) if (num(c, "content_parent_id", 0) == id) out.add(c);
        return out;
    }

    /** A content as the app reads it; full = with its streams (the player needs them). */
    private JsonObject content(JsonObject c, Account a, boolean full) {
        JsonObject o = pub(c);
        long id = c.get("content_id").getAsLong();
        String type = str(c, "type");
        o.add("artworks", artworks("content", id, full && !"track".equals(type)));
        JsonArray musicians = new JsonArray(), list = new JsonArray();
        boolean first = true;
        for (long pid : peopleIds(c)) {
            JsonObject p = peoples.get(pid);
            if (p == null) continue;
            JsonObject m = new JsonObject();
            m.addProperty("name", str(p, "name"));
            m.addProperty("face", base + "/images/people-" + pid + "/face_[w]x[h].[e]");
            m.addProperty("is_main", first);
            m.addProperty("people_id", pid);
            m.addProperty("encoded_name", encoded(str(p, "name")));
            musicians.add(m);
            JsonObject pp = people(p, a);
            pp.addProperty("is_main", first);
            list.add(pp);
            first = false;
        }
        JsonObject ps = new JsonObject();
        ps.add("musician", musicians);
        ps.add("peoples", list);
        o.add("peoples", ps);
        o.addProperty("count_child", children(id).size());
        long d = num(c, "duration", 0);
        o.addProperty("duration_formated", d >= 3600 ? String.format("%d:%02d:%02d", d / 3600, d / 60 % 60, d % 60)
                : String.format("%d:%02d", d / 60, d % 60));
        long t = trackingOf(a, "content", id);
        if (t != 0) o.addProperty("tracking_id", t);
        o.add("p13ns", p13ns(t, arr(c, "offlines").size() > 0)); // the subscription is checked when the download is asked for
        if (full) o.add("streams", streams(c, a));
        // the clear preview that visitors play instead of the protected stream
        if (full) o.getAsJsonObject("artworks").add("video", urls(base + "/media/" + id + "/preview.mp4"));
        return o;
    }

    private JsonObject streams(JsonObject c, Account a) {
        long id = c.get("content_id").getAsLong();
        String m = base + "/media/" + id + "/";
        JsonObject s = new JsonObject();
        JsonObject video = new JsonObject(), audio = new JsonObject();
        video.add("1", qualities(m + "video", "1"));
        audio.add("2", qualities(m + "audio", "2"));
        audio.getAsJsonObject("2").addProperty("code_lang", "en");
        s.add("video", video);
        s.add("audio", audio);
        if (!"track".equals(str(c, "type")) && !"live".equals(str(c, "type"))) {
            JsonObject subs = new JsonObject(), en = new JsonObject();
            en.addProperty("subtitle_id", "en");
            en.addProperty("url", m + "subtitles_en.vtt");
            subs.add("en", en);
            s.add("subtitles", subs);
        }
        JsonObject drm = new JsonObject();
        drm.addProperty("custom_data", "content=" + id);
        drm.addProperty("gateway", base + "/drm/licence");
        s.add("drm", drm);
        s.addProperty("custom_data", "content=" + id);
        s.addProperty("gateway", base + "/drm/licence");
        if (a != null) {
            JsonObject hb = new JsonObject();
            hb.addProperty("url", base + "/streams/heartbeat");
            hb.addProperty("interval", data.get("heartbeat_interval_seconds").getAsInt());
            hb.addProperty("data", "stream_key=" + a.streamKey);
            s.add("heartbeat", hb);
        }
        JsonObject log = new JsonObject();
        log.addProperty("url", base + "/streams/playerlog?key=" + (a == null ? "visitor" : a.streamKey));
        log.addProperty("interval_touch", data.get("playerlog_interval_seconds").getAsLong());
        log.add("open", data.getAsJsonObject("playerlog_params").get("open").deepCopy());
        log.add("others", data.getAsJsonObject("playerlog_params").get("others").deepCopy());
        s.add("playerlog", log);
        if ("live".equals(str(c, "type"))) s.addProperty("live_ttl", 300);
        return s;
    }

    private static JsonObject qualities(String prefix, String streamId) {
        JsonObject q = new JsonObject();
        q.addProperty("low", prefix + "_low.mp4");
        q.addProperty("medium", prefix + "_medium.mp4");
        q.addProperty("high", prefix + "_high.mp4");
        q.addProperty("stream_id", streamId);
        return q;
    }

    private static String encoded(String name) {
        return Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    private JsonObject people(JsonObject p, Account a) {
        JsonObject o = pub(p);
        long id = p.get("people_id").getAsLong();
        o.addProperty("title", str(p, "name"));
        o.addProperty("encoded_name", encoded(str(p, "name")));
        o.addProperty("contents_count", contentsOf(id).size());
        o.add("artworks", artworks("people", id, false));
        long t = trackingOf(a, "people", id);
        o.addProperty("tracking_id", t);
        o.add("p13ns", p13ns(t, false));
        return o;
    }

    private JsonObject edito(JsonObject e, Account a, boolean withContents) {
        JsonObject o = pub(e);
        long id = e.get("playlist_edito_id").getAsLong();
        o.addProperty("type", "edito");
        o.addProperty("nb_tracks", arr(e, "_contents").size());
        o.add("artworks", artworks("playlist_edito", id, false));
        o.add("p13ns", p13ns(trackingOf(a, "playlist_edito", id), false));
        if (withContents) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : arr(e, "_contents")) if (contents.containsKey(c.getAsLong())) list.add(content(contents.get(c.getAsLong()), a, false));
            o.add("contents", page("contents", list, emptyReq()));
        }
        return o;
    }

    private static Req emptyReq() {
        Req r = new Req();
        r.query = new HashMap<>();
        return r;
    }

    private JsonObject userPlaylist(UserPlaylist p) {
        JsonObject o = new JsonObject();
        o.addProperty("playlist_id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("nb_tracks", p.entries.size());
        o.addProperty("type", "user");
        o.add("artworks", p.entries.isEmpty() ? artworks("playlist", p.id, false)
                : artworks("content", (Long) p.entries.get(0)[0], false));
        return o;
    }

    private JsonObject collection(JsonObject c) {
        JsonObject o = pub(c);
        o.add("artworks", artworks("collection", c.get("collection_id").getAsLong(), false));
        return o;
    }

    private JsonObject tile(JsonObject module, int index, JsonArray ref, Account a) {
        String kind = ref.get(0).getAsString();
        long id = ref.get(1).getAsLong();
        JsonObject t = new JsonObject();
        t.addProperty("tile_id", module.get("module_id").getAsLong() + "-" + index);
        t.addProperty("target_reference_type", kind);
        String type = str(module, "type");
        t.addProperty("size", "module_carousel".equals(type) ? "1280x720" : "module_grid".equals(type) ? "300x300"
                : "module_two_line".equals(type) ? "400x400" : "module_gridlight".equals(type) ? "300x169" : "400x225");
        JsonObject target;
        String title, description = "";
        if (kind.equals("content") && contents.containsKey(id)) {
            target = content(contents.get(id), a, false);
            title = str(target, "title");
            description = musicianNames(contents.get(id));
        } else if (kind.equals("people") && peoples.containsKey(id)) {
            target = people(peoples.get(id), a);
            title = str(target, "name");
        } else if (kind.equals("playlist_edito") && editos.containsKey(id)) {
            target = edito(editos.get(id), a, false);
            title = str(target, "title");
            description = str(target, "nb_tracks") + " tracks";
        } else if (kind.equals("collection") && collections.containsKey(id)) {
            target = collection(collections.get(id));
            title = str(target, "name");
            description = str(target, "description");
        } else {
            return null;
        }
        t.add(kind, target);
        t.addProperty("title", title);
        t.addProperty("description", description);
        String picture = base + "/images/" + kind + "-" + id + "/16_9_[w]x[h].[e]";
        t.addProperty("picture", picture);
        JsonObject art = new JsonObject();
        art.addProperty("url", picture);
        t.add("artwork", art);
        return t;
    }

    private String musicianNames(JsonObject c) {
        StringBuilder sb = new StringBuilder();
        for (long pid : peopleIds(c)) if (peoples.containsKey(pid)) sb.append(sb.length() > 0 ? ", " : "").append(str(peoples.get(pid), "name"));
        return sb.toString();
    }

    private List<JsonObject> tiles(JsonObject module, Account a) {
        List<JsonObject> out = new ArrayList<>();
        int i = 0;
        for (JsonElement e : arr(module, "_tiles")) {
            JsonObject t = tile(module, i++, e.getAsJsonArray(), a);
            if (t != null) out.add(t);
        }
        return out;
    }

    /** A module with the first page of its tiles; the app asks for the others by range (/modules/{id}/tiles). */
    private JsonObject module(JsonObject m, Account a) {
        JsonObject o = pub(m);
        Req first = emptyReq();
        first.query.put("range", "0-" + data.get("module_tiles_first_page").getAsInt());
        o.add("tiles", page("tiles", tiles(m, a), first));
        return o;
    }

    private JsonObject profile(Account a) {
        JsonObject o = a.profile.deepCopy();
        o.addProperty("type_code", a.paid ? "SUB" : "FREE");
        o.addProperty("can_unsubscribe", a.paid && "ACTIVE".equals(a.subscriptionStatus) ? "true" : "false");
        if (a.paid) {
            String end = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() + 30L * 86400000L));
            o.addProperty("subscription_end_at", end);
            o.addProperty("offline_end_at", end);
        }
        o.add("legals", data.get("legals").deepCopy());
        return o;
    }

    // ------------------------------------------------------------------------------------------------ catalogue queries

    private List<JsonObject> contentsOf(long peopleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : contents.values()) if (!"live".equals(str(c, "type")) && peopleIds(c).contains(peopleId)) out.add(c);
        out.sort(Comparator.comparing((JsonObject c) -> "track".equals(str(c, "type"))));
        return out;
    }

    private List<JsonObject> render(List<JsonObject> src, Account a, boolean full) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : src) out.add(content(c, a, full));
        return out;
    }

    private JsonObject contentOr404(String id) {
        JsonObject c = contents.get(id(id));
        if (c == null) throw new ApiException(404, 4041, "Unknown content " + id);
        return c;
    }

    private JsonObject peopleOr404(String id) {
        JsonObject p = peoples.get(id(id));
        if (p == null) throw new ApiException(404, 4042, "Unknown artist " + id);
        return p;
    }

    private JsonObject editoOr404(String id) {
        JsonObject e = editos.get(id(id));
        if (e == null) throw new ApiException(404, 4043, "Unknown playlist " + id);
        return e;
    }

    /** Other contents of the same kind (tracks with tracks), ranked by shared artists, then genre, then views. */
    private List<JsonObject> similarContents(JsonObject c) {
        long id = c.get("content_id").getAsLong();
        boolean track = "track".equals(str(c, "type"));
        List<Long> ps = peopleIds(c);
        Map<JsonObject, Double> score = new LinkedHashMap<>();
        for (JsonObject o : contents.values()) {
            long oid = o.get("content_id").getAsLong();
            if (oid == id || track != "track".equals(str(o, "type")) || "live".equals(str(o, "type"))) continue;
            if (num(o, "content_parent_id", 0) == id || num(c, "content_parent_id", 0) == oid) continue;
            double s = 0;
            for (long p : peopleIds(o)) if (ps.contains(p)) s += 2;
            if (str(o, "_genre") != null && str(o, "_genre").equals(str(c, "_genre"))) s += 1;
            if (s > 0) score.put(o, s + num(o, "_views", 0) / 100000.0);
        }
        List<JsonObject> out = new ArrayList<>(score.keySet());
        out.sort((x, y) -> Double.compare(score.get(y), score.get(x)));
        return out;
    }

    /** Live stations sharing an artist (or else the genre) with the given artists. */
    private List<JsonObject> stations(List<Long> ps, String genre) {
        List<JsonObject> byPeople = new ArrayList<>(), byGenre = new ArrayList<>();
        for (JsonObject o : contents.values()) {
            if (!"live".equals(str(o, "type"))) continue;
            boolean shared = false;
            for (long p : peopleIds(o)) shared |= ps.contains(p);
            if (shared) byPeople.add(o);
            else if (genre != null && genre.equals(str(o, "_genre"))) byGenre.add(o);
        }
        byPeople.addAll(byGenre);
        return byPeople;
    }

    private static String norm(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    /** 3 = title starts with the query, 2 = a word starts with it, 1 = all query words appear; 0 = no match. */
    private static double match(String query, String title, String extra) {
        String q = norm(query), t = norm(title), x = norm(extra);
        if (q.isEmpty()) return 0;
        if (t.startsWith(q)) return 3;
        if ((" " + t).contains(" " + q)) return 2;
        for (String w : q.split("\\s+")) if (!t.contains(w) && !x.contains(w)) return 0;
        return t.contains(q) ? 1.5 : 1;
    }

    private List<JsonObject[]> searchAll(String query) {
        List<JsonObject[]> hits = new ArrayList<>(); // {kind-marker, source} sorted by score
        final Map<JsonObject, Double> score = new HashMap<>();
        for (JsonObject p : peoples.values()) {
            double s = match(query, str(p, "name"), "");
            if (s > 0) { score.put(p, s + num(p, "_views", 0) / 100000.0); hits.add(new JsonObject[]{kind("people"), p}); }
        }
        for (JsonObject c : contents.values()) {
            double s = match(query, str(c, "title"), musicianNames(c));
            if (s > 0) { score.put(c, s + num(c, "_views", 0) / 100000.0); hits.add(new JsonObject[]{kind("content"), c}); }
        }
        for (JsonObject e : editos.values()) {
            double s = match(query, str(e, "title"), "");
            if (s > 0) { score.put(e, s + num(e, "_views", 0) / 100000.0); hits.add(new JsonObject[]{kind("playlist_edito"), e}); }
        }
        hits.sort((x, y) -> Double.compare(score.get(y[1]), score.get(x[1])));
        for (JsonObject[] h : hits) h[0].addProperty("score", Math.round(score.get(h[1]) * 1000) / 1000.0);
        return hits;
    }

    private static JsonObject kind(String k) {
        JsonObject o = new JsonObject();
        o.addProperty("type", k);
        return o;
    }

    /** Keeps, of the sub-objects a search answer may expand, only those named in expand ("content.artworks,..."). */
    private static JsonObject expand(JsonObject o, String kind, String expand) {
        if (expand == null) return o;
        Set<String> keep = new LinkedHashSet<>();
        for (String e : expand.split(",")) {
            String[] kv = e.trim().split("\\.", 2);
            if (kv.length == 2 && kv[0].equals(kind)) keep.add(kv[1]);
        }
        for (String k : new String[]{"artworks", "p13ns", "peoples", "offlines", "streams"}) if (!keep.contains(k)) o.remove(k);
        return o;
    }

    // ------------------------------------------------------------------------------------------------ per-user state

    private void addEntry(UserPlaylist p, long contentId) {
        BigDecimal max = BigDecimal.ZERO;
        for (Object[] e : p.entries) if (((BigDecimal) e[1]).compareTo(max) > 0) max = (BigDecimal) e[1];
        p.entries.add(new Object[]{contentId, max.add(BigDecimal.ONE)});
    }

    private boolean inPlaylist(UserPlaylist p, long contentId) {
        for (Object[] e : p.entries) if ((Long) e[0] == contentId) return true;
        return false;
    }

    private UserPlaylist playlistOr404(Account a, String id) {
        long pid = id(id);
        for (UserPlaylist p : a.playlists) if (p.id == pid) return p;
        throw new ApiException(404, 4044, "Unknown playlist " + id);
    }

    private Tracking track(Account a, String type, long ref) {
        long existing = trackingOf(a, type, ref);
        if (existing != 0) return a.trackings.get(existing);
        Tracking t = new Tracking(++nextId, type, ref);
        a.trackings.put(t.id, t);
        return t;
    }

    private JsonObject userPlaylists(Account a, String query, long exclude) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = a.playlists.size() - 1; i >= 0; i--) {
            UserPlaylist p = a.playlists.get(i);
            // The app's query is a type filter, "type::(edito|user)"; these playlists are of type "user".
            if (p.id == exclude || (query != null && (query.startsWith("type::") ? !query.contains("user")
                    : !query.isEmpty() && !norm(p.title).contains(norm(query))))) continue;
            list.add(userPlaylist(p));
        }
        return page("playlists", list, emptyReq());
    }

    /** Tracks named by a playlist reference (a content, a content's children, a user or editorial playlist). */
    private List<Long> refContents(Account a, String type, long ref) {
        List<Long> ids = new ArrayList<>();
        if ("content".equals(type)) {
            if (!contents.containsKey(ref)) throw new ApiException(404, 4041, "Unknown content " + ref);
            ids.add(ref);
        } else if ("content_childs".equals(type)) {
            if (!contents.containsKey(ref)) throw new ApiException(404, 4041, "Unknown content " + ref);
            for (JsonObject c : children(ref)) ids.add(c.get("content_id").getAsLong());
        } else if ("playlist_user_contents".equals(type)) {
            for (Object[] e : sorted(playlistOr404(a, String.valueOf(ref)))) ids.add((Long) e[0]);
        } else if ("playlist_edito_contents".equals(type)) {
            for (JsonElement c : arr(editoOr404(String.valueOf(ref)), "_contents")) ids.add(c.getAsLong());
        } else {
            throw new ApiException(400, 4005, "Unknown ref_type " + type);
        }
        return ids;
    }

    private static List<Object[]> sorted(UserPlaylist p) {
        List<Object[]> list = new ArrayList<>(p.entries);
        list.sort(Comparator.comparing(e -> (BigDecimal) e[1]));
        return list;
    }

    private void mail(Account a, String type, String page) {
        String t = newToken(16);
        mailTokens.put(t, new String[]{type, String.valueOf(a.id())});
        JsonObject m = new JsonObject();
        m.addProperty("to", a.email());
        m.addProperty("type", type);
        m.addProperty("link", base + "/web/" + page + "?token=" + t);
        mails.add(m);
    }

    private String motif(String name) {
        return data.getAsJsonObject("settings").getAsJsonObject("regexp").getAsJsonObject(name).get("motif").getAsString();
    }

    private JsonObject syncData(Account a) {
        JsonObject o = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(profile(a));
        o.add("users", users);
        o.add("playlists", userPlaylists(a, null, -1));
        JsonObject t = new JsonObject();
        t.add("contents", page("contents", favourites(a), emptyReq()));
        o.add("trackings", t);
        return o;
    }

    private List<JsonObject> favourites(Account a) {
        List<JsonObject> list = new ArrayList<>();
        List<Tracking> ts = new ArrayList<>(a.trackings.values());
        Collections.reverse(ts);
        for (Tracking t : ts) if ("content".equals(t.type) && contents.containsKey(t.ref)) list.add(content(contents.get(t.ref), a, false));
        return list;
    }

    private JsonObject subscription(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("account_id", a.id());
        d.addProperty("subscription_id", a.subscriptionId);
        d.addProperty("account_status", a.subscriptionStatus);
        d.addProperty("paymentmethod_label", a.paid ? "Card" : "");
        d.addProperty("unsubscription_path_type", "direct"); // PrefKeys.DeliveryMethod.DIRECT.toString()
        d.addProperty("msisdn", str(a.profile, "phone_number"));
        d.addProperty("is_removable", a.paid && "ACTIVE".equals(a.subscriptionStatus) ? "1" : "0");
        JsonArray values = new JsonArray();
        JsonObject status = new JsonObject();
        status.addProperty("Status", a.subscriptionStatus.charAt(0) + a.subscriptionStatus.substring(1).toLowerCase(Locale.ROOT));
        values.add(status);
        JsonObject offer = new JsonObject();
        offer.addProperty("Offer", a.paid ? "Monthly" : "None");
        values.add(offer);
        d.add("values_formatted", values);
        JsonObject c = new JsonObject();
        c.add("SUBSCRIPTION", d);
        JsonObject o = new JsonObject();
        o.add("subscriptions", c);
        return o;
    }

    // ------------------------------------------------------------------------------------------------ REST routes

    private void get(String regex, Handler h) { routes.add(new Route("GET", regex, true, h)); }
    private void post(String regex, Handler h) { routes.add(new Route("POST", regex, true, h)); }
    private void put(String regex, Handler h) { routes.add(new Route("PUT", regex, true, h)); }
    private void delete(String regex, Handler h) { routes.add(new Route("DELETE", regex, true, h)); }

    private void defineRoutes() {
        // settings and users
        get("/settings", (r, p) -> { JsonObject o = new JsonObject(); o.add("settings", data.get("settings").deepCopy()); return o; });
        get("/users/settings", (r, p) -> { JsonObject o = new JsonObject(); o.add("settings", data.get("user_settings").deepCopy()); return o; });
        get("/users/me", (r, p) -> syncData(me(r)));
        put("/users/me", (r, p) -> updateMe(me(r), body(r)));
        post("/users/actions", (r, p) -> userAction(body(r)));
        post("/users/me/controls", (r, p) -> {
            Account a = me(r);
            if (!"ACTIVE".equals(str(a.profile, "status_code"))) throw new ApiException(403, 4702, "Membership not active");
            String device = str(body(r), "device_uniqid");
            if (device == null || device.isEmpty()) throw new ApiException(400, 4006, "device_uniqid is required");
            if (!a.devices.contains(device) && a.devices.size() >= data.get("max_devices").getAsInt())
                throw new ApiException(403, 4032, "Too many devices on this account");
            a.devices.add(device);
            JsonObject c = new JsonObject();
            c.addProperty("device_uniqid", device);
            c.addProperty("devices_count", a.devices.size());
            c.addProperty("max_devices", data.get("max_devices").getAsInt());
            JsonObject o = new JsonObject();
            o.add("controls", c);
            return o;
        });
        get("/users/me/controls/uniq_id", (r, p) -> { JsonObject o = new JsonObject(); o.addProperty("uniqid", me(r).uniqId); return o; });

        // user playlists
        get("/users/me/playlists", (r, p) -> {
            JsonObject all = userPlaylists(me(r), r.q("query"), r.q("timestamp") == null ? -1 : id(r.q("timestamp")));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : all.getAsJsonArray("playlists")) list.add(e.getAsJsonObject());
            return page("playlists", list, r);
        });
        post("/users/me/playlists", (r, p) -> {
            Account a = me(r);
            String title = str(body(r), "title");
            if (title == null || title.trim().isEmpty()) throw new ApiException(400, 4007, "A playlist needs a title");
            UserPlaylist up = new UserPlaylist();
            up.id = ++nextId;
            up.title = title.trim();
            a.playlists.add(up);
            return playlistsAnswer(up);
        });
        put("/users/me/playlists/(\\d+)", (r, p) -> {
            UserPlaylist up = playlistOr404(me(r), p[0]);
            String title = str(body(r), "title");
            if (title == null || title.trim().isEmpty()) throw new ApiException(400, 4007, "A playlist needs a title");
            up.title = title.trim();
            return playlistsAnswer(up);
        });
        delete("/users/me/playlists/(\\d+)", (r, p) -> {
            Account a = me(r);
            UserPlaylist up = playlistOr404(a, p[0]);
            a.playlists.remove(up);
            return playlistsAnswer(up);
        });
        get("/users/me/playlists/(\\d+)/contents", (r, p) -> {
            Account a = me(r);
            List<JsonObject> list = new ArrayList<>();
            for (Object[] e : sorted(playlistOr404(a, p[0]))) {
                JsonObject c = contents.get((Long) e[0]);
                if (c == null) continue;
                JsonObject o = content(c, a, true);
                o.addProperty("list_order", ((BigDecimal) e[1]).toPlainString());
                list.add(o);
            }
            return page("contents", list, r);
        });
        post("/users/me/playlists/(\\d+)/contents", (r, p) -> {
            Account a = me(r);
            UserPlaylist up = playlistOr404(a, p[0]);
            JsonObject b = body(r);
            List<Long> ids = refContents(a, str(b, "ref_type"), num(b, "ref_id", -1));
            int added = 0;
            for (long cid : ids) if (!inPlaylist(up, cid)) { addEntry(up, cid); added++; }
            if (added == 0) throw new ApiException(409, 4091, "Already in the playlist");
            JsonObject o = new JsonObject();
            o.add("playlist", userPlaylist(up));
            return o;
        });
        put("/users/me/playlists/(\\d+)/contents/(\\d+)", (r, p) -> {
            UserPlaylist up = playlistOr404(me(r), p[0]);
            long cid = id(p[1]);
            Object[] entry = null;
            for (Object[] e : up.entries) if ((Long) e[0] == cid) entry = e;
            if (entry == null) throw new ApiException(404, 4045, "Content " + cid + " is not in the playlist");
            JsonObject b = body(r);
            BigDecimal prev = order(str(b, "prev_order")), next = order(str(b, "next_order"));
            if (prev == null && next == null) throw new ApiException(400, 4008, "prev_order or next_order is required");
            BigDecimal o = prev != null && next != null ? prev.add(next).divide(BigDecimal.valueOf(2))
                    : prev != null ? prev.add(BigDecimal.ONE) : next.subtract(BigDecimal.ONE);
            entry[1] = o;
            JsonObject res = new JsonObject();
            res.addProperty("list_order", o.toPlainString());
            return res;
        });
        delete("/users/me/playlists/(\\d+)/contents/(\\d+)", (r, p) -> {
            UserPlaylist up = playlistOr404(me(r), p[0]);
            long cid = id(p[1]);
            if (!up.entries.removeIf(e -> (Long) e[0] == cid)) throw new ApiException(404, 4045, "Content " + cid + " is not in the playlist");
            return userPlaylist(up);
        });

        // editorial playlists
        get("/playlists_edito/most_watched", (r, p) -> {
            List<JsonObject> src = new ArrayList<>(editos.values());
            src.sort((x, y) -> Long.compare(num(y, "_views", 0), num(x, "_views", 0)));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : src) list.add(edito(e, r.session.account, false));
            return page("playlists_edito", list, r);
        });
        get("/playlists_edito", (r, p) -> {
            long exclude = r.q("timestamp") == null ? -1 : id(r.q("timestamp"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : editos.values()) if (e.get("playlist_edito_id").getAsLong() != exclude) list.add(edito(e, r.session.account, false));
            return page("playlists_edito", list, r);
        });
        get("/playlists_edito/(\\d+)", (r, p) -> {
            JsonArray a = new JsonArray();
            a.add(edito(editoOr404(p[0]), r.session.account, true));
            JsonObject o = new JsonObject();
            o.add("playlists_edito", a);
            return o;
        });
        get("/playlists_edito/(\\d+)/contents", (r, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : arr(editoOr404(p[0]), "_contents")) if (contents.containsKey(c.getAsLong())) list.add(contents.get(c.getAsLong()));
            return page("contents", render(list, r.session.account, true), r);
        });

        // artists
        get("/peoples", (r, p) -> peoplesPage(r, r.q("type")));
        get("/peoples/on_tour", (r, p) -> peoplesPage(r, "on_tour"));
        get("/peoples/suggested", (r, p) -> peoplesPage(r, "suggested"));
        get("/peoples/(\\d+)", (r, p) -> {
            List<JsonObject> one = new ArrayList<>();
            one.add(people(peopleOr404(p[0]), r.session.account));
            return page("peoples", one, emptyReq());
        });
        get("/peoples/(\\d+)/editos", (r, p) -> {
            long pid = peopleOr404(p[0]).get("people_id").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonObject m : modules.values()) if (num(m, "_people", -1) == pid) list.add(module(m, r.session.account));
            JsonObject o = new JsonObject();
            o.add("modules", list);
            return o;
        });
        get("/peoples/(\\d+)/similars", (r, p) -> {
            JsonObject me = peopleOr404(p[0]);
            long pid = me.get("people_id").getAsLong();
            Set<Long> together = new LinkedHashSet<>();
            for (JsonObject c : contents.values()) if (peopleIds(c).contains(pid)) together.addAll(peopleIds(c));
            List<JsonObject> same = new ArrayList<>(), shared = new ArrayList<>();
            for (JsonObject o : peoples.values()) {
                long oid = o.get("people_id").getAsLong();
                if (oid == pid) continue;
                if (str(o, "_genre").equals(str(me, "_genre"))) same.add(people(o, r.session.account));
                else if (together.contains(oid)) shared.add(people(o, r.session.account));
            }
            same.addAll(shared);
            return page("peoples", same, r);
        });
        get("/peoples/(\\d+)/contents", (r, p) -> page("contents", render(contentsOf(peopleOr404(p[0]).get("people_id").getAsLong()), r.session.account, true), r));
        get("/peoples/(\\d+)/happenings", (r, p) -> {
            long pid = peopleOr404(p[0]).get("people_id").getAsLong();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : happenings) if (num(h, "_people", -1) == pid) list.add(pub(h));
            list.sort(Comparator.comparing(h -> str(h, "date")));
            return page("happenings", list, r);
        });
        get("/peoples/(\\d+)/stations", (r, p) -> {
            JsonObject pe = peopleOr404(p[0]);
            return page("contents", render(stations(Collections.singletonList(pe.get("people_id").getAsLong()), str(pe, "_genre")), r.session.account, true), r);
        });

        // contents
        get("/contents", (r, p) -> {
            Set<String> types = filterValues(r.q("type"), "type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : contents.values()) if (types == null || types.contains(str(c, "type"))) list.add(c);
            return page("contents", render(list, r.session.account, true), r);
        });
        get("/contents/(\\d+)", (r, p) -> {
            List<JsonObject> one = new ArrayList<>();
            one.add(content(contentOr404(p[0]), r.session.account, true));
            return page("contents", one, emptyReq());
        });
        get("/contents/(\\d+)/childs", (r, p) -> page("childs", render(children(contentOr404(p[0]).get("content_id").getAsLong()), r.session.account, true), r));
        get("/contents/(\\d+)/similars", (r, p) -> page("similars", render(similarContents(contentOr404(p[0])), r.session.account, false), r));
        get("/contents/(\\d+)/stations", (r, p) -> {
            JsonObject c = contentOr404(p[0]);
            List<JsonObject> list;
            if ("live".equals(str(c, "type"))) {
                list = stations(peopleIds(c), str(c, "_genre"));
            } else { // a content's station: the content itself, then what is like it
                list = similarContents(c);
                list.add(0, c);
            }
            return page("contents", render(list, r.session.account, true), r);
        });

        // trackings (follows, favourites)
        post("/users/me/trackings", (r, p) -> {
            Account a = me(r);
            JsonObject b = body(r);
            String type = str(b, "ref_type");
            long ref = num(b, "ref_id", -1);
            List<Tracking> made = new ArrayList<>();
            if ("people".equals(type)) {
                peopleOr404(String.valueOf(ref));
                made.add(track(a, "people", ref));
            } else if ("playlist_edito".equals(type)) {
                editoOr404(String.valueOf(ref));
                made.add(track(a, "playlist_edito", ref));
            } else {
                for (long cid : refContents(a, type, ref)) made.add(track(a, "content", cid));
            }
            JsonArray list = new JsonArray();
            for (Tracking t : made) { JsonObject o = new JsonObject(); o.addProperty("tracking_id", t.id); list.add(o); }
            JsonObject o = new JsonObject();
            o.add("trackings", list);
            return o;
        });
        delete("/users/me/trackings/(\\d+)", (r, p) -> {
            if (me(r).trackings.remove(id(p[0])) == null) throw new ApiException(404, 4046, "Unknown tracking " + p[0]);
            JsonObject o = new JsonObject();
            o.addProperty("status_code", 200);
            o.addProperty("raw_message", "deleted");
            return o;
        });
        get("/users/me/trackings/peoples", (r, p) -> {
            Account a = me(r);
            List<JsonObject> list = new ArrayList<>();
            List<Tracking> ts = new ArrayList<>(a.trackings.values());
            Collections.reverse(ts);
            for (Tracking t : ts) if ("people".equals(t.type) && peoples.containsKey(t.ref)) list.add(people(peoples.get(t.ref), a));
            return page("peoples", list, r);
        });
        get("/users/me/trackings/contents", (r, p) -> page("contents", favourites(me(r)), r));

        // last played
        get("/users/me/watched", (r, p) -> {
            Account a = me(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : a.watched) {
                JsonObject c = contents.get(w.get("content_id").getAsLong());
                if (c == null) continue;
                JsonObject o = content(c, a, true);
                String type = str(w, "context_type");
                o.addProperty("context_type", type);
                JsonElement ctx = context(a, type, w.get("context_id"), c);
                if (ctx != null) o.add("context", ctx);
                list.add(o);
            }
            return page("contents", list, r);
        });
        post("/users/me/watched", (r, p) -> {
            Account a = me(r);
            JsonObject b = body(r);
            long cid = num(b, "content_id", -1);
            if (!contents.containsKey(cid)) throw new ApiException(404, 4041, "Unknown content " + cid);
            JsonObject w = new JsonObject();
            for (Map.Entry<String, JsonElement> e : b.entrySet()) w.add(e.getKey().trim(), e.getValue());
            w.addProperty("content_id", cid);
            if (str(w, "context_type") == null) w.addProperty("context_type", "content");
            w.addProperty("played_at", System.currentTimeMillis());
            a.watched.removeIf(x -> x.get("content_id").getAsLong() == cid);
            a.watched.add(0, w);
            while (a.watched.size() > 50) a.watched.remove(a.watched.size() - 1);
            return new JsonObject();
        });

        // downloads
        post("/users/me/downloads", (r, p) -> {
            Account a = me(r);
            JsonObject b = body(r);
            long cid = num(b, "content_id", -1);
            JsonObject c = contents.get(cid);
            if (c == null) throw new ApiException(404, 4041, "Unknown content " + cid);
            String offline = str(b, "offline_id");
            boolean known = false;
            for (JsonElement o : arr(c, "offlines")) known |= o.getAsJsonObject().get("offline_id").getAsString().equals(offline);
            if (!known) throw new ApiException(400, 4009, "Unknown offline_id " + offline);
            if (!a.paid) throw new ApiException(403, 4033, "Downloads need a subscription");
            JsonObject d = new JsonObject();
            d.addProperty("download_id", String.valueOf(++nextId));
            d.addProperty("content_id", cid);
            d.addProperty("offline_id", offline);
            d.addProperty("status", "pending");
            JsonObject files = new JsonObject(), video = new JsonObject();
            String m = base + "/media/" + cid + "/offline_" + offline;
            video.addProperty("url", m + "_medium.mp4");
            video.addProperty("low", m + "_low.mp4");
            video.addProperty("medium", m + "_medium.mp4");
            video.addProperty("high", m + "_high.mp4");
            files.add("video", video);
            d.add("files", files);
            JsonObject lic = new JsonObject();
            lic.addProperty("licence_url", base + "/drm/licence");
            lic.addProperty("certificate_url", base + "/drm/certificate");
            lic.addProperty("token", newToken(16));
            lic.addProperty("drm_system", data.getAsJsonObject("settings").getAsJsonObject("streams").get("drm").getAsString());
            lic.addProperty("session_key", newToken(8));
            d.add("licences", lic);
            JsonObject log = new JsonObject();
            log.addProperty("url", base + "/streams/playerlog?key=" + a.streamKey);
            log.addProperty("token", a.streamKey);
            log.addProperty("version", 1);
            d.add("playerlog", log);
            a.downloads.put(str(d, "download_id"), d);
            JsonObject o = new JsonObject();
            o.add("downloads", d);
            return o;
        });
        post("/users/me/downloads/synchronisation", (r, p) -> {
            Account a = me(r);
            Set<String> held = new LinkedHashSet<>();
            for (JsonElement e : arr(body(r), "ids")) held.add(e.getAsString());
            JsonArray kept = new JsonArray(), unknown = new JsonArray();
            for (JsonObject d : a.downloads.values()) {
                if (held.contains(str(d, "download_id"))) kept.add(str(d, "download_id"));
                else if (!"deleted".equals(str(d, "status"))) d.addProperty("status", "deleted");
            }
            for (String id : held) if (!a.downloads.containsKey(id)) unknown.add(id);
            JsonObject o = new JsonObject();
            o.add("ids", kept);
            o.add("unknown_ids", unknown);
            return o;
        });
        put("/users/me/downloads/([^/]+)", (r, p) -> {
            JsonObject d = me(r).downloads.get(p[0]);
            if (d == null) throw new ApiException(404, 4047, "Unknown download " + p[0]);
            String status = str(body(r), "status");
            if (status == null || status.isEmpty()) throw new ApiException(400, 4010, "status is required");
            d.addProperty("status", status);
            JsonObject o = new JsonObject();
            o.add("downloads", d.deepCopy());
            return o;
        });

        // modules and collections
        get("/modules", (r, p) -> {
            String f = r.q("filter");
            Matcher m = Pattern.compile("^(\\w+)::\\((.*)\\)$").matcher(f == null ? "" : f);
            if (!m.matches()) throw new ApiException(400, 4011, "filter must read key::(value|value)");
            Set<String> pages = new LinkedHashSet<>();
            Collections.addAll(pages, m.group(2).split("\\|"));
            JsonArray list = new JsonArray();
            for (JsonObject mod : modules.values()) {
                boolean hit = false;
                for (JsonElement pg : arr(mod, "_pages")) hit |= pages.contains(pg.getAsString());
                if (hit) list.add(module(mod, r.session.account));
            }
            JsonObject o = new JsonObject();
            o.add("modules", list);
            return o;
        });
        get("/modules/(\\d+)/tiles", (r, p) -> {
            JsonObject m = modules.get(id(p[0]));
            if (m == null) throw new ApiException(404, 4048, "Unknown module " + p[0]);
            return page("tiles", tiles(m, r.session.account), r);
        });
        get("/collections/(\\d+)/modules", (r, p) -> {
            long cid = id(p[0]);
            if (!collections.containsKey(cid)) throw new ApiException(404, 4049, "Unknown collection " + cid);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : modules.values()) if (num(m, "_collection", -1) == cid) list.add(module(m, r.session.account));
            JsonObject o = new JsonObject();
            o.add("modules", page("modules", list, r).get("modules"));
            return o;
        });

        // search
        get("/search", (r, p) -> {
            String q = r.q("query") == null ? "" : r.q("query");
            String ex = r.q("expand");
            List<JsonObject> ps = new ArrayList<>(), cs = new ArrayList<>(), es = new ArrayList<>();
            for (JsonObject[] h : searchAll(q)) {
                String k = str(h[0], "type");
                if (k.equals("people")) ps.add(expand(people(h[1], r.session.account), "people", ex));
                else if (k.equals("content")) cs.add(expand(content(h[1], r.session.account, true), "content", ex));
                else es.add(expand(edito(h[1], r.session.account, false), "playlist_edito", ex));
            }
            JsonObject o = new JsonObject();
            o.add("peoples", page("peoples", ps, r));
            o.add("contents", page("contents", cs, r));
            o.add("playlists_edito", page("playlists_edito", es, r));
            return o;
        });
        get("/search/autocomplete", (r, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject[] h : searchAll(r.q("query") == null ? "" : r.q("query"))) {
                JsonObject s = new JsonObject();
                String k = str(h[0], "type");
                s.add("score", h[0].get("score"));
                s.addProperty("type", k);
                if (k.equals("people")) {
                    s.addProperty("title", str(h[1], "name"));
                    s.addProperty("people_id", h[1].get("people_id").getAsLong());
                } else if (k.equals("content")) {
                    s.addProperty("title", str(h[1], "title"));
                    s.addProperty("content_id", h[1].get("content_id").getAsLong());
                    List<Long> ps = peopleIds(h[1]);
                    if (!ps.isEmpty() && peoples.containsKey(ps.get(0))) s.addProperty("main_people", str(peoples.get(ps.get(0)), "name"));
                } else {
                    s.addProperty("title", str(h[1], "title"));
                    s.addProperty("playlist_edito_id", h[1].get("playlist_edito_id").getAsLong());
                }
                list.add(s);
            }
            return page("search", list, r);
        });

        // billing
        get("/billing/subscriptions", (r, p) -> subscription(me(r)));
        delete("/billing/subscriptions/(\\d+)", (r, p) -> {
            Account a = me(r);
            if (!a.paid || !"ACTIVE".equals(a.subscriptionStatus) || a.subscriptionId != id(p[0]))
                throw new ApiException(403, 4034, "No active subscription to cancel");
            a.subscriptionStatus = "CANCELLED";
            return subscription(a);
        });

        // a user by id (the forgot-password screen reads one); after the literal /users/... paths above
        get("/users/([^/]+)", (r, p) -> {
            for (Account a : accounts.values()) if (String.valueOf(a.id()).equals(p[0])) return profile(a);
            throw new ApiException(404, 4040, "Unknown user " + p[0]);
        });
    }

    private JsonObject playlistsAnswer(UserPlaylist up) {
        JsonArray a = new JsonArray();
        a.add(userPlaylist(up));
        JsonObject o = new JsonObject();
        o.add("playlists", a);
        return o;
    }

    private static BigDecimal order(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(400, 4012, "Bad list order " + s);
        }
    }

    /** "type::(a|b)", "a|b" or "a" -> {a, b}; null for no filter. */
    private static Set<String> filterValues(String f, String key) {
        if (f == null || f.trim().isEmpty()) return null;
        Matcher m = Pattern.compile("^(\\w+)::\\((.*)\\)$").matcher(f.trim());
        String values = f.trim();
        if (m.matches()) {
            if (!m.group(1).equals(key)) throw new ApiException(400, 4011, "Unknown filter key " + m.group(1));
            values = m.group(2);
        }
        Set<String> set = new LinkedHashSet<>();
        Collections.addAll(set, values.split("\\|"));
        return set;
    }

    private JsonObject peoplesPage(Req r, String type) {
        Account a = r.session.account;
        List<JsonObject> src = new ArrayList<>(peoples.values());
        if ("recently_added".equals(type)) src.sort((x, y) -> str(y, "_added").compareTo(str(x, "_added")));
        else src.sort((x, y) -> Long.compare(num(y, "_views", 0), num(x, "_views", 0)));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : src) {
            boolean keep;
            if ("on_tour".equals(type)) keep = p.get("on_tour").getAsBoolean();
            else if ("suggested".equals(type) || "fake_featured".equals(type) || "featured".equals(type))
                keep = p.get("_featured").getAsBoolean() && trackingOf(a, "people", p.get("people_id").getAsLong()) == 0;
            else keep = true;
            if (keep) list.add(people(p, a));
        }
        return page("peoples", list, r);
    }

    /** The "context" of a last-played item: the content, the user playlist or the editorial playlist it was played from. */
    private JsonElement context(Account a, String type, JsonElement ctxId, JsonObject c) {
        long id = ctxId == null || ctxId.isJsonNull() ? -1 : ctxId.getAsLong();
        String t = type == null ? "content" : type.toLowerCase(Locale.ROOT);
        if (t.equals("playlist")) {
            for (UserPlaylist p : a.playlists) if (p.id == id) return userPlaylist(p);
            return null;
        }
        if (t.equals("playlist_edito")) return editos.containsKey(id) ? edito(editos.get(id), a, false) : null;
        if (t.equals("content")) return content(contents.containsKey(id) ? contents.get(id) : c, a, false);
        if (t.equals("favorite")) return content(c, a, false);
        return null;
    }

    private JsonObject updateMe(Account a, JsonObject f) {
        JsonObject next = a.profile.deepCopy();
        String newPassword = null;
        boolean emailChanged = false;
        for (Map.Entry<String, JsonElement> e : f.entrySet()) {
            String k = e.getKey();
            String v = e.getValue().isJsonNull() ? "" : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
            switch (k) {
                case "first_name": case "last_name": case "nick_name":
                    if (!v.matches(motif("name"))) throw new ApiException(400, 4013, "Invalid " + k);
                    next.addProperty(k, v);
                    break;
                case "civility":
                    boolean ok = false;
                    for (JsonElement c : data.getAsJsonObject("user_settings").getAsJsonArray("civilities")) ok |= str(c.getAsJsonObject(), "key").equals(v);
                    if (!ok) throw new ApiException(400, 4014, "Invalid civility");
                    next.addProperty(k, v);
                    break;
                case "birth_at":
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                    df.setLenient(false);
                    try {
                        if (!v.matches("\\d{4}-\\d{2}-\\d{2}") || df.parse(v).after(new Date())) throw new ParseException(v, 0);
                    } catch (ParseException x) {
                        throw new ApiException(400, 4015, "Invalid birth date");
                    }
                    next.addProperty(k, v + "T00:00:00Z"); // answered as a timestamp, as the app parses it
                    break;
                case "email":
                    if (!v.matches(motif("email"))) throw new ApiException(400, 4016, "Invalid e-mail address");
                    Account other = byEmail(v);
                    if (other != null && other != a) throw new ApiException(409, 4092, "E-mail address already used");
                    if (!v.equalsIgnoreCase(a.email())) {
                        next.addProperty("email", v.trim());
                        next.addProperty("is_email_validated", false);
                        emailChanged = true;
                    }
                    break;
                case "phone_number":
                    String msisdn = data.getAsJsonObject("settings").getAsJsonObject("regexp_billing").getAsJsonObject("msisdn").get("motif").getAsString();
                    if (!v.matches(msisdn)) throw new ApiException(400, 4017, "Invalid phone number");
                    next.addProperty(k, v);
                    break;
                case "password":
                    if (!a.password.equals(str(f, "old_password"))) throw new ApiException(403, 4035, "Wrong current password");
                    if (!v.matches(motif("password"))) throw new ApiException(400, 4018, "The new password does not follow the rules");
                    newPassword = v;
                    break;
                case "old_password":
                    break;
                default:
                    throw new ApiException(400, 4019, "Field " + k + " cannot be changed");
            }
        }
        a.profile = next;
        if (newPassword != null) a.password = newPassword;
        if (emailChanged) mail(a, "validation_email", "validate-email");
        return syncData(a);
    }

    private JsonObject userAction(JsonObject b) {
        String type = str(b, "type");
        Account a = byEmail(str(b, "email"));
        if (a == null) throw new ApiException(404, 4040, "No account with this e-mail address");
        if ("new_password".equals(type)) mail(a, "new_password", "reset-password");
        else if ("validation_email".equals(type)) mail(a, "validation_email", "validate-email");
        else throw new ApiException(400, 4020, "Unknown action " + type);
        JsonObject o = new JsonObject();
        o.add("users", new JsonArray());
        return o;
    }

    // ------------------------------------------------------------------------------------------------ heartbeat, player log

    /** POST url (new stream), url/<session> (beat), url/<session>?remove (end). 403 = a second stream on the account. */
    private Resp heartbeat(Req r) {
        if (!r.method.equals("POST")) throw new ApiException(405, 405, "Method not allowed");
        Map<String, String> form = parseForm(new String(r.body, StandardCharsets.UTF_8));
        Account account = null;
        for (Account a : accounts.values()) if (a.streamKey.equals(form.get("stream_key"))) account = a;
        if (account == null) return text(404, "text/plain", "unknown stream key");
        long now = System.currentTimeMillis();
        long ttl = 3L * data.get("heartbeat_interval_seconds").getAsLong() * 1000;
        beats.values().removeIf(b -> now - b.last > ttl);
        String sid = r.path.length() > "/streams/heartbeat/".length() ? r.path.substring("/streams/heartbeat/".length()) : null;
        Beat beat = sid == null ? null : beats.get(sid);
        if (beat != null && beat.account != account) return text(403, "text/plain", "NOK");
        if (r.query.containsKey("remove")) {
            if (beat != null) beats.remove(sid);
            return text(200, "text/plain", "removed");
        }
        if (beat == null) {
            for (Beat b : beats.values()) if (b.account == account) return text(403, "text/plain", "NOK");
            beat = new Beat(newToken(8), account);
            beats.put(beat.id, beat);
        }
        beat.last = now;
        return text(200, "text/plain", beat.id);
    }

    private Resp playerLog(Req r) {
        if (!r.method.equals("POST")) throw new ApiException(405, 405, "Method not allowed");
        Map<String, String> form = parseForm(new String(r.body, StandardCharsets.UTF_8));
        String actions = form.get("actions");
        if (actions == null) throw new ApiException(400, 4021, "actions is required");
        JsonObject o = new JsonObject();
        o.addProperty("received_at", System.currentTimeMillis());
        String key = r.q("key");
        o.addProperty("key", key);
        for (Account a : accounts.values()) if (a.streamKey.equals(key)) o.addProperty("user_id", a.id());
        try {
            o.add("actions", JsonParser.parseString(actions));
        } catch (RuntimeException e) {
            o.addProperty("actions", actions);
        }
        playerLogPosts.add(o);
        JsonObject res = new JsonObject();
        res.addProperty("status", "ok");
        return json(200, res);
    }

    // ------------------------------------------------------------------------------------------------ pages, media, images

    private Resp page(Req r, String name) {
        Map<String, String> form = r.method.equals("POST") ? parseForm(new String(r.body, StandardCharsets.UTF_8)) : new HashMap<>();
        String token = r.q("token");
        if (name.equals("validate-email") || (name.equals("reset-password") && token != null)) {
            String[] t = token == null ? null : mailTokens.get(token);
            String want = name.equals("validate-email") ? "validation_email" : "new_password";
            if (t == null || !t[0].equals(want)) return html(404, "Link not valid", "This link is unknown or was already used.", null, null);
            Account a = accounts.get(Long.parseLong(t[1]));
            if (name.equals("validate-email")) {
                mailTokens.remove(token);
                a.profile.addProperty("is_email_validated", true);
                return html(200, "E-mail address confirmed", "Thank you, " + a.email() + " is confirmed.", null, null);
            }
            if (r.method.equals("POST")) {
                String pw = form.get("password");
                if (pw == null || !pw.matches(motif("password")))
                    return html(400, "Choose a new password", "The password does not follow the rules.", "reset-password?token=" + token, new String[]{"password"});
                a.password = pw;
                mailTokens.remove(token);
                return html(200, "Password changed", "You can now sign in with your new password.", null, null);
            }
        }
        JsonObject pg = data.getAsJsonObject("pages").getAsJsonObject(name);
        if (pg == null) return html(404, "Not found", "No page " + name + ".", null, null);
        String[] fields = null;
        if (pg.has("form")) {
            fields = new String[pg.getAsJsonArray("form").size()];
            for (int i = 0; i < fields.length; i++) fields[i] = pg.getAsJsonArray("form").get(i).getAsString();
        }
        if (name.equals("register") && r.method.equals("POST")) {
            String email = form.get("email"), pw = form.get("password");
            if (email == null || !email.matches(motif("email")) || pw == null || !pw.matches(motif("password")))
                return html(400, str(pg, "title"), "Check the e-mail address and the password rules.", name, fields);
            if (byEmail(email) != null) return html(409, str(pg, "title"), "This e-mail address already has an account.", name, fields);
            Account a = new Account();
            long uid = 1000;
            for (long k : accounts.keySet()) uid = Math.max(uid, k);
            a.profile = new JsonObject();
            a.profile.addProperty("user_id", uid + 1);
            a.profile.addProperty("email", email.trim());
            a.profile.addProperty("is_email_validated", false);
            a.profile.addProperty("status_code", "ACTIVE");
            a.profile.add("communications", new JsonArray());
            a.password = pw;
            a.uniqId = "UNIQ-" + newToken(6).toUpperCase(Locale.ROOT);
            a.streamKey = newToken(12);
            accounts.put(uid + 1, a);
            mail(a, "validation_email", "validate-email");
            // on to the next page with the new account's unique id, which the app signs in with
            r.ex.getResponseHeaders().set("Location", base + "/web/registered?uniq_id=" + a.uniqId);
            return html(303, "Account created", "Your account " + email + " is ready.", null, null);
        }
        String action = fields == null ? null : name + (token != null ? "?token=" + token : "");
        return html(200, str(pg, "title"), str(pg, "body"), action, fields);
    }

    private static Resp html(int status, String title, String body, String action, String[] fields) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head>\n<body><h1>").append(esc(title)).append("</h1>\n<p>").append(esc(body)).append("</p>\n");
        if (action != null && fields != null) {
            sb.append("<form method=\"post\" action=\"").append(esc(action)).append("\">\n");
            for (String f : fields)
                sb.append("<label>").append(esc(f)).append(" <input name=\"").append(esc(f)).append("\" type=\"")
                        .append(f.equals("password") ? "password" : "text").append("\"></label><br>\n");
            sb.append("<button type=\"submit\">OK</button></form>\n");
        }
        return text(status, "text/html", sb.append("</body></html>\n").toString());
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Media files of a content: a deterministic byte stream per file name (honours "Range: bytes=N-"). */
    private Resp media(Req r, String rest) {
        String[] parts = rest.split("/", 2);
        if (parts.length < 2 || !contents.containsKey(id(parts[0]))) throw new ApiException(404, 4041, "Unknown media " + rest);
        if (parts[1].endsWith(".vtt"))
            return text(200, "text/vtt", "WEBVTT\n\n00:00:01.000 --> 00:00:04.000\n" + str(contents.get(id(parts[0])), "title") + "\n");
        byte[] all = new byte[64 * 1024];
        byte[] head = ("media " + rest + "\n").getBytes(StandardCharsets.UTF_8);
        int seed = rest.hashCode();
        for (int i = 0; i < all.length; i++) all[i] = i < head.length ? head[i] : (byte) (seed * 31 + i * 7);
        String range = r.ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            // Only the first byte of the range is read, and the answer always runs to the file's
            // last byte, where HTTP sends just the bytes asked for: bytes=100-199 gets 65436 bytes
            // here, not 100.
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= all.length) throw new ApiException(416, 416, "Range not satisfiable");
            byte[] part = new byte[all.length - from];
            System.arraycopy(all, from, part, 0, part.length);
            r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
            return new Resp(206, "video/mp4", part);
        }
        return new Resp(200, "video/mp4", all);
    }

    /** Artwork: a solid-colour PNG of the asked size (name_WxH.ext), one colour per artwork; sprite.png + sprite.json = thumb sprite. */
    private Resp image(String rest) {
        String[] parts = rest.split("/", 2);
        if (parts.length < 2) throw new ApiException(404, 404, "Unknown image " + rest);
        // sprite: one 160x90 thumbnail every 10 s of the content (at most 96), 8 to a row
        long duration = parts[0].startsWith("content-") && contents.containsKey(id(parts[0].substring(8)))
                ? num(contents.get(id(parts[0].substring(8))), "duration", 0) : 0;
        int thumbs = (int) Math.max(1, Math.min(96, duration / 10)), cols = Math.min(8, thumbs), rows = (thumbs + 7) / 8;
        if (parts[1].equals("sprite.json")) {
            JsonObject size = new JsonObject();
            size.addProperty("w", cols * 160);
            size.addProperty("h", rows * 90);
            JsonArray list = new JsonArray();
            for (int i = 0; i < thumbs; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("x", i % 8 * 160);
                t.addProperty("y", i / 8 * 90);
                t.addProperty("w", 160);
                t.addProperty("h", 90);
                list.add(t);
            }
            JsonObject o = new JsonObject();
            o.add("thumbSize", size);
            o.add("thumbList", list);
            return json(200, o);
        }
        Matcher m = Pattern.compile("_(\\d+)x(\\d+)\\.").matcher(parts[1]);
        int w = 64, h = 64;
        if (parts[1].equals("sprite.png")) {
            w = cols * 160;
            h = rows * 90;
        } else if (m.find()) {
            w = Math.max(1, Math.min(1536, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1536, Integer.parseInt(m.group(2))));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((parts[0].hashCode() & 0xffff) / 65535f, 0.55f, 0.8f);
        int rgb = c.getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new ApiException(500, 500, "Image failed");
        }
        return new Resp(200, "image/png", out.toByteArray());
    }
}
