package androidx.navigation.ui;

import android.app.Activity;
import android.widget.Toast;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.MainActivity;
import app.obbefen.roman.activity.TextEditorActivity;
import app.obbefen.roman.activity.TextViewActivity;
import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.fragment.Fragment_Writeha;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success listener of several requests; the mode picks the handling, a is the screen and b the
 * loading sheet it closes (or the context).
 */
public final class c_2 implements Response.Listener<String> {
    private final int mode;
    private final Object a;
    private final Object b;

    public c_2(int mode, Object a, Object b) {
        this.mode = mode;
        this.a = a;
        this.b = b;
    }

    @Override
    public void onResponse(String response) {
        switch (mode) {
            case 1: {
                // Comment sent from the book page: the list is loaded again to show it.
                DescActivity activity = (DescActivity) a;
                if (!activity.isFinishing()) {
                    ((BottomSheetDialog) b).dismiss();
                    activity.loadFeedback();
                }
                break;
            }
            case 2:
                // Payment check: the reply holds the subscription state and its days left, the
                // only place these prefs are set from the server (sign-out clears vip_account).
                // The check is then not repeated on resume.
                try {
                    JSONObject reply = new JSONObject(response);
                    Prefs.putBoolean("vip_account", reply.getBoolean("vip_account"));
                    Prefs.putInt("vip_account_day", reply.getInt("vip_account_day"));
                    ((MainActivity) a).googleAccountChecked = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3: {
                // The owner's part text arrives for editing.
                TextEditorActivity activity = (TextEditorActivity) a;
                if (!activity.isFinishing()) {
                    ((BottomSheetDialog) b).dismiss();
                    activity.editText.setText(response);
                }
                break;
            }
            case 4: {
                // A public part's text arrives for reading.
                TextViewActivity activity = (TextViewActivity) a;
                if (!activity.isFinishing()) {
                    ((BottomSheetDialog) b).dismiss();
                    activity.textView.setText(response);
                }
                break;
            }
            case 5: {
                // Comment sent from a writer's public page.
                WriteActivityPublic activity = (WriteActivityPublic) a;
                if (!activity.isFinishing()) {
                    ((BottomSheetDialog) b).dismiss();
                    activity.loadFeedback();
                }
                break;
            }
            case 8: {
                // A new novel was created: the sheet closes and the server's message shows.
                Fragment_Writeha fragment = (Fragment_Writeha) a;
                if (!((Activity) fragment.requireContext()).isFinishing()) {
                    ((BottomSheetDialog) b).dismiss();
                    Toast.makeText(fragment.requireContext(), response, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }
}
