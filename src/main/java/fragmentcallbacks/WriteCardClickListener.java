/*
 * Click listener for Fragment_Writeha whose action is chosen by index. Index 0 shows the signed-in
 * user's book list, index 1 opens a text-entry bottom sheet, index 2 opens the help dialog, index
 * 3 opens the sort sheet, and any other value opens the bookmark dialog. Actions that need an
 * account check the "google_accountz" flag in Prefs and otherwise send the user to GoogleActivity.
 * The sort sheet hands its result back through SortCheckListener, which calls setupTabs on the
 * same fragment.
 */
package fragmentcallbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.bookmark.Fragment_Bookmark;
import app.obbefen.roman.fragment.Fragment_Help;
import app.obbefen.roman.fragment.Fragment_Writeha;
import app.obbefen.roman.lib.Prefs;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import listeners.DialogActionClickListener;
import listeners.DialogDismissClickListener;

public final class WriteCardClickListener implements View.OnClickListener {
    // Selects which of the fragment's actions this listener performs
    private final int index;
    private final Fragment_Writeha fragment;

    public WriteCardClickListener(Fragment_Writeha fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Fragment_Help fragment_help;

        switch (index) {
            case 0:
                // Not signed in shows a message and opens GoogleActivity instead.
                if (Prefs.getBoolean2 ("google_accountz", false)) {
                    fragment.showBookList(Prefs.getString2 ("google_email"));
                }
                else {
                    Toast.makeText(fragment.requireContext(), "لطفا ابتدا به حساب کاربری خود وارد شوید", Toast.LENGTH_SHORT).show();
                    fragment.startActivity(new Intent(fragment.requireActivity(), GoogleActivity.class));
                }
                break;


            case 1:
                if (Prefs.getBoolean2 ("google_accountz", false)) {
                    final BottomSheetDialog  bottomSheetDialog = new BottomSheetDialog (fragment.requireContext());
                    // findViewById on the dialog returns null if bottom_edittext lacks these ids,
                    // which would fail at setOnClickListener.
                    bottomSheetDialog.setContentView(R.layout.bottom_edittext);
                    EditText editText = bottomSheetDialog.findViewById(R.id.edittxt);
                    CardView btnSend = bottomSheetDialog.findViewById(R.id.btn_send);
                    CardView btnCancel = bottomSheetDialog.findViewById(R.id.btn_cancel);
                    // The send handler gets the edit text and the sheet, so it can read the input
                    // and act on the same dialog.
                    btnSend.setOnClickListener(new DialogActionClickListener(fragment, editText, bottomSheetDialog, 7));
                    btnCancel.setOnClickListener(new DialogDismissClickListener(bottomSheetDialog, 19));
                    bottomSheetDialog.show();
                }
                else {
                    Toast.makeText(fragment.requireContext(), "لطفا ابتدا به حساب کاربری خود وارد شوید", Toast.LENGTH_SHORT).show();
                    fragment.startActivity(new Intent(fragment.requireActivity(), GoogleActivity.class));
                }
                break;


            case 2:
                // The help dialog gets an empty argument bundle; the cast requires a
                // FragmentActivity context.
                Bundle arguments = new Bundle();
                fragment_help = new Fragment_Help();
                fragment_help.setArguments(arguments);
                fragment_help.show(((FragmentActivity) fragment.requireContext()).getSupportFragmentManager(), "");
                break;


            case 3:
                final BottomSheetDialog  bottomSheetDialog = new BottomSheetDialog(fragment.requireContext());
                // Inflated with no parent, so the layout's root params are not resolved against a
                // container.
                View viewz = ((LayoutInflater) fragment.requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_filter, null);
                bottomSheetDialog.setContentView(viewz);
                RadioGroup radioGroup = bottomSheetDialog.findViewById(R.id.radio_group);
                RadioButton radioButton1 = bottomSheetDialog.findViewById(R.id.sort_0);
                RadioButton radioButton2 = bottomSheetDialog.findViewById(R.id.sort_1);
                RadioButton radioButton3 = bottomSheetDialog.findViewById(R.id.sort_2);
                RadioButton radioButton4 = bottomSheetDialog.findViewById(R.id.sort_3);
                RadioButton radioButton5 = bottomSheetDialog.findViewById(R.id.sort_4);
                RadioButton radioButton6 = bottomSheetDialog.findViewById(R.id.sort_5);
                // Records the pager's current page in initialTab before a new sort can rebuild the
                // tabs.
                fragment.initialTab = fragment.viewPager.getCurrentItem();
                // Preselects the button for currentTab; a value outside 0 to 5 preselects sort_0.
                switch (fragment.currentTab) {
                    case 0:
                        radioGroup.check(R.id.sort_0);
                        break;

                    case 1:
                        radioGroup.check(R.id.sort_1);
                        break;

                    case 2:
                        radioGroup.check(R.id.sort_2);
                        break;

                    case 3:
                        radioGroup.check(R.id.sort_3);
                        break;

                    case 4:
                        radioGroup.check(R.id.sort_4);
                        break;

                    case 5:
                        radioGroup.check(R.id.sort_5);
                        break;

                    default:
                        radioGroup.check(R.id.sort_0);
                        break;
                }

                // The listener is attached after the preselection, because check() fires
                // OnCheckedChangeListener and would otherwise call setupTabs and dismiss the sheet
                // at once.
                radioGroup.setOnCheckedChangeListener(new SortCheckListener(fragment, bottomSheetDialog));
                bottomSheetDialog.show();
                break;


            default:
                // Same as RetryDialogListener's case 0 but with model "1" and a different title.
                if (Prefs.getBoolean2 ("google_accountz", false)) {
                    Fragment_Bookmark bookmark = new Fragment_Bookmark();
                    Bundle bundle = new Bundle();
                    bundle.putString("search", String.valueOf(Prefs.getString2 ("google_email")));
                    bundle.putString("model", "1");
                    bundle.putString("titlez", "لیست رمان های مورد علاقه");
                    bookmark.setArguments(bundle);
                    bookmark.show(fragment.requireActivity().getSupportFragmentManager(), "");
                }
                else {
                    // Unlike cases 0 and 1, no message is shown before opening GoogleActivity.
                    fragment.requireContext().startActivity(new Intent(fragment.requireActivity(), GoogleActivity.class));
                }
        }

    }
}
