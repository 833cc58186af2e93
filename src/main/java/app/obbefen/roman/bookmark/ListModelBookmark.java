/*
 * Immutable bookmark entry; type 0 marks a roman cover and any other value a write cover.
 */
package app.obbefen.roman.bookmark;

public class ListModelBookmark {
    public final String title;
    public final String imageKey;
    public final int type;

    public ListModelBookmark(String title, String imageKey, int type) {
        this.type = type;
        this.title = title;
        this.imageKey = imageKey;
    }
}
