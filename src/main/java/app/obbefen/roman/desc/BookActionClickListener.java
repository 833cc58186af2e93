/*
 * Handles taps on the book page's buttons for the shared Fragment_book. The action number given at
 * construction picks one branch of onClick, and each branch reads the book's title, link or author
 * from the fragment. Actions 0 to 5 reload the page, open the feedback or author dialog, draft a
 * report email, or open the feedback sheet. Any other number opens the book, downloading it first
 * when needed.
 */
package app.obbefen.roman.desc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.fragment.Fragment_Autor;
import app.obbefen.roman.fragment.Fragment_Feedback;
import app.obbefen.roman.lib.Simple_code;

import java.io.File;

public final class BookActionClickListener implements View.OnClickListener {
    public final Fragment_book fragment;
    /**
     * Fixed at construction. Values 0 to 5 have their own branch, and every other value falls to
     * the open-or-download default.
     */
    public final int action;

    public BookActionClickListener(Fragment_book fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                fragment.loadBook();
                return;
            }
            case 1: {
                Fragment_Feedback fragment_Feedback = new Fragment_Feedback();
                Bundle bundle = new Bundle();
                bundle.putString("search", fragment.bookLink);
                fragment_Feedback.setArguments(bundle);
                // The cast requires the host context to be a FragmentActivity. The dialog gets the
                // book link under the key search, while case 2 passes the author name under the
                // same key.
                fragment_Feedback.show(((FragmentActivity) fragment.requireContext()).getSupportFragmentManager(),"");
                return;
            }
            case 2: {
                Fragment_Autor fragment_Autor = new Fragment_Autor();
                Bundle bundle = new Bundle();
                bundle.putString("search", fragment.bookAuthor);
                fragment_Autor.setArguments(bundle);
                fragment_Autor.show(((FragmentActivity) fragment.requireContext()).getSupportFragmentManager(),"");
                return;
            }
            case 3: {
                String reportText = "نام رمان: " + fragment.bookTitle + "\nآیدی رمان: " + fragment.bookLink + "\nگزارش مشکل: \n\n\n\n\nلطفا موارد را به طور کامل توضیح دهید تا بررسی شود";
                String[] recipients = {"support@bookhub.example"};
                String[] ccRecipients = {"support@bookhub.example"};
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps. The
                // recipients, subject and a body prefilled with the book title and link travel as
                // extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_CC, ccRecipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, "گزارش تخلف رمانستان");
                intent.putExtra(Intent.EXTRA_TEXT, reportText);
                // If no activity can take the intent, a short toast is shown instead of the
                // exception escaping.
                try {
                    fragment.startActivity(Intent.createChooser(intent, "ارسال ایمیل برای ما"));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(fragment.requireContext(), "نرم افزار جیمیل نصب نیست", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Actions 4 and 5 both open the feedback sheet with the value 5.
            case 4: {
                fragment.showFeedbackSheet(5);
                return;
            }
            case 5: {
                fragment.showFeedbackSheet(5);
                return;
            }
            default: {
                // Builds the same path as getDatabasePath for bookLink plus .db, so for bookLink
                // abc it checks abc.db in the app's database directory. A present file means the
                // book is stored, and the reader opens with title and link extras.
                if (new File(fragment.requireContext().getDatabasePath(fragment.bookLink + ".db").getParent() + "/" + fragment.bookLink + ".db").exists()) {
                    Intent intent = new Intent(fragment.requireContext(), ReadingActivity.class);
                    intent.putExtra("title", fragment.bookTitle);
                    intent.putExtra("link", fragment.bookLink);
                    fragment.startActivity(intent);
                    return;
                } else {
                    new Simple_code();
                    if (Simple_code.isNetworkConnected(fragment.requireContext())) {
                        // The new DownloadTask replaces the fragment's field, which lets
                        // BookDialogClickListener action 0 cancel it. It fetches the archive named
                        // bookLink plus .zip. When offline, only a toast is shown.
                        fragment.downloadTask = fragment.new DownloadTask(fragment.requireContext());
                        fragment.downloadTask.execute("https://dl.bookhub.example/roman/book/" + fragment.bookLink + ".zip");
                        return;
                    } else {
                        Toast.makeText(fragment.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
    }
}
