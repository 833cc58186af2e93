package galrodex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.bookmark.ListAdapterBookmark;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley callbacks for opening a bookmark. Mode 0 reads a book record and any other mode a record
 * with different keys. Both open DescActivity, with "modelzzz" set to 0 or 1 to match.
 */
public final class BookmarkOpenListener implements Response.Listener, Response.ErrorListener {
    public final int mode;
    public final ProgressDialog dialog;
    public final ListAdapterBookmark adapter;

    public BookmarkOpenListener(ListAdapterBookmark adapter, ProgressDialog dialog, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    /**
     * Both branches behave the same: nothing happens once the activity is finishing; otherwise a
     * short toast is shown and the progress dialog, if one was given, is cancelled.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 1:
                Context context = adapter.context;
                // The cast assumes the adapter's context is an Activity.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                Toast.makeText(context, "ظاهرا مشکلی پیش امده لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.cancel();
                    return;
                }
                return;
            default:
                Context context2 = adapter.context;
                if (((Activity) context2).isFinishing()) {
                    return;
                }
                Toast.makeText(context2, "ظاهرا مشکلی پیش امده لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.cancel();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onResponse(Object obj) {
        switch (mode) {
            case 0:
                // The response must be a JSONObject, or the cast throws ClassCastException.
                JSONObject jSONObject = (JSONObject) obj;
                Context context2 = adapter.context;
                // The dialog is cancelled before parsing, so it closes even when a missing key
                // ends the method with JSONException.
                if (dialog != null) {
                    dialog.cancel();
                }
                try {
                    Intent intent = new Intent(context2, DescActivity.class);
                    intent.putExtra("id", jSONObject.getInt("id"));
                    intent.putExtra("subject", jSONObject.getInt("subject"));
                    intent.putExtra("title", jSONObject.getString("title"));
                    intent.putExtra("author", jSONObject.getString("author"));
                    intent.putExtra("description", jSONObject.getString("description"));
                    intent.putExtra("genre", jSONObject.getString("genre"));
                    intent.putExtra("link", jSONObject.getString("link"));
                    intent.putExtra("view", jSONObject.getInt("view"));
                    intent.putExtra("dl", jSONObject.getInt("dl"));
                    intent.putExtra("modelzzz", 0);
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when
                    // the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context2.startActivity(intent);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                JSONObject jSONObject2 = (JSONObject) obj;
                Context context = adapter.context;
                if (dialog != null) {
                    dialog.cancel();
                }
                try {
                    Intent intent = new Intent(context, DescActivity.class);
                    intent.putExtra("id", jSONObject2.getInt("id"));
                    // Keys differ from mode 0: name fills "title", times fills "time", links fills
                    // "link" and dls fills "dl".
                    intent.putExtra("title", jSONObject2.getString("name"));
                    intent.putExtra("model", jSONObject2.getString("model"));
                    intent.putExtra("bio", jSONObject2.getString("bio"));
                    intent.putExtra("email", jSONObject2.getString("email"));
                    intent.putExtra("time", jSONObject2.getString("times"));
                    intent.putExtra("status", jSONObject2.getInt("status"));
                    intent.putExtra("link", jSONObject2.getString("links"));
                    intent.putExtra("view", jSONObject2.getInt("view"));
                    intent.putExtra("dl", jSONObject2.getInt("dls"));
                    intent.putExtra("modelzzz", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Status 5 and status 4 each show a toast instead of opening the screen; any
                    // other status opens it. All keys are read before this check, so a missing key
                    // aborts first.
                    int i2 = jSONObject2.getInt("status");
                    if (i2 == 5) {
                        Toast.makeText(context, "رمان توسط نویسنده حذف شده است", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (i2 == 4) {
                        Toast.makeText(context, "رمان به علت تخلف مسدود شده است", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        context.startActivity(intent);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
