package app.obbefen.roman.chat;

/**
 * One chat message. name (the sender's name) and content (the text, or the emoji or sticker file
 * name) are still Base64-encoded; date is the server time as "yyyy-MM-dd HH:mm:ss". type is 0
 * text, 1 emoji, 2 sticker.
 */
public class ListModelChat {
    public final int id;
    public final String name;
    public final String content;
    public final String email;
    public final String date;
    public final int type;

    public ListModelChat(int id, String title, String text, String email, String time, int type) {
        this.id = id;
        this.name = title;
        this.content = text;
        this.email = email;
        this.date = time;
        this.type = type;
    }
}
