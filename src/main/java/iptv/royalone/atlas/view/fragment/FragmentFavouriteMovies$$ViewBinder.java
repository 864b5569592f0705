/*
 * Binds FragmentFavouriteMovies's rvFavouriteSeries and moviesMenu to the views with ids
 * rv_favourite_series and movies_menu, each failing with its field description when absent; unbind
 * sets both fields to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentFavouriteMovies$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentFavouriteMovies> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_favourite_series, "field 'rvFavouriteSeries'");
    target.rvFavouriteSeries = finder.castView(view, R.id.rv_favourite_series, "field 'rvFavouriteSeries'");
    view = finder.findRequiredView(source, R.id.movies_menu, "field 'moviesMenu'");
    target.moviesMenu = finder.castView(view, R.id.movies_menu, "field 'moviesMenu'");
  }

  @Override
  public void unbind(T target) {
    target.rvFavouriteSeries = null;
    target.moviesMenu = null;
  }
}
