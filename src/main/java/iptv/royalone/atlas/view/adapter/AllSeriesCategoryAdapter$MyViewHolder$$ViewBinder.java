/*
 * ButterKnife binder for the series category row holder. bind finds the image and the label by id
 * in the inflated row and stores them in the holder's fields; unbind clears both references.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class AllSeriesCategoryAdapter$MyViewHolder$$ViewBinder<T extends AllSeriesCategoryAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the row layout. The field description
        // only labels that error, and castView converts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.img_series_category, "field 'imgSeriesCategory'");
        target.imgSeriesCategory = finder.castView(view, R.id.img_series_category, "field 'imgSeriesCategory'");
        view = finder.findRequiredView(source, R.id.txt_series_category, "field 'txtSeriesCategory'");
        target.txtSeriesCategory = finder.castView(view, R.id.txt_series_category, "field 'txtSeriesCategory'");
    }

    @Override
    public void unbind(T target) {
        target.imgSeriesCategory = null;
        target.txtSeriesCategory = null;
    }
}
