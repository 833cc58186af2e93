package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.desc.Fragment_talk;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

/**
 * Handles the chat screen buttons. Action 0 retries loading the chat, and any other value sends a
 * message.
 */
public final class TalkSendListener implements View.OnClickListener {
    public final int action;
    public final Fragment_talk fragment;

    public TalkSendListener(Fragment_talk fragment_talk, int i) {
        this.action = i;
        this.fragment = fragment_talk;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment_talk fragment_talk = this.fragment;
        switch (this.action) {
            case 0:
                int i = Fragment_talk.DEFAULT_INDEX;
                fragment_talk.getClass();
                new Simple_code();
                // The retry happens only when a network is available; otherwise the user only gets
                // a toast.
                if (Simple_code.isNetworkConnected(fragment_talk.requireContext())) {
                    fragment_talk.LoadTalk();
                    return;
                } else {
                    Toast.makeText(fragment_talk.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", 0).show();
                    return;
                }
            default:
                int i2 = Fragment_talk.DEFAULT_INDEX;
                fragment_talk.getClass();
                // Sending needs a signed-in Google account. Without one, the user is sent to
                // GoogleActivity and the typed text stays in the field.
                if (Prefs.getBoolean2("google_accountz", false)) {
                    String obj = fragment_talk.message.getText().toString();
                    // Only a completely empty string is rejected, so text made only of spaces is
                    // still sent.
                    if (obj.matches("")) {
                        Toast.makeText(fragment_talk.requireContext(), "متن چت خالی است", 0).show();
                        return;
                    } else {
                        fragment_talk.writemessage(fragment_talk.requireContext(), obj);
                        return;
                    }
                }
                fragment_talk.requireContext().startActivity(new Intent(fragment_talk.requireActivity(), GoogleActivity.class));
                return;
        }
    }
}
