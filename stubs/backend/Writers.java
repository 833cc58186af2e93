/*
 * Holds the writers' novels, their parts and their ads in memory, taken from the seed: the
 * constructor moves each novel's "parts" array into one shared list and gives each part and each
 * ad without an id a new one from Server.nextId. api answers reads by filtering to visible novels
 * (status 1 to 3), ordering with Server.sorted and paging with Server.page, and sends any other
 * name to edit. edit checks login, then ownership, then status before it changes anything. A name
 * that neither handles gives null, so Server passes it on to Chat.
 */
package backend;

import static backend.Server.fill;
import static backend.Server.first;
import static backend.Server.list;
import static backend.Server.num;
import static backend.Server.where;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The writers' section: users' novels, their parts ("seasons") and texts, and their ads.
 * A novel's status: 0 draft, 1 public (being written), 2 awaiting publication, 3 published (then
 * also a catalogue book), 4 blocked, 5 deleted. Owners may set 0, 1, 2 and 5 while it is not 2, 3
 * or 4, and change texts while it is not 3 or 4; publishing and blocking are the site's
 * (Server.setWriteStatus).
 */
final class Writers {
    private final Server s;
    /** id, name (the title), model (its subject), bio, email (the owner), status, time, view, dl. */
    final List<JSONObject> books;
    /** id, bookid, title, text. */
    private final List<JSONObject> parts = new ArrayList<>();
    /** id, bookid, content, time. */
    private final List<JSONObject> ads;

    Writers(Server s, JSONObject seed) throws Exception {
        this.s = s;
        books = list(seed.getJSONArray("writes"));
        for (JSONObject b : books) {
            fill(b, "model", "", "bio", "", "status", 0, "time", Server.now("GMT"), "view", 0, "dl", 0);
            for (JSONObject part : list((JSONArray) b.remove("parts"))) parts.add(part.put("id", s.nextId()).put("bookid", b.getInt("id")));
        }
        ads = list(seed.getJSONArray("ads"));
        for (JSONObject ad : ads) fill(ad, "id", s.nextId(), "time", Server.now("GMT"));
    }

    JSONObject book(String id) {
        return first(books, b -> String.valueOf(b.optInt("id")).equals(id));
    }

    /** The novel if the user owns it. */
    JSONObject own(JSONObject me, String id) {
        JSONObject b = book(id);
        return b != null && me != null && b.optString("email").equals(me.optString("email")) ? b : null;
    }

    static boolean visible(JSONObject b) {
        int status = b.optInt("status");
        return status >= 1 && status <= 3;
    }

    List<JSONObject> publicOf(String email) {
        return where(books, b -> visible(b) && b.optString("email").equals(email));
    }

    List<JSONObject> parts(String bookid) {
        return where(parts, part -> String.valueOf(part.optInt("bookid")).equals(bookid));
    }

    /** A novel as the lists and pages read it (time/times, dl/dls, link/links: callers differ). */
    private static JSONObject out(JSONObject b) throws Exception {
        String id = String.valueOf(b.optInt("id"));
        return Server.pick(b, "id", "name", "model", "bio", "email", "status", "time", "view", "dl")
                .put("times", b.opt("time")).put("dls", b.opt("dl")).put("link", id).put("links", id);
    }

    Object api(String name, Map<String, String> p) throws Exception {
        String id = p.getOrDefault("id", "");
        String q = p.getOrDefault("authorz", "").trim();
        JSONObject me = s.people.me(p);
        switch (name) {
            case "get_book_public":
                // id 16: novels of writers the user follows; 0 newest, 1 most viewed; 2, 3 all.
                // A sort other than 0 (newest) replaces the list's own order.
                List<JSONObject> shown = where(books, Writers::visible);
                if (id.equals("16")) shown = where(shown, b -> s.people.follows(p.getOrDefault("email", ""), b.optString("email")));
                int sort = num(p.getOrDefault("sort", ""), 0);
                return Server.page(listed(s.sorted(shown, sort == 0 && id.equals("1") ? 2 : sort)), p);
            case "write_get_book":
                return Server.page(listed(s.sorted(where(books, b -> b.optString("email").equals(p.getOrDefault("email", ""))), 0)), p);
            case "write_get_book_public_new":
                if (id.equals("14")) return Server.page(listed(s.sorted(publicOf(q), 0)), p);
                return Server.page(listed(s.sorted(where(books, b -> visible(b) && !q.isEmpty() && (b.optString("name").contains(q)
                        || b.optString("model").contains(q) || s.people.name(b.optString("email")).contains(q))), 0)), p);
            case "write_get_book_public_ad":
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject ad : s.sorted(where(ads, a -> book(a.optString("bookid")) != null && visible(book(a.optString("bookid")))), 0)) {
                    rows.add(Server.pick(ad, "id", "bookid", "content", "time").put("title", book(ad.optString("bookid")).optString("name")));
                }
                return Server.page(rows, p);
            case "write_get_book_public_ad_content":
                JSONObject advertised = book(p.getOrDefault("bookid", ""));
                return advertised == null ? null : out(advertised);
            case "book_page_write_public":
                return book(id) == null ? null : out(book(id));
            case "write_page":
                JSONObject page = book(id);
                return page == null ? null : new JSONObject().put("name", s.people.name(page.optString("email"))).put("email", page.optString("email"));
            case "write_get_season":
                JSONArray seasons = new JSONArray();
                for (JSONObject part : parts(p.getOrDefault("model", ""))) seasons.put(Server.pick(part, "id", "bookid", "title"));
                return seasons;
            case "write_get_text":
            case "write_get_text_public":
                JSONObject part = first(parts, o -> String.valueOf(o.optInt("id")).equals(id));
                JSONObject of = part == null ? null : book(String.valueOf(part.optInt("bookid")));
                boolean may = of != null && (name.equals("write_get_text") ? own(me, String.valueOf(of.optInt("id"))) != null : visible(of));
                return may ? part.optString("text") : null;
            case "write_name":
                if (me == null) return Server.NO_USER;
                String title = p.getOrDefault("name", "").trim();
                if (title.isEmpty()) return "نام رمان نمی‌تواند خالی باشد";
                books.add(new JSONObject().put("id", s.nextId()).put("name", title).put("model", "").put("bio", "")
                        .put("email", me.optString("email")).put("status", 0).put("time", Server.now("GMT")).put("view", 0).put("dl", 0));
                return "رمان «" + title + "» به صورت پیش‌نویس ساخته شد";
            default:
                return edit(name, me, p);
        }
    }

    /** The owner's changes to a novel or one of its parts; the reply is shown as it is. */
    private Object edit(String name, JSONObject me, Map<String, String> p) throws Exception {
        String id = p.getOrDefault("id", "");
        String value = p.getOrDefault("name", "").trim();
        JSONObject part = null;
        JSONObject book;
        switch (name) {
            case "write_rename":
            case "write_rebio":
            case "write_remodel":
            case "write_status":
                book = own(me, id);
                break;
            case "write_text":
            case "write_ad":
            case "write_retext":
                book = own(me, p.getOrDefault("bookid", ""));
                break;
            case "write_part_rename":
            case "write_part_remove":
                part = first(parts, o -> String.valueOf(o.optInt("id")).equals(id));
                book = part == null ? null : own(me, String.valueOf(part.optInt("bookid")));
                break;
            default:
                return null;
        }
        if (me == null) return Server.NO_USER;
        if (book == null) return "این رمان یا فصل مال شما نیست";
        final int bookId = book.getInt("id");
        int status = book.optInt("status");
        if (name.equals("write_status")) {
            int to = num(p.getOrDefault("status", ""), -1);
            if (status >= 2 && status <= 4) return "وضعیت رمانِ در انتظار انتشار، منتشرشده یا مسدود را نمی‌توان تغییر داد";
            if (to != 0 && to != 1 && to != 2 && to != 5) return "این وضعیت را فقط سایت می‌تواند بدهد";
            book.put("status", to);
            return "وضعیت رمان تغییر کرد";
        }
        if (name.equals("write_ad")) {
            String content = p.getOrDefault("content", "").trim();
            if (!visible(book)) return "فقط رمان عمومی را می‌توان تبلیغ کرد";
            if (content.isEmpty()) return "متن تبلیغ خالی است";
            ads.add(new JSONObject().put("id", s.nextId()).put("bookid", book.getInt("id")).put("content", content).put("time", Server.now("GMT")));
            return "تبلیغ ثبت شد";
        }
        if (status == 3 || status == 4) return "رمان منتشرشده یا مسدود را نمی‌توان تغییر داد";
        switch (name) {
            case "write_rename":
            case "write_part_rename":
                if (value.isEmpty()) return "نام نمی‌تواند خالی باشد";
                (part == null ? book : part).put(part == null ? "name" : "title", value);
                return "نام تغییر کرد";
            case "write_rebio":
                book.put("bio", value);
                return "توضیحات ذخیره شد";
            case "write_remodel":
                book.put("model", value);
                return "موضوع ذخیره شد";
            case "write_part_remove":
                parts.remove(part);
                return "فصل حذف شد";
            case "write_text":
                String title = p.getOrDefault("title", "").trim();
                if (title.isEmpty()) return "نام فصل نمی‌تواند خالی باشد";
                parts.add(new JSONObject().put("id", s.nextId()).put("bookid", book.getInt("id")).put("title", title).put("text", ""));
                return "فصل «" + title + "» اضافه شد";
            default:
                part = first(parts, o -> String.valueOf(o.optInt("id")).equals(id) && o.optInt("bookid") == bookId);
                if (part == null) return "فصل پیدا نشد";
                part.put("text", p.getOrDefault("text", ""));
                return "ok";
        }
    }

    private static List<JSONObject> listed(List<JSONObject> rows) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : rows) l.add(out(b));
        return l;
    }
}
