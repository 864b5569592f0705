/*
 * Fills a SeriesAdapter.MyViewHolder's cover image and title fields from its item view when
 * ButterKnife.bind runs in the holder constructor, and clears them again on unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class SeriesAdapter$MyViewHolder$$ViewBinder<T extends SeriesAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field if the layout lacks the id, so a
    // holder that binds successfully has non-null views.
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
