/*
 * Handles clicks in the menu's theme and language dialogs, with kind choosing the role. Kind 0
 * records the tapped theme index, and kind 1 saves it under "themez", applies the night mode and
 * recreates the activity. Kind 2 maps the tapped language index to a tag, and any other kind saves
 * the tag, applies it as the app locale and recreates. The confirm kinds read the field that the
 * select kinds wrote earlier, so without a selection they use whatever value that field already
 * held.
 */
package fragmentcallbacks;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import app.obbefen.roman.fragment.Fragment_Menu;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

public final class MenuDialogClickListener implements DialogInterface.OnClickListener {

    private final Fragment_Menu menu;
    private final int kind;

    public MenuDialogClickListener(Fragment_Menu menu, int kind) {
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // Only stores the index. Nothing is saved or applied until a kind 1 click.
                menu.selectedIndex = which;
                break;
            case 1:
                Prefs.putInt("themez", menu.selectedIndex);

                new Simple_code();
                // The mode returned by Simple_code.getThemeMode is applied, and recreate redraws
                // the current screen with it.
                AppCompatDelegate.setDefaultNightMode(Simple_code.getThemeMode());
                menu.requireActivity().recreate();
                break;
            case 2:
                // Index 1 gives "ar", 2 gives "fr" and 3 gives "es". Any other index, including 0,
                // gives "en".
                if (which == 1) {
                    menu.currentText = "ar";
                } else if (which == 2) {
                    menu.currentText = "fr";
                } else if (which == 3) {
                    menu.currentText = "es";
                } else {
                    menu.currentText = "en";
                }
                break;
            default:
                Prefs.putString("language_code", menu.currentText);

                // The stored tag becomes the app's locale list, and recreate reloads the screen in
                // that language.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(menu.currentText));
                menu.requireActivity().recreate();
        }
    }
}
