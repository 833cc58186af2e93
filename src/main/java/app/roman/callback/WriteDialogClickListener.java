/*
 * Retries a write operation when the positive button of an error dialog is pressed. It calls back
 * into the object that made the first attempt, with the same context, name and extra. Type 0
 * renames a part and type 1 removes one through ListAdapterWritePart; any other value goes to
 * Fragment_Menu.renameUserWithModel.
 */
package app.roman.callback;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.adapter.ListAdapterWritePart;
import app.obbefen.roman.fragment.Fragment_Menu;

/**
 * Dialog click listener for retry actions
 * Repeats the failed request in error dialogs
 * Uses fields: source, context, name, extra, type to determine retry action
 */
public final class WriteDialogClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final String name;
    public final String extra;
    public final Object source;
    public final int type;

    public WriteDialogClickListener(Object source, Context context, String name, String extra, int type) {
        this.type = type;
        this.source = source;
        this.context = context;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        switch (type) {
            case 0:
                // source must match type: an adapter for 0 and 1 and a Fragment_Menu otherwise, or
                // the cast throws ClassCastException. The which argument is not read.
                ListAdapterWritePart adapter = (ListAdapterWritePart) source;
                adapter.renamePart(context, name, extra);
                break;
            case 1:
                ListAdapterWritePart adapter2 = (ListAdapterWritePart) source;
                adapter2.removePart(context, name, extra);
                break;
            default:
                Fragment_Menu fragment = (Fragment_Menu) source;
                fragment.renameUserWithModel(context, name, extra);
                break;
        }
    }
}
