/*
 * Handles the clicks on a public book page in Fragment_book_write_public, chosen by action. The
 * actions reload the page, open the feedback or author sheet, compose a problem-report email, show
 * the feedback dialog, or open the seasons sheet. The two sheet-opening cases pass a single
 * "search" argument in a Bundle: the book link for feedback and the author's email for the author
 * sheet. Both show the new fragment through the activity's support fragment manager with an empty
 * tag.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.obbefen.roman.desc.Fragment_book_write_public;
import app.obbefen.roman.fragment.Fragment_Autor;
import app.obbefen.roman.fragment.Fragment_Feedback;
import app.obbefen.roman.fragment.Fragment_Seasen;
import app.obbefen.roman.lib.Simple_code;


import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class WriteActionListener implements View.OnClickListener {
    public final int action;
    public final Fragment_book_write_public fragment;

    public WriteActionListener(Fragment_book_write_public fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                fragment.loadPage();
                return;
            case 1:
                Fragment_Feedback fragment_Feedback = new Fragment_Feedback();
                Bundle bundle = new Bundle();
                bundle.putString("search", fragment.link);
                fragment_Feedback.setArguments(bundle);
                // The context is cast to FragmentActivity, so the fragment must be attached to
                // one; otherwise requireContext or the cast throws.
                fragment_Feedback.show(((FragmentActivity) fragment.requireContext()).getSupportFragmentManager(), "");
                return;
            case 2:
                Fragment_Autor fragment_Autor = new Fragment_Autor();
                Bundle bundle2 = new Bundle();
                bundle2.putString("search", fragment.authorEmail);
                fragment_Autor.setArguments(bundle2);
                fragment_Autor.show(((FragmentActivity) fragment.requireContext()).getSupportFragmentManager(), "");
                return;
            case 3:
                // The body pre-fills the book title and uses the link as the book id, followed by
                // blank lines for the user's own description.
                String message = "نام رمان: " + fragment.bookTitle + "\nآیدی رمان: " + fragment.link + "\nگزارش مشکل: \n\n\n\n\nلطفا موارد را به طور کامل توضیح دهید تا بررسی شود";
                String[] recipients = {"support@mail.example"};
                String[] ccRecipients = {"support@mail.example"};
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_CC, ccRecipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, "گزارش تخلف رمانستان");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                try {
                    // If no activity can take the chooser, the ActivityNotFoundException is caught
                    // and a toast is shown instead of the exception propagating.
                    fragment.startActivity(Intent.createChooser(intent, "ارسال ایمیل برای ما"));
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(fragment.requireContext(), "نرم افزار جیمیل نصب نیست", Toast.LENGTH_SHORT).show();
                    return;
                }
            case 4:
                // Actions 4 and 5 both open the feedback dialog with the same argument, 5.
                fragment.showFeedbackDialog(5);
                return;
            case 5:
                fragment.showFeedbackDialog(5);
                return;
            default:
                new Simple_code();
                if (Simple_code.isNetworkConnected(fragment.requireContext())) {
                    InterstitialAd interstitialAd = fragment.interstitialAd;
                    // The ad is shown only when the fragment's interstitial field is non-null;
                    // with a null field the ad is skipped and the seasons sheet still opens.
                    if (interstitialAd != null) {
                        interstitialAd.show(fragment.requireActivity());
                    }
                    Fragment_Seasen fragment_Seasen = new Fragment_Seasen();
                    Bundle bundle3 = new Bundle();
                    // The book id goes into the "model" argument as a string, e.g. 17 becomes
                    // "17".
                    bundle3.putString("model", String.valueOf(fragment.bookId));
                    fragment_Seasen.setArguments(bundle3);
                    fragment_Seasen.show(fragment.requireActivity().getSupportFragmentManager(), "");
                    return;
                }
                // This is reached only when no network is reported, so offline neither the ad nor
                // the seasons sheet is shown.
                Toast.makeText(fragment.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
