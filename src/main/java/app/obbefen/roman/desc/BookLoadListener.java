/*
 * Serves the book page in three roles: its pull-to-refresh handler, its Volley reply and error
 * listener, and its smiley rating listener. In mode 1 a book JSON reply fills Fragment_book's
 * fields, builds its views, starts the follow-up loads and reveals the page. Other modes read five
 * rating totals, then cache and show their weighted sum and count per book. Errors in mode 2 swap
 * the page for the error card, and other modes show a toast.
 */
package app.obbefen.roman.desc;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.core.state.b_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hsalf.smilerating.SmileRating;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class for refresh, request replies, errors and smiley picks. mode chooses the branch in
 * onResponse and onErrorResponse.
 */
public final class BookLoadListener implements SwipeRefreshLayout.OnRefreshListener, Response.Listener,
        Response.ErrorListener, SmileRating.OnSmileySelectionListener {
    public final Fragment_book fragment;
    public final int mode;

    public BookLoadListener(Fragment_book fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Refresh ignores mode and reloads the whole book through the fragment.
        fragment.loadBook();
    }

    @Override
    public final void onResponse(Object obj) {
        switch (mode) {
            case 1: {
                JSONObject object = (JSONObject) obj;
                try {
                    // Skips the update once the view is gone, the fragment detached or the
                    // activity finishing, so no detached view is touched.
                    if (fragment.rootView != null && fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                        // A missing key throws JSONException part way through. Fields already
                        // assigned stay set, the page stays hidden and the error card shows.
                        fragment.bookDbId = object.getInt("id");
                        fragment.sequence = object.getInt("subject");
                        fragment.bookTitle = object.getString("title");
                        fragment.bookAuthor = object.getString("author");
                        fragment.bookDescription = object.getString("description");
                        fragment.bookGenre = object.getString("genre");
                        fragment.bookLink = object.getString("link");
                        fragment.viewCount = object.getInt("view");
                        fragment.downloadCount = object.getInt("dl");
                        fragment.initViews();
                        // The flag is set before the request is queued, so later mode 1 replies
                        // skip this extra request unless something clears the flag.
                        if (!fragment.loading) {
                            fragment.loading = true;
                            App.requestQueue(fragment.requireContext()).add(new BookAddAltRequest(fragment, new b_2(16), new b_2(17)));
                        }
                        fragment.setupRatingView();
                        fragment.fetchRate();
                        fragment.showStatistics();
                        fragment.loadFeedback();
                        // Draws the rating last cached for this book link by the totals branch, or
                        // 0 and 0 when none is stored.
                        fragment.showRating(Prefs.getInt2("save_rate_all_" + fragment.bookLink, 0), Prefs.getInt2("save_rate_plus_" + fragment.bookLink, 0));
                        fragment.createProgressDialog();
                        fragment.swipeContainer.setRefreshing(false);
                        // The page is revealed and the error card hidden only after every step
                        // above has run without a parse error.
                        fragment.pageLayout.setVisibility(View.VISIBLE);
                        fragment.errorCard.setVisibility(View.GONE);
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error is routed through a mode 2 listener, so it shows the same
                    // error card as a failed request. The null error is never read there.
                    new BookLoadListener(fragment, 2).onErrorResponse(null);
                    return;
                }
            }
            default: {
                JSONObject object = (JSONObject) obj;
                try {
                    int total1 = object.getInt("total1");
                    int total2 = object.getInt("total2");
                    int total3 = object.getInt("total3");
                    int total4 = object.getInt("total4");
                    int total5 = object.getInt("total5");
                    // Weighted star sum and vote count: totals 2, 0, 1, 0, 3 give a sum of 2 + 3 +
                    // 15 = 20 and a count of 6. Both are cached under keys ending in the book link
                    // before they are shown.
                    int ratingSum = (((((total1) + (total2 * 2)) + (total3 * 3)) + (total4 * 4)) + (total5 * 5));
                    int ratingCount = (((total1) + (total2) + (total3) + (total4) + (total5))) ;
                    Prefs.putInt("save_rate_all_" + fragment.bookLink, ratingSum);
                    Prefs.putInt("save_rate_plus_" + fragment.bookLink, ratingCount);
                    fragment.showRating(ratingSum, ratingCount);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 2: {
                // Skips UI work once the fragment is detached or while the activity finishes. The
                // cast requires the host context to be an Activity.
                if (fragment.isAdded() && !((Activity) fragment.requireContext()).isFinishing()) {
                    fragment.errorCard.setVisibility(View.VISIBLE);
                    fragment.pageLayout.setVisibility(View.GONE);
                    SwipeRefreshLayout swipeRefreshLayout = fragment.swipeContainer;
                    // Stops the refresh spinner only when the layout has been set.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                // Any mode other than 2 only shows a short toast, skipped while the host activity
                // finishes. The cast again requires an Activity host.
                if (!((Activity) fragment.requireContext()).isFinishing()) {
                    Toast.makeText(fragment.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onSmileySelected(int smiley, boolean reselected) {
        // Smiley index 0..4 maps to a rating of 1..5
        switch (smiley) {
            case 0:
                fragment.showFeedbackSheet(1);
                break;
            case 1:
                fragment.showFeedbackSheet(2);
                break;
            case 2:
                fragment.showFeedbackSheet(3);
                break;
            case 3:
                fragment.showFeedbackSheet(4);
                break;
            case 4:
                fragment.showFeedbackSheet(5);
                break;
            default:
                break;
        }
    }
}
