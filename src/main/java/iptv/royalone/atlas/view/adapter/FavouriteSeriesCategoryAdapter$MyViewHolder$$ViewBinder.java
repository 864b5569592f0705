/*
 * Connects a series-category row to its holder. bind finds the img_series_category image and the
 * txt_series_category label in the row and assigns them to the holder's two fields;
 * findRequiredView fails if either view is missing.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FavouriteSeriesCategoryAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.FavouriteSeriesCategoryAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_series_category, "field 'imgSeriesCategory'");
    target.imgSeriesCategory = finder.castView(view, R.id.img_series_category, "field 'imgSeriesCategory'");
    view = finder.findRequiredView(source, R.id.txt_series_category, "field 'txtSeriesCategory'");
    target.txtSeriesCategory = finder.castView(view, R.id.txt_series_category, "field 'txtSeriesCategory'");
  }

  /**
   * Sets both fields back to null so the holder drops its references to the row's views; the
   * holder cannot set text or images again until bind runs.
   */
  @Override public void unbind(T target) {
    target.imgSeriesCategory = null;
    target.txtSeriesCategory = null;
  }
}
