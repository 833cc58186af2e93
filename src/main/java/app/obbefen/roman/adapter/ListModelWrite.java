package app.obbefen.roman.adapter;

/**
 * One row of the writer-section lists, built in three forms: a writer book, a user search hit and
 * a promotion (ad). Each form fills the fields its adapter reads and leaves the rest null or 0.
 * A book's name is both title and name, and its writer's email is both email and author. A user's
 * name is both title and name, its email both email and author, and its ban flag is held in
 * status. An ad keeps its book's id in status, because its cover and its click both use it.
 */
public class ListModelWrite {
    public final int id;
    public final int status;
    public final int views;
    public final int downloads;
    public final String title;
    public final String name;
    public final String model;
    public final String bio;
    public final String email;
    public final String author;
    public final String time;
    public final String content;

    /** A writer book: the nine keys of the write_get_book* rows. */
    public ListModelWrite(int id, int status, int view, int dl, String name, String model, String bio, String email, String time) {
        this.id = id;
        this.status = status;
        this.views = view;
        this.downloads = dl;
        this.title = name;
        this.name = name;
        this.model = model;
        this.bio = bio;
        this.email = email;
        this.author = email;
        this.time = time;
        this.content = null;
    }

    /** A user search hit: id, ban flag (0 active, 1 blocked), display name and email. */
    public ListModelWrite(int id, int ban, String name, String email) {
        this.id = id;
        this.status = ban;
        this.views = 0;
        this.downloads = 0;
        this.title = name;
        this.name = name;
        this.model = null;
        this.bio = null;
        this.email = email;
        this.author = email;
        this.time = null;
        this.content = null;
    }

    /** A promotion: its id, the promoted book's title, the ad text, the book's id and the time. */
    public ListModelWrite(int id, String title, String content, int bookid, String time) {
        this.id = id;
        this.status = bookid;
        this.views = 0;
        this.downloads = 0;
        this.title = title;
        this.name = title;
        this.model = null;
        this.bio = null;
        this.email = null;
        this.author = null;
        this.time = time;
        this.content = content;
    }
}
