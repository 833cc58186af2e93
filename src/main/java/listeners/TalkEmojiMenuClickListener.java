/*
 * Opens the sticker grid for one pack. Each button gets an instance with its own caseId, and
 * onClick passes the pack name tied to that index to TalkActivity.loadStickerGrid, together with
 * the stored context and bottom sheet.
 */
package listeners;

import android.content.Context;
import android.view.View;

import app.obbefen.roman.activity.TalkActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Opens the sticker grid of the pack selected by caseId.
 */
public final class TalkEmojiMenuClickListener implements View.OnClickListener {
    public final int caseId;
    public final TalkActivity activity;
    public final Context context;
    public final BottomSheetDialog dialog;

    /**
     * Both parameters are TalkActivity instances; the second is kept only as the Context handed to
     * loadStickerGrid.
     */
    public TalkEmojiMenuClickListener(TalkActivity activity, TalkActivity contextActivity, BottomSheetDialog dialog, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
        this.context = contextActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0 to 3 select named packs. Any other value, negative ones included, opens the
        // pack named in the default branch.
        switch (this.caseId) {
            case 0:
                {
                    activity.loadStickerGrid(context, dialog, "mantiseva");
                    return;
                }
            case 1:
                {
                    activity.loadStickerGrid(context, dialog, "soot_emojis");
                    return;
                }
            case 2:
                {
                    activity.loadStickerGrid(context, dialog, "chegevara");
                    return;
                }
            case 3:
                {
                    activity.loadStickerGrid(context, dialog, "kirtimamsin");
                    return;
                }
            default:
                {
                    activity.loadStickerGrid(context, dialog, "hadiswx");
                    return;
                }
        }
    }
}
