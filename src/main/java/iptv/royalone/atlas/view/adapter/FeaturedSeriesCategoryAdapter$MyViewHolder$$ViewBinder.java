/*
 * Copies the image and name views of a featured series category row into the holder's fields, and
 * clears both fields on unbind. bind finds each id in the source view and casts it to the field's
 * type. If a view is absent, binding stops and the error names the quoted field.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FeaturedSeriesCategoryAdapter$MyViewHolder$$ViewBinder<T extends FeaturedSeriesCategoryAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_series_category, "field 'imgSeriesCategory'");
    target.imgSeriesCategory = finder.castView(view, R.id.img_series_category, "field 'imgSeriesCategory'");
    view = finder.findRequiredView(source, R.id.txt_series_category, "field 'txtSeriesCategory'");
    target.txtSeriesCategory = finder.castView(view, R.id.txt_series_category, "field 'txtSeriesCategory'");
  }

  @Override public void unbind(T target) {
    target.imgSeriesCategory = null;
    target.txtSeriesCategory = null;
  }
}
