/*
 * Binds the home screen's nine views by resource id onto the fragment's package-visible fields and
 * nulls every one of them in unbind. The three RecyclerViews, the two image views and the four
 * text views are each fetched as required. A home layout missing any of these ids therefore fails
 * at bind time, naming the quoted field. Some field names differ from their ids:
 * rv_favourites_channels fills rvFeaturedTVCategories and txt_time fills txtCurrentTime. Renaming
 * either side means updating this binder as well.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;

public class FragmentHome$$ViewBinder<T extends FragmentHome> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_series_category, "field 'rvSeriesCategories'");
    target.rvSeriesCategories = finder.castView(view, R.id.rv_series_category, "field 'rvSeriesCategories'");
    view = finder.findRequiredView(source, R.id.rv_last_movies, "field 'rvLastMovies'");
    target.rvLastMovies = finder.castView(view, R.id.rv_last_movies, "field 'rvLastMovies'");
    view = finder.findRequiredView(source, R.id.rv_favourites_channels, "field 'rvFeaturedTVCategories'");
    target.rvFeaturedTVCategories = finder.castView(view, R.id.rv_favourites_channels, "field 'rvFeaturedTVCategories'");
    view = finder.findRequiredView(source, R.id.img_ads, "field 'imgAds'");
    target.imgAds = finder.castView(view, R.id.img_ads, "field 'imgAds'");
    view = finder.findRequiredView(source, R.id.txt_expire_date, "field 'txtExpireDate'");
    target.txtExpireDate = finder.castView(view, R.id.txt_expire_date, "field 'txtExpireDate'");
    view = finder.findRequiredView(source, R.id.txt_temperature, "field 'txtTemperature'");
    target.txtTemperature = finder.castView(view, R.id.txt_temperature, "field 'txtTemperature'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txtCurrentTime'");
    target.txtCurrentTime = finder.castView(view, R.id.txt_time, "field 'txtCurrentTime'");
    view = finder.findRequiredView(source, R.id.txt_news, "field 'txtNews'");
    target.txtNews = finder.castView(view, R.id.txt_news, "field 'txtNews'");
    view = finder.findRequiredView(source, R.id.img_weather, "field 'imgWeather'");
    target.imgWeather = finder.castView(view, R.id.img_weather, "field 'imgWeather'");
  }

  /**
   * Every field set in bind is reset here, so a view added to bind needs a matching line in this
   * method.
   */
  @Override public void unbind(T target) {
    target.rvSeriesCategories = null;
    target.rvLastMovies = null;
    target.rvFeaturedTVCategories = null;
    target.imgAds = null;
    target.txtExpireDate = null;
    target.txtTemperature = null;
    target.txtCurrentTime = null;
    target.txtNews = null;
    target.imgWeather = null;
  }
}
