/*
 * Stand-in for the app's server (http://media-service.example/api/..., see ApiConfig) and for its
 * Aliyun OSS object store, for tests and the start command; not the real service. A small JDK HTTP
 * server that computes its answers from data.json beside it and keeps per-device state (play
 * history, download records, feedback) in memory, keyed on the appId header.
 * The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so requests name the app's
 * own hosts and the path picks the handler: /api/... the API, /files/... the placeholder files,
 * /vod/<definition>/<key> a video object, anything else an OSS object, its bucket taken from the
 * Host name (bucket.endpoint), the path (/bucket/key) or else the bucket that ossInfo names.
 */
package mediaservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public class MediaService {
    /** Page length when a request sends no size. */
    public static final int PAGE = 10;
    /** The bucket the app's video downloads name (OSSHelper). */
    public static final String VIDEO_BUCKET = "huiyintrans-in";
    private static final long WATCH_WINDOW_MS = 30000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dir;
    private final JsonObject data;
    private final List<JsonObject> albums, voices, videoAlbums, videos;
    private final Map<String, List<JsonObject>> histories = new HashMap<>();
    private final Map<String, List<JsonObject>> downloads = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, Long> watchers = new HashMap<>();
    private HttpServer server;

    public MediaService(File dir) throws IOException {
        this.dir = dir;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), "UTF-8")) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        albums = list("albums");
        voices = list("voices");
        videoAlbums = list("videoAlbums");
        videos = list("videos");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MediaService service = new MediaService(new File(args.length > 1 ? args[1] : "stubs/media-service"));
        System.out.println("media-service: use 127.0.0.1:" + service.start(port) + " as the HTTP proxy");
    }

    /** Listens on the loopback address (port 0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "media-service");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject data() {
        return data;
    }

    /** Play history of a device, newest first: {id, type ("1" voice, "2" video), time}. */
    public synchronized List<JsonObject> history(String appId) {
        return new ArrayList<>(of(histories, appId));
    }

    /** Download records of a device, newest first: {id, type ("1" voice, "2" video, "album"), time}. */
    public synchronized List<JsonObject> downloads(String appId) {
        return new ArrayList<>(of(downloads, appId));
    }

    /** Feedback in arrival order: {appId, content, time}. */
    public synchronized List<JsonObject> comments() {
        return new ArrayList<>(comments);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex);
                JsonObject answer;
                synchronized (this) {
                    answer = api(path.substring(5), p, String.valueOf(ex.getRequestHeaders().getFirst("appId")));
                }
                byte[] body = gson.toJson(answer).getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
                ex.getResponseBody().write(body);
            } else {
                send(ex, file(ex, path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String name, Map<String, String> p, String appId) {
        int i = num(p.get("i"), 0), size = num(p.get("size"), PAGE);
        String order = p.get("orderBy") != null || p.get("albumId") == null ? p.get("orderBy") : "sortNo:asc";
        String text = p.get("searchText") == null ? "" : p.get("searchText").toLowerCase(Locale.ROOT);
        switch (name) {
            case "ossInfo": return ok(data.get("ossInfo"));
            case "aucherInfo": return ok(data.get("anchor"));
            case "albumTotal": return ok(gson.toJsonTree(String.valueOf(albums.size())));
            case "voiceTotal": return ok(gson.toJsonTree(String.valueOf(voices.size())));
            case "albumList": return ok(page(sort(albums, p.get("orderBy")), i, size, this::album));
            case "videoAlbumList": return ok(page(sort(videoAlbums, p.get("sorts")), i, size, this::videoAlbum));
            case "albumInfo": return one(find(albums, p.get("albumId")), this::album, "专辑不存在");
            case "videoAlbumInfo": return one(find(videoAlbums, p.get("albumId")), this::videoAlbum, "专辑不存在");
            case "voiceList": return ok(page(sort(inAlbum(voices, p.get("albumId")), order), i, size, this::item));
            case "videoList": return ok(page(sort(inAlbum(videos, p.get("albumId")), order), i, size, this::item));
            case "searchAlbum": return ok(page(filter(albums, a -> str(a, "title").toLowerCase(Locale.ROOT).contains(text)), i, size, this::album));
            case "searchVoice": return ok(page(filter(voices, v -> str(v, "title").toLowerCase(Locale.ROOT).contains(text)), i, size, this::item));
            case "common/playList": {
                JsonObject voice = find(voices, p.get("voiceId"));
                List<JsonObject> queue = voice == null ? new ArrayList<>() : inAlbum(voices, str(voice, "albumId"));
                return ok(page(sort(queue, p.get("orderBy") == null ? "sortNo:asc" : p.get("orderBy")), 0, queue.size(), this::item));
            }
            case "common/navImages": return ok(data.get("guideImages"));
            case "previewMsg": return data.has("courseForecast") ? ok(data.get("courseForecast")) : answer(-1, "暂无课程预告", null);
            case "vod/getPlayUrls": {
                String key = decode(p.get("key"));
                JsonObject video = find(filter(videos, v -> decode(str(v, "ossMP4Key")).equals(key)), null);
                if (video == null) return answer(1, "视频不存在", null);
                JsonArray urls = new JsonArray();
                for (JsonElement d : data.getAsJsonArray("vodDefinitions")) {
                    JsonObject u = new JsonObject();
                    u.add("difinition", d);
                    u.addProperty("url", str(data, "vodUrl") + d.getAsString() + "/" + key);
                    urls.add(u);
                }
                return ok(urls);
            }
            case "live/getLivePlayUrl": return live("liveFlag", data.getAsJsonObject("liveUrls").get(p.get("difinition") == null ? "" : p.get("difinition")));
            case "live/getAudioLivePlayUrl": return live("auidoLiveFlag", data.get("audioLiveUrl"));
            case "live/getWatchUserNum": {
                long now = System.currentTimeMillis();
                watchers.put(appId, now);
                watchers.values().removeIf(t -> now - t > WATCH_WINDOW_MS);
                JsonObject num = new JsonObject();
                num.addProperty("num", String.valueOf(watchers.size()));
                return ok(num);
            }
            case "voice/play": return play(appId, find(voices, p.get("voiceId")), "1");
            case "video/play": return play(appId, find(videos, p.get("videoId")), "2");
            case "playHistories": {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject h : of(histories, appId)) {
                    JsonObject item = find("1".equals(str(h, "type")) ? voices : videos, str(h, "id"));
                    if (item != null) items.add(item);
                }
                return ok(page(items, i, size, this::item));
            }
            case "deletePlayHistory": return remove(appId, p.get("id") + ":" + p.get("type"));
            case "deletePlayHistories": return remove(appId, String.valueOf(p.get("ids")).split(","));
            case "clearPlayHistories": of(histories, appId).clear(); return ok(null);
            case "voice/download": {
                // The download engine sends video ids here too.
                JsonObject voice = find(voices, p.get("voiceId"));
                return voice != null ? download(appId, voice, "1") : download(appId, find(videos, p.get("voiceId")), "2");
            }
            case "video/download": return download(appId, find(videos, p.get("videoId")), "2");
            case "album/download": return download(appId, find(albums, p.get("albumId")), "album");
            case "comment": {
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) return answer(1, "反馈内容不能为空", null);
                JsonObject c = new JsonObject();
                c.addProperty("appId", appId);
                c.addProperty("content", content);
                c.addProperty("time", System.currentTimeMillis());
                comments.add(c);
                return ok(null);
            }
            default: return null;
        }
    }

    private JsonObject live(String flag, JsonElement url) {
        if (filter(videoAlbums, a -> "2".equals(str(a, flag))).isEmpty()) return answer(1, "直播未开始", null);
        if (url == null) return answer(1, "没有该清晰度", null);
        JsonObject live = new JsonObject();
        live.add("authUrl", url);
        return ok(live);
    }

    private JsonObject play(String appId, JsonObject item, String type) {
        if (item == null) return answer(1, "内容不存在", null);
        bump(item, "playTimes");
        remove(appId, str(item, "id") + ":" + type);
        of(histories, appId).add(0, record(str(item, "id"), type));
        return ok(null);
    }

    /** Removes history entries given as "id:type" (an entry without a type matches either type). */
    private JsonObject remove(String appId, String... entries) {
        for (String entry : entries) {
            String[] e = entry.trim().split(":");
            of(histories, appId).removeIf(h -> str(h, "id").equals(e[0]) && (e.length < 2 || str(h, "type").equals(e[1])));
        }
        return ok(null);
    }

    private JsonObject download(String appId, JsonObject item, String type) {
        if (item == null) return answer(1, "内容不存在", null);
        if (item.has("downloadTimes")) bump(item, "downloadTimes");
        of(downloads, appId).add(0, record(str(item, "id"), type));
        return ok(null);
    }

    private static JsonObject record(String id, String type) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("type", type);
        r.addProperty("time", System.currentTimeMillis());
        return r;
    }

    private JsonObject album(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.addProperty("voiceTotal", String.valueOf(inAlbum(voices, str(a, "id")).size()));
        out.addProperty("days", days(str(a, "createTime")));
        return out;
    }

    private JsonObject videoAlbum(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.addProperty("videoTotal", String.valueOf(inAlbum(videos, str(a, "id")).size()));
        out.addProperty("days", days(str(a, "createTime")));
        return out;
    }

    /** A voice or video joined with its album. */
    private JsonObject item(JsonObject v) {
        JsonObject out = v.deepCopy();
        JsonObject album = find(v.has("ossMP3Key") ? albums : videoAlbums, str(v, "albumId"));
        if (album != null) {
            out.addProperty("albumTitle", str(album, "title"));
            out.addProperty("albumImgUrl", str(album, "imgUrl"));
        }
        if (!out.has("showTitle")) out.addProperty("showTitle", str(v, "title"));
        out.addProperty("days", days(str(v, "createTime")));
        return out;
    }

    /** Whole days from createTime ("yyyy-MM-dd HH:mm:ss") to today; "0" is today. */
    private static String days(String createTime) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            long from = day.parse(createTime).getTime(), to = day.parse(day.format(new Date())).getTime();
            return String.valueOf(Math.max(0, Math.round((to - from) / 86400000.0)));
        } catch (ParseException e) {
            return "0";
        }
    }

    /** Sorts by "field:asc|desc[,field:asc|desc...]", numerically where both values are numbers; liveAlbum sorts by liveFlag. */
    private static List<JsonObject> sort(List<JsonObject> items, String spec) {
        List<JsonObject> out = new ArrayList<>(items);
        if (spec == null || spec.isEmpty()) return out;
        Comparator<JsonObject> order = null;
        for (String part : spec.split(",")) {
            String[] s = part.trim().split(":");
            String field = "liveAlbum".equals(s[0]) ? "liveFlag" : s[0];
            Comparator<JsonObject> c = (a, b) -> compare(str(a, field), str(b, field));
            if (s.length > 1 && "desc".equalsIgnoreCase(s[1])) c = c.reversed();
            order = order == null ? c : order.thenComparing(c);
        }
        out.sort(order);
        return out;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static JsonArray page(List<JsonObject> items, int from, int size, Function<JsonObject, JsonObject> view) {
        JsonArray out = new JsonArray();
        for (int k = Math.max(0, from); k < items.size() && k < from + size; k++) out.add(view.apply(items.get(k)));
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) if (keep.test(item)) out.add(item);
        return out;
    }

    private static List<JsonObject> inAlbum(List<JsonObject> items, String albumId) {
        return albumId == null || albumId.isEmpty() ? new ArrayList<>(items) : filter(items, v -> albumId.equals(str(v, "albumId")));
    }

    /** The item with that id, or the first item when id is null. */
    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) if (id == null || id.equals(str(item, "id"))) return item;
        return null;
    }

    private JsonObject one(JsonObject item, Function<JsonObject, JsonObject> view, String missing) {
        return item == null ? answer(1, missing, null) : ok(view.apply(item));
    }

    private static JsonObject ok(JsonElement data) {
        return answer(0, "成功", data);
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (data != null) out.add("data", data);
        return out;
    }

    private static void bump(JsonObject item, String field) {
        item.addProperty(field, String.valueOf(num(str(item, field), 0) + 1));
    }

    private static <T> List<T> of(Map<String, List<T>> perDevice, String appId) {
        return perDevice.computeIfAbsent(appId, k -> new ArrayList<>());
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String decode(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query string and urlencoded form body together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(ex.getRequestBody(), body, Long.MAX_VALUE);
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return p;
    }

    /**
     * No signature, Authorization header or expiry in the query is checked, so any object is
     * served, whereas OSS refuses unsigned requests to a private bucket.
     */
    private File file(HttpExchange ex, String path) {
        if (path.startsWith("/files/")) return new File(dir, path.substring(1));
        if (path.startsWith("/vod/")) { // every definition serves the one video object
            String rest = path.substring(5);
            return new File(dir, "oss/" + VIDEO_BUCKET + "/" + rest.substring(rest.indexOf('/') + 1));
        }
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0], key = path.substring(1);
        String[] buckets = new File(dir, "oss").list();
        for (String bucket : buckets == null ? new String[0] : buckets) {
            if (host.startsWith(bucket + ".")) return new File(dir, "oss/" + bucket + "/" + key);
            if (key.startsWith(bucket + "/")) return new File(dir, "oss/" + key);
        }
        return new File(dir, "oss/" + str(data.getAsJsonObject("ossInfo"), "bucketName") + "/" + key);
    }

    /** Sends a file, honouring "Range: bytes=a-b|a-|-n" with 206; an unsatisfiable range gets the whole file, as OSS does. */
    private static void send(HttpExchange ex, File f) throws IOException {
        Headers h = ex.getResponseHeaders();
        if (!f.isFile()) {
            byte[] body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>".getBytes("UTF-8");
            h.set("Content-Type", "application/xml");
            ex.sendResponseHeaders(404, body.length);
            ex.getResponseBody().write(body);
            return;
        }
        long length = f.length(), from = 0, to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).split("-", 2);
            long a = r[0].isEmpty() ? length - num(r[1], 0) : num(r[0], -1), b = r[0].isEmpty() || r[1].isEmpty() ? length - 1 : Math.min(length - 1, num(r[1], -1));
            if (a >= 0 && a <= b) {
                from = a;
                to = b;
                status = 206;
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
        }
        String name = f.getName();
        // The type comes from only three file endings, and no ETag or Last-Modified header is
        // sent, whereas OSS returns the type stored with the object along with both headers.
        h.set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        h.set("Accept-Ranges", "bytes");
        // Only HEAD is told apart: a PUT, POST or DELETE is answered like a GET, so nothing is
        // stored or removed, whereas OSS would write or delete the object.
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
        if (head) return;
        try (InputStream in = new FileInputStream(f)) {
            for (long skip = from; skip > 0; ) skip -= in.skip(skip);
            copy(in, ex.getResponseBody(), to - from + 1);
        }
    }

    private static void copy(InputStream in, OutputStream out, long limit) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while (limit > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, limit))) > 0) {
            out.write(buffer, 0, n);
            limit -= n;
        }
    }
}
