package app.obbefen.roman.adapter;

/**
 * One reader comment on a book. The commenter's email is both email and username, and the comment
 * is both comment and fullText (shown when a comment hidden as spam is tapped).
 */
public class ListModelFeedback {
    public final int id;
    public final int rating;
    public final String email;
    public final String username;
    public final String comment;
    public final String fullText;
    public final int likeCount;
    public final int dislikeCount;
    public final int spamCount;

    public ListModelFeedback(int id, int rate, String email, String comment, int good, int bad, int spam) {
        this.id = id;
        this.rating = rate;
        this.email = email;
        this.username = email;
        this.comment = comment;
        this.fullText = comment;
        this.likeCount = good;
        this.dislikeCount = bad;
        this.spamCount = spam;
    }
}
