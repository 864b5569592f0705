/*
 * Copies the icon and name views of a movie row into the holder's fields, finding each id in the
 * source view and casting it to the field's type. unbind nulls both fields so the holder no longer
 * refers to them.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class LastMoviesAdapter$MyViewHolder$$ViewBinder<T extends LastMoviesAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_movie_icon, "field 'imgItem'");
    target.imgItem = finder.castView(view, R.id.img_movie_icon, "field 'imgItem'");
    view = finder.findRequiredView(source, R.id.txt_movie_name, "field 'txtMovieName'");
    target.txtMovieName = finder.castView(view, R.id.txt_movie_name, "field 'txtMovieName'");
  }

  @Override public void unbind(T target) {
    target.imgItem = null;
    target.txtMovieName = null;
  }
}
