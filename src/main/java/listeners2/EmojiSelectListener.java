/*
 * Handles a tap on an item in the emoji or sticker grid. For VIP accounts it sends a message built
 * as status + "/" + title, with type "1" for kind 0 or "2" for any other kind. It then increments
 * the item's favourite count in DBAdapterEmoji and closes the sheet. Otherwise it only opens the
 * VIP dialog and leaves the sheet open.
 */
package listeners2;

import android.content.Context;

import app.obbefen.roman.adapter.DBAdapterEmoji;
import app.obbefen.roman.adapter.Sh_Flower;
import app.obbefen.roman.chat.ChatActivity;
import app.obbefen.roman.chat.ListAdapterEmoji;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Vip;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class EmojiSelectListener implements ListAdapterEmoji.OnItemClickListener {

    public final int kind;
    public final ChatActivity activity;
    public final Context context;
    public final DBAdapterEmoji adapter;
    public final BottomSheetDialog dialog;

    public EmojiSelectListener(ChatActivity activity, Context context, DBAdapterEmoji adapter, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(Sh_Flower sh_Flower) {
        switch (kind) {
            case 0: {
                // The preference defaults to false, so an unset flag is treated as a non-VIP
                // account.
                if (Prefs.getBoolean2("vip_account", false)) {
                    activity.sendChatMessageRetry(context, sh_Flower.status + "/" + sh_Flower.title, "1");
                    // open and close bracket the single write, so the database is not held open
                    // between taps.
                    adapter.open();
                    adapter.incrementFav(sh_Flower.id, sh_Flower.kind);
                    adapter.close();
                    dialog.dismiss();
                    return;
                }
                new Vip().showVipDialog(activity);
                return;
            }
            default: {
                if (Prefs.getBoolean2("vip_account", false)) {
                    activity.sendChatMessageRetry(context, sh_Flower.status + "/" + sh_Flower.title, "2");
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
