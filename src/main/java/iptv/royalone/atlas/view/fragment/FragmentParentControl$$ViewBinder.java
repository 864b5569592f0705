/*
 * Wires the parent-control fragment's four views from the layout by id: the fragment container,
 * the tab bar, and the movie and stream category lists. It nulls all four on unbind.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.SlidingTabLayout;

public class FragmentParentControl$$ViewBinder<T extends FragmentParentControl> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and castView fails
    // when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
    target.fragmentContainer = finder.castView(view, R.id.fragment_container, "field 'fragmentContainer'");
    view = finder.findRequiredView(source, R.id.movies_menu, "field 'moviesMenu'");
    target.moviesMenu = finder.castView(view, R.id.movies_menu, "field 'moviesMenu'");
    view = finder.findRequiredView(source, R.id.list_movie_categories, "field 'listMovieCategories'");
    target.listMovieCategories = finder.castView(view, R.id.list_movie_categories, "field 'listMovieCategories'");
    view = finder.findRequiredView(source, R.id.list_stream_categories, "field 'listStreamCategories'");
    target.listStreamCategories = finder.castView(view, R.id.list_stream_categories, "field 'listStreamCategories'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all four references lets the destroyed views be collected while the fragment object
    // lives on.
    target.fragmentContainer = null;
    target.moviesMenu = null;
    target.listMovieCategories = null;
    target.listStreamCategories = null;
  }
}
