/*
 * Hides the reading activity's floating action button each time the dialog this listener is
 * attached to appears on screen.
 */
package listeners;

import android.content.DialogInterface;

import app.obbefen.roman.activity.ReadingActivity;

public final class ReadingDialogShowListener implements DialogInterface.OnShowListener {
    public final ReadingActivity activity;

    public ReadingDialogShowListener(ReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.activity.fab.hide();
    }
}
