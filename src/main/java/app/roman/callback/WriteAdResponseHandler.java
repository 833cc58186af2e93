/*
 * Handles the Volley reply to a request for one novel. On success it closes the waiting sheet and
 * copies the JSON fields into a DescActivity intent, then opens it unless the status field is 5 or
 * 4. On failure it shows a toast and closes the sheet. The adapter supplies the context for both
 * paths.
 */
package app.roman.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.adapter.ListAdapterWriteAd;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler that opens DescActivity for the returned novel
 * unless the novel was deleted or blocked
 */
public final class WriteAdResponseHandler implements Response.Listener, Response.ErrorListener {

    public final BottomSheetDialog dialog;
    public final ListAdapterWriteAd adapter;

    public WriteAdResponseHandler(ListAdapterWriteAd adapter, BottomSheetDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers a JSONObject; any other type throws
        // ClassCastException before the sheet is closed.
        JSONObject jsonObject = (JSONObject) response;
        Context context = adapter.context;
        if (dialog != null) {
            dialog.cancel();
        }

        // Each get call throws JSONException if its key is missing or has the wrong type. That
        // skips the rest and only logs the trace, so the sheet is closed but nothing opens.
        try {
            Intent intent = new Intent(context, DescActivity.class);
            intent.putExtra("id", jsonObject.getInt("id"));
            intent.putExtra("title", jsonObject.getString("name"));
            intent.putExtra("model", jsonObject.getString("model"));
            intent.putExtra("bio", jsonObject.getString("bio"));
            intent.putExtra("email", jsonObject.getString("email"));
            intent.putExtra("status", jsonObject.getInt("status"));
            intent.putExtra("time", jsonObject.getString("times"));
            // link is the id written as text; for example, id 42 gives the string "42".
            intent.putExtra("link", String.valueOf(jsonObject.getInt("id")));
            intent.putExtra("view", jsonObject.getInt("view"));
            intent.putExtra("dl", jsonObject.getInt("dl"));
            intent.putExtra("modelzzz", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Check the novel's status before opening
            int status = jsonObject.getInt("status");
            // Status 5 and status 4 each show a short toast and leave the intent unused; any other
            // status, such as 1, starts the activity.
            if (status == 5) {
                Toast.makeText(context, "رمان توسط نویسنده حذف شده است", Toast.LENGTH_SHORT).show();
            } else if (status == 4) {
                Toast.makeText(context, "رمان به علت تخلف مسدود شده است", Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Context context = adapter.context;
        // The cast requires the adapter's context to be an Activity; the toast and cancel are
        // skipped once it is finishing.
        if (!((Activity) context).isFinishing()) {
            Toast.makeText(context, "ظاهرا مشکلی پیش امده لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }
}
