package androidx.constraintlayout.core.state;

import android.app.Activity;
import android.widget.Toast;

import app.obbefen.roman.fragment.Fragment_Writeha;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of list requests; the mode picks the screen it reports to.
 */
public final class ListErrorListener implements Response.ErrorListener {
    private final int mode;
    private final Object owner;

    public ListErrorListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 7:
                // "All my novels" sheet: the list could not load, so the sheet closes.
                Fragment_Writeha fragment = (Fragment_Writeha) owner;
                if (!((Activity) fragment.requireContext()).isFinishing()) {
                    Toast.makeText(fragment.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                    fragment.dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
