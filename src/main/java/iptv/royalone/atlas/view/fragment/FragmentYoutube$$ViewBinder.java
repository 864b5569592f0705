/*
 * Wires the views of an inflated FragmentYoutube layout into that fragment's fields and releases
 * them again. bind looks up each of nine view ids through the Finder and casts the view to its
 * field's type. unbind sets the same nine fields to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentYoutube$$ViewBinder<T extends FragmentYoutube> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_weather, "field 'imgWeather'");
    target.imgWeather = finder.castView(view, R.id.img_weather, "field 'imgWeather'");
    view = finder.findRequiredView(source, R.id.tracks_menu, "field 'videosMenu'");
    target.videosMenu = finder.castView(view, R.id.tracks_menu, "field 'videosMenu'");
    view = finder.findRequiredView(source, R.id.txt_temperature, "field 'txtTemperature'");
    target.txtTemperature = finder.castView(view, R.id.txt_temperature, "field 'txtTemperature'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txtCurrentTime'");
    target.txtCurrentTime = finder.castView(view, R.id.txt_time, "field 'txtCurrentTime'");
    view = finder.findRequiredView(source, R.id.txt_city, "field 'txtCity'");
    target.txtCity = finder.castView(view, R.id.txt_city, "field 'txtCity'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchMovie'");
    target.searchMovie = finder.castView(view, R.id.search_view, "field 'searchMovie'");
    view = finder.findRequiredView(source, R.id.rv_youtube_videos, "field 'rvYoutubeVideos'");
    target.rvYoutubeVideos = finder.castView(view, R.id.rv_youtube_videos, "field 'rvYoutubeVideos'");
    view = finder.findRequiredView(source, R.id.loading_progress_bar, "field 'loadingProgressBar'");
    // The loading indicator field is typed as plain View, so it is assigned without a cast.
    target.loadingProgressBar = view;
    view = finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
    target.layoutContainer = finder.castView(view, R.id.layout_container, "field 'layoutContainer'");
  }

  /**
   * Clearing the fields stops the fragment from holding views after they are torn down.
   */
  @Override public void unbind(T target) {
    target.imgWeather = null;
    target.videosMenu = null;
    target.txtTemperature = null;
    target.txtCurrentTime = null;
    target.txtCity = null;
    target.searchMovie = null;
    target.rvYoutubeVideos = null;
    target.loadingProgressBar = null;
    target.layoutContainer = null;
  }
}
