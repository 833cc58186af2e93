/*
 * Dispatches taps from the chat screen to one of thirteen numbered actions or a default, chosen by
 * the fixed actionId: loading messages, sending the typed text, emoji and sticker pickers, a
 * settings sheet, a chat-management sheet, edit sheets prefilled from title, bio and bmodel, the
 * image uploader and two confirmation dialogs. The ChatActivity supplies the context for every
 * dialog and intent, holds the chat fields read here and receives calls such as loadChat and
 * sendChatMessage. The management sheet (id 6) creates further instances of this class for ids 7
 * to 13, so one tap leads to a second dispatch. Ids 2, 3 and 4 act only when the "google_accountz"
 * preference is true and otherwise start GoogleActivity.
 */
package listeners2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.ImageUploader;
import app.obbefen.roman.chat.ChatActivity;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import listeners.DialogClickListener;
import listeners.DialogDismissClickListener;
import listeners.SoundSwitchListener;
import listeners.VipFeatureClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Both fields are final, so one instance always runs the same action; it can stay attached to a
 * view and fire any number of times, and each click builds new dialogs rather than reusing earlier
 * ones.
 */
public final class ChatActionListener
implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 12 have their own case; every other value falls
     * to default, including the 13 that case 6 gives to action_ad.
     */
    public final int actionId;
    public final ChatActivity activity;

    /**
     * The activity is both the context for dialogs and intents and the holder of the chat state
     * read here (bio, bmodel, title, bookst, bookid, mNewMsg). It must not be null for any id.
     */
    public ChatActionListener(ChatActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every case ends in return, so exactly one action runs per click. The view argument is
        // never read, so the result depends only on actionId and the activity's current fields.
        switch (actionId) {
            // Reached for any id outside 0 to 12, for example 13 from the action_ad row. It opens
            // the half-height edit sheet prefilled with bio. Case 8 also edits bio, but with a
            // different layout and mode number.
            default: {
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                // The sheet's content must be set before the findViewById calls below, because
                // those lookups search the sheet's own view tree.
                bottomSheetDialog.setContentView(R.layout.bottom_edittext_half);
                // The layout must contain edittxt, btn_send and btn_cancel; the casts and method
                // calls that follow assume each lookup finds its view.
                EditText editText = (EditText) bottomSheetDialog.findViewById(R.id.edittxt);
                CardView sendButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_send);
                CardView cancelButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_cancel);
                editText.setText(activity.bio);
                // ChatInputListener gets the activity, the field and the sheet, plus a mode number
                // that tells this sheet apart from the other edit sheets: 3 here, 0 in case 9, 2
                // in case 8 and 1 in case 7.
                sendButton.setOnClickListener(new ChatInputListener(activity, editText, bottomSheetDialog, 3));
                // The dismiss listener gets the sheet and a number that differs per edit sheet: 13
                // here, 10 in case 9, 12 in case 8 and 11 in case 7.
                cancelButton.setOnClickListener(new DialogDismissClickListener(bottomSheetDialog, 13));
                // show comes last, so the text and both listeners are already in place when the
                // sheet first appears.
                bottomSheetDialog.show();
                return;
            }
            case 12: {
                // Confirmation dialog whose positive button runs ChatChoiceClickListener with
                // choice 0. Case 11 builds the same kind of dialog with choice 1. Because the
                // dialog is cancelable, it can be dismissed without either button's listener
                // running.
                new MaterialAlertDialogBuilder(activity).setTitle("\u062a\u0648\u062c\u0647")
                        .setMessage("\u0628\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0686\u062a \u0631\u0648\u0645 \u0628\u0647 \u0644\u06cc\u0633\u062a \u0686\u062a \u0631\u0648\u0645 \u0647\u0627\u06cc \u062d\u0630\u0641 \u0634\u062f\u0647 \u0627\u0636\u0627\u0641\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f")
                        .setPositiveButton("\u062b\u0628\u062a", new ChatChoiceClickListener(activity, 0))
                        .setNegativeButton("\u0628\u0627\u0632\u06af\u0634\u062a", new DialogClickListener(11))
                        .setCancelable(true).show();
                return;
            }
            // Same dialog shape as case 12, but with its own message, choice 1 on the positive
            // button and 12 passed to the negative button's DialogClickListener. Case 12 passes 11
            // there.
            case 11: {
                new MaterialAlertDialogBuilder(activity).setTitle("\u062a\u0648\u062c\u0647")
                        .setMessage("\u0628\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0686\u062a \u0631\u0648\u0645 \u0628\u0647 \u0635\u0648\u0631\u062a \u0639\u0645\u0648\u0645\u06cc \u062e\u0648\u0627\u0647\u062f \u0634\u062f \u0648 \u067e\u0633 \u0627\u0632 \u0628\u0631\u0631\u0633\u06cc \u0647\u0645\u0647 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0645\u06cc \u062a\u0648\u0627\u0646\u0646\u062f \u062f\u0631 \u0627\u0646 \u0639\u0636\u0648 \u0634\u0648\u0646\u062f")
                        .setPositiveButton("\u062b\u0628\u062a", new ChatChoiceClickListener(activity, 1))
                        .setNegativeButton("\u0628\u0627\u0632\u06af\u0634\u062a", new DialogClickListener(12))
                        .setCancelable(true).show();
                return;
            }
            // Opens the uploader for this chat. The "name" extra carries bookid as a string and
            // "path" carries the fixed upload folder.
            case 10: {
                // The uploader receives bookid converted with String.valueOf. For example, a
                // bookid of 42 arrives as the text "42".
                Intent intent = new Intent(activity, ImageUploader.class);
                intent.putExtra("name", String.valueOf(activity.bookid));
                intent.putExtra("path", "chat/chatroom_upload");
                // setFlags replaces all flags on the intent instead of adding to them, so NEW_TASK
                // is the only flag this launch carries.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            }
            case 9: {
                // Edit sheet for bmodel with a password-style layout. It uses mode 0 for send and
                // 10 for cancel.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                bottomSheetDialog.setContentView(R.layout.bottom_edittext_password);
                EditText editText = (EditText) bottomSheetDialog.findViewById(R.id.edittxt);
                CardView sendButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_send);
                CardView cancelButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_cancel);
                // The hint shows only while the field is empty. Since setText(bmodel) runs next,
                // the hint is visible only when bmodel is null or empty.
                editText.setHint("\u0644\u0637\u0641\u0627 \u0631\u0645\u0632 \u0631\u0627 \u0627\u0636\u0627\u0641\u0647 \u06a9\u0646\u06cc\u062f");
                editText.setText(activity.bmodel);
                // Mode 0 is passed only by this case, which separates the bmodel edit from the
                // three other edit sheets that share ChatInputListener.
                sendButton.setOnClickListener(new ChatInputListener(activity, editText, bottomSheetDialog, 0));
                cancelButton.setOnClickListener(new DialogDismissClickListener(bottomSheetDialog, 10));
                bottomSheetDialog.show();
                return;
            }
            case 8: {
                // Second bio editor. It differs from the default branch only in its layout
                // (bottom_edittext_more), its send mode 2 and its dismiss number 12.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                bottomSheetDialog.setContentView(R.layout.bottom_edittext_more);
                EditText editText = (EditText) bottomSheetDialog.findViewById(R.id.edittxt);
                CardView sendButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_send);
                CardView cancelButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_cancel);
                editText.setText(activity.bio);
                sendButton.setOnClickListener(new ChatInputListener(activity, editText, bottomSheetDialog, 2));
                cancelButton.setOnClickListener(new DialogDismissClickListener(bottomSheetDialog, 12));
                bottomSheetDialog.show();
                return;
            }
            case 7: {
                // Edit sheet for title, using the plain bottom_edittext layout, send mode 1 and
                // dismiss number 11.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                bottomSheetDialog.setContentView(R.layout.bottom_edittext);
                EditText editText = (EditText) bottomSheetDialog.findViewById(R.id.edittxt);
                CardView sendButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_send);
                CardView cancelButton = (CardView) bottomSheetDialog.findViewById(R.id.btn_cancel);
                editText.setText(activity.title);
                sendButton.setOnClickListener(new ChatInputListener(activity, editText, bottomSheetDialog, 1));
                cancelButton.setOnClickListener(new DialogDismissClickListener(bottomSheetDialog, 11));
                bottomSheetDialog.show();
                return;
            }
            case 6: {
                // bookst is read once, before the sheet is built, so the status label reflects the
                // value at tap time even if the field changes while the sheet is open.
                int status = activity.bookst;
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                bottomSheetDialog.setContentView(R.layout.bottom_chat);
                // Each row gets a new listener of this class, so a tap re-enters onClick with the
                // row's id. For example, action_change_name leads to case 7 and its title editor.
                // This sheet is not dismissed here, so it stays open beneath the new dialog.
                bottomSheetDialog.findViewById(R.id.action_change_name).setOnClickListener(new ChatActionListener(activity, 7));
                bottomSheetDialog.findViewById(R.id.action_change_bio).setOnClickListener(new ChatActionListener(activity, 8));
                bottomSheetDialog.findViewById(R.id.action_change_model).setOnClickListener(new ChatActionListener(activity, 9));
                bottomSheetDialog.findViewById(R.id.action_change_pic).setOnClickListener(new ChatActionListener(activity, 10));
                bottomSheetDialog.findViewById(R.id.action_change_state).setOnClickListener(new ChatActionListener(activity, 11));
                bottomSheetDialog.findViewById(R.id.action_change_state_delete).setOnClickListener(new ChatActionListener(activity, 12));
                // Id 13 has no case of its own, so this row runs the default branch and opens the
                // half-height bio editor.
                bottomSheetDialog.findViewById(R.id.action_ad).setOnClickListener(new ChatActionListener(activity, 13));
                TextView statusText = (TextView) bottomSheetDialog.findViewById(R.id.text_status);
                // At most one of these four checks can match. A bookst outside 0 to 3 leaves
                // text_status showing whatever text the layout defines.
                if (status == 0) {
                    statusText.setText("\u0648\u0636\u0639\u06cc\u062a: \u0686\u062a \u0631\u0648\u0645 \u062e\u0635\u0648\u0635\u06cc");
                }
                if (status == 1) {
                    statusText.setText("\u0648\u0636\u0639\u06cc\u062a: \u0686\u062a \u0631\u0648\u0645 \u0639\u0645\u0648\u0645\u06cc");
                }
                if (status == 2) {
                    statusText.setText("\u0648\u0636\u0639\u06cc\u062a: \u0686\u062a \u0631\u0648\u0645 \u0645\u0633\u062f\u0648\u062f \u0634\u062f\u0647");
                }
                if (status == 3) {
                    statusText.setText("\u0648\u0636\u0639\u06cc\u062a: \u0686\u062a \u0631\u0648\u0645 \u062d\u0630\u0641 \u0634\u062f\u0647");
                }
                // Shown only after every row is wired and the label is chosen, so the first tap on
                // any row already has its listener.
                bottomSheetDialog.show();
                return;
            }
            case 5: {
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                // This case alone inflates the layout itself through the "layout_inflater" system
                // service, with a null parent, instead of passing the resource id as the other
                // sheets do.
                bottomSheetDialog.setContentView(((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.bottom_setting_chat, null));
                SwitchCompat soundSwitch = (SwitchCompat) bottomSheetDialog.findViewById(R.id.switch_sound);
                // With a default of true, the switch starts checked whenever "switch_sound_chat"
                // has never been stored.
                soundSwitch.setChecked(Prefs.getBoolean2("switch_sound_chat", true));
                // The old_chat and left_chat rows go to VipFeatureClickListener with feature
                // numbers 2 and 3.
                bottomSheetDialog.findViewById(R.id.old_chat).setOnClickListener(new VipFeatureClickListener(activity, 2));
                bottomSheetDialog.findViewById(R.id.left_chat).setOnClickListener(new VipFeatureClickListener(activity, 3));
                // The change listener is attached after setChecked, so the initial state set above
                // does not trigger SoundSwitchListener.
                soundSwitch.setOnCheckedChangeListener(new SoundSwitchListener(1));
                bottomSheetDialog.show();
                return;
            }
            case 4: {
                if (Prefs.getBoolean2("google_accountz", false)) {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                    bottomSheetDialog.setContentView(R.layout.bottom_sticker);
                    // The setChatCategory calls in this case use category numbers 12 to 29, each
                    // exactly once, on 18 views: emoji_0, emoji_00, emoji_1 to emoji_3 and emoji_9
                    // to emoji_21. These numbers do not overlap with case 3's 0 to 11.
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 12, bottomSheetDialog.findViewById(R.id.emoji_0));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 23, bottomSheetDialog.findViewById(R.id.emoji_00));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 27, bottomSheetDialog.findViewById(R.id.emoji_1));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 28, bottomSheetDialog.findViewById(R.id.emoji_2));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 29, bottomSheetDialog.findViewById(R.id.emoji_3));
                    // emoji_4 to emoji_8 get StickerPackListener with indexes 0 to 4 instead of a
                    // category. Like emoji_1 to emoji_21, these five views also receive a preview
                    // image from the load chain below.
                    bottomSheetDialog.findViewById(R.id.emoji_4).setOnClickListener(new StickerPackListener(activity, activity, bottomSheetDialog, 0));
                    bottomSheetDialog.findViewById(R.id.emoji_5).setOnClickListener(new StickerPackListener(activity, activity, bottomSheetDialog, 1));
                    bottomSheetDialog.findViewById(R.id.emoji_6).setOnClickListener(new StickerPackListener(activity, activity, bottomSheetDialog, 2));
                    bottomSheetDialog.findViewById(R.id.emoji_7).setOnClickListener(new StickerPackListener(activity, activity, bottomSheetDialog, 3));
                    bottomSheetDialog.findViewById(R.id.emoji_8).setOnClickListener(new StickerPackListener(activity, activity, bottomSheetDialog, 4));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 13, bottomSheetDialog.findViewById(R.id.emoji_9));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 14, bottomSheetDialog.findViewById(R.id.emoji_10));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 15, bottomSheetDialog.findViewById(R.id.emoji_11));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 16, bottomSheetDialog.findViewById(R.id.emoji_12));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 17, bottomSheetDialog.findViewById(R.id.emoji_13));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 18, bottomSheetDialog.findViewById(R.id.emoji_14));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 19, bottomSheetDialog.findViewById(R.id.emoji_15));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 20, bottomSheetDialog.findViewById(R.id.emoji_16));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 21, bottomSheetDialog.findViewById(R.id.emoji_17));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 22, bottomSheetDialog.findViewById(R.id.emoji_18));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 24, bottomSheetDialog.findViewById(R.id.emoji_19));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 25, bottomSheetDialog.findViewById(R.id.emoji_20));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 26, bottomSheetDialog.findViewById(R.id.emoji_21));
                    // Loads one sticker pack preview into each of emoji_1 through emoji_21, innermost call first.
                    ((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/allthememes/file_102450538.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/wonderwomandc/file_102450974.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/khol_chel_by_artist/file_102408932.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/jombolii/file_102451707.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/payize2/file_102363507.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/spyxfamilychibi/file_102452066.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/tuagom_rabbit/file_102452955.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/gbtdpack/file_102450368.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/cat_collection/file_102450288.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/zane_fozol/file_102362721.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/fantasticstick/file_102447837.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/officialir/file_102447926.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/b608f0b0b53c3e/file_102372672.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/hadiswx/file_102448483.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/kirtimamsin/file_102448557.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/chegevara/file_102448942.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/soot_emojis/file_102444899.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/mantiseva/file_102444953.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/greatmindscolor/file_102444875.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/funnypanda/file_102345302.webp",
                            android.support.v4.media.ScreenHelpers.into((RequestBuilder) ((RequestBuilder) android.support.v4.media.ScreenHelpers.load("https://dl.stickers.example/app/emoji/sticker/wk1013kuttu/file_102439364.webp",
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
                    // In the chain above, the innermost load starts from Glide.with(activity) with
                    // the last URL in the text and feeds emoji_1. Each enclosing load is passed
                    // the previous ScreenHelpers.into result, and only the outermost ends with
                    // Glide's own into on emoji_21. The URLs therefore run from emoji_21 at the
                    // top down to emoji_1. After the chain, "tuagom_rabbit" is passed as the pack
                    // for loadStickerList.
                    activity.loadStickerList(activity, bottomSheetDialog, "tuagom_rabbit");
                    // The sheet is shown after the image requests and the list load have been
                    // started. Images can therefore appear after the sheet is already visible.
                    bottomSheetDialog.show();
                    return;
                }
                // Reached only when the preference is false. No sticker sheet is built on this
                // path.
                activity.startActivity(new Intent(activity, GoogleActivity.class));
                return;
            }
            case 3: {
                // Same gate as cases 2 and 4. A missing preference counts as false and opens
                // GoogleActivity.
                if (Prefs.getBoolean2("google_accountz", false)) {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                    bottomSheetDialog.setContentView(R.layout.bottom_emoji);
                    // Categories 0 to 11 are each used once, on emoji_0 to emoji_11. The order is
                    // not sequential: emoji_10 and emoji_11 get 1 and 2, while emoji_1 to emoji_9
                    // get 3 to 11.
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 0, bottomSheetDialog.findViewById(R.id.emoji_0));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 3, bottomSheetDialog.findViewById(R.id.emoji_1));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 4, bottomSheetDialog.findViewById(R.id.emoji_2));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 5, bottomSheetDialog.findViewById(R.id.emoji_3));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 6, bottomSheetDialog.findViewById(R.id.emoji_4));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 7, bottomSheetDialog.findViewById(R.id.emoji_5));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 8, bottomSheetDialog.findViewById(R.id.emoji_6));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 9, bottomSheetDialog.findViewById(R.id.emoji_7));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 10, bottomSheetDialog.findViewById(R.id.emoji_8));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 11, bottomSheetDialog.findViewById(R.id.emoji_9));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 1, bottomSheetDialog.findViewById(R.id.emoji_10));
                    android.support.v4.media.ScreenHelpers.setChatCategory(activity, activity, bottomSheetDialog, 2, bottomSheetDialog.findViewById(R.id.emoji_11));
                    // The emoji list is loaded with "face" as its starting key before the sheet is
                    // shown.
                    activity.loadEmojiList(activity, bottomSheetDialog, "face");
                    bottomSheetDialog.show();
                    return;
                }
                activity.startActivity(new Intent(activity, GoogleActivity.class));
                return;
            }
            case 2: {
                if (Prefs.getBoolean2("google_accountz", false)) {
                    // matches("") is a full-string regex match, so it is true only for the empty
                    // string. A message of two spaces fails the check and is sent unchanged.
                    if (activity.mNewMsg.getText().toString().matches("")) {
                        // For empty text only a short toast appears, and sendChatMessage is not
                        // called.
                        Toast.makeText(activity, "\u0645\u062a\u0646 \u0686\u062a \u062e\u0627\u0644\u06cc \u0627\u0633\u062a", Toast.LENGTH_SHORT).show();
                    } else {
                        // The text is read from mNewMsg again rather than reused from the
                        // check above. Both reads happen in one click, so they see the same
                        // content.
                        activity.sendChatMessage(activity, activity.mNewMsg.getText().toString(), "0");
                    }
                } else {
                    // Without the preference, nothing is sent and the typed text stays in mNewMsg.
                    activity.startActivity(new Intent(activity, GoogleActivity.class));
                }
                return;
            }
            case 1: {
                // The Simple_code instance is discarded. The connectivity result comes from the
                // static isNetworkConnected call on the next line.
                new Simple_code();
                if (Simple_code.isNetworkConnected(activity)) {
                    // loadChat runs only when the check reports a connection. Otherwise a toast is
                    // shown and nothing is retried.
                    activity.loadChat();
                } else {
                    Toast.makeText(activity, "\u0644\u0637\u0641\u0627 \u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 0: {
                // Case 0 does no checks of its own; it passes false to loadNewMessages and returns
                // at once.
                activity.loadNewMessages(false);
                return;
            }
        }
    }
}
