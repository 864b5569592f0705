/*
 * Butter Knife binder for FragmentSeasons. bind resolves each required view by resource id and
 * assigns it to the matching package-visible field of the target, casting where the field has a
 * narrower type than View. unbind sets every one of those fields back to null. bind must run
 * before the fragment touches any of these fields, and unbind leaves them null for any later use.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fuzzproductions.ratingbar.RatingBar;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.design.VerticalScrollingTextView;

// Generated code from Butter Knife. Do not modify!
public class FragmentSeasons$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentSeasons> implements ButterKnife.ViewBinder<T> {
  /**
   * finder abstracts where views are searched, and source is the root view passed to
   * ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so the layout must hold all fifteen ids bound
    // here. castView casts to the field's declared type, such as RecyclerView or CustomTextView.
    view = finder.findRequiredView(source, R.id.rv_episodes, "field 'rvEpisodes'");
    target.rvEpisodes = finder.castView(view, R.id.rv_episodes, "field 'rvEpisodes'");
    view = finder.findRequiredView(source, R.id.txt_season, "field 'txtSeason'");
    target.txtSeason = finder.castView(view, R.id.txt_season, "field 'txtSeason'");
    view = finder.findRequiredView(source, R.id.txt_series_name, "field 'txtSeriesName'");
    target.txtSeriesName = finder.castView(view, R.id.txt_series_name, "field 'txtSeriesName'");
    view = finder.findRequiredView(source, R.id.txt_director, "field 'txtDirector'");
    target.txtDirector = finder.castView(view, R.id.txt_director, "field 'txtDirector'");
    view = finder.findRequiredView(source, R.id.txt_release_date, "field 'txtReleaseDate'");
    target.txtReleaseDate = finder.castView(view, R.id.txt_release_date, "field 'txtReleaseDate'");
    view = finder.findRequiredView(source, R.id.txt_genres, "field 'txtGenres'");
    target.txtGenres = finder.castView(view, R.id.txt_genres, "field 'txtGenres'");
    view = finder.findRequiredView(source, R.id.txt_plot, "field 'txtPlot'");
    target.txtPlot = finder.castView(view, R.id.txt_plot, "field 'txtPlot'");
    view = finder.findRequiredView(source, R.id.btn_prev_series, "field 'btnPrevSeries'");
    // The four navigation buttons are declared as plain View fields, so they are assigned without
    // castView and any view type with these ids works.
    target.btnPrevSeries = view;
    view = finder.findRequiredView(source, R.id.btn_next_series, "field 'btnNextSeries'");
    target.btnNextSeries = view;
    view = finder.findRequiredView(source, R.id.btn_prev_season, "field 'btnPrevSeason'");
    target.btnPrevSeason = view;
    view = finder.findRequiredView(source, R.id.btn_next_season, "field 'btnNextSeason'");
    target.btnNextSeason = view;
    view = finder.findRequiredView(source, R.id.rating_movie, "field 'ratingMovie'");
    // The RatingBar type comes from the com.fuzzproductions.ratingbar library, not the platform
    // widget.
    target.ratingMovie = finder.castView(view, R.id.rating_movie, "field 'ratingMovie'");
    view = finder.findRequiredView(source, R.id.txt_episode_title, "field 'txtEpisodeTitle'");
    target.txtEpisodeTitle = finder.castView(view, R.id.txt_episode_title, "field 'txtEpisodeTitle'");
    view = finder.findRequiredView(source, R.id.layout_seasons, "field 'layoutSeasons'");
    target.layoutSeasons = finder.castView(view, R.id.layout_seasons, "field 'layoutSeasons'");
    view = finder.findRequiredView(source, R.id.layout_series, "field 'layoutSeries'");
    target.layoutSeries = finder.castView(view, R.id.layout_series, "field 'layoutSeries'");
  }

  /**
   * Clears the same fifteen fields bind set, dropping the fragment's references to the view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.rvEpisodes = null;
    target.txtSeason = null;
    target.txtSeriesName = null;
    target.txtDirector = null;
    target.txtReleaseDate = null;
    target.txtGenres = null;
    target.txtPlot = null;
    target.btnPrevSeries = null;
    target.btnNextSeries = null;
    target.btnPrevSeason = null;
    target.btnNextSeason = null;
    target.ratingMovie = null;
    target.txtEpisodeTitle = null;
    target.layoutSeasons = null;
    target.layoutSeries = null;
  }
}
