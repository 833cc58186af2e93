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

/**
 * One listener for several buttons, chosen by action. 0 reloads, 1 opens feedback, 2 opens the
 * author, 3 sends a report mail, and 4 and 5 open the feedback sheet with 5. Any other value opens
 * or downloads the book.
 */
public final class BookActionClickListener implements View.OnClickListener {
    public final Fragment_book fragment;
    public final int action;

    public BookActionClickListener(Fragment_book fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Fragment_book fragment_book = this.fragment;
        switch (i) {
            case 0: {
                int code = Fragment_book.defaultCode;
                fragment_book.loadBook();
                return;
            }
            case 1: {
                int code = Fragment_book.defaultCode;
                Fragment_Feedback fragment_Feedback = new Fragment_Feedback();
                Bundle bundle = new Bundle();
                bundle.putString("search", fragment_book.bookLink);
                fragment_Feedback.setArguments(bundle);
                // The host context must be a FragmentActivity, or this cast throws.
                fragment_Feedback.show(((FragmentActivity) fragment_book.requireContext()).getSupportFragmentManager(),"");
                return;
            }
            case 2: {
                int code = Fragment_book.defaultCode;
                Fragment_Autor fragment_Autor = new Fragment_Autor();
                Bundle bundle = new Bundle();
                bundle.putString("search", fragment_book.bookAuthor);
                fragment_Autor.setArguments(bundle);
                fragment_Autor.show(((FragmentActivity) fragment_book.requireContext()).getSupportFragmentManager(),"");
                return;
            }
            case 3: {
                int code = Fragment_book.defaultCode;
                // The body carries the title and bookLink so the report names the book.
                String reportText = android.support.v4.media.a_2.r(new StringBuilder("نام رمان: ").append(fragment_book.bookTitle).append("\nآیدی رمان: "), fragment_book.bookLink, "\nگزارش مشکل: \n\n\n\n\nلطفا موارد را به طور کامل توضیح دهید تا بررسی شود");
                String[] recipients = {"support@bookhub.example"};
                String[] ccRecipients = {"support@bookhub.example"};
                // SENDTO with a mailto: URI limits the targets to mail apps. If none can start,
                // the catch below shows a toast.
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra("android.intent.extra.EMAIL", recipients);
                intent.putExtra("android.intent.extra.CC", ccRecipients);
                intent.putExtra("android.intent.extra.SUBJECT", "گزارش تخلف رمانستان");
                intent.putExtra("android.intent.extra.TEXT", reportText);
                try {
                    fragment_book.startActivity(Intent.createChooser(intent, "ارسال ایمیل برای ما"));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(fragment_book.requireContext(), "نرم افزار جیمیل نصب نیست", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 4: {
                int code = Fragment_book.defaultCode;
                // Actions 4 and 5 behave the same, both passing 5.
                fragment_book.showFeedbackSheet(5);
                return;
            }
            case 5: {
                int code = Fragment_book.defaultCode;
                fragment_book.showFeedbackSheet(5);
                return;
            }
            default: {
                int code = Fragment_book.defaultCode;
                // A downloaded book is detected by a .db file under the app's databases directory,
                // named from bookLink. BookDialogClickListener repeats this check.
                if (new File(android.support.v4.media.a_2.r(new StringBuilder(fragment_book.requireContext().getDatabasePath(fragment_book.bookLink + ".db").getParent()).append("/"), fragment_book.bookLink, ".db")).exists()) {
                    Intent intent = new Intent(fragment_book.requireContext(), ReadingActivity.class);
                    intent.putExtra("title", fragment_book.bookTitle);
                    intent.putExtra("link", fragment_book.bookLink);
                    fragment_book.startActivity(intent);
                    return;
                } else {
                    new Simple_code();
                    if (Simple_code.isNetworkConnected(fragment_book.requireContext())) {
                        // A new task each time, stored in the field so BookDialogClickListener
                        // action 0 can cancel it.
                        fragment_book.downloadTask = fragment_book.new DownloadTask(fragment_book.requireContext());
                        fragment_book.downloadTask.execute(android.support.v4.media.a_2.r(new StringBuilder("https://dl.bookhub.example/roman/book/"), fragment_book.bookLink, ".zip"));
                        return;
                    } else {
                        Toast.makeText(fragment_book.requireContext(), "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
    }
}
