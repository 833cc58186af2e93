/*
 * Maps a button's fixed kind number to a category name and asks the chat activity to load that
 * list into the open picker sheet. Kinds 0 to 11 go to loadEmojiList and kinds 12 and up go to
 * loadStickerList. Each call passes the stored context and dialog unchanged, and the listener
 * keeps no state beyond its constructor arguments.
 */
package listeners2;

import android.content.Context;
import android.view.View;

import app.obbefen.roman.chat.ChatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class EmojiCategoryListener implements View.OnClickListener {
    /**
     * Any value outside 0 to 28, negative ones too, falls through to the default sticker pack.
     */
    public final int kind;
    public final ChatActivity activity;
    /**
     * Declared as Context, but the constructor accepts only a ChatActivity, so the stored value is
     * always an activity.
     */
    public final Context context;
    public final BottomSheetDialog dialog;

    /**
     * activity and context are separate parameters and may be the same object; the first receives
     * the load calls and the second is passed through to them.
     */
    public EmojiCategoryListener(ChatActivity activity, ChatActivity context, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // "history" appears in both groups: here it names an emoji list and at kind 12 a
                // sticker list, so only the load method that runs tells the two apart.
                activity.loadEmojiList(context, dialog, "history");
                // Each case returns at once, so one click never runs two loads.
                return;
            }
            case 1: {
                activity.loadEmojiList(context, dialog, "food");
                return;
            }
            case 2: {
                activity.loadEmojiList(context, dialog, "flags");
                return;
            }
            case 3: {
                activity.loadEmojiList(context, dialog, "face");
                return;
            }
            case 4: {
                activity.loadEmojiList(context, dialog, "people");
                return;
            }
            case 5: {
                activity.loadEmojiList(context, dialog, "activity");
                return;
            }
            case 6: {
                activity.loadEmojiList(context, dialog, "diversity");
                return;
            }
            case 7: {
                activity.loadEmojiList(context, dialog, "symbols");
                return;
            }
            case 8: {
                activity.loadEmojiList(context, dialog, "travel");
                return;
            }
            case 9: {
                activity.loadEmojiList(context, dialog, "regional");
                return;
            }
            case 10: {
                activity.loadEmojiList(context, dialog, "objects");
                return;
            }
            case 11: {
                activity.loadEmojiList(context, dialog, "nature");
                return;
            }
            case 12: {
                // First sticker kind; from here on every case calls loadStickerList.
                activity.loadStickerList(context, dialog, "history");
                return;
            }
            case 13: {
                // Pack keys are passed to loadStickerList as they stand, so adding a pack needs
                // only a new case with its key.
                activity.loadStickerList(context, dialog, "b608f0b0b53c3e");
                return;
            }
            case 14: {
                activity.loadStickerList(context, dialog, "officialir");
                return;
            }
            case 15: {
                activity.loadStickerList(context, dialog, "fantasticstick");
                return;
            }
            case 16: {
                activity.loadStickerList(context, dialog, "zane_fozol");
                return;
            }
            case 17: {
                activity.loadStickerList(context, dialog, "cat_collection");
                return;
            }
            case 18: {
                activity.loadStickerList(context, dialog, "gbtdpack");
                return;
            }
            case 19: {
                activity.loadStickerList(context, dialog, "tuagom_rabbit");
                return;
            }
            case 20: {
                activity.loadStickerList(context, dialog, "spyxfamilychibi");
                return;
            }
            case 21: {
                activity.loadStickerList(context, dialog, "payize2");
                return;
            }
            case 22: {
                activity.loadStickerList(context, dialog, "jombolii");
                return;
            }
            case 23: {
                activity.loadStickerList(context, dialog, "random");
                return;
            }
            case 24: {
                activity.loadStickerList(context, dialog, "khol_chel_by_artist");
                return;
            }
            case 25: {
                activity.loadStickerList(context, dialog, "wonderwomandc");
                return;
            }
            case 26: {
                activity.loadStickerList(context, dialog, "allthememes");
                return;
            }
            case 27: {
                activity.loadStickerList(context, dialog, "wk1013kuttu");
                return;
            }
            case 28: {
                activity.loadStickerList(context, dialog, "funnypanda");
                return;
            }
            // Catches 29 and every other unlisted value, so an unexpected kind opens this pack
            // instead of failing.
            default: {
                activity.loadStickerList(context, dialog, "greatmindscolor");
                return;
            }
        }
    }
}
