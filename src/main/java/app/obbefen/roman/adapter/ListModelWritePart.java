package app.obbefen.roman.adapter;

/**
 * One part ("season") of a writer book. The part's title is also its name, which the rename
 * sheet starts from.
 */
public class ListModelWritePart {
    public final int id;
    public final int bookId;
    public final String title;
    public final String name;

    public ListModelWritePart(int id, int bookid, String title) {
        this.id = id;
        this.bookId = bookid;
        this.title = title;
        this.name = title;
    }
}
