/*
 * Fills FragmentMovies' view fields from its inflated layout and clears them on unbind. bind finds
 * each view by id through the ButterKnife finder, which fails when a required view is missing.
 * Three of the views are cast to their declared types (LinearLayout, SlidingTabLayout,
 * RecyclerView). unbind resets all four fields to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.SlidingTabLayout;

public class FragmentMovies$$ViewBinder<T extends FragmentMovies> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.fragmentContainer = (LinearLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'"),
        R.id.fragment_container, "field 'fragmentContainer'");
    target.moviesMenu = (SlidingTabLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.movies_menu, "field 'moviesMenu'"),
        R.id.movies_menu, "field 'moviesMenu'");
    target.rvMovies = (RecyclerView) finder.castView(
        (View) finder.findRequiredView(source, R.id.rv_movies, "field 'rvMovies'"),
        R.id.rv_movies, "field 'rvMovies'");
    target.layoutMovies = (View) finder.findRequiredView(source, R.id.layout_movies, "field 'layoutMovies'");
  }

  /**
   * After this runs, any code that touches these fields on the target gets null.
   */
  @Override public void unbind(T target) {
    target.fragmentContainer = null;
    target.moviesMenu = null;
    target.rvMovies = null;
    target.layoutMovies = null;
  }
}
