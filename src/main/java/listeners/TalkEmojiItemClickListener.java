/*
 * Handles a tap on a sticker in the chat sticker grid. For VIP users, it sends the sticker as a
 * talk message and records one more use in the sticker database through the adapter; other users
 * get the VIP dialog instead. The two branches differ only in the type string sent with the
 * message: "1" for caseId 0 and "2" for any other value.
 */
package listeners;

import android.content.Context;

import app.obbefen.roman.activity.TalkActivity;
import app.obbefen.roman.adapter.DBAdapterEmoji;
import app.obbefen.roman.adapter.Sh_Flower;
import app.obbefen.roman.chat.ListAdapterEmoji;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Vip;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Sends the picked sticker for VIP users and records its use; caseId selects the talk type.
 */
public final class TalkEmojiItemClickListener implements ListAdapterEmoji.OnItemClickListener {
    public final int caseId;
    public final TalkActivity activity;
    public final Context context;
    public final DBAdapterEmoji adapter;
    public final BottomSheetDialog dialog;

    public TalkEmojiItemClickListener(TalkActivity activity, Context context, DBAdapterEmoji adapter, BottomSheetDialog dialog, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
        this.context = context;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(Sh_Flower sh_Flower) {
        switch (this.caseId) {
            case 0:
                {
                    if (Prefs.getBoolean2("vip_account", false)) {
                        // The message text is the sticker's status and title joined by a slash, so
                        // status "pack" and title "7" give "pack/7".
                        activity.sendNewTalk(context, sh_Flower.status + "/" + sh_Flower.title, "1");
                        // The adapter must be opened before incrementFav and is closed right after
                        // it, around this single update.
                        adapter.open();
                        adapter.incrementFav(sh_Flower.id, sh_Flower.kind);
                        adapter.close();
                        // The sheet is dismissed only after a send. For non-VIP users it stays
                        // open while the VIP dialog is shown.
                        dialog.dismiss();
                        return;
                    }
                    new Vip().showVipDialog(activity);
                    return;
                }
            default:
                {
                    if (Prefs.getBoolean2("vip_account", false)) {
                        activity.sendNewTalk(context, sh_Flower.status + "/" + sh_Flower.title, "2");
                        adapter.open();
                        adapter.incrementFav(sh_Flower.id, sh_Flower.kind);
                        adapter.close();
                        dialog.dismiss();
                        return;
                    }
                    new Vip().showVipDialog(activity);
                    return;
                }
        }
    }
}
