/*
 * Attaches the thumbnail, title and description fields of YoutubeVideoAdapter.MyViewHolder to
 * their layout ids when its constructor calls ButterKnife.bind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class YoutubeVideoAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.YoutubeVideoAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_video_thumbnail, "field 'imgVideoThumbnail'");
    target.imgVideoThumbnail = finder.castView(view, R.id.img_video_thumbnail, "field 'imgVideoThumbnail'");
    // castView casts to the field's type, so the views behind these ids must be a CustomTextView
    // and an AutoResizeTextView.
    view = finder.findRequiredView(source, R.id.txt_video_title, "field 'txtVideoTitle'");
    target.txtVideoTitle = finder.castView(view, R.id.txt_video_title, "field 'txtVideoTitle'");
    view = finder.findRequiredView(source, R.id.txt_video_description, "field 'txtVideoDescription'");
    target.txtVideoDescription = finder.castView(view, R.id.txt_video_description, "field 'txtVideoDescription'");
  }

  /**
   * Clears all three fields so the holder keeps no views.
   */
  @Override public void unbind(T target) {
    target.imgVideoThumbnail = null;
    target.txtVideoTitle = null;
    target.txtVideoDescription = null;
  }
}
