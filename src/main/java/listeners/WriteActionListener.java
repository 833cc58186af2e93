/*
 * Click handler for the write screen, where one action number per instance picks the behavior.
 * Action 0 opens the options sheet, showing entries according to the book's status and wiring each
 * entry to a new listener of this same class with actions 4 to 11, so one class drives both the
 * menu and its items. Actions 1, 4, 5, 6 and the default open text-entry sheets whose buttons go
 * to WriteSubmitClickListener and DialogDismissClickListener; 8 to 10 ask for confirmation before
 * WriteTypeClickListener runs; 2, 3 and 7 reload chapters, open feedback and start an image
 * upload. All data comes from shared WriteActivity fields such as status, bookId, title, bio and
 * model.
 */
package listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.ImageUploader;
import app.obbefen.roman.activity.WriteActivity;
import app.obbefen.roman.fragment.Fragment_Feedback;
import app.obbefen.roman.lib.Simple_code;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class WriteActionListener implements View.OnClickListener {
    public final int action;
    public final WriteActivity activity;

    // action selects which button or menu entry of the write screen this listener handles
    public WriteActionListener(WriteActivity activity, int id) {
        this.action = id;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Status is read once per click, so the sheet reflects the value at the moment it
                // opens and a later status change shows only when the sheet is opened again.
                int x = activity.status;
                // A new sheet is built on every click, so visibility and listeners are set fresh
                // each time.
                BottomSheetDialog sheet = new BottomSheetDialog(activity);
                sheet.setContentView(R.layout.bottom_write);
                // Status decides which of the four entries show: 1 hides only action_change_state,
                // 2 shows only it and the ad entry, 3 keeps just the ad entry, 4 and 5 hide all
                // four, and 0 or any other value shows all four. For example status 2 leaves
                // action_change_state and action_ad visible and hides waiting and delete.
                if (x == 1) {
                    sheet.findViewById(R.id.action_change_state).setVisibility(View.GONE);
                    sheet.findViewById(R.id.action_change_state_waiting).setVisibility(View.VISIBLE);
                    sheet.findViewById(R.id.action_change_state_delete).setVisibility(View.VISIBLE);
                    sheet.findViewById(R.id.action_ad).setVisibility( View.VISIBLE);
                } else if (x == 2) {
                    sheet.findViewById(R.id.action_change_state).setVisibility(View.VISIBLE);
                    sheet.findViewById(R.id.action_change_state_waiting).setVisibility(View.GONE);
                    sheet.findViewById(R.id.action_change_state_delete).setVisibility(View.GONE);
                    sheet.findViewById(R.id.action_ad).setVisibility(View.VISIBLE);
                } else if (x == 3) {
                    sheet.findViewById(R.id.action_change_state).setVisibility(View.GONE);
                    sheet.findViewById(R.id.action_change_state_waiting).setVisibility(View.GONE);
                    sheet.findViewById(R.id.action_change_state_delete).setVisibility(View.GONE);
                    sheet.findViewById(R.id.action_ad).setVisibility(View.VISIBLE);
                } else if (x == 4 || x == 5) {
                    sheet.findViewById(R.id.action_change_state).setVisibility(View.GONE);
                    sheet.findViewById(R.id.action_change_state_waiting).setVisibility(View.GONE);
                    sheet.findViewById(R.id.action_change_state_delete).setVisibility(View.GONE);
                    sheet.findViewById(R.id.action_ad).setVisibility(View.GONE);
                } else {
                    sheet.findViewById(R.id.action_change_state).setVisibility(View.VISIBLE);
                    sheet.findViewById(R.id.action_change_state_waiting).setVisibility(View.VISIBLE);
                    sheet.findViewById(R.id.action_change_state_delete).setVisibility(View.VISIBLE);
                    sheet.findViewById(R.id.action_ad).setVisibility(View.VISIBLE);
                }
                // Entries are wired even when hidden; action 11 for the ad entry has no case of
                // its own and lands in the default branch below.
                sheet.findViewById(R.id.action_change_name).setOnClickListener(new WriteActionListener(activity, 4));
                sheet.findViewById(R.id.action_change_bio).setOnClickListener(new WriteActionListener(activity, 5));
                sheet.findViewById(R.id.action_change_model).setOnClickListener(new WriteActionListener(activity, 6));
                sheet.findViewById(R.id.action_change_pic).setOnClickListener(new WriteActionListener(activity, 7));
                sheet.findViewById(R.id.action_change_state).setOnClickListener(new WriteActionListener(activity, 8));
                sheet.findViewById(R.id.action_change_state_waiting).setOnClickListener(new WriteActionListener(activity, 9));
                sheet.findViewById(R.id.action_change_state_delete).setOnClickListener(new WriteActionListener(activity, 10));
                sheet.findViewById(R.id.action_ad).setOnClickListener(new WriteActionListener(activity, 11));

                // text_status is used without a null check, so the bottom_write layout must
                // contain it.
                TextView textView = sheet.findViewById(R.id.text_status);

                // Only statuses 0 to 5 have a label; any other value leaves the layout's own text
                // in place.
                if (x == 0) {
                    textView.setText("وضعیت: پیش نویس");
                }
                if (x == 1) {
                    textView.setText("وضعیت: در حال نوشتن عمومی");
                }
                if (x == 2) {
                    textView.setText("وضعیت: در انتظار انتشار");
                }
                if (x == 3) {
                    textView.setText("وضعیت: منتشر شده");
                }
                if (x == 4){
                    textView.setText("وضعیت: رمان اشکال دار");
                }
                if (x == 5){
                    textView.setText("وضعیت: حذف شده");
                }

                sheet.show();
                break;
            case 1:
                // Empty field with only a hint for a new chapter's name; nothing is prefilled,
                // unlike the edit sheets below.
                BottomSheetDialog dialog1 = new BottomSheetDialog(activity);
                dialog1.setContentView(R.layout.bottom_edittext);
                final EditText txtPart = dialog1.findViewById(R.id.edittxt);
                CardView btnSend1 = dialog1.findViewById(R.id.btn_send);
                CardView btnCancel1 = dialog1.findViewById(R.id.btn_cancel);
                txtPart.setHint("لطفا نام فصل را وارد کنید");
                // The last argument of WriteSubmitClickListener and DialogDismissClickListener
                // selects their behavior, so each dialog passes its own pair: chapter name 0/3,
                // title 1/4, model 2/5, bio 4/7, default 3/6.
                btnSend1.setOnClickListener(new WriteSubmitClickListener(activity, txtPart, dialog1, 0));
                btnCancel1.setOnClickListener(new DialogDismissClickListener(dialog1, 3));
                dialog1.show();
                break;
            case 2:
                new Simple_code();
                // Chapters reload only with a network connection; otherwise a short toast is shown
                // and nothing else changes.
                if (Simple_code.isNetworkConnected(activity)) {
                    activity.loadSeason(activity.bookId);
                } else {
                    Toast.makeText(activity, "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // The feedback fragment receives the book id as a string under the key search and
                // is shown with an empty tag.
                Fragment_Feedback ctg = new Fragment_Feedback();
                Bundle args = new Bundle();
                args.putString("search", String.valueOf(activity.bookId));
                ctg.setArguments(args);
                ctg.show(activity.getSupportFragmentManager(), "");
                break;
            case 4:
                BottomSheetDialog dialog = new BottomSheetDialog(activity);
                dialog.setContentView(R.layout.bottom_edittext);

                final EditText txtName = dialog.findViewById(R.id.edittxt);
                CardView btnSend = dialog.findViewById(R.id.btn_send);
                CardView btnCancel = dialog.findViewById(R.id.btn_cancel);
                // The field starts from activity.title, and this sheet uses the same single-line
                // layout as the chapter and model sheets.
                txtName.setText(activity.title);
                btnSend.setOnClickListener(new WriteSubmitClickListener(activity, txtName, dialog, 1));
                btnCancel.setOnClickListener(new DialogDismissClickListener(dialog, 4));
                dialog.show();
                break;
            case 5:
                BottomSheetDialog dialog2 = new BottomSheetDialog(activity);
                // Bio uses the larger bottom_edittext_more layout and starts from activity.bio.
                dialog2.setContentView(R.layout.bottom_edittext_more);
                final EditText txtBio = dialog2.findViewById(R.id.edittxt);
                CardView btnSend2 = dialog2.findViewById(R.id.btn_send);
                CardView btnCancel2 = dialog2.findViewById(R.id.btn_cancel);
                txtBio.setText(activity.bio);
                btnSend2.setOnClickListener(new WriteSubmitClickListener(activity, txtBio, dialog2, 4));
                btnCancel2.setOnClickListener(new DialogDismissClickListener(dialog2, 7));
                dialog2.show();
                break;
            case 6:
                BottomSheetDialog dialog3 = new BottomSheetDialog(activity);
                dialog3.setContentView(R.layout.bottom_edittext);
                final EditText txtModel = dialog3.findViewById(R.id.edittxt);
                CardView btnSend3 = dialog3.findViewById(R.id.btn_send);
                CardView btnCancel3 = dialog3.findViewById(R.id.btn_cancel);
                // The hint shows only while the field is empty, which is the case when
                // activity.model is empty or null.
                txtModel.setHint("لطفا موضوع رمان را اضافه کنید");
                txtModel.setText(activity.model);
                btnSend3.setOnClickListener(new WriteSubmitClickListener(activity, txtModel, dialog3, 2));
                btnCancel3.setOnClickListener(new DialogDismissClickListener(dialog3, 5));
                dialog3.show();
                break;
            case 7:
                // ImageUploader gets the book id as name and write_upload as path; setFlags
                // overwrites rather than adds, so FLAG_ACTIVITY_NEW_TASK is the only flag.
                Intent intent = new Intent(activity, ImageUploader.class);
                intent.putExtra("name", String.valueOf(activity.bookId));
                intent.putExtra("path", "write_upload");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case 8:
                // Each of the three confirmations passes its own numbers to WriteTypeClickListener
                // and DialogClickListener: 2 and 9 here, 0 and 7 for waiting, 1 and 8 for delete.
                new MaterialAlertDialogBuilder(activity)
                        .setTitle("توجه")
                        .setMessage("با انتخاب این گزینه رمان از حالت پیش نویس خارج و به لیست رمانهای در حال نوشتن اضافه خواهد شد و برای سایر کاربرها قابل مشاهده خواهد بود")
                        .setPositiveButton("ثبت", new WriteTypeClickListener(activity, 2))
                        .setNegativeButton("بازگشت", new DialogClickListener(9))
                        .setCancelable(true)
                        .show();
                break;
            case 9:
                // setCancelable(true) lets the back key or an outside tap close the dialog without
                // calling either button listener.
                new MaterialAlertDialogBuilder(activity)
                        .setTitle("توجه")
                        .setMessage("با انتخاب این گزینه رمان در لیست انتشار قرار خواهد گرفت و پس از بررسی منتشر خواهد شد. دقت داشته باشید رمانها در این لیست در زمان بررسی قابلیت تغییر وضعیت ندارند و پس از انتشار قابلیت حذف و تغییر متن را ندارند")
                        .setPositiveButton("ثبت", new WriteTypeClickListener(activity, 0))
                        .setNegativeButton("بازگشت", new DialogClickListener(7))
                        .setCancelable(true)
                        .show();
                break;
            case 10:
                // Reachable from the sheet only when status is 1, 0 or a value outside 0 to 5, the
                // only cases where the delete entry is visible.
                new MaterialAlertDialogBuilder(activity)
                        .setTitle("توجه")
                        .setMessage("با انتخاب این گزینه رمان به لیست رمانهای حذف شده اضافه خواهد شد")
                        .setPositiveButton("ثبت", new WriteTypeClickListener(activity, 1))
                        .setNegativeButton("بازگشت", new DialogClickListener(8))
                        .setCancelable(true)
                        .show();
                break;
            default:
                // Default covers action 11 from the ad entry and any unlisted number: a
                // half-height sheet prefilled with activity.bio, submitting with mode 3.
                BottomSheetDialog dialog4 = new BottomSheetDialog(activity);
                dialog4.setContentView(R.layout.bottom_edittext_half);
                final EditText txtEdit = dialog4.findViewById(R.id.edittxt);
                CardView btnSend4 = dialog4.findViewById(R.id.btn_send);
                CardView btnCancel4 = dialog4.findViewById(R.id.btn_cancel);
                txtEdit.setText(activity.bio);
                btnSend4.setOnClickListener(new WriteSubmitClickListener(activity, txtEdit, dialog4, 3));
                btnCancel4.setOnClickListener(new DialogDismissClickListener(dialog4, 6));
                dialog4.show();
                break;
        }
    }

}
