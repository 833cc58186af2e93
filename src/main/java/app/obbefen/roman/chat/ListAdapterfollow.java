/*
 * Lists one side of a set of follow relations in the same card layout as the user list. The mode
 * given at construction decides whether each row shows the follower or the followed user. That
 * user's email drives the shortened label, the avatar URL and the profile click handler, which
 * receives the code 1.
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
import app.obbefen.roman.adapter.ListModelfollow;

import com.bumptech.glide.Glide;

import listeners2.UserProfileClickListener;

import java.util.List;

public class ListAdapterfollow extends RecyclerView.Adapter {
  public final Context context;
  /**
   * 1 shows the follower of each relation; any other value shows the user being followed.
   */
  public final int mode;
  public final List<ListModelfollow> follows;

  /**
   * The raw List is kept by reference and must hold ListModelfollow items, or the cast on get
   * fails during binding.
   */
  public ListAdapterfollow(FragmentActivity context, List follow, int mode) {
    this.context = context;
    this.follows = follow;
    this.mode = mode;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View layout = LayoutInflater.from(context).inflate(R.layout.list_item_user, null);
    return new ProductViewHolder(layout);
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    ProductViewHolder viewHolder = (ProductViewHolder) holder;
    ListModelfollow listModelAco = this.follows.get(position);

    String email;
    String name;

    // The mode selects which side of the follow relation is shown
    if (this.mode == 1) {
      // The name and email are picked together, so the label, avatar and click target all refer to
      // the same person.
      name = listModelAco.followerName;
      email = listModelAco.followerEmail;
    } else {
      name = listModelAco.followingName;
      email = listModelAco.followingEmail;
    }

    viewHolder.titleText.setText(name);
    viewHolder.authorText.setText(email);
    // Show only the part of the address before the "@"
    try {
      int index = email.indexOf("@");
      if (index != -1) viewHolder.authorText.setText(email.substring(0, index));
    } catch (NullPointerException ignored) {
    }
    try {

      // The avatar URL is the chosen email plus ".jpg", and any failure to start the load is only
      // logged.
      Glide.with(this.context)
          .load("https://dl.app.example/media/user/" + email + ".jpg")
          .into(viewHolder.avatar);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The handler receives the displayed side's email and the code 1.
    UserProfileClickListener userProfileClickListener = new UserProfileClickListener(email, 1);

    viewHolder.cardView.setOnClickListener(userProfileClickListener);
  }

  @Override
  public final int getItemCount() {
    return this.follows.size();
  }

  /**
   * Uses the same ids as the user list, since both adapters inflate list_item_user.
   */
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
