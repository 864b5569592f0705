/*
 * Connects the ten widget fields of a FragmentWatchTrailer to views in its inflated layout, and
 * disconnects them again. bind finds each view by resource id through the ButterKnife Finder and
 * casts it to the field's type. unbind sets the same fields back to null, so the fragment holds no
 * views after its view is gone.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentWatchTrailer$$ViewBinder<T extends FragmentWatchTrailer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: if the layout lacks this id, ButterKnife throws, and the quoted text
    // names the field in the message.
    view = finder.findRequiredView(source, R.id.txt_movie_name, "field 'txtMovieName'");
    // Casts the found view to the field's declared type, CustomTextView here, so the layout must
    // use that widget class for this id.
    target.txtMovieName = finder.castView(view, R.id.txt_movie_name, "field 'txtMovieName'");
    view = finder.findRequiredView(source, R.id.txt_movie_description, "field 'txtMovieDescription'");
    target.txtMovieDescription = finder.castView(view, R.id.txt_movie_description, "field 'txtMovieDescription'");
    view = finder.findRequiredView(source, R.id.txt_language, "field 'txtLanguage'");
    target.txtLanguage = finder.castView(view, R.id.txt_language, "field 'txtLanguage'");
    view = finder.findRequiredView(source, R.id.txt_duration, "field 'txtDuration'");
    target.txtDuration = finder.castView(view, R.id.txt_duration, "field 'txtDuration'");
    view = finder.findRequiredView(source, R.id.txt_year, "field 'txtYear'");
    target.txtYear = finder.castView(view, R.id.txt_year, "field 'txtYear'");
    view = finder.findRequiredView(source, R.id.txt_director, "field 'txtDirector'");
    target.txtDirector = finder.castView(view, R.id.txt_director, "field 'txtDirector'");
    view = finder.findRequiredView(source, R.id.txt_genres, "field 'txtGenres'");
    target.txtGenres = finder.castView(view, R.id.txt_genres, "field 'txtGenres'");
    view = finder.findRequiredView(source, R.id.txt_actors, "field 'txtActors'");
    target.txtActors = finder.castView(view, R.id.txt_actors, "field 'txtActors'");
    // The resource id and the field name differ here: the id img_movie_thumbnail fills the field
    // imgMovieImage.
    view = finder.findRequiredView(source, R.id.img_movie_thumbnail, "field 'imgMovieImage'");
    target.imgMovieImage = finder.castView(view, R.id.img_movie_thumbnail, "field 'imgMovieImage'");
    view = finder.findRequiredView(source, R.id.rating_movie, "field 'ratingMovie'");
    target.ratingMovie = finder.castView(view, R.id.rating_movie, "field 'ratingMovie'");
  }

  /**
   * Nulls exactly the fields that bind set, so a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.txtMovieName = null;
    target.txtMovieDescription = null;
    target.txtLanguage = null;
    target.txtDuration = null;
    target.txtYear = null;
    target.txtDirector = null;
    target.txtGenres = null;
    target.txtActors = null;
    target.imgMovieImage = null;
    target.ratingMovie = null;
  }
}
