/*
 * Finds the category image view by resource id in an inflated row and stores it in a
 * MoviesCategoryAdapter holder; unbind clears it.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class MoviesCategoryAdapter$MyViewHolder$$ViewBinder<T extends MoviesCategoryAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws rather than leaving the field null if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.img_movie_category, "field 'imgMovieCategory'");
    target.imgMovieCategory = finder.castView(view, R.id.img_movie_category, "field 'imgMovieCategory'");
  }

  @Override public void unbind(T target) {
    target.imgMovieCategory = null;
  }
}
