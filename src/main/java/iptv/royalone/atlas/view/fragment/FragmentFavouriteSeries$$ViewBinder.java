/*
 * Binds the favourites fragment's grid and tab strip from the inflated view by resource id. It
 * clears both references on unbind so the fragment keeps no views once its view is gone.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.SlidingTabLayout;

public class FragmentFavouriteSeries$$ViewBinder<T extends FragmentFavouriteSeries> implements ButterKnife.ViewBinder<T> {
  /**
   * Both fields are looked up as required, so a layout lacking either id makes binding fail with
   * the quoted field description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_favourite_series, "field 'rvFavouriteSeries'");
    target.rvFavouriteSeries = finder.castView(view, R.id.rv_favourite_series, "field 'rvFavouriteSeries'");
    view = finder.findRequiredView(source, R.id.movies_menu, "field 'moviesMenu'");
    target.moviesMenu = finder.castView(view, R.id.movies_menu, "field 'moviesMenu'");
  }

  @Override public void unbind(T target) {
    target.rvFavouriteSeries = null;
    target.moviesMenu = null;
  }
}
