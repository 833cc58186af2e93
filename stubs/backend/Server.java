package backend;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (the real one can't be had): one HTTP server, built on the JDK's
 * com.sun.net.httpserver, that answers every path the app calls whatever the host, with its state
 * in memory, loaded from stubs/backend/seed.json. The tests start it through Harness, which also
 * sends the app's *.example hosts here. Endpoints are found by their file name under /api/ (so
 * /api/roman/x.php, /api/novel/x.php and /api/x.php are the same); each area class answers its own.
 * Billing stand-in: payment/check.php answers "not paid" unless a test called recordPayment.
 */
public final class Server implements AutoCloseable {
    static final long DAY = 86_400_000L;
    final HttpServer http;
    People people;
    Books books;
    Writers writers;
    Chat chat;
    /** Uploaded pictures by key ("user/<email>", "write/<id>", "chatroom/<id>"). */
    final Map<String, byte[]> pictures = new HashMap<>();
    /** Paid subscriptions: email to the time they end. */
    final Map<String, Long> paid = new HashMap<>();
    private int lastId;

    /** Starts serving on 127.0.0.1 at the port (0: any free port), in the seed state. */
    public Server(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    /** Back to the seed state: everything written, uploaded or paid since is forgotten. */
    public synchronized void reset() {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
            lastId = 30000;
            pictures.clear();
            paid.clear();
            people = new People(this, seed);
            writers = new Writers(this, seed);
            books = new Books(this, seed);
            chat = new Chat(this, seed);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/backend/seed.json", e);
        }
    }

    /** Records a paid subscription of the given days from now, as the payment provider would. */
    public synchronized void recordPayment(String email, int days) {
        paid.put(email, System.currentTimeMillis() + days * DAY);
    }

    /** The site's review of a writer's novel: 3 publishes it (it joins the catalogue), 4 blocks it. */
    public synchronized void setWriteStatus(int id, int status) {
        try {
            writers.book(String.valueOf(id)).put("status", status);
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("no novel " + id, e);
        }
    }

    /** The reports sent so far (new_report, new_report_user), as JSON. */
    public synchronized String reports() {
        return new JSONArray(people.reports).toString();
    }

    private synchronized void serve(HttpExchange x) throws IOException {
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try {
            String path = x.getRequestURI().getRawPath();
            Map<String, String> p = form(x.getRequestURI().getRawQuery());
            p.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
            Object reply = path.startsWith("/api/") ? api(name, p) : file(decode(path));
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = path.endsWith(".zip") ? "application/zip" : body[0] == (byte) 0xff ? "image/jpeg" : "image/png";
            } else {
                String text = reply == null ? "not found" : reply.toString();
                status = reply == null ? 404 : 200;
                if (text.startsWith("[") || text.startsWith("{")) type = "application/json; charset=utf-8";
                if (text.startsWith("<")) type = "text/html; charset=utf-8";
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private Object api(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "check":
                Long end = paid.get(p.get("email"));
                long left = people.me(p) == null || end == null ? 0 : (end - System.currentTimeMillis() + DAY - 1) / DAY;
                return new JSONObject().put("vip_account", left > 0).put("vip_account_day", Math.max(left, 0));
            case "zarinpal":
                return "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><meta charset=\"utf-8\"><title>پرداخت</title>"
                        + "<p>این سرور جایگزین است: اینجا هیچ پرداختی گرفته نمی‌شود.</p><p>No payment is taken here.</p></html>";
            case "user_upload":
            case "write_upload":
            case "chatroom_upload":
                return upload(name, p);
            default:
                Object reply = people.api(name, p);
                if (reply == null) reply = books.api(name, p);
                if (reply == null) reply = writers.api(name, p);
                if (reply == null) reply = chat.api(name, p);
                return reply;
        }
    }

    private String upload(String name, Map<String, String> p) {
        JSONObject me = people.me(p);
        if (me == null) return NO_USER;
        String id = p.getOrDefault("id", "");
        String key;
        if (name.equals("user_upload")) {
            key = "user/" + me.optString("email");
        } else if (name.equals("write_upload")) {
            JSONObject book = writers.own(me, id);
            if (book == null) return "این رمان مال شما نیست";
            key = "write/" + book.optInt("id");
        } else {
            JSONObject room = chat.own(me, id);
            if (room == null) return "این گفتگو مال شما نیست";
            key = "chatroom/" + room.optInt("id");
        }
        byte[] jpeg;
        try {
            jpeg = Base64.decode(p.getOrDefault("pic", ""), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            jpeg = new byte[0];
        }
        if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) return "تصویر نامعتبر است";
        pictures.put(key, jpeg);
        return "تصویر ذخیره شد";
    }

    /** Static files: uploaded pictures, else a one-colour placeholder for a known item; book zips. */
    private Object file(String path) throws Exception {
        String[] s = path.substring(1).split("/");
        String last = s[s.length - 1];
        String stem = last.contains(".") ? last.substring(0, last.lastIndexOf('.')) : last;
        if (s.length == 3 && s[1].equals("book") && last.endsWith(".zip")) return books.zip(stem);
        if (s.length == 3 && s[1].equals("pic") && books.byLink(stem) != null) return picture("pic/" + stem);
        if (s.length == 3 && s[1].equals("user") && people.user(stem) != null) return picture("user/" + stem);
        if (s.length == 3 && s[1].equals("write") && writers.book(stem.replace("write_", "")) != null) {
            return picture("write/" + stem.replace("write_", ""));
        }
        if (s.length == 3 && s[1].equals("chatroom") && chat.room(stem.replace("chatroom_", "")) != null) {
            return picture("chatroom/" + stem.replace("chatroom_", ""));
        }
        if (s.length >= 3 && s[1].equals("emoji") || path.equals("/file/pic/list_empty.png")) return picture(path);
        return null;
    }

    private byte[] picture(String key) throws IOException {
        if (pictures.containsKey(key)) return pictures.get(key);
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int h = key.hashCode() ^ key.hashCode() >>> 16;
        h = (h * 0x85ebca6b ^ (h * 0x85ebca6b) >>> 13) * 0xc2b2ae35;
        int rgb = java.awt.Color.HSBtoRGB(((h ^ h >>> 16) >>> 8) / 16777216f, 0.5f, 0.85f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ---- helpers shared by the areas ----

    static final String NO_USER = "کاربر شناخته نشد، دوباره وارد شوید";

    int nextId() {
        return ++lastId;
    }

    /** "yyyy-MM-dd HH:mm:ss" now, at GMT or (chat messages) GMT+2 as the app reads them. */
    static String now(String zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(new Date());
    }

    /** Orders rows: 0 newest, 1 oldest, 2 most viewed, 3 most downloaded, 4 best rated, 5 by title. */
    List<JSONObject> sorted(List<JSONObject> rows, int order) {
        Comparator<JSONObject> newest = Comparator.comparingInt(o -> -o.optInt("id"));
        Comparator<JSONObject> c = order == 1 ? Comparator.comparingInt(o -> o.optInt("id"))
                : order == 2 ? Comparator.comparingInt(o -> -o.optInt("view"))
                : order == 3 ? Comparator.comparingInt(o -> -o.optInt("dl"))
                : order == 4 ? Comparator.comparingDouble(o -> -books.average(o.optString("link", String.valueOf(o.optInt("id")))))
                : order == 5 ? Comparator.comparing(o -> o.optString("title", o.optString("name")))
                : newest;
        rows.sort(c.thenComparing(newest));
        return rows;
    }

    static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /** Puts each key with its default where the object lacks it. */
    static JSONObject fill(JSONObject o, Object... kv) throws Exception {
        for (int i = 0; i < kv.length; i += 2) if (!o.has((String) kv[i])) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** A new object with the given keys of o. */
    static JSONObject pick(JSONObject o, String... keys) throws Exception {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, o.opt(k));
        return r;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static List<JSONObject> where(List<JSONObject> rows, Predicate<JSONObject> keep) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : rows) if (keep.test(o)) l.add(o);
        return l;
    }

    static JSONObject first(List<JSONObject> rows, Predicate<JSONObject> keep) {
        for (JSONObject o : rows) if (keep.test(o)) return o;
        return null;
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** One page (limit, page 0-based; all rows without limit). Past the end: an empty body. */
    static String page(List<JSONObject> rows, Map<String, String> p) {
        int limit = num(p.getOrDefault("limit", ""), Integer.MAX_VALUE);
        int page = Math.max(num(p.getOrDefault("page", ""), 0), 0);
        long from = (long) page * Math.max(limit, 1);
        if (page > 0 && from >= rows.size()) return "";
        return new JSONArray(rows.subList((int) Math.min(from, rows.size()), (int) Math.min(from + limit, rows.size()))).toString();
    }

    static Map<String, String> form(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(decode(pair.substring(0, eq).replace('+', ' ')), decode(pair.substring(eq + 1).replace('+', ' ')));
        }
        return p;
    }

    /** Percent-decoding as UTF-8; a stray '%' is kept. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            int hex = b[i] == '%' && i + 2 < b.length ? num16(b[i + 1], b[i + 2]) : -1;
            if (hex >= 0) i += 2;
            out.write(hex >= 0 ? hex : b[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int num16(byte a, byte b) {
        int h = Character.digit(a, 16), l = Character.digit(b, 16);
        return h < 0 || l < 0 ? -1 : h * 16 + l;
    }
}
