/*
 * Cancels the given Volley StringRequest when the dialog it is attached to is cancelled, so no
 * response is delivered after that.
 */
package fragmentcallbacks;

import android.content.DialogInterface;

import com.android.volley.toolbox.StringRequest;

public final class RequestCancelListener implements DialogInterface.OnCancelListener {
    private final StringRequest request;

    public RequestCancelListener(StringRequest request) {
        this.request = request;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        request.cancel();
    }
}
