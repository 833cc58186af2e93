/*
 * Routes taps from several screens and dialogs through one class. The constructor takes three
 * loosely typed slots (host, payload, sheet), and caseId decides which concrete types each branch
 * casts them to. Most branches cancel the pending Volley requests tagged with the host activity,
 * or with a fragment's context, and then cancel the bottom sheet, closing a loading sheet together
 * with its network work. The other branches open a font picker backed by the "font_familyz"
 * preference, or check a typed user or novel name before passing it on and closing the sheet. If
 * caseId does not match the objects passed in, the first cast fails with ClassCastException.
 */
package listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.desc.Fragment_book;
import app.obbefen.roman.desc.Fragment_book_write_public;
import app.obbefen.roman.fragment.Fragment_Menu;
import app.obbefen.roman.fragment.Fragment_Writeha;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Click handler shared by several screens; caseId selects the action.
 */
public final class DialogActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch and, with it, the types expected in host, payload and sheet. Cases 0 to 7
     * have their own branches; any other value uses the default Fragment_Writeha cancel branch.
     */
    public final int caseId;
    public final Object host;
    public final Object payload;
    /**
     * Typed as KeyEvent.Callback because both Dialog and View implement that interface. This lets
     * the slot hold a BottomSheetDialog in most cases and a TextView in case 5.
     */
    public final KeyEvent.Callback sheet;

    public DialogActionClickListener(Object host, Object payload, KeyEvent.Callback sheet, int caseId) {
        this.caseId = caseId;
        this.host = host;
        this.payload = payload;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                {
                    final DescActivity descActivity = (DescActivity)host;
                    final RequestQueue requestQueue = (RequestQueue)payload;
                    final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog)sheet;
                    // cancelAll with the activity as tag stops every request in this queue whose
                    // tag is that same activity object; requests with other tags keep running.
                    requestQueue.cancelAll(descActivity);
                    bottomSheetDialog.cancel();
                    return;
                }
            case 1:
                {
                    final GoogleActivity googleActivity = (GoogleActivity)host;
                    final RequestQueue requestQueue2 = (RequestQueue)payload;
                    final BottomSheetDialog bottomSheetDialog2 = (BottomSheetDialog)sheet;
                    requestQueue2.cancelAll(googleActivity);
                    bottomSheetDialog2.cancel();
                    return;
                }
            case 2:
                {
                    final WriteActivityPublic writeActivityPublic = (WriteActivityPublic)host;
                    final RequestQueue requestQueue3 = (RequestQueue)payload;
                    final BottomSheetDialog bottomSheetDialog3 = (BottomSheetDialog)sheet;
                    requestQueue3.cancelAll(writeActivityPublic);
                    bottomSheetDialog3.cancel();
                    return;
                }
            case 3:
                {
                    final Fragment_book fragment_book = (Fragment_book)host;
                    final RequestQueue requestQueue4 = (RequestQueue)payload;
                    final BottomSheetDialog bottomSheetDialog4 = (BottomSheetDialog)sheet;
                    // For fragments, the tag is the fragment's context, so only requests tagged
                    // with that context are stopped. requireContext throws IllegalStateException
                    // if the fragment is already detached when the button is tapped.
                    requestQueue4.cancelAll(fragment_book.requireContext());
                    bottomSheetDialog4.cancel();
                    return;
                }
            case 4:
                {
                    final Fragment_book_write_public fragment_book_write_public = (Fragment_book_write_public)host;
                    final RequestQueue requestQueue5 = (RequestQueue)payload;
                    final BottomSheetDialog bottomSheetDialog5 = (BottomSheetDialog)sheet;
                    requestQueue5.cancelAll(fragment_book_write_public.requireContext());
                    bottomSheetDialog5.cancel();
                    return;
                }
            case 5:
                {
                    final Fragment_Menu fragment_Menu = (Fragment_Menu)host;
                    // In this branch, payload carries the Context used to build a new sheet, and
                    // the sheet slot carries the TextView handed to FontChangeListener.
                    final Context context = (Context)payload;
                    final TextView textView = (TextView)sheet;
                    final BottomSheetDialog bottomSheetDialog6 = new BottomSheetDialog(context);
                    // The layout is inflated with no parent and becomes the whole content of the
                    // new sheet.
                    bottomSheetDialog6.setContentView(((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_font, null));
                    final RadioGroup radioGroup = (RadioGroup)bottomSheetDialog6.findViewById(R.id.radio_group);
                    // Stored font indexes 0 to 9 preselect the matching radio button. Any other
                    // value selects font_0, so a stored 12 shows the first font as chosen, just
                    // like the default 0 when nothing was saved.
                    switch (Prefs.getInt2("font_familyz", 0)) {
                        case 0:
                            radioGroup.check(R.id.font_0);
                            break;
                        case 1:
                            radioGroup.check(R.id.font_1);
                            break;
                        case 2:
                            radioGroup.check(R.id.font_2);
                            break;
                        case 3:
                            radioGroup.check(R.id.font_3);
                            break;
                        case 4:
                            radioGroup.check(R.id.font_4);
                            break;
                        case 5:
                            radioGroup.check(R.id.font_5);
                            break;
                        case 6:
                            radioGroup.check(R.id.font_6);
                            break;
                        case 7:
                            radioGroup.check(R.id.font_7);
                            break;
                        case 8:
                            radioGroup.check(R.id.font_8);
                            break;
                        case 9:
                            radioGroup.check(R.id.font_9);
                            break;
                        default:
                            radioGroup.check(R.id.font_0);
                            break;
                    }
                    // The listener is attached after the initial check, so preselecting the saved
                    // font does not fire a change event.
                    radioGroup.setOnCheckedChangeListener(new FontChangeListener(fragment_Menu, textView, bottomSheetDialog6));
                    bottomSheetDialog6.show();
                    return;
                }
            case 6:
                {
                    final Fragment_Menu fragment_Menu2 = (Fragment_Menu)host;
                    final EditText editText = (EditText)payload;
                    final BottomSheetDialog bottomSheetDialog7 = (BottomSheetDialog)sheet;
                    // matches("") is true only for a completely empty field. A name made only of
                    // spaces passes this check and is sent to renameUser.
                    if (editText.getText().toString().matches("")) {
                        Toast.makeText(fragment_Menu2.requireActivity(), "هنوز نام کاربری را وارد نکرده اید", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fragment_Menu2.renameUser(fragment_Menu2.requireActivity(), editText.getText().toString());
                    // The sheet closes only after a non-empty name has been handed to
                    // renameUser.
                    bottomSheetDialog7.cancel();
                    return;
                }
            case 7:
                {
                    final Fragment_Writeha fragment_Writeha = (Fragment_Writeha)host;
                    final EditText editText2 = (EditText)payload;
                    final BottomSheetDialog bottomSheetDialog8 = (BottomSheetDialog)sheet;
                    // Same empty-field rule as case 6: an empty title shows a toast and leaves the
                    // sheet open, so the user can type again.
                    if (editText2.getText().toString().matches("")) {
                        Toast.makeText(fragment_Writeha.requireContext(), "هنوز نام رمان را وارد نکرده اید", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // submitName receives the raw text unchanged; emptiness is the only thing
                    // checked here.
                    fragment_Writeha.submitName(editText2.getText().toString());
                    bottomSheetDialog8.cancel();
                    return;
                }
            default:
                {
                    final Fragment_Writeha fragment_Writeha2 = (Fragment_Writeha)host;
                    final RequestQueue requestQueue6 = (RequestQueue)payload;
                    final BottomSheetDialog bottomSheetDialog9 = (BottomSheetDialog)sheet;
                    // Works like cases 3 and 4, with the Fragment_Writeha context as the request
                    // tag.
                    requestQueue6.cancelAll(fragment_Writeha2.requireContext());
                    bottomSheetDialog9.cancel();
                    return;
                }
        }
    }
}
