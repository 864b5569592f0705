/*
 * Connects the event image, hashtag text and event-name text of a SocialTVAdapter.MyViewHolder to
 * views in its item layout, and clears all three on unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class SocialTVAdapter$MyViewHolder$$ViewBinder<T extends SocialTVAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an exception naming the field when the id is missing; castView then
    // assigns the view as the field's declared type.
    view = finder.findRequiredView(source, R.id.img_event_image, "field 'imgEvent'");
    target.imgEvent = finder.castView(view, R.id.img_event_image, "field 'imgEvent'");
    view = finder.findRequiredView(source, R.id.txt_event_tag, "field 'txtEventTag'");
    target.txtEventTag = finder.castView(view, R.id.txt_event_tag, "field 'txtEventTag'");
    view = finder.findRequiredView(source, R.id.txt_event_name, "field 'txtEventName'");
    target.txtEventName = finder.castView(view, R.id.txt_event_name, "field 'txtEventName'");
  }

  @Override public void unbind(T target) {
    target.imgEvent = null;
    target.txtEventTag = null;
    target.txtEventName = null;
  }
}
