/*
 * Looks up each view a FragmentSeriesHome needs by its id in the inflated root and stores it in
 * the matching fragment field, then clears those same fields on unbind. ButterKnife.bind(this,
 * rootView) in the fragment calls bind with the root as source. castView converts a found view to
 * the field's declared type. The quoted field description names the field in the error ButterKnife
 * raises when a required id is absent from the layout.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;

public class FragmentSeriesHome$$ViewBinder<T extends FragmentSeriesHome> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_featured_series, "field 'rvFeaturedSeries'");
    target.rvFeaturedSeries = finder.castView(view, R.id.rv_featured_series, "field 'rvFeaturedSeries'");
    view = finder.findRequiredView(source, R.id.txt_series_name, "field 'txtSeriesName'");
    target.txtSeriesName = finder.castView(view, R.id.txt_series_name, "field 'txtSeriesName'");
    view = finder.findRequiredView(source, R.id.grid_home, "field 'mGridLayout'");
    target.mGridLayout = finder.castView(view, R.id.grid_home, "field 'mGridLayout'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.rv_episodes, "field 'rvEpisodes'");
    target.rvEpisodes = finder.castView(view, R.id.rv_episodes, "field 'rvEpisodes'");
    view = finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
    target.layoutContainer = finder.castView(view, R.id.layout_container, "field 'layoutContainer'");
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch'");
    // The three buttons are declared as plain View, so the found view is assigned directly without
    // castView.
    target.btnSearch = view;
    view = finder.findRequiredView(source, R.id.btn_recent_watches, "field 'btnRecentWatches'");
    target.btnRecentWatches = view;
    view = finder.findRequiredView(source, R.id.btn_watch_list, "field 'btnWatchList'");
    target.btnWatchList = view;
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView; nulling every field drops
   * the references to the destroyed view tree.
   */
  @Override
  public void unbind(T target) {
    target.rvFeaturedSeries = null;
    target.txtSeriesName = null;
    target.mGridLayout = null;
    target.scrollView = null;
    target.rvEpisodes = null;
    target.layoutContainer = null;
    target.btnSearch = null;
    target.btnRecentWatches = null;
    target.btnWatchList = null;
  }
}
