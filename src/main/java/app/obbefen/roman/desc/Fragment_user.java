/*
 * Shows a user's page for the id passed in the link argument: first the profile, then that user's
 * books. LoadUser hides every section, shows the refresh spinner and requests the profile, with
 * UserFragmentCallback modes 1 and 2 taking the reply and the error. loadBooks, given an author,
 * requests the book list with modes 3 and 4. Pull-to-refresh uses mode DEFAULT_VALUE, the error
 * card uses a ScreenClickListener, and onDestroy cancels the last books request.
 */
package app.obbefen.roman.desc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;

import app.listeners.UserFragmentCallback;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class Fragment_user extends Fragment {
    /**
     * Mode passed to UserFragmentCallback for pull-to-refresh.
     */
    public static final int DEFAULT_VALUE = 0;
    public StringRequest stringRequest;
    public TextView txtName, txtEmail, txtid;
    public View rootView;
    public String name, email, id;
    public LinearLayout view_page;
    public CardView view_error;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipe_container;
    public ProgressBar progress_bar;

    public Fragment_user() {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_user, container, false);
        txtName = rootView.findViewById(R.id.txtName);
        txtid = rootView.findViewById(R.id.txtid);
        txtEmail = rootView.findViewById(R.id.txtEmail);
        view_page = rootView.findViewById(R.id.view_page);
        view_error = rootView.findViewById(R.id.view_error);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        swipe_container = rootView.findViewById(R.id.swipe_container);
        swipe_container.setEnabled(true);
        // Read before LoadUser runs, because LoadUser puts it in the URL. The fragment must be
        // created with arguments.
        id = getArguments().getString("link");
        LoadUser();
        view_error.setOnClickListener(new androidx.navigation.ScreenClickListener(5, this));
        swipe_container.setOnRefreshListener(new UserFragmentCallback(this,DEFAULT_VALUE));
        return rootView;
    }

    public final void LoadUser() {
        // Every section, the books progress bar and the new-error view start hidden. Only the
        // refresh spinner stays visible until a callback decides what to show.
        swipe_container.setRefreshing(true);
        view_page.setVisibility(View.GONE);
        view_error.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        rootView.findViewById(R.id.view_error_new).setVisibility(View.GONE);
        String url;
        RequestQueue queue = App.requestQueue(requireContext());
        try {
            url = "https://bookhub.example/api/roman/book/user_page.php?id=" + id;
            // This request is not stored in a field, so onDestroy does not cancel it.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new UserFragmentCallback(this, 1), new UserFragmentCallback(this, 2));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            return;
        }
    }


    public final void loadBooks(String author) {
        // The layout manager and animator are set again on each call.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        ArrayList bookArrayList = new ArrayList();
        recyclerView.setVisibility(View.GONE);
        // The list stays hidden and the progress bar shows until callback 3 or 4 runs.
        progress_bar.setVisibility(View.VISIBLE);
        // The author name is appended to the query string as given.
        String url = "https://bookhub.example/api/roman/write_get_book_public_new.php?id=14&authorz=" + author;
        // Kept in the field so onDestroy can cancel it.
        stringRequest = new UserBooksRequest(url, new UserFragmentCallback(this, 3), new UserFragmentCallback(this, 4));
        App.requestQueue(requireContext()).add(stringRequest);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (stringRequest != null) {
            // A cancelled Volley request delivers nothing, so a reply arriving after destroy never
            // reaches the callbacks.
            stringRequest.cancel();
        }
    }
}
