/*
 * Labels each tab with the titles entry at its position when TabLayoutMediator builds the tabs.
 */
package fragmentcallbacks;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Configures TabLayout tab titles.
 * Used by Fragment_Searchha, Fragment_Writeha and Fragment_home with their own titles arrays.
 */
public final class TabTitleConfigurator
        implements TabLayoutMediator.TabConfigurationStrategy {

    public final String[] titles;
    public final int      fragmentType;

    public TabTitleConfigurator(String[] titles, int fragmentType) {
        this.titles       = titles;
        this.fragmentType = fragmentType;
    }

    @Override
    public void onConfigureTab(@androidx.annotation.NonNull TabLayout.Tab tab, int position) {
        // All three branches set the same text, so fragmentType does not change the result. titles
        // needs at least as many entries as there are pages, or an out-of-range position throws
        // ArrayIndexOutOfBoundsException.
        if (fragmentType == 0) {
            // ── Fragment_Searchha ─────────────────────────────────────────
            tab.setText(titles[position]);
        } else if (fragmentType == 1) {
            // ── Fragment_Writeha ──────────────────────────────────────────
            tab.setText(titles[position]);
        } else {
            // ── Fragment_home ─────────────────────────────────────────────
            tab.setText(titles[position]);
        }
    }
}
