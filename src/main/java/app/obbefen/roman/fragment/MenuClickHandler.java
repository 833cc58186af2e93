/*
 * Turns one tap in the app's menu screen into its action, with a single handler class whose fixed
 * action code picks a branch in onClick. Most branches launch something: a share sheet, a browser,
 * store or social link, an email chooser, or the app's own sign-in, user-profile and image-upload
 * screens. Others open choice dialogs, bottom sheets or list fragments on the host fragment's
 * activity, or call back into Fragment_Menu for its info and ID dialogs. Several branches first
 * read saved preferences (VIP status, sign-in flag, theme, text size, e-mail) through Prefs. No
 * state is kept between clicks beyond the two final fields.
 */
package app.obbefen.roman.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.ImageUploader;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.bookmark.Fragment_Bookmark;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;
import app.obbefen.roman.lib.Vip;

import listeners.DialogActionClickListener;
import listeners.DialogDismissClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import fragmentcallbacks.MenuDialogClickListener;
import fragmentcallbacks.ThemeClickListener;

/**
 * One instance is built per menu view with a fixed code, so the same class serves every row and
 * the code alone decides what a tap does.
 */
public final class MenuClickHandler implements View.OnClickListener {
    /**
     * Host fragment that supplies the context, activity, strings and fragment manager; every
     * branch needs it attached, since the requireActivity and requireContext calls throw
     * otherwise.
     */
    public final Fragment_Menu menu;
    /**
     * Branch selector read by onClick: 0 to 27 have their own cases, and any other value,
     * including negatives, falls through to the image-upload default.
     */
    public final int action;

    public MenuClickHandler(Fragment_Menu menu, int action) {
        this.action = action;
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        // Each case ends with return, so exactly one branch runs per click and nothing follows the
        // switch.
        switch (action) {
            case 0: {
                // The share text ends with a store link built from the running package name, so it
                // keeps pointing at this app if the package id changes.
                String shareText = "برای خواندن رمان های جدید رمانستان رو نصب کن" + "\n\n" + "Download: https://play.google.com/store/apps/details?id=" + menu.requireActivity().getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_SUBJECT, menu.getString(R.string.share));
                // Wrapping in a chooser makes the system show its app picker each time instead of
                // reusing a remembered default for ACTION_SEND.
                menu.startActivity(Intent.createChooser(intent, menu.getString(R.string.share)));
                return;
            }
            case 1: {
                // The broad catch turns any launch failure, such as no app able to open the link,
                // into a short toast instead of a crash.
                try {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCsampleappschannel")));
                    return;
                } catch (Exception e) {
                    Toast.makeText(menu.requireActivity(), "sampleapps.example", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 2: {
                try {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sampleapps.example/")));
                    return;
                } catch (Exception e) {
                    Toast.makeText(menu.requireActivity(), "sampleapps.example", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Cases 3 and 4 both open GoogleActivity with no extras.
            case 3: {
                menu.startActivity(new Intent(menu.requireActivity(), GoogleActivity.class));
                return;
            }
            case 4: {
                menu.startActivity(new Intent(menu.requireActivity(), GoogleActivity.class));
                return;
            }
            case 5: {
                Context context = menu.requireContext();
                String[] languages = {"English", "Arabic عربی - فارسی", "French", "Spanish"};
                // The language list always preselects index 0 rather than a saved choice; the list
                // and the save button get separate MenuDialogClickListener instances, with codes 2
                // and 3.
                new MaterialAlertDialogBuilder(context).setTitle(context.getString(R.string.language)).setSingleChoiceItems(languages, 0, new MenuDialogClickListener(menu, 2)).setPositiveButton(context.getString(R.string.save), new MenuDialogClickListener(menu, 3)).show();
                return;
            }
            case 6: {
                // Only accounts with the saved "vip_account" flag get the reading-settings sheet;
                // everyone else gets the VIP dialog below.
                if (Prefs.getBoolean2("vip_account", false)) {
                    Context context = menu.requireContext();
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
                    bottomSheetDialog.setContentView(R.layout.bottom_reading_menu);
                    CardView cardView = (CardView) bottomSheetDialog.findViewById(R.id.example_card);
                    TextView textView = (TextView) bottomSheetDialog.findViewById(R.id.example_text);
                    SeekBar seekBar = (SeekBar) bottomSheetDialog.findViewById(R.id.seekBar2);
                    // Size and theme come from saved preferences, with 16 and 0 when nothing is
                    // stored; a stored size of 16 puts the seek bar at progress 8 below.
                    int textSize = Prefs.getInt2("size_text", 16);
                    int theme = Prefs.getInt2("theme", 0);
                    new Simple_code();
                    // The same theme index gives two colors: selector 0 is used for the card
                    // background and selector 1 for the preview text color.
                    int themeColor = Simple_code.getThemeColor(context, theme, 0);
                    new Simple_code();
                    int textThemeColor = Simple_code.getThemeColor(context, theme, 1);
                    cardView.setCardBackgroundColor(themeColor);
                    textView.setTextColor(textThemeColor);
                    textView.setTextSize((float) textSize);
                    // If loading the app font throws, the exception is swallowed and the preview
                    // keeps its default typeface while the sheet still opens.
                    try {
                        new Simple_code();
                        textView.setTypeface(Simple_code.getAppFont(menu.requireContext()));
                    } catch (Exception e) {
                    }
                    // The font button gets the preview TextView so its action, code 5, can act on
                    // the same preview.
                    bottomSheetDialog.findViewById(R.id.font_sort).setOnClickListener(new DialogActionClickListener(menu, context, textView, 5));
                    // Swatches c0 to c6 each pass their own index 0 to 6 together with the preview
                    // card and text, so tapping a swatch works on the same preview views.
                    bottomSheetDialog.findViewById(R.id.c0).setOnClickListener(new ThemeClickListener(cardView, context, textView, 0));
                    bottomSheetDialog.findViewById(R.id.c1).setOnClickListener(new ThemeClickListener(cardView, context, textView, 1));
                    bottomSheetDialog.findViewById(R.id.c2).setOnClickListener(new ThemeClickListener(cardView, context, textView, 2));
                    bottomSheetDialog.findViewById(R.id.c3).setOnClickListener(new ThemeClickListener(cardView, context, textView, 3));
                    bottomSheetDialog.findViewById(R.id.c4).setOnClickListener(new ThemeClickListener(cardView, context, textView, 4));
                    bottomSheetDialog.findViewById(R.id.c5).setOnClickListener(new ThemeClickListener(cardView, context, textView, 5));
                    bottomSheetDialog.findViewById(R.id.c6).setOnClickListener(new ThemeClickListener(cardView, context, textView, 6));
                    // The seek bar starts at text size 8
                    seekBar.setProgress(textSize - 8);
                    // The listener saves the size and resizes the preview text when the thumb is
                    // released; the sheet does not save anything itself.
                    seekBar.setOnSeekBarChangeListener(new Fragment_Menu.TextSizeSeekBarListener(textView));
                    bottomSheetDialog.show();
                    return;
                }
                // Non-VIP path: the reading sheet is not built at all.
                new Vip().showVipDialog(menu.requireContext());
                return;
            }
            case 7: {
                Context context = menu.requireContext();
                String[] themes = {"اتوماتیک", "پوسته روشن", "پوسته تاریک"};
                // Unlike the language dialog, this one preselects the saved "themez" index,
                // defaulting to 0, so the dialog opens on the current choice; its list and save
                // button use codes 0 and 1.
                new MaterialAlertDialogBuilder(context).setTitle("انتخاب پوسته صفحه اصلی").setSingleChoiceItems(themes, Prefs.getInt2("themez", 0), new MenuDialogClickListener(menu, 0)).setPositiveButton(context.getString(R.string.save), new MenuDialogClickListener(menu, 1)).show();
                return;
            }
            case 8: {
                // Favorites need a signed-in account, flagged by "google_accountz"; without it the
                // user is sent to GoogleActivity instead.
                if (Prefs.getBoolean2("google_accountz", false)) {
                    Fragment_Bookmark fragment_Bookmark = new Fragment_Bookmark();
                    Bundle bundle = new Bundle();
                    // The saved e-mail is passed as the "search" key that Fragment_Bookmark gets,
                    // with "model" "0" here and "1" in case 10 to choose which favorites list, and
                    // "titlez" for the heading.
                    bundle.putString("search", String.valueOf(Prefs.getString2("google_email")));
                    bundle.putString("model", "0");
                    bundle.putString("titlez", "لیست رمانهای مورد علاقه");
                    fragment_Bookmark.setArguments(bundle);
                    // Shown through the activity's fragment manager rather than the menu
                    // fragment's own child manager.
                    fragment_Bookmark.show(menu.requireActivity().getSupportFragmentManager(), "");
                    return;
                }
                menu.requireContext().startActivity(new Intent(menu.requireActivity(), GoogleActivity.class));
                return;
            }
            case 9: {
                // This branch does not check the sign-in flag first, unlike cases 8 and 10.
                Fragment_follow fragment_follow = new Fragment_follow();
                Bundle bundle = new Bundle();
                bundle.putString("search", String.valueOf(Prefs.getString2("google_email")));
                // Here "model" is stored as an int, while the bookmark cases store it as a string,
                // so each receiving fragment must read it with the matching getter.
                bundle.putInt("model", 2);
                fragment_follow.setArguments(bundle);
                fragment_follow.show(menu.requireActivity().getSupportFragmentManager(), "");
                return;
            }
            case 10: {
                if (Prefs.getBoolean2("google_accountz", false)) {
                    Fragment_Bookmark fragment_Bookmark = new Fragment_Bookmark();
                    Bundle bundle = new Bundle();
                    bundle.putString("search", String.valueOf(Prefs.getString2("google_email")));
                    bundle.putString("model", "1");
                    bundle.putString("titlez", "لیست مورد علاقه ها در بخش نویسندگان");
                    fragment_Bookmark.setArguments(bundle);
                    fragment_Bookmark.show(menu.requireActivity().getSupportFragmentManager(), "");
                    return;
                }
                menu.requireContext().startActivity(new Intent(menu.requireActivity(), GoogleActivity.class));
                return;
            }
            case 11: {
                // Tries the store app's market scheme first, listing the publisher's apps, and
                // falls back to the store web page only when no app handles that scheme.
                Uri uri = Uri.parse("market://search?q=pub:SampleApps");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it;
                // MULTIPLE_TASK is paired with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    menu.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleApps")));
                    return;
                }
            }
            // Cases 12 and 13 both open the same info-change dialog on the host fragment.
            case 12: {
                menu.showChangeInfoDialog();
                return;
            }
            case 13: {
                menu.showChangeInfoDialog();
                return;
            }
            case 14: {
                // Opens the profile screen for the signed-in user, keyed by the saved e-mail under
                // the "email" extra.
                Intent intent = new Intent(menu.requireActivity(), UserActivity.class);
                intent.putExtra("email", Prefs.getString2("google_email"));
                menu.requireActivity().startActivity(intent);
                return;
            }
            case 15: {
                try {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sampleapps.example/privacy-policy-roman")));
                    return;
                } catch (ActivityNotFoundException e) {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sampleapps.example/privacy-policy-roman")));
                    return;
                }
            }
            case 16: {
                // Same market-then-web pattern as case 11, but pointing at this app's own store
                // page.
                Uri uri = Uri.parse("market://details?id=" + menu.requireActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    menu.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + menu.requireActivity().getPackageName())));
                }
                // This toast runs after either launch path, so it appears whether the store app or
                // the web page opened.
                Toast.makeText(menu.requireActivity(), "امیدوارم به ما افتخار بدید و با ۵ ستاره در پلی استور از ما حمایت کنید", Toast.LENGTH_LONG).show();
                return;
            }
            case 17: {
                Fragment_License fragment_License = new Fragment_License();
                fragment_License.setArguments(new Bundle());
                // Casts the context to FragmentActivity, so this branch requires the menu to be
                // hosted by one; any other context would throw ClassCastException.
                fragment_License.show(((FragmentActivity) menu.requireContext()).getSupportFragmentManager(), "");
                return;
            }
            case 18: {
                String[] recipients = {"contact@sampleapps.example"};
                String[] ccRecipients = {"contact@sampleapps.example"};
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                // e-mail; recipients and CC go in as arrays, as EXTRA_EMAIL and EXTRA_CC expect.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_CC, ccRecipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, "نرم افزار رمانستان");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    menu.startActivity(Intent.createChooser(intent, "ارسال ایمیل برای ما"));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(menu.requireActivity(), "نرم افزار جیمیل نصب نیست", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Cases 19 to 22 repeat the pattern of cases 1 and 2 for social-network pages: open
            // the link, toast on any failure.
            case 19: {
                try {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleApps")));
                    return;
                } catch (Exception e) {
                    Toast.makeText(menu.requireActivity(), "sampleapps.example", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 20: {
                try {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sample_apps")));
                    return;
                } catch (Exception e) {
                    Toast.makeText(menu.requireActivity(), "sampleapps.example", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 21: {
                try {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_apps")));
                    return;
                } catch (Exception e) {
                    Toast.makeText(menu.requireActivity(), "sampleapps.example", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 22: {
                try {
                    menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/SampleApps")));
                    return;
                } catch (Exception e) {
                    Toast.makeText(menu.requireActivity(), "sampleapps.example", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Cases 23 to 26 share one dialog and differ only in the string passed, "1" to "4",
            // which showIdInputDialog receives to tell the four menu entries apart.
            case 23: {
                menu.showIdInputDialog("1");
                return;
            }
            case 24: {
                menu.showIdInputDialog("2");
                return;
            }
            case 25: {
                menu.showIdInputDialog("3");
                return;
            }
            case 26: {
                menu.showIdInputDialog("4");
                return;
            }
            case 27: {
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(menu.requireActivity());
                // Reuses a generic edit-text sheet; the hint set below is the only thing that
                // makes it a username prompt.
                bottomSheetDialog.setContentView(R.layout.bottom_edittext);
                TextView editText = (EditText) bottomSheetDialog.findViewById(R.id.edittxt);
                View sendButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_send);
                View cancelButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_cancel);
                editText.setHint("لطفا نام کاربری جدید را وارد کنید");
                // The send button gets the EditText and the sheet itself, so its action, code 6,
                // can read the entered name and dismiss the sheet; cancel only dismisses.
                sendButton.setOnClickListener(new DialogActionClickListener(menu, editText, bottomSheetDialog, 6));
                cancelButton.setOnClickListener(new DialogDismissClickListener(bottomSheetDialog, 18));
                bottomSheetDialog.show();
                return;
            }
            // Reached for any code outside 0 to 27, opening the image uploader.
            default: {
                Intent intent = new Intent(menu.requireActivity(), ImageUploader.class);
                // The uploader gets name "0" and the "user_upload" path as string extras.
                intent.putExtra("name", String.valueOf(0));
                intent.putExtra("path", "user_upload");
                // setFlags replaces any earlier flags with only FLAG_ACTIVITY_NEW_TASK, so the
                // uploader starts in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                menu.startActivity(intent);
                return;
            }
        }
    }
}
