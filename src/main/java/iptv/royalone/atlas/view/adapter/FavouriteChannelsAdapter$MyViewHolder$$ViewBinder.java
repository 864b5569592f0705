/*
 * Wires the holder's imgCategory field to the img_item view of an inflated row when bind runs, and
 * clears it in unbind so the holder stops referencing that view.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FavouriteChannelsAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.FavouriteChannelsAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_item, "field 'imgCategory'");
    target.imgCategory = finder.castView(view, R.id.img_item, "field 'imgCategory'");
  }

  @Override public void unbind(T target) {
    target.imgCategory = null;
  }
}
