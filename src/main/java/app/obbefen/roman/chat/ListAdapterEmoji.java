/*
 * Shows a list of emoji or sticker images and reports a tapped item to a listener. The
 * adapter-wide mode chosen at construction picks the row layout and the remote folder for every
 * row. Each row's image URL is that folder plus the item's status, a slash and its title, loaded
 * with Glide.
 */
package app.obbefen.roman.chat;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.Sh_Flower;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterEmoji extends RecyclerView.Adapter {
  /**
   * Adapter-wide mode fixed at construction: 1 selects the sticker layout and the sticker folder
   * in the image URL, and any other value selects the emoji ones. It is separate from the per-row
   * view type that RecyclerView passes in.
   */
  public final int viewType;
  public final List<Sh_Flower> items;
  public final Context context;
  public final OnItemClickListener listener;

  public interface OnItemClickListener {
    void onItemClick(Sh_Flower item);
  }

  /**
   * The list is kept by reference, so later changes to it show up only after the caller notifies
   * the adapter. The raw ArrayList must hold Sh_Flower items, or the implicit cast on get fails
   * during binding or clicking.
   */
  public ListAdapterEmoji(
      Context context, ArrayList items, int viewType, OnItemClickListener listener) {
    this.context = context;
    this.viewType = viewType;
    this.items = items;
    this.listener = listener;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The layout depends on the adapter's mode (1 = stickers), not on the item view type
    if (this.viewType == 1) {
      return new ProductViewHolder(
          LayoutInflater.from(context).inflate(R.layout.list_item_sticker, null));
    } else {
      return new ProductViewHolder(
          LayoutInflater.from(context).inflate(R.layout.list_item_emoji, null));
    }
  }

  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    ProductViewHolder productViewHolder = (ProductViewHolder) holder;

    // A NullPointerException while starting the load is swallowed, so the row keeps whatever image
    // it already had.
    try {
      if (this.viewType == 1) {
        Glide.with(this.context)
            .load(
                Uri.parse(
                    "https://dl.app.example/media/emoji/sticker/"
                        + this.items.get(position).status
                        + "/"
                        + this.items.get(position).title))
            .fitCenter()
            .into(productViewHolder.image);
      } else {
        Glide.with(this.context)
            .load(
                Uri.parse(
                    "https://dl.app.example/media/emoji/"
                        + this.items.get(position).status
                        + "/"
                        + this.items.get(position).title))
            .fitCenter()
            .into(productViewHolder.image);
      }

    } catch (NullPointerException ignored) {
    }

    // The lambda captures the bind-time position and looks the item up when tapped, so a listener
    // that is null fails only on click.
    productViewHolder.root.setOnClickListener(v -> listener.onItemClick(items.get(position)));
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  /**
   * Both layouts are expected to provide a view with id imageView, which receives the image.
   */
  public class ProductViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final View root;

    public ProductViewHolder(View root) {
      super(root);
      this.root = root;
      image = root.findViewById(R.id.imageView);
    }
  }
}
