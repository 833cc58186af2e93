package listeners;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.BookActionListener;
import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.lib.Bookmark;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DescMoreMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final DescActivity activity;
    public final BottomSheetDialog dialog;

    public DescMoreMenuClickListener(DescActivity activity, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The shared text joins the book title with a fixed message. The chooser makes the
                // user pick a target app every time, even if a default is set.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "رمان زیبای " + activity.title + " رو در رمانستان رایگان بخون\n Download: https://play.google.com/store/apps/details?id=com.example.novelapp");
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.title);
                activity.startActivity(Intent.createChooser(intent, "اشتراک ..."));
                dialog.dismiss();
                break;
            case 1:
                // The id is stored as text, so String.valueOf turns the numeric modelId into its
                // decimal string.
                new Bookmark().addBookmark(activity, activity.title, activity.downloadLink, String.valueOf(activity.modelId));
                dialog.dismiss();
                break;
            case 2:
                // The positive button goes to BookActionListener with kind 0; the negative button
                // goes to DialogClickListener with kind 0.
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.report)
                        .setMessage("برای گزارش تخلف کپی رایت نویسنده یا وکیل قانونی ایشان مدرکی معتبر در خصوص حق مالکیت محتوای کتاب برای ما از طریق ایمیل ارسال کند تا بررسی و در صورت صحت رمان حذف و حساب فرد خاطی مسدود شود")
                        .setPositiveButton("ارسال ایمیل", new BookActionListener(activity, 0))
                        .setNegativeButton("انصراف", new DialogClickListener(0))
                        .show();
                // The options sheet is closed after the alert is shown, so only the alert remains
                // on screen.
                dialog.dismiss();
                break;
            default:
                BottomSheetDialog report_bottom = new BottomSheetDialog(activity);
                report_bottom.setContentView(R.layout.bottom_report);
                // Cleared before the form opens so that an earlier report's text does not carry
                // into this one.
                activity.reportText = "";
                CheckBox checkbox1 = (CheckBox) report_bottom.findViewById(R.id.checkbox1);
                CheckBox checkbox2 = (CheckBox) report_bottom.findViewById(R.id.checkbox2);
                CheckBox checkbox3 = (CheckBox) report_bottom.findViewById(R.id.checkbox3);
                CheckBox checkbox4 = (CheckBox) report_bottom.findViewById(R.id.checkbox4);
                EditText editText = (EditText) report_bottom.findViewById(R.id.edittxt);
                // The send listener receives all four checkboxes, the text field and the report
                // sheet, and reads them only when tapped.
                report_bottom.findViewById(R.id.btn_send).setOnClickListener(new ReportSendClickListener(activity, checkbox1, checkbox2, checkbox3, checkbox4, editText, report_bottom, 0));
                // Cancel closes only the report sheet; the options sheet is closed just below.
                report_bottom.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissClickListener(report_bottom, 0));
                report_bottom.show();
                dialog.dismiss();
                break;
        }
    }
}
