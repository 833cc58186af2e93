/*
 * Reacts to a dialog closing. Kind 0 shows a ReadingActivity's floating button again. Any other
 * kind rebuilds a WriteActivity's part list and adapter and reloads the book's seasons.
 */
package listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.activity.WriteActivity;
import app.obbefen.roman.adapter.ListAdapterWritePart;

import java.util.ArrayList;

// Handles dialog dismiss with reload

public final class ReloadOnDismissListener implements DialogInterface.OnDismissListener {

    private final int kind;
    /**
     * Must be a ReadingActivity for kind 0 and a WriteActivity otherwise. The casts in onDismiss
     * throw ClassCastException on a mismatch.
     */
    private final AppCompatActivity activity;

    public ReloadOnDismissListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        switch (kind) {
            case 0: {
                ((ReadingActivity) activity).fab.show();
                break;
            }
            default: {
                WriteActivity wa = (WriteActivity) activity;
                // A fresh list and a new adapter bound to it replace the old pair before
                // loadSeason is called with the stored bookId.
                wa.parts = new ArrayList<>();
                wa.adapter = new ListAdapterWritePart(wa, wa.parts, wa.bottomSheet);
                if (wa.isLoading) {
                    wa.parts.clear();
                    if (wa.adapter != null)
                        wa.adapter.notifyDataSetChanged();
                }
                wa.loadSeason(wa.bookId);
                break;
            }

        }

    }
}
