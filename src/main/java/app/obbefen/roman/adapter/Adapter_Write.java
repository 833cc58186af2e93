/*
 * Supplies the four pages of a ViewPager2: positions 0 to 2 get a list fragment and position 3 an
 * ad fragment. Each fragment receives its page index under "FRG" and the current sort order under
 * "sort".
 */
package app.obbefen.roman.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.obbefen.roman.fragment.Fragment_Write_ad;
import app.obbefen.roman.fragment.Fragment_Write_list;

public class Adapter_Write extends FragmentStateAdapter {

    /**
     * Read when each fragment is created, so changing it later affects only fragments built after
     * the change.
     */
    public int sortOrder = 0;

    public Adapter_Write(@NonNull FragmentActivity activity, int sort) {
        super(activity);
        sortOrder = sort;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();

        int sort = sortOrder;

        // Position 3, the last of the four pages, is the only one given Fragment_Write_ad; the
        // early return skips the list branch.
        if (position == 3) {
            fragment = new Fragment_Write_ad();
            bundle.putInt("FRG", position);
            bundle.putInt("sort", sort);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            // Positions 0, 1 and 2 share this class and tell themselves apart by the "FRG" index.
            fragment = new Fragment_Write_list();
            bundle.putInt("FRG", position);
            bundle.putInt("sort", sort);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 4;
    }
}
