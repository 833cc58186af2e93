/*
 * Lists users as cards showing the name, the part of the email before "@", and an avatar fetched
 * by email. Tapping a card hands the user's email and the code 0 to a UserProfileClickListener.
 */
package app.obbefen.roman.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.ListModelWrite;

import com.bumptech.glide.Glide;

import listeners2.UserProfileClickListener;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterUser extends RecyclerView.Adapter {
  public final Context context;

  public final List<ListModelWrite> users;

  /**
   * The list is kept by reference. The raw ArrayList must hold ListModelWrite items, or the cast
   * on get fails in onBindViewHolder.
   */
  public ListAdapterUser(FragmentActivity context, ArrayList users) {
    this.context = context;
    this.users = users;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View layout = LayoutInflater.from(context).inflate(R.layout.list_item_user, null);
    return new ProductViewHolder(layout);
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    ProductViewHolder viewHolder = (ProductViewHolder) holder;
    ListModelWrite listModelAco = this.users.get(position);

    viewHolder.titleText.setText(listModelAco.name);
    // The full email is set first, so it stays visible when there is no "@". With a null email the
    // text is cleared, and the indexOf NullPointerException below is swallowed.
    viewHolder.authorText.setText(listModelAco.email);
    // Show only the part of the address before the "@"
    try {
      int index = listModelAco.email.indexOf("@");
      if (index != -1) viewHolder.authorText.setText(listModelAco.email.substring(0, index));
    } catch (NullPointerException ignored) {
    }
    try {

      // Any failure starting the avatar load is only logged, and the row keeps its previous image.
      Glide.with(this.context)
          .load("https://dl.app.example/media/user/" + listModelAco.email + ".jpg")
          .into(viewHolder.avatar);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Code 0 here, compared with 1 in the follow list, is the only difference between the two
    // adapters' click handlers.
    UserProfileClickListener userProfileClickListener =
        new UserProfileClickListener(listModelAco.email, 0);

    viewHolder.cardView.setOnClickListener(userProfileClickListener);
  }

  @Override
  public final int getItemCount() {
    return this.users.size();
  }

  public class ProductViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView authorText;
    public final ImageView avatar;
    public final View root;
    public final CardView cardView;

    public ProductViewHolder(View root) {
      super(root);
      this.root = root;
      this.cardView = root.findViewById(R.id.card_click);
      titleText = root.findViewById(R.id.textTitle);
      authorText = root.findViewById(R.id.txtauthor);
      avatar = root.findViewById(R.id.imageView);
    }
  }
}
