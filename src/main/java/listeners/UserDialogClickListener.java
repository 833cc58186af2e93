package listeners;

import android.content.DialogInterface;

import app.obbefen.roman.activity.UserActivity;

/**
 * Mode 0 retries the profile load; any other value closes the activity.
 */
public final class UserDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final UserActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The button id is ignored, so the mode alone decides the action.
        int n = mode;
        UserActivity userActivity = this.activity;

        switch (n) {
            case 0:
                userActivity.loadProfile();
                break;
            default:
                userActivity.finish();
                break;
        }
    }

    public UserDialogClickListener(UserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

}
