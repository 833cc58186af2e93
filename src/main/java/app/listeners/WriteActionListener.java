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

import android.support.v4.media.a_2;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Handles the buttons on the public book page. The action number picks the behaviour: 0 reloads
 * the page, 1 shows feedback, 2 shows the author, 3 emails a report, 4 and 5 show the feedback
 * dialog, and any other value opens the seasons list.
 */
public final class WriteActionListener implements View.OnClickListener {
    public final int action;
    public final Fragment_book_write_public fragment;

    public WriteActionListener(Fragment_book_write_public fragment_book_write_public, int i) {
        this.action = i;
        this.fragment = fragment_book_write_public;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment_book_write_public fragment_book_write_public = this.fragment;
        switch (this.action) {
            case 0:
                int i = Fragment_book_write_public.defaultValue;
                fragment_book_write_public.loadPage();
                return;
            case 1:
                int i2 = Fragment_book_write_public.defaultValue;
                fragment_book_write_public.getClass();
                Fragment_Feedback fragment_Feedback = new Fragment_Feedback();
                Bundle bundle = new Bundle();
                // Fragment_Feedback reads the book link from the "search" key.
                bundle.putString("search", fragment_book_write_public.link);
                fragment_Feedback.setArguments(bundle);
                // The fragment's context must be a FragmentActivity, or this cast throws.
                fragment_Feedback.show(((FragmentActivity) fragment_book_write_public.requireContext()).getSupportFragmentManager(), "");
                return;
            case 2:
                int i3 = Fragment_book_write_public.defaultValue;
                fragment_book_write_public.getClass();
                Fragment_Autor fragment_Autor = new Fragment_Autor();
                Bundle bundle2 = new Bundle();
                // Fragment_Autor also reads the "search" key, but here it carries the author's
                // email instead of the book link.
                bundle2.putString("search", fragment_book_write_public.authorEmail);
                fragment_Autor.setArguments(bundle2);
                fragment_Autor.show(((FragmentActivity) fragment_book_write_public.requireContext()).getSupportFragmentManager(), "");
                return;
            case 3:
                int i4 = Fragment_book_write_public.defaultValue;
                StringBuilder sb = new StringBuilder("نام رمان: ");
                sb.append(fragment_book_write_public.bookTitle);
                sb.append("\nآیدی رمان: ");
                // The body holds the book title and link so the report can be matched to a book
                // without asking the user.
                String message = a_2.r(sb, fragment_book_write_public.link, "\nگزارش مشکل: \n\n\n\n\nلطفا موارد را به طور کامل توضیح دهید تا بررسی شود");
                String[] strArr = {"support@mail.example"};
                String[] strArr2 = {"support@mail.example"};
                // SENDTO with a bare "mailto:" URI limits the choice to email apps, and the
                // recipients come from the extras.
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra("android.intent.extra.EMAIL", strArr);
                intent.putExtra("android.intent.extra.CC", strArr2);
                intent.putExtra("android.intent.extra.SUBJECT", "گزارش تخلف رمانستان");
                intent.putExtra("android.intent.extra.TEXT", message);
                try {
                    fragment_book_write_public.startActivity(Intent.createChooser(intent, "ارسال ایمیل برای ما"));
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(fragment_book_write_public.requireContext(), "نرم افزار جیمیل نصب نیست", 0).show();
                    return;
                }
            case 4:
                int i5 = Fragment_book_write_public.defaultValue;
                // Actions 4 and 5 behave the same way and both pass 5 to the dialog.
                fragment_book_write_public.showFeedbackDialog(5);
                return;
            case 5:
                int i6 = Fragment_book_write_public.defaultValue;
                fragment_book_write_public.showFeedbackDialog(5);
                return;
            default:
                int i7 = Fragment_book_write_public.defaultValue;
                fragment_book_write_public.getClass();
                new Simple_code();
                // When offline, neither the ad nor the seasons list opens; only the toast below is
                // shown.
                if (Simple_code.isNetworkConnected(fragment_book_write_public.requireContext())) {
                    InterstitialAd interstitialAd = fragment_book_write_public.interstitialAd;
                    // The ad is optional. If it has not loaded, the seasons list still opens.
                    if (interstitialAd != null) {
                        interstitialAd.show(fragment_book_write_public.requireActivity());
                    }
                    Fragment_Seasen fragment_Seasen = new Fragment_Seasen();
                    Bundle bundle3 = new Bundle();
                    // The book id goes under the "model" key as text.
                    bundle3.putString("model", String.valueOf(fragment_book_write_public.bookId));
                    fragment_Seasen.setArguments(bundle3);
                    fragment_Seasen.show(fragment_book_write_public.requireActivity().getSupportFragmentManager(), "");
                    return;
                }
                Toast.makeText(fragment_book_write_public.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", 0).show();
                return;
        }
    }
}
