/*
 * Button handler for the profile error dialog: mode 0 loads the profile again and any other mode
 * closes the activity, and the button index passed in is not used.
 */
package listeners;

import android.content.DialogInterface;

import app.obbefen.roman.activity.UserActivity;

public final class UserDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final UserActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        switch (mode) {
            case 0:
                activity.loadProfile();
                break;
            default:
                activity.finish();
                break;
        }
    }

    public UserDialogClickListener(UserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

}
