/*
 * Handles a button press in a dialog on a book's description screen, choosing the action from the
 * mode fixed at construction. Mode 0 builds a pre-filled report e-mail about the book and opens an
 * app chooser for it. Mode 1 starts a download of the book's zip through the activity's own
 * download task. Any other mode opens the reader when the book's local database file exists, and
 * otherwise downloads it if the device is online. The listener only reads the activity's title,
 * downloadLink and bottomSheet, and stores any new task in its downloadTask field.
 */
package app.obbefen.roman.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.obbefen.roman.lib.Simple_code;

import java.io.File;

public final class BookActionListener implements DialogInterface.OnClickListener {

    /**
     * Chosen when the listener is created, so one instance always performs the same action.
     */
    public final int actionType;
    /**
     * Supplies the book's title and id and hosts the started activities and the download task.
     */
    public final DescActivity activity;

    public BookActionListener(DescActivity act, int type) {
        actionType = type;
        activity = act;
    }

    // 0: report the book by e-mail, 1: download it, otherwise open it (downloading first if missing)
    @Override
    public final void onClick(DialogInterface dialog, int type) {

        // The branch depends on the stored actionType, not on the clicked button index passed in
        // as type.
        switch (actionType) {
            case 0:
                String message = "";

                message = "نام رمان: " + activity.title + "\n" + "آیدی رمان: " + activity.downloadLink + "\n" + "گزارش مشکل: " + "\n\n\n\n\n" + "لطفا موارد را به طور کامل توضیح دهید و مدارک لازم را پیوست کنید تا بررسی و در صورت صحت رمان حذف و حساب فرد خاطی مسدود شود";

                String[] TO = {"support@novels.example"};
                String[] CC = {"support@novels.example"};
                // ACTION_SENDTO with a bare mailto: URI limits the choice to apps that handle
                // e-mail, while the recipients, subject and body travel as extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, CC);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "گزارش تخلف رمانستان");
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);

                try {
                    activity.startActivity(Intent.createChooser(emailIntent, "ارسال ایمیل برای ما"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, "نرم افزار جیمیل نصب نیست", Toast.LENGTH_SHORT).show();
                }

                break;
            case 1:
                // DownloadTask is an inner class of the activity, so it is created through the
                // activity instance and kept in its downloadTask field.
                activity.downloadTask = activity.new DownloadTask(activity, activity.bottomSheet);
                activity.downloadTask.execute("https://dl.novels.example/roman/book/" + activity.downloadLink + ".zip");
                break;
            default:
                // A book counts as downloaded when a database named after its id exists, for
                // example id 42 gives 42.db, the same name the per-book database helper uses.
                File file = activity.getDatabasePath(activity.downloadLink + ".db");

                if (file.exists()) {
                    Intent intent = new Intent(activity, ReadingActivity.class);
                    intent.putExtra("title", activity.title);
                    intent.putExtra("link", activity.downloadLink);
                    activity.startActivity(intent);
                } else if (new Simple_code().isNetworkConnected(activity)) {
                    activity.downloadTask = activity.new DownloadTask(activity, activity.bottomSheet);
                    activity.downloadTask.execute("https://dl.novels.example/roman/book/" + activity.downloadLink + ".zip");
                } else
                    Toast.makeText(activity, "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
