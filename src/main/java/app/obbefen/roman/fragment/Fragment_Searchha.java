/*
 * Hosts a search box above a three-tab ViewPager2 whose pages all receive the same query. Typing
 * only records the text in queryText. Submitting rebuilds the pager adapter with that text and
 * reopens the tab the user was on. onCreateView builds the pager once at startup, with an empty
 * query and the first tab.
 */
package app.obbefen.roman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.ScreenClickListener;
import androidx.viewpager2.widget.ViewPager2;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.Adapter_Search;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fragmentcallbacks.TabTitleConfigurator;

public class Fragment_Searchha extends Fragment {
    public SearchView searchView;
    public int currentPage = 0;
    public String queryText = "";
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public View rootView;

    /**
     * Each call makes a new Adapter_Search and attaches a new TabLayoutMediator, so the tabs and
     * pages are rebuilt from scratch for the given query.
     */
    public final void showPages(String query, int initialIndex) {
        String[] titles = new String[]{"\u0635\u0641\u062d\u0647\u200c\u0627\u0635\u0644\u06cc",
                "\u0628\u062e\u0634 \u0646\u0648\u06cc\u0633\u0646\u062f\u06af\u06cc",
                "\u067e\u0631\u0648\u0641\u0627\u06cc\u0644"};
        Adapter_Search viewPagerAdapter = new Adapter_Search(requireActivity(), query);
        viewPager.setAdapter(viewPagerAdapter);

        new TabLayoutMediator(tabLayout, viewPager, new TabTitleConfigurator(titles,0)).attach();
        // The jump comes after setAdapter so the index refers to the new pages; false skips the
        // scroll animation.
        viewPager.setCurrentItem(initialIndex, false);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_searchha, container, false);

        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        searchView = rootView.findViewById(R.id.search_viewha);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (viewPager != null) {
                    // The current tab is read before showPages swaps the adapter, so the rebuilt
                    // pager opens on the same tab rather than the first.
                    currentPage = viewPager.getCurrentItem();
                }
                // queryText is used instead of s; onQueryTextChange keeps it equal to the box's
                // latest text.
                showPages(queryText, currentPage);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                queryText = s;
                return true;
            }
        });
        searchView.setOnSearchClickListener(new ScreenClickListener(7, this));
        // The first build uses the initial empty query and page 0, so the tabs exist before any
        // search is made.
        showPages(queryText, currentPage);
        return rootView;
    }

}
