/*
 * Binds FragmentCategorySeries's rvFeaturedSeries to the view with id rv_featured_series and fails
 * with that field description when it is missing; unbind clears the field to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentCategorySeries$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentCategorySeries> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_featured_series, "field 'rvFeaturedSeries'");
    target.rvFeaturedSeries = finder.castView(view, R.id.rv_featured_series, "field 'rvFeaturedSeries'");
  }

  @Override
  public void unbind(T target) {
    target.rvFeaturedSeries = null;
  }
}
