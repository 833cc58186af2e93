/*
 * Handles both outcomes of a Volley request sent from TalkActivity, first closing the bottom sheet
 * that started it. A reply containing "ok" stops polling and reloads the talk. A reply containing
 * "no", or a network error, opens an alert whose retry button gets a new TalkDialogListener with
 * the same text and type, and any other reply is shown as a toast. The mode picks cancel or
 * dismiss for the sheet and which mode the retry listener receives.
 */
package listeners;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.obbefen.roman.activity.TalkActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class RetryResponseHandler implements Response.Listener, Response.ErrorListener {

	public final int mode;
	public final TalkActivity activity;
	public final Context context;
	public final BottomSheetDialog dialog;
	public final String text;
	public final String type;

	/**
	 * context is cast to Activity in both callbacks, so it must be an Activity or each callback
	 * throws ClassCastException.
	 */
	public RetryResponseHandler(final TalkActivity activity,
								final Context context,
								final BottomSheetDialog dialog,
								final String text,
								final String type,
								final int mode) {
		this.mode = mode;
		this.activity = activity;
		this.context = context;
		this.dialog = dialog;
		this.text = text;
		this.type = type;
	}

	@Override
	public void onResponse(Object object) {

		// mode 0 cancels the dialog, any other mode dismisses it
		switch (this.mode) {
			case 0 -> {
				// The request must deliver a String body; any other type fails this cast.
				final String response = (String) object;
				if (!((Activity) context).isFinishing()) {
					dialog.cancel();
					// "ok" is tested first, so a body containing both "ok" and "no" counts as
					// success.
					if (response.toString().contains("ok")) {
						activity.stopPolling();
						activity.loadNewTalk(true);
					} else {
						if (response.contains("no")) {
							// The retry listener gets mode 1 here and 3 in the default branch,
							// while errors pass 0 or 2; the message reports a failed submission
							// and the button reads retry.
							new MaterialAlertDialogBuilder(activity)
									.setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
									.setPositiveButton("تلاش مجدد", new TalkDialogListener(
											activity, context, text, type, 1
									)).show();

						} else {
							Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			default -> {
				final String response = (String) object;
				if (!((Activity) context).isFinishing()) {
					dialog.dismiss();
					if (response.toString().contains("ok")) {
						activity.stopPolling();
						activity.loadNewTalk(true);
					} else {
						if (response.contains("no")) {
							new MaterialAlertDialogBuilder(activity)
									.setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
									.setPositiveButton("تلاش مجدد", new TalkDialogListener(
											activity, context, text, type, 3
									)).show();

						} else {
							Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {

		// mode 1 cancels the dialog, any other mode dismisses it
		switch (this.mode) {
			case 1 -> {
				if (!((Activity) context).isFinishing()) {
					dialog.cancel();
					new MaterialAlertDialogBuilder(activity)
							.setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
							.setPositiveButton("تلاش مجدد", new TalkDialogListener(
									activity, context, text, type, 0
							)).show();
				}
			}
			default -> {
				if (!((Activity) context).isFinishing()) {
					dialog.dismiss();
					new MaterialAlertDialogBuilder(activity)
							.setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید")
							.setPositiveButton("تلاش مجدد", new TalkDialogListener(
									activity, context, text, type, 2
							)).show();
				}
			}
		}

	}
}
