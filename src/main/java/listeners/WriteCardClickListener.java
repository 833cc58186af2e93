/*
 * Routes a click to one of twelve actions. These open a user profile, a writing screen, a book
 * description screen or a text editor, show bottom sheets whose buttons get their own handlers, or
 * fetch a book page behind a progress dialog. The bottom-sheet branches (2 and 9) build further
 * instances of this class with kinds 3 and 10 and pass the clicked view as target, so the profile
 * opens from that view's context. The network branches give the app's request queue to both the
 * request and the dialog's cancel button, and they pass the dialog to the response handlers.
 */
package listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.TextEditorActivity;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.activity.WriteActivity;
import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.adapter.ActionClickListener;
import app.obbefen.roman.adapter.ListAdapteFeedback;
import app.obbefen.roman.adapter.ListAdapterWrite;
import app.obbefen.roman.adapter.ListAdapterWriteAd;
import app.obbefen.roman.adapter.ListAdapterWritenew;
import app.obbefen.roman.adapter.ListModelFeedback;
import app.obbefen.roman.adapter.ListModelWrite;
import app.obbefen.roman.adapter.ListModelWritePart;
import app.obbefen.roman.bookmark.ListAdapterBookmark;
import app.obbefen.roman.bookmark.ListModelBookmark;
import app.obbefen.roman.chat.ListAdapterMyChat;
import app.obbefen.roman.chat.ListModelChat;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Bookmark;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Vip;

import galrodex.BookmarkOpenListener;
import galrodex.BookmarkRequestClickListener;

import app.roman.callback.FeedbackClickListener;
import app.roman.callback.WriteAdResponseHandler;
import app.roman.callback.WriteNewResponseHandler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * One click handler shared by many screens. kind picks the branch, and target and payload must
 * have the types that branch casts them to, or onClick throws ClassCastException. Any other kind
 * does nothing.
 */
public final class WriteCardClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, so one instance always performs the same action.
     */
    private final int kind;
    private final Object target;
    private final Object payload;

    public WriteCardClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                DescActivity activity = (DescActivity) target;
                String email = (String) payload;

                new Bookmark();

                boolean loggedIn;

                // The profile opens only when the stored sign-in flag is true, and the flag counts
                // as false when unset; otherwise just the sign-in screen is started and the email
                // is not used.
                if (Prefs.getBoolean2("google_accountz", false)) {
                    loggedIn = true;
                } else {
                    Intent google = new Intent(activity, GoogleActivity.class);
                    activity.startActivity(google);
                    loggedIn = false;
                }
                if (loggedIn) {
                    Intent userIntent = new Intent(activity, UserActivity.class);
                    userIntent.putExtra("email", email);
                    activity.startActivity(userIntent);
                }
                return;
            }

            case 1: {
                WriteActivityPublic activity = (WriteActivityPublic) target;
                String email = (String) payload;

                // Unlike kind 0, no sign-in check is made before opening the profile.
                Intent userIntent = new Intent(activity, UserActivity.class);
                userIntent.putExtra("email", email);
                activity.startActivity(userIntent);
                return;
            }

            case 2: {
                ListAdapteFeedback adapter = (ListAdapteFeedback) target;
                ListModelFeedback item = (ListModelFeedback) payload;

                // The sheet is built on the adapter's context, not on the clicked view's.
                Context context = adapter.context;
                BottomSheetDialog dialog = new BottomSheetDialog(context);
                dialog.setContentView(R.layout.bottom_feedback_reaction);

                ImageView picha = (ImageView) dialog.findViewById(R.id.picha);
                TextView imailha = (TextView) dialog.findViewById(R.id.imailha);
                // Glide loads the avatar from a path built from the item's email, and the sheet
                // shows it above the profile link.
                Glide.with(context)
                        .load("https://dl.bookstore.example/roman/user/" + item.email + ".jpg")
                        .into(picha);
                imailha.setText("مشاهده پروفایل کاربر");

                // The profile row gets kind 3 with the clicked view; the three reaction cards
                // share FeedbackClickListener and are told apart by codes 0, 1 and 2, each
                // receiving the adapter, item and sheet.
                dialog.findViewById(R.id.profile).setOnClickListener(new WriteCardClickListener(3, view, item));
                dialog.findViewById(R.id.card_good).setOnClickListener(new FeedbackClickListener(adapter, item, dialog, 0));
                dialog.findViewById(R.id.card_bad).setOnClickListener(new FeedbackClickListener(adapter, item, dialog, 1));
                dialog.findViewById(R.id.card_spam).setOnClickListener(new FeedbackClickListener(adapter, item, dialog, 2));

                dialog.show();
                return;
            }

            case 3: {
                // The target is the row view passed in by kind 2, so the profile activity starts
                // from that view's context.
                View itemView = (View) target;
                ListModelFeedback item = (ListModelFeedback) payload;

                Context context = itemView.getContext();
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("email", item.email);
                context.startActivity(intent);
                return;
            }

            case 4: {
                ListAdapterWrite adapter = (ListAdapterWrite) target;
                ListModelWrite item = (ListModelWrite) payload;

                int mode = adapter.mode;
                BottomSheetDialog dialog = adapter.dialog;

                // useCache decides whether the adapter's bottom sheet is closed after the screen
                // opens; when it is false the adapter's dialog must be non-null.
                boolean useCache = adapter.useCache;

                // Mode 0 opens the writing screen with six extras. Any other mode opens the
                // description screen and adds the time, view and download counts, the id repeated
                // as a string under link, and modelzzz set to 1.
                if (mode == 0) {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, WriteActivity.class);
                    intent.putExtra("id", item.id);
                    intent.putExtra("title", item.title);
                    intent.putExtra("model", item.model);
                    intent.putExtra("bio", item.bio);
                    intent.putExtra("email", item.email);
                    intent.putExtra("status", item.status);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the view's context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (!useCache) {
                        dialog.cancel();
                    }
                } else {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, DescActivity.class);
                    intent.putExtra("id", item.id);
                    intent.putExtra("title", item.title);
                    intent.putExtra("model", item.model);
                    intent.putExtra("bio", item.bio);
                    intent.putExtra("email", item.email);
                    intent.putExtra("status", item.status);
                    intent.putExtra("time", item.time);
                    intent.putExtra("link", String.valueOf(item.id));
                    intent.putExtra("view", item.views);
                    intent.putExtra("dl", item.downloads);
                    intent.putExtra("modelzzz", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (!useCache) {
                        dialog.cancel();
                    }
                }
                return;
            }

            case 5: {
                ListAdapterWriteAd adapter = (ListAdapterWriteAd) target;
                ListModelWrite item = (ListModelWrite) payload;

                // The item's status value, not its id, is sent as the bookid query parameter.
                int status = item.status;

                BottomSheetDialog dialog;
                Context context = adapter.context;
                // The app's queue and the dialog are handed to the cancel button's listener.
                RequestQueue queue = App.requestQueue(context);
                // A helper builds the loading sheet with the custom bottom-sheet theme; its
                // negative button receives the queue and the sheet through ActionClickListener
                // code 1.
                dialog = android.support.v4.media.ScreenHelpers.bottomSheet(context, R.style.CustomBottomSheetDialogTheme, R.layout.loading_view, false);

                dialog.findViewById(R.id.btn_negative).setOnClickListener(new ActionClickListener(adapter, queue, dialog, 1));

                dialog.show();

                try {
                    String url = "https://bookstore.example/api/roman/write_get_book_public_ad_content.php?bookid=" + status;
                    // Two WriteAdResponseHandler instances serve as the success and error
                    // listeners, each holding the adapter and the loading sheet.
                    JsonObjectRequest request = new JsonObjectRequest(url, new WriteAdResponseHandler(adapter, dialog), new WriteAdResponseHandler(adapter, dialog));
                    queue.add(request);
                } catch (Exception ignored) {
                }
                return;
            }

            case 6: {
                View itemView = (View) target;
                ListModelWritePart part = (ListModelWritePart) payload;

                Context context = itemView.getContext();
                Intent intent = new Intent(context, TextEditorActivity.class);
                // The editor receives the part's own id and title plus the id of the book it
                // belongs to.
                intent.putExtra("id", part.id);
                intent.putExtra("title", part.title);
                intent.putExtra("bookid", part.bookId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }

            case 7: {
                ListAdapterWritenew adapter = (ListAdapterWritenew) target;
                ListModelWrite item = (ListModelWrite) payload;

                int status = item.status;
                int id = item.id;

                // Only status 3 fetches the book page first, behind a spinner whose negative
                // button passes the queue to DialogActionListener code 4. Every other status opens
                // the description screen straight from the row's data, with the same extras as
                // kind 4.
                if (status == 3) {
                    ProgressDialog dialog;
                    Context context = adapter.context;
                    RequestQueue queue = App.requestQueue(context);
                    dialog = new ProgressDialog(context);
                    dialog.setMessage("لطفا کمی صبر کنید");
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "انصراف", new DialogActionListener(4, adapter, queue));
                    dialog.setIndeterminate(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCancelable(false);
                    dialog.show();

                    try {
                        String url = "https://bookstore.example/api/roman/book/book_page.php?id=" + id;
                        // Both handler instances get the adapter and the progress dialog.
                        JsonObjectRequest request = new JsonObjectRequest(url, new WriteNewResponseHandler(adapter, dialog), new WriteNewResponseHandler(adapter, dialog));
                        queue.add(request);
                    } catch (Exception ignored) {
                    }
                } else {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, DescActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", item.title);
                    intent.putExtra("model", item.model);
                    intent.putExtra("bio", item.bio);
                    intent.putExtra("email", item.email);
                    intent.putExtra("status", item.status);
                    intent.putExtra("time", item.time);
                    intent.putExtra("link", String.valueOf(id));
                    intent.putExtra("view", item.views);
                    intent.putExtra("dl", item.downloads);
                    intent.putExtra("modelzzz", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;
            }

            case 8: {
                ListAdapterBookmark adapter = (ListAdapterBookmark) target;
                ListModelBookmark item = (ListModelBookmark) payload;

                int type = item.type;

                Context context = adapter.context;
                String imageKey = item.imageKey;

                // Type 0 requests the plain book page and any other type requests the public
                // writing page. The two paths differ only in the endpoint and in the codes: cancel
                // 0 with open codes 0 and 1, or cancel 1 with open codes 2 and 3.
                if (type == 0) {
                    RequestQueue queue = App.requestQueue(context);
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("لطفا کمی صبر کنید");
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "انصراف", new BookmarkRequestClickListener(adapter, queue, 0));
                    dialog.setIndeterminate(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // setCancelable(false) keeps back presses and outside taps from dismissing the
                    // spinner, so the negative button is the way out while the request runs.
                    dialog.setCancelable(false);
                    dialog.show();

                    try {
                        // imageKey is used as the book id in the query string.
                        String url = "https://bookstore.example/api/roman/book/book_page.php?id=" + imageKey;
                        JsonObjectRequest request = new JsonObjectRequest(url, new BookmarkOpenListener(adapter, dialog, 0), new BookmarkOpenListener(adapter, dialog, 1));
                        queue.add(request);
                    } catch (Exception ignored) {
                    }
                } else {
                    RequestQueue queue = App.requestQueue(context);
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("لطفا کمی صبر کنید");
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "انصراف", new BookmarkRequestClickListener(adapter, queue, 1));
                    dialog.setIndeterminate(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCancelable(false);
                    dialog.show();

                    try {
                        String url = "https://bookstore.example/api/roman/book/book_page_write_public.php?id=" + imageKey;
                        JsonObjectRequest request = new JsonObjectRequest(url, new BookmarkOpenListener(adapter, dialog, 2), new BookmarkOpenListener(adapter, dialog, 3));
                        queue.add(request);
                    } catch (Exception ignored) {
                    }
                }
                return;
            }

            case 9: {
                ListAdapterMyChat adapter = (ListAdapterMyChat) target;
                ListModelChat item = (ListModelChat) payload;

                // The sheet offers a profile action whose handler, kind 10, takes the clicked view
                // and the chat item.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(adapter.context);
                bottomSheetDialog.setContentView(R.layout.bottom_chat_item);

                bottomSheetDialog.findViewById(R.id.action_profile).setOnClickListener(new WriteCardClickListener(10, view, item));
                bottomSheetDialog.show();
                return;
            }

            case 10: {
                View itemView = (View) target;
                ListModelChat item = (ListModelChat) payload;

                // The chat message's email picks the profile to show.
                Context context = itemView.getContext();
                Intent userIntent = new Intent(context, UserActivity.class);
                userIntent.putExtra("email", item.email);
                context.startActivity(userIntent);
                return;
            }

            case 11: {
                // The Context payload goes to showVipDialog; the clicked view is not used.
                Vip vip = (Vip) target;
                Context context = (Context) payload;
                vip.showVipDialog(context);
                return;
            }
        }
    }
}
