/*
 * Shows an asset's text in a bottom sheet, built in code without a layout file. asset() names the
 * file, so a subclass that overrides it reuses the same sheet for another text.
 */
package app.obbefen.roman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.obbefen.roman.lib.Simple_code;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Sheet with the help text of the writers' section, read from the assets.
 */
public class Fragment_Help extends BottomSheetDialogFragment {

    /** The asset this sheet shows. */
    protected String asset() {
        return "help_write.txt";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        // Converts 16 dp to pixels for the current screen; at a density of 2.0 this gives 32 px on
        // each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(Simple_code.readAsset(requireContext(), asset()));
        // The ScrollView lets text longer than the sheet scroll.
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(text);
        return scrollView;
    }
}
