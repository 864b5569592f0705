/*
 * Looks up the movie icon and name views by their resource ids in an inflated row and stores them
 * in a MoviesAdapter holder's fields. Unbind sets both fields back to null.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class MoviesAdapter$MyViewHolder$$ViewBinder<T extends MoviesAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.img_movie_icon, "field 'imgMovieIcon'");
    target.imgMovieIcon = finder.castView(view, R.id.img_movie_icon, "field 'imgMovieIcon'");
    view = finder.findRequiredView(source, R.id.txt_movie_name, "field 'txtMovieName'");
    target.txtMovieName = finder.castView(view, R.id.txt_movie_name, "field 'txtMovieName'");
  }

  @Override public void unbind(T target) {
    target.imgMovieIcon = null;
    target.txtMovieName = null;
  }
}
