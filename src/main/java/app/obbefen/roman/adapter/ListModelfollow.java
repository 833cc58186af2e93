package app.obbefen.roman.adapter;

/**
 * One follow or block relation. The follower is the user who acted (JSON name and email), the
 * following side is the user followed or blocked (JSON title and emailid).
 */
public class ListModelfollow {
    public final String followerName;
    public final String followingName;
    public final String followerEmail;
    public final String followingEmail;

    public ListModelfollow(String name, String title, String email, String emailid) {
        this.followerName = name;
        this.followingName = title;
        this.followerEmail = email;
        this.followingEmail = emailid;
    }
}
