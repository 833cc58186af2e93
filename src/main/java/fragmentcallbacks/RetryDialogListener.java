/*
 * Click listener for Fragment_home whose action is chosen by index. Index 0 opens the bookmark
 * dialog for the signed-in account, or launches GoogleActivity when no account is flagged in
 * Prefs. Any other index opens a Fragment_Download dialog with empty arguments. Dialogs are shown
 * on the host activity's support fragment manager.
 */
package fragmentcallbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.bookmark.Fragment_Bookmark;
import app.obbefen.roman.fragment.Fragment_Download;
import app.obbefen.roman.fragment.Fragment_home;
import app.obbefen.roman.lib.Prefs;

public final class RetryDialogListener implements View.OnClickListener {
    // Selects which of the fragment's actions this listener performs
    private final int index;
    private final Fragment_home fragment;

    public RetryDialogListener(Fragment_home fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                // The default false means an unset "google_accountz" key counts as not signed in.
                if (Prefs.getBoolean2 ("google_accountz", false)) {
                    Fragment_Bookmark bookmark = new Fragment_Bookmark();
                    Bundle bundle = new Bundle();
                    // If the stored email is null, String.valueOf passes the text "null" as the
                    // search value.
                    bundle.putString("search", String.valueOf(Prefs.getString2 ("google_email")));
                    // Model "0" here versus "1" in WriteCardClickListener, each paired with its
                    // own title, selects which list the bookmark dialog shows.
                    bundle.putString("model", "0");
                    bundle.putString("titlez", "لیست کتاب های مورد علاقه");
                    bookmark.setArguments(bundle);
                    bookmark.show(fragment.requireActivity().getSupportFragmentManager(), "");
                }
                else {
                    fragment.requireContext().startActivity(new Intent(fragment.requireActivity(), GoogleActivity.class));
                }

                break;

            // Every index other than 0 lands here.
            default:
                final Bundle arguments = new Bundle();
                Fragment_Download fragment_download = new Fragment_Download();
                fragment_download.setArguments(arguments);
                fragment_download.show(fragment.requireActivity().getSupportFragmentManager(), "");
                break;
        }
    }
}
