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
        int code = Fragment_book.defaultCode;
        fragment.loadBook();
    }

    @Override
    public final void onResponse(Object obj) {
        int i = this.mode;
        Fragment_book fragment_book = this.fragment;
        switch (i) {
            case 1: {
                JSONObject object = (JSONObject) obj;
                int code = Fragment_book.defaultCode;
                try {
                    // Skips the update once the view is gone, the fragment detached or the
                    // activity finishing, so no detached view is touched.
                    if (fragment_book.rootView != null && fragment_book.isAdded() && !fragment_book.requireActivity().isFinishing()) {
                        // A missing key throws JSONException part way through. Fields already
                        // assigned stay set, the page stays hidden and the error card shows.
                        fragment_book.bookDbId = object.getInt("id");
                        fragment_book.sequence = object.getInt("subject");
                        fragment_book.bookTitle = object.getString("title");
                        fragment_book.bookAuthor = object.getString("author");
                        fragment_book.bookDescription = object.getString("description");
                        fragment_book.bookGenre = object.getString("genre");
                        fragment_book.bookLink = object.getString("link");
                        fragment_book.viewCount = object.getInt("view");
                        fragment_book.downloadCount = object.getInt("dl");
                        fragment_book.initViews();
                        // The flag is set before sending, so later reloads skip the view request
                        // while it stays true.
                        if (!fragment_book.loading) {
                            fragment_book.loading = true;
                            App.requestQueue(fragment_book.requireContext()).add(new BookAddAltRequest(fragment_book, new b_2(16), new b_2(17)));
                        }
                        fragment_book.setupRatingView();
                        fragment_book.fetchRate();
                        fragment_book.showStatistics();
                        fragment_book.loadFeedback();
                        // Shows the rating cached for this book first. The reply to fetchRate,
                        // sent just above, arrives later and replaces it.
                        fragment_book.showRating(Prefs.getInt2("save_rate_all_" + fragment_book.bookLink, 0), Prefs.getInt2("save_rate_plus_" + fragment_book.bookLink, 0));
                        fragment_book.createProgressDialog();
                        fragment_book.swipeContainer.setRefreshing(false);
                        fragment_book.pageLayout.setVisibility(View.VISIBLE);
                        fragment_book.errorCard.setVisibility(View.GONE);
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    new BookLoadListener(fragment_book, 2).onErrorResponse(null);
                    return;
                }
            }
            default: {
                JSONObject object = (JSONObject) obj;
                int code = Fragment_book.defaultCode;
                try {
                    // Star histogram. For example, totals 1, 0, 2, 0, 3 give a sum of 1 + 6 + 15 =
                    // 22 over 6 votes.
                    int total1 = object.getInt("total1");
                    int total2 = object.getInt("total2");
                    int total3 = object.getInt("total3");
                    int total4 = object.getInt("total4");
                    int total5 = object.getInt("total5");
                    int ratingSum = (((((total1) + (total2 * 2)) + (total3 * 3)) + (total4 * 4)) + (total5 * 5));
                    int ratingCount = (((total1) + (total2) + (total3) + (total4) + (total5))) ;
                    // Cached per bookLink so the next load can show it before the network replies.
                    Prefs.putInt("save_rate_all_" + fragment_book.bookLink, ratingSum);
                    Prefs.putInt("save_rate_plus_" + fragment_book.bookLink, ratingCount);
                    fragment_book.showRating(ratingSum, ratingCount);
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
        int i = this.mode;
        Fragment_book fragment_book = this.fragment;
        switch (i) {
            case 2: {
                int code = Fragment_book.defaultCode;
                // Skips UI work once the fragment is detached or while the activity finishes. The
                // cast requires the host context to be an Activity.
                if (fragment_book.isAdded() && !((Activity) fragment_book.requireContext()).isFinishing()) {
                    fragment_book.errorCard.setVisibility(View.VISIBLE);
                    fragment_book.pageLayout.setVisibility(View.GONE);
                    SwipeRefreshLayout swipeRefreshLayout = fragment_book.swipeContainer;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                int code = Fragment_book.defaultCode;
                if (!((Activity) fragment_book.requireContext()).isFinishing()) {
                    Toast.makeText(fragment_book.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onSmileySelected(int smiley, boolean reselected) {
        int code = Fragment_book.defaultCode;
        Fragment_book fragment_book = this.fragment;
        // Smiley index 0..4 maps to a rating of 1..5
        switch (smiley) {
            case 0:
                fragment_book.showFeedbackSheet(1);
                break;
            case 1:
                fragment_book.showFeedbackSheet(2);
                break;
            case 2:
                fragment_book.showFeedbackSheet(3);
                break;
            case 3:
                fragment_book.showFeedbackSheet(4);
                break;
            case 4:
                fragment_book.showFeedbackSheet(5);
                break;
            default:
                break;
        }
    }
}
