package app.obbefen.roman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.browser.trusted.g_2;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import fragmentcallbacks.SearchResponseHandler;

import java.util.ArrayList;

/**
 * One search result list. The "FRG" argument chooses the endpoint, and "search" is appended to it
 * as the authorz value.
 */
public class Fragment_Search extends Fragment {
    public static final int INITIAL_INDEX;
    public View rootView;
    public int searchType;
    public RecyclerView recyclerView;
    public ArrayList results;
    public String authorQuery;
    public ProgressBar progressBar;
    public StringRequest searchRequest;

    @Override
    public final void onStop() {
        super.onStop();
        // Stops a pending search from delivering into a stopped fragment.
        if (searchRequest != null)
            searchRequest.cancel();
    }

    static {
        INITIAL_INDEX = 0;
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // getArguments() must not be null here. A missing "FRG" falls back to 1.
        this.searchType = getArguments().getInt("FRG", 1);
        this.authorQuery = getArguments().getString("search");
        this.recyclerView = this.rootView.findViewById(R.id.recyclerview);
        this.progressBar = this.rootView.findViewById(R.id.progress_bar);
        this.recyclerView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);

        String c = authorQuery;
        int id = searchType;


        this.recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.results = new ArrayList();
        this.recyclerView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);

        // Types 3 and 2 both query get_user.php, and type 1 queries the public write list. Any
        // other value falls through to getbook.php.
        if (id == 3) {
            // Handler codes come in pairs per type: the even code receives the response and the
            // odd one the error, covering 0 to 7.
            this.searchRequest = new Fragment_Search$1(g_2.a("https://service.example/api/roman/chat/get_user.php?authorz=", c), new SearchResponseHandler(this , 0), new SearchResponseHandler(this , 1));
        } else if (id == 2) {
            this.searchRequest = new Fragment_Search$2(g_2.a("https://service.example/api/roman/chat/get_user.php?authorz=", c), new SearchResponseHandler(this , 2), new SearchResponseHandler(this , 3));
        } else if (id == 1) {
            this.searchRequest = new Fragment_Search$3(g_2.a("https://service.example/api/roman/write_get_book_public_new.php?id=13&authorz=", c), new SearchResponseHandler(this , 4), new SearchResponseHandler(this , 5));
        } else {
            this.searchRequest = new Fragment_Search$4(g_2.a("https://service.example/api/roman/getbook.php?id=13&authorz=", c), new SearchResponseHandler(this , 6), new SearchResponseHandler(this , 7));
        }
        // A new queue is made on every view creation. The request is kept in searchRequest so
        // onStop can cancel it.
        Volley.newRequestQueue(requireActivity()).add(this.searchRequest);
        return this.rootView;
    }
}
