/*
 * Runs when a sort option in the bottom sheet is checked. It maps the checked radio id to a tab
 * index 0 to 5, passes it to Fragment_Writeha.setupTabs and then dismisses the sheet.
 */
package fragmentcallbacks;

import android.widget.RadioGroup;

import app.obbefen.roman.R;
import app.obbefen.roman.fragment.Fragment_Writeha;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SortCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final BottomSheetDialog dialog;
    private final Fragment_Writeha fragment;

    public SortCheckListener(Fragment_Writeha fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.sort_0) {
            fragment.setupTabs(0);
        }
        else if (checkedId == R.id.sort_1) {
            fragment.setupTabs(1);
        }
        else if (checkedId == R.id.sort_2) {
            fragment.setupTabs(2);
        }
        else if (checkedId == R.id.sort_3) {
            fragment.setupTabs(3);
        }
        else if (checkedId == R.id.sort_4) {
            fragment.setupTabs(4);
        }
        else if (checkedId == R.id.sort_5) {
            fragment.setupTabs(5);
        }
        else {
            fragment.setupTabs(0);
        }

        // Dismissing after every change closes the sheet on a single selection.
        dialog.dismiss();
    }
}
