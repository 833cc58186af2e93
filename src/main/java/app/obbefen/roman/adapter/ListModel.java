package app.obbefen.roman.adapter;

/**
 * One catalogue book as the book lists parse it. The cover is stored under the book's link, so
 * image and pic both hold the link.
 */
public class ListModel {
    public final int id;
    public final int subject;
    public final int view;
    public final int dl;
    public final String title;
    public final String author;
    public final String description;
    public final String link;
    public final String genre;
    public final String image;
    public final String pic;

    public ListModel(int id, int subject, int view, int dl, String title, String author, String description, String link, String genre) {
        this.id = id;
        this.subject = subject;
        this.view = view;
        this.dl = dl;
        this.title = title;
        this.author = author;
        this.description = description;
        this.link = link;
        this.genre = genre;
        this.image = link;
        this.pic = link;
    }
}
