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

    public ChatSendResponseHandler(app.obbefen.roman.chat.ChatActivity chatActivity, android.content.Context context, com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog, String str, int i) {
        this.mode = i;
        this.activity = chatActivity;
        this.context = context;
        this.sheet = bottomSheetDialog;
        this.text = str;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(com.android.volley.VolleyError volleyError) {
        int i = this.mode;
        String str = this.text;
        androidx.appcompat.app.AppCompatDialog appCompatDialog = this.sheet;
        android.content.Context context = this.context;
        app.obbefen.roman.chat.ChatActivity chatActivity = this.activity;
        // Error mode maps to retry action: 0 to 0 (e_setChatStatus), 2 to 3 (e_POST_ReBio), 4 to 2
        // (e_POST_Rename), and any other to 1 (e_POST_Remodel). Renumbering either class breaks
        // this mapping.
        switch (i) {
            case 0:
                int i2 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.getClass();
                // The cast assumes the stored context is an Activity. Once it is finishing,
                // nothing is dismissed or shown.
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                // The sheet is closed first. The retry dialog is then built on the activity, not
                // on the stored context.
                appCompatDialog.dismiss();
                // The retry reuses the same text, so the user need not enter it again.
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(chatActivity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(chatActivity, context, str, 0)).show();
                return;
            case 2:
                int i3 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.getClass();
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                appCompatDialog.dismiss();
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(chatActivity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(chatActivity, context, str, 3)).show();
                return;
            case 4:
                int i4 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.getClass();
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                appCompatDialog.dismiss();
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(chatActivity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(chatActivity, context, str, 2)).show();
                return;
            default:
                int i5 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.getClass();
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                appCompatDialog.dismiss();
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(chatActivity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new ChatActionClickListener(chatActivity, context, str, 1)).show();
                return;
        }
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        int i = this.mode;
        String str = this.text;
        androidx.appcompat.app.AppCompatDialog appCompatDialog = this.sheet;
        android.content.Context context = this.context;
        app.obbefen.roman.chat.ChatActivity chatActivity = this.activity;
        // The response must be a String. It is shown as a toast with length 1 (Toast.LENGTH_LONG),
        // then text goes to the bio view for mode 1 (e_POST_ReBio) and the title view otherwise
        // (e_POST_Rename).
        switch (i) {
            case 1:
                String str2 = (String) obj;
                int i2 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.getClass();
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                appCompatDialog.dismiss();
                android.widget.Toast.makeText(context, str2, 1).show();
                chatActivity.ntext.setText(str);
                return;
            default:
                String str3 = (String) obj;
                int i3 = app.obbefen.roman.chat.ChatActivity.DefaultValue;
                chatActivity.getClass();
                if (((android.app.Activity) context).isFinishing()) {
                    return;
                }
                appCompatDialog.dismiss();
                android.widget.Toast.makeText(context, str3, 1).show();
                chatActivity.mtext.setText(str);
                return;
        }
    }
}
