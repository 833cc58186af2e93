package app.roman.callback;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.obbefen.roman.adapter.ListAdapterWritePart;
import app.obbefen.roman.adapter.ListModelWritePart;
import app.obbefen.roman.fragment.Fragment_Menu;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Confirmation click listener for input fields
 * Validates input and hands it to the adapter or the menu fragment
 * Uses fields: source, extra, input, dialog, type to determine behavior
 */
public final class WriteInputConfirmListener implements View.OnClickListener {

    public final EditText input;
    public final BottomSheetDialog dialog;
    public final Object source;
    public final Object extra;
    public final int type;

    /**
     * Constructor for confirmation listener
     * @param source The source object (adapter or fragment)
     * @param input The EditText with user input
     * @param extra Extra data (part model or a string for the fragment)
     * @param dialog The bottom sheet dialog to dismiss
     * @param type Action type (0 = rename part, other = pass the entered ID to the fragment)
     */
    public WriteInputConfirmListener(Object source, EditText input, Object extra, BottomSheetDialog dialog, int type) {
        // onClick casts source and extra by type. Type 0 needs a ListAdapterWritePart and a
        // ListModelWritePart; any other type needs a Fragment_Menu and a String. A mismatch throws
        // ClassCastException on click.
        this.type = type;
        this.source = source;
        this.input = input;
        this.extra = extra;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                ListAdapterWritePart adapter = (ListAdapterWritePart) source;
                ListModelWritePart model = (ListModelWritePart) extra;
                
                // Validate input is not empty
                if (input.getText().toString().matches("")) {
                    Toast.makeText(adapter.context, "هنوز نام رمان را وارد نکرده اید", Toast.LENGTH_SHORT).show();
                } else {
                    // Rename part and dismiss dialog
                    adapter.renamePart(adapter.context, input.getText().toString(),
                            String.valueOf(model.id));
                    // The dialog is cancelled only after the rename call. On empty input it stays
                    // open so the user can correct the name.
                    this.dialog.cancel();
                }
                break;
            default:
                Fragment_Menu fragment = (Fragment_Menu) source;
                String userModel = (String) extra;
                
                // Validate input is not empty
                if (input.getText().toString().matches("")) {
                    // requireActivity throws IllegalStateException if the fragment is no longer
                    // attached when the button is tapped.
                    Toast.makeText(fragment.requireActivity(), "هنوز آیدی را وارد نکرده اید", Toast.LENGTH_SHORT).show();
                } else {
                    // Pass the entered ID to the fragment and dismiss dialog
                    fragment.renameUserWithModel(fragment.requireActivity(),
                            input.getText().toString(), userModel);
                    this.dialog.cancel();
                }
                break;
        }
    }
}
