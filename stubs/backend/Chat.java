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
 * Book discussions ("talk", one per book link) and chat rooms with their messages. A message's
 * title (the sender's name) and text are Base64 as the app sends them; type 0 text, 1 emoji path,
 * 2 sticker path; its time is GMT+2 as the app reads it. A room's status: 0 new, 1 public, 2 deleted.
 */
final class Chat {
    private final Server s;
    /** id, title, bio, model, email (the owner), status. */
    private final List<JSONObject> rooms;
    /** id, talk (true: of a book, false: of a room), key (book link or room id), bookid, title, text, email, time, type. */
    private final List<JSONObject> messages = new ArrayList<>();

    Chat(Server s, JSONObject seed) throws Exception {
        this.s = s;
        rooms = list(seed.getJSONArray("rooms"));
        for (JSONObject r : rooms) fill(r, "bio", "", "model", "", "status", 1);
        for (JSONObject m : list(seed.getJSONArray("messages"))) {
            boolean talk = m.has("book");
            add(talk, talk ? m.getString("book") : m.getString("room"), m.getString("email"),
                    Server.base64(s.people.name(m.getString("email"))), Server.base64(m.getString("text")), 0);
        }
    }

    JSONObject room(String id) {
        return first(rooms, r -> String.valueOf(r.optInt("id")).equals(id));
    }

    /** The room if the user owns it. */
    JSONObject own(JSONObject me, String id) {
        JSONObject r = room(id);
        return r != null && me != null && r.optString("email").equals(me.optString("email")) ? r : null;
    }

    int roomsOf(String email) {
        return where(rooms, r -> r.optString("email").equals(email) && r.optInt("status") != 2).size();
    }

    int talkCount(String link) {
        return where(messages, m -> m.optBoolean("talk") && m.optString("key").equals(link)).size();
    }

    private void add(boolean talk, String key, String email, String title, String text, int type) throws Exception {
        messages.add(new JSONObject().put("id", s.nextId()).put("talk", talk).put("key", key).put("bookid", num(key, 0))
                .put("title", title).put("text", text).put("email", email).put("time", Server.now("GMT+2")).put("type", type));
    }

    Object api(String name, Map<String, String> p) throws Exception {
        boolean talk = name.contains("talk");
        switch (name) {
            case "get_talk":
            case "get_talknew":
            case "get_chat":
            case "get_chatnew":
                // Oldest first; the "new" forms only those after newid.
                String key = p.getOrDefault("model", "");
                int after = name.endsWith("new") ? num(p.getOrDefault("newid", ""), 0) : 0;
                JSONArray rows = new JSONArray();
                for (JSONObject m : messages) {
                    if (m.optBoolean("talk") == talk && m.optString("key").equals(key) && m.optInt("id") > after) {
                        rows.put(Server.pick(m, "id", "bookid", "title", "text", "email", "time", "type"));
                    }
                }
                return rows;
            case "new_talk":
            case "new_chat":
                JSONObject me = s.people.me(p);
                if (me == null) return Server.NO_USER;
                String to = p.getOrDefault("bookid", "");
                JSONObject room = room(to);
                if (talk ? s.books.byLink(to) == null && s.writers.book(to) == null : room == null || room.optInt("status") == 2) {
                    return talk ? "کتاب پیدا نشد" : "این گفتگو پیدا نشد";
                }
                String text = p.getOrDefault("text", "");
                if (text.trim().isEmpty()) return "پیام خالی است";
                String title = p.getOrDefault("title", "");
                add(talk, to, me.optString("email"), title.isEmpty() ? Server.base64(me.optString("name")) : title, text, num(p.getOrDefault("type", ""), 0));
                return "ok";
            case "chatroom_rename":
            case "chatroom_rebio":
            case "chatroom_remodel":
            case "chatroom_status":
                JSONObject mine = own(s.people.me(p), p.getOrDefault("id", ""));
                if (s.people.me(p) == null) return Server.NO_USER;
                if (mine == null) return "این گفتگو مال شما نیست";
                String value = p.getOrDefault("name", "").trim();
                if (name.equals("chatroom_status")) {
                    int status = num(p.getOrDefault("status", ""), -1);
                    if (status != 1 && status != 2) return "وضعیت نامعتبر است";
                    mine.put("status", status);
                    return status == 1 ? "گفتگو عمومی شد" : "گفتگو حذف شد";
                }
                if (name.equals("chatroom_rename") && value.isEmpty()) return "نام نمی‌تواند خالی باشد";
                mine.put(name.equals("chatroom_rename") ? "title" : name.equals("chatroom_rebio") ? "bio" : "model", value);
                return "تغییرات ذخیره شد";
            default:
                return null;
        }
    }
}
