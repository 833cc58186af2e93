/*
 * Builds the home screen. It holds a ViewPager2 of genre pages with matching tabs, two buttons
 * wired to RetryDialogListener, a view set up by Vip, and a horizontal strip of recent books. The
 * strip starts hidden, and loadRecent fills it from a single network request. It becomes visible
 * only when the server returns a non-empty list other than "-1". The pending request is cancelled
 * in onDestroy.
 */
package app.obbefen.roman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.Adapter_Main;
import app.obbefen.roman.adapter.ListAdapterH;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.JSONParser;
import app.obbefen.roman.lib.Vip;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fragmentcallbacks.RetryDialogListener;
import fragmentcallbacks.TabTitleConfigurator;

import java.util.ArrayList;
import java.util.List;

public class Fragment_home extends Fragment {
    public View rootView;
    public StringRequest request;
    public RecyclerView recyclerView;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public ListAdapterH adapter;
    public ArrayList items;
    public static final int DEFAULT_VALUE = 0;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        recyclerView = rootView.findViewById(R.id.recylcerView);

        // Fourteen tab titles taken from string resources and given to TabTitleConfigurator for
        // the tabs.
        String[] genres = {
                getString(R.string.genre_a),
                getString(R.string.genre_b),
                getString(R.string.genre_c),
                getString(R.string.genre_d),
                getString(R.string.genre_1),
                getString(R.string.genre_2),
                getString(R.string.genre_3),
                getString(R.string.genre_4),
                getString(R.string.genre_5),
                getString(R.string.genre_6),
                getString(R.string.genre_7),
                getString(R.string.genre_8),
                getString(R.string.genre_9),
                getString(R.string.genre_10),
        };

        Adapter_Main pagerAdapter = new Adapter_Main(requireActivity());
        viewPager.setAdapter(pagerAdapter);
        // attach() links the tabs to the pager, so picking a tab changes the page and swiping
        // changes the tab. It must come after setAdapter, because the mediator needs the pager's
        // adapter when it attaches.
        new TabLayoutMediator(tabLayout, viewPager, new TabTitleConfigurator(genres, 2)).attach();
        // Opens on the first page without a scroll animation.
        viewPager.setCurrentItem(DEFAULT_VALUE, false);

        // The bookmark and downloads buttons share one listener class and are told apart by the
        // integer 0 or 1.
        rootView.findViewById(R.id.bookmark).setOnClickListener(new RetryDialogListener(this, 0));

        rootView.findViewById(R.id.downloads).setOnClickListener(new RetryDialogListener(this, 1));

        new Vip().setupVipView(requireContext(), rootView);
        loadRecent();
        return rootView;
    }

    private void loadRecent() {
        recyclerView.setVisibility(View.GONE);
        items = new ArrayList<>();
        // A single horizontal row, so the strip scrolls sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        adapter = new ListAdapterH(requireActivity(), items);
        // The adapter is attached before the request is sent, so the later notifyDataSetChanged
        // redraws the list on screen.
        recyclerView.setAdapter(adapter);

        recyclerView.setVisibility(View.GONE);
        // Fixed query for the first page (page=0) of up to 30 entries.
        String url = "https://books.example/api/roman/getbook.php?id=1002&limit=30&page=0";
        // Success is handled inline. The error listener does nothing, so on any failure the strip
        // simply stays hidden, with no retry.
        request = new StringRequest(Request.Method.GET, url, response -> {
            JSONParser parser = new JSONParser();
            List data = parser.ArrayData(response);
            // The strip stays hidden when parsing yields null or an empty list, or when the body
            // is exactly "-1". For example, a body of "-1" leaves it GONE even if the parser
            // returned items.
            if (data == null || data.isEmpty() || response.equals("-1")) {
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                // Items are changed in place rather than by assigning a new list, and then the
                // adapter is told the whole data set changed.
                items.clear();
                items.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }, error -> {}) {

            @Override
            public final VolleyError parseNetworkError(VolleyError error) {
                return error;
            }

            @Override
            public final void deliverResponse(String response) {
                super.deliverResponse(response);
            }
        };

        App.requestQueue(requireContext()).add(request);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling stops the inline listener from touching the views after the fragment is
        // destroyed.
        if (request != null) request.cancel();
    }
}
