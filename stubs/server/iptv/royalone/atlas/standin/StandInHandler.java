package iptv.royalone.atlas.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers every request of the stand-in server from the files in stubs/server/data and from the
 * request itself (its parameters, headers and body): one method per endpoint. null means 404.
 */
final class StandInHandler implements HttpHandler {
    private static final TimeZone PANEL_ZONE = TimeZone.getTimeZone("Europe/Paris");
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private final List<String> requests;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** The app-only bearer token issued by oauth2/token (one per app, as Twitter does). */
    private volatile String twitterToken;
    private final Set<String> subtitleTokens = Collections.synchronizedSet(new HashSet<String>());

    StandInHandler(List<String> requests) {
        this.requests = requests;
    }

    static final class Req {
        String method, hostHeader, host, path, body;
        int port;
        Headers headers;
        final Map<String, String> params = new HashMap<>();

        String param(String name) {
            return params.get(name);
        }

        String param(String name, String otherwise) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? otherwise : v;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** Milliseconds between the body's 1 KiB pieces; 0 sends it at once. */
        long pace;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            r.hostHeader = r.headers.getFirst("Host") == null ? "" : r.headers.getFirst("Host");
            r.host = r.hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            r.port = ex.getLocalAddress().getPort();
            r.path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] in = readAll(ex.getRequestBody());
            r.body = new String(in, StandardCharsets.UTF_8);
            requests.add(r.method + " " + r.hostHeader + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query)
                    + (in.length == 0 ? "" : " " + r.body));
            parseParams(query, r.params);
            String type = r.headers.getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) parseParams(r.body, r.params);
            Reply reply;
            try {
                reply = route(r);
            } catch (Exception e) {
                e.printStackTrace();
                reply = text(500, "text/plain", e.toString());
            }
            if (reply == null) reply = text(404, "text/plain", "no stand-in answer for " + r.hostHeader + r.path);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                int piece = reply.pace == 0 ? Math.max(1, reply.body.length) : 1024;
                for (int i = 0; i < reply.body.length; i += piece) {
                    out.write(reply.body, i, Math.min(piece, reply.body.length - i));
                    out.flush();
                    Thread.sleep(reply.pace);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(Req r) throws Exception {
        if (r.port == 8000) return panel(r);
        switch (r.host) {
            case "api.twitter.com":
                if (r.path.equals("/oauth2/token")) return twitterToken(r);
                return r.path.equals("/1.1/search/tweets.json") ? tweets(r) : null;
            case "www.googleapis.com":
                return r.path.startsWith("/youtube/v3/") ? youtube(r, r.path.substring("/youtube/v3/".length())) : null;
            case "suggestqueries.google.com":
                return r.path.equals("/complete/search") ? suggestions(r) : null;
            case "api.opensubtitles.org":
                return r.path.equals("/xml-rpc") ? xmlRpc(r) : null;
            case "dl.opensubtitles.org":
                return subtitleZip(r);
            case "www.imdb.com":
                return r.path.equals("/find") ? imdbFind(r) : null;
            case "www.livescores.com":
                return r.path.startsWith("/soccer/") ? liveScores(r) : null;
            case "www.lequipe.fr":
            case "rmcsport.bfmtv.com":
                return sportFeed(r);
            case "issues.example":
                return r.path.equals("/shop/networkissuesrss.php") ? networkIssues() : null;
            case "music.example":
                return music(r);
        }
        switch (r.path) {
            case "/api.php":
                return r.host.endsWith("5dayweather.org") ? weather(r) : null;
            case "/service/Protocol/act.php":
                return activation(r);
            case "/announcement.php":
                return announcement();
            case "/news.php":
                return news();
        }
        return file(r);
    }

    // ---------------------------------------------------------------- panel (every *.example:8000 host)

    private Reply panel(Req r) throws Exception {
        JsonObject panel = data("panel.json").getAsJsonObject();
        JsonObject user = panel.getAsJsonObject("subscriber");
        boolean subscriber = isSubscriber(user, r.param("username"), r.param("password"));
        switch (r.path) {
            case "/player_api.php":
                return playerApi(r, panel, subscriber);
            case "/xmltv.php":
                return subscriber ? xmltv(r, panel) : text(401, "text/plain", "");
            case "/streaming/timeshift.php":
                return subscriber ? timeshift(r, panel) : text(401, "text/plain", "");
        }
        String[] seg = r.path.substring(1).split("/");
        if (seg.length == 4 && (seg[0].equals("movie") || seg[0].equals("series"))) {
            return isSubscriber(user, seg[1], seg[2]) ? vodStream(panel, seg[0], seg[3]) : text(401, "text/plain", "");
        }
        if (seg.length == 3) {
            return isSubscriber(user, seg[0], seg[1]) ? liveStream(r, panel, seg[2]) : text(401, "text/plain", "");
        }
        return null;
    }

    private static boolean isSubscriber(JsonObject user, String username, String password) {
        String expires = str(user, "exp_date");
        return str(user, "username").equals(username) && str(user, "password").equals(password)
                && "Active".equals(str(user, "status"))
                && (expires == null || Long.parseLong(expires) * 1000 > System.currentTimeMillis());
    }

    private Reply playerApi(Req r, JsonObject panel, boolean subscriber) {
        String action = r.param("action");
        if (action == null) {
            // The activation (login without an action) is the app's licence check: always refused.
            return json(200, obj("user_info", obj("auth", 0)));
        }
        if (!subscriber) return json(401, obj("user_info", obj("auth", 0)));
        JsonArray live = panel.getAsJsonArray("live_streams");
        switch (action) {
            case "get_live_categories":
                return json(200, panel.get("live_categories"));
            case "get_live_streams":
                return json(200, filter(live, "category_id", r.param("category_id")));
            case "get_vod_streams":
                return json(200, without(filter(panel.getAsJsonArray("vod_streams"), "category_id", r.param("category_id")), "info"));
            case "get_series_categories":
                return json(200, panel.get("series_categories"));
            case "get_series":
                return json(200, without(filter(panel.getAsJsonArray("series"), "category_id", r.param("category_id")), "seasons", "episodes"));
            case "get_vod_info": {
                JsonObject movie = find(panel.getAsJsonArray("vod_streams"), "stream_id", r.param("vod_id"));
                if (movie == null) return json(200, new JsonArray());
                JsonObject data = movie.deepCopy();
                return json(200, obj("info", data.remove("info"), "movie_data", data));
            }
            case "get_series_info": {
                JsonObject series = find(panel.getAsJsonArray("series"), "series_id", r.param("series_id"));
                if (series == null) return json(200, new JsonArray());
                JsonObject info = series.deepCopy();
                JsonElement seasons = info.remove("seasons");
                JsonObject episodes = new JsonObject();
                for (JsonElement e : info.remove("episodes").getAsJsonArray()) {
                    String season = str(e.getAsJsonObject(), "season");
                    if (!episodes.has(season)) episodes.add(season, new JsonArray());
                    episodes.getAsJsonArray(season).add(e);
                }
                return json(200, obj("seasons", seasons, "info", info, "episodes", episodes));
            }
            case "get_short_epg": {
                JsonObject stream = find(live, "stream_id", r.param("stream_id"));
                JsonArray listings = new JsonArray();
                int limit = Integer.parseInt(r.param("limit", "4"));
                String channel = stream == null ? null : str(stream, "epg_channel_id");
                SimpleDateFormat f = format("yyyy-MM-dd HH:mm:ss", PANEL_ZONE);
                long now = System.currentTimeMillis();
                for (JsonElement e : programmes(panel, channel)) {
                    JsonObject p = e.getAsJsonObject();
                    long start = start(p), stop = stop(p);
                    if (stop <= now || listings.size() >= limit) continue;
                    listings.add(obj("id", channel + "-" + start / 1000, "epg_id", "1", "title", str(p, "title"), "lang", "",
                            "start", f.format(new Date(start)), "end", f.format(new Date(stop)), "description", str(p, "desc"),
                            "channel_id", channel, "start_timestamp", String.valueOf(start / 1000), "stop_timestamp", String.valueOf(stop / 1000)));
                }
                return json(200, obj("epg_listings", listings));
            }
        }
        return json(200, new JsonArray());
    }

    /** xmltv for the live streams' epg ids; simple-xml reads it strictly, so only the mapped elements appear. */
    private Reply xmltv(Req r, JsonObject panel) {
        SimpleDateFormat f = format("yyyyMMddHHmmss Z", PANEL_ZONE);
        long from = r.param("prev_days") == null ? 0 : System.currentTimeMillis() - Long.parseLong(r.param("prev_days")) * DAY;
        StringBuilder channels = new StringBuilder(), programmes = new StringBuilder();
        for (JsonElement e : panel.getAsJsonArray("live_streams")) {
            JsonObject stream = e.getAsJsonObject();
            String channel = str(stream, "epg_channel_id");
            if (channel == null || !panel.getAsJsonObject("epg").has(channel)) continue;
            channels.append("  <channel id=\"").append(esc(channel)).append("\"><display-name>").append(esc(str(stream, "name")))
                    .append("</display-name><icon src=\"").append(esc(str(stream, "stream_icon"))).append("\"/></channel>\n");
            for (JsonElement pe : programmes(panel, channel)) {
                JsonObject p = pe.getAsJsonObject();
                if (stop(p) <= from) continue;
                programmes.append("  <programme start=\"").append(f.format(new Date(start(p)))).append("\" stop=\"")
                        .append(f.format(new Date(stop(p)))).append("\" channel=\"").append(esc(channel)).append("\"><title>")
                        .append(esc(str(p, "title"))).append("</title><desc>").append(esc(str(p, "desc"))).append("</desc></programme>\n");
            }
        }
        return text(200, "application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<tv generator-info-name=\"stand-in panel\" generator-info-url=\"http://panel.example:8000/\">\n"
                + channels + programmes + "</tv>\n");
    }

    private static JsonArray programmes(JsonObject panel, String channel) {
        JsonObject epg = panel.getAsJsonObject("epg");
        return channel != null && epg.has(channel) ? epg.getAsJsonArray(channel) : new JsonArray();
    }

    /** Programme times in the data are minutes from the start of the current hour. */
    private static long start(JsonObject programme) {
        long now = System.currentTimeMillis();
        return now - now % HOUR + programme.get("start").getAsLong() * MINUTE;
    }

    private static long stop(JsonObject programme) {
        return start(programme) + programme.get("length").getAsLong() * MINUTE;
    }

    /** timeshift.php?stream=&start=yyyy-MM-dd:HH-mm (UTC)&duration=minutes: only inside the stream's archive. */
    private Reply timeshift(Req r, JsonObject panel) throws Exception {
        JsonObject stream = find(panel.getAsJsonArray("live_streams"), "stream_id", r.param("stream"));
        if (stream == null || stream.get("tv_archive").getAsInt() != 1 || r.param("start") == null) return null;
        long start = format("yyyy-MM-dd:HH-mm", UTC).parse(r.param("start")).getTime();
        Integer.parseInt(r.param("duration"));
        long now = System.currentTimeMillis();
        if (start > now || start < now - Long.parseLong(str(stream, "tv_archive_duration")) * DAY) return null;
        // Sent at a film's pace, so the 6 KiB replay lasts about 12 s.
        Reply reply = bytes("video/mp2t", ts(start));
        reply.pace = 2000;
        return reply;
    }

    private Reply liveStream(Req r, JsonObject panel, String file) {
        String id = file.replaceFirst("\\.[^.]*$", ""), ext = file.substring(id.length());
        JsonObject stream = find(panel.getAsJsonArray("live_streams"), "stream_id", id);
        if (stream == null) return null;
        if (ext.equals(".m3u8")) {
            String segment = r.path.substring(0, r.path.lastIndexOf('/') + 1) + id + ".ts";
            return text(200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                    + "#EXT-X-MEDIA-SEQUENCE:" + System.currentTimeMillis() / 10000 + "\n#EXTINF:10.0,\n" + segment + "\n");
        }
        if (!ext.isEmpty() && !ext.equals(".ts")) return null;
        // A live stream runs for a while: the channel's 32 packets, 30 times, over about 3 s.
        Reply live = bytes("video/mp2t", repeat(ts(Long.parseLong(id)), 30));
        live.pace = 17;
        return live;
    }

    private static byte[] repeat(byte[] b, int times) {
        byte[] out = new byte[b.length * times];
        for (int i = 0; i < times; i++) System.arraycopy(b, 0, out, i * b.length, b.length);
        return out;
    }

    /** /movie/u/p/<stream_id>.<container_extension> and /series/u/p/<episode id>.<container_extension>. */
    private Reply vodStream(JsonObject panel, String kind, String file) {
        JsonObject item = null;
        if (kind.equals("movie")) {
            item = find(panel.getAsJsonArray("vod_streams"), "stream_id", file.replaceFirst("\\.[^.]*$", ""));
        } else {
            for (JsonElement s : panel.getAsJsonArray("series")) {
                JsonObject episode = find(s.getAsJsonObject().getAsJsonArray("episodes"), "id", file.replaceFirst("\\.[^.]*$", ""));
                if (episode != null) item = episode;
            }
        }
        if (item == null || !file.endsWith("." + str(item, "container_extension"))) return null;
        // Sent as a player reads a film or an episode, at its bit rate: the 8 KiB last about 16 s,
        // so playback does not reach the end the moment it starts.
        Reply reply = bytes(file.endsWith(".mkv") ? "video/x-matroska" : "video/mp4", generated(8 * 1024, file.hashCode()));
        reply.pace = 2000;
        return reply;
    }

    // ---------------------------------------------------------------- the operator's servers (port 80)

    /** Static files (data/static/<path>), the APKs, and a generated PNG for any image path. */
    private Reply file(Req r) throws IOException {
        String path = r.path.toLowerCase(Locale.ROOT);
        if (path.matches(".*\\.(png|jpe?g|gif)")) return image(r.path);
        if (path.endsWith(".apk")) {
            if (r.path.equals("/android/iptv/latest/downloadtest.apk")) {
                return bytes("application/vnd.android.package-archive", generated(256 * 1024, 1));
            }
            String update = str(data("static/android/iptv/latest/apk_update.json").getAsJsonObject(), "url");
            if (!update.equals((r.port == 443 ? "https://" : "http://") + r.hostHeader + r.path)) return null;
            byte[] apk = generated(4 * 1024, 2);
            System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, apk, 0, 4);
            return bytes("application/vnd.android.package-archive", apk);
        }
        // showlogo.json, or the data file the system property standin.showlogo names (a test's other answer)
        String name = r.path.equals("/android/showlogo.json") ? System.getProperty("standin.showlogo", r.path) : r.path;
        File f = new File(new File(StandInServer.DATA, "static"), name);
        if (r.path.contains("..") || !f.isFile()) return null;
        return bytes(path.endsWith(".json") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8", Files.readAllBytes(f.toPath()));
    }

    private static Reply image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int color = path.hashCode() & 0xffffff;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, y < 8 ? 0x202020 : color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return bytes("image/png", out.toByteArray());
    }

    /** act.php: POST code → {"authentification":[{"status","msg"}]} from the codes in operator.json. */
    private Reply activation(Req r) throws IOException {
        JsonObject operator = data("operator.json").getAsJsonObject();
        JsonObject codes = operator.getAsJsonObject("activation_codes");
        String code = r.param("code", "");
        JsonElement answer = codes.has(code) ? codes.get(code) : operator.get("unknown_code");
        JsonArray list = new JsonArray();
        list.add(answer);
        return json(200, obj("authentification", list));
    }

    /** The announcements whose days (counted from today) include today, as one line of text. */
    private Reply announcement() throws IOException {
        StringBuilder text = new StringBuilder();
        for (JsonElement e : data("operator.json").getAsJsonObject().getAsJsonArray("announcements")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("from_days").getAsInt() <= 0 && a.get("to_days").getAsInt() >= 0) {
                text.append(text.length() == 0 ? "" : "   -   ").append(str(a, "text"));
            }
        }
        return text(200, "text/plain; charset=UTF-8", text.toString());
    }

    private Reply news() throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>News</title></head><body>\n");
        for (JsonElement e : data("operator.json").getAsJsonObject().getAsJsonArray("news")) {
            html.append("<h2>").append(esc(str(e.getAsJsonObject(), "title"))).append("</h2><p>")
                    .append(esc(str(e.getAsJsonObject(), "body"))).append("</p>\n");
        }
        return text(200, "text/html; charset=UTF-8", html + "</body></html>\n");
    }

    /** The feed of data/issues.json, or of the data file the system property standin.issues names (a test's other feed). */
    private Reply networkIssues() throws IOException {
        String file = System.getProperty("standin.issues", "issues.json");
        return rss("Network issues", "https://issues.example/shop/networkissues.php", data(file).getAsJsonArray());
    }

    // ---------------------------------------------------------------- third-party APIs

    /** api.php?city=: the city's weather (temperature in °F), or 404 for a city it has no data for. */
    private Reply weather(Req r) throws IOException {
        String city = r.param("city", "").trim();
        for (Map.Entry<String, JsonElement> e : data("weather.json").getAsJsonObject().entrySet()) {
            if (e.getKey().equalsIgnoreCase(city)) {
                JsonObject d = e.getValue().getAsJsonObject().deepCopy();
                d.addProperty("city", e.getKey());
                return json(200, obj("data", d));
            }
        }
        return json(404, obj("error", "City not found: " + city));
    }

    /** oauth2/token: Basic base64(key:secret) of the app in twitter.json and grant_type=client_credentials. */
    private Reply twitterToken(Req r) throws IOException {
        JsonObject twitter = data("twitter.json").getAsJsonObject();
        String credentials = str(twitter, "consumer_key") + ":" + str(twitter, "consumer_secret");
        String expected = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        if (!r.method.equals("POST") || !expected.equals(r.headers.getFirst("Authorization"))) {
            return json(403, twitterError(99, "Unable to verify your credentials"));
        }
        if (!"client_credentials".equals(r.param("grant_type"))) {
            return json(400, twitterError(170, "Missing required parameter: grant_type"));
        }
        if (twitterToken == null) twitterToken = "AAAAAAAAAAAAAAAAAAAAA" + UUID.randomUUID().toString().replace("-", "");
        return json(200, obj("token_type", "bearer", "access_token", twitterToken));
    }

    /** 1.1/search/tweets.json?q=&count=: needs the issued bearer token; tweets holding every word of q. */
    private Reply tweets(Req r) throws IOException {
        if (twitterToken == null || !("Bearer " + twitterToken).equals(r.headers.getFirst("Authorization"))) {
            return json(401, twitterError(89, "Invalid or expired token."));
        }
        String q = r.param("q", "");
        if (q.isEmpty()) return json(400, twitterError(25, "Query parameters are missing."));
        // The count parameter has no upper bound here, so count=500 returns up to 500 tweets,
        // unlike Twitter's standard search, which defaults to 15 and returns at most 100 per
        // request.
        int count = Integer.parseInt(r.param("count", "15"));
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(UTC);
        JsonArray statuses = new JsonArray();
        for (JsonElement e : data("twitter.json").getAsJsonObject().getAsJsonArray("tweets")) {
            JsonObject t = e.getAsJsonObject();
            // Each word of q is matched as a case-insensitive substring of the text, so q=cat also
            // matches a tweet holding "concatenate", unlike Twitter search, which matches whole
            // terms and supports operators.
            if (statuses.size() >= count || !matches(q, str(t, "text"))) continue;
            statuses.add(obj("created_at", f.format(new Date(System.currentTimeMillis() - t.get("minutes_ago").getAsLong() * MINUTE)),
                    "id", t.get("id"), "id_str", str(t, "id"), "text", str(t, "text"), "user", t.get("user")));
        }
        return json(200, obj("statuses", statuses, "search_metadata", obj("query", q, "count", count)));
    }

    private JsonObject twitterError(int code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(obj("code", code, "message", message));
        return obj("errors", errors);
    }

    /** search, videos and videoCategories of the YouTube Data API v3, filtered and paged like the API. */
    private Reply youtube(Req r, String resource) throws IOException {
        // Any non-empty key is accepted, unlike the YouTube Data API, which also rejects a key it
        // does not recognise.
        if (r.param("key", "").isEmpty()) {
            return json(403, obj("error", obj("code", 403, "message", "The request is missing a valid API key.")));
        }
        JsonObject yt = data("youtube.json").getAsJsonObject();
        JsonArray items = new JsonArray();
        // Without an id parameter every category in the data is returned, unlike the API, where
        // videoCategories.list needs either id or regionCode.
        if (resource.equals("videoCategories")) {
            List<String> ids = r.param("id") == null ? null : Arrays.asList(r.param("id").split(","));
            for (JsonElement e : yt.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (ids != null && !ids.contains(str(c, "id"))) continue;
                items.add(obj("kind", "youtube#videoCategory", "id", str(c, "id"), "snippet", obj("title", str(c, "title"), "assignable", true)));
            }
            return json(200, obj("kind", "youtube#videoCategoryListResponse", "items", items));
        }
        if (!resource.equals("search") && !resource.equals("videos")) return null;
        final List<String> ids = r.param("id") == null ? null : Arrays.asList(r.param("id").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : yt.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if ((ids == null || ids.contains(str(v, "id"))) && matches(r.param("q"), str(v, "title") + " " + str(v, "description"))
                    && r.param("videoCategoryId", str(v, "categoryId")).equals(str(v, "categoryId"))
                    && r.param("channelId", str(v, "channelId")).equals(str(v, "channelId"))) {
                found.add(v);
            }
        }
        if (ids != null) {
            Collections.sort(found, (a, b) -> ids.indexOf(str(a, "id")) - ids.indexOf(str(b, "id")));
        }
        // videos by id: every id asked for (the API takes no maxResults with id)
        int max = Math.min(50, Integer.parseInt(r.param("maxResults", ids == null ? "5" : "50")));
        String token = r.param("pageToken", "P0");
        if (!token.matches("P\\d+")) return json(400, obj("error", obj("code", 400, "message", "Invalid value for pageToken")));
        int from = Integer.parseInt(token.substring(1));
        // Here part only decides whether search items carry a snippet, and a missing part is not
        // an error. Video items always carry snippet, contentDetails and statistics. The API
        // requires part and returns only the parts it names.
        boolean snippet = r.param("part", "").contains("snippet");
        for (JsonObject v : found.subList(Math.min(from, found.size()), Math.min(from + max, found.size()))) {
            if (resource.equals("search")) {
                JsonObject item = obj("kind", "youtube#searchResult", "id", obj("kind", "youtube#video", "videoId", str(v, "id")));
                if (snippet) item.add("snippet", videoSnippet(v));
                items.add(item);
            } else {
                items.add(obj("kind", "youtube#video", "id", str(v, "id"), "snippet", videoSnippet(v),
                        "contentDetails", obj("duration", str(v, "duration"), "dimension", "2d", "definition", "hd", "caption", "false"),
                        "statistics", obj("viewCount", str(v, "viewCount"), "likeCount", str(v, "likeCount"), "dislikeCount", "0",
                                "favoriteCount", "0", "commentCount", "0")));
            }
        }
        JsonObject page = obj("kind", resource.equals("search") ? "youtube#searchListResponse" : "youtube#videoListResponse",
                "pageInfo", obj("totalResults", found.size(), "resultsPerPage", max), "items", items);
        if (from + max < found.size()) page.addProperty("nextPageToken", "P" + (from + max));
        if (from > 0) page.addProperty("prevPageToken", "P" + Math.max(0, from - max));
        return json(200, page);
    }

    private JsonObject videoSnippet(JsonObject v) {
        String thumbs = "http://images.example/youtube/" + str(v, "id") + "/";
        return obj("publishedAt", str(v, "publishedAt"), "channelId", str(v, "channelId"), "title", str(v, "title"),
                "description", str(v, "description"), "channelTitle", str(v, "channelTitle"), "categoryId", str(v, "categoryId"),
                "thumbnails", obj("default", obj("url", thumbs + "default.jpg", "width", 120, "height", 90),
                        "medium", obj("url", thumbs + "mqdefault.jpg", "width", 320, "height", 180),
                        "high", obj("url", thumbs + "hqdefault.jpg", "width", 480, "height", 360)));
    }

    /** complete/search?client=firefox&q=: ["q",[titles of the videos and tracks that hold a word starting with q]]. */
    private Reply suggestions(Req r) throws IOException {
        String q = r.param("q", "");
        String prefix = q.toLowerCase(Locale.ROOT);
        Set<String> found = new LinkedHashSet<>();
        List<JsonElement> titled = new ArrayList<>();
        for (JsonElement e : data("youtube.json").getAsJsonObject().getAsJsonArray("videos")) titled.add(e);
        for (JsonElement e : data("music.json").getAsJsonArray()) titled.add(e);
        for (JsonElement e : titled) {
            String title = str(e.getAsJsonObject(), "title").toLowerCase(Locale.ROOT);
            if (found.size() < 10 && (title.startsWith(prefix) || title.contains(" " + prefix))) found.add(title);
        }
        return text(200, "application/json; charset=UTF-8", gson.toJson(Arrays.asList(q, found)));
    }

    /** The XML-RPC API: LogIn(user, pass, lang, useragent) and SearchSubtitles(token, [{imdbid, sublanguageid}]). */
    private Reply xmlRpc(Req r) throws Exception {
        Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(r.body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        String method = "";
        List<Object> params = new ArrayList<>();
        for (Element e : elements(call)) {
            if (e.getTagName().equals("methodName")) method = e.getTextContent().trim();
            if (e.getTagName().equals("params")) {
                for (Element param : elements(e)) params.add(xmlValue(elements(param).get(0)));
            }
        }
        JsonObject os = data("opensubtitles.json").getAsJsonObject();
        Map<String, Object> result = new LinkedHashMap<>();
        // Only an empty username logs in, and the password is ignored; any other username gets 401
        // Unauthorized. The real service also logs in registered users who give their password.
        if (method.equals("LogIn") && params.size() == 4) {
            if (!gson.fromJson(os.get("user_agents"), List.class).contains(params.get(3))) {
                result.put("status", "414 Unknown User Agent");
            } else if (!"".equals(params.get(0))) {
                result.put("status", "401 Unauthorized");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "").substring(0, 26);
                subtitleTokens.add(token);
                result.put("token", token);
                result.put("status", "200 OK");
            }
        } else if (method.equals("SearchSubtitles") && params.size() >= 2) {
            if (!subtitleTokens.contains(params.get(0))) {
                result.put("status", "401 Unauthorized");
            } else {
                List<Object> found = new ArrayList<>();
                // Only imdbid and sublanguageid are read, and a criterion without an imdbid
                // matches nothing because sameImdb gives false for null. The real SearchSubtitles
                // also searches by fields such as moviehash and query.
                for (Object c : (List<?>) params.get(1)) {
                    Map<?, ?> criteria = (Map<?, ?>) c;
                    String languages = criteria.get("sublanguageid") == null ? "all" : criteria.get("sublanguageid").toString();
                    for (JsonElement e : os.getAsJsonArray("subtitles")) {
                        JsonObject s = e.getAsJsonObject();
                        if (!sameImdb(criteria.get("imdbid"), str(s, "IDMovieImdb"))) continue;
                        if (!languages.equals("all") && !Arrays.asList(languages.split(",")).contains(str(s, "SubLanguageID"))) continue;
                        Map<String, Object> sub = new LinkedHashMap<>();
                        for (Map.Entry<String, JsonElement> field : s.entrySet()) sub.put(field.getKey(), field.getValue().getAsString());
                        sub.put("ZipDownloadLink", "https://dl.opensubtitles.org/download/" + str(s, "IDSubtitleFile") + ".zip");
                        found.add(sub);
                    }
                }
                result.put("status", "200 OK");
                result.put("data", found);
            }
        } else {
            Map<String, Object> fault = new LinkedHashMap<>();
            fault.put("faultCode", 1);
            fault.put("faultString", "Unknown method or parameters: " + method);
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse><fault>");
            xmlValue(x, fault);
            return text(200, "text/xml; charset=UTF-8", x + "</fault></methodResponse>\n");
        }
        // The seconds field is fixed at 0.005, whereas the real service reports the time it took
        // to answer.
        result.put("seconds", 0.005);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse><params><param>");
        xmlValue(x, result);
        return text(200, "text/xml; charset=UTF-8", x + "</param></params></methodResponse>\n");
    }

    private static boolean sameImdb(Object asked, String imdb) {
        try {
            return asked != null && Long.parseLong(asked.toString().replaceFirst("^tt", "")) == Long.parseLong(imdb);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** download/<IDSubtitleFile>.zip: a zip of the subtitle's .srt from data/subtitles. */
    private Reply subtitleZip(Req r) throws IOException {
        if (!r.path.matches("/download/\\d+\\.zip")) return null;
        String id = r.path.replaceAll("\\D", "");
        JsonObject subtitle = find(data("opensubtitles.json").getAsJsonObject().getAsJsonArray("subtitles"), "IDSubtitleFile", id);
        if (subtitle == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(str(subtitle, "SubFileName")));
            zip.write(Files.readAllBytes(new File(StandInServer.DATA, "subtitles/" + str(subtitle, "SubFileName")).toPath()));
            zip.closeEntry();
        }
        return bytes("application/zip", out.toByteArray());
    }

    /** find?q=&s=tt: a result page whose .findResult links are the titles holding every word of q. */
    private Reply imdbFind(Req r) throws IOException {
        String q = r.param("q", "");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Find - IMDb</title></head><body>\n"
                + "<div class=\"findSection\"><h3 class=\"findSectionHeader\">Titles</h3><table class=\"findList\">\n");
        int n = 0;
        for (JsonElement e : data("imdb.json").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            if (!matches(q, str(t, "title"))) continue;
            String href = "/title/" + str(t, "id") + "/?ref_=fn_tt_tt_" + (++n);
            html.append("<tr class=\"findResult\"><td class=\"result_text\"><a href=\"").append(href).append("\">")
                    .append(esc(str(t, "title"))).append("</a> (").append(str(t, "year")).append(")</td></tr>\n");
        }
        html.append("</table>").append(n == 0 ? "<div class=\"findNoResults\">No results found for \"" + esc(q) + "\"</div>" : "");
        return text(200, "text/html; charset=UTF-8", html + "</div></body></html>\n");
    }

    /** soccer/<y>-<m>-<d>: the day's matches (day offsets in sport.json) as .content rows. */
    private Reply liveScores(Req r) throws IOException {
        String[] ymd = r.path.substring("/soccer/".length()).replace("/", "").split("-");
        long day;
        try {
            LocalDate date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            day = ChronoUnit.DAYS.between(LocalDate.now(), date);
        } catch (RuntimeException e) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Live scores</title></head><body>\n<div class=\"content\">\n");
        int n = 0;
        for (JsonElement e : data("sport.json").getAsJsonObject().getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("day").getAsLong() != day) continue;
            html.append("<div class=\"row ").append(n++ % 2 == 0 ? "row-gray" : "row-tall").append("\"><div class=\"min\">")
                    .append(esc(str(m, "minute") == null ? str(m, "time") : str(m, "minute"))).append("</div><div class=\"ply tright\">")
                    .append(esc(str(m, "home"))).append("</div><div class=\"sco\">").append(esc(str(m, "score")))
                    .append("</div><div class=\"ply\">").append(esc(str(m, "away"))).append("</div></div>\n");
        }
        if (n == 0) html.append("<div class=\"row mt4\">No games</div>\n");
        return text(200, "text/html; charset=UTF-8", html + "</div>\n</body></html>\n");
    }

    private Reply sportFeed(Req r) throws IOException {
        JsonObject feeds = data("sport.json").getAsJsonObject().getAsJsonObject("feeds");
        String key = r.host + r.path;
        return feeds.has(key) ? rss(r.host, "https://" + r.host + "/", feeds.getAsJsonArray(key)) : null;
    }

    /** RSS 2.0 of the items (title, description, hours_ago, optional image as the item's first-attribute-url enclosure). */
    private static Reply rss(String title, String link, JsonArray items) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        f.setTimeZone(UTC);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n<title>")
                .append(esc(title)).append("</title>\n<link>").append(esc(link)).append("</link>\n<description>")
                .append(esc(title)).append("</description>\n");
        int n = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            x.append("<item>\n<title>").append(esc(str(item, "title"))).append("</title>\n<link>").append(esc(link))
                    .append(link.endsWith("/") ? "news/" : "?id=").append(str(item, "id") == null ? ++n : str(item, "id"))
                    .append("</link>\n<description>").append(esc(str(item, "description"))).append("</description>\n<pubDate>")
                    .append(f.format(new Date(System.currentTimeMillis() - item.get("hours_ago").getAsLong() * HOUR))).append("</pubDate>\n");
            if (str(item, "image") != null) {
                x.append("<enclosure url=\"").append(esc(str(item, "image"))).append("\" type=\"image/jpeg\" length=\"0\"/>\n");
            }
            x.append("</item>\n");
        }
        return text(200, "application/rss+xml; charset=UTF-8", x + "</channel></rss>\n");
    }

    /**
     * A music API: tracks?client_id=&q=&genres=&user=&limit=&offset= → {collection, next_href}
     * (every word of q in the title, genre or user name; genres a comma list; next_href null on the
     * last page); tracks/<id>/stream?client_id= → the track's bytes.
     */
    private Reply music(Req r) throws IOException {
        if (r.param("client_id", "").isEmpty()) return json(401, obj("errors", Arrays.asList(obj("error_message", "401 - Unauthorized"))));
        JsonArray tracks = data("music.json").getAsJsonArray();
        if (r.path.matches("/tracks/\\d+/stream")) {
            return find(tracks, "id", r.path.split("/")[2]) == null ? null : bytes("audio/mpeg", generated(16 * 1024, r.path.hashCode()));
        }
        if (!r.path.equals("/tracks")) return null;
        List<String> genres = r.param("genres", "").isEmpty() ? null : Arrays.asList(r.param("genres").toLowerCase(Locale.ROOT).split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : tracks) {
            JsonObject t = e.getAsJsonObject();
            String user = str(t.getAsJsonObject("user"), "username");
            if (matches(r.param("q"), str(t, "title") + " " + str(t, "genre") + " " + user)
                    && (genres == null || genres.contains(str(t, "genre")))
                    && r.param("user", user).equalsIgnoreCase(user)) {
                found.add(t);
            }
        }
        int limit = Integer.parseInt(r.param("limit", "50")), offset = Integer.parseInt(r.param("offset", "0"));
        JsonArray collection = new JsonArray();
        for (JsonObject t : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            JsonObject track = t.deepCopy();
            track.addProperty("kind", "track");
            track.addProperty("streamable", true);
            track.addProperty("artwork_url", "http://images.example/music/" + str(t, "id") + "-large.jpg");
            track.addProperty("stream_url", "http://music.example/tracks/" + str(t, "id") + "/stream");
            collection.add(track);
        }
        String next = null;
        if (offset + limit < found.size()) {
            Map<String, String> params = new java.util.TreeMap<>(r.params);
            params.put("offset", String.valueOf(offset + limit));
            StringBuilder href = new StringBuilder("http://music.example/tracks");
            for (Map.Entry<String, String> p : params.entrySet()) {
                href.append(href.indexOf("?") < 0 ? "?" : "&").append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            next = href.toString();
        }
        return json(200, obj("collection", collection, "next_href", next));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonElement data(String name) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(StandInServer.DATA, name)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray filter(JsonArray list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (value == null || value.equals(str(e.getAsJsonObject(), key))) out.add(e);
        }
        return out;
    }

    private static JsonArray without(JsonArray list, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String key : keys) o.remove(key);
            out.add(o);
        }
        return out;
    }

    /** True when text holds every word of the query (ignoring case); an empty query matches all. */
    private static boolean matches(String query, String text) {
        if (query == null) return true;
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.toLowerCase(Locale.ROOT).contains(word)) return false;
        }
        return true;
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    private Reply json(int status, Object body) {
        return text(status, "application/json; charset=UTF-8", gson.toJson(body));
    }

    private static Reply text(int status, String type, String body) {
        return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    /** Placeholder media bytes: a pattern that depends on the seed. */
    private static byte[] generated(int size, long seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (seed * 31 + i * 7);
        return b;
    }

    /** 32 MPEG-TS packets (188 bytes, sync byte 0x47) of placeholder payload. */
    private static byte[] ts(long seed) {
        byte[] b = generated(188 * 32, seed);
        for (int i = 0; i < b.length; i += 188) b[i] = 0x47;
        return b;
    }

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<Element> elements(Node parent) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) out.add((Element) n);
        }
        return out;
    }

    /** An XML-RPC value element as String, Integer, Boolean, Double, Map (struct) or List (array). */
    private static Object xmlValue(Element value) {
        List<Element> typed = elements(value);
        if (typed.isEmpty()) return value.getTextContent();
        Element t = typed.get(0);
        String text = t.getTextContent();
        switch (t.getTagName()) {
            case "struct":
                Map<String, Object> struct = new LinkedHashMap<>();
                for (Element member : elements(t)) {
                    String name = null;
                    Object v = null;
                    for (Element part : elements(member)) {
                        if (part.getTagName().equals("name")) name = part.getTextContent();
                        else v = xmlValue(part);
                    }
                    struct.put(name, v);
                }
                return struct;
            case "array":
                List<Object> array = new ArrayList<>();
                for (Element data : elements(t)) {
                    for (Element v : elements(data)) array.add(xmlValue(v));
                }
                return array;
            case "int":
            case "i4":
                return Integer.valueOf(text.trim());
            case "boolean":
                return text.trim().equals("1");
            case "double":
                return Double.valueOf(text.trim());
            default:
                return text;
        }
    }

    private static void xmlValue(StringBuilder x, Object v) {
        x.append("<value>");
        if (v instanceof Map) {
            x.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                x.append("<member><name>").append(esc(e.getKey().toString())).append("</name>");
                xmlValue(x, e.getValue());
                x.append("</member>");
            }
            x.append("</struct>");
        } else if (v instanceof List) {
            x.append("<array><data>");
            for (Object item : (List<?>) v) xmlValue(x, item);
            x.append("</data></array>");
        } else if (v instanceof Integer) {
            x.append("<int>").append(v).append("</int>");
        } else if (v instanceof Double) {
            x.append("<double>").append(v).append("</double>");
        } else if (v instanceof Boolean) {
            x.append("<boolean>").append((Boolean) v ? 1 : 0).append("</boolean>");
        } else {
            x.append("<string>").append(esc(String.valueOf(v))).append("</string>");
        }
        x.append("</value>");
    }

    private static void parseParams(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
