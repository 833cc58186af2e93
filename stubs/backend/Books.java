package backend;

import static backend.Server.fill;
import static backend.Server.first;
import static backend.Server.list;
import static backend.Server.num;
import static backend.Server.where;

import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The library: catalogue books (with the pages of their text), the writers' published novels
 * shown as catalogue books, view/download counters, ratings and comments, book downloads.
 */
final class Books {
    private final Server s;
    private final List<JSONObject> books;
    private final Map<String, JSONArray> pages = new HashMap<>();
    /** Ratings with comments: id, bookid (a book link or a writer novel id), email, rate, comment, time, reactions. */
    final List<JSONObject> feedback;

    Books(Server s, JSONObject seed) throws Exception {
        this.s = s;
        books = list(seed.getJSONArray("books"));
        for (JSONObject b : books) {
            pages.put(b.getString("link"), (JSONArray) b.remove("pages"));
            fill(b, "description", "", "subject", 0, "view", 0, "dl", 0, "email", "");
        }
        feedback = list(seed.getJSONArray("feedback"));
        for (JSONObject f : feedback) fill(f, "id", s.nextId(), "comment", "", "time", Server.now("GMT"), "reactions", new JSONObject());
    }

    /** The catalogue: the seeded books, then the writers' published novels (link = novel id). */
    List<JSONObject> all() throws Exception {
        List<JSONObject> all = new ArrayList<>(books);
        for (JSONObject w : s.writers.books) {
            if (w.optInt("status") != 3) continue;
            String id = String.valueOf(w.optInt("id"));
            all.add(new JSONObject().put("id", w.optInt("id")).put("title", w.optString("name"))
                    .put("author", s.people.name(w.optString("email"))).put("description", w.optString("bio"))
                    .put("subject", 0).put("link", id).put("view", w.optInt("view")).put("dl", w.optInt("dl"))
                    .put("genre", w.optString("model")).put("email", w.optString("email")).put("writer", true));
        }
        return all;
    }

    JSONObject byLink(String link) throws Exception {
        return first(all(), b -> b.optString("link").equals(link));
    }

    /** Votes for 1..5 stars, then their sum and count. */
    int[] votes(String bookid) {
        int[] v = new int[7];
        for (JSONObject f : feedback) {
            int rate = f.optInt("rate");
            if (f.optString("bookid").equals(bookid) && rate >= 1 && rate <= 5) {
                v[rate - 1]++;
                v[5] += rate;
                v[6]++;
            }
        }
        return v;
    }

    double average(String bookid) {
        int[] v = votes(bookid);
        return v[6] == 0 ? 0 : (double) v[5] / v[6];
    }

    Object api(String name, Map<String, String> p) throws Exception {
        String id = p.getOrDefault("id", "");
        switch (name) {
            case "getbook":
                return getbook(num(id, -1), p.getOrDefault("authorz", "").trim(), p);
            case "book_page":
                JSONObject book = byLink(id);
                return book != null ? book : first(all(), b -> String.valueOf(b.optInt("id")).equals(id));
            case "add":
                return count(p.getOrDefault("idb", ""), num(p.getOrDefault("idzz", ""), 0));
            case "book_get_rate":
                return rate(p.getOrDefault("sub", ""));
            case "feedback_get":
                return feedbackGet(p);
            case "feedback_new":
                return feedbackNew(p);
            default:
                return null;
        }
    }

    /**
     * 1001 suggested (best rated), 1002 newest, 1003 most viewed, 1004 most downloaded, 1000 one
     * genre (authorz), 13 search (authorz in the title or author, or the author's email).
     */
    private String getbook(int id, String q, Map<String, String> p) throws Exception {
        List<JSONObject> all = all();
        switch (id) {
            case 1000:
                return Server.page(s.sorted(where(all, b -> b.optString("genre").contains(q)), 0), p);
            case 13:
                String low = q.toLowerCase();
                return Server.page(s.sorted(where(all, b -> !q.isEmpty() && (b.optString("title").toLowerCase().contains(low)
                        || b.optString("author").toLowerCase().contains(low) || b.optString("email").equalsIgnoreCase(q))), 0), p);
            case 1001:
            case 1002:
            case 1003:
            case 1004:
                return Server.page(s.sorted(all, new int[] {4, 0, 2, 3}[id - 1001]), p);
            default:
                return null;
        }
    }

    /** add.php: idzz 3/4 a view/download of a catalogue book (by its id), 7/8 of a writer novel. */
    private String count(String idb, int event) throws Exception {
        if (event < 3 || event > 8 || event == 5 || event == 6) return null;
        JSONObject b = event <= 4 ? first(books, o -> String.valueOf(o.optInt("id")).equals(idb)) : null;
        if (b == null) b = s.writers.book(idb);
        if (b == null) return null;
        String key = event == 3 || event == 7 ? "view" : "dl";
        b.put(key, b.optInt(key) + 1);
        return "ok";
    }

    private JSONObject rate(String sub) throws Exception {
        int[] v = votes(sub);
        JSONObject book = byLink(sub);
        if (book == null) book = s.writers.book(sub);
        String email = book == null ? "" : book.optString("email");
        JSONObject r = new JSONObject().put("name", s.people.name(email)).put("email", email).put("talk", String.valueOf(s.chat.talkCount(sub)));
        for (int i = 0; i < 5; i++) r.put("total" + (i + 1), v[i]);
        return r.put("sum", v[5]).put("count", v[6]);
    }

    /** sub=: the star histogram as "[n1,n2,n3,n4,n5]"; else link= with id = how many (0 all), newest first. */
    private String feedbackGet(Map<String, String> p) throws Exception {
        if (p.containsKey("sub")) {
            int[] v = votes(p.get("sub"));
            return "[" + v[0] + "," + v[1] + "," + v[2] + "," + v[3] + "," + v[4] + "]";
        }
        String link = p.getOrDefault("link", "");
        int max = num(p.getOrDefault("id", ""), 0);
        JSONArray rows = new JSONArray();
        for (JSONObject f : s.sorted(where(feedback, f -> f.optString("bookid").equals(link)), 0)) {
            if (max > 0 && rows.length() == max) break;
            int[] r = new int[3];
            JSONObject reactions = f.getJSONObject("reactions");
            for (java.util.Iterator<String> k = reactions.keys(); k.hasNext(); ) r[reactions.getInt(k.next())]++;
            rows.put(Server.pick(f, "id", "rate", "email", "bookid", "comment").put("good", r[0]).put("bad", r[1]).put("spam", r[2]));
        }
        return rows.toString();
    }

    /** A rating with its comment (one per user and book, a new one replaces it), or a reaction to one. */
    private String feedbackNew(Map<String, String> p) throws Exception {
        JSONObject me = s.people.me(p);
        if (me == null) return Server.NO_USER;
        String bookid = p.getOrDefault("bookid", "");
        String email = me.getString("email");
        if (p.containsKey("reaction")) {
            int reaction = num(p.get("reaction"), -1);
            JSONObject f = first(feedback, o -> String.valueOf(o.optInt("id")).equals(bookid));
            if (f == null || reaction < 0 || reaction > 2) return "نظر پیدا نشد";
            f.getJSONObject("reactions").put(email, reaction);
            return "ok";
        }
        int rate = num(p.getOrDefault("rate", ""), 0);
        if (rate < 1 || rate > 5) return "امتیاز باید از ۱ تا ۵ باشد";
        if (byLink(bookid) == null && s.writers.book(bookid) == null) return "کتاب پیدا نشد";
        feedback.removeIf(o -> o.optString("bookid").equals(bookid) && o.optString("email").equals(email));
        feedback.add(new JSONObject().put("id", s.nextId()).put("bookid", bookid).put("email", email).put("rate", rate)
                .put("comment", p.getOrDefault("comment", "").trim()).put("time", Server.now("GMT")).put("reactions", new JSONObject()));
        return "ok";
    }

    /** /roman/book/<link>.zip: <link>.db, table main with one row per page (per part for a writer novel). */
    byte[] zip(String link) throws Exception {
        JSONObject book = byLink(link);
        if (book == null) return null;
        List<String> texts = new ArrayList<>();
        if (book.has("writer")) {
            for (JSONObject part : s.writers.parts(link)) texts.add(part.optString("title") + "\n\n" + part.optString("text"));
        } else {
            for (int i = 0; i < pages.get(link).length(); i++) texts.add(pages.get(link).getString(i));
        }
        File file = File.createTempFile("book", ".db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            db.execSQL("CREATE TABLE \"main\" (\"text\" TEXT, \"fav\" INTEGER NOT NULL DEFAULT 0, \"id\" INTEGER PRIMARY KEY NOT NULL)");
            for (int i = 0; i < texts.size(); i++) db.execSQL("INSERT INTO main (text, id) VALUES (?, ?)", new Object[] {texts.get(i), i + 1});
            db.setVersion(1);
        } finally {
            db.close();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(link + ".db"));
            zip.write(Files.readAllBytes(file.toPath()));
        }
        for (String end : new String[] {"", "-journal", "-wal", "-shm"}) new File(file.getPath() + end).delete();
        return out.toByteArray();
    }
}
