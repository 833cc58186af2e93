/*
 * Runs one WriteActivity action when a dialog button is pressed, passing the context and the text
 * captured at construction; the kind picks which action.
 */
package listeners;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.activity.WriteActivity;

public final class WriteDialogClickListener implements DialogInterface.OnClickListener {

    private final int kind;
    private final WriteActivity activity;
    private final Context context;
    /**
     * Fixed when the listener is built, so anything typed afterwards is not what onClick sends.
     */
    private final String text;

    public WriteDialogClickListener(WriteActivity activity, Context context, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {

        // The button index i is not read, so any button wired to this listener triggers the same
        // action. Kinds above 4 or below 0 all reach updateBio.
        switch (kind) {
            case 0:
                activity.postText(context, text);
                break;
            case 1:
                activity.updateModel(context, text);
                break;
            case 2:
                activity.renameBook(context, text);
                break;
            case 3:
                activity.updateStatus(context, text);
                break;
            case 4:
                activity.postAd(context, text);
                break;
            default:
                activity.updateBio(context, text);
                break;
        }
    }

}
