/*
 * Supplies three ViewPager2 pages, each a new Fragment_Search that receives its page index under
 * "FRG" and the search query under "search".
 */
package app.obbefen.roman.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.obbefen.roman.fragment.Fragment_Search;

public class Adapter_Search extends FragmentStateAdapter {

    /**
     * Fixed at construction, so a new query needs a new adapter instance.
     */
    public final String searchText;

    public Adapter_Search(@NonNull FragmentActivity activity, String _searchText) {
        super(activity);
        searchText = _searchText;
    }

    @NonNull
    @Override
    public final Fragment createFragment(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        fragment = new Fragment_Search();
        bundle.putInt("FRG", position);
        // Every page gets the same query; only the index differs between them.
        bundle.putString("search", searchText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getItemCount() {
        // Always three pages, positions 0 to 2.
        return 3;
    }

}
