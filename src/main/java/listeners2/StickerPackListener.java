/*
 * Loads one of five sticker packs into the open picker sheet by passing a fixed key for the
 * button's kind to ChatActivity.loadStickerList. Kinds 0 to 3 each have their own key, and any
 * other value falls through to the last one.
 */
package listeners2;

import android.content.Context;
import android.view.View;

import app.obbefen.roman.chat.ChatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class StickerPackListener implements View.OnClickListener {
    public final int kind;
    public final ChatActivity activity;
    public final Context context;
    public final BottomSheetDialog dialog;

    /**
     * Only a ChatActivity is accepted as context, though it is stored as a Context; the dialog is
     * passed on untouched.
     */
    public StickerPackListener(ChatActivity activity, ChatActivity context, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                activity.loadStickerList(context, dialog, "mantiseva");
                return;
            }
            case 1: {
                activity.loadStickerList(context, dialog, "soot_emojis");
                return;
            }
            case 2: {
                activity.loadStickerList(context, dialog, "chegevara");
                return;
            }
            case 3: {
                activity.loadStickerList(context, dialog, "kirtimamsin");
                return;
            }
            default: {
                activity.loadStickerList(context, dialog, "hadiswx");
                return;
            }
        }
    }
}
