/*
 * Handles the Volley reply that carries one novel's data. Success closes the progress dialog and
 * opens DescActivity with the JSON fields as extras; failure shows a toast and closes the dialog.
 * The adapter's context serves both paths, and one instance can be registered as both listener and
 * error listener.
 */
package app.roman.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.adapter.ListAdapterWritenew;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler that opens DescActivity for the returned novel
 */
public final class WriteNewResponseHandler implements Response.Listener, Response.ErrorListener {

    public final ProgressDialog dialog;
    public final ListAdapterWritenew adapter;

    public WriteNewResponseHandler(ListAdapterWritenew adapter, ProgressDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        Context context = adapter.context;
        // A null dialog is allowed, and the reply is still handled without it.
        if (dialog != null) {
            dialog.cancel();
        }

        // If any key is missing or has the wrong type, JSONException stops the work before
        // startActivity and only the trace is logged, though the dialog is already closed.
        try {
            Intent intent = new Intent(context, DescActivity.class);
            intent.putExtra("id", jsonObject.getInt("id"));
            intent.putExtra("subject", jsonObject.getInt("subject"));
            intent.putExtra("title", jsonObject.getString("title"));
            intent.putExtra("author", jsonObject.getString("author"));
            intent.putExtra("description", jsonObject.getString("description"));
            intent.putExtra("genre", jsonObject.getString("genre"));
            intent.putExtra("link", jsonObject.getString("link"));
            intent.putExtra("view", jsonObject.getInt("view"));
            intent.putExtra("dl", jsonObject.getInt("dl"));
            // modelzzz 0 and this set of keys match what OpenDescClickListener sends, so
            // DescActivity gets the same extras from either path.
            intent.putExtra("modelzzz", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Context context = adapter.context;
        if (!((Activity) context).isFinishing()) {
            Toast.makeText(context, "ظاهرا مشکلی پیش امده لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }
}
