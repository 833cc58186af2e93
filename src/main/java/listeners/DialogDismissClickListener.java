/*
 * Closes a bottom sheet dialog when a view is clicked, using an integer mode fixed at construction
 * to choose between dismiss() and cancel(). Modes 0, 1, 2, 8, 14, 15 and 16 dismiss the dialog.
 * Modes 3 to 7, 9 to 13, 17, 18 and every other value cancel it.
 */
package listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogDismissClickListener implements View.OnClickListener {

	/**
	 * Chooses how the dialog is closed; values outside 0 to 18 fall to the default branch, so they
	 * cancel.
	 */
	public final int mode;
	public final BottomSheetDialog dialog;

	public DialogDismissClickListener(final BottomSheetDialog dialog, final int mode) {
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {

		switch (this.mode) {
            case 0 -> {
                dialog.dismiss();
            }
            case 1 -> {
                dialog.dismiss();
            }
            case 2 -> {
                dialog.dismiss();
            }
            case 3 -> {
                dialog.cancel();
            }
            case 4 -> {
                dialog.cancel();
            }
            case 5 -> {
                dialog.cancel();
            }
            case 6 -> {
                dialog.cancel();
            }
            case 7 -> {
                dialog.cancel();
            }
            case 8 -> {
                dialog.dismiss();
            }
            case 9 -> {
                dialog.cancel();
            }
            case 10 -> {
                dialog.cancel();
            }
            case 11 -> {
                dialog.cancel();
            }
            case 12 -> {
                dialog.cancel();
            }
            case 13 -> {
                dialog.cancel();
            }
            case 14 -> {
                dialog.dismiss();
            }
            case 15 -> {
                dialog.dismiss();
            }
            case 16 -> {
                dialog.dismiss();
            }
            case 17 -> {
                dialog.cancel();
            }
            case 18 -> {
                dialog.cancel();
            }
            // Cancel also runs the dialog's OnCancelListener, if one is set, before closing it,
            // while the dismiss branches above only trigger its dismiss listener.
            default -> {
                dialog.cancel();
            }
        }

	}
}
