/*
 * Stores the reader's chosen font index, 0 to 9, when a radio button in a font picker is checked,
 * then updates the screen that opened the picker. One constructor serves a ReadingActivity, which
 * re-applies its theme and closes two bottom sheets. The other serves a Fragment_Menu, which sets
 * the new typeface on one TextView and closes one sheet. Both branches write the same Prefs key,
 * so the choice is shared between them.
 */
package listeners;

import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.fragment.Fragment_Menu;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import com.google.android.material.bottomsheet.BottomSheetDialog;

// Font selection

public final class FontChangeListener implements RadioGroup.OnCheckedChangeListener {

    private static final String KEY_FONT = "font_familyz";

    private final int kind;
    private final Object target;
    private final BottomSheetDialog dialog;
    /**
     * Typed as KeyEvent.Callback because both Dialog and View implement that interface. This lets
     * it hold either the second bottom sheet of kind 0 or the TextView of kind 1.
     */
    private final KeyEvent.Callback view;

    /**
     * Kind 0. The third parameter is the inner sheet that is closed together with dialog.
     */
    public FontChangeListener(ReadingActivity activity, BottomSheetDialog dialog, BottomSheetDialog view) {
        this.kind = 0;
        this.target = activity;
        this.dialog = dialog;
        this.view = view;
    }

    /**
     * Kind 1. view is the TextView whose typeface is updated after the choice is stored.
     */
    public FontChangeListener(Fragment_Menu fragment, TextView view, BottomSheetDialog dialog) {
        this.kind = 1;
        this.target = fragment;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (kind) {
            case 0: {

                ReadingActivity ra = (ReadingActivity) target;
                BottomSheetDialog inner = (BottomSheetDialog) view;

                // Each radio id maps to its own index, so font_3 stores 3. An id not in the list
                // falls to the final else and stores 0.
                if (checkedId == R.id.font_0) {
                    Prefs.putInt(KEY_FONT, 0);
                } else if (checkedId == R.id.font_1) {
                    Prefs.putInt(KEY_FONT, 1);
                } else if (checkedId == R.id.font_2) {
                    Prefs.putInt(KEY_FONT, 2);
                } else if (checkedId == R.id.font_3) {
                    Prefs.putInt(KEY_FONT, 3);
                } else if (checkedId == R.id.font_4) {
                    Prefs.putInt(KEY_FONT, 4);
                } else if (checkedId == R.id.font_5) {
                    Prefs.putInt(KEY_FONT, 5);
                } else if (checkedId == R.id.font_6) {
                    Prefs.putInt(KEY_FONT, 6);
                } else if (checkedId == R.id.font_7) {
                    Prefs.putInt(KEY_FONT, 7);
                } else if (checkedId == R.id.font_8) {
                    Prefs.putInt(KEY_FONT, 8);
                } else if (checkedId == R.id.font_9) {
                    Prefs.putInt(KEY_FONT, 9);
                } else
                    Prefs.putInt(KEY_FONT, 0); // Default

                // The theme is re-applied with the activity's current themeIndex only after the
                // index is stored. Then both sheets are dismissed, outer one first.
                ra.applyTheme(ra.themeIndex);

                dialog.dismiss();
                inner.dismiss();

                break;
            }
            default: {

                Fragment_Menu fm = (Fragment_Menu) target;
                TextView item = (TextView) view;
                if (checkedId == R.id.font_0) {
                    Prefs.putInt(KEY_FONT, 0);
                } else if (checkedId == R.id.font_1) {
                    Prefs.putInt(KEY_FONT, 1);
                } else if (checkedId == R.id.font_2) {
                    Prefs.putInt(KEY_FONT, 2);
                } else if (checkedId == R.id.font_3) {
                    Prefs.putInt(KEY_FONT, 3);
                } else if (checkedId == R.id.font_4) {
                    Prefs.putInt(KEY_FONT, 4);
                } else if (checkedId == R.id.font_5) {
                    Prefs.putInt(KEY_FONT, 5);
                } else if (checkedId == R.id.font_6) {
                    Prefs.putInt(KEY_FONT, 6);
                } else if (checkedId == R.id.font_7) {
                    Prefs.putInt(KEY_FONT, 7);
                } else if (checkedId == R.id.font_8) {
                    Prefs.putInt(KEY_FONT, 8);
                } else if (checkedId == R.id.font_9) {
                    Prefs.putInt(KEY_FONT, 9);
                } else
                    Prefs.putInt(KEY_FONT, 0); // Default

                // getAppFont is given the context from requireContext, which throws if the
                // fragment is detached. Any exception here is dropped, so the stored index stays
                // and the sheet is still dismissed.
                try {
                    Simple_code simple_code = new Simple_code();
                    item.setTypeface(simple_code.getAppFont(fm.requireContext()));
                } catch (Exception ignored) {
                }

                dialog.dismiss();

                break;
            }

        }
    }
}
