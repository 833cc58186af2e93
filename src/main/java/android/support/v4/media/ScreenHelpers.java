package android.support.v4.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.obbefen.roman.activity.TalkActivity;
import app.obbefen.roman.chat.ChatActivity;
import app.obbefen.roman.fragment.Fragment_Menu;
import app.obbefen.roman.fragment.MenuClickHandler;
import app.obbefen.roman.lib.Prefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import listeners.TalkCategoryClickListener;
import listeners2.EmojiCategoryListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Small static helpers shared by many screens: request parameters, loading sheets, string joins
 * and click wiring.
 */
public final class ScreenHelpers {

    /** A sheet with the given theme and layout, e.g. the non-cancelable loading sheet. */
    public static BottomSheetDialog bottomSheet(Context context, int theme, int layout, boolean cancelable) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, theme);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** A new parameter map holding one entry. */
    public static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /** Adds three stored account values to params under the server's parameter names. */
    public static void putAccount(String pref1, Map<String, String> params, String key1, String pref2, String key2, String pref3, String key3) {
        params.put(key1, String.valueOf(Prefs.getString2(pref1)));
        params.put(key2, String.valueOf(Prefs.getString2(pref2)));
        params.put(key3, String.valueOf(Prefs.getString2(pref3)));
    }

    /** Wires a Menu row to its MenuClickHandler action. */
    public static void setMenuAction(Fragment_Menu fragment, int action, View view) {
        view.setOnClickListener(new MenuClickHandler(fragment, action));
    }

    /** Wires an emoji or sticker tab of the discussion screen. */
    public static void setTalkCategory(TalkActivity activity, TalkActivity context, BottomSheetDialog dialog, int kind, View view) {
        view.setOnClickListener(new TalkCategoryClickListener(activity, context, dialog, kind));
    }

    /** Wires an emoji or sticker tab of the chat room. */
    public static void setChatCategory(ChatActivity activity, ChatActivity context, BottomSheetDialog dialog, int kind, View view) {
        view.setOnClickListener(new EmojiCategoryListener(activity, context, dialog, kind));
    }

    public static RequestBuilder<Drawable> load(String url, RequestManager manager) {
        return manager.load(url);
    }

    /** Loads builder into view and gives the next request manager of the chain. */
    public static RequestManager into(RequestBuilder<?> builder, ImageView view, TalkActivity context, TalkActivity activity) {
        builder.into(view);
        return Glide.with(activity);
    }

    public static RequestManager into(RequestBuilder<?> builder, ImageView view, ChatActivity context, ChatActivity activity) {
        builder.into(view);
        return Glide.with(activity);
    }
}
