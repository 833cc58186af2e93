/*
 * Handles the Volley reply to a request that opens one bookmarked entry in DescActivity. mode
 * picks how the JSON reply is read. Mode 0 uses the book key set and marks the extras with
 * modelzzz 0. Any other mode uses the alternate key set with modelzzz 1 and opens nothing when
 * status is 4 or 5. Either reply path first cancels the optional progress dialog. Errors show a
 * toast in every mode.
 */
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

public final class BookmarkOpenListener implements Response.Listener, Response.ErrorListener {
    /**
     * 0 selects the book key layout in onResponse, and any other value selects the alternate
     * layout. onErrorResponse behaves the same for every value.
     */
    public final int mode;
    /**
     * This may be null, so each use is null-checked.
     */
    public final ProgressDialog dialog;
    public final ListAdapterBookmark adapter;

    public BookmarkOpenListener(ListAdapterBookmark adapter, ProgressDialog dialog, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Both branches are identical, so mode has no effect on error handling.
        switch (mode) {
            case 1:
                Context context = adapter.context;
                // When the activity is finishing this returns before dialog.cancel(), so the
                // dialog is not cancelled here.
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
                // The reply must be a JSONObject, otherwise this cast throws ClassCastException.
                JSONObject book = (JSONObject) obj;
                Context context2 = adapter.context;
                // The dialog is cancelled before any key is read, so it closes even when parsing
                // fails below.
                if (dialog != null) {
                    dialog.cancel();
                }
                try {
                    Intent intent = new Intent(context2, DescActivity.class);
                    intent.putExtra("id", book.getInt("id"));
                    intent.putExtra("subject", book.getInt("subject"));
                    intent.putExtra("title", book.getString("title"));
                    intent.putExtra("author", book.getString("author"));
                    intent.putExtra("description", book.getString("description"));
                    intent.putExtra("genre", book.getString("genre"));
                    intent.putExtra("link", book.getString("link"));
                    intent.putExtra("view", book.getInt("view"));
                    intent.putExtra("dl", book.getInt("dl"));
                    intent.putExtra("modelzzz", 0);
                    // This flag lets startActivity work when the adapter's context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context2.startActivity(intent);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                JSONObject publicBook = (JSONObject) obj;
                Context context = adapter.context;
                if (dialog != null) {
                    dialog.cancel();
                }
                try {
                    Intent intent = new Intent(context, DescActivity.class);
                    intent.putExtra("id", publicBook.getInt("id"));
                    // This layout renames keys into the same extras, for example name into title,
                    // times into time, links into link and dls into dl.
                    intent.putExtra("title", publicBook.getString("name"));
                    intent.putExtra("model", publicBook.getString("model"));
                    intent.putExtra("bio", publicBook.getString("bio"));
                    intent.putExtra("email", publicBook.getString("email"));
                    intent.putExtra("time", publicBook.getString("times"));
                    intent.putExtra("status", publicBook.getInt("status"));
                    intent.putExtra("link", publicBook.getString("links"));
                    intent.putExtra("view", publicBook.getInt("view"));
                    intent.putExtra("dl", publicBook.getInt("dls"));
                    intent.putExtra("modelzzz", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The status is checked only after the intent is fully built, so a missing key
                    // still aborts first.
                    int status = publicBook.getInt("status");
                    // For example, status 5 or 4 shows its toast and returns without starting
                    // DescActivity, while status 0 starts it.
                    if (status == 5) {
                        Toast.makeText(context, "رمان توسط نویسنده حذف شده است", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (status == 4) {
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
