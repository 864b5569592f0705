/*
 * Shows the details of one series inside a FragmentSeriesDetail: name, plot, director, genre,
 * cast, year, a star rating and a cover image. A static currentInstance lets the parent and key
 * handling reach the live page. onCreateView binds the views, registers the page and fills it;
 * updateSeries refills it when the parent steps to another series; onDestroyView unregisters it.
 * The text always comes from the parent's currentSeries, so the parent must set that before
 * calling updateSeries.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fuzzproductions.ratingbar.RatingBar;
import com.squareup.picasso.Callback;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.view.activity.MainActivity;

public class FragmentSeriesInfo extends BaseFragment {
    public static final String TAG = FragmentSeriesInfo.class.getSimpleName();
    /**
     * Set while a view exists and cleared in onDestroyView(). Static calls do nothing while it is null.
     */
    private static FragmentSeriesInfo currentInstance;
    @Bind(R.id.txt_movie_name)
    CustomTextView txtMovieName;
    @Bind(R.id.txt_movie_description)
    CustomTextView txtMovieDescription;
    @Bind(R.id.txt_language)
    CustomTextView txtLanguage;
    @Bind(R.id.txt_duration)
    CustomTextView txtDuration;
    @Bind(R.id.txt_year)
    CustomTextView txtYear;
    @Bind(R.id.txt_director)
    CustomTextView txtDirector;
    @Bind(R.id.txt_producer)
    CustomTextView txtProducer;
    @Bind(R.id.txt_actors)
    CustomTextView txtActors;
    @Bind(R.id.img_movie_thumbnail)
    ImageView imgMovieImage;
    @Bind(R.id.rating_movie)
    RatingBar ratingMovie;
    private SeriesStream series;

    /**
     * Refills the visible page. With no view, the call is dropped, and the next onCreateView fills
     * the page from the parent instead.
     */
    public static void updateSeries(SeriesStream seriesStream) {
        if (currentInstance != null) {
            currentInstance.setSeries(seriesStream);
            currentInstance.populateViews();
        }
    }

    public void setSeries(SeriesStream seriesStream) {
        this.series = seriesStream;
    }

    /**
     * Works only when nested in a FragmentSeriesDetail: the cast fails for any other parent, and
     * with no parent nothing is shown. Any series given to setSeries is overwritten here by the
     * parent's currentSeries.
     */
    private void populateViews() {
        FragmentSeriesDetail seriesDetail = (FragmentSeriesDetail) getParentFragment();
        if (seriesDetail != null) {
            this.series = seriesDetail.currentSeries;
            if (this.series != null) {
                this.txtMovieDescription.setText(this.series.plot);
                this.txtDirector.setText(this.series.director);
                this.txtDuration.setText(this.series.genre);
                this.txtMovieName.setText(this.series.name);
                this.txtActors.setText(this.series.cast);
                Logger.log(this.series.cast);
                this.txtYear.setText(this.series.releaseDate);
                // Halves the stored rating for the bar, so a rating of 7 shows as 3.5.
                this.ratingMovie.setRating(this.series.rating / 2.0f);
                BaseApplication.getPicasso().load(this.series.cover).into(this.imgMovieImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
    }

    /**
     * Takes key input forwarded from outside. It is ignored while no page view exists, and only
     * the back key acts.
     */
    public static void dispatchKey(int keyCode) {
        if(currentInstance != null) {
            currentInstance.onKeyAction(keyCode);
        }
    }

    private void onKeyAction(int keyCode) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.getInstance().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_trailer, container, false);
        ButterKnife.bind(this, view);
        // Registered before populateViews, so updateSeries can reach this page from here on.
        currentInstance = this;
        populateViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so static calls stop touching views that are going away.
        currentInstance =null;
        super.onDestroyView();
    }
}
