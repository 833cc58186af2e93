/*
 * Click handler for the chat screen's two buttons, chosen by action. Action 0 retries the full
 * chat load when the device reports a network connection and shows a toast otherwise. Any other
 * action sends the typed message through writemessage if the stored account flag is set, and opens
 * GoogleActivity if it is not.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.desc.Fragment_talk;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

public final class TalkSendListener implements View.OnClickListener {
    public final int action;
    public final Fragment_talk fragment;

    public TalkSendListener(Fragment_talk fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                new Simple_code();
                if (Simple_code.isNetworkConnected(fragment.requireContext())) {
                    fragment.LoadTalk();
                    return;
                } else {
                    Toast.makeText(fragment.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                // When the flag was never stored it defaults to false, so nothing is sent and the
                // user is routed to GoogleActivity.
                if (Prefs.getBoolean2("google_accountz", false)) {
                    String text = fragment.message.getText().toString();
                    // matches("") is true only for an exactly empty string, so text made of spaces
                    // still goes on to writemessage.
                    if (text.matches("")) {
                        Toast.makeText(fragment.requireContext(), "متن چت خالی است", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        fragment.writemessage(fragment.requireContext(), text);
                        return;
                    }
                }
                fragment.requireContext().startActivity(new Intent(fragment.requireActivity(), GoogleActivity.class));
                return;
        }
    }
}
