/*
 * Connects FragmentSeriesDetail to its layout: bind looks up the required view with id
 * movies_menu, casts it to SlidingTabLayout and stores it in seriesMenu. unbind sets that field
 * back to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.SlidingTabLayout;

public class FragmentSeriesDetail$$ViewBinder<T extends FragmentSeriesDetail> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.seriesMenu = ((SlidingTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.movies_menu, "field 'seriesMenu'"), R.id.movies_menu, "field 'seriesMenu'"));
    }

    @Override
    public void unbind(T target) {
        target.seriesMenu = null;
    }
}
