package backend;

import static backend.Server.fill;
import static backend.Server.first;
import static backend.Server.list;
import static backend.Server.where;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Users (login, names, social ids, profiles, search), follows, blocks, bookmarks and reports.
 * A request is signed by the triple userid, email, token that login.php handed out.
 */
final class People {
    private static final String[] SOCIAL = {"instagram", "telegram", "twitter", "facebook"};
    private final Server s;
    /** n (row id), id (account id), email, token, name, the four social ids, ban (1 blocked by the site). */
    private final List<JSONObject> users;
    /** Follows and blocks: id, name/email of who acts, title/emailid of whom, time. */
    private final List<JSONObject> follows = new ArrayList<>(), blocks = new ArrayList<>();
    /** id, email, title, bookid (a book link or a writer novel id), model (0 library, 1 writer), time. */
    private final List<JSONObject> bookmarks = new ArrayList<>();
    /** Reports of a book or (user = true) of a user, kept for a look from tests. */
    final List<JSONObject> reports = new ArrayList<>();

    People(Server s, JSONObject seed) throws Exception {
        this.s = s;
        users = list(seed.getJSONArray("users"));
        for (JSONObject u : users) {
            fill(u, "n", users.indexOf(u) + 1, "ban", 0, "phone", "");
            for (String k : SOCIAL) fill(u, k, "");
        }
        JSONArray pairs = seed.getJSONArray("follows");
        for (int i = 0; i < pairs.length(); i++) {
            follows.add(relation(user(pairs.getJSONArray(i).getString(0)), pairs.getJSONArray(i).getString(1)));
        }
    }

    /** The signed-in user of a request, or null when the triple matches no user or the user is blocked. */
    JSONObject me(Map<String, String> p) {
        return first(users, u -> u.optInt("ban") == 0 && !u.optString("token").isEmpty() && u.optString("id").equals(p.get("userid"))
                && u.optString("email").equals(p.get("email")) && u.optString("token").equals(p.get("token")));
    }

    JSONObject user(String email) {
        return first(users, u -> u.optString("email").equalsIgnoreCase(email));
    }

    String name(String email) {
        JSONObject u = user(email);
        return u == null ? "" : u.optString("name");
    }

    boolean follows(String who, String whom) {
        return first(follows, f -> f.optString("email").equals(who) && f.optString("emailid").equals(whom)) != null;
    }

    Object api(String name, Map<String, String> p) throws Exception {
        String email = p.getOrDefault("email", "");
        switch (name) {
            case "login":
                return login(email.trim(), p.getOrDefault("token", ""), p.getOrDefault("phone", ""));
            case "user_rename":
                return rename(me(p), p.getOrDefault("name", "").trim(), p.get("model"));
            case "user_profile":
                return profile(user(email), p.getOrDefault("emailme", ""));
            case "get_user":
                String q = p.getOrDefault("authorz", "").trim().toLowerCase();
                JSONArray found = new JSONArray();
                for (JSONObject u : users) {
                    if (!q.isEmpty() && (u.optString("name").toLowerCase().contains(q) || u.optString("email").toLowerCase().contains(q))) {
                        found.put(Server.pick(u, "ban", "name", "email").put("id", u.optInt("n")));
                    }
                }
                return found;
            case "user_page":
                JSONObject book = s.books.byLink(p.getOrDefault("id", ""));
                JSONObject author = book == null ? null : user(book.optString("email"));
                if (author == null) author = fill(new JSONObject(), "email", "", "name", "", "ban", 0, "instagram", "", "telegram", "", "twitter", "", "facebook", "");
                return Server.pick(author, "email", "name", "instagram", "telegram", "twitter", "facebook", "ban");
            case "new_follow":
                return toggle(follows, me(p), p.getOrDefault("emailid", ""));
            case "new_block":
                return toggle(blocks, me(p), p.getOrDefault("emailid", ""));
            case "following_list":
                return relations(where(follows, f -> f.optString("email").equals(email)));
            case "follower_list":
                return relations(where(follows, f -> f.optString("emailid").equals(email)));
            case "block_list":
                return relations(where(blocks, f -> f.optString("email").equals(email)));
            case "new_bookmark":
                return bookmark(me(p), p.getOrDefault("bookid", ""), Server.num(p.getOrDefault("model", ""), 0), p.getOrDefault("title", ""));
            case "bookmark_list":
                int model = Server.num(p.getOrDefault("id", ""), 0);
                return Server.page(where(bookmarks, b -> b.optString("email").equals(email) && b.optInt("model") == model), p);
            case "new_report":
            case "new_report_user":
                JSONObject me = me(p);
                if (me == null) return Server.NO_USER;
                reports.add(Server.pick(new JSONObject(p), "title", "text", "bookid", "model").put("id", s.nextId())
                        .put("email", me.optString("email")).put("user", name.equals("new_report_user")).put("time", Server.now("GMT")));
                return "ok";
            default:
                return null;
        }
    }

    /** Registers the email on its first sign-in; the id token sent becomes the account's token. */
    private JSONObject login(String email, String token, String phone) throws Exception {
        if (!email.contains("@") || token.isEmpty()) return new JSONObject().put("google_account", false);
        JSONObject u = user(email);
        if (u == null) {
            u = new JSONObject().put("n", users.size() + 1).put("id", String.valueOf(7_100_000_000L + s.nextId()))
                    .put("email", email).put("name", email.substring(0, email.indexOf('@'))).put("ban", 0);
            for (String k : SOCIAL) u.put(k, "");
            users.add(u);
        }
        u.put("token", token).put("phone", phone);
        return new JSONObject().put("google_account", u.optInt("ban") == 0).put("google_username", u.optString("name"))
                .put("google_email", u.optString("email")).put("google_id", u.optString("id")).put("google_token", token)
                .put("google_photo", "https://dl.app.example/roman/user/" + u.optString("email") + ".jpg");
    }

    /** The display name, or with model 1..4 the instagram, telegram, twitter or facebook id (empty removes it). */
    private String rename(JSONObject me, String value, String model) throws Exception {
        if (me == null) return Server.NO_USER;
        if (model == null) {
            if (value.isEmpty()) return "نام نمی‌تواند خالی باشد";
            me.put("name", value);
            return "نام شما به «" + value + "» تغییر کرد";
        }
        int m = Server.num(model, 0);
        if (m < 1 || m > 4) return "شبکه‌ی اجتماعی نامعتبر است";
        me.put(SOCIAL[m - 1], value);
        return "شناسه ذخیره شد";
    }

    private JSONArray profile(JSONObject u, String me) throws Exception {
        if (u == null) return new JSONArray();
        String email = u.optString("email");
        return new JSONArray().put(Server.pick(u, "name", "instagram", "telegram", "twitter", "facebook", "ban")
                .put("book_number", String.valueOf(s.writers.publicOf(email).size()))
                .put("chatroom_number", String.valueOf(s.chat.roomsOf(email)))
                .put("feedback_number", String.valueOf(where(s.books.feedback, f -> f.optString("email").equals(email)).size()))
                .put("follower_number", String.valueOf(where(follows, f -> f.optString("emailid").equals(email)).size()))
                .put("following_number", String.valueOf(where(follows, f -> f.optString("email").equals(email)).size()))
                .put("resultfollow", follows(me, email) ? 1 : 0)
                .put("resultblock", first(blocks, b -> b.optString("email").equals(me) && b.optString("emailid").equals(email)) != null ? 1 : 0));
    }

    private JSONObject relation(JSONObject me, String whom) throws Exception {
        return new JSONObject().put("id", s.nextId()).put("email", me.optString("email")).put("emailid", whom).put("time", Server.now("GMT"));
    }

    /** Follow or block: "ok" when it turns on, "del" when it turns off. */
    private String toggle(List<JSONObject> rows, JSONObject me, String whom) throws Exception {
        if (me == null) return Server.NO_USER;
        if (user(whom) == null) return "کاربر پیدا نشد";
        if (whom.equalsIgnoreCase(me.optString("email"))) return "این کار روی حساب خودتان ممکن نیست";
        JSONObject old = first(rows, f -> f.optString("email").equals(me.optString("email")) && f.optString("emailid").equals(whom));
        if (old != null) {
            rows.remove(old);
            return "del";
        }
        rows.add(relation(me, whom));
        return "ok";
    }

    /** Newest first, with the current names: name of email (who acts), title of emailid (whom). */
    private JSONArray relations(List<JSONObject> rows) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject f : s.sorted(rows, 0)) {
            out.put(Server.pick(f, "id", "email", "emailid", "time").put("name", name(f.optString("email"))).put("title", name(f.optString("emailid"))));
        }
        return out;
    }

    /** "ok" when the book becomes a favourite, "del" when it stops being one. */
    private String bookmark(JSONObject me, String bookid, int model, String title) throws Exception {
        if (me == null) return Server.NO_USER;
        JSONObject book = model == 0 ? s.books.byLink(bookid) : s.writers.book(bookid);
        if (book == null) return "کتاب پیدا نشد";
        String email = me.optString("email");
        JSONObject old = first(bookmarks, b -> b.optString("email").equals(email) && b.optString("bookid").equals(bookid) && b.optInt("model") == model);
        if (old != null) {
            bookmarks.remove(old);
            return "del";
        }
        bookmarks.add(0, new JSONObject().put("id", s.nextId()).put("email", email).put("bookid", bookid).put("model", model)
                .put("title", title.isEmpty() ? book.optString("title", book.optString("name")) : title).put("time", Server.now("GMT")));
        return "ok";
    }
}
