/*
 * Handles taps on the category tabs of an emoji and sticker picker in a TalkActivity. The kind is
 * fixed at construction, and onClick turns it into a category name. That name goes, with the same
 * context and bottom sheet, to one of the activity's two grid loaders. Kinds 0 to 11 load emoji
 * grids, kinds 12 to 29 load sticker grids.
 */
package listeners;

import android.content.Context;
import android.view.View;

import app.obbefen.roman.activity.TalkActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class TalkCategoryClickListener implements View.OnClickListener {

    private final int kind;
    private final TalkActivity activity;
    private final Context context;
    /**
     * Passed unchanged to each loader call; the listener never shows or dismisses it itself.
     */
    private final BottomSheetDialog dialog;

    /**
     * activity and context are both typed TalkActivity. activity receives the method calls, while
     * context is only passed along as an argument.
     */
    public TalkCategoryClickListener(TalkActivity activity, TalkActivity context, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The name string is the only thing that differs between cases, so adding a category means
        // one more case carrying the string the loader expects.
        switch (kind) {
            case 0:
                // The emoji loader receives plain category names, while the sticker names further
                // down are passed exactly as they stand.
                activity.loadEmojiGrid(context, dialog, "history");
                break;
            case 1:
                activity.loadEmojiGrid(context, dialog, "food");
                break;
            case 2:
                activity.loadEmojiGrid(context, dialog, "flags");
                break;
            case 3:
                activity.loadEmojiGrid(context, dialog, "face");
                break;
            case 4:
                activity.loadEmojiGrid(context, dialog, "people");
                break;
            case 5:
                activity.loadEmojiGrid(context, dialog, "activity");
                break;
            case 6:
                activity.loadEmojiGrid(context, dialog, "diversity");
                break;
            case 7:
                activity.loadEmojiGrid(context, dialog, "symbols");
                break;
            case 8:
                activity.loadEmojiGrid(context, dialog, "travel");
                break;
            case 9:
                activity.loadEmojiGrid(context, dialog, "regional");
                break;
            case 10:
                activity.loadEmojiGrid(context, dialog, "objects");
                break;
            case 11:
                activity.loadEmojiGrid(context, dialog, "nature");
                break;
            case 12:
                // The string history appears twice: kind 0 passes it to loadEmojiGrid and kind 12
                // to loadStickerGrid, so the same name reaches two different loaders.
                activity.loadStickerGrid(context, dialog, "history");
                break;
            case 13:
                activity.loadStickerGrid(context, dialog, "b608f0b0b53c3e");
                break;
            case 14:
                activity.loadStickerGrid(context, dialog, "officialir");
                break;
            case 15:
                activity.loadStickerGrid(context, dialog, "fantasticstick");
                break;
            case 16:
                activity.loadStickerGrid(context, dialog, "zane_fozol");
                break;
            case 17:
                activity.loadStickerGrid(context, dialog, "cat_collection");
                break;
            case 18:
                activity.loadStickerGrid(context, dialog, "gbtdpack");
                break;
            case 19:
                activity.loadStickerGrid(context, dialog, "tuagom_rabbit");
                break;
            case 20:
                activity.loadStickerGrid(context, dialog, "spyxfamilychibi");
                break;
            case 21:
                activity.loadStickerGrid(context, dialog, "payize2");
                break;
            case 22:
                activity.loadStickerGrid(context, dialog, "jombolii");
                break;
            case 23:
                activity.loadStickerGrid(context, dialog, "random");
                break;
            case 24:
                activity.loadStickerGrid(context, dialog, "khol_chel_by_artist");
                break;
            case 25:
                activity.loadStickerGrid(context, dialog, "wonderwomandc");
                break;
            case 26:
                activity.loadStickerGrid(context, dialog, "allthememes");
                break;
            case 27:
                activity.loadStickerGrid(context, dialog, "wk1013kuttu");
                break;
            case 28:
                activity.loadStickerGrid(context, dialog, "funnypanda");
                break;
            // Any kind outside 0 to 28, including negative values, falls through default into case
            // 29 and loads the greatmindscolor sticker set.
            default:
            case 29:
                activity.loadStickerGrid(context, dialog, "greatmindscolor");
                break;
        }
    }
}
