/*
 * Dispatches taps on the book description screen by an index fixed at construction. One instance
 * is made per button, and onClick reads fields of the DescActivity it holds (title, downloadLink,
 * author, modelId, bookId, downloadTask, bottomSheet). Depending on the index, it opens a menu
 * sheet, a feedback or author dialog, a report email, the rating dialog, the reader or the
 * download flow. The listener keeps no state of its own: every branch works on the activity's
 * values at tap time, so those fields must be set before the buttons can be tapped.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.BookActionListener;
import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.fragment.Fragment_Autor;
import app.obbefen.roman.fragment.Fragment_Feedback;
import app.obbefen.roman.fragment.Fragment_Seasen;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Click handler for the buttons of DescActivity; caseId selects the action.
 */
public final class DescMenuClickListener implements View.OnClickListener {
    /**
     * Chooses the branch of onClick. Values 0 to 6 have their own cases; any other value, negative
     * ones included, falls to the default download-cancel branch.
     */
    public final int caseId;
    public final DescActivity activity;

    public DescMenuClickListener(DescActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                    bottomSheetDialog.setContentView(R.layout.bottom_menu);
                    // Each card of the more-menu sheet gets a DescMoreMenuClickListener with its
                    // own index from 0 to 3 and a reference to this same sheet.
                    bottomSheetDialog.findViewById(R.id.card_share).setOnClickListener(new DescMoreMenuClickListener(activity, bottomSheetDialog, 0));
                    bottomSheetDialog.findViewById(R.id.card_bookmark).setOnClickListener(new DescMoreMenuClickListener(activity, bottomSheetDialog, 1));
                    bottomSheetDialog.findViewById(R.id.card_copyrigth).setOnClickListener(new DescMoreMenuClickListener(activity, bottomSheetDialog, 2));
                    bottomSheetDialog.findViewById(R.id.card_report).setOnClickListener(new DescMoreMenuClickListener(activity, bottomSheetDialog, 3));
                    // The sheet is shown only after all four cards have their listeners, so no tap
                    // can reach a card without a handler.
                    bottomSheetDialog.show();
                    return;
                }
            case 1:
                // The feedback fragment and the author fragment below both take their input under
                // the key "search". Here it carries the download link that identifies the book; in
                // case 2 it carries the author name.
                Fragment_Feedback fragment_Feedback = new Fragment_Feedback();
                Bundle bundle = new Bundle();
                bundle.putString("search", activity.downloadLink);
                fragment_Feedback.setArguments(bundle);
                fragment_Feedback.show(activity.getSupportFragmentManager(), "");
                return;
            case 2:
                Fragment_Autor fragment_Autor = new Fragment_Autor();
                Bundle bundle2 = new Bundle();
                bundle2.putString("search", activity.author);
                fragment_Autor.setArguments(bundle2);
                fragment_Autor.show(activity.getSupportFragmentManager(), "");
                return;
            case 3:
                {
                    // The body is prefilled with the book title and its download link as
                    // identifier, followed by blank lines left for the user's description of the
                    // problem.
                    String s = "نام رمان: " + activity.title + "\n" + "آیدی رمان: " + activity.downloadLink + "\n" + "گزارش مشکل: " + "\n\n\n\n\n" + "لطفا موارد را به طور کامل توضیح دهید تا بررسی شود";
                    final String[] array = {"contact@mail.example"};
                    String[] array2 = {"contact@mail.example"};
                    // ACTION_SENDTO with a bare mailto: URI restricts the match to mail apps. The
                    // recipients, CC, subject and body travel as extras rather than inside the
                    // URI.
                    final Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, array);
                    intent.putExtra(Intent.EXTRA_CC, array2);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "گزارش تخلف رمانستان");
                    intent.putExtra(Intent.EXTRA_TEXT, s);
                    // If starting the chooser throws ActivityNotFoundException, it is caught and a
                    // short toast is shown instead of the app crashing.
                    try {
                        activity.startActivity(Intent.createChooser(intent, "ارسال ایمیل برای ما"));
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(activity, "نرم افزار جیمیل نصب نیست", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            case 4:
                {
                    activity.showFeedbackDialog(5);
                    return;
                }
            case 5:
                {
                    activity.showFeedbackDialog(5);
                    return;
                }
            case 6:
                // A modelId of 0 takes the local-database path; any other value goes to the season
                // list further down.
                if (activity.modelId == 0) {
                    // Open the book directly when its database is already downloaded
                    if (activity.getDatabasePath(activity.downloadLink + ".db").exists()) {
                        // The reader gets the same link that names the database file, so for link
                        // "abc" the check above looks for abc.db and the reader receives "abc".
                        final Intent intent2 = new Intent(activity, ReadingActivity.class);
                        intent2.putExtra("title", activity.title);
                        intent2.putExtra("link", activity.downloadLink);
                        activity.startActivity(intent2);
                    } else {
                        new Simple_code();
                        // When offline, no download dialog is built and only a toast appears; the
                        // reader is not opened either.
                        if (Simple_code.isNetworkConnected(activity)) {
                            // The download action sits on the negative button and is handled by
                            // BookActionListener with index 1. The cancel label sits on the
                            // positive button and is handled by DialogClickListener with index 1.
                            new MaterialAlertDialogBuilder(activity).setTitle(R.string.download).setMessage(R.string.download_notic).setNegativeButton(R.string.download, new BookActionListener(activity, 1)).setPositiveButton(R.string.cancel, new DialogClickListener(1)).show();
                        } else {
                            Toast.makeText(activity, "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }
                new Simple_code();
                if (Simple_code.isNetworkConnected(activity)) {
                    // The interstitial is shown only when the account is not VIP and an ad object
                    // is present. A null ad skips straight to opening the season list.
                    if (!Prefs.getBoolean2("vip_account", false) && activity.interstitialAd != null) {
                        activity.interstitialAd.show(activity);
                    }
                    // The season list opens right after the ad call, whether or not an ad was
                    // shown.
                    final Fragment_Seasen fragment_Seasen = new Fragment_Seasen();
                    final Bundle arguments = new Bundle();
                    arguments.putString("model", String.valueOf(activity.bookId));
                    fragment_Seasen.setArguments(arguments);
                    fragment_Seasen.show(activity.getSupportFragmentManager(), "");
                    return;
                }
                // Reached only for a non-zero modelId while there is no network connection.
                Toast.makeText(activity, "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                return;
            default:
                {
                    // The task is cancelled first and its files are deleted afterwards. The
                    // download sheet cannot be cancelled otherwise, so it is closed here.
                    activity.downloadTask.cancel(true);
                    activity.bottomSheet.dismiss();
                    activity.deleteDownloadFiles();
                    return;
                }
        }
    }
}
