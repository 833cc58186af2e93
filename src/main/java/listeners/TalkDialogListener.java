/*
 * Sends a chat message when a dialog button is pressed, passing the text and type captured at
 * construction to TalkActivity. Mode 0 uses sendNewTalkWithClear; modes 1, 2 and any other value
 * use sendNewTalk with the same arguments.
 */
package listeners;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.activity.TalkActivity;

public final class TalkDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TalkActivity activity;
    public final Context context;
    public final String text;
    public final String type;

    @Override
    public final void onClick(DialogInterface dialogInterface, @SuppressWarnings("unused") int i) {
        switch (mode) {
            case 0: {
                activity.sendNewTalkWithClear(context, text, type);
                return;
            }
            case 1: {
                activity.sendNewTalk(context, text, type);
                return;
            }
            case 2: {
                activity.sendNewTalk(context, text, type);
                return;
            }
            default: {
                activity.sendNewTalk(context, text, type);
            }
        }
    }

    public TalkDialogListener(TalkActivity activity, Context context, String text, String type, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.text = text;
        this.type = type;
    }
}
