/*
 * Routes callbacks from a book-detail fragment's swipe refresh, smiley rating bar and Volley
 * requests back into that fragment. Each instance holds the fragment and an integer callbackId
 * fixed at construction. The same class is reused with different ids, so one listener type can
 * fill several slots. Response handlers write straight into the fragment's public fields and
 * views, then call its helper methods. Rating totals are also kept in Prefs under keys built from
 * the book's link, so a later details load can show them before fresh totals arrive.
 */
package app.obbefen.roman.desc;

import android.app.Activity;
import android.widget.Toast;
import android.view.View;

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
 * One object serves several roles. callbackId picks the branch: in onResponse id 1 loads the book
 * details and any other id stores rating totals, and in onErrorResponse id 2 switches to the error
 * view while any other id shows a toast.
 */
public final class BookWriteCallback implements SwipeRefreshLayout.OnRefreshListener, Response.Listener, Response.ErrorListener, SmileRating.OnSmileySelectionListener
{
    /**
     * Fixed at construction, so the id passed to the constructor must match the role this listener
     * is registered for.
     */
    public final int callbackId;
    /**
     * The fragment whose fields, views and helpers every handler here reads, writes or calls.
     */
    public final Fragment_book_write_public fragment;

    // Smiley index 0..4 is passed on as a rating of 1..5
    @Override
    public final void onSmileySelected(final int rating, final boolean reselected) {
        // Any index outside 0..4 reaches the default branch and nothing happens. reselected is
        // never consulted, so picking the same smiley again calls showFeedbackDialog again.
        switch (rating) {
            default: {
                break;
            }
            case 4: {
                fragment.showFeedbackDialog(5);
                break;
            }
            case 3: {
                fragment.showFeedbackDialog(4);
                break;
            }
            case 2: {
                fragment.showFeedbackDialog(3);
                break;
            }
            case 1: {
                fragment.showFeedbackDialog(2);
                break;
            }
            case 0: {
                fragment.showFeedbackDialog(1);
                break;
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (this.callbackId) {
            default: {
                // The context is cast to Activity and checked with isFinishing, so no toast
                // appears while the host is closing; requireContext throws if the fragment is no
                // longer attached.
                if (!((Activity)this.fragment.requireContext()).isFinishing()) {
                    Toast.makeText(this.fragment.requireContext(), "\u0644\u0637\u0641\u0627 \u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                if (!((Activity)this.fragment.requireContext()).isFinishing()) {
                    // The error view replaces the page content, and the refresh spinner is stopped
                    // only when the container exists.
                    this.fragment.viewError.setVisibility(View.VISIBLE);
                    this.fragment.viewPage.setVisibility(View.GONE);
                    final SwipeRefreshLayout swipeContainer = this.fragment.swipeContainer;
                    if (swipeContainer != null) {
                        swipeContainer.setRefreshing(false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onResponse(final Object response) {
        switch (this.callbackId) {
            default: {
                final JSONObject jsonObject = (JSONObject)response;
                try {
                    // A missing or non-integer total throws JSONException, so nothing is stored or
                    // shown and the trace is only printed.
                    final int total1 = jsonObject.getInt("total1");
                    final int total2 = jsonObject.getInt("total2");
                    final int total3 = jsonObject.getInt("total3");
                    final int total4 = jsonObject.getInt("total4");
                    final int total5 = jsonObject.getInt("total5");
                    // ratingSum weights each count by its star value and ratingCount counts all
                    // ratings; for total1..total5 of 1,0,2,3,4 the sum is 1+0+6+12+20 = 39 and the
                    // count is 10.
                    final int ratingSum = total5 * 5 + (total4 * 4 + (total3 * 3 + (total2 * 2 + total1)));
                    final int partialCount = total1 + total2;
                    final int ratingCount = partialCount + total3 + total4 + total5;
                    // The keys carry fragment.link so each book keeps its own totals; these are
                    // the values the details branch reads back on the next load.
                    Prefs.putInt("save_rate_all_" + this.fragment.link, ratingSum);
                    Prefs.putInt("save_rate_plus_" + this.fragment.link, ratingCount);
                    this.fragment.showRating(ratingSum, ratingCount);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 1: {
                final JSONObject jsonObject = (JSONObject)response;
                try {
                    // Nothing is touched unless the fragment's view exists and its activity is
                    // still running, which covers responses arriving after the screen is gone.
                    if (this.fragment.rootView != null) {
                        if (!this.fragment.requireActivity().isFinishing()) {
                            // Fields are assigned one by one, so a missing key part-way through
                            // leaves the earlier fields updated while bindViews and every later
                            // step is skipped.
                            this.fragment.bookId = jsonObject.getInt("id");
                            this.fragment.bookTitle = jsonObject.getString("name");
                            this.fragment.authorEmail = jsonObject.getString("email");
                            this.fragment.bookDescription = jsonObject.getString("bio");
                            this.fragment.genre = jsonObject.getString("model");
                            // link must be assigned before the Prefs read below, because the saved
                            // rating keys are built from it.
                            this.fragment.link = jsonObject.getString("link");
                            this.fragment.viewCount = jsonObject.getInt("view");
                            this.fragment.downloadCount = jsonObject.getInt("dl");
                            this.fragment.publishDate = jsonObject.getString("time");
                            this.fragment.bindViews();
                            // loaded lets the AddBookRequest go out only once per fragment
                            // instance, even when refreshes deliver the details again.
                            if (!this.fragment.loaded) {
                                this.fragment.loaded = true;
                                App.requestQueue(this.fragment.requireContext()).add(new AddBookRequest(this.fragment, new b_2(22), new b_2(23)));
                            }
                            this.fragment.setupRating();
                            this.fragment.loadRate();
                            this.fragment.showStatistics();
                            this.fragment.loadFeedback();
                            // Shows the totals last saved for this link, defaulting to 0 and 0 for
                            // a book with none saved, until the rating-totals branch stores fresh
                            // ones.
                            this.fragment.showRating(Prefs.getInt2("save_rate_all_" + this.fragment.link, 0), Prefs.getInt2("save_rate_plus_" + this.fragment.link, 0));
                            // The spinner stops and the page replaces the error view only after
                            // every step above has succeeded.
                            this.fragment.swipeContainer.setRefreshing(false);
                            this.fragment.viewPage.setVisibility(View.VISIBLE);
                            this.fragment.viewError.setVisibility(View.GONE);
                        }
                    }
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public final void onRefresh() {
        // A pull-to-refresh starts a full reload through loadPage.
        this.fragment.loadPage();
    }

    public BookWriteCallback(final Fragment_book_write_public fragment, final int callbackId) {
        this.callbackId = callbackId;
        this.fragment = fragment;
    }
}
