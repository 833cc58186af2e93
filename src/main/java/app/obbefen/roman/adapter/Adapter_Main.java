/*
 * Supplies the pages of a ViewPager2, each a fresh Fragment_Main told its page index through the
 * "FRG" argument.
 */
package app.obbefen.roman.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.obbefen.roman.fragment.Fragment_Main;

public class Adapter_Main extends FragmentStateAdapter {

    public Adapter_Main(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();

        fragment = new Fragment_Main();
        // The fragment reads this index to decide what it shows, so every page shares one fragment
        // class.
        bundle.putInt("FRG", position);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getItemCount() {
        // The page count is fixed, so positions 0 to 13 are ever requested.
        return 14;
    }
}
