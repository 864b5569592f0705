/*
 * Connects the movie category fragment's view fields to the views in its inflated layout, and
 * later clears them. bind looks up each required view by id in the given source and casts it when
 * the field is narrower than View. unbind sets the same nine fields to null so the fragment keeps
 * no view references once its layout is gone.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

/**
 * Bound to the fragment type through the generic parameter, so the fields it writes must stay
 * package-visible on that fragment.
 */
public class FragmentMoviesCategory$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentMoviesCategory> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("ResourceType")
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so every id listed here must exist in the inflated layout.
    view = (View) finder.findRequiredView(source, R.id.rv_movies_category, "field 'rvMoviesCategory'");
    target.rvMoviesCategory = finder.castView(view, R.id.rv_movies_category, "field 'rvMoviesCategory'");
    view = (View) finder.findRequiredView(source, R.id.rv_other_movies_category, "field 'rvOtherMoviesCategory'");
    target.rvOtherMoviesCategory = finder.castView(view, R.id.rv_other_movies_category, "field 'rvOtherMoviesCategory'");
    view = (View) finder.findRequiredView(source, R.id.img_film_month, "field 'imgFilmMonth'");
    target.imgFilmMonth = finder.castView(view, R.id.img_film_month, "field 'imgFilmMonth'");
    view = (View) finder.findRequiredView(source, R.id.rv_last_movies, "field 'rvLastMovies'");
    target.rvLastMovies = finder.castView(view, R.id.rv_last_movies, "field 'rvLastMovies'");
    // These four fields are plain View, so the found view is assigned directly with no cast step.
    target.btnSubmitRequest = finder.findRequiredView(source, R.id.btn_submit_request, "field 'btnSubmitRequest'");
    target.btnWatchList = finder.findRequiredView(source, R.id.btn_watch_list, "field 'btnWatchList'");
    target.btnSearch = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch'");
    target.btnRecentWatches = finder.findRequiredView(source, R.id.btn_recent_watches, "field 'btnRecentWatches'");
    view = (View) finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
    target.layoutContainer = finder.castView(view, R.id.layout_container, "field 'layoutContainer'");
  }

  @Override
  public void unbind(T target) {
    // Must clear the same fields that bind sets; a field added to bind but not here would keep its
    // view alive after unbind.
    target.rvMoviesCategory = null;
    target.rvOtherMoviesCategory = null;
    target.imgFilmMonth = null;
    target.rvLastMovies = null;
    target.btnSubmitRequest = null;
    target.btnWatchList = null;
    target.btnSearch = null;
    target.btnRecentWatches = null;
    target.layoutContainer = null;
  }
}
