/*
 * Handles the menu buttons on a public book page, with the kind chosen at construction picking the
 * action. The listener opens a Fragment_Seasen sheet, the feedback dialog, an email report form or
 * a Fragment_Feedback sheet for the activity's book. Each branch reads bookId and title from the
 * activity at click time, so it uses whatever book is loaded then.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.obbefen.roman.activity.WriteActivityPublic;
import app.obbefen.roman.fragment.Fragment_Feedback;
import app.obbefen.roman.fragment.Fragment_Seasen;

// Common click logic for menu items

public final class WriteMenuClickListener implements View.OnClickListener {

    private final int kind;
    private final WriteActivityPublic activity;

    public WriteMenuClickListener(WriteActivityPublic activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:

                Fragment_Seasen fragment_season = new Fragment_Seasen();
                Bundle args = new Bundle();
                // The book id goes in as a string under the key model, whereas kind 3 sends the
                // same id under search.
                args.putString("model", String.valueOf(activity.bookId));
                fragment_season.setArguments(args);
                fragment_season.show(activity.getSupportFragmentManager(), "");

                break;
            case 1:

                activity.showFeedbackDialog(5);

                break;

            case 2:

                // The body starts with the book title and id, then leaves several blank lines
                // above a closing request for the user to fill in.
                String body = "نام رمان: " + activity.title + "\n"
                        + "آیدی رمان: " + activity.bookId + "\n" + "گزارش مشکل: "
                        + "\n\n\n\n\n" + "لطفا موارد را به طور کامل توضیح دهید تا بررسی شود";
                String[] TO = {"support@app.example"};
                String[] CC = {"support@app.example"};

                // ACTION_SENDTO with a bare mailto: URI limits matches to mail apps, and the
                // chooser lets the user pick one. If no app can take it, startActivity throws
                // ActivityNotFoundException and a short toast is shown instead.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, CC);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "گزارش تخلف رمانستان");
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);


                try {
                    activity.startActivity(Intent.createChooser(emailIntent, "ارسال ایمیل برای ما"));
                } catch (ActivityNotFoundException ignored) {
                    // cannot send email for some reasons
                    Toast.makeText(activity, "نرم افزار جیمیل نصب نیست", Toast.LENGTH_SHORT).show();
                }

                break;

            // Any kind other than 0 to 2, negative values included, lands here together with kind
            // 3.
            default:
            case 3:

                Fragment_Feedback fragment_book_feadback = new Fragment_Feedback();
                Bundle args2 = new Bundle();
                args2.putString("search", String.valueOf(activity.bookId));
                fragment_book_feadback.setArguments(args2);
                fragment_book_feadback.show(activity.getSupportFragmentManager(), "");

                break;
        }
    }
}
