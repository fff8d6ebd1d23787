/*
 * Stands in for the app's servers, which can't be had here: its own API (app and user tokens,
 * users and their profiles, resort days, the leaderboard, milestones and campaigns, groups,
 * memberships, shared locations, lift wait times, the lift tickets), the config, notice, parking and webcam hosts,
 * the feeds that the bundled documents name, Strava's token and upload API, Google Drive's files
 * API (appDataFolder) and Pushwoosh's message API. The app reaches it through the setting
 * "buller.server" (com.welriria.net.ServerRoute), which sends every request to
 * <server>/<original host>/<original path>.
 *
 * GET feeds are served from a data folder: <data>/<host>/<path>, the query left out, where a folder
 * named "_" stands for any one path segment (the resort id in the API's resorts/<id>/lifts), and a
 * file <path>@<key>=<value> serves the requests whose query has that value (trails@season=summer). What
 * the app posts is kept in memory and every other answer is worked out from it.
 *
 *     java -cp target/classes server.AppServer [port] [data folder]
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Every request comes through handle, which builds a Call, runs route while holding this object's
 * lock and writes back the Reply. A Failure thrown at any depth becomes the error answer. All
 * state lives in the maps below, is lost when the process ends, and is only read or changed inside
 * that lock.
 */
public final class AppServer implements HttpHandler {
    /**
     * The status texts of a Strava upload. strava compares an upload's status with PROCESSING by
     * equals to decide whether a poll may finish it, so these exact strings are the upload's
     * states.
     */
    private static final String PROCESSING = "Your activity is still being processed.";
    private static final String READY = "Your activity is ready.";
    private static final String FAILED = "There was an error processing your activity.";

    private final HttpServer http;
    private final File dataDir;
    /**
     * One counter for groups, memberships, Strava athletes, uploads, activities and Pushwoosh
     * message codes, so an id is never reused across them. It only changes under the lock in
     * handle.
     */
    private int nextId = 1;

    // Own API
    private final Map<String, String> appTokens = new HashMap<>();       // token -> app_id
    /**
     * Tokens made by auth are never removed, so every token given out keeps passing anyToken. A
     * user token also needs its user to exist in users.
     */
    private final Map<String, String> userTokens = new HashMap<>();      // token -> external id
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();  // by external id
    private final Map<String, byte[]> profileImages = new HashMap<>();   // by external id
    /**
     * Per external id, the user's days keyed by local date ("yyyy-MM-dd"). Being a TreeMap, it
     * holds at most one day per date and gives the days in date order, which milestones relies on
     * to find the day a target was reached.
     */
    private final Map<String, TreeMap<String, Map<String, Object>>> resortDays = new HashMap<>();
    /**
     * Insertion-ordered, so groups and memberships are listed in the order they were made; both
     * take their keys from nextId.
     */
    private final Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> memberships = new LinkedHashMap<>();
    /**
     * One last location per user, shared by every group the user belongs to.
     */
    private final Map<String, Map<String, Object>> locations = new HashMap<>();  // by external id
    /**
     * Reports are kept for good; waitTimes only counts those received in the last hour.
     */
    private final List<Map<String, Object>> waitTimes = new ArrayList<>();
    // Strava, Drive, Pushwoosh
    private final Map<String, Map<String, Object>> stravaTokens = new HashMap<>();  // access and refresh token -> grant
    private final Map<Integer, Map<String, Object>> uploads = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> driveFiles = new LinkedHashMap<>();
    private final Map<String, byte[]> driveContent = new HashMap<>();
    /**
     * upload_id -> {fileId, metadata}, held from the first request of a resumable upload until its
     * PUT, and removed when used.
     */
    private final Map<String, Map<String, Object>> uploadSessions = new HashMap<>();  // resumable uploads by upload_id
    /**
     * Set on the first Drive request, when the data folder's saved app files are read into
     * driveFiles.
     */
    private boolean driveLoaded;
    /**
     * Newest first, because createMessage inserts at index 0.
     */
    private final List<Map<String, Object>> pushMessages = new ArrayList<>();
    // Other hosts: what was posted, by host and path (e.g. the addresses of the access prompt)
    private final Map<String, List<Object>> posted = new HashMap<>();

    /**
     * Binds to the loopback address only. The cached pool lets requests arrive on many threads,
     * but route still runs one request at a time because handle takes this object's lock.
     */
    private AppServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on the loopback interface; port 0 takes a free port (see {@link #port()}). */
    public static AppServer start(int port, File dataDir) throws IOException {
        // The constructor only binds; requests are answered once http.start returns.
        AppServer server = new AppServer(port, dataDir);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the "buller.server" setting. */
    public String url() {
        // The bound loopback address and the actual port, so after a start with port 0 this names
        // the port that was taken.
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /**
     * stop(0) does not wait for exchanges in progress. HttpServer.stop does not end the executor
     * given to it, so the pool set in the constructor is shut down here, which interrupts requests
     * still running.
     */
    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        // Defaults to port 8080 and to a data folder relative to the working directory.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        AppServer server = start(port, data);
        System.out.println("Serving " + data.getAbsolutePath() + " at " + server.url()
                + "; run the app with -Dbuller.server=" + server.url());
    }

    // ---------------------------------------------------------------- requests and replies

    /** One request: the original host is the first path segment, the original path the rest. */
    private static final class Call {
        /**
         * method holds the override header when one is sent, upper-cased, so routes can compare it
         * exactly with "PATCH" or "GET".
         */
        final String method;
        final String host;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final Headers headers;
        final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            // Google's clients send PATCH as POST with an override header where the transport
            // has no PATCH.
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            method = (override != null ? override : exchange.getRequestMethod()).toUpperCase(Locale.ROOT);
            String raw = exchange.getRequestURI().getRawPath();
            int slash = raw.indexOf('/', 1);
            host = decode(slash > 0 ? raw.substring(1, slash) : raw.substring(1));
            path = slash > 0 ? decode(raw.substring(slash)) : "/";
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                // When a name repeats in the query, its last value wins; a name without "=" maps
                // to an empty string.
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decodeQuery(eq >= 0 ? pair.substring(0, eq) : pair), eq >= 0 ? decodeQuery(pair.substring(eq + 1)) : "");
                }
            }
            headers = exchange.getRequestHeaders();
            // Google's clients gzip the bodies they send.
            boolean gzip = "gzip".equalsIgnoreCase(headers.getFirst("Content-Encoding"));
            // The whole body is read here, before routing, and a gzipped body is unpacked, so
            // c.body is always the plain bytes.
            body = (gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()).readAllBytes();
        }

        Map<String, Object> json() {
            // An empty body, or one that Json.object turns into null, gives a new empty map, so
            // callers can chain get(...) without a null check.
            Map<String, Object> map = body.length > 0 ? Json.object(Json.parse(new String(body, StandardCharsets.UTF_8))) : null;
            return map != null ? map : new LinkedHashMap<>();
        }

        String bearer() {
            String value = headers.getFirst("Authorization");
            // "Bearer " is seven characters. Any other scheme, or no header, gives null, which
            // anyToken answers with MISSING_TOKEN.
            return value != null && value.startsWith("Bearer ") ? value.substring(7).trim() : null;
        }

        /** "+" stays "+" in a path. */
        private static String decode(String s) {
            // For example, a segment "a+b" stays "a+b" instead of becoming "a b", while "%20"
            // still becomes a space.
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        /**
         * A query is form-encoded: "+" is a space, as URLEncoder makes it of the names that the app
         * checks ("display_name=Ann+Skier"). The app also sends dates with their zone's "+" as it
         * is ("...T09:00:00+10:00"); only their day is read, which the space leaves as it was.
         */
        private static String decodeQuery(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /**
     * A null type leaves out Content-Type, as the 304 answer does.
     */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /**
         * Only file sets it, to the SHA-1 tag of the file's bytes. handle sends it and answers 304
         * when If-None-Match holds the same string.
         */
        String etag;
        /** The Location header: where a resumable upload sends its content. */
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Ends a request with an error answer; the app reads the message from "error". */
    private static final class Failure extends RuntimeException {
        /**
         * body is any JSON value: {"error": ...} from fail, or the Strava and Pushwoosh error
         * shapes built directly.
         */
        final int status;
        final Object body;

        Failure(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    private static Failure fail(int status, String message) {
        return new Failure(status, map("error", message));
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(String key, Object value) {
        return json(200, map(key, value));
    }

    private static Reply created(String key, Object value) {
        return json(201, map(key, value));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException and a key
        // that is not a String throws ClassCastException; handle answers both with 500.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String now() {
        // UTC to whole seconds, in ISO form ending in "Z".
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** The local date of an ISO date-time such as "2026-07-18T09:00:00+10:00". */
    private static String day(Object isoDate) {
        String s = Json.string(isoDate);
        // Cut from the text rather than converted to UTC, so a day logged just after local
        // midnight keeps the user's own date. A value shorter than ten characters, or null, comes
        // back unchanged.
        return s != null && s.length() >= 10 ? s.substring(0, 10) : s;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Call call = null;
        // A Failure gives its own status and body. An IllegalArgumentException gives 400, and that
        // includes NumberFormatException from a bad id or limit. Any other RuntimeException gives
        // 500. An IOException while reading the request is not caught here and leaves handle.
        try {
            call = new Call(exchange);
            // The lock lets each route call see and change the maps alone, even though the pool
            // runs handle on many threads.
            synchronized (this) {
                reply = route(call);
            }
        } catch (Failure f) {
            reply = json(f.status, f.body);
        } catch (IllegalArgumentException e) {
            // A body or number that does not parse.
            reply = json(400, map("error", String.valueOf(e)));
        } catch (RuntimeException e) {
            reply = json(500, map("error", String.valueOf(e)));
        }
        // Only file sets etag, and it runs only after Call was built, so call is not null whenever
        // this branch is taken.
        if (reply.etag != null) {
            exchange.getResponseHeaders().set("ETag", reply.etag);
            // A matching tag gives 304 with no body and no Content-Type; the ETag header is still
            // sent.
            if (reply.etag.equals(call.headers.getFirst("If-None-Match"))) reply = new Reply(304, null, new byte[0]);
        }
        if (reply.location != null) exchange.getResponseHeaders().set("Location", reply.location);
        if (reply.type != null) exchange.getResponseHeaders().set("Content-Type", reply.type);
        // -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(reply.status, reply.body.length > 0 ? reply.body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * Order matters. Any host whose path starts with /api/v1/ is the own API. Then Strava, Drive
     * and Pushwoosh are picked by host. All other hosts get data files for GET and keep their
     * posts, and any other method gets 404.
     */
    private Reply route(Call c) throws IOException {
        if (c.path.startsWith("/api/v1/")) return api(c, c.path.substring("/api/v1/".length()));
        if (c.host.equals("www.strava.com")) return strava(c);
        if (c.host.equals("www.googleapis.com")) return drive(c);
        if (c.host.endsWith("pushwoosh.com")) return pushwoosh(c);
        if (c.method.equals("GET")) return file(c);
        if (c.method.equals("POST")) return keep(c);
        throw fail(404, "No route for " + c.method + " " + c.host + c.path);
    }

    /** A post to another host is kept; a GET of its address lists what was posted there. */
    private Reply keep(Call c) {
        // Keyed by host plus path, so a later GET of the same address (see file) lists every body
        // posted there. Each reply counts the posts so far, 1 for the first.
        List<Object> list = posted.computeIfAbsent(c.host + c.path, k -> new ArrayList<>());
        list.add(c.json());
        return json(201, map("count", list.size()));
    }

    // ---------------------------------------------------------------- data folder

    /** <data>/<host>/<path>; a folder "_" matches any one segment when no exact name does. */
    private File dataFile(String host, String path) {
        // Walks the host, then the path, one segment at a time, so "//" and a leading "/" are
        // skipped. "." or ".." anywhere returns null, so no segment climbs above dataDir.
        File at = dataDir;
        for (String segment : (host + "/" + path).split("/")) {
            if (segment.isEmpty()) continue;
            if (segment.equals("..") || segment.equals(".")) return null;
            File exact = new File(at, segment);
            // An exact name wins over "_": resorts/7/lifts uses resorts/_/lifts when there is no
            // folder "7". When neither exists, the walk goes on from a missing file and ends in
            // null.
            at = exact.exists() ? exact : new File(at, "_");
        }
        // A path that ends on a folder finds nothing.
        return at.isFile() ? at : null;
    }

    private Reply file(Call c) throws IOException {
        File f = null;
        // A query value may pick a variant of the file, e.g. trails@season=summer for ?season=summer.
        for (Map.Entry<String, String> q : new TreeMap<>(c.query).entrySet()) {
            if (f == null) f = dataFile(c.host, c.path + "@" + q.getKey() + "=" + q.getValue());
        }
        // With no variant found, the plain file is used. Failing that, what was posted to this
        // address is returned, so a data file always wins over posts.
        if (f == null) f = dataFile(c.host, c.path);
        if (f == null && posted.containsKey(c.host + c.path)) return json(200, posted.get(c.host + c.path));
        if (f == null) throw fail(404, "No data file for " + c.host + c.path);
        byte[] bytes = Files.readAllBytes(f.toPath());
        // The type is sniffed from the bytes, not taken from the file name. The tag changes
        // whenever the file does.
        Reply reply = new Reply(200, contentType(bytes), bytes);
        reply.etag = etag(bytes);
        return reply;
    }

    /** A data file read as JSON, or null when there is none. */
    private Map<String, Object> dataJson(String host, String path) throws IOException {
        // Used for definitions (milestones, campaigns) that the server reads and then enlarges
        // with its own numbers.
        File f = dataFile(host, path);
        return f == null ? null : Json.object(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
    }

    private static String contentType(byte[] b) {
        // The first bytes of a PNG, JPEG or GIF pick an image type. Otherwise the trimmed start of
        // the text decides: "{" or "[" is JSON, "<" is XML, anything else is plain text.
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        // Only the first 64 bytes are decoded. A character cut at that edge does not affect the
        // first-character test.
        String head = new String(b, 0, Math.min(b.length, 64), StandardCharsets.UTF_8).trim();
        if (head.startsWith("{") || head.startsWith("[")) return "application/json; charset=utf-8";
        if (head.startsWith("<")) return "text/xml; charset=utf-8";
        return "text/plain; charset=utf-8";
    }

    private static String etag(byte[] bytes) {
        // A quoted, 40-digit lowercase hex SHA-1. If-None-Match is compared as the exact same
        // string, so a weak "W/" tag or a list of tags never matches.
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- own API: tokens

    private Reply auth(Call c) {
        // Each call makes a new random token and names an expiration one day ahead. Without
        // user_external_id, it is an app token for app_id. With it, the user must already exist
        // (404 otherwise), and the answer carries the user with resort_days_count.
        String token = UUID.randomUUID().toString();
        String expiration = OffsetDateTime.now(ZoneOffset.UTC).plusDays(1).truncatedTo(ChronoUnit.SECONDS).toString();
        String externalId = c.query.get("user_external_id");
        if (externalId == null) {
            appTokens.put(token, c.query.get("app_id"));
            return json(200, map("token", token, "expiration", expiration));
        }
        Map<String, Object> user = users.get(externalId);
        if (user == null) throw fail(404, "No UserResortRegistration found with that external_id");
        userTokens.put(token, externalId);
        return json(200, map("token", token, "expiration", expiration, "user", publicUser(user)));
    }

    /** Any token this server gave out; the app refreshes its token on MISSING_/INVALID_TOKEN. */
    private void anyToken(Call c) {
        String token = c.bearer();
        // A header "Bearer null" counts as missing, not invalid. Any app or user token passes.
        if (token == null || token.isEmpty() || token.equals("null")) throw fail(401, "MISSING_TOKEN");
        if (!appTokens.containsKey(token) && !userTokens.containsKey(token)) throw fail(401, "INVALID_TOKEN");
    }

    /** The signed-in user of a user token. */
    private String user(Call c) {
        anyToken(c);
        // An app token passes anyToken but has no entry here, so routes that need a user answer it
        // with 401 INVALID_TOKEN.
        String externalId = userTokens.get(c.bearer());
        if (externalId == null || !users.containsKey(externalId)) throw fail(401, "INVALID_TOKEN");
        return externalId;
    }

    private String owner(Call c, String externalId) {
        // Gives 401 when the token is not a user's and 403 when it belongs to someone else.
        String caller = user(c);
        if (!caller.equals(externalId)) throw fail(403, "User is trying to mutate a resource they do not own");
        return caller;
    }

    // ---------------------------------------------------------------- own API: routes

    private Reply api(Call c, String route) throws IOException {
        // An empty route splits into [""], so s[0] always exists. Exact routes come first. Resort
        // sub-routes need at least resorts/<id>/<name>. Every other GET is served from the data
        // folder at the full path, /api/v1/ included.
        String[] s = route.split("/");
        if (route.equals("auth") && c.method.equals("POST")) return auth(c);
        if (route.equals("graphql") && c.method.equals("POST")) return tickets(c);
        if (s[0].equals("users")) return users(c, s);
        if (route.equals("leaderboard") && c.method.equals("GET")) return leaderboard(c);
        if (s[0].equals("wait_times")) return waitTimes(c, s);
        if (s[0].equals("resorts") && s.length > 2) {
            if (s[2].equals("user_groups")) return groups(c, s);
            if (s[2].equals("leaderboard_milestones") && s.length == 3) return milestones(c);
            if (s[2].equals("leaderboard_campaigns")) return campaigns(c, s);
        }
        if (c.method.equals("GET")) return file(c);
        throw fail(404, "No route for " + c.method + " " + c.path);
    }

    /**
     * Routes by segment count: users (POST, a sign-up allowed with any token), users/check_*
     * (GET), users/<id>/profile_image (GET), then users/<id> and its sub-routes.
     */
    private Reply users(Call c, String[] s) {
        if (s.length == 1 && c.method.equals("POST")) {
            anyToken(c);
            return created("user", publicUser(createUser(Json.object(c.json().get("user")))));
        }
        // Any name after "check_" gets the same answer. Only display_name and email_address in the
        // query are checked.
        if (s.length == 2 && s[1].startsWith("check_") && c.method.equals("GET")) {
            anyToken(c);
            return json(200, checks(c.query));
        }
        if (s.length == 3 && s[2].equals("profile_image") && c.method.equals("GET")) {
            anyToken(c);
            // s[1] may be either the urr_id or the external_id. Only users that have a picture are
            // tried, so a user without one gives 404.
            for (Map<String, Object> user : users.values()) {
                byte[] image = profileImages.get(Json.string(user.get("external_id")));
                if (image != null && (s[1].equals(user.get("urr_id")) || s[1].equals(user.get("external_id")))) {
                    // The picture comes back as it was posted: base64 under "profile_image".
                    return ok("profile_image", Base64.getEncoder().encodeToString(image));
                }
            }
            throw fail(404, "No profile image");
        }
        // From here on, the user is looked up by external id only, before any token check. An
        // unknown id, or a urr_id, gives 404 even without a token.
        Map<String, Object> user = s.length > 1 ? users.get(s[1]) : null;
        if (user == null) throw fail(404, "No UserResortRegistration found with that external_id");
        String externalId = s[1];
        if (s.length == 2) {
            // GET needs any token and PATCH the user's own token. Other methods fall out of the
            // switch to the 404 at the end.
            switch (c.method) {
                case "GET":
                    anyToken(c);
                    return ok("user", publicUser(user));
                case "PATCH":
                    owner(c, externalId);
                    updateUser(user, Json.object(c.json().get("user")));
                    return ok("user", publicUser(user));
            }
        } else if (s[2].equals("summary") && c.method.equals("GET")) {
            // Any signed-in user may read any user's summary. A missing start_date or end_date
            // leaves that end open, and days of every resort count.
            user(c);
            Map<String, Object> summary = stats(daysOf(externalId, c.query.get("start_date"), c.query.get("end_date"), null));
            summary.put("external_id", externalId);
            summary.put("display_name", user.get("display_name"));
            return ok("user_summary", summary);
        } else if (s[2].equals("resort_days")) {
            // Ownership is checked before the method, so a GET here answers 403 to others and 404
            // to the owner.
            owner(c, externalId);
            if (c.method.equals("POST")) return created("resort_day", addResortDay(externalId, c.json()));
        } else if (s[2].equals("user_group_memberships") && c.method.equals("GET")) {
            // All of the user's memberships, in any group and any status.
            owner(c, externalId);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : memberships.values()) {
                if (externalId.equals(m.get("external_id"))) list.add(membershipJson(m));
            }
            return ok("user_group_memberships", list);
        }
        throw fail(404, "No route for " + c.method + " " + c.path);
    }

    private Map<String, Object> createUser(Map<String, Object> body) {
        // The new user enters users only after updateUser succeeds, so a clash of name or email
        // stores nothing. During that check, it is compared with every existing user.
        if (body == null) throw fail(422, "Missing user");
        String externalId = Json.string(body.get("external_id"));
        if (externalId == null || externalId.isEmpty()) throw fail(422, "Invalid external id");
        if (users.containsKey(externalId)) throw fail(422, "External id already exists");
        // urr_id is a fresh random UUID. resort_identifier is set only here; it is not among the
        // fields that updateUser copies.
        Map<String, Object> user = map("external_id", externalId, "urr_id", UUID.randomUUID().toString(),
                "resort_identifier", body.get("resort_identifier"), "created_at", now());
        updateUser(user, body);
        users.put(externalId, user);
        return user;
    }

    private void updateUser(Map<String, Object> user, Map<String, Object> body) {
        // A missing body changes nothing, not even updated_at.
        if (body == null) return;
        String externalId = Json.string(user.get("external_id"));
        String name = Json.string(body.get("display_name"));
        String email = Json.string(body.get("email_address"));
        // Name and email must be unique among the other users, ignoring case. An empty email never
        // clashes; the name is checked whenever it is present.
        for (Map<String, Object> other : users.values()) {
            if (other == user) continue;
            if (name != null && name.equalsIgnoreCase(Json.string(other.get("display_name"))))
                throw fail(422, "Display name has already been taken");
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(Json.string(other.get("email_address"))))
                throw fail(422, "Email address has already been taken");
        }
        // Only these keys are copied, and only when the body has them; a key sent as null stores
        // null.
        for (String key : new String[]{"display_name", "email_address", "is_private", "hide_public_email_address", "pushwoosh_user_id"}) {
            if (body.containsKey(key)) user.put(key, body.get(key));
        }
        // An empty string removes the picture. Any other value is base64 decoded and replaces it.
        // An invalid value throws IllegalArgumentException, which handle answers with 400.
        if (body.containsKey("profile_image")) {
            byte[] image = Base64.getDecoder().decode(Json.string(body.get("profile_image")).trim());
            if (image.length > 0) profileImages.put(externalId, image);
            else profileImages.remove(externalId);
        }
        // Recomputed on every update, so it follows profileImages.
        user.put("has_profile_image", profileImages.containsKey(externalId));
        user.put("updated_at", now());
    }

    private Map<String, Object> publicUser(Map<String, Object> user) {
        // A copy, so the count added for the answer never lands in the stored user. The count is
        // the number of distinct dates.
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.put("resort_days_count", resortDays.getOrDefault(Json.string(user.get("external_id")), new TreeMap<>()).size());
        return copy;
    }

    private Map<String, Object> checks(Map<String, String> query) {
        // Only keys present in the query appear in the answer, so ?email_address=a gives just
        // {"email_address_exists": ...}. An empty value always gives false.
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String key : new String[]{"display_name", "email_address"}) {
            String value = query.get(key);
            if (value == null) continue;
            boolean exists = false;
            for (Map<String, Object> user : users.values()) {
                exists |= !value.isEmpty() && value.equalsIgnoreCase(Json.string(user.get(key)));
            }
            answer.put(key + "_exists", exists);
        }
        return answer;
    }

    // ---------------------------------------------------------------- own API: days and rankings

    /** A day replaces an earlier one of the same date, so posting a day again does not count it twice. */
    private Map<String, Object> addResortDay(String externalId, Map<String, Object> body) {
        // posted here is the request's day, not the field of the same name. The day is stored
        // under its local date, replacing one already there.
        Map<String, Object> posted = Json.object(body.get("resort_day"));
        if (posted == null || day(posted.get("log_date")) == null) throw fail(422, "Missing resort_day log_date");
        Map<String, Object> day = new LinkedHashMap<>(posted);
        day.put("created_at", now());
        resortDays.computeIfAbsent(externalId, k -> new TreeMap<>()).put(day(posted.get("log_date")), day);
        Map<String, Object> answer = new LinkedHashMap<>(day);
        // The answer is the stored day plus the metrics of that one day, so total_days_skied is 1.
        answer.putAll(stats(Collections.singletonList(day)));
        return answer;
    }

    /** The user's days from..to (local dates, both inclusive), of one resort when it is named. */
    private List<Map<String, Object>> daysOf(String externalId, String from, String to, String resort) {
        // Local dates written as "yyyy-MM-dd" compare correctly as strings, and from and to go
        // through day, so full date-times work too. A day without resort_identifier passes any
        // resort filter. The list keeps the TreeMap's date order.
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : resortDays.getOrDefault(externalId, new TreeMap<>()).entrySet()) {
            Object dayResort = e.getValue().get("resort_identifier");
            if (from != null && e.getKey().compareTo(day(from)) < 0) continue;
            if (to != null && e.getKey().compareTo(day(to)) > 0) continue;
            if (resort != null && dayResort != null && !resort.equals(Json.string(dayResort))) continue;
            list.add(e.getValue());
        }
        return list;
    }

    /** The leaderboard metrics of some days: sums of the posted tracks. */
    private static Map<String, Object> stats(Collection<Map<String, Object>> days) {
        // Every day counts toward total_days_skied, even one without tracks. Each track adds its
        // vertical, surface distance and duration, and speed_max is the highest seen.
        // speed_average is surface distance over duration, or 0.0 with no duration. Tracks of
        // (vertical 300, surface 1200, duration 600) and (200, 800, 400) give 500, 2000 and 1000,
        // and an average of 2.0.
        double vertical = 0, surface = 0, duration = 0, speedMax = 0;
        int tracks = 0;
        for (Map<String, Object> day : days) {
            for (Object item : Json.array(day.get("tracks"))) {
                Map<String, Object> track = Json.object(item);
                if (track == null) continue;
                vertical += Json.number(track.get("distance_vertical"));
                surface += Json.number(track.get("distance_surface"));
                duration += Json.number(track.get("duration"));
                speedMax = Math.max(speedMax, Json.number(track.get("speed_max")));
                tracks++;
            }
        }
        return map("total_distance_vertical", vertical, "total_distance_surface", surface,
                "total_days_skied", days.size(), "total_tracks", tracks, "total_duration", duration,
                "speed_max", speedMax, "speed_average", duration > 0 ? surface / duration : 0.0);
    }

    /** Users with days from..to, best first by orderBy; a group limits it to the group's active members. */
    private List<Map<String, Object>> ranking(String from, String to, String orderBy, Integer groupId, String resort) {
        // Only users with at least one day in range are ranked; with a group, only its ACTIVE
        // members.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : users.values()) {
            String externalId = Json.string(user.get("external_id"));
            if (groupId != null && activeMembership(externalId, groupId) == null) continue;
            List<Map<String, Object>> days = daysOf(externalId, from, to, resort);
            if (!days.isEmpty()) rows.add(entry(user, stats(days), orderBy));
        }
        // Highest total first; equal totals fall back to display name compared as strings, a
        // missing name reading "null". Ranks count from 1 with no shared places: totals of 500,
        // 500 and 300 for B, A and C rank A 1, B 2 and C 3.
        rows.sort((a, b) -> {
            int byTotal = Double.compare(Json.number(b.get("total")), Json.number(a.get("total")));
            return byTotal != 0 ? byTotal : String.valueOf(a.get("display_name")).compareTo(String.valueOf(b.get("display_name")));
        });
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank", i + 1);
        return rows;
    }

    private Map<String, Object> entry(Map<String, Object> user, Map<String, Object> stats, String orderBy) {
        // force_hide_display_name is always false here. The stats fill in the metrics, and total
        // is the orderBy metric, or 0 when orderBy names none of them.
        Map<String, Object> row = map("external_id", user.get("external_id"), "urr_id", user.get("urr_id"),
                "display_name", user.get("display_name"), "is_private", Json.truth(user.get("is_private")),
                "force_hide_display_name", false, "has_profile_image", user.get("has_profile_image"));
        row.putAll(stats);
        row.put("total", stats.getOrDefault(orderBy, 0));
        return row;
    }

    private Reply leaderboard(Call c) {
        anyToken(c);
        // Ordered by vertical distance by default. user_group_id and limit must be whole numbers;
        // otherwise NumberFormatException gives 400.
        String orderBy = c.query.getOrDefault("order_by", "total_distance_vertical");
        String group = c.query.get("user_group_id");
        List<Map<String, Object>> rows = ranking(c.query.get("start_date"), c.query.get("end_date"), orderBy,
                group != null ? Integer.valueOf(group) : null, c.query.get("resort_identifier"));
        // At most limit rows (50 by default) are returned, but total_user_count counts the whole
        // ranking.
        int limit = c.query.containsKey("limit") ? Integer.parseInt(c.query.get("limit")) : 50;
        Map<String, Object> answer = map("leaderboard", new ArrayList<>(rows.subList(0, Math.min(limit, rows.size()))),
                "order_by", orderBy, "total_user_count", rows.size());
        // The caller's own row comes from the full ranking, so it carries a rank even past limit.
        // A known user with no days in range gets a zero row with no rank.
        String me = c.query.get("user_external_id");
        if (me != null && users.containsKey(me)) {
            Map<String, Object> mine = null;
            for (Map<String, Object> row : rows) if (me.equals(row.get("external_id"))) mine = row;
            answer.put("user", mine != null ? mine : entry(users.get(me), stats(new ArrayList<>()), orderBy));
        }
        return json(200, answer);
    }

    /** Milestone definitions from the data folder; each gets the user's result and when it was reached. */
    private Reply milestones(Call c) throws IOException {
        anyToken(c);
        // Definitions are read from the data file at this request's own path.
        Map<String, Object> defs = dataJson(c.host, c.path);
        List<Object> list = new ArrayList<>();
        String me = c.query.get("user_external_id");
        for (Object item : Json.array(defs != null ? defs.get("leaderboard_milestones") : null)) {
            Map<String, Object> milestone = new LinkedHashMap<>(Json.object(item));
            String column = Json.string(milestone.get("order_by_column"));
            double target = Json.number(milestone.get("value"));
            List<Map<String, Object>> done = new ArrayList<>();
            Object reached = null;
            // Walks the user's days in date order, adding one at a time, so date_completed is the
            // log_date of the first day whose running total reaches the value. A target of 1000
            // vertical with days of 400 and 700 is reached on the second day (1100). Without
            // user_external_id, there are no days and the result is 0.
            for (Map<String, Object> d : me != null ? daysOf(me, null, null, null) : new ArrayList<Map<String, Object>>()) {
                done.add(d);
                if (reached == null && Json.number(stats(done).get(column)) >= target) reached = d.get("log_date");
            }
            // The result counts all of the user's days; a column that stats does not name gives 0.
            milestone.put("user_results", stats(done).getOrDefault(column, 0));
            if (reached != null) milestone.put("date_completed", reached);
            list.add(milestone);
        }
        return ok("leaderboard_milestones", list);
    }

    /** Campaign definitions from the data folder, ranked over their dates; /<id> adds the ranking itself. */
    private Reply campaigns(Call c, String[] s) throws IOException {
        anyToken(c);
        // Cut back to .../leaderboard_campaigns, so a request for one campaign reads the same list
        // file.
        String listPath = c.path.substring(0, c.path.indexOf("leaderboard_campaigns")) + "leaderboard_campaigns";
        Map<String, Object> defs = dataJson(c.host, listPath);
        String me = c.query.get("user_external_id");
        List<Object> list = new ArrayList<>();
        for (Object item : Json.array(defs != null ? defs.get("leaderboard_campaigns") : null)) {
            Map<String, Object> campaign = new LinkedHashMap<>(Json.object(item));
            // Each campaign ranks every user over its own dates and column, across all resorts and
            // groups.
            List<Map<String, Object>> rows = ranking(Json.string(campaign.get("start_date")), Json.string(campaign.get("end_date")),
                    Json.string(campaign.get("order_by_column")), null, null);
            campaign.put("total_user_count", rows.size());
            for (Map<String, Object> row : rows) {
                // me may be null; equals then never matches, and no user fields are added.
                if (row.get("external_id").equals(me)) {
                    campaign.put("user_ranking", row.get("rank"));
                    campaign.put("user_metric_count", row.get("total"));
                }
            }
            // For one campaign, the others are skipped, and the first with a matching id answers
            // with its top 50. No match falls through to the 404 below.
            if (s.length > 3) {
                if (!s[3].equals(Json.string(campaign.get("id")))) continue;
                campaign.put("leaderboard", new ArrayList<>(rows.subList(0, Math.min(50, rows.size()))));
                return ok("leaderboard_campaign", campaign);
            }
            list.add(campaign);
        }
        if (s.length > 3) throw fail(404, "Could not find LeaderboardCampaign with id " + s[3]);
        return ok("leaderboard_campaigns", list);
    }

    // ---------------------------------------------------------------- own API: groups

    private Reply groups(Call c, String[] s) {
        // s is resorts/<resort>/user_groups[/<id>[/...]], and every route here needs a user token.
        String caller = user(c);
        String resort = s[1];
        if (s.length == 3 && c.method.equals("POST")) {
            Map<String, Object> posted = Json.object(c.json().get("user_group"));
            String name = posted != null ? Json.string(posted.get("name")) : null;
            // The name is trimmed and must be unique within the resort, ignoring case. The creator
            // becomes the group's ACTIVE owner.
            if (name == null || name.trim().isEmpty()) throw fail(422, "Name can't be blank");
            for (Map<String, Object> g : groups.values()) {
                if (resort.equals(g.get("resort_identifier")) && name.trim().equalsIgnoreCase(Json.string(g.get("name"))))
                    throw fail(422, "Name has already been taken");
            }
            int id = nextId++;
            Map<String, Object> group = map("id", id, "name", name.trim(), "resort_identifier", resort, "created_at", now());
            groups.put(id, group);
            addMembership(id, caller, "ACTIVE", true);
            return created("user_group", groupJson(group));
        }
        Map<String, Object> group = null;
        try {
            // A missing or non-numeric id gives 404. A group is found by id alone, whatever resort
            // the path names.
            group = s.length > 3 ? groups.get(Integer.valueOf(s[3])) : null;
        } catch (NumberFormatException ignored) {
        }
        if (group == null) throw fail(404, "Could not find UserGroup with id " + (s.length > 3 ? s[3] : ""));
        int groupId = (Integer) group.get("id");
        // Any membership, even a pending invitation, lets the caller see the group; the sub-routes
        // below ask for more.
        Map<String, Object> mine = membership(caller, groupId);
        if (mine == null) throw fail(404, "No user group found with that id");
        if (s.length == 4) {
            if (c.method.equals("GET")) return ok("user_group", groupJson(group));
            if (c.method.equals("DELETE")) {
                // Only the owner may delete, and the group's memberships go with it.
                if (!Json.truth(mine.get("is_owner"))) throw fail(403, "User is trying to mutate a resource they do not own");
                groups.remove(groupId);
                memberships.values().removeIf(m -> m.get("group_id").equals(groupId));
                return ok("user_group", group);
            }
        } else if (s[4].equals("locations")) {
            // Locations need an ACTIVE membership; an invited user gets 404.
            if (activeMembership(caller, groupId) == null) throw fail(404, "No user group found with that id");
            if (c.method.equals("POST")) {
                Map<String, Object> body = c.json();
                Map<String, Object> posted = Json.object(body.get("location"));
                // The location may come under "location" or as the whole body. It replaces the
                // user's one location for all groups.
                Map<String, Object> location = new LinkedHashMap<>(posted != null ? posted : body);
                location.put("updated_at", now());
                locations.put(caller, location);
                return created("location", location);
            }
            if (c.method.equals("GET")) {
                List<Object> list = new ArrayList<>();
                // Lists only ACTIVE members who share their location and have posted one.
                for (Map<String, Object> m : memberships.values()) {
                    Map<String, Object> location = locations.get(Json.string(m.get("external_id")));
                    if (m.get("group_id").equals(groupId) && "ACTIVE".equals(m.get("status"))
                            && Json.truth(m.get("is_sharing_location")) && location != null) {
                        Map<String, Object> row = membershipJson(m);
                        row.put("latitude", location.get("latitude"));
                        row.put("longitude", location.get("longitude"));
                        // The time of the member's last location, which the map shows.
                        row.put("updated_at", location.get("updated_at"));
                        list.add(row);
                    }
                }
                return ok("user_group_memberships", list);
            }
        } else if (s[4].equals("user_group_memberships") && s.length == 6) {
            if (s[5].equals("bulk_add") && c.method.equals("POST")) {
                // Any ACTIVE member may invite, not only the owner. Each email is matched to users
                // ignoring case. An unknown email, or a user already in the group in any status,
                // is skipped. New members start as PENDING_USER_ACCEPTANCE.
                if (activeMembership(caller, groupId) == null) throw fail(403, "User is trying to mutate a resource they do not own");
                List<Object> added = new ArrayList<>();
                for (Object email : Json.array(c.json().get("member_emails"))) {
                    for (Map<String, Object> user : users.values()) {
                        String externalId = Json.string(user.get("external_id"));
                        if (Json.string(email).equalsIgnoreCase(Json.string(user.get("email_address")))
                                && membership(externalId, groupId) == null) {
                            added.add(membershipJson(addMembership(groupId, externalId, "PENDING_USER_ACCEPTANCE", false)));
                        }
                    }
                }
                return created("user_group_memberships", added);
            }
            Map<String, Object> m = null;
            try {
                // The membership must belong to this group; a non-numeric id gives 404.
                m = memberships.get(Integer.valueOf(s[5]));
            } catch (NumberFormatException ignored) {
            }
            if (m == null || !m.get("group_id").equals(groupId)) throw fail(404, "Could not find user group membership");
            if (c.method.equals("PATCH")) {
                // Only the member may change their own membership, for example to accept by
                // setting status ACTIVE or to turn on location sharing.
                if (!caller.equals(m.get("external_id"))) throw fail(403, "User is trying to mutate a resource they do not own");
                Map<String, Object> posted = Json.object(c.json().get("user_group_membership"));
                if (posted != null && posted.containsKey("status")) m.put("status", posted.get("status"));
                if (posted != null && posted.containsKey("is_sharing_location"))
                    m.put("is_sharing_location", Json.truth(posted.get("is_sharing_location")));
                return ok("user_group_membership", membershipJson(m));
            }
            if (c.method.equals("DELETE")) {
                // The member may leave, or the owner may remove anyone.
                if (!caller.equals(m.get("external_id")) && !Json.truth(mine.get("is_owner")))
                    throw fail(403, "User is trying to mutate a resource they do not own");
                memberships.remove((Integer) m.get("id"));
                return ok("user_group_membership", membershipJson(m));
            }
        }
        throw fail(404, "No route for " + c.method + " " + c.path);
    }

    private Map<String, Object> addMembership(int groupId, String externalId, String status, boolean owner) {
        // Shares nextId with groups, so a membership id never equals a group id.
        int id = nextId++;
        Map<String, Object> m = map("id", id, "group_id", groupId, "external_id", externalId, "status", status,
                "is_owner", owner, "is_sharing_location", false, "created_at", now());
        memberships.put(id, m);
        return m;
    }

    private Map<String, Object> membership(String externalId, int groupId) {
        // The first membership of the pair, in any status; activeMembership narrows it to ACTIVE.
        for (Map<String, Object> m : memberships.values()) {
            if (m.get("group_id").equals(groupId) && externalId.equals(m.get("external_id"))) return m;
        }
        return null;
    }

    private Map<String, Object> activeMembership(String externalId, int groupId) {
        Map<String, Object> m = membership(externalId, groupId);
        return m != null && "ACTIVE".equals(m.get("status")) ? m : null;
    }

    private Map<String, Object> membershipJson(Map<String, Object> m) {
        Map<String, Object> row = new LinkedHashMap<>(m);
        // Adds the group's name and the member's public fields; when the user is not found, those
        // fields are left out.
        Map<String, Object> group = groups.get((Integer) m.get("group_id"));
        Map<String, Object> user = users.get(Json.string(m.get("external_id")));
        row.put("user_group_id", m.get("group_id"));
        row.put("group_name", group != null ? group.get("name") : null);
        if (user != null) {
            for (String key : new String[]{"display_name", "urr_id", "pushwoosh_user_id", "has_profile_image"}) {
                row.put(key, user.get(key));
            }
        }
        return row;
    }

    private Map<String, Object> groupJson(Map<String, Object> group) {
        // Lists every membership of the group, pending ones included.
        Map<String, Object> answer = new LinkedHashMap<>(group);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : memberships.values()) {
            if (m.get("group_id").equals(group.get("id"))) list.add(membershipJson(m));
        }
        answer.put("user_group_memberships", list);
        return answer;
    }

    // ---------------------------------------------------------------- own API: wait times

    /** The lift wait times of the last hour, each lift's mean of the reported rides in minutes. */
    private Reply waitTimes(Call c, String[] s) {
        // Any token is accepted. Each POST needs lift_id and is stamped with the server's time in
        // milliseconds.
        anyToken(c);
        if (s.length == 1 && c.method.equals("POST")) {
            Map<String, Object> posted = Json.object(c.json().get("wait_time"));
            if (posted == null || posted.get("lift_id") == null) throw fail(422, "Missing wait_time lift_id");
            Map<String, Object> report = new LinkedHashMap<>(posted);
            report.put("received_at", System.currentTimeMillis());
            waitTimes.add(report);
            return created("wait_time", report);
        }
        // Only reports from the last hour (3,600,000 ms) count, summed per lift id in sorted
        // order.
        long since = System.currentTimeMillis() - 3600000L;
        Map<String, double[]> sums = new TreeMap<>();
        for (Map<String, Object> report : waitTimes) {
            if ((Long) report.get("received_at") < since) continue;
            double[] sum = sums.computeIfAbsent(Json.string(report.get("lift_id")), k -> new double[2]);
            sum[0] += Json.number(report.get("duration"));
            sum[1]++;
        }
        if (s.length == 2 && s[1].equals("feed") && c.method.equals("GET")) {
            Map<String, Object> times = new LinkedHashMap<>();
            for (Map.Entry<String, double[]> e : sums.entrySet()) {
                // The mean duration divided by 60, rounded: reports of 240 and 360 average 300,
                // giving "5 min".
                times.put(e.getKey(), Math.round(e.getValue()[0] / e.getValue()[1] / 60.0) + " min");
            }
            return json(200, map("resort_identifier", c.query.get("resort_identifier"), "wait_times", times));
        }
        if (s.length == 2 && s[1].equals("feed_status") && c.method.equals("GET")) {
            int count = 0;
            // The number of reports in the last hour; the feed is active when there is at least
            // one.
            for (double[] sum : sums.values()) count += (int) sum[1];
            return ok("feed_status", map("resort_identifier", c.query.get("resort_identifier"),
                    "active", count > 0, "reports_last_hour", count));
        }
        throw fail(404, "No route for " + c.method + " " + c.path);
    }

    // ---------------------------------------------------------------- tickets (GraphQL)

    /**
     * The ticket service, a GraphQL endpoint of the API (app token): "ticket(ticketCode)" answers
     * one ticket or null, "tickets(ticketCodes)" the known ones of a list. The resort's tickets are
     * <data>/<host>/api/v1/tickets, a JSON array of ticket records (ticketCode, mediaSerialNumber,
     * productVariantLabel, status, daysUsed, owner, lastUsedDate, accessRule), read on each query so
     * that a changed file is a changed status. Codes match in any case. As GraphQL does, a query it
     * cannot answer gets status 200 with "errors".
     */
    private Reply tickets(Call c) throws IOException {
        // Needs any token. The ticket file sits beside graphql in the same folder and is read on
        // every request, with codes keyed in lower case.
        anyToken(c);
        Map<String, Object> body = c.json();
        String query = Json.string(body.get("query"));
        Map<String, Object> variables = Json.object(body.get("variables"));
        Map<String, Object> known = new HashMap<>();
        File f = dataFile(c.host, c.path.replaceFirst("graphql$", "tickets"));
        if (f != null) {
            for (Object item : Json.array(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)))) {
                Map<String, Object> ticket = Json.object(item);
                known.put(Json.string(ticket.get("ticketCode")).toLowerCase(Locale.ROOT), ticket);
            }
        }
        // tickets(...) with ticketCodes answers the known tickets in the order asked, leaving out
        // unknown codes. ticket(...) with ticketCode answers the one ticket, or null.
        if (query != null && variables != null && query.contains("tickets(") && variables.get("ticketCodes") != null) {
            List<Object> found = new ArrayList<>();
            for (Object code : Json.array(variables.get("ticketCodes"))) {
                Object ticket = known.get(Json.string(code).toLowerCase(Locale.ROOT));
                if (ticket != null) found.add(ticket);
            }
            return json(200, map("data", map("tickets", found)));
        }
        if (query != null && variables != null && query.contains("ticket(") && variables.get("ticketCode") != null) {
            return json(200, map("data", map("ticket", known.get(Json.string(variables.get("ticketCode")).toLowerCase(Locale.ROOT)))));
        }
        return json(200, map("data", null, "errors", Collections.singletonList(map("message", "Cannot answer query: " + query))));
    }

    // ---------------------------------------------------------------- Strava

    private Reply strava(Call c) {
        // Parameters are read from the query. A refresh looks up the grant by refresh token (400
        // if unknown). Otherwise any code is accepted and makes a new grant with a new refresh
        // token and athlete id.
        if (c.path.equals("/oauth/token") && c.method.equals("POST")) {
            Map<String, Object> grant;
            if ("refresh_token".equals(c.query.get("grant_type"))) {
                grant = stravaTokens.get(c.query.get("refresh_token"));
                if (grant == null) throw stravaError(400, "Bad Request", "RefreshToken", "invalid");
            } else {
                if (c.query.get("code") == null) throw stravaError(400, "Bad Request", "AuthorizationCode", "missing");
                grant = map("refresh_token", UUID.randomUUID().toString(), "athlete", map("id", nextId++));
                stravaTokens.put(Json.string(grant.get("refresh_token")), grant);
            }
            // The grant's previous access token, if any, stops working; the refresh token stays
            // the same.
            stravaTokens.remove(Json.string(grant.get("access_token")));
            grant.put("token_type", "Bearer");
            grant.put("access_token", UUID.randomUUID().toString());
            // Six hours, with expires_at in Unix seconds.
            grant.put("expires_in", 21600);
            grant.put("expires_at", System.currentTimeMillis() / 1000L + 21600);
            stravaTokens.put(Json.string(grant.get("access_token")), grant);
            return json(200, grant);
        }
        Map<String, Object> grant = stravaTokens.get(c.bearer());
        // The lookup also finds grants by refresh token, so comparing with access_token turns away
        // a refresh token used as bearer, just as it does an expired one.
        if (grant == null || !Json.string(grant.get("access_token")).equals(c.bearer())
                || Json.number(grant.get("expires_at")) < System.currentTimeMillis() / 1000L) {
            throw stravaError(401, "Authorization Error", "AccessToken", "invalid");
        }
        if (c.path.equals("/api/v3/uploads") && c.method.equals("POST")) {
            Map<String, Object> upload = map("id", nextId++, "status", PROCESSING, "polls", 0);
            for (Part part : parts(c.body, c.headers.getFirst("Content-Type"))) {
                String text = new String(part.body, StandardCharsets.UTF_8);
                // The GPX part is not stored; its points are counted as "<trkpt" occurrences. A
                // file with 3 splits into 4 pieces, giving 3 points. Other parts, such as
                // external_id, are kept as text.
                if (part.name.equals("file")) upload.put("points", text.split("<trkpt", -1).length - 1);
                else upload.put(part.name, text);
            }
            upload.put("athlete", grant.get("athlete"));
            uploads.put((Integer) upload.get("id"), upload);
            return json(201, uploadJson(upload));
        }
        if (c.path.startsWith("/api/v3/uploads/") && c.method.equals("GET")) {
            Map<String, Object> upload = null;
            try {
                upload = uploads.get(Integer.valueOf(c.path.substring("/api/v3/uploads/".length())));
            } catch (NumberFormatException ignored) {
            }
            if (upload == null) throw stravaError(404, "Record Not Found", "Upload", "not found");
            // The first poll finds the upload still processing, as Strava's queue would.
            if (upload.get("status").equals(PROCESSING) && (Integer) upload.get("polls") > 0) finishUpload(upload);
            upload.put("polls", (Integer) upload.get("polls") + 1);
            return json(200, uploadJson(upload));
        }
        throw stravaError(404, "Record Not Found", "Route", c.method + " " + c.path);
    }

    /** An upload becomes an activity unless its GPX has no points or it repeats an earlier external_id. */
    private void finishUpload(Map<String, Object> upload) {
        // A duplicate is an upload with the same external_id that has already become an activity.
        // An upload without external_id never counts as one.
        if (Json.number(upload.get("points")) == 0) {
            upload.put("status", FAILED);
            upload.put("error", "The file is empty.");
            return;
        }
        for (Map<String, Object> other : uploads.values()) {
            if (other != upload && other.get("activity_id") != null && other.get("external_id") != null
                    && other.get("external_id").equals(upload.get("external_id"))) {
                upload.put("status", FAILED);
                upload.put("error", upload.get("external_id") + " duplicate of activity " + other.get("activity_id"));
                return;
            }
        }
        upload.put("status", READY);
        // The activity id also comes from nextId.
        upload.put("activity_id", nextId++);
    }

    private static Map<String, Object> uploadJson(Map<String, Object> upload) {
        // id appears both as a number and as text. activity_id is null until the upload is ready.
        Map<String, Object> answer = map("id", upload.get("id"), "id_str", String.valueOf(upload.get("id")),
                "external_id", upload.get("external_id"), "status", upload.get("status"), "activity_id", upload.get("activity_id"));
        // Only a failed upload carries "error": the app takes any "error" key as a failure.
        if (upload.get("error") != null) answer.put("error", upload.get("error"));
        return answer;
    }

    private static Failure stravaError(int status, String message, String resource, String code) {
        return new Failure(status, map("message", message, "errors", Collections.singletonList(map("resource", resource, "code", code))));
    }

    // ---------------------------------------------------------------- multipart bodies

    private static final class Part {
        /**
         * Stays empty until a Content-Disposition line sets it.
         */
        String name = "";
        String type;
        byte[] body;
    }

    /** Parts of a multipart/form-data or multipart/related body; the bytes are kept as sent. */
    private static List<Part> parts(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        String boundary = parameter(contentType, "boundary");
        if (boundary == null) return parts;
        // ISO-8859-1 maps each byte to one char and back, so binary file content comes back
        // unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        // Stops at the closing delimiter ("--" after the boundary), or when no further delimiter
        // follows.
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int next = text.indexOf(delimiter, at + delimiter.length());
            if (next < 0) break;
            String chunk = text.substring(at + delimiter.length(), next);
            if (chunk.startsWith("\r\n")) chunk = chunk.substring(2);
            if (chunk.endsWith("\r\n")) chunk = chunk.substring(0, chunk.length() - 2);
            int split = chunk.indexOf("\r\n\r\n");
            Part part = new Part();
            // Headers end at the first blank line; a part without one is all body.
            for (String line : (split >= 0 ? chunk.substring(0, split) : "").split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                // parameter matches "name=" only at the start of a piece, so "filename=" is not
                // taken for the name.
                if (lower.startsWith("content-disposition:")) part.name = parameter(line, "name");
                // 13 is the length of "content-type:".
                if (lower.startsWith("content-type:")) part.type = line.substring(13).trim();
            }
            part.body = (split >= 0 ? chunk.substring(split + 4) : chunk).getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
            at = next;
        }
        return parts;
    }

    private static String parameter(String header, String key) {
        if (header == null) return null;
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String value = piece.substring(key.length() + 1).trim();
                // Quotes around the value are removed, and the first matching piece wins.
                return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1 ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- Google Drive (files, appDataFolder)

    private Reply drive(Call c) throws IOException {
        // Media comes and goes under /upload/... and /download/... (the Java client's media download).
        if (!c.path.matches("^(/upload|/download)?/drive/v3/files(/.*)?$")) throw fail(404, "No route for " + c.path);
        // The data folder's files are read once, as the account's app folder. Each gets a random
        // 32-character id, type text/plain, and its file's size and time. The flag is set first,
        // so a failed read is not repeated.
        if (!driveLoaded) {
            // Files saved before the server started (by another device of the account) may be in
            // the data folder, <data>/<host>/appDataFolder/<name>: they are in the app folder.
            driveLoaded = true;
            File[] saved = new File(dataDir, c.host + "/appDataFolder").listFiles();
            for (File f : saved != null ? saved : new File[0]) {
                String id = UUID.randomUUID().toString().replace("-", "");
                driveFiles.put(id, map("kind", "drive#file", "id", id, "name", f.getName(), "mimeType", "text/plain",
                        "parents", Collections.singletonList("appDataFolder"), "size", String.valueOf(f.length()),
                        "modifiedTime", OffsetDateTime.ofInstant(java.time.Instant.ofEpochMilli(f.lastModified()), ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).toString()));
                driveContent.put(id, Files.readAllBytes(f.toPath()));
            }
        }
        // rest is the file id, or empty for the file list.
        String rest = c.path.replaceFirst("^(/upload|/download)?/drive/v3/files/?", "");
        if (c.path.startsWith("/upload/") && "resumable".equals(c.query.get("uploadType"))) return resumable(c, rest);
        if (rest.isEmpty() && c.method.equals("GET")) {
            // With spaces=appDataFolder, only files whose parents include it are listed; any other
            // space lists every file. No other query parameter narrows the list.
            String space = c.query.getOrDefault("spaces", "drive");
            List<Object> files = new ArrayList<>();
            for (Map<String, Object> f : driveFiles.values()) {
                if (Json.array(f.get("parents")).contains(space) || !space.equals("appDataFolder")) files.add(f);
            }
            return json(200, map("kind", "drive#fileList", "incompleteSearch", false, "files", files));
        }
        if (!rest.isEmpty() && c.method.equals("GET")) {
            Map<String, Object> f = driveFiles.get(rest);
            if (f == null) throw fail(404, "File not found: " + rest);
            // alt=media returns the stored bytes with the file's mimeType; otherwise the metadata
            // is returned.
            if ("media".equals(c.query.get("alt"))) {
                return new Reply(200, Json.string(f.get("mimeType")), driveContent.getOrDefault(rest, new byte[0]));
            }
            return json(200, f);
        }
        throw fail(404, "No route for " + c.method + " " + c.path);
    }

    /**
     * A resumable upload (what Google's Java client sends by default): the first request (POST for
     * a new file, PATCH for an update) brings the metadata and is answered with the session's
     * address in Location; a PUT there brings the content, in one piece (the logs are small), and
     * is answered with the file.
     */
    private Reply resumable(Call c, String fileId) {
        String session = c.query.get("upload_id");
        // On the first request, a new file must use POST and an update must use PATCH (after
        // Call's override), and an updated file must already exist.
        if (session == null) {
            if (!fileId.isEmpty() && !driveFiles.containsKey(fileId)) throw fail(404, "File not found: " + fileId);
            if (!c.method.equals(fileId.isEmpty() ? "POST" : "PATCH")) throw fail(404, "No route for " + c.method + " " + c.path);
            session = UUID.randomUUID().toString().replace("-", "");
            uploadSessions.put(session, map("fileId", fileId, "metadata", c.json()));
            Reply reply = json(200, map());
            // Location names this same host and path with upload_id, and the content PUT comes
            // back there.
            reply.location = "https://" + c.host + c.path + "?uploadType=resumable&upload_id=" + session;
            return reply;
        }
        // The session is removed on first use, so a second PUT gets 404.
        Map<String, Object> pending = uploadSessions.remove(session);
        if (pending == null || !c.method.equals("PUT")) throw fail(404, "No upload session " + session);
        String id = Json.string(pending.get("fileId"));
        // A new file starts as "Untitled" under root. Name, mimeType and parents from the first
        // request's metadata then replace the defaults.
        Map<String, Object> f = id.isEmpty() ? null : driveFiles.get(id);
        if (f == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            f = map("kind", "drive#file", "id", id, "name", "Untitled",
                    "mimeType", "application/octet-stream", "parents", Collections.singletonList("root"));
            driveFiles.put(id, f);
        }
        Map<String, Object> metadata = Json.object(pending.get("metadata"));
        for (String key : new String[]{"name", "mimeType", "parents"}) {
            if (metadata.containsKey(key)) f.put(key, metadata.get(key));
        }
        // The body is the whole content, already unpacked by Call when gzipped. size is kept as
        // text, as Drive gives it.
        driveContent.put(id, c.body);
        f.put("size", String.valueOf(c.body.length));
        f.put("modifiedTime", now());
        return json(200, f);
    }

    // ---------------------------------------------------------------- Pushwoosh

    /** createMessage keeps the messages; getPushHistory lists them newest first as Pushwoosh rows. */
    private Reply pushwoosh(Call c) throws IOException {
        Map<String, Object> request = Json.object(c.json().get("request"));
        // Every call needs a "request" object; the error uses Pushwoosh's shape with status_code
        // 210.
        if (request == null) throw new Failure(400, map("status_code", 210, "status_message", "Request is missing"));
        // UTC text in this fixed form sorts as a string in time order, which getPushHistory relies
        // on.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (c.path.endsWith("/createMessage")) {
            List<Object> codes = new ArrayList<>();
            for (Object item : Json.array(request.get("notifications"))) {
                Map<String, Object> n = Json.object(item);
                Object content = n.get("content");
                Map<String, Object> texts = Json.object(content);
                // content may be a plain string or a map by language; "en" is preferred, and
                // otherwise the first value is used.
                String text = texts == null ? Json.string(content)
                        : Json.string(texts.containsKey("en") ? texts.get("en") : texts.values().iterator().next());
                // The hex of the counter plus eight characters of a random UUID; a counter of 26
                // gives "1A-" followed by those characters.
                String code = Integer.toHexString(nextId++).toUpperCase(Locale.ROOT) + "-" + UUID.randomUUID().toString().substring(0, 8);
                pushMessages.add(0, map("messageCode", code, "application", request.get("application"),
                        "sendDate", format.format(new Date()), "content", map("default", text),
                        "android_header", n.get("android_header"), "url", n.get("link"), "android_silent", false,
                        "devices", n.get("devices")));
                codes.add(code);
            }
            return json(200, map("status_code", 200, "status_message", "OK", "response", map("Messages", codes)));
        }
        if (c.path.endsWith("/getPushHistory")) {
            // Returns at most limitMessages rows, 100 by default.
            int limit = request.containsKey("limitMessages") ? (int) Json.number(request.get("limitMessages")) : 100;
            List<Object> rows = new ArrayList<>();
            // Messages sent before the server started (from Pushwoosh's control panel) may be
            // listed in the data folder, <data>/<host>/json/1.3/getPushHistory, as an array of rows.
            List<Map<String, Object>> messages = new ArrayList<>(pushMessages);
            File earlier = dataFile(c.host, c.path);
            if (earlier != null) {
                for (Object row : Json.array(Json.parse(new String(Files.readAllBytes(earlier.toPath()), StandardCharsets.UTF_8)))) {
                    messages.add(Json.object(row));
                }
            }
            // Newest first by sendDate. The sort is stable, so messages from the same second keep
            // their order, with kept messages ahead of file rows.
            messages.sort((a, b) -> Json.string(b.get("sendDate")).compareTo(Json.string(a.get("sendDate"))));
            for (Map<String, Object> message : messages) {
                // The limit is checked before the filter, so it counts only rows actually added.
                if (rows.size() >= limit) break;
                Object value = request.get("value");
                // value names an application. Without one, or for a message without an
                // application, the row is listed.
                if (value == null || message.get("application") == null || value.equals(message.get("application"))) rows.add(message);
            }
            return json(200, map("status_code", 200, "status_message", "OK", "response", map("rows", rows)));
        }
        throw new Failure(404, map("status_code", 210, "status_message", "No method " + c.path));
    }
}
