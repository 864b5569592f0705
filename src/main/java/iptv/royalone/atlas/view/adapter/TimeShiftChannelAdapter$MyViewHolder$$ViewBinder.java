/*
 * Assigns the channel logo ImageView to TimeShiftChannelAdapter.MyViewHolder on ButterKnife.bind
 * and clears it on unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class TimeShiftChannelAdapter$MyViewHolder$$ViewBinder<T extends TimeShiftChannelAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without img_channel raises an exception that names the field.
    view = finder.findRequiredView(source, R.id.img_channel, "field 'imgChannel'");
    target.imgChannel = finder.castView(view, R.id.img_channel, "field 'imgChannel'");
  }

  @Override public void unbind(T target) {
    target.imgChannel = null;
  }
}
