/*
 * Binds chat messages into cards. Name and content are Base64-decoded, the server timestamp
 * becomes a relative time, and a text, emoji or sticker view is shown depending on the message
 * type. The avatar is loaded from the sender's email, and a message whose email matches the stored
 * google_email gets right-to-left layout and inverted card colours. Theme colours are read once in
 * the constructor, so a theme change takes effect only in a new adapter.
 */
package app.obbefen.roman.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import listeners.WriteCardClickListener;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class ListAdapterMyChat extends RecyclerView.Adapter {

  public final Context context;
  public final Typeface typeface;
  public final List<ListModelChat> chats;
  /**
   * Colour index 2 of the current theme, used as the card background of the user's own messages.
   */
  public final int cardColor;
  /**
   * Colour index 0 of the theme, used as the card background for others and as the overlay on own
   * messages.
   */
  public final int primaryColor;
  /**
   * Colour index 1 of the theme, used for all text and for the overlay on others' messages.
   */
  public final int secondaryColor;

  /**
   * Reads the stored "theme" value, default 0, once and resolves the colours from it. The static
   * helpers are what produce the values; the created Simple_code instances are not kept.
   */
  public ListAdapterMyChat(Context context, List<ListModelChat> chats) {
    this.context = context;
    this.chats = chats;
    new Simple_code();
    this.typeface = Simple_code.getAppFont(context);

    int theme = Prefs.getInt2("theme", 0);
    new Simple_code();
    primaryColor = Simple_code.getThemeColor(context, theme, 0);
    new Simple_code();
    secondaryColor = Simple_code.getThemeColor(context, theme, 1);
    new Simple_code();
    cardColor = Simple_code.getThemeColor(context, theme, 2);
    new Simple_code();
    Simple_code.getThemeColor(context, theme, 3);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View layout = LayoutInflater.from(context).inflate(R.layout.list_item_chat, null);
    return new ProductViewHolder(layout);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ProductViewHolder viewHolder = (ProductViewHolder) holder;
    ListModelChat listModelChat = this.chats.get(position);

    new Simple_code();
    // Name and content arrive Base64-encoded and are decoded only for display.
    viewHolder.titleText.setText(Simple_code.decodeBase64(listModelChat.name));
    new Simple_code();
    viewHolder.contentText.setText(Simple_code.decodeBase64(listModelChat.content));
    try {
      viewHolder.contentText.setTypeface(typeface);
    } catch (Exception ignored) {
    }

    // A missing date makes parse throw, and the outer catch leaves timeText with whatever a
    // recycled row showed. An unparsable date fails both parses, and timeText is set to null,
    // which displays as empty.
    try {
      SimpleDateFormat simpleDateFormatMain =
          new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
      SimpleDateFormat simpleDateFormatShowClock =
          new SimpleDateFormat("HH:mm", Locale.ENGLISH);
      // Stored times are read as GMT+2, so a stored 14:30:00 is 12:30 UTC before it is compared
      // with the device clock.
      simpleDateFormatMain.setTimeZone(TimeZone.getTimeZone("GMT+2"));

      String parse = null;
      try {
        parse = simpleDateFormatShowClock.format(simpleDateFormatMain.parse(listModelChat.date));
      } catch (ParseException e) {
        e.printStackTrace();
      }
      viewHolder.timeText.setText(parse);

      simpleDateFormatMain = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
      simpleDateFormatMain.setTimeZone(TimeZone.getTimeZone("GMT+2"));
      try {
        Date date = simpleDateFormatMain.parse(listModelChat.date);

        long time = Objects.requireNonNull(date).getTime();
        simpleDateFormatMain.setTimeZone(TimeZone.getDefault());
        // This replaces the HH:mm text set above whenever the date parses. The 60000 ms minimum
        // resolution reports spans in minutes or coarser, so a message 40 seconds old reads as
        // minutes, not seconds.
        viewHolder.timeText.setText(
            DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), 1000 * 60L));
      } catch (ParseException e) {
        e.printStackTrace();
      }

    } catch (Exception ignored) {
    }

    // Holders are recycled, so all three content views are hidden first and only the one matching
    // this message's type is shown.
    viewHolder.contentText.setVisibility(View.GONE);
    viewHolder.stickerImage.setVisibility(View.GONE);
    viewHolder.emojiImage.setVisibility(View.GONE);

    // 0: text, 1: emoji, 2: sticker, anything else is unsupported by this version
    if (listModelChat.type == 0) {
      viewHolder.contentText.setVisibility(View.VISIBLE);
    } else if (listModelChat.type == 1) {
      // Type 1 loads from the emoji folder into the view held as stickerImage (imageView3), and
      // the decoded content is the path below that folder.
      viewHolder.stickerImage.setVisibility(View.VISIBLE);
      try {
        new Simple_code();
        Glide.with(this.context)
            .load(
                Uri.parse(
                    "https://dl.app.example/media/emoji/"
                        + Simple_code.decodeBase64(listModelChat.content)))
            .into(viewHolder.stickerImage);
      } catch (NullPointerException ignored) {
      }
    } else if (listModelChat.type == 2) {
      // Type 2 loads from the sticker folder into the view held as emojiImage (imageView4).
      viewHolder.emojiImage.setVisibility(View.VISIBLE);
      try {
        new Simple_code();
        Glide.with(this.context)
            .load(
                Uri.parse(
                    "https://dl.app.example/media/emoji/sticker/"
                        + Simple_code.decodeBase64(listModelChat.content)))
            .into(viewHolder.emojiImage);
      } catch (NullPointerException ignored) {
      }
    } else {
      // Any other type shows a fixed notice in place of the decoded content.
      viewHolder.contentText.setVisibility(View.VISIBLE);
      viewHolder.contentText.setText("برای مشاهده این کامنت باید نرم افزار خود را آپدیت کنید");
    }

    try {
      // The avatar URL is the raw email plus ".jpg", so each sender's picture is addressed by
      // email alone.
      Glide.with(this.context)
          .load("https://dl.app.example/media/user/" + listModelChat.email + ".jpg")
          .into(viewHolder.avatar);
    } catch (NullPointerException ignored) {
    }

    // Own messages are laid out right-to-left with a different card style
    boolean presence = Prefs.getString2("google_email").equals(listModelChat.email);
    // Text colour is the same for both sides; only the layout direction, card colour and overlay
    // alpha differ (0.8 for own messages, 0.06 for others).
    if (presence) {
      viewHolder.layoutChat.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
      viewHolder.titleText.setTextColor(secondaryColor);
      viewHolder.contentText.setTextColor(secondaryColor);
      viewHolder.timeText.setTextColor(secondaryColor);

      viewHolder.cardView.setCardBackgroundColor(cardColor);
      viewHolder.cardBackground.setBackgroundColor(primaryColor);
      viewHolder.cardBackground.setAlpha(0.8f);
    } else {
      viewHolder.layoutChat.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
      viewHolder.titleText.setTextColor(secondaryColor);
      viewHolder.contentText.setTextColor(secondaryColor);
      viewHolder.timeText.setTextColor(secondaryColor);

      viewHolder.cardView.setCardBackgroundColor(primaryColor);
      viewHolder.cardBackground.setBackgroundColor(secondaryColor);
      viewHolder.cardBackground.setAlpha(0.06f);
    }

    // The click handler receives the code 9, this adapter and the message bound to this row.
    viewHolder.cardView.setOnClickListener(new WriteCardClickListener(9, this, listModelChat));
  }

  @Override
  public final int getItemCount() {
    return this.chats.size();
  }

  /**
   * Caches the card's views by id; the avatar is imageView, and the two image slots are imageView3
   * and imageView4.
   */
  public class ProductViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView contentText;
    public final TextView timeText;
    public final ImageView avatar;
    public final ImageView stickerImage;
    public final ImageView emojiImage;
    public final ImageView cardBackground;
    public final View root;
    public final LinearLayout layoutChat;
    public final CardView cardView;

    public ProductViewHolder(View root) {
      super(root);
      this.root = root;
      this.cardView = root.findViewById(R.id.card_click);
      titleText = root.findViewById(R.id.textTitle);
      contentText = root.findViewById(R.id.textcontent);
      timeText = root.findViewById(R.id.texttime);
      avatar = root.findViewById(R.id.imageView);
      this.layoutChat = root.findViewById(R.id.layout_chat);
      stickerImage = root.findViewById(R.id.imageView3);
      emojiImage = root.findViewById(R.id.imageView4);
      this.cardBackground = root.findViewById(R.id.card_back);
    }
  }
}
