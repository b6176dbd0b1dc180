package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's own video-service backend (videos, channels, users, comments, likes,
 * picks, uploads, games, notices, web pages, activation), which can't be had here. A small HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver) with its state in memory, seeded at start from
 * stubs/backend/seed.txt (found from the working directory or its parents, or -Dvrplayer.backend.dir).
 *
 * URL mapping, BASE = url() = the app's one setting vrplayer.server (e.g. http://127.0.0.1:18080), or BASE/staging
 * and BASE/dev (the debug server switch), which answer the same with their prefix in the URLs they hand out:
 *   API       BASE/v2/video/list, BASE/v2/video/<uuid>, BASE/channel/list, BASE/comment/commentList|
 *             addComment|updateComment|complaintUpdate, BASE/video/likeUpdate|addCount|changeStatus|
 *             complaintUpdate|addFailData, BASE/user/setPick|removePick|changeThumbnail|getCredentials,
 *             BASE/user/<uuid>[/counts], BASE/verifyCode/update, BASE/3dp/chkInfo|setActivation,
 *             BASE/game/list|banner; noticeServerUrl: BASE/<lang>/proc/ask_noti.
 *             GET reads the query string, POST a form body; errors are {"code":"ER_..."}.
 *   web       BASE/web (config.webUrl = hostUrl = settings.webUrl), BASE/web/info (settings.infoUrl),
 *             BASE/web/<locale>/view/login|upload|storeUpload|guide|agree|privacy|guideline|notice,
 *             BASE/web/logout, BASE/web/ad (chkInfo ad_url). The login page hands the user's JSON to AndroidVR.OnLoginFinish;
 *             the JSON is also in its element <script id="user" type="application/json">; then it calls OnCloseCurrentPage.
 *             The upload pages post their form (title, description, mesh, stereo, upload_video, upload_subtitle) to
 *             themselves before they hand the files to the app.
 *   media     BASE/media/thumb/<name> (thumbnailUrlPrefix = imageUrlPrefix):
 *             video_<id>.jpg, channel_<id>.jpg, bg_<id>_<n>_<1|2>.jpg, game_<n>.png, banner_<pkg>.png,
 *             <user uuid>.jpg, and objects of the "images" bucket; BASE/thumbnail_<videoId>_<NNN>.jpg
 *             (userAgent: timeline sheets, 10 x 10 cells); BASE/media/mesh/<plane|sphere>_<part>.obj;
 *             BASE/media/sub/<uuid>.srt|.smi; BASE/media/stream/<uuid>.mp4; BASE/media/down/<uuid>.mp4
 *             (header encrypted, see Media). Plain GET with Range (206) and Content-Length.
 *   storage   BASE/s3/<bucket>/<key> (buckets "images", "videos"): PUT stores the body when it carries
 *             the session credentials from /user/getCredentials (header X-Amz-Security-Token = SessionToken
 *             and an Authorization header naming the AccessKeyId); GET serves it back. A stored video whose key an
 *             upload form announced becomes the session user's video (their channel, "new"), streamed from the object.
 * Licence answers always refuse: /3dp/chkInfo says activated 0, /3dp/setActivation ER_BAD_ACTIVATION_KEY,
 * /user/<uuid> and the web login registered false. Only setLatestVersion changes chkInfo's version fields.
 * Run: java -cp <classes> backend.StubBackend [port]  (or -Dvrplayer.port; default 18080).
 */
public final class StubBackend {
    private static final int INTERVAL = 2, CELL_W = 32, CELL_H = 18;
    private static final List<String> MENUS = List.of("featured", "popular", "new", "panorama", "gaming");
    private static volatile Integer latestVersion, requiredVersion;

    private final HttpServer server;
    private final ExecutorService pool;
    private final String origin;
    private final ThreadLocal<String> base = new ThreadLocal<>(); // origin + the server prefix the request came under
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<String[]> games = new ArrayList<>();
    private final Map<String, String[]> notices = new HashMap<>();
    private String bannerPkg;
    private final Map<String, Set<String>> likes = new HashMap<>(), picks = new HashMap<>();
    private final Map<String, Map<String, String>> videoComplaints = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>(); // token -> key id, secret, user, expiry
    private final Map<String, byte[]> objects = new HashMap<>(); // "bucket/key" -> body
    private final Map<String, Map<String, String>> uploadForms = new HashMap<>(); // video key -> the upload page's form
    private final Map<String, byte[]> mediaCache = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>(); // failure data, logs, VOC
    private int nextCommentId = 1, nextChannelId = 1000;

    static final class User { String uuid, email, password, nickname, sns, secret, status = "activated", thumb; int channelId, thumbW, thumbH; }
    static final class Channel { int id, group; String owner, title, description; }
    static final class Video {
        String uuid, uploader, regDate, camera, format, origin, subtitle, category, title, description, status = "complete";
        String file, subFile; // an uploaded video's objects, "videos/<key>"
        int id, channelId, duration, w, h, views, skipTrial;
        List<String> menus;
        String[] special;
        final Map<String, String[]> tr = new HashMap<>();
    }
    static final class Comment {
        int id; String video, user, text, regIp = "127.0.0.1", regDate, updateIp = "", updateDate = "", status = "normal";
        final Set<String> complaints = new LinkedHashSet<>();
    }
    static final class ApiError extends RuntimeException {
        final int status; final String code;
        ApiError(int status, String code) { super(code); this.status = status; this.code = code; }
    }

    /** Starts a backend on 127.0.0.1:port (0 = any free port). */
    public static StubBackend start(int port) {
        latestVersion = requiredVersion = null;   // a new backend offers no update until told to
        try {
            return new StubBackend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets the version fields /3dp/chkInfo answers (app update offer); by default it offers none. */
    public static void setLatestVersion(int version, int required) {
        latestVersion = version;
        requiredVersion = required;
    }

    private StubBackend(int port) throws IOException {
        load(findSeed());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return origin;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("vrplayer.port", "18080"));
        System.out.println(start(port).url());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------------------------------------
    // seed data

    private static Path findSeed() {
        String dir = System.getProperty("vrplayer.backend.dir");
        if (dir != null) return Paths.get(dir, "seed.txt");
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/backend/seed.txt");
            if (Files.isRegularFile(f)) return f;
        }
        throw new IllegalStateException("stubs/backend/seed.txt not found; set -Dvrplayer.backend.dir");
    }

    private void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.trim().split("\\s+\\|\\s+");
            switch (f[0]) {
                case "user": {
                    User u = new User();
                    u.uuid = f[1]; u.email = f[2]; u.password = f[3]; u.nickname = f[4]; u.sns = f[5]; u.secret = f[6];
                    u.channelId = Integer.parseInt(f[7]); u.thumb = u.uuid + ".jpg"; u.thumbW = u.thumbH = 64;
                    users.put(u.uuid, u);
                    break;
                }
                case "channel": {
                    Channel c = new Channel();
                    c.id = Integer.parseInt(f[1]); c.group = Integer.parseInt(f[2]); c.owner = none(f[3]); c.title = f[4]; c.description = f[5];
                    channels.put(c.id, c);
                    break;
                }
                case "video": {
                    Video v = new Video();
                    v.uuid = f[1]; v.id = Integer.parseInt(f[2]); v.channelId = Integer.parseInt(f[3]); v.uploader = none(f[4]);
                    v.menus = List.of(f[5].split(",")); v.regDate = f[6]; v.duration = Integer.parseInt(f[7]);
                    String[] wh = f[8].split("x");
                    v.w = Integer.parseInt(wh[0]); v.h = Integer.parseInt(wh[1]);
                    v.camera = f[9]; v.format = f[10]; v.origin = f[11]; v.views = Integer.parseInt(f[12]);
                    v.skipTrial = Integer.parseInt(f[13]); v.subtitle = none(f[14]); v.category = f[15]; v.title = f[16]; v.description = f[17];
                    videos.put(v.uuid, v);
                    break;
                }
                case "special": videos.get(f[1]).special = java.util.Arrays.copyOfRange(f, 2, 9); break;
                case "tr": videos.get(f[1]).tr.put(f[2], new String[] {f[3], f[4]}); break;
                case "comment": {
                    Comment c = new Comment();
                    c.id = nextCommentId++; c.video = f[1]; c.user = f[2]; c.regDate = f[3]; c.text = f[4];
                    comments.add(c);
                    break;
                }
                case "like": case "pick": (f[0].equals("like") ? likes : picks).computeIfAbsent(f[1], k -> new LinkedHashSet<>()).add(f[2]); break;
                case "game": games.add(new String[] {f[1], f[2], f[3]}); break;
                case "banner": bannerPkg = f[1]; break;
                case "notice": notices.put(f[1], new String[] {f[2], f[3]}); break;
                default: throw new IllegalStateException("bad seed line: " + line);
            }
        }
    }

    private static String none(String s) {
        return s.equals("-") ? null : s;
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        Matcher under = SERVER.matcher(ex.getRequestURI().getRawPath());
        under.matches();
        String path = under.group(2);
        base.set(origin + (under.group(1) == null ? "" : under.group(1)));
        try {
            if (path.startsWith("/s3/")) storage(ex, path.substring(4));
            else if (path.startsWith("/media/") || path.startsWith("/thumbnail_")) media(ex, path);
            else {
                Map<String, String> p = params(ex);
                if (path.equals("/web") || path.startsWith("/web/")) web(ex, path, p);
                else sendJson(ex, 200, api(ex.getRequestMethod(), path, p));
            }
        } catch (ApiError e) {
            sendJson(ex, e.status, o("code", e.code));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, o("code", "ER_SERVER_ERROR"));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(p, ex.getRequestURI().getRawQuery());
        if (ex.getRequestMethod().equals("POST")) parse(p, new String(ex.getRequestBody().readAllBytes(), UTF_8));
        return p;
    }

    private static void parse(Map<String, String> p, String s) {
        if (s == null) return;
        try {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "ER_BAD_PARAM");
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        ex.getResponseBody().write(body);
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json(body).getBytes(UTF_8));
    }

    /** Sends a file, or the part a "Range: bytes=a-[b]" header asks for (206), with Content-Length. */
    private static void sendFile(HttpExchange ex, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        long from = 0, to = body.length - 1;
        int status = 200;
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (m.matches() && !(m.group(1) + m.group(2)).isEmpty() && (m.group(1) + m.group(2)).length() < 18) {
            if (m.group(1).isEmpty()) from = Math.max(0, body.length - Long.parseLong(m.group(2)));
            else from = Long.parseLong(m.group(1));
            if (!m.group(1).isEmpty() && !m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            if (from > to) {
                h.set("Content-Range", "bytes */" + body.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        int len = (int) (to - from + 1);
        if (ex.getRequestMethod().equals("HEAD")) {
            h.set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, len > 0 ? len : -1);
        ex.getResponseBody().write(body, (int) from, len);
    }

    // ---------------------------------------------------------------------------------------------
    // API

    private synchronized Object api(String method, String path, Map<String, String> p) {
        String[] s = path.substring(1).split("/");
        if (method.equals("POST")) {
            switch (path) {
                case "/verifyCode/update": {
                    String code = String.format("%016x", random.nextLong());
                    req(p, "ip_addr");
                    verifyCodes.put(req(p, "uuid"), code);
                    return o("verify_code", code);
                }
                case "/3dp/chkInfo": {
                    req(p, "pkg_name"); req(p, "os"); req(p, "uuid");
                    Map<String, Object> r = o("country_code", "KR", "app_link", "market://details?id=" + p.get("pkg_name"), "version", latestVersion);
                    if (requiredVersion != null) r.put("required_version", requiredVersion);
                    r.putAll(o("activated", 0, "remain_evaluation_period", 30, "remain_device_count", 0));
                    if (bannerPkg != null) r.put("ad_url", base.get() + "/web/ad"); // the ad page shows the seeded banner game
                    return r;
                }
                case "/3dp/setActivation":
                    verify(req(p, "activation_key"), p.get("verify_code"));
                    throw new ApiError(400, "ER_BAD_ACTIVATION_KEY");
                case "/video/likeUpdate": case "/user/setPick": case "/user/removePick": {
                    boolean like = path.equals("/video/likeUpdate");
                    User u = user(req(p, "user_uuid"));
                    if (!like) verify(u.uuid, p.get("verify_code"));
                    Video v = video(req(p, "video_uuid"));
                    Set<String> set = (like ? likes : picks).computeIfAbsent(u.uuid, k -> new LinkedHashSet<>());
                    if (like ? plus(p) : path.equals("/user/setPick")) {
                        if (!set.add(v.uuid)) throw new ApiError(400, "ER_DUP_ENTRY");
                    } else if (!set.remove(v.uuid)) throw new ApiError(400, "ER_NO_ENTRY");
                    return o("cnt_like", likeCount(v));
                }
                case "/video/addCount": {
                    Video v = video(req(p, "uuid"));
                    if (!"streaming".equals(p.get("act"))) throw new ApiError(400, "ER_BAD_MODE_VALUE_ERROR");
                    return o("cnt_view", ++v.views);
                }
                case "/video/changeStatus": {
                    verify(req(p, "uuid"), p.get("verify_code"));
                    Video v = video(p.get("uuid"));
                    if (!List.of("complete", "deleted").contains(p.get("status"))) throw new ApiError(400, "ER_BAD_MODE_VALUE_ERROR");
                    v.status = p.get("status");
                    return o("status", v.status);
                }
                case "/video/complaintUpdate": {
                    Video v = video(req(p, "video_uuid"));
                    User u = user(req(p, "user_uuid"));
                    Map<String, String> c = videoComplaints.computeIfAbsent(v.uuid, k -> new LinkedHashMap<>());
                    if (plus(p)) {
                        if (c.containsKey(u.uuid)) throw new ApiError(400, "ER_DUP_ENTRY");
                        c.put(u.uuid, req(p, "branch") + "|" + p.getOrDefault("extra_branch", ""));
                    } else if (c.remove(u.uuid) == null) throw new ApiError(400, "ER_NO_ENTRY");
                    return o("cnt_complaint", c.size());
                }
                case "/video/addFailData": {
                    req(p, "video_uuid"); req(p, "error");
                    reports.add(o("path", path, "params", new HashMap<>(p)));
                    return o();
                }
                case "/comment/addComment": {
                    User u = user(req(p, "user_uuid"));
                    verify(u.uuid, p.get("verify_code"));
                    Comment c = new Comment();
                    c.video = video(req(p, "video_uuid")).uuid; c.user = u.uuid; c.text = req(p, "comment");
                    c.regIp = req(p, "ip_addr"); c.regDate = now(); c.id = nextCommentId++;
                    comments.add(c);
                    return o("comment_id", String.valueOf(c.id));
                }
                case "/comment/updateComment": {
                    verify(req(p, "session_uuid"), p.get("verify_code"));
                    Comment c = comment(p);
                    if (!c.user.equals(p.get("session_uuid"))) throw new ApiError(403, "ER_PERMISSION_ERROR");
                    if ("delete".equals(p.get("act"))) c.status = "deleted";
                    else if ("update".equals(p.get("act"))) c.text = req(p, "comment");
                    else throw new ApiError(400, "ER_BAD_MODE_VALUE_ERROR");
                    c.updateIp = req(p, "ip_addr"); c.updateDate = now();
                    return o("comment_id", String.valueOf(c.id));
                }
                case "/comment/complaintUpdate": {
                    Comment c = comment(p);
                    User u = user(req(p, "user_uuid"));
                    if (plus(p) ? !c.complaints.add(u.uuid) : !c.complaints.remove(u.uuid))
                        throw new ApiError(400, plus(p) ? "ER_DUP_ENTRY" : "ER_NO_ENTRY");
                    return o("cnt_complaint", c.complaints.size());
                }
                case "/user/changeThumbnail": {
                    User u = user(req(p, "uuid"));
                    verify(u.uuid, p.get("verify_code"));
                    if ("delete".equals(p.get("mode"))) { u.thumb = null; u.thumbW = u.thumbH = 0; }
                    else if ("update".equals(p.get("mode"))) {
                        String name = req(p, "thumbnail_filename");
                        u.thumbW = num(p, "thumbnail_width", 0); u.thumbH = num(p, "thumbnail_height", 0); u.thumb = name;
                    } else throw new ApiError(400, "ER_BAD_MODE_VALUE_ERROR");
                    return o("thumbnail_url", thumbUrl(u));
                }
                case "/user/getCredentials": {
                    User u = user(req(p, "user_uuid"));
                    verify(u.uuid, p.get("verify_code"));
                    if (!u.secret.equals(p.get("secret"))) throw new ApiError(403, "ER_SECRET_ERROR");
                    String key = "ASIA" + token(16).toUpperCase(), secret = token(40), session = token(64);
                    long expiry = System.currentTimeMillis() + 3600_000L;
                    sessions.put(session, new String[] {key, secret, u.uuid, String.valueOf(expiry)});
                    SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                    return o("Credentials", o("AccessKeyId", key, "SecretAccessKey", secret, "SessionToken", session, "Expiration", iso.format(new Date(expiry))));
                }
                default:
            }
        } else if (method.equals("GET")) {
            switch (path) {
                case "/v2/video/list": return videoList(p);
                case "/channel/list": {
                    int group = num(p, "group_id", 1);
                    List<Channel> list = new ArrayList<>();
                    for (Channel c : channels.values()) if (c.group == group) list.add(c);
                    return page(p, list, this::channelJson);
                }
                case "/comment/commentList": {
                    String v = video(req(p, "video_uuid")).uuid, session = p.get("session_uuid");
                    List<Comment> list = new ArrayList<>();
                    for (Comment c : comments) if (c.video.equals(v) && c.status.equals("normal")) list.add(0, c);
                    return page(p, list, c -> commentJson(c, session));
                }
                case "/game/list": {
                    List<String[]> list = "android".equals(p.get("os")) ? games : List.of();
                    return page(p, list, g -> o("title", g[1], "info", g[2], "img", base.get() + "/media/thumb/game_" + games.indexOf(g) + ".png",
                            "down", "market://details?id=" + g[0], "pkg", g[0]));
                }
                case "/game/banner":
                    if (bannerPkg == null) throw new ApiError(404, "ER_NO_BANNER");
                    return o("img", base.get() + "/media/thumb/banner_" + bannerPkg + ".png");
                default:
            }
            if (s.length == 3 && s[0].equals("v2") && s[1].equals("video")) return videoJson(video(s[2]), p.get("session_uuid"), p.get("accept_language"));
            if (s.length == 2 && s[0].equals("user")) {
                User u = user(s[1]);
                return o("uuid", u.uuid, "status", u.status, "registered", false);
            }
            if (s.length == 3 && s[0].equals("user") && s[2].equals("counts")) {
                User u = user(s[1]);
                int n = 0;
                for (Video v : videos.values()) if (u.uuid.equals(v.uploader) && v.status.equals("complete")) n++;
                return o("cnt_videos", n, "cnt_picks", listed(picks, u.uuid).size(), "cnt_likes", listed(likes, u.uuid).size());
            }
            if (s.length == 3 && s[1].equals("proc") && s[2].equals("ask_noti"))
                return o("url", notices.containsKey(s[0]) ? base.get() + "/web/" + s[0] + "/view/notice" : "");
        }
        throw new ApiError(404, "ER_NOT_FOUND");
    }

    private Object videoList(Map<String, String> p) {
        String menu = p.get("menu"), query = p.get("query"), owner = p.get("user_uuid");
        List<Video> list = new ArrayList<>();
        if (query != null) {
            String q = query.toLowerCase();
            for (Video v : videos.values()) {
                StringBuilder text = new StringBuilder(v.title + " " + v.description);
                for (String[] t : v.tr.values()) text.append(' ').append(t[0]).append(' ').append(t[1]);
                if (text.toString().toLowerCase().contains(q)) list.add(v);
            }
        } else if ("picks".equals(menu) || "like".equals(menu)) {
            list = listed(menu.equals("like") ? likes : picks, user(req(p, "user_uuid")).uuid);
        } else if ("channel".equals(menu)) {
            int ch = num(p, "channel_id", -1);
            if (!channels.containsKey(ch)) throw new ApiError(404, "ER_NO_CHANNEL");
            boolean anyOwner = owner == null || owner.isEmpty() || owner.equals("null"); // the app formats a missing uuid as "null"
            for (Video v : videos.values()) if (v.channelId == ch && (anyOwner || owner.equals(v.uploader))) list.add(v);
        } else if (MENUS.contains(menu)) {
            for (Video v : videos.values()) if (v.menus.contains(menu)) list.add(v);
        } else throw new ApiError(400, menu == null ? "ER_BAD_BLANK_ERROR" : "ER_BAD_MENU");
        if (p.containsKey("status")) list.removeIf(v -> !v.status.equals(p.get("status")));
        if ("popular".equals(menu)) list.sort(Comparator.comparingInt((Video v) -> v.views).reversed());
        else if (query != null || "new".equals(menu) || "channel".equals(menu)) list.sort(Comparator.comparing((Video v) -> v.regDate).reversed());
        String session = p.get("session_uuid"), lang = p.get("accept_language");
        return page(p, list, v -> videoJson(v, session, lang));
    }

    /** A user's liked or picked videos, newest first, without deleted ones. */
    private List<Video> listed(Map<String, Set<String>> sets, String user) {
        List<Video> list = new ArrayList<>();
        for (String uuid : sets.getOrDefault(user, Set.of())) if (videos.get(uuid).status.equals("complete")) list.add(0, videos.get(uuid));
        return list;
    }

    private <T> Map<String, Object> page(Map<String, String> p, List<T> all, Function<T, Object> json) {
        int start = num(p, "start", 0), count = num(p, "count", 20);
        if (start < 0 || count < 0) throw new ApiError(400, "ER_BAD_PARAM");
        List<Object> results = new ArrayList<>();
        for (int i = start; i < all.size() && i - start < count; i++) results.add(json.apply(all.get(i)));
        return o("info", o("start", start, "count", results.size(), "total", all.size()), "results", results);
    }

    private Object videoJson(Video v, String session, String lang) {
        String id = String.valueOf(v.id), thumb = base.get() + "/media/thumb/video_" + id + ".jpg";
        User up = v.uploader == null ? null : users.get(v.uploader);
        int sets = sheets(v);
        List<String> sheets = new ArrayList<>();
        for (int i = 1; i <= sets; i++) sheets.add(String.format("%s/thumbnail_%d_%03d.jpg", base.get(), v.id, i));
        int gcd = java.math.BigInteger.valueOf(v.w).gcd(java.math.BigInteger.valueOf(v.h)).intValue();
        String[] tr = lang == null ? null : v.tr.get(lang.split("_")[0]);
        int comments = 0;
        for (Comment c : this.comments) if (c.video.equals(v.uuid) && c.status.equals("normal")) comments++;
        Map<String, Object> j = o("video_id", v.id, "channel_id", v.channelId, "uuid", v.uuid, "title", v.title,
                "description", v.description, "category_id", v.category, "reg_date", v.regDate, "status", v.status,
                "cnt_view", v.views, "cnt_like", likeCount(v), "cnt_comment", comments, "duration", v.duration,
                "dar", v.w / gcd + ":" + v.h / gcd, "resolutionWidth", v.w, "resolutionHeight", v.h,
                "thumbnail_url", thumb, "video_streaming_url", base.get() + "/media/stream/" + v.uuid + ".mp4",
                "mesh_obj01", meshUrl(v, 1), "mesh_obj02", meshUrl(v, 2),
                "origin_type", v.origin, "video_format", v.format, "camera_type", v.camera,
                "my_like", has(likes, session, v.uuid), "my_pick", has(picks, session, v.uuid),
                "my_complaint", session != null && videoComplaints.getOrDefault(v.uuid, Map.of()).containsKey(session) ? 1 : 0,
                "user", up == null ? o() : o("uuid", up.uuid, "nickname", up.nickname, "thumbnail_url", thumbUrl(up)),
                "timeline", o("thumbnail_set_count", sets, "thumbnail_interval", INTERVAL, "thumbnail_width", CELL_W,
                        "thumbnail_height", CELL_H, "thumbnail_set_urls", sheets),
                "down", o("url", base.get() + "/media/down/" + v.uuid + ".mp4", "len_enc", Media.lenEnc(v.uuid)),
                "skip_trial", v.skipTrial, "special_flag", v.special == null ? 0 : 1,
                "translation", o("locale", tr == null ? null : lang.split("_")[0], "title", tr == null ? null : tr[0], "description", tr == null ? null : tr[1]),
                "subtitle", v.subtitle == null ? o() : o("url", base.get() + "/media/sub/" + v.uuid + "." + v.subtitle, "position", o("depth", "-3.0", "height", "0.0")));
        if (v.special != null) {
            String[] sp = v.special;
            String bg = base.get() + "/media/thumb/bg_" + id + "_0_";
            j.put("special", o("mesh_obj01", meshUrl(v, 1), "mesh_obj02", meshUrl(v, 2),
                    "bg_sets", List.of(o("bg_left", bg + "1.jpg", "bg_right", bg + "2.jpg", "params", o("scale", sp[1], "pivot", sp[2], "translation", sp[3]))),
                    "fg_sets", List.of(o("params", o("scale", sp[4], "pivot", sp[5], "translation", sp[6]))),
                    "front_orientation", Double.parseDouble(sp[0])));
        }
        return j;
    }

    /** Number of timeline sheets: one cell per INTERVAL seconds, 100 cells a sheet. */
    private static int sheets(Video v) {
        return Math.max(1, (v.duration + INTERVAL * 100 - 1) / (INTERVAL * 100));
    }

    /** Mesh by projection (sphere for spherical/hemisphere, else plane) and eye: index 1 left/top, 2 right/bottom. */
    private String meshUrl(Video v, int eye) {
        String shape = v.camera.equals("spherical") || v.camera.equals("hemisphere") ? "sphere" : "plane";
        String part = v.format.equals("stereo|left_right") ? (eye == 1 ? "left" : "right")
                : v.format.equals("stereo|top_bottom") ? (eye == 1 ? "top" : "bottom") : "full";
        return base.get() + "/media/mesh/" + shape + "_" + part + ".obj";
    }

    private Object channelJson(Channel c) {
        int n = 0;
        for (Video v : videos.values()) if (v.channelId == c.id && v.status.equals("complete")) n++;
        Map<String, Object> j = o("channel_id", c.id, "title", c.title, "description", c.description, "cnt_video", n,
                "thumbnail_url", base.get() + "/media/thumb/channel_" + c.id + ".jpg", "thumbnail_width", 128, "thumbnail_height", 72);
        User u = c.owner == null ? null : users.get(c.owner);
        if (u != null) j.put("user", o("uuid", u.uuid, "nickname", u.nickname, "thumbnail_url", thumbUrl(u), "thumbnail_width", u.thumbW, "thumbnail_height", u.thumbH));
        return j;
    }

    private Object commentJson(Comment c, String session) {
        User u = users.get(c.user);
        return o("comment_id", String.valueOf(c.id), "comment", c.text, "video_uuid", c.video, "user_uuid", c.user,
                "reg_ip", c.regIp, "reg_date", c.regDate, "status", c.status, "cnt_like", 0, "cnt_complaint", c.complaints.size(),
                "update_ip", c.updateIp, "update_date", c.updateDate, "nickname", u.nickname, "thumbnail_url", thumbUrl(u),
                "my_like", 0, "my_complaint", c.complaints.contains(session) ? 1 : 0, "thumbnail_width", u.thumbW, "thumbnail_height", u.thumbH);
    }

    private String thumbUrl(User u) {
        return base.get() + "/media/thumb/" + (u.thumb == null ? "null" : u.thumb);
    }

    private int likeCount(Video v) {
        int n = 0;
        for (Set<String> s : likes.values()) if (s.contains(v.uuid)) n++;
        return n;
    }

    private static int has(Map<String, Set<String>> sets, String user, String video) {
        return user != null && sets.getOrDefault(user, Set.of()).contains(video) ? 1 : 0;
    }

    private User user(String uuid) {
        User u = users.get(uuid);
        if (u == null) throw new ApiError(404, "ER_NO_USER");
        return u;
    }

    private Video video(String uuid) {
        Video v = videos.get(uuid);
        if (v == null) throw new ApiError(404, "ER_NO_VIDEO");
        return v;
    }

    private Comment comment(Map<String, String> p) {
        String id = req(p, "comment_id");
        for (Comment c : comments) if (String.valueOf(c.id).equals(id) && c.status.equals("normal")) return c;
        throw new ApiError(404, "ER_NO_COMMENT");
    }

    /** One-time verify codes from /verifyCode/update, issued per uuid; any use spends the code. */
    private void verify(String uuid, String code) {
        String issued = verifyCodes.remove(uuid);
        if (issued == null || !issued.equals(code)) throw new ApiError(403, "ER_VERIFY_ERROR");
    }

    private static boolean plus(Map<String, String> p) {
        String mode = String.valueOf(p.get("mode"));
        if (!mode.equals("plus") && !mode.equals("minus")) throw new ApiError(400, "ER_BAD_MODE_VALUE_ERROR");
        return mode.equals("plus");
    }

    private static String req(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isBlank()) throw new ApiError(400, "ER_BAD_BLANK_ERROR");
        return v;
    }

    private static int num(Map<String, String> p, String name, int dflt) {
        try {
            return p.containsKey(name) ? Integer.parseInt(p.get(name)) : dflt;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "ER_BAD_PARAM");
        }
    }

    private String token(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------------------------------------
    // media and object storage

    private static final Pattern SERVER = Pattern.compile("(/staging|/dev)?(?=/|$)(.*)"), // FXGlobal.setServerType's servers
            SHEET = Pattern.compile("/thumbnail_(\\d+)_(\\d{3})\\.jpg"),
            IMAGE = Pattern.compile("/media/thumb/([^/]+)\\.(jpg|png)"),
            MESH = Pattern.compile("/media/mesh/(\\w+)_(\\w+)\\.obj"),
            SUB = Pattern.compile("/media/sub/([-0-9a-f]{36})\\.(srt|smi)"),
            MP4 = Pattern.compile("/media/(stream|down)/([-0-9a-f]{36})\\.mp4");

    private void media(HttpExchange ex, String path) throws IOException {
        byte[] body;
        synchronized (this) {
            Matcher m = IMAGE.matcher(path);
            body = m.matches() ? objects.get("images/" + m.group(1) + "." + m.group(2)) : null; // uploaded images first
            if (body == null) body = mediaCache.get(path);
            if (body == null && (body = mediaFile(path)) != null) mediaCache.put(path, body);
        }
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1);
        sendFile(ex, Map.of("jpg", "image/jpeg", "png", "image/png", "mp4", "video/mp4", "srt", "application/x-subrip",
                "smi", "application/smil").getOrDefault(ext, "text/plain; charset=utf-8"), body);
    }

    private byte[] mediaFile(String path) {
        Matcher m;
        if ((m = SHEET.matcher(path)).matches()) {
            int id = Integer.parseInt(m.group(1)), index = Integer.parseInt(m.group(2));
            for (Video v : videos.values())
                if (v.id == id && index >= 1 && index <= sheets(v)) return Media.sheet(CELL_W, CELL_H, id * 31 + index);
        } else if ((m = IMAGE.matcher(path)).matches()) {
            String stem = m.group(1);
            Set<String> names = new LinkedHashSet<>(users.keySet());
            for (Video v : videos.values()) names.addAll(v.special == null ? List.of("video_" + v.id) : List.of("video_" + v.id, "bg_" + v.id + "_0_1", "bg_" + v.id + "_0_2"));
            for (int c : channels.keySet()) names.add("channel_" + c);
            for (int i = 0; i < games.size(); i++) names.add("game_" + i);
            names.add("banner_" + bannerPkg);
            if (names.contains(stem)) return Media.image(users.containsKey(stem) ? 64 : 128, users.containsKey(stem) ? 64 : 72, stem.hashCode(), m.group(2));
        } else if ((m = MESH.matcher(path)).matches()) {
            String obj = Media.obj(m.group(1), m.group(2));
            if (obj != null) return obj.getBytes(UTF_8);
        } else if ((m = SUB.matcher(path)).matches()) {
            Video v = videos.get(m.group(1));
            if (v != null && m.group(2).equals(v.subtitle))
                return v.subFile != null ? objects.get(v.subFile) : (v.subtitle.equals("srt") ? Media.srt(v.title, v.duration) : Media.smi(v.title, v.duration)).getBytes(UTF_8);
        } else if ((m = MP4.matcher(path)).matches() && videos.containsKey(m.group(2))) {
            Video v = videos.get(m.group(2));
            byte[] file = v.file == null ? Media.mp4(v.uuid) : objects.get(v.file);
            return m.group(1).equals("down") ? Media.drmMp4(v.uuid, file) : file;
        }
        return null;
    }

    /** Object storage at /s3/<bucket>/<key>: PUT needs a live session from /user/getCredentials. */
    private void storage(HttpExchange ex, String rawPath) throws IOException {
        String path = URLDecoder.decode(rawPath, UTF_8);
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash), key = slash < 0 ? "" : path.substring(slash + 1);
        String method = ex.getRequestMethod(), error = null;
        int status = 200;
        byte[] body = null, in = method.equals("PUT") ? ex.getRequestBody().readAllBytes() : null;
        synchronized (this) {
            // An empty key (a request on the bucket itself) gives 400 InvalidRequest here, where
            // Amazon S3 treats such a request as a bucket operation, for example listing the
            // bucket's objects on GET.
            if (!bucket.equals("images") && !bucket.equals("videos")) { status = 404; error = "NoSuchBucket"; }
            else if (key.isEmpty()) { status = 400; error = "InvalidRequest"; }
            else if (method.equals("PUT")) {
                String[] s = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("X-Amz-Security-Token")));
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // A PUT passes when the Authorization header merely contains the session's access
                // key id, so any signature text is accepted; Amazon S3 instead recomputes the
                // Signature Version 4 signature from the secret key and refuses a mismatch.
                if (s == null || auth == null || !auth.contains(s[0])) { status = 403; error = "InvalidAccessKeyId"; }
                else if (System.currentTimeMillis() > Long.parseLong(s[3])) { status = 400; error = "ExpiredToken"; }
                else {
                    objects.put(bucket + "/" + key, body = in);
                    if (bucket.equals("videos")) addUpload(key, users.get(s[2]));
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                body = objects.get(bucket + "/" + key);
                if (body == null) { status = 404; error = "NoSuchKey"; }
            } else { status = 405; error = "MethodNotAllowed"; }
        }
        if (error != null) {
            send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + error + "</Code><Key>"
                    + h(key) + "</Key></Error>").getBytes(UTF_8));
        } else if (method.equals("PUT")) {
            // The ETag is the hex of Arrays.hashCode of the body, unlike Amazon S3, which returns
            // the MD5 digest of the body for a plain single-part upload, so a client comparing the
            // ETag with its own MD5 sees them differ here.
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            ex.sendResponseHeaders(200, -1);
        } else {
            // The Content-Type comes only from the key's suffix (.jpg or else octet-stream);
            // Amazon S3 instead returns the Content-Type that was stored with the object at PUT
            // time.
            sendFile(ex, key.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", body);
        }
    }

    /** A video object whose key an upload form announced becomes the user's video, first in "new" and in their channel. */
    private void addUpload(String key, User u) {
        Map<String, String> f = uploadForms.remove(key);
        if (f == null || u == null) return;
        Video v = new Video();
        v.uuid = java.util.UUID.randomUUID().toString();
        for (Video x : videos.values()) v.id = Math.max(v.id, x.id + 1);
        boolean sphere = f.get("mesh").equals("sphere");
        v.channelId = u.channelId; v.uploader = u.uuid; v.menus = List.of("new"); v.regDate = now();
        v.w = sphere ? 3840 : 1920; v.h = sphere ? 1920 : 1080; v.camera = sphere ? "spherical" : "standard";
        v.format = f.get("stereo").equals("mono") ? "mono" : "stereo|" + f.get("stereo").replace('-', '_'); v.origin = "merged";
        v.category = "etc"; v.title = f.get("title"); v.description = f.getOrDefault("description", ""); v.file = "videos/" + key;
        String sub = f.getOrDefault("upload_subtitle", "");
        if (!sub.isEmpty()) { v.subtitle = sub.substring(sub.lastIndexOf('.') + 1); v.subFile = "videos/" + sub; }
        videos.put(v.uuid, v);
    }

    // ---------------------------------------------------------------------------------------------
    // web pages

    private void web(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String[] s = path.split("/");
        String html = null;
        synchronized (this) {
            if (s.length == 2) {
                html = page("Page " + p.getOrDefault("title", ""), "<p>You are " + ("login".equals(p.get("status")) ? "logged in" : "not logged in") + ".</p>");
            } else if (s.length == 3 && s[2].equals("logout")) {
                html = page("Logged out", "<p>You are logged out.</p><script>AndroidVR.OnLogoutFinish();</script>");
            } else if (s.length == 3 && s[2].equals("info")) {
                html = info(p);
            } else if (s.length == 3 && s[2].equals("ad") && bannerPkg != null) {
                String[] game = {bannerPkg, bannerPkg, ""};
                for (String[] g : games) if (g[0].equals(bannerPkg)) game = g;
                html = page(game[1], "<p><img src=\"" + base.get() + "/media/thumb/banner_" + h(bannerPkg) + ".png\" alt=\"" + h(game[1])
                        + "\"></p><p>" + h(game[2]) + "</p><p><a href=\"market://details?id=" + h(bannerPkg) + "\">Get it now</a></p>");
            } else if (s.length == 5 && s[3].equals("view")) {
                html = view(s[2], s[4], p);
            }
        }
        if (html == null) send(ex, 404, "text/html; charset=utf-8", page("Not found", "<p>No such page.</p>").getBytes(UTF_8));
        else send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    private String view(String locale, String name, Map<String, String> p) {
        String lang = locale.split("_")[0];
        switch (name) {
            case "login": return login(p);
            case "upload":
                if (p.containsKey("upload_video")) return uploadForm(p);
                return page("Upload a VR video", "<p>Video: <span id=\"video\">none</span> <button onclick=\"AndroidVR.OnVrVideoFileListStart()\">Choose</button></p>"
                        + "<p>Subtitle: <span id=\"sub\">none</span> <button onclick=\"AndroidVR.OnVrSubtitlesListStart()\">Choose</button></p>" + FORM
                        + "<p>Projection: <select id=\"mesh\"><option>plane</option><option>sphere</option></select> "
                        + "<select id=\"stereo\"><option>mono</option><option>left-right</option><option>top-bottom</option></select></p>"
                        + "<p><button onclick=\"start()\">Upload</button></p><p id=\"state\"></p>"
                        + "<script>var v='',s='';" + FORM_JS + "function OnVrVideoListFinish(f){v=f;show('video',f);}function OnVrSubtitlesListFinish(f){s=f;show('sub',f);}"
                        + "function start(){if(!v){AndroidVR.OnAlert('Choose a video first.');return;}var u='video_'+k+'_1'+ext(v),t=s?'subtitle_'+k+ext(s):null;"
                        + "send(u,t,function(){AndroidVR.OnVrVideoUploadStart(JSON.stringify({local_video01:v,local_video02:null,upload_video01:u,"
                        + "upload_video02:null,local_subtitle:s||null,upload_subtitle:t}));});}"
                        + "function OnVrVideoUploadFinish(){show('state','Upload finished.');}function OnVrVideoUploadCancel(){show('state','Upload cancelled.');}</script>");
            case "storeUpload":
                if (p.containsKey("upload_video")) return uploadForm(p);
                return page("Upload my video", "<p>Video: <span id=\"video\">" + h(p.get("video_file_path")) + "</span> (mesh <span id=\"mesh\">" + h(p.get("mesh"))
                        + "</span>, <span id=\"stereo\">" + h(p.get("stereo")) + "</span>)</p><p>Subtitle: <span id=\"sub\">none</span> "
                        + "<button onclick=\"AndroidVR.OnMyVideoSubtitlesListStart()\">Choose</button></p>" + FORM
                        + "<p><a href=\"#\" onclick=\"AndroidVR.OnClickCommunityGuideline()\">Community guideline</a></p>"
                        + "<p><button onclick=\"start()\">Upload</button></p><p id=\"state\"></p>"
                        + "<script>var v=document.getElementById('video').textContent,s='';" + FORM_JS + "function OnMyVideoSubtitlesListFinish(f){s=f;show('sub',f);}"
                        + "function start(){var u='video_'+k+'_1'+ext(v),t=s?'subtitle_'+k+ext(s):'';"
                        + "send(u,t,function(){AndroidVR.OnMyVideoUploadStart(JSON.stringify({local_video:v,upload_video:u,local_subtitle:s,upload_subtitle:t}));});}"
                        + "function OnMyVideoUploadFinish(){show('state','Upload finished.');}function OnMyVideoUploadCancel(){show('state','Upload cancelled.');}</script>");
            case "guide":
                return page("Guide", "<h2 id=\"android_start\">Getting started</h2><p>Put the phone in the headset and look at a video to play it.</p>"
                        + "<h2 id=\"android_remote_contents0\">Remote VR</h2><p>Run the host program on your PC and connect from the Remote VR menu.</p>"
                        + (p.containsKey("focus") ? "<script>location.hash='" + h(p.get("focus")) + "';</script>" : ""));
            case "agree": return page("Terms of service", "<p>By using the service you agree to these terms.</p>");
            case "privacy": return page("Privacy policy", "<p>We keep your e-mail address and nickname to run your account.</p>");
            case "guideline": return page("Community guideline", "<p>Upload only videos you made; be kind in comments.</p>");
            case "notice": {
                String[] n = notices.getOrDefault(lang, notices.get("en"));
                return n == null ? page("Notice", "<p>No notice.</p>") : page(n[0], "<p>" + h(n[1]) + "</p>");
            }
            default: return null;
        }
    }

    /** The upload pages' title and description, and their script: send(key, subtitle key, then) posts the form to the page. */
    private static final String FORM = "<p>Title: <input id=\"title\"></p><p>Description: <input id=\"description\"></p>",
            FORM_JS = "var k=Date.now();function ext(f){return f.substring(f.lastIndexOf('.'));}function show(i,t){document.getElementById(i).textContent=t;}"
                    + "function val(i){var e=document.getElementById(i);return e.value===undefined?e.textContent:e.value;}"
                    + "function send(u,t,then){fetch(location.pathname,{method:'POST',body:new URLSearchParams({title:val('title')||v.substring(v.lastIndexOf('/')+1),"
                    + "description:val('description'),mesh:val('mesh'),stereo:val('stereo'),upload_video:u,upload_subtitle:t||''})})"
                    + ".then(function(r){if(r.ok)then();else AndroidVR.OnAlert('The upload was refused.');});}";

    /** An upload page's form: kept until the video object with its key is stored (addUpload). */
    private String uploadForm(Map<String, String> p) {
        req(p, "title");
        String sub = p.getOrDefault("upload_subtitle", "");
        if (!List.of("plane", "sphere").contains(String.valueOf(p.get("mesh"))) || !List.of("mono", "left-right", "top-bottom").contains(String.valueOf(p.get("stereo")))
                || !req(p, "upload_video").startsWith("video_") || !sub.isEmpty() && !sub.matches("subtitle_.*\\.(srt|smi)"))
            throw new ApiError(400, "ER_BAD_PARAM");
        uploadForms.put(p.get("upload_video"), p);
        return page("Upload", "<p>" + h(p.get("title")) + " is ready to upload.</p>");
    }

    /** Login by e-mail and password, or by an SNS account (e-mail from the SNS; a new one registers). */
    private String login(Map<String, String> p) {
        String email = p.get("email"), sns = p.getOrDefault("sns", "email"), error = "";
        User u = null;
        for (User x : users.values()) if (x.email.equalsIgnoreCase(String.valueOf(email))) u = x;
        if (email == null || email.isBlank()) u = null;
        else if (!List.of("email", "google", "facebook").contains(sns)) { error = "Unknown sign-in."; u = null; }
        else if (sns.equals("email") && (u == null || !u.password.equals(p.get("password")))) { error = "Wrong e-mail or password."; u = null; }
        else if (u == null) u = register(email, p.get("name"), sns);
        if (u == null) {
            return page("Log in", "<p class=\"error\">" + error + "</p><form method=\"post\"><p><input name=\"email\" type=\"email\" placeholder=\"E-mail\"></p>"
                    + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p><p><button>Log in</button></p></form>"
                    + "<p><button onclick=\"AndroidVR.trySnsLogin('google')\">Google</button> <button onclick=\"AndroidVR.trySnsLogin('facebook')\">Facebook</button></p>"
                    + "<script>function signinCallback(s){var o=JSON.parse(s);location.href='?sns='+encodeURIComponent(o.sns)"
                    + "+'&email='+encodeURIComponent(o.email)+'&name='+encodeURIComponent(o.name||'');}</script>");
        }
        Map<String, Object> j = o("sns", sns, "status", u.status, "nickname", u.nickname, "uuid", u.uuid, "email", u.email,
                "thumbnail", thumbUrl(u), "secret", u.secret, "channelid", u.channelId, "registered", false);
        return page("Welcome", "<p>Welcome, " + h(u.nickname) + ".</p><script id=\"user\" type=\"application/json\">" + json(j)
                + "</script><script>AndroidVR.OnLoginFinish(document.getElementById('user').textContent);AndroidVR.OnCloseCurrentPage();</script>");
    }

    private User register(String email, String name, String sns) {
        User u = new User();
        u.uuid = java.util.UUID.randomUUID().toString(); u.email = email; u.sns = sns; u.password = token(20); u.secret = "sk-" + token(12);
        u.thumb = u.uuid + ".jpg"; u.thumbW = u.thumbH = 64; // a picture like the seed users', under the one picture prefix
        u.nickname = name == null || name.isBlank() ? email.split("@")[0] : name;
        Channel c = new Channel();
        c.id = u.channelId = nextChannelId++; c.group = 1; c.owner = u.uuid; c.title = u.nickname + "'s channel"; c.description = "";
        channels.put(c.id, c);
        users.put(u.uuid, u);
        return u;
    }

    /** settings.infoUrl pages; title=Voc takes a message (voice of customer) and keeps it. */
    private String info(Map<String, String> p) {
        String title = p.getOrDefault("title", "Info");
        if (!title.equals("Voc")) return page(title, "<p>Information about " + h(title) + ".</p>");
        if (p.get("message") != null && !p.get("message").isBlank()) {
            reports.add(o("path", "/web/info", "params", new HashMap<>(p)));
            return page("Voc", "<p>Thank you, we received your message.</p>");
        }
        return page("Voc", "<form method=\"post\"><p><textarea name=\"message\"></textarea></p><p><button>Send</button></p></form>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + h(title)
                + "</title></head>\n<body><h1>" + h(title) + "</h1>\n" + body
                + "\n<script>function sendDeviceInfo(s){window.deviceInfo=s;}</script></body></html>\n";
    }

    private static String h(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---------------------------------------------------------------------------------------------
    // JSON writing: maps, collections, numbers, booleans, null, strings (ASCII only, safe in HTML/JS)

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            for (Object x : (Collection<?>) v) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                write(b, x);
            }
            b.append(']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c >= 0x20 && c < 0x7f && "\"\\<>&'".indexOf(c) < 0) b.append(c);
                else b.append(String.format("\\u%04x", (int) c));
            }
            b.append('"');
        }
    }
}
