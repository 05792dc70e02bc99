/*
 * Stands in for the app's backend (the news service behind the URLs in HttpApiConstants and the
 * screens: several hosts and the "8816/" / "5620/" prefixes name this one service). A small
 * working replacement on the JDK's HTTP server: it routes by the path after the prefix
 * ("getList.php", "society/getList.php", "huajiaoApi/list_huajiao.php" ...), reads requests as the
 * app sends them (the JSON of BaseModel: {"head":{...},"body":{...}}, or GET queries) and answers
 * {"head":{"error_code":0,...},"body":...} in the shape each caller parses, computed from the seed
 * data (stubs/server/data.json) and from what has been posted while it runs. Images, videos and
 * pages point back at it, so nothing leaves the machine.
 *
 * Start alone: java -cp target/classes:<gson jar> server.Server [port] [data.json]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class Server {
    /** Origin written in data.json; replaced at load by this server's own origin. */
    static final String PLACEHOLDER = "http://stand-in.invalid";
    static final int NOT_LOGGED_IN = 100;

    private final HttpServer http;
    private final String origin;
    private final JsonObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private long nextId = 100000;

    private Server(int port, Path data) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String host = http.getAddress().getAddress().getHostAddress();
        origin = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8).replace(PLACEHOLDER, origin);
        db = JsonParser.parseString(text).getAsJsonObject();
        http.createContext("/", this::serve);
    }

    /** Starts the server on a loopback port (0 picks a free one) with the given seed data. */
    public static Server start(int port, Path data) throws IOException {
        Server s = new Server(port, data);
        s.http.start();
        return s;
    }

    public String origin() {
        return origin;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8816;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("Server stand-in listening on " + start(port, data).origin());
    }

    // ---------------------------------------------------------------- transport

    /** One request as the app sent it: the body fields (with the query's) and the head. */
    private static final class Req {
        final String name;
        final JsonObject in = new JsonObject();
        JsonObject head = new JsonObject();

        Req(String name) {
            this.name = name;
        }

        String s(String key) {
            return str(in.get(key));
        }

        int i(String key, int dflt) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            String name = path.replaceFirst("^/+(\\d+/+)?", "").replaceFirst("^point_shop/api/", "");
            if (name.startsWith("img/") || name.equals("code.php")) {
                // The picture at code.php shows no code. It is the same solid-colour image as
                // every img/ path, its colour taken from the path and query. Registering instead
                // checks the code that getCode.php prints to the console.
                send(ex, 200, "image/png", png(name + ex.getRequestURI().getQuery()));
            } else if (name.startsWith("download/")) {
                // The body is a few bytes of text sent with the Android package content type, not
                // an actual package, so an install started from a download link here cannot
                // succeed.
                send(ex, 200, "application/vnd.android.package-archive", ("stand-in " + name).getBytes(StandardCharsets.UTF_8));
            } else if (name.startsWith("video/")) {
                // Every video path answers 200 with headers only and no bytes, so a player gets
                // nothing to play.
                send(ex, 200, "video/mp4", new byte[0]);
            } else if (name.startsWith("upload/")) {
                byte[] b = uploads.get(name);
                send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
            } else {
                Req r = read(ex, name);
                String page = page(r);
                if (page != null) {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", api(r).toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Req read(HttpExchange ex, String name) throws IOException {
        Req r = new Req(name);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r.in);
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            if (o.get("head") instanceof JsonObject) r.head = o.getAsJsonObject("head");
            JsonObject body = o.get("body") instanceof JsonObject ? o.getAsJsonObject("body") : o.has("head") ? new JsonObject() : o;
            for (Map.Entry<String, JsonElement> e : body.entrySet()) r.in.add(e.getKey(), e.getValue());
        } else if (!text.isEmpty()) {
            form(text, r.in);
        }
        return r;
    }

    private static void form(String text, JsonObject into) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).trim(),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A solid placeholder PNG whose colour follows the requested name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- answers and helpers

    private static JsonObject answer(int code, String msg, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("error_code", code);
        head.addProperty("error_msg", msg);
        head.addProperty("timestamp", System.currentTimeMillis() / 1000);
        JsonObject o = new JsonObject();
        o.add("head", head);
        o.add("body", body == null ? new JsonObject() : body);
        return o;
    }

    private static JsonObject ok(JsonElement body) {
        return answer(0, "", body);
    }

    private static JsonObject err(int code, String msg) {
        return answer(code, msg, new JsonObject());
    }

    /** {key: value, ...} from alternating arguments. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonElement json(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return v == null ? new JsonPrimitive("") : new JsonPrimitive(String.valueOf(v));
    }

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(str(o.get(key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonArray arr(String kind) {
        return db.getAsJsonArray(kind);
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> all(String kind, Predicate<JsonObject> p) {
        return list(arr(kind)).stream().filter(p).collect(Collectors.toList());
    }

    private JsonObject find(String kind, String field, String value) {
        for (JsonObject o : list(arr(kind))) if (str(o.get(field)).equals(value) && !value.isEmpty()) return o;
        return null;
    }

    /**
     * A page of items newest first by a numeric field: the cursor is the field's value of the
     * last item the caller holds (empty or "0" for the first page), as the screens send it.
     */
    private static List<JsonObject> page(List<JsonObject> items, String field, String cursor, int amount) {
        long c;
        try {
            c = cursor.isEmpty() ? 0 : (long) Double.parseDouble(cursor);
        } catch (NumberFormatException e) {
            c = 0;
        }
        final long cur = c;
        return items.stream().sorted(Comparator.comparingLong((JsonObject o) -> num(o, field)).reversed())
                .filter(o -> cur == 0 || num(o, field) < cur).limit(amount <= 0 ? 10 : amount)
                .collect(Collectors.toList());
    }

    private String id() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static JsonArray strings(JsonObject o, String key) {
        if (!(o.get(key) instanceof JsonArray)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (str(e).equals(v)) return true;
        return false;
    }

    /** Adds or removes v; answers whether v is in the set afterwards. */
    private static boolean toggle(JsonArray a, String v, boolean on) {
        boolean has = contains(a, v);
        if (on && !has) a.add(v);
        if (!on && has) for (int i = a.size() - 1; i >= 0; i--) if (str(a.get(i)).equals(v)) a.remove(i);
        return on;
    }

    /** The logged-in user: a head (or body) field naming a user id or session key. */
    private JsonObject me(Req r) {
        for (JsonObject src : List.of(r.head, r.in)) {
            for (Map.Entry<String, JsonElement> e : src.entrySet()) {
                String k = e.getKey().toLowerCase();
                if (!(k.contains("user") || k.contains("uid") || k.contains("session") || k.contains("token"))) continue;
                String v = str(e.getValue());
                for (JsonObject u : list(arr("users")))
                    if (!v.isEmpty() && (v.equals(str(u.get("userId"))) || v.equals(str(u.get("sessionKey"))))) return u;
            }
        }
        return null;
    }

    private JsonObject user(String id) {
        return find("users", "userId", id);
    }

    /** A user as UserModel.BodyBean reads it, without the server's own bookkeeping. */
    private JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        for (String k : List.of("pwd", "follows", "orgFollows", "likes", "collects", "checkins", "reminders", "deleted",
                "integralLog", "cashLog", "lucks", "joins", "addresses", "posts", "takeBacks")) v.remove(k);
        v.addProperty("attention", strings(u, "follows").size());
        v.addProperty("devote", students(u).size());
        v.addProperty("sumcon", list(strings(u, "cashLog")).stream().filter(c -> str(c.get("type")).equals("1")).mapToLong(c -> num(c, "amount")).sum());
        v.addProperty("isThirdLogin", !str(u.get("weichatId")).isEmpty() || !str(u.get("microblog")).isEmpty());
        return v;
    }

    private List<JsonObject> students(JsonObject u) {
        return all("users", o -> str(o.get("teacher")).equals(str(u.get("userId"))));
    }

    private int likesOf(String key, String listName) {
        int n = 0;
        for (JsonObject u : list(arr("users"))) if (contains(strings(u, listName), key)) n++;
        return n;
    }

    /** Comments on an item (ids are unique across kinds); society/ ones are kept apart. */
    private List<JsonObject> commentsOn(String infoId, boolean society) {
        return all("comments", c -> str(c.get("infoId")).equals(infoId) && c.has("society") == society);
    }

    /** A news item with its counts computed from the comments, likes and collects kept here. */
    private JsonObject news(JsonObject n, JsonObject me) {
        JsonObject v = n.deepCopy();
        String id = str(n.get("newsId")), key = "1:" + id;
        v.addProperty("newsid", id);
        v.addProperty("comment", String.valueOf(commentsOn(id, false).size()));
        v.addProperty("setlike", String.valueOf(likesOf(key, "likes")));
        v.addProperty("collect", String.valueOf(likesOf(key, "collects")));
        JsonArray pics = strings(v, "newsPic");
        String pic = pics.size() > 0 ? str(pics.get(0)) : "";
        v.addProperty("picurl", pic);
        v.addProperty("picUrl", pic);
        if (!v.has("bigPic")) v.addProperty("bigPic", "0");
        v.add("bigpic", v.get("bigPic"));
        if (!v.has("icon")) v.addProperty("icon", "");
        v.add("imgs", pics.deepCopy());
        v.addProperty("title", str(n.get("newsTitle")));
        v.addProperty("ctime", str(n.get("newsCTime")));
        v.addProperty("url", str(n.get("detailLink")));
        v.addProperty("orgid", str(n.get("orgId")));
        v.addProperty("nid", id);
        JsonObject org = find("orgs", "id", str(n.get("orgId")));
        if (org != null) {
            v.addProperty("orgName", str(org.get("name")));
            v.addProperty("tx", str(org.get("tx")));
            v.addProperty("headpic", str(org.get("tx")));
        }
        v.addProperty("isLike", me != null && contains(strings(me, "likes"), key) ? 1 : 0);
        return v;
    }

    private List<JsonObject> newsList(List<JsonObject> items, JsonObject me) {
        return items.stream().map(n -> news(n, me)).collect(Collectors.toList());
    }

    private List<JsonObject> orgNews(Predicate<JsonObject> p) {
        return all("news", n -> n.has("orgId") && p.test(n));
    }

    private JsonObject orgView(JsonObject o, JsonObject me) {
        JsonObject v = o.deepCopy();
        String id = str(o.get("id"));
        v.addProperty("gzTimes", likesOf(id, "orgFollows"));
        v.addProperty("wTimes", orgNews(n -> str(n.get("orgId")).equals(id)).size());
        v.addProperty("isLike", me != null && contains(strings(me, "orgFollows"), id) ? 1 : 0);
        v.addProperty("saved", v.get("isLike").getAsInt());
        v.addProperty("jgid", id);
        v.add("url", writer(o).get("detailLink"));
        return v;
    }

    // ---------------------------------------------------------------- the endpoints

    private JsonObject api(Req r) throws IOException {
        JsonObject me = me(r);
        String n = r.name;
        boolean society = n.startsWith("society/");
        String base = n.substring(n.lastIndexOf('/') + 1);
        if (needsLogin(base) && me == null) return err(NOT_LOGGED_IN, "请先登录");
        switch (base) {
            // ---- start, config, home shell
            case "getConfig.php":
                return ok(db.get("config"));
            case "getOpenScreen.php": {
                List<JsonObject> ps = list(arr("promotions"));
                if (ps.isEmpty()) return err(1, "暂无开屏");
                JsonObject p = ps.get(LocalDate.now().getDayOfYear() % ps.size()).deepCopy();
                JsonObject w = db.getAsJsonObject("weather");
                p.addProperty("weather", str(w.get("info")));
                p.addProperty("minTem", str(w.get("min_val")));
                p.addProperty("maxTem", str(w.get("max_val")));
                p.addProperty("reminder", str(w.get("reminder")));
                p.add("carLimit", limit().get("info"));
                p.addProperty("calendar", str(lunar().get("calendar")));
                p.addProperty("PM", String.valueOf(db.get("pm25Value").getAsInt()));
                p.addProperty("PMCondition", str(pm25().get("info")));
                return ok(p);
            }
            case "getGlobalMsg.php":
                return ok(db.get("globalMsg"));
            case "getAdUrl.php":
                return ok(obj("lists", db.get("adTrack")));
            case "adtrack.php":
                return ok(obj("id", r.s("id"), "did", r.s("did")));
            case "checkVer.php":
                return ok(db.get("version"));
            case "setInterest.php":
                (me != null ? me : db).addProperty("infos", r.s("infos"));
                return ok(obj("infos", r.s("infos")));
            case "getInterest.php": {
                String infos = str((me != null ? me : db).get("infos"));
                if (infos.isEmpty())
                    infos = list(db.getAsJsonObject("config").getAsJsonArray("config")).stream().filter(c -> num(c, "show") == 1)
                            .map(c -> str(c.get("channelName"))).collect(Collectors.joining(","));
                return ok(obj("infos", infos));
            }
            case "getSearchList.php":
                return ok(obj("sNews", list(arr("news")).stream().sorted(Comparator.comparingLong((JsonObject o) -> -num(o, "visit")))
                        .limit(5).map(o -> str(o.get("newsTitle"))).collect(Collectors.toList())));
            case "getChosen.php":
                return ok(obj("sNews", page(list(arr("news")), "newsCTime", "", 3).stream()
                        .map(o -> str(o.get("newsTitle"))).collect(Collectors.toList())));

            // ---- news
            case "getList.php":
                return ok(feed(r, me, society ? "102" : null, false));
            case "getVideoList.php":
                return ok(feed(r, me, null, true));
            case "getVList.php":
                return ok(obj("news", newsList(page(all("news", o -> "1".equals(str(o.get("isVideo")))
                        && !str(o.get("newsId")).equals(r.s("beginNum"))), "newsCTime", "", r.i("amount", 5)), me)));
            case "searchListSphinx.php": {
                String w = r.s("words").trim();
                if (w.isEmpty()) return err(1, "请输入搜索内容");
                int amount = r.i("amount", 10), from = Math.max(r.i("beginNum", 1) - 1, 0) * amount; // beginNum: the page, from 1
                return ok(obj("news", newsList(page(all("news", o -> str(o.get("newsTitle")).contains(w)
                        || str(o.get("content")).contains(w)), "newsCTime", "", from + amount).stream().skip(from).collect(Collectors.toList()), me)));
            }
            case "getNewsDetails.php":
                return detail(r, me, society);
            case "picShow.php": {
                JsonObject o = find("news", "newsId", r.s("newsid"));
                if (o == null) return err(1, "内容不存在");
                JsonArray pics = strings(o, "newsPic"), texts = strings(o, "picTexts");
                List<JsonObject> content = new ArrayList<>();
                for (int i = 0; i < pics.size(); i++)
                    content.add(obj("img", pics.get(i), "comment", i < texts.size() ? texts.get(i) : o.get("content")));
                return ok(obj("title", o.get("newsTitle"), "source", o.get("source"), "ctime", o.get("newsCTime"),
                        "summary", o.get("content"), "content", content));
            }
            case "addVisit.php": {
                JsonObject o = item(r.s("type"), r.s("id").isEmpty() ? r.s("infoId") : r.s("id"));
                if (o == null) return err(1, "内容不存在");
                o.addProperty("visit", String.valueOf(num(o, "visit") + 1));
                return ok(obj("visit", o.get("visit")));
            }
            case "setLike.php":
            case "setCollect.php": {
                JsonObject o = item(r.s("type"), r.s("infoId"));
                if (o == null) return err(1, "内容不存在");
                String list = base.equals("setLike.php") ? "likes" : "collects", key = key(r.s("type"), o);
                boolean on = toggle(strings(me, list), key, r.i("optMood", 1) == 1);
                return ok(obj("flag", on ? 1 : 0, "count", likesOf(key, list)));
            }
            case "getCollectList.php": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement k : strings(me, "collects")) {
                    String[] t = str(k).split(":", 2);
                    JsonObject o = t.length == 2 ? item(t[0], t[1]) : null;
                    if (o == null) continue;
                    JsonObject c = summary(o);
                    c.addProperty("subColumn", t[0]);
                    l.add(c);
                }
                return ok(obj("lists", l));
            }
            case "getShare.php": {
                // The share card of a points page (WebMyPageActivity): type 0 the lucky wheel, type 1 the shop or one product.
                JsonObject p = db.getAsJsonObject("pages").getAsJsonObject(r.s("type").equals("0") ? "pan" : r.s("id").isEmpty() ? "index" : "product-detail");
                return ok(obj("imgurl", origin + "/img/share" + r.s("type") + ".png", "title", p.get("title"), "desc", p.get("text")));
            }
            case "shareReport.php": {
                JsonObject o = item(r.s("class"), r.s("id"));
                if (o != null) o.addProperty("share", String.valueOf(num(o, "share") + 1));
                return ok(obj("share", o == null ? "0" : str(o.get("share"))));
            }
            case "share_statu.php":
                return ok(obj("link", r.s("link"), "mood", r.s("mood")));
            case "report.php":
            case "feedback.php": {
                String what = r.s("content") + r.s("objId") + r.s("infoId");
                if (what.isEmpty()) return err(1, "内容不能为空");
                JsonObject rep = r.in.deepCopy();
                rep.addProperty("id", id());
                rep.addProperty("cTime", now());
                if (!db.has("reports")) db.add("reports", new JsonArray());
                arr("reports").add(rep);
                return ok(obj("id", rep.get("id")));
            }

            // ---- comments (root and society/ keep apart)
            case "getDiscuss.php": {
                List<JsonObject> l = commentsOn(r.s("infoId"), society);
                String parent = r.s("commentId").isEmpty() ? "0" : r.s("commentId");
                List<JsonObject> top = l.stream().filter(c -> str(c.get("commentId")).equals(parent)).collect(Collectors.toList());
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : page(top, "id", r.s("beginNum"), r.i("amount", 10))) {
                    JsonObject v = comment(c, me);
                    List<JsonObject> sub = l.stream().filter(x -> str(x.get("commentId")).equals(str(c.get("id"))))
                            .map(x -> comment(x, me)).collect(Collectors.toList());
                    v.add("secondary", json(sub));
                    v.addProperty("comment", String.valueOf(sub.size()));
                    out.add(v);
                }
                return ok(obj("com", out));
            }
            case "discuss.php": {
                String content = r.s("content").trim();
                if (content.isEmpty()) return err(1, "评论内容不能为空");
                if (item(r.s("type"), r.s("infoId")) == null) return err(1, "内容不存在");
                String parent = r.s(r.in.has("pId") ? "pId" : "commentId");
                JsonObject c = obj("id", id(), "type", r.s("type"), "infoId", r.s("infoId"), "commentId", parent.isEmpty() ? "0" : parent,
                        "userId", me.get("userId"), "content", content, "picUrls", r.s("picUrls"), "cTime", now(), "likes", new JsonArray());
                if (society) c.addProperty("society", true);
                arr("comments").add(c);
                return ok(obj("id", c.get("id")));
            }
            case "setLike_comment.php": {
                JsonObject c = find("comments", "id", r.s("id"));
                if (c == null) return err(1, "评论不存在");
                String uid = str(me.get("userId")); // one call likes, the next takes the like back
                toggle(strings(c, "likes"), uid, !contains(strings(c, "likes"), uid));
                return ok(obj("conLike", strings(c, "likes").size()));
            }

            // ---- community: activities, market, its messages
            case "getActiveList.php": {
                // The area comes as its name or as its index in the config's areas; the first is all of them.
                JsonArray areas = db.getAsJsonObject("config").getAsJsonArray("areas");
                String area = r.s("area").matches("\\d+") ? str(areas.get(r.i("area", 0))) : r.s("area");
                return ok(obj("actives", page(all("actives", a -> { // mood 2 the activities not over yet, 3 those over, else all
                    long end = num(a, "activeEndTime"), now = System.currentTimeMillis() / 1000;
                    String mood = base.equals("getActiveList.php") ? r.s("mood") : "";
                    return (area.isEmpty() || area.equals(str(areas.get(0))) || area.equals(str(a.get("area"))))
                            && (mood.equals("2") ? end > now : !mood.equals("3") || end <= now);
                }), "activeBeginTime", r.s("beginNum"), r.i("amount", 10))
                        .stream().map(a -> active(a)).collect(Collectors.toList())));
            }
            case "getActiveShow.php": {
                List<JsonObject> pics = new ArrayList<>();
                for (JsonObject a : all("actives", a -> a.has("banner"))) {
                    JsonObject p = active(a);
                    p.add("id", a.get("activeId"));
                    p.add("picurl", a.get("activePic"));
                    p.add("picUrl", a.get("activePic"));
                    p.add("title", a.get("activeTitle"));
                    p.add("link", a.get("detailLink"));
                    p.add("beginTime", a.get("activeBeginTime"));
                    p.add("endTime", a.get("activeEndTime"));
                    p.add("closeTime", a.get("activeCloseTime"));
                    p.addProperty("openClass", "3");
                    pics.add(p);
                }
                return ok(obj("pics", pics));
            }
            case "activeJoin.php": {
                JsonObject a = find("actives", "activeId", r.s("actId"));
                if (a == null) return err(1, "活动不存在");
                JsonElement form = r.in.get("form"); // the sign-up form's rows by title; a form may ask no phone
                if (r.s("mobile").trim().isEmpty() && !(form instanceof JsonObject)) return err(1, "请填写手机号");
                if (!(me.get("joins") instanceof JsonObject)) me.add("joins", new JsonObject());
                if (me.getAsJsonObject("joins").has(r.s("actId"))) return err(2, "您已报名");
                JsonObject join = obj("mobile", r.s("mobile"), "email", r.s("eMail"), "addr", r.s("addr"));
                if (form instanceof JsonObject) join.add("form", form);
                me.getAsJsonObject("joins").add(r.s("actId"), join);
                return ok(obj("activeUser", joined(r.s("actId"))));
            }
            case "checkjoin.php": {
                JsonObject j = me.get("joins") instanceof JsonObject ? me.getAsJsonObject("joins").getAsJsonObject(r.s("actId")) : null;
                return ok(j != null ? j : obj("mobile", me.get("mobile"), "email", "", "addr", ""));
            }
            case "getExchange.php": {
                // The area is its index in the config's areas; the first, "0", is all of them.
                String w = r.s("words").trim(), type = r.s("type"), mode = r.s("mode"), loss = r.s("loss"), area = r.s("area");
                List<JsonObject> l = all("market", m -> (w.isEmpty() || str(m.get("title")).contains(w) || str(m.get("content")).contains(w))
                        && chosen(type, m, "type") && chosen(mode, m, "mode") && chosen(loss, m, "loss") && chosen(area, m, "area"));
                return ok(obj("masketLists", page(l, "cTime", r.s("beginNum"), r.i("amount", 10)).stream()
                        .map(this::market).collect(Collectors.toList())));
            }
            case "addExchange.php": {
                if (r.s("title").trim().isEmpty() || r.s("content").trim().isEmpty()) return err(1, "标题和内容不能为空");
                JsonObject m = r.in.deepCopy();
                m.addProperty("id", id());
                m.add("userId", me.get("userId"));
                m.addProperty("cTime", now());
                m.add("picUrls", json(split(r.in.get("picUrls"))));
                m.addProperty("detailLink", origin + "/exchange-show.php?id=" + str(m.get("id")));
                arr("market").add(m);
                return ok(obj("id", m.get("id")));
            }
            case "getMessage.php":
                if (society) {
                    String uid = str(me.get("userId"));
                    String mode = r.s("mode"); // "1" the messages I sent, "2" those left on my posts, else both
                    List<JsonObject> l = all("marketMessages", m -> (!mode.equals("2") && uid.equals(str(m.get("sendid"))))
                            || (!mode.equals("1") && uid.equals(str(m.get("receiveId")))));
                    return ok(obj("msgLists", page(l, "cTime", r.s("beginNum"), r.i("amount", 10)).stream()
                            .map(this::marketMessage).collect(Collectors.toList())));
                } else {
                    String uid = str(me.get("userId"));
                    JsonArray del = strings(me, "deleted");
                    List<JsonObject> l = all("messages", m -> (str(m.get("toUser")).equals("all") || str(m.get("toUser")).equals(uid))
                            && !contains(del, str(m.get("id"))));
                    return ok(obj("msgList", page(l, "id", r.s("beginNum"), r.i("amount", 10))));
                }
            case "addMessage.php": {
                JsonObject m = find("market", "id", r.s("infoId"));
                if (m == null) return err(1, "信息不存在");
                if (r.s("content").trim().isEmpty()) return err(1, "留言内容不能为空");
                JsonObject msg = obj("id", id(), "infoId", r.s("infoId"), "sendid", me.get("userId"), "receiveId", m.get("userId"),
                        "content", r.s("content").trim(), "cTime", now(), "picUrls", json(split(r.in.get("picUrls"))));
                arr("marketMessages").add(msg);
                return ok(obj("id", msg.get("id")));
            }

            // ---- writer accounts
            case "getOrgHome.php":
                return ok(obj("orgList", orgs(me, false), "rotations", newsList(orgNews(o -> o.has("rotation")), me),
                        "news", newsList(page(orgNews(o -> true), "newsCTime", r.s("beginNum"), r.i("amount", 10)), me),
                        "icon", origin + "/img/org-home.png", "dec", "工作号：" + arr("orgs").size() + "个机构入驻"));
            case "getOrgList.php":
                return ok(obj("orgList", page(orgs(me, false), "ctime", r.s("beginNum"), r.i("amount", 10))));
            case "getOrgMyList.php":
                return ok(obj("orgList", me == null ? List.of() : orgs(me, true)));
            case "getOrgMyNews.php": {
                JsonArray f = me == null ? new JsonArray() : strings(me, "orgFollows");
                return ok(obj("newsList", newsList(page(orgNews(o -> contains(f, str(o.get("orgId")))), "newsCTime",
                        r.s("beginNum"), r.i("amount", 10)), me)));
            }
            case "getOrgById.php": {
                JsonObject o = find("orgs", "id", r.s("orgId"));
                if (o == null) return err(1, "工作号不存在");
                return ok(obj("orgInfo", orgView(o, me), "newsList", newsList(page(orgNews(x -> str(x.get("orgId")).equals(r.s("orgId"))),
                        "newsCTime", r.s("beginNum"), r.i("amount", 10)), me)));
            }
            case "jgh-save.php": {
                if (find("orgs", "id", r.s("id")) == null) return err(1, "工作号不存在");
                JsonArray f = strings(me, "orgFollows");
                boolean on = toggle(f, r.s("id"), !contains(f, r.s("id")));
                return ok(obj("saved", on ? 1 : 0, "gzTimes", likesOf(r.s("id"), "orgFollows")));
            }
            case "jgh-list.php":
            case "jgh-mylist.php": {
                String w = r.s("word").trim();
                List<JsonObject> l = orgs(me, base.equals("jgh-mylist.php")).stream()
                        .filter(o -> w.isEmpty() || str(o.get("name")).contains(w) || str(o.get("introduce")).contains(w))
                        .collect(Collectors.toList());
                return ok(obj("list", page(l, "id", r.s("lid"), r.i("amount", 10))));
            }
            case "jgh-tjs.php":
            case "jgh-gzs.php": {
                JsonArray f = me == null ? new JsonArray() : strings(me, "orgFollows");
                boolean mine = base.equals("jgh-gzs.php");
                List<JsonObject> l = orgNews(o -> !mine || contains(f, str(o.get("orgId"))));
                return ok(obj("list", newsList(page(l, "newsCTime", r.s("lid"), r.i("amount", 10)), me),
                        "rotations", newsList(l.stream().filter(o -> o.has("rotation")).collect(Collectors.toList()), me)));
            }
            case "jgh-articals.php":
            case "jgh-notices.php": {
                String org = str(me.get("orgId"));
                if (org.isEmpty()) return err(1, "您还没有工作号");
                List<JsonObject> l = new ArrayList<>();
                if (base.equals("jgh-articals.php")) {
                    for (JsonObject o : orgNews(x -> str(x.get("orgId")).equals(org))) {
                        JsonObject v = news(o, me);
                        v.add("id", o.get("newsId"));
                        v.addProperty("canclick", 1);
                        v.addProperty("status", "1");
                        l.add(v);
                    }
                    l = page(l, "newsid", r.s("lid"), r.i("amount", 10));
                } else {
                    for (JsonObject o : all("notices", x -> str(x.get("orgId")).equals(org))) {
                        JsonObject v = o.deepCopy();
                        v.addProperty("canclick", 0);
                        v.addProperty("url", origin + "/jgh-register.php?notice=" + str(o.get("id")));
                        l.add(v);
                    }
                    l = page(l, "id", r.s("lid"), r.i("amount", 10));
                }
                return ok(obj("list", l));
            }
            case "jgh-data.php": {
                String org = str(me.get("orgId"));
                if (org.isEmpty()) return err(1, "您还没有工作号");
                long read = orgNews(x -> str(x.get("orgId")).equals(org)).stream().mapToLong(x -> num(x, "visit")).sum();
                return ok(obj("fans", String.valueOf(likesOf(org, "orgFollows")), "read", String.valueOf(read)));
            }

            // ---- live and video
            case "getLiveList-new.php": {
                // mood: 1 hot (all), 2 replays, 3 announced, 4 live now (status 1)
                String mood = r.s("mood"), status = mood.equals("4") ? "1" : mood;
                List<JsonObject> l = all("lives", o -> mood.isEmpty() || mood.equals("0") || mood.equals("1")
                        || status.equals(str(o.getAsJsonObject("data").get("status"))));
                String cur = r.s("listId");
                long c = cur.isEmpty() || cur.equals("null") ? 0 : Long.parseLong(cur);
                return ok(json(l.stream().sorted(Comparator.comparingLong((JsonObject o) -> -num(o.getAsJsonObject("data"), "listId")))
                        .filter(o -> c == 0 || num(o.getAsJsonObject("data"), "listId") < c).limit(r.i("count", 10))
                        .collect(Collectors.toList())));
            }
            case "list_huajiao.php": {
                String cur = r.s("listId");
                return ok(json(page(list(arr("huajiao")), "listId", cur.equals("null") ? "" : cur, r.i("count", 10))));
            }
            case "record_huajiao.php": {
                JsonObject l = find("huajiao", "liveId", r.s("liveId"));
                if (l == null) return err(1, "直播不存在");
                l.addProperty("status", r.s("status"));
                l.addProperty(r.s("status").equals("2") ? "endTime" : "heartbeatTime", r.s(r.s("status").equals("2") ? "endTime" : "heartbeatTime"));
                return ok(obj("liveId", r.s("liveId"), "status", r.s("status")));
            }
            case "attention_yugao.php": {
                boolean on = toggle(strings(me, "reminders"), r.s("listId"), !r.s("status").equals("0"));
                return ok(obj("listId", r.s("listId"), "status", on ? 1 : 0));
            }
            case "getPicList.php": {
                String t = r.s("typeId");
                List<JsonObject> l = all("banners", b -> t.isEmpty() || t.equals(str(b.get("typeId"))));
                return ok(obj("pics", l));
            }
            case "getStream.php":
                return ok(obj("streamUrl", origin.replace("http:", "rtmp:") + "/live/" + str(me.get("userId")) + "-" + id(),
                        "message", "推流地址已生成"));
            case "uploadPic.php": {
                if (r.s("picData").isEmpty()) return err(1, "图片不能为空");
                String type = r.s("picType").isEmpty() ? "jpg" : r.s("picType").toLowerCase().replace("jpeg", "jpg");
                String key = "upload/" + id() + "." + type;
                uploads.put(key, Base64.getMimeDecoder().decode(r.s("picData")));
                if (me != null && r.s("columnId").equals("99")) me.addProperty("headPic", origin + "/" + key);
                return ok(obj("picurl", origin + "/" + key));
            }

            // ---- account
            case "checkReg.php":
                return ok(obj("registered", third(r) != null ? 1 : 0));
            case "login.php":
                return login(r);
            case "getCode.php": {
                String mobile = r.s("mobile").trim();
                if (mobile.isEmpty()) return err(1, "手机号不能为空");
                String code = String.format("%04d", new Random().nextInt(10000));
                codes.put(mobile, code);
                // Stands for the text message: the code is shown on the server's console.
                System.out.println("Text message to " + mobile + ": code " + code);
                return ok(obj("mobile", mobile));
            }
            case "register_new.php": {
                String mobile = r.s("mobile").trim(), pwd = password(r);
                if (mobile.isEmpty() || pwd.isEmpty()) return err(1, "手机号和密码不能为空");
                if (find("users", "mobile", mobile) != null) return err(2, "该手机号已注册");
                String code = r.s("code").isEmpty() ? r.s("vCode") : r.s("code");
                if (!code.equals(codes.get(mobile))) return err(3, "验证码错误");
                JsonObject u = obj("userId", id(), "mobile", mobile, "pwd", pwd, "nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                        "headPic", origin + "/img/avatar.png", "regTime", now(), "integral", "0", "cash", "0");
                u.addProperty("uInvite", "A" + str(u.get("userId")));
                u.addProperty("userName", str(u.get("nickName")));
                arr("users").add(u);
                return session(u);
            }
            case "getUinfoById.php": {
                JsonObject u = r.s("userId").isEmpty() ? me : user(r.s("userId"));
                return u == null ? err(1, "用户不存在") : ok(userView(u));
            }
            case "getUinfoByInvite.php": {
                JsonObject u = find("users", "uInvite", r.s("userInvite"));
                if (u == null && !str(me == null ? null : me.get("teacher")).isEmpty()) u = user(str(me.get("teacher")));
                return u == null ? err(1, "邀请码无效") : ok(obj("userId", u.get("userId"), "nickName", u.get("nickName"), "headPic", u.get("headPic")));
            }
            case "setInvite.php":
            case "setTeacher.php": {
                JsonObject t = find("users", "uInvite", r.s("userInvite"));
                if (t == null) return err(1, "邀请码无效");
                if (t == me) return err(2, "不能填写自己的邀请码");
                if (!str(me.get("teacher")).isEmpty()) return err(3, "已经绑定过邀请码");
                me.add("teacher", t.get("userId"));
                return ok(userView(me));
            }
            case "upUserInfo.php": {
                for (String k : List.of("userName", "headPic", "sex", "birthday", "bsTime", "info", "education", "maried", "income",
                        "unitNature", "interest", "area", "height", "weight", "lifepic", "qq", "wechat", "mobile"))
                    if (r.in.has(k) && r.in.get(k).isJsonPrimitive()) me.add(k, r.in.get(k));
                if (me.has("userName")) me.add("nickName", me.get("userName"));
                return ok(userView(me));
            }
            case "upPasswd.php": {
                if (r.s("newPasswd").isEmpty()) return err(1, "新密码不能为空");
                if (!r.s("oldPasswd").equals(str(me.get("pwd")))) return err(2, "原密码错误");
                me.addProperty("pwd", r.s("newPasswd"));
                return ok(null);
            }
            case "delUser.php": {
                boolean third = me.has("weichatId") || me.has("microblog");
                if (!third && !password(r).equals(str(me.get("pwd")))) return err(2, "密码错误");
                arr("users").remove(me);
                return ok(null);
            }
            case "getMyConf.php":
                return ok(obj("rType", "1", "bgColor", "#ffffff", "rotationPlace", 0, "gridPlace", 1, "lineCount", 4,
                        "gridInfo", List.of(obj("text", "积分", "webLink", origin + "/point_shop/api/index.php", "icon", origin + "/img/i1.png", "listOrImg", "0", "openWay", 1)),
                        "listInfo", List.of(obj("text", "关于我们", "webLink", origin + "/protocol.php", "icon", origin + "/img/i2.png", "listOrImg", "0", "openWay", 1)),
                        "actRotation", all("actives", a -> a.has("banner")).stream().map(this::active).collect(Collectors.toList())));

            // ---- points, tasks, invites, wallet
            case "checkIn.php": {
                String today = LocalDate.now().toString();
                JsonArray days = strings(me, "checkins");
                if (contains(days, today)) return err(1, "今天已经签到过了");
                days.add(today);
                int streak = 0;
                for (LocalDate d = LocalDate.now(); contains(days, d.toString()); d = d.minusDays(1)) streak++;
                // As the rules say: 10 points the first day of a streak, 20 the second ..., in 30-day rounds.
                int gift = db.get("checkInGift").getAsInt(), points = rule(0).get("amount").getAsInt() * ((streak - 1) % 30 + 1);
                boolean isGift = streak % gift == 0;
                addPoints(me, points, "每日签到", "1");
                return ok(obj("is_gift", isGift ? "1" : "0", "cha", String.valueOf(points), "msg", "签到成功",
                        "desc", List.of("已连续签到" + streak + "天", "今日获得" + points + "积分",
                                isGift ? "获得连续签到礼品" : "再签到" + (gift - streak % gift) + "天可获得礼品")));
            }
            case "getUJfs.php": {
                String today = LocalDate.now().toString();
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject rule : list(arr("rules"))) {
                    JsonObject v = rule.deepCopy();
                    // The app's rule types: 6 registering, 7 having a teacher, 8 disciples; the others count today's points logged for them.
                    int type = rule.get("type").getAsInt();
                    long times = me == null ? 0 : type == 6 ? 1 : type == 7 ? (str(me.get("teacher")).isEmpty() ? 0 : 1) : type == 8 ? students(me).size()
                            : list(strings(me, "integralLog")).stream().filter(x -> str(x.get("info")).equals(str(rule.get("desc")))
                            && LocalDate.ofEpochDay(num(x, "ctime") / 86400).toString().equals(today)).count();
                    v.addProperty("times", times);
                    v.addProperty("day", today);
                    v.addProperty("status", times >= rule.get("con").getAsInt() ? 1 : 0);
                    l.add(v);
                }
                return answer(0, "", json(l));
            }
            case "getLucky.php": {
                // The luck draw: one card a day, winning or losing one of the seed amounts of points.
                String today = LocalDate.now().toString();
                if (contains(strings(me, "lucks"), today)) return err(1, "今天已经翻过牌了");
                strings(me, "lucks").add(today);
                JsonArray points = db.getAsJsonArray("luckPoints");
                int point = points.get(new Random().nextInt(points.size())).getAsInt();
                if (point != 0) addPoints(me, point, "翻牌", point > 0 ? "1" : "2");
                return ok(obj("point", String.valueOf(point), "link", origin + "/point_shop/api/pan.php"));
            }
            case "getIntegraLog.php":
            case "getCashLog.php": {
                String type = r.s("type");
                List<JsonObject> l = list(strings(me, base.equals("getCashLog.php") ? "cashLog" : "integralLog")).stream()
                        .filter(x -> type.isEmpty() || type.equals("0") || type.equals(str(x.get("type")))).collect(Collectors.toList());
                return ok(obj("lists", page(l, "id", r.s("beginNum"), r.i("amount", 10))));
            }
            case "adtaskList.php":
                return ok(obj("infos", page(list(arr("tasks")), "id", r.s("beginNum"), r.i("amount", 10))));
            case "getDevote.php": {
                List<JsonObject> st = students(me);
                return ok(obj("studentCon", st.size(), "devote", st.stream().mapToLong(s -> num(s, "integral") / 10).sum(),
                        "integral", me.get("integral"), "cash", me.get("cash")));
            }
            case "getDevoteList.php":
                return ok(obj("list", students(me).stream().map(s -> obj("stid", s.get("userId"), "studentNick", s.get("nickName"),
                        "studentHead", s.get("headPic"), "devote", String.valueOf(num(s, "integral") / 10),
                        "lastTime", s.has("lastTime") ? s.get("lastTime") : s.get("regTime"))).collect(Collectors.toList())));
            case "getDisciple.php":
                return answer(0, "", json(page(students(me), "regTime", r.s("beginNum"), r.i("amount", 100)).stream()
                        .map(s -> obj("studentId", num(s, "userId"), "student", s.get("nickName"), "time", num(s, "regTime")))
                        .collect(Collectors.toList())));
            case "exchange.php": {
                if (r.i("type", 1) == 2) { // cash (fen) into points; type 1 is points into cash
                    int fen = r.i("amount", 0);
                    if (fen <= 0) return err(1, "兑换数量不正确");
                    if (num(me, "cash") < fen) return err(2, "余额不足");
                    addCash(me, -fen, "兑换积分", "2");
                    addPoints(me, (int) Math.round(fen * db.get("exchangeRate").getAsDouble() / 100), "零钱兑换", "1");
                    return ok(obj("integral", me.get("integral"), "cash", me.get("cash")));
                }
                int amount = r.i("amount", 0);
                if (amount <= 0) return err(1, "兑换数量不正确");
                if (num(me, "integral") < amount) return err(2, "积分不足");
                long cash = Math.round(amount * 100 / db.get("exchangeRate").getAsDouble());
                addPoints(me, -amount, "兑换零钱", "5");
                addCash(me, cash, "积分兑换", "1");
                return ok(obj("integral", me.get("integral"), "cash", me.get("cash")));
            }
            case "txRequest.php": {
                long amount;
                try {
                    amount = Long.parseLong(r.s("amount"));
                } catch (NumberFormatException e) {
                    return err(1, "提现金额不正确");
                }
                if (amount <= 0) return err(1, "提现金额不正确");
                if (num(me, "cash") < amount) return err(2, "余额不足");
                addCash(me, -amount, "提现", "2");
                return ok(obj("cash", me.get("cash")));
            }

            // ---- messages and follows
            case "delMessage.php":
            case "release_del.php": {
                String ids = r.s("msgId").isEmpty() ? r.s("id") : r.s("msgId");
                if (ids.isEmpty()) return err(1, "请选择消息");
                for (String mid : ids.split(",")) if (!contains(strings(me, "deleted"), mid.trim())) strings(me, "deleted").add(mid.trim());
                return ok(obj("msgId", ids));
            }
            case "getAttentionList.php": {
                String uid = str(me.get("userId"));
                List<JsonObject> l = new ArrayList<>();
                if (r.s("type").equals("2")) {
                    for (JsonObject u : list(arr("users")))
                        for (JsonObject f : list(strings(u, "follows"))) if (str(f.get("userId")).equals(uid)) l.add(follow(u, f));
                } else {
                    for (JsonObject f : list(strings(me, "follows"))) {
                        JsonObject u = user(str(f.get("userId")));
                        if (u != null) l.add(follow(u, f));
                    }
                }
                return ok(obj("lists", page(l, "cTime", r.s("beginNum"), r.i("amount", 10))));
            }
            case "setAttention.php": {
                String author = r.s("author");
                if (user(author) == null) return err(1, "用户不存在");
                if (author.equals(str(me.get("userId")))) return err(2, "不能关注自己");
                JsonArray f = strings(me, "follows");
                for (int i = f.size() - 1; i >= 0; i--) if (str(f.get(i).getAsJsonObject().get("userId")).equals(author)) f.remove(i);
                if (r.i("optMood", 1) == 1) f.add(obj("userId", author, "cTime", now()));
                return ok(obj("attention", r.i("optMood", 1) == 1 ? 1 : 0));
            }

            // ---- city services
            case "getService.php":
                return ok(db.get("service"));
            case "getPm25.php":
                return ok(pm25());
            case "getCarLimit.php":
                return ok(limit());
            case "getCalendar.php":
                return ok(lunar());
            case "getWeather.php":
                return ok(db.get("weather"));
            case "aboutOur.php":
                return ok(obj("info", db.get("about")));
            case "getInfoList.php":
            case "getRevelation.php":
                return ok(obj("news", newsList(page(list(arr("news")), "newsCTime", r.s("beginNum"), r.i("amount", 10)), me)));
            case "getShopUrl.php":
                return ok(obj("url", db.getAsJsonObject("config").get("shopUrl")));
            case "getAddress.php":
                return ok(obj("lists", strings(me, "addresses")));
            case "addAddress.php":
            case "release.php":
            case "takeBack.php": {
                String text = r.s("addr") + r.s("address") + r.s("content") + r.s("id");
                if (text.trim().isEmpty()) return err(1, "内容不能为空");
                JsonObject o = r.in.deepCopy();
                o.addProperty("id", id());
                o.addProperty("cTime", now());
                strings(me, base.equals("addAddress.php") ? "addresses" : base.equals("release.php") ? "posts" : "takeBacks").add(o);
                return ok(obj("id", o.get("id")));
            }
            // Payment is not to be had here: orders are never paid.
            case "order_beforepay.php":
                return err(1, "暂不支持支付");
            case "order_check.php":
                return ok(obj("orderId", r.s("orderId"), "status", "0", "paid", 0));
            default:
                return err(404, "未知接口：" + n);
        }
    }

    private static boolean needsLogin(String base) {
        return List.of("setLike.php", "setCollect.php", "getCollectList.php", "discuss.php", "setLike_comment.php",
                "activeJoin.php", "checkjoin.php", "addExchange.php", "getMessage.php", "addMessage.php", "jgh-save.php",
                "jgh-articals.php", "jgh-notices.php", "jgh-data.php", "attention_yugao.php", "getStream.php",
                "setInvite.php", "setTeacher.php", "upUserInfo.php", "upPasswd.php", "delUser.php", "checkIn.php", "getLucky.php",
                "getIntegraLog.php", "getCashLog.php", "getDevote.php", "getDevoteList.php", "getDisciple.php",
                "exchange.php", "txRequest.php", "delMessage.php", "release_del.php", "getAttentionList.php",
                "setAttention.php", "getAddress.php", "addAddress.php", "release.php", "takeBack.php").contains(base);
    }

    /**
     * The list body NewsModel reads: the page of news plus, on the first page, the banner rows. An
     * item with an area (its index in the config's areas) is listed for that area and for all ("0").
     */
    private JsonObject feed(Req r, JsonObject me, String channel, boolean videos) {
        String typeId = channel != null ? channel : r.s("typeId"), area = r.s("area");
        boolean everything = typeId.isEmpty() || typeId.equals("0") || typeId.equals("1"), writers = typeId.equals("109");
        List<JsonObject> l = all("news", o -> (writers ? o.has("orgId") : !o.has("orgId") && (everything || typeId.equals(str(o.get("typeId")))))
                && (!videos || "1".equals(str(o.get("isVideo")))) && (!o.has("area") || chosen(area, o, "area")));
        boolean first = r.s("beginNum").isEmpty() || r.s("beginNum").equals("0");
        List<JsonObject> rot = first ? l.stream().filter(o -> o.has("rotation")).collect(Collectors.toList()) : List.of();
        List<JsonObject> flash = first ? l.stream().filter(o -> o.has("newList")).collect(Collectors.toList()) : List.of();
        List<JsonObject> vids = first && !videos ? page(all("news", o -> "1".equals(str(o.get("isVideo")))), "newsCTime", "", 5) : List.of();
        List<JsonObject> pageItems = newsList(page(l, "newsCTime", r.s("beginNum"), r.i("amount", 10)), me);
        return obj("news", pageItems, "rotations", newsList(rot, me), "videoLists", newsList(vids, me),
                "liveLists", List.of(), "newlists", newsList(flash, me), "featureds", List.of(),
                // The instant-news row sits under the banner, as the feed only draws it with one.
                "place", obj("rotation", rot.isEmpty() || pageItems.isEmpty() ? -1 : 0, "video", vids.isEmpty() || pageItems.size() < 3 ? -1 : 2,
                        "live", -1, "newList", rot.isEmpty() || flash.isEmpty() || pageItems.isEmpty() ? -1 : 1, "featured", -1, "ad", List.of()),
                "adMood", 0, "insertAdSwitch", 0, "total", l.size(), "readTime", now(),
                "awardCount", 0, "pauseSecond", 0, "uIntegral", me == null ? 0 : num(me, "integral"));
    }

    /** An item by the type the screens send: 2 activity, 5 market, 8 writer, anything else news. */
    private JsonObject item(String type, String id) {
        if (type.equals("2")) return find("actives", "activeId", id);
        if (type.equals("5")) return find("market", "id", id);
        if (type.equals("8")) return writer(find("orgs", "id", id));
        JsonObject o = find("news", "newsId", id);
        return o != null ? o : find("actives", "activeId", id);
    }

    /** A writer as an item: its own page, named by jgid as the detail screen reads it. */
    private JsonObject writer(JsonObject o) {
        return o == null ? null : obj("id", o.get("id"), "title", o.get("name"), "content", o.get("info"), "cTime", o.get("ctime"),
                "picUrls", List.of(str(o.get("tx"))), "detailLink", origin + "/jgh-show.php?jgid=" + str(o.get("id")));
    }

    /** Common summary fields (CollectModel / getShare) of any item. */
    private JsonObject summary(JsonObject o) {
        boolean act = o.has("activeId"), news = o.has("newsId");
        JsonArray pics = news ? strings(o, "newsPic") : new JsonArray();
        String pic = act ? str(o.get("activePic")) : pics.size() > 0 ? str(pics.get(0)) : split(o.get("picUrls")).stream().findFirst().orElse("");
        return obj("id", act ? o.get("activeId") : news ? o.get("newsId") : o.get("id"),
                "title", act ? o.get("activeTitle") : news ? o.get("newsTitle") : o.get("title"),
                "content", o.get("content"), "cTime", act || !news ? o.get("cTime") : o.get("newsCTime"),
                "picurl", pic.isEmpty() ? List.of() : List.of(pic), "detailLink", o.get("detailLink"),
                "visit", num(o, "visit"), "share", o.get("share"), "openClass", o.has("openClass") ? o.get("openClass") : "1");
    }

    /** A filter the app sends: empty or "0" keeps every item, any other value the items whose field equals it. */
    private static boolean chosen(String sent, JsonObject o, String field) {
        return sent.isEmpty() || sent.equals("0") || sent.equals(str(o.get(field)));
    }

    /** The key likes and collects are kept under: the item's own kind and id, whatever type the screen sent. */
    private static String key(String type, JsonObject o) {
        boolean act = o.has("activeId"), news = o.has("newsId");
        return (act ? "2" : news ? "1" : type.equals("8") ? "8" : "5") + ":" + str(act ? o.get("activeId") : news ? o.get("newsId") : o.get("id"));
    }

    private JsonObject detail(Req r, JsonObject me, boolean society) {
        String type = r.s("type"), infoId = r.s("infoId");
        JsonObject o = item(type, infoId);
        if (o == null) return err(1, "内容不存在");
        boolean act = o.has("activeId");
        String key = key(type, o);
        JsonObject s = summary(o);
        JsonObject v = o.deepCopy();
        JsonArray pics = s.getAsJsonArray("picurl");
        v.add("detailTitle", s.get("title"));
        v.addProperty("detailIcon", pics.size() > 0 ? str(pics.get(0)) : "");
        v.add("detailContent", o.get("content"));
        v.add("fullContent", o.get("content"));
        v.add("desc", o.get("content"));
        v.add("cTime", s.get("cTime"));
        v.addProperty("cover", v.get("detailIcon").getAsString());
        v.addProperty("visit", String.valueOf(num(o, "visit")));
        v.addProperty("comment", String.valueOf(commentsOn(str(s.get("id")), society).size()));
        v.addProperty("likecon", String.valueOf(likesOf(key, "likes")));
        v.addProperty("likeflag", me != null && contains(strings(me, "likes"), key) ? 1 : 0);
        v.addProperty("colectflag", me != null && contains(strings(me, "collects"), key) ? 1 : 0);
        v.addProperty("comAvailable", "open");
        v.addProperty("uIntegral", me == null ? 0 : num(me, "integral"));
        v.addProperty("awardCount", 0);
        v.addProperty("pauseSecond", 0);
        if (act) {
            v.add("closetime", o.get("activeCloseTime"));
            v.addProperty("activeUser", joined(str(o.get("activeId"))));
        }
        return ok(v);
    }

    private JsonObject comment(JsonObject c, JsonObject me) {
        JsonObject u = user(str(c.get("userId")));
        JsonArray likes = strings(c, "likes");
        return obj("id", c.get("id"), "content", c.get("content"), "cTime", c.get("cTime"),
                "userName", u == null ? "已注销用户" : u.get("nickName"), "headPic", u == null ? "" : u.get("headPic"),
                "conLike", likes.size(), "isLike", me != null && contains(likes, str(me.get("userId"))) ? 1 : 0, "comment", "0");
    }

    private int joined(String actId) {
        int n = 0;
        for (JsonObject u : list(arr("users"))) if (u.get("joins") instanceof JsonObject && u.getAsJsonObject("joins").has(actId)) n++;
        return n;
    }

    private JsonObject active(JsonObject a) {
        JsonObject v = a.deepCopy();
        String key = "2:" + str(a.get("activeId"));
        v.addProperty("collect", likesOf(key, "collects"));
        v.addProperty("setlike", likesOf(key, "likes"));
        v.addProperty("comment", String.valueOf(commentsOn(str(a.get("activeId")), false).size()));
        v.addProperty("activeUser", String.valueOf(joined(str(a.get("activeId")))));
        v.addProperty("activeJoin", v.get("activeUser").getAsString());
        v.add("picurl", json(List.of(str(a.get("activePic")))));
        v.add("newsPic", v.get("picurl"));
        return v;
    }

    private JsonObject market(JsonObject m) {
        JsonObject v = m.deepCopy();
        JsonObject u = user(str(m.get("userId")));
        v.add("userName", u == null ? json("") : u.get("nickName"));
        v.add("headPic", u == null ? json("") : u.get("headPic"));
        v.add("picUrls", json(split(m.get("picUrls"))));
        return v;
    }

    private JsonObject marketMessage(JsonObject m) {
        JsonObject v = m.deepCopy();
        JsonObject s = user(str(m.get("sendid"))), r = user(str(m.get("receiveId"))), item = find("market", "id", str(m.get("infoId")));
        v.add("sendName", s == null ? json("") : s.get("nickName"));
        v.add("sendHead", s == null ? json("") : s.get("headPic"));
        v.add("receiveName", r == null ? json("") : r.get("nickName"));
        v.add("receiveHead", r == null ? json("") : r.get("headPic"));
        v.add("desc", item == null ? json("") : item.get("title"));
        v.add("picUrls", json(split(m.get("picUrls"))));
        return v;
    }

    private List<JsonObject> orgs(JsonObject me, boolean followedOnly) {
        JsonArray f = me == null ? new JsonArray() : strings(me, "orgFollows");
        return all("orgs", o -> !followedOnly || contains(f, str(o.get("id")))).stream().map(o -> orgView(o, me)).collect(Collectors.toList());
    }

    private JsonObject follow(JsonObject u, JsonObject f) {
        return obj("userId", u.get("userId"), "userName", u.get("nickName"), "headPic", u.get("headPic"), "info", u.get("info"),
                "identify", u.get("uType"), "cTime", f.get("cTime"), "unReadMsgCnt", 0);
    }

    private static List<String> split(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e instanceof JsonArray) for (JsonElement x : (JsonArray) e) l.add(str(x));
        else for (String s : str(e).split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
        return l;
    }

    private JsonObject rule(int type) {
        for (JsonObject o : list(arr("rules"))) if (o.get("type").getAsInt() == type) return o;
        return obj("con", 0);
    }

    private void addPoints(JsonObject u, int points, String info, String type) {
        u.addProperty("integral", String.valueOf(num(u, "integral") + points));
        strings(u, "integralLog").add(obj("id", id(), "amount", String.valueOf(points), "ctime", now(), "type", type, "info", info));
    }

    /** Cash and its log are in fen, as the app reads them. */
    private void addCash(JsonObject u, long amount, String info, String type) {
        u.addProperty("cash", String.valueOf(num(u, "cash") + amount));
        strings(u, "cashLog").add(obj("id", id(), "amount", String.valueOf(Math.abs(amount)), "ctime", now(), "type", type, "info", info));
    }

    private JsonObject pm25() {
        int v = db.get("pm25Value").getAsInt();
        for (JsonObject s : list(arr("pm25")))
            if (v <= s.get("max").getAsInt()) return obj("pm25", String.valueOf(v), "info", s.get("info"), "step", s.get("step"));
        return obj("pm25", String.valueOf(v), "info", "", "step", "");
    }

    private JsonObject limit() {
        JsonArray days = db.getAsJsonObject("carLimit").getAsJsonArray("byWeekday");
        LocalDate d = LocalDate.now();
        int today = d.getDayOfWeek().getValue();
        List<String> info = new ArrayList<>();
        for (int i = 1; i <= 5; i++) info.add(String.join("和", split(days.get(i))));
        boolean free = !split(days.get(today % 7)).get(0).matches("\\d");
        LocalDate monday = d.minusDays(today - 1);
        return obj("week", String.valueOf(today), "bood", free ? 1 : 0, "info", info,
                "beginTime", String.valueOf(monday.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()),
                "endTime", String.valueOf(monday.plusDays(6).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()));
    }

    private JsonObject lunar() {
        List<JsonObject> days = list(arr("calendar"));
        LocalDate d = LocalDate.now();
        JsonObject v = days.get(d.getDayOfYear() % days.size()).deepCopy();
        v.addProperty("taday", d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日");
        return v;
    }

    private String password(Req r) {
        for (String k : List.of("passwd", "password", "pwd", "passWord")) if (!r.s(k).isEmpty()) return r.s(k);
        return "";
    }

    /** The user a third-party login names (WeChat or Weibo id), if registered. */
    private JsonObject third(Req r) {
        String wx = r.s("weichatId"), wb = r.s("microBlog").isEmpty() ? r.s("microBlogId") : r.s("microBlog");
        if (!wx.isEmpty()) return find("users", "weichatId", wx);
        if (!wb.isEmpty()) return find("users", "microblog", wb);
        String mobile = r.s("mobile");
        return mobile.isEmpty() ? null : find("users", "mobile", mobile);
    }

    private JsonObject login(Req r) {
        String wx = r.s("weichatId"), wb = r.s("microBlog");
        if (!wx.isEmpty() || !wb.isEmpty()) {
            JsonObject u = third(r);
            if (u == null) {
                u = obj("userId", id(), "nickName", r.s("userName"), "userName", r.s("userName"), "headPic", r.s("headPic"),
                        "sex", r.s("sex"), "regTime", now(), "integral", "0", "cash", "0");
                u.addProperty(wx.isEmpty() ? "microblog" : "weichatId", wx.isEmpty() ? wb : wx);
                u.addProperty("uInvite", "A" + str(u.get("userId")));
                arr("users").add(u);
            }
            return session(u);
        }
        String account = r.s("mobile").isEmpty() ? r.s("userName") : r.s("mobile"), pwd = password(r);
        if (account.trim().isEmpty() || pwd.isEmpty()) return err(1, "手机号和密码不能为空");
        JsonObject u = find("users", "mobile", account.trim());
        if (u == null) return err(2, "用户不存在");
        if (!pwd.equals(str(u.get("pwd")))) return err(3, "密码错误");
        return session(u);
    }

    private JsonObject session(JsonObject u) {
        u.addProperty("sessionKey", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("lastTime", now());
        return ok(userView(u));
    }

    // ---------------------------------------------------------------- pages the web views load

    /** HTML for the pages web views open (articles, activities, market items, static pages); null for API calls. */
    private String page(Req r) {
        String n = r.name.replaceFirst("\\.(php|html)$", "");
        JsonObject o = null;
        switch (n) {
            case "newshow":
            case "videoshow":
            case "snewshow":
            case "subject-news":
            case "subject-show":
            case "columnshow":
                o = find("news", "newsId", r.s("newsid").isEmpty() ? r.s("id") : r.s("newsid"));
                break;
            case "actshow":
                o = find("actives", "activeId", r.s("id"));
                break;
            case "exchange-show":
                o = find("market", "id", r.s("id"));
                break;
            case "jgh-show":
                o = writer(find("orgs", "id", r.s("jgid")));
                break;
            default:
                JsonObject p = db.getAsJsonObject("pages").getAsJsonObject(n);
                if (p == null) return null;
                return html(str(p.get("title")), str(p.get("text")), "");
        }
        if (o == null) return html("内容不存在", "", "");
        JsonObject s = summary(o);
        JsonArray pics = s.getAsJsonArray("picurl");
        return html(str(s.get("title")), str(s.get("content")), pics.size() > 0 ? str(pics.get(0)) : "");
    }

    private static String html(String title, String text, String img) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + (img.isEmpty() ? "" : "<img src=\"" + esc(img) + "\">") + "<p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
