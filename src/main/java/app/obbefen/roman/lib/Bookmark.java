/*
 * Sends five signed-in user actions to the server as Volley form POSTs: adding a bookmark,
 * reporting a book, reporting a user, blocking and following. Each method first reads the
 * "google_accountz" flag from Prefs; when it is false, no request is made and GoogleActivity is
 * started instead. Otherwise the method shows a loading bottom sheet, queues the request on App's
 * shared queue and returns. The outcome arrives through the response and error listeners, which
 * receive that sheet. The error listeners also receive this instance and the call's arguments.
 */
package app.obbefen.roman.lib;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.ScreenHelpers;

import androidx.cardview.widget.CardView;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.GoogleActivity;

import app.bookmark.dialog.FollowResponseListener;
import app.bookmark.dialog.RetryActionErrorListener;
import app.bookmark.dialog.RetryBookmarkErrorListener;
import app.bookmark.dialog.RetryErrorListener;
import app.bookmark.dialog.ReportResponseListener;

import listeners.BottomSheetClickListener;
import listeners.ToastResponseListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Map;

public class Bookmark {


    /**
     * Posts title, bookid and model, together with the stored account fields, to the bookmark
     * endpoint. ToastResponseListener gets the loading sheet and variant 2.
     */
    public final void addBookmark(Context context, String title, String bookid, String model) {
        // The flag is read on every call, so a sign-out stored elsewhere takes effect at the next
        // action.
        boolean login = Prefs.getBoolean2("google_accountz", false);
        if (login) {
            // The app's queue and the loading sheet go to the sheet's
            // button listener, and each action passes it a different number (21 to 25).
            RequestQueue requestQueue = App.requestQueue(context);
            BottomSheetDialog myDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
            myDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(requestQueue,context, myDialog,23));
            // The sheet is shown before the request is queued, so it is on screen for the whole
            // round trip.
            myDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST
                    , "https://api.example/api/roman/bookmark/new_bookmark.php"
                    , new ToastResponseListener(context, myDialog,2)
                    , new RetryErrorListener(this, context, myDialog, title, bookid, model)
            ) {
                @Override
                public Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, so the account
                    // values are read at that point rather than when addBookmark ran. The
                    // putAccount arguments name the same preference keys and form fields that
                    // blockUser writes out by hand, except the name field.
                    Map<String, String> params = ScreenHelpers.params("pass", "<BOOKMARK_API_PASSWORD>");
                    ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                    params.put("title", title);
                    params.put("bookid", bookid);
                    params.put("model", model);
                    return params;
                }
            };
            // Queuing returns at once; Volley delivers the response or error to the listeners on
            // the main thread.
            requestQueue.add(stringRequest);
        } else {
            // When signed out, none of the action's arguments are passed to GoogleActivity, so the
            // action itself is not sent.
            Intent mainIntent = new Intent(context, GoogleActivity.class);
            context.startActivity(mainIntent);
        }
    }


    /**
     * Files a report on a book, sending the free text in rating Base64-encoded as the "text"
     * field. The caller's own sheet, Dialog, goes to both listeners alongside the loading sheet.
     * Variant 1 marks this as the book report, where reportUser passes 0.
     */
    public final void reportBookmark(Context context, String title, String bookid, String model, String rating,BottomSheetDialog Dialog) {
        boolean login = Prefs.getBoolean2("google_accountz", false);
        if (login) {
            RequestQueue requestQueue = App.requestQueue(context);
            BottomSheetDialog myDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
            myDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(requestQueue,context, myDialog,25));
            myDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST
                    , "https://api.example/api/roman/bookmark/new_report.php"
                    , new ReportResponseListener(context,myDialog,Dialog,1)
                    , new RetryBookmarkErrorListener(this, context, myDialog, title, bookid, model, rating,Dialog,1)
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = ScreenHelpers.params("pass", "<BOOKMARK_API_PASSWORD>");
                    ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                    params.put("title", title);
                    Simple_code simpleCode = new Simple_code();
                    // Only the request body carries the encoded text; the error listener is handed
                    // the raw rating.
                    params.put("text", Simple_code.encodeBase64(rating));
                    params.put("bookid", bookid);
                    params.put("model", model);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        } else {
            Intent mainIntent = new Intent(context, GoogleActivity.class);
            context.startActivity(mainIntent);
        }
    }

    /**
     * Same request shape as reportBookmark, sent to the user-report endpoint, with variant 0 for
     * both listeners and sheet-button number 24.
     */
    public final void reportUser(Context context, String title, String bookid, String model, String rating, BottomSheetDialog Dialog) {
        boolean login = Prefs.getBoolean2("google_accountz", false);
        if (login) {
            RequestQueue requestQueue = App.requestQueue(context);
            BottomSheetDialog myDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
            myDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(requestQueue,context, myDialog,24));
            myDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST
                    , "https://api.example/api/roman/bookmark/new_report_user.php"
                    , new ReportResponseListener(context,myDialog,Dialog,0)
                    , new RetryBookmarkErrorListener(this, context, myDialog, title, bookid, model, rating,Dialog,0)
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = ScreenHelpers.params("pass", "<BOOKMARK_API_PASSWORD>");
                    ScreenHelpers.putAccount("google_id", params, "userid", "google_email", "email", "google_token", "token");
                    params.put("title", title);
                    Simple_code simpleCode = new Simple_code();
                    params.put("text", Simple_code.encodeBase64(rating));
                    params.put("bookid", bookid);
                    params.put("model", model);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        } else {
            Intent mainIntent = new Intent(context, GoogleActivity.class);
            context.startActivity(mainIntent);
        }
    }

    /**
     * Blocks the account that emailid names. The follow and unfollow cards go to both listeners
     * along with variant 1, which marks a block; followUser passes the same listener types with 0.
     */
    public final void blockUser(Context context, String title, String emailid, CardView follow, CardView unfollow) {
        boolean login = Prefs.getBoolean2("google_accountz", false);
        if (login) {
            RequestQueue requestQueue = App.requestQueue(context);
            BottomSheetDialog myDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
            myDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(requestQueue,context, myDialog,22));
            myDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST
                    , "https://api.example/api/roman/bookmark/new_block.php"
                    , new FollowResponseListener(context,myDialog,follow,unfollow,1)
                    , new RetryActionErrorListener(this, context, myDialog, title, emailid, follow, unfollow,1)
            ) {
                @Override
                public Map<String, String> getParams() {
                    // This endpoint takes its own pass value and, unlike the other three requests,
                    // also a "name" field taken from "google_username".
                    Map<String, String> params = ScreenHelpers.params("pass", "<USER_ACTION_API_PASSWORD>");
                    // getString2 returns "" for a missing key, so an absent account field is sent
                    // as an empty string.
                    params.put("userid", String.valueOf(Prefs.getString2("google_id")));
                    params.put("name", String.valueOf(Prefs.getString2("google_username")));
                    params.put("email", String.valueOf(Prefs.getString2("google_email")));
                    params.put("token", String.valueOf(Prefs.getString2("google_token")));
                    params.put("title", title);
                    params.put("emailid", emailid);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        } else {
            Intent mainIntent = new Intent(context, GoogleActivity.class);
            context.startActivity(mainIntent);
        }
    }

    /**
     * Follows the account that emailid names. Apart from the endpoint, variant 0 and sheet-button
     * number 21, it matches blockUser.
     */
    public final void followUser(Context context, String title, String emailid, CardView follow, CardView unfollow) {
        boolean login = Prefs.getBoolean2("google_accountz", false);
        if (login) {
            RequestQueue requestQueue = App.requestQueue(context);
            BottomSheetDialog myDialog = ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);
            myDialog.findViewById(R.id.btn_negative).setOnClickListener(new BottomSheetClickListener(requestQueue,context, myDialog,21));
            myDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST
                    , "https://api.example/api/roman/bookmark/new_follow.php"
                    ,  new FollowResponseListener(context,myDialog,follow,unfollow,0)
                    , new RetryActionErrorListener(this, context, myDialog, title, emailid, follow, unfollow,0)
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = ScreenHelpers.params("pass", "<USER_ACTION_API_PASSWORD>");
                    params.put("userid", String.valueOf(Prefs.getString2("google_id")));
                    params.put("name", String.valueOf(Prefs.getString2("google_username")));
                    params.put("email", String.valueOf(Prefs.getString2("google_email")));
                    params.put("token", String.valueOf(Prefs.getString2("google_token")));
                    params.put("title", title);
                    params.put("emailid", emailid);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        } else {
            Intent mainIntent = new Intent(context, GoogleActivity.class);
            context.startActivity(mainIntent);
        }
    }
}
