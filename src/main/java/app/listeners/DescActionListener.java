package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import app.obbefen.roman.R;
import app.obbefen.roman.desc.Desc_Activity;
import app.obbefen.roman.lib.Bookmark;

import listeners.ReportSendClickListener;
import listeners.DialogClickListener;
import listeners.ActivityDialogClickListener;
import listeners.DialogDismissClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DescActionListener implements View.OnClickListener {
    public final int action;
    public final Desc_Activity activity;
    public final BottomSheetDialog dialog;

    public DescActionListener(Desc_Activity activity, BottomSheetDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "رمان زیبای " + activity.title + " رو در رمانستان رایگان بخون\n Download: https://play.google.com/store/apps/details?id=app.obbefen.roman");
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.title);
                // createChooser makes the system show the app picker each time instead of going to
                // a remembered default handler.
                activity.startActivity(Intent.createChooser(intent, "اشتراک ..."));
                dialog.dismiss();
                return;
            case 1:
                // String.valueOf stores model in its string form, whatever its type; a number 42
                // becomes "42".
                new Bookmark().addBookmark(activity, activity.title, activity.link, String.valueOf(activity.model));
                dialog.dismiss();
                return;
            case 2:
                // The positive button hands off to ActivityDialogClickListener with action 1. The
                // negative button uses a DialogClickListener with action 13.
                new MaterialAlertDialogBuilder(activity).setTitle(R.string.report).setMessage("برای گزارش تخلف کپی رایت نویسنده یا وکیل قانونی ایشان مدرکی معتبر در خصوص حق مالکیت محتوای کتاب برای ما از طریق ایمیل ارسال کند تا بررسی و در صورت صحت رمان حذف و حساب فرد خاطی مسدود شود").setPositiveButton("ارسال ایمیل", new ActivityDialogClickListener(activity, 1)).setNegativeButton("انصراف", new DialogClickListener(13)).show();
                dialog.dismiss();
                return;
            default:
                BottomSheetDialog bottomSheetDialog2 = new BottomSheetDialog(activity);
                bottomSheetDialog2.setContentView(R.layout.bottom_report);
                // reportText is cleared each time this report sheet is built, before any checkbox
                // or text is read.
                activity.reportText = "";
                CheckBox checkBox = (CheckBox) bottomSheetDialog2.findViewById(R.id.checkbox1);
                CheckBox checkBox2 = (CheckBox) bottomSheetDialog2.findViewById(R.id.checkbox2);
                CheckBox checkBox3 = (CheckBox) bottomSheetDialog2.findViewById(R.id.checkbox3);
                CheckBox checkBox4 = (CheckBox) bottomSheetDialog2.findViewById(R.id.checkbox4);
                EditText editText = (EditText) bottomSheetDialog2.findViewById(R.id.edittxt);
                // The send button receives the four checkboxes, the text field and this new sheet
                // itself, with action 2, so it can read the choices and close the sheet it belongs
                // to.
                bottomSheetDialog2.findViewById(R.id.btn_send).setOnClickListener(new ReportSendClickListener(activity, checkBox, checkBox2, checkBox3, checkBox4, editText, bottomSheetDialog2, 2));
                bottomSheetDialog2.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissClickListener(bottomSheetDialog2, 14));
                bottomSheetDialog2.show();
                dialog.dismiss();
                return;
        }
    }
}
