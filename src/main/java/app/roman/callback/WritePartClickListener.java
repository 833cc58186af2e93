/*
 * Drives the option flow for one part in the part list. Type 0 wires the three buttons of the
 * adapter's shared options sheet to this item and shows the sheet. Its second and third buttons
 * create new instances of this class: type 1 opens a sheet for a new name, and type 2 asks for
 * confirmation before deleting. A confirmed rename goes to WriteInputConfirmListener, and a
 * confirmed delete goes to DialogActionListener.
 */
package app.roman.callback;

import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.ListAdapterWritePart;
import app.obbefen.roman.adapter.ListModelWritePart;

import listeners.WriteCardClickListener;
import listeners.DialogActionListener;
import listeners.DialogClickListener;
import listeners.DialogDismissClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Click listener for a part's options
 * Shows the options sheet (0), the rename sheet (1) or the delete confirmation (2)
 */
public final class WritePartClickListener implements View.OnClickListener {

    public final ListAdapterWritePart adapter;
    public final ListModelWritePart model;
    public final int type;

    public WritePartClickListener(ListAdapterWritePart adapter, ListModelWritePart model, int type) {
        this.type = type;
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                // Show bottom sheet with part options
                BottomSheetDialog bottomSheetDialog = adapter.dialog;
                bottomSheetDialog.findViewById(R.id.action_one).setOnClickListener(new WriteCardClickListener(6, v, model));
                bottomSheetDialog.findViewById(R.id.action_tow).setOnClickListener(new WritePartClickListener(adapter, model, 1));
                bottomSheetDialog.findViewById(R.id.action_three).setOnClickListener(new WritePartClickListener(adapter, model, 2));
                bottomSheetDialog.show();
                break;
            case 1:
                BottomSheetDialog bottomSheetDialog2 = new BottomSheetDialog(adapter.context);
                bottomSheetDialog2.setContentView(R.layout.bottom_edittext);
                EditText editText = (EditText) bottomSheetDialog2.findViewById(R.id.edittxt);
                CardView cardView2 = (CardView) bottomSheetDialog2.findViewById(R.id.btn_send);
                CardView cardView3 = (CardView) bottomSheetDialog2.findViewById(R.id.btn_cancel);
                // The field starts with the current name, so a small edit needs no retyping.
                editText.setText(model.name);
                // With type 0, the confirm listener rejects empty text and otherwise calls
                // renamePart with the model's id.
                cardView2.setOnClickListener(new WriteInputConfirmListener(adapter, editText, model, bottomSheetDialog2, 0));
                cardView3.setOnClickListener(new DialogDismissClickListener(bottomSheetDialog2, 9));
                bottomSheetDialog2.show();
                break;
            default:
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(adapter.context);
                builder.setTitle("توجه").setMessage("با انتخاب این گزینه بخش مورد نظر حذف خواهد شد و امکان بازگشت ان دیگر وجود نخواهد داشت").setPositiveButton("حذف کردن", new DialogActionListener(3, adapter, model)).setNegativeButton("بازگشت", new DialogClickListener(10)).setCancelable(true).show();
                break;
        }
    }
}
