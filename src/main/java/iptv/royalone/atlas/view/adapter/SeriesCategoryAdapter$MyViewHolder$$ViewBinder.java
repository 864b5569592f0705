/*
 * Binds the single category-name TextView of a SeriesCategoryAdapter.MyViewHolder when the holder
 * calls ButterKnife.bind, and nulls it on unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class SeriesCategoryAdapter$MyViewHolder$$ViewBinder<T extends SeriesCategoryAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with an exception naming the field if the inflated layout has no such id.
    view = finder.findRequiredView(source, R.id.txt_series_category, "field 'txtSeriesCategory'");
    target.txtSeriesCategory = finder.castView(view, R.id.txt_series_category, "field 'txtSeriesCategory'");
  }

  @Override public void unbind(T target) {
    target.txtSeriesCategory = null;
  }
}
