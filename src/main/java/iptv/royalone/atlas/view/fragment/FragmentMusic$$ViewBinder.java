/*
 * Generated ButterKnife binder for FragmentMusic: bind looks up each required view in the inflated
 * layout and stores it in the fragment's matching package-private field, and unbind nulls the same
 * five fields so the fragment holds no views after its view is torn down.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentMusic$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentMusic> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_tracks, "field 'rvTracks'");
    target.rvTracks = finder.castView(view, R.id.rv_tracks, "field 'rvTracks'");
    view = finder.findRequiredView(source, R.id.tracks_menu, "field 'tracksMenu'");
    target.tracksMenu = finder.castView(view, R.id.tracks_menu, "field 'tracksMenu'");
    // loadingProgressBar is declared as a plain View, so the found view is assigned directly with
    // no castView step.
    view = finder.findRequiredView(source, R.id.loading_progress_bar, "field 'loadingProgressBar'");
    target.loadingProgressBar = view;
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
    target.layoutContainer = finder.castView(view, R.id.layout_container, "field 'layoutContainer'");
  }

  /**
   * Must clear exactly the fields bind set; a field added to bind but not here would keep its view
   * alive after unbind.
   */
  @Override public void unbind(T target) {
    target.rvTracks = null;
    target.tracksMenu = null;
    target.loadingProgressBar = null;
    target.searchView = null;
    target.layoutContainer = null;
  }
}
