/*
 * Volley response handler for follow and block requests that turns the server's text reply into a
 * toast and swaps which of two cards is visible. Mode 0 uses follow messages and any other mode
 * uses block messages, and apart from the messages both branches behave the same. Nothing happens
 * once the Activity is finishing; otherwise the sheet is dismissed before the reply is inspected.
 */
package app.bookmark.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.Response;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class FollowResponseListener implements Response.Listener {
    public final int mode;
    public final Context context;
    public final BottomSheetDialog dialog;
    public final CardView followButton;
    public final CardView unfollowButton;


    public FollowResponseListener(Context context, BottomSheetDialog dialog, CardView followButton, CardView unfollowButton, int i) {
        mode = i;
        this.context = context;
        this.dialog = dialog;
        this.followButton = followButton;
        this.unfollowButton = unfollowButton;
    }

    @Override
    public final void onResponse(Object obj) {
        switch (mode) {
            case 0:
                // The context must be an Activity, or the cast throws ClassCastException, and the
                // reply is assumed to be a String.
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    // This is a substring test checked before "del", so a reply of "ok del" or
                    // "token" counts as success, which hides followButton and shows
                    // unfollowButton.
                    if (((String) obj).contains("ok")) {
                        Toast.makeText(this.context, "کاربر فالو شد", Toast.LENGTH_LONG).show();
                        followButton.setVisibility(View.GONE);
                        unfollowButton.setVisibility(View.VISIBLE);
                        return;
                    } else if (((String) obj).contains("del")) {
                        Toast.makeText(this.context, "کاربر از لیست فالورها حذف شد", Toast.LENGTH_LONG).show();
                        followButton.setVisibility(View.VISIBLE);
                        unfollowButton.setVisibility(View.GONE);
                        return;
                    }
                    // Any other reply, including an empty one, is shown verbatim and leaves both
                    // cards as they were.
                    Toast.makeText(this.context, (String) obj, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            default:
                if (!((Activity) this.context).isFinishing()) {
                    this.dialog.dismiss();
                    if (((String) obj).contains("ok")) {
                        Toast.makeText(this.context, "کاربر بلاک شد", Toast.LENGTH_LONG).show();
                        followButton.setVisibility(View.GONE);
                        unfollowButton.setVisibility(View.VISIBLE);
                        return;
                    } else if (((String) obj).contains("del")) {
                        Toast.makeText(this.context, "کاربر از لیست بلاک شده ها حذف شد", Toast.LENGTH_LONG).show();
                        followButton.setVisibility(View.VISIBLE);
                        unfollowButton.setVisibility(View.GONE);
                        return;
                    }
                    Toast.makeText(this.context, (String) obj, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
        }
    }
}
