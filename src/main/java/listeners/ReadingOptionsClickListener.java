/*
 * Handles clicks on reading-screen option views, with the action fixed by the type given at
 * construction. Types 0, 1 and 2 all open the activity's settings dialog. Any other type deletes
 * the book's local database file and closes the reader.
 */
package listeners;

import android.view.View;

import app.obbefen.roman.activity.ReadingActivity;

import java.io.File;

public final class ReadingOptionsClickListener implements View.OnClickListener {
    public final ReadingActivity activity;
    public final int type;

    public ReadingOptionsClickListener(ReadingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.type) {
            case 0:
                this.activity.showSettingsDialog();

                break;
            case 1:
                this.activity.showSettingsDialog();

                break;
            case 2:
                this.activity.showSettingsDialog();

                break;
            default:
                // Remove the book's local database before closing the reader
                File downloads = this.activity.getDatabasePath(this.activity.bookLink + ".db");

                // The file name is bookLink plus ".db". The exists check skips the delete when no
                // copy was stored, and finish runs either way.
                if (downloads.exists()) {
                    downloads.delete();
                }

                this.activity.finish();

                break;
        }
    }
}
