/*
 * Connects FragmentSeriesInfo to its layout. bind looks up each required view by id, casts it to
 * its field's type and assigns it. ButterKnife's finder throws when a required view is absent, and
 * the quoted field name is what its message names. unbind sets all ten fields back to null, so the
 * fragment holds no views once its view is gone.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fuzzproductions.ratingbar.RatingBar;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;

public class FragmentSeriesInfo$$ViewBinder<T extends FragmentSeriesInfo> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.txtMovieName = ((CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_movie_name, "field 'txtMovieName'"), R.id.txt_movie_name, "field 'txtMovieName'"));
        target.txtMovieDescription = ((CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_movie_description, "field 'txtMovieDescription'"), R.id.txt_movie_description, "field 'txtMovieDescription'"));
        target.txtLanguage = ((CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_language, "field 'txtLanguage'"), R.id.txt_language, "field 'txtLanguage'"));
        target.txtDuration = ((CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_duration, "field 'txtDuration'"), R.id.txt_duration, "field 'txtDuration'"));
        target.txtYear = ((CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_year, "field 'txtYear'"), R.id.txt_year, "field 'txtYear'"));
        target.txtDirector = ((CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_director, "field 'txtDirector'"), R.id.txt_director, "field 'txtDirector'"));
        target.txtProducer = ((CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_producer, "field 'txtProducer'"), R.id.txt_producer, "field 'txtProducer'"));
        target.txtActors = ((CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_actors, "field 'txtActors'"), R.id.txt_actors, "field 'txtActors'"));
        // The field name and the id differ here; only the id decides which view is found.
        target.imgMovieImage = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_movie_thumbnail, "field 'imgMovieImage'"), R.id.img_movie_thumbnail, "field 'imgMovieImage'"));
        // This RatingBar is the fuzzproductions widget, not the Android one, so the cast targets
        // that class.
        target.ratingMovie = ((RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rating_movie, "field 'ratingMovie'"), R.id.rating_movie, "field 'ratingMovie'"));
    }

    @Override
    public void unbind(T target) {
        // After this the fields are null, so any code that touches them must run between bind and
        // unbind.
        target.txtMovieName = null;
        target.txtMovieDescription = null;
        target.txtLanguage = null;
        target.txtDuration = null;
        target.txtYear = null;
        target.txtDirector = null;
        target.txtProducer = null;
        target.txtActors = null;
        target.imgMovieImage = null;
        target.ratingMovie = null;
    }
}
