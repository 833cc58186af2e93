/*
 * Routes clicks on the chat screen's controls by an action number fixed at construction. Action 0
 * calls loadNewTalk, 1 reloads after a network check, 2 sends the typed text, 3 and 4 open emoji
 * and sticker bottom sheets, and 5 or any other value opens chat settings. Sending and both
 * pickers first check the google_accountz flag in Prefs and open GoogleActivity instead when it is
 * unset. Each picker sheet is built fresh on every click: its tiles are bound to category numbers
 * through ScreenHelpers, a starting grid is loaded, and only then is the sheet shown. All work
 * goes through the single TalkActivity held by the instance.
 */
package listeners;

import android.content.Intent;
import android.support.v4.media.ScreenHelpers;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.TalkActivity;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * One instance is made per control, and activity must be non-null because every branch
 * dereferences it.
 */
public final class TalkClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch; values outside 0 to 4 behave like 5.
     */
    public final int action;
    public final TalkActivity activity;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // The false argument is fixed for this control.
                activity.loadNewTalk(false);
                return;
            }
            case 1: {
                new Simple_code();
                // loadTalk runs only when a connection is reported; otherwise a short toast asks
                // the user to check the connection and nothing is reloaded.
                if (Simple_code.isNetworkConnected(activity)) {
                    activity.loadTalk();
                } else {
                    Toast.makeText(activity, "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                // The flag defaults to false, so a user whose flag was never stored is sent to
                // GoogleActivity and nothing is sent.
                if (Prefs.getBoolean2("google_accountz", false)) {
                    // Input made only of spaces or newlines counts as empty.
                    if (activity.messageInput.getText().toString().trim().isEmpty()) {
                        // Empty input only shows a toast; the input is left as it is and no send
                        // call is made.
                        Toast.makeText(activity, "متن چت خالی است", Toast.LENGTH_SHORT).show();
                    } else {
                        // This uses the same send-and-clear call as dialog mode 0, with the type
                        // fixed to "0".
                        activity.sendNewTalkWithClear(activity, activity.messageInput.getText().toString(), "0");
                    }
                } else {
                    // The typed text is not read on this path, so signing in does not send it.
                    activity.startActivity(new Intent(activity, GoogleActivity.class));
                }
                return;
            }
            case 3: {
                if (Prefs.getBoolean2("google_accountz", false)) {
                    // A new sheet is built on each click, so the bindings below apply to this
                    // sheet's views and never to a sheet from an earlier click.
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                    // setContentView must run before the findViewById calls below, because they
                    // look up views inside this layout.
                    bottomSheetDialog.setContentView(R.layout.bottom_emoji);
                    // The number passed to ScreenHelpers.setTalkCategory does not follow the view suffix. emoji_0 gets 0,
                    // emoji_1 to emoji_9 get 3 to 11, and emoji_10 and emoji_11 get 1 and 2.
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 0, bottomSheetDialog.findViewById(R.id.emoji_0));
                    // The emoji sheet uses category numbers 0 to 11, each once across its twelve
                    // tiles; the sticker sheet uses 12 to 29, so the two sheets never share a
                    // number.
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 3, bottomSheetDialog.findViewById(R.id.emoji_1));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 4, bottomSheetDialog.findViewById(R.id.emoji_2));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 5, bottomSheetDialog.findViewById(R.id.emoji_3));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 6, bottomSheetDialog.findViewById(R.id.emoji_4));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 7, bottomSheetDialog.findViewById(R.id.emoji_5));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 8, bottomSheetDialog.findViewById(R.id.emoji_6));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 9, bottomSheetDialog.findViewById(R.id.emoji_7));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 10, bottomSheetDialog.findViewById(R.id.emoji_8));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 11, bottomSheetDialog.findViewById(R.id.emoji_9));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 1, bottomSheetDialog.findViewById(R.id.emoji_10));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 2, bottomSheetDialog.findViewById(R.id.emoji_11));
                    // The grid starts on the face set once every tile is bound, so the sheet opens
                    // with content rather than an empty grid.
                    activity.loadEmojiGrid(activity, bottomSheetDialog, "face");
                    // show comes last, so the sheet appears with its tiles and grid already in
                    // place.
                    bottomSheetDialog.show();
                } else {
                    activity.startActivity(new Intent(activity, GoogleActivity.class));
                }
                return;
            }
            case 4: {
                // Same sign-in check as actions 2 and 3, again reading google_accountz with a
                // false default.
                if (Prefs.getBoolean2("google_accountz", false)) {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                    // The sticker layout is expected to hold emoji_00 and emoji_12 to emoji_21 as
                    // well as the ids the emoji sheet uses; a missing id makes findViewById return
                    // null and the binding below fails.
                    bottomSheetDialog.setContentView(R.layout.bottom_sticker);
                    // emoji_0 and emoji_00 get ScreenHelpers.setTalkCategory bindings but no preview image, because the
                    // chain below starts at emoji_1.
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 12, bottomSheetDialog.findViewById(R.id.emoji_0));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 23, bottomSheetDialog.findViewById(R.id.emoji_00));
                    // emoji_1 to emoji_3 take the top of the range, 27 to 29, so the eighteen
                    // category tiles in this sheet cover 12 to 29 with each number used once.
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 27, bottomSheetDialog.findViewById(R.id.emoji_1));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 28, bottomSheetDialog.findViewById(R.id.emoji_2));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 29, bottomSheetDialog.findViewById(R.id.emoji_3));
                    // emoji_4 to emoji_8 get TalkEmojiMenuClickListener with indices 0 to 4
                    // instead of ScreenHelpers.setTalkCategory. They still receive preview images from the chain below.
                    bottomSheetDialog.findViewById(R.id.emoji_4).setOnClickListener(new TalkEmojiMenuClickListener(activity, activity, bottomSheetDialog, 0));
                    bottomSheetDialog.findViewById(R.id.emoji_5).setOnClickListener(new TalkEmojiMenuClickListener(activity, activity, bottomSheetDialog, 1));
                    bottomSheetDialog.findViewById(R.id.emoji_6).setOnClickListener(new TalkEmojiMenuClickListener(activity, activity, bottomSheetDialog, 2));
                    bottomSheetDialog.findViewById(R.id.emoji_7).setOnClickListener(new TalkEmojiMenuClickListener(activity, activity, bottomSheetDialog, 3));
                    bottomSheetDialog.findViewById(R.id.emoji_8).setOnClickListener(new TalkEmojiMenuClickListener(activity, activity, bottomSheetDialog, 4));
                    // From emoji_9 the numbers count up from 13: emoji_9 to emoji_18 get 13 to 22,
                    // 23 is skipped because emoji_00 already holds it, and emoji_19 to emoji_21
                    // get 24 to 26.
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 13, bottomSheetDialog.findViewById(R.id.emoji_9));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 14, bottomSheetDialog.findViewById(R.id.emoji_10));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 15, bottomSheetDialog.findViewById(R.id.emoji_11));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 16, bottomSheetDialog.findViewById(R.id.emoji_12));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 17, bottomSheetDialog.findViewById(R.id.emoji_13));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 18, bottomSheetDialog.findViewById(R.id.emoji_14));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 19, bottomSheetDialog.findViewById(R.id.emoji_15));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 20, bottomSheetDialog.findViewById(R.id.emoji_16));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 21, bottomSheetDialog.findViewById(R.id.emoji_17));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 22, bottomSheetDialog.findViewById(R.id.emoji_18));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 24, bottomSheetDialog.findViewById(R.id.emoji_19));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 25, bottomSheetDialog.findViewById(R.id.emoji_20));
                    ScreenHelpers.setTalkCategory(activity, activity, bottomSheetDialog, 26, bottomSheetDialog.findViewById(R.id.emoji_21));
                    // Each sticker preview is loaded into emoji_1 .. emoji_21, innermost request first
                    ((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/allthememes/file_102450538.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/wonderwomandc/file_102450974.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/khol_chel/file_102408932.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/jombolii/file_102451707.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/payize2/file_102363507.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/spyxfamilychibi/file_102452066.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/tuagom_rabbit/file_102452955.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/gbtdpack/file_102450368.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/cat_collection/file_102450288.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/zane_fozol/file_102362721.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/fantasticstick/file_102447837.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/officialir/file_102447926.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/b608f0b0b53c3e/file_102372672.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/sticker_set_a/file_102448483.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/kirtimamsin/file_102448557.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/chegevara/file_102448942.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/soot_emojis/file_102444899.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/mantiseva/file_102444953.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/greatmindscolor/file_102444875.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/funnypanda/file_102345302.webp",
                    ScreenHelpers.into((RequestBuilder) ((RequestBuilder) ScreenHelpers.load("https://cdn.example/app/emoji/sticker/sticker_set_b/file_102439364.webp",
                    Glide.with(activity))).fitCenter(), (ImageView) bottomSheetDialog.findViewById(R.id.emoji_1), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_2), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_3), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_4), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_5), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_6), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_7), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_8), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_9), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_10), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_11), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_12), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_13), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_14), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_15), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_16), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_17), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_18), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_19), activity, activity))).fitCenter(),
                    (ImageView) bottomSheetDialog.findViewById(R.id.emoji_20), activity, activity))).fitCenter())
                    .into((ImageView) bottomSheetDialog.findViewById(R.id.emoji_21));
                    // The chain above is written outermost first. The last URL loads into emoji_1,
                    // each wrapping level moves one view up, and the first URL reaches emoji_21
                    // through the final into call. For example, tuagom_rabbit is seventh from the
                    // top, so its preview lands in emoji_15. Adding a preview needs one more level
                    // and one more view.
                    activity.loadStickerGrid(activity, bottomSheetDialog, "tuagom_rabbit");
                    // The sheet is shown only after every preview request is started and the
                    // tuagom_rabbit grid is loaded; the final into call is Glide's own, which
                    // loads asynchronously, so previews may fill in after the sheet is visible.
                    bottomSheetDialog.show();
                } else {
                    // Same redirect as the other sign-in checks, so none of the sticker views are
                    // built when the flag is unset.
                    activity.startActivity(new Intent(activity, GoogleActivity.class));
                }
                return;
            }
            case 5: {
                // Action 5 and the default branch both call showChatSettings, so any unknown
                // action number opens settings instead of doing nothing.
                activity.showChatSettings(activity);
                return;
            }
            default: {
                activity.showChatSettings(activity);
            }
        }
    }

    /**
     * Arguments are taken in the order activity then action and stored unchanged; there is no
     * range check, so an unknown action only shows up on click, where it falls through to
     * settings.
     */
    public TalkClickListener(TalkActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
