/*
 * Binds the two RecyclerView fields of a FragmentSeries to views found by id in a source, and
 * clears them again on unbind.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentSeries$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentSeries> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so both lists
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.rv_movies_category, "field 'rvMoviesCategory'");
    target.rvMoviesCategory = (RecyclerView) finder.castView(view, R.id.rv_movies_category, "field 'rvMoviesCategory'");
    view = finder.findRequiredView(source, R.id.rv_last_movies, "field 'rvLastMovies'");
    target.rvLastMovies = (RecyclerView) finder.castView(view, R.id.rv_last_movies, "field 'rvLastMovies'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields means the fragment holds no view references after unbinding.
    target.rvMoviesCategory = null;
    target.rvLastMovies = null;
  }
}
