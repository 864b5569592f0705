/*
 * Connects FragmentSeriesStreams to its layout: bind stores the required RecyclerView with id
 * rv_featured_series in rvFeaturedSeries and fails if that view is absent. unbind clears the field
 * when the fragment calls ButterKnife.unbind.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentSeriesStreams$$ViewBinder<T extends FragmentSeriesStreams> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.rvFeaturedSeries = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_featured_series, "field 'rvFeaturedSeries'"), R.id.rv_featured_series, "field 'rvFeaturedSeries'"));
    }

    @Override
    public void unbind(T target) {
        target.rvFeaturedSeries = null;
    }
}
