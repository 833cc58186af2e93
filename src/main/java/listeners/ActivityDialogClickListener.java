/*
 * Handles a dialog button press in one of two ways: it closes the sign-in screen, or it composes a
 * problem-report email about the book shown on the description screen. The instance keeps only the
 * two constructor values and reads everything else from the activity when clicked.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.desc.Desc_Activity;

/**
 * Dialog button handler. The stored action chooses the action and activity must match it: 0
 * finishes GoogleActivity, and any other value opens a report email from Desc_Activity. The which
 * argument passed to onClick is not used.
 */
public final class ActivityDialogClickListener implements DialogInterface.OnClickListener {

    private final int action;
    private final AppCompatActivity activity;

    public ActivityDialogClickListener(AppCompatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                // The cast throws ClassCastException when action 0 is paired with any other
                // activity type.
                GoogleActivity googleActivity = (GoogleActivity) activity;

                googleActivity.finish();
                return;
            }

            default: {
                Desc_Activity desc = (Desc_Activity) activity;

                // The report body embeds the screen's title and link fields, followed by blank
                // lines for the user to describe the problem.
                String nameRoman = desc.title;
                String idRoman = desc.link;
                String msg = "نام رمان: " + nameRoman + "\nآیدی رمان: " + idRoman + "\nگزارش مشکل: \n\n\n\n\nلطفا موارد را به طور کامل توضیح دهید و مدارک لازم را پیوست کنید تا بررسی و در صورت صحت رمان حذف و حساب فرد خاطی مسدود شود";

                String to = "support@bookstore.example";
                String cc = "support@bookstore.example";
                String[] cc2 = {to};
                String[] to2 = {cc};

                // ACTION_SENDTO with a bare mailto: URI limits the candidates to apps that handle
                // email, while the recipients, subject and body travel as extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, cc2);
                emailIntent.putExtra(Intent.EXTRA_CC, to2);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "گزارش تخلف رمانستان");
                emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
                try {
                    // The chooser lets the user pick the mail app; if no activity can take it,
                    // startActivity throws ActivityNotFoundException and a short toast is shown
                    // instead.
                    desc.startActivity(Intent.createChooser(emailIntent, "ارسال ایمیل برای ما"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(desc, "نرم افزار جیمیل نصب نیست", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
