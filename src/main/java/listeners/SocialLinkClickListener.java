package listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Opens a user's social page from the handle shown on a profile. The index picks the network:
 * 0 Instagram, 1 Telegram, 2 Twitter, anything else Facebook.
 */
public final class SocialLinkClickListener implements View.OnClickListener {
    public final Context context;
    public final String handle;
    public final int index;

    public SocialLinkClickListener(Context context, String handle, int index) {
        this.context = context;
        this.handle = handle;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        String url;
        switch (index) {
            case 0:
                url = "https://www.instagram.com/" + handle;
                break;
            case 1:
                url = "https://t.me/" + handle;
                break;
            case 2:
                url = "https://twitter.com/" + handle;
                break;
            default:
                url = "https://www.facebook.com/" + handle;
                break;
        }
        // With no app to open the link, the handle is shown instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(context, handle, Toast.LENGTH_SHORT).show();
        }
    }
}
