/*
 * Binds FragmentWatches's single tab bar field. bind finds the required view by id and casts it
 * into moviesMenu, and unbind sets that field back to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentWatches$$ViewBinder<T extends FragmentWatches> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.movies_menu, "field 'moviesMenu'");
    target.moviesMenu = finder.castView(view, R.id.movies_menu, "field 'moviesMenu'");
  }

  @Override public void unbind(T target) {
    target.moviesMenu = null;
  }
}
