/*
 * Attaches the five view fields of TrackAdapter.MyViewHolder to their layout ids when the holder's
 * constructor calls ButterKnife.bind, and clears them again in unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class TrackAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.TrackAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the inflated row has no view with this
    // id. castView then casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.artwork_placeholder_image, "field 'imgArtworkPlaceholderImage'");
    target.imgArtworkPlaceholderImage = finder.castView(view, R.id.artwork_placeholder_image, "field 'imgArtworkPlaceholderImage'");
    view = finder.findRequiredView(source, R.id.artwork_image, "field 'imgArtworkImage'");
    target.imgArtworkImage = finder.castView(view, R.id.artwork_image, "field 'imgArtworkImage'");
    view = finder.findRequiredView(source, R.id.text_duration, "field 'txtDuration'");
    target.txtDuration = finder.castView(view, R.id.text_duration, "field 'txtDuration'");
    view = finder.findRequiredView(source, R.id.text_artist, "field 'txtArtist'");
    target.txtArtist = finder.castView(view, R.id.text_artist, "field 'txtArtist'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.text_title, "field 'txtTitle'");
  }

  /**
   * Nulling every field drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.imgArtworkPlaceholderImage = null;
    target.imgArtworkImage = null;
    target.txtDuration = null;
    target.txtArtist = null;
    target.txtTitle = null;
  }
}
