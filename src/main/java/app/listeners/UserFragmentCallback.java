/*
 * Acts as the swipe-refresh, response and error listener for a user profile screen, writing
 * straight into the public fields and views of a Fragment_user. The int kind fixed at construction
 * picks the branch: kind 1 takes a JSONObject profile reply, and any other kind takes a JSON-array
 * string of the user's written items. The profile branch fills the name, status, social buttons
 * and avatar, then calls loadBooks with the email it just stored. A swipe only calls the
 * fragment's LoadUser. On error, kind 2 swaps the whole page for an error view, and every other
 * kind hides the list and shows a toast.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.ListAdapterWritenew;
import app.obbefen.roman.adapter.ListModelWrite;
import app.obbefen.roman.desc.Fragment_user;
import app.obbefen.roman.lib.RandomString;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listeners.SocialLinkClickListener;

public final class UserFragmentCallback implements SwipeRefreshLayout.OnRefreshListener, Response.Listener, Response.ErrorListener {

    private final Fragment_user fragment;
    /**
     * 1 makes onResponse cast the reply to JSONObject; any other value casts it to String. Passing
     * the wrong reply type for the kind throws ClassCastException.
     */
    private final int kind;

    public UserFragmentCallback(Fragment_user fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        fragment.LoadUser();
    }

    @Override
    public void onResponse(Object response) {
        // For kind 1, a missing key makes getString or getInt throw JSONException, which lands in
        // the catch below. No more views are changed after that, so the refresh indicator is not
        // turned off.
        switch (kind) {
            case 1:
                JSONObject jsonObject1 = (JSONObject) response;
                try {
                    // An email longer than 5 characters counts as a real user. For example an
                    // empty email (length 0) takes the else branch and shows view_error_new
                    // instead.
                    if (jsonObject1.getString("email").length() > 5) {
                        // All four social handles are read before any view changes, so a missing
                        // key aborts before the screen is half updated.
                        String insta = jsonObject1.getString("instagram");
                        String telegram = jsonObject1.getString("telegram");
                        String twitter = jsonObject1.getString("twitter");
                        String facebook = jsonObject1.getString("facebook");

                        fragment.email = jsonObject1.getString("email");

                        fragment.txtName.setText(jsonObject1.getString("name"));

                        // ban 0 shows the active text and colour, and 1 shows the blocked ones.
                        // Any other value leaves txtEmail as it was.
                        if (jsonObject1.getInt("ban") == 0) {

                            fragment.txtEmail.setText("◉ Status: Active");
                            fragment.txtEmail.setTextColor(fragment.getResources().getColor(R.color.secondaryVariantColor));

                        } else if (jsonObject1.getInt("ban") == 1) {

                            fragment.txtEmail.setText("◉ Status: Blocked");
                            fragment.txtEmail.setTextColor(fragment.getResources().getColor(R.color.primaryVariantColor));
                        }

                        // Each non-empty handle gets a SocialLinkClickListener with its own index:
                        // instagram 0, telegram 1, twitter 2, facebook 3. Each empty one is dimmed
                        // to alpha 0.2 instead.
                        if (!insta.isEmpty()) {

                            fragment.rootView.findViewById(R.id.action_change_social1).setOnClickListener(new SocialLinkClickListener(fragment.requireContext(), insta, 0));
                        } else {
                            fragment.rootView.findViewById(R.id.action_change_social1).setAlpha((float) 0.2);

                        }
                        if (!telegram.isEmpty()) {

                            fragment.rootView.findViewById(R.id.action_change_social2).setOnClickListener(new SocialLinkClickListener(fragment.requireContext(), telegram, 1));
                        } else {
                            fragment.rootView.findViewById(R.id.action_change_social2).setAlpha((float) 0.2);

                        }
                        if (!twitter.isEmpty()) {

                            fragment.rootView.findViewById(R.id.action_change_social3).setOnClickListener(new SocialLinkClickListener(fragment.requireContext(), twitter, 2));
                        } else {
                            fragment.rootView.findViewById(R.id.action_change_social3).setAlpha((float) 0.2);

                        }
                        if (!facebook.isEmpty()) {

                            fragment.rootView.findViewById(R.id.action_change_social4).setOnClickListener(new SocialLinkClickListener(fragment.requireContext(), facebook, 3));
                        } else {
                            fragment.rootView.findViewById(R.id.action_change_social4).setAlpha((float) 0.2);

                        }
                        try {

                            // The random query string, together with the disabled disk and memory
                            // caches, makes Glide fetch the avatar anew on each load, so a changed
                            // picture shows up. A NullPointerException here is swallowed, so the
                            // rest of the profile still loads.
                            Glide.with(fragment).load("https://dl.app-host.example/novel/user/" + fragment.email + ".jpg?" + new RandomString().nextString()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(((ImageView) fragment.rootView.findViewById(R.id.imgProfilePic)));

                        } catch (NullPointerException ignored) {
                        }
                        // loadBooks is called only after email has been set from the reply.
                        fragment.loadBooks(fragment.email);

                        // The displayed name is the fallback. If the email contains '@', its local
                        // part is used instead, for example "user@host" gives "@user", which txtid
                        // then shows as "id: @user".
                        fragment.name = fragment.txtName.getText().toString();

                        try {

                            int position = fragment.email.indexOf("@");
                            if (position != -1) {
                                fragment.name = fragment.email.substring(0, position);
                                fragment.name = "@" + fragment.name;
                            }
                        } catch (NullPointerException ignored) {
                        }

                        fragment.txtid.setText("id: " + fragment.name);

                        // Success path: stop the refresh spinner, show the page and hide the
                        // general error view.
                        fragment.swipe_container.setRefreshing(false);

                        fragment.view_page.setVisibility(View.VISIBLE);
                        fragment.view_error.setVisibility(View.GONE);

                    } else {
                        // Only view_error_new stays visible here. Both the page and the general
                        // error view are hidden.
                        fragment.rootView.findViewById(R.id.view_error_new).setVisibility(View.VISIBLE);

                        fragment.swipe_container.setRefreshing(false);

                        fragment.view_page.setVisibility(View.GONE);
                        fragment.view_error.setVisibility(View.GONE);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                String string = (String) response;
                ArrayList<ListModelWrite> items = new ArrayList<>();

                try {

                    JSONArray jsonArray = new JSONArray(string);

                    // Every element must have all nine keys. The first missing key throws and
                    // abandons the whole list, so no adapter is set and the list and progress bar
                    // are left as they were.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int id = jsonObject.getInt("id");
                        String name = jsonObject.getString("name");
                        String model = jsonObject.getString("model");
                        String bio = jsonObject.getString("bio");
                        String email = jsonObject.getString("email");
                        int status = jsonObject.getInt("status");
                        String time = jsonObject.getString("time");
                        int view = jsonObject.getInt("view");
                        int dl = jsonObject.getInt("dl");
                        // The constructor takes the four ints first (id, status, view, dl) and
                        // then the five strings, an order that differs from the read order above.
                        items.add(new ListModelWrite(id, status, view, dl, name, model, bio, email, time));
                    }

                    // Each reply gets a new adapter over a new list, replacing any earlier one
                    // rather than appending to it.
                    ListAdapterWritenew adapter = new ListAdapterWritenew(fragment.requireContext(), items);

                    fragment.recyclerView.setAdapter(adapter);
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    fragment.progress_bar.setVisibility(View.GONE);

                    adapter.getItemCount();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kind 2 hides the whole page and shows view_error. Other kinds hide only the list and
        // progress bar and show a toast.
        switch (kind) {
            case 2:
                // requireContext throws if the fragment is detached, and the cast assumes its
                // context is an Activity. Views of a finishing activity are left untouched.
                if (!((Activity) fragment.requireContext()).isFinishing()) {
                    fragment.view_error.setVisibility(View.VISIBLE);
                    fragment.view_page.setVisibility(View.GONE);
                    if (fragment.swipe_container != null)
                        fragment.swipe_container.setRefreshing(false);
                }
                break;
            default:
                if (!((Activity) fragment.requireContext()).isFinishing()) {
                    fragment.recyclerView.setVisibility(View.GONE);
                    fragment.progress_bar.setVisibility(View.GONE);
                    Toast.makeText(fragment.requireContext(), "\u0644\u0637\u0641\u0627 \u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
                }
        }
    }
}
