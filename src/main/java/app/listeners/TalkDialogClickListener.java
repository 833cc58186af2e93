/*
 * Dispatches a dialog button press to one of two fragments, carrying a stored text value. Action 0
 * treats the stored Fragment as a Fragment_talk and sends the text as a chat message via
 * writemessage. Any other action treats it as a Fragment_Menu and passes the text to renameUser.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.obbefen.roman.desc.Fragment_talk;
import app.obbefen.roman.fragment.Fragment_Menu;

public final class TalkDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Context context;
    public final Fragment fragment;
    public final String text;

    public TalkDialogClickListener(Fragment fragment, Context context, String text, int action) {
        this.action = action;
        this.fragment = fragment;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                Fragment_talk fragment_talk = (Fragment_talk) fragment;
                fragment_talk.writemessage(context, text);
                return;
            default:
                // The cast throws ClassCastException if the fragment given to the constructor does
                // not match the chosen action.
                Fragment_Menu fragment_Menu = (Fragment_Menu) fragment;
                fragment_Menu.renameUser(context, text);
                return;
        }
    }
}
