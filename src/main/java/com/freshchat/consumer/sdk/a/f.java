/*
 * A generic RecyclerView adapter that shows ICategory items either as grid cells or as list rows,
 * picking the layout from the isGrid flag given to its constructor. Each bind sets the title, and
 * when dz.kn() is true it also sets text alignment and direction. It then shows either the icon,
 * loaded through the image loader from cj.jS(), or a one-letter fallback. Finally it attaches a
 * click listener g built from this adapter and the row position; the listener passed to the
 * constructor is kept in hd.
 */
package com.freshchat.consumer.sdk.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.FreshchatImageLoader;
import com.freshchat.consumer.sdk.FreshchatImageLoaderRequest;
import com.freshchat.consumer.sdk.R;
import com.freshchat.consumer.sdk.beans.ICategory;
import com.freshchat.consumer.sdk.util.cj;
import com.freshchat.consumer.sdk.util.cn;
import com.freshchat.consumer.sdk.util.ds;
import com.freshchat.consumer.sdk.util.dz;

import java.util.List;

public class f<T extends ICategory> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Not private, and this adapter is handed to g on every bind.
   */
  final a hd;
  private final Context a;
  private final List<T> aH;
  private final boolean hb;
  private final boolean hc;

  public f(final Context context, final List<T> categories, boolean isGrid, final a onItemClickListener) {
    this.hd = onItemClickListener;
    this.a = context;
    this.aH = categories;
    this.hb = isGrid;
    hc = !isGrid;
  }

  @Override
  public int getItemCount() {
    // A null category list is shown as zero rows, not as an error.
    return aH != null ? aH.size() : 0;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final ICategory category = aH.get(position);
    final b categoryViewHolder = (b) holder;

    categoryViewHolder.cN().setText(category.getTitle());
    if (dz.kn()) {
      // Grid cells center the title and list rows align it to the start; both use the same text
      // direction from cn.a().
      if (hb) {
        categoryViewHolder.cN().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        categoryViewHolder.cN().setTextDirection(cn.a());
      } else {
        categoryViewHolder.cN().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        categoryViewHolder.cN().setTextDirection(cn.a());
      }
    }

    // Without an icon, show the title's first letter instead
    if (ds.c(category.getIconUrl()) && ds.a((CharSequence) category.getTitle())) {
      categoryViewHolder.cP().setVisibility(View.GONE);
      categoryViewHolder.cQ().setVisibility(View.VISIBLE);
      // Example: a title "billing" shows "B", upper-cased with the locale that cn.cd gives for
      // this context.
      categoryViewHolder.cQ().setText(category.getTitle().substring(0, 1).toUpperCase(cn.cd(a)));
    } else {
      categoryViewHolder.cP().setVisibility(View.VISIBLE);
      categoryViewHolder.cQ().setVisibility(View.GONE);

      // The same pixel size is used for width and height, so the requested icon is square.
      final int size = a.getResources().getDimensionPixelSize(R.dimen.freshchat_category_icon_size);
      final FreshchatImageLoaderRequest request = new FreshchatImageLoaderRequest.a(category.getIconUrl()).a(size, size).a();
      FreshchatImageLoader loader = cj.jS();
      // With no loader, the icon view stays visible but nothing is loaded into it.
      if (loader != null) {
        loader.load(request, categoryViewHolder.cP());
      }
    }
    // The listener captures the position at bind time, so it reports that index until the row is
    // bound again.
    categoryViewHolder.a().setOnClickListener(new g(this, position));

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The layout choice made in the constructor holds for all rows, so every row in one adapter
    // has the same form.
    final int layoutResId = hb ? R.layout.freshchat_listitem_category_for_grid : R.layout.freshchat_listitem_category;
    final View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    return new b(itemView, hc);
  }

  /**
   * Looks up the root view, title, icon and fallback-letter views once when the holder is created,
   * so later binds do not search the view tree again.
   */
  public static class b extends RecyclerView.ViewHolder {

    private final View hg;
    private final TextView hh;
    private final TextView hl;
    private final ImageView hj;

    public b(View itemView, boolean isList) {
      super(itemView);
      this.hg = itemView;
      hh = itemView.findViewById(R.id.freshchat_category_name);
      hj = itemView.findViewById(R.id.freshchat_category_icon);
      hl = itemView.findViewById(R.id.freshchat_category_icon_alt_text);
    }

    public View a() {
      return hg;
    }

    public TextView cN() {
      return hh;
    }

    public ImageView cP() {
      return hj;
    }

    public TextView cQ() {
      return hl;
    }

  }

  public interface a {
    void a(final View view, final int position);
  }

}
