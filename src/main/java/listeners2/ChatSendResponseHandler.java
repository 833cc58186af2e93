package listeners2;

/**
 * Volley callbacks for a chat edit request. On failure they offer a retry dialog, and on success
 * they write text into the title or bio view.
 */
public final class ChatSendResponseHandler implements com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener {
    public final int mode;
    public final app.obbefen.roman.chat.ChatActivity activity;
    public final android.content.Context context;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    public final String text;

    public ChatSendResponseHandler(app.obbefen.roman.chat.ChatActivity activity, android.content.Context context, com.google.android.material.bottomsheet.BottomSheetDialog sheet, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.sheet = sheet;
        this.text = text;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // Error mode maps to retry action: 0 to 0 (setChatStatus), 2 to 3 (postRebio), 4 to 2
        // (postRename), and any other to 1 (postRemodel). Renumbering either class breaks
        // this mapping.
        switch (mode) {
            case 0:
                // The cast assumes the stored context is an Activity. Once it is finishing,
                // nothing is dismissed or shown.
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                // The sheet is closed first. The retry dialog is then built on the activity, not
                // on the stored context.
                sheet.dismiss();
                // The retry reuses the same text, so the user need not enter it again.
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(activity, context, text, 0)).show();
                return;
            case 2:
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(activity, context, text, 3)).show();
                return;
            case 4:
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(activity, context, text, 2)).show();
                return;
            default:
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(activity, context, text, 1)).show();
                return;
        }
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        // The response must be a String. It is shown as a long toast,
        // then text goes to the bio view for mode 1 (postRebio) and the title view otherwise
        // (postRename).
        String response = (String) obj;
        switch (mode) {
            case 1:
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                android.widget.Toast.makeText(context, response, android.widget.Toast.LENGTH_LONG).show();
                activity.bioText.setText(text);
                return;
            default:
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                sheet.dismiss();
                android.widget.Toast.makeText(context, response, android.widget.Toast.LENGTH_LONG).show();
                activity.titleText.setText(text);
                return;
        }
    }
}
