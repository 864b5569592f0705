/*
 * Shows the details of one movie's trailer page. When its view is created, it takes the selected
 * stream from the parent FragmentWatches and asks the player API for that movie's VOD info, using
 * the stored user's credentials. It parses the "info" object into a MovieInfo and fills the text
 * views, a rating bar and a thumbnail. A static reference, set in onCreateView and cleared in
 * onDestroyView, lets updateStream switch the shown movie from outside while the view exists.
 * populateViews reads stream.name, so stream must be set before any response arrives.
 */
package iptv.royalone.atlas.view.fragment;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fuzzproductions.ratingbar.RatingBar;
import com.squareup.picasso.Callback;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.MovieInfo;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;

import org.json.JSONObject;

public class FragmentWatchTrailer extends BaseFragment{
  /**
   * Holds the instance whose view currently exists; while it is null, updateStream does nothing.
   */
  private static FragmentWatchTrailer sInstance;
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

  @Bind(R.id.txt_genres)
  CustomTextView txtGenres;

  @Bind(R.id.txt_actors)
  CustomTextView txtActors;

  @Bind(R.id.img_movie_thumbnail)
  ImageView imgMovieImage;

  @Bind(R.id.rating_movie)
  RatingBar ratingMovie;

  private MovieStream stream;
  public MovieInfo movieInfo;
  private String streamIdText = "";

  public static final String TAG = FragmentWatchTrailer.class.getSimpleName();
  /**
   * Sets the stream before starting the request, because the response handler uses stream.name;
   * the given stream must not be null, since its stream_id is read.
   */
  public static void updateStream(MovieStream stream) {
    if (sInstance != null) {
      sInstance.setStream(stream);
      sInstance.loadMovieInfo(String.valueOf(stream.stream_id));
    }
  }

  private void populateViews() {

    // Stays null when the request failed or the reply could not be parsed, and then the views keep
    // their old contents.
    if (movieInfo != null){
      txtMovieDescription.setText(movieInfo.plot);
      txtDirector.setText(movieInfo.director);
      txtDuration.setText(movieInfo.duration);
      txtMovieName.setText(stream.name);
      txtGenres.setText(movieInfo.genre);
      txtActors.setText(movieInfo.cast);
      txtYear.setText(movieInfo.releasedate);
      try {
        // The parsed rating is halved for the bar, so a rating string of "8" shows as 4; a missing
        // or non-numeric value shows 0.
        ratingMovie.setRating(Float.valueOf(movieInfo.rating) / 2f);
      } catch (NumberFormatException | NullPointerException e) {
        ratingMovie.setRating(0f);
      }
      try{
        // The placeholder is shown while the image loads; any exception while starting the load is
        // only printed.
        BaseApplication.getPicasso().load(movieInfo.movie_image).placeholder(R.drawable.placeholder_movie).into(imgMovieImage, new Callback() {
          @Override
          public void onSuccess() {

          }

          @Override
          public void onError() {

          }
        });
      } catch (Exception e){
        e.printStackTrace();
      }
    }
  }

  /**
   * Clears movieInfo first, so a reply that cannot be parsed never leaves the previous movie's
   * info in place. The views are filled later, from the asynchronous callback.
   */
  private void loadMovieInfo(String stream_id) {
    movieInfo = null;
    RequestParams params = new RequestParams();
    params.put("username", UserController.getInstance(getActivity()).getUser().username);
    params.put("password", UserController.getInstance(getActivity()).getUser().password);
    params.put("action", "get_vod_info");
    params.put("vod_id", stream_id);
    HttpClient.getInstance().request("http://iptv-server.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Decodes the body with the platform's default charset.
        String response = new String(responseBody);
        try {
          // Only the nested "info" object is mapped; if the key is missing or the JSON is
          // malformed, the code goes to the catch block below.
          JSONObject jsonObject = new JSONObject(response).getJSONObject("info");
          movieInfo = BaseApplication.getGson().fromJson(jsonObject.toString(), MovieInfo.class);
          populateViews();
        } catch (Exception e) {
          e.printStackTrace();
          // getActivity() is null once the fragment is detached, so the toast is skipped then.
          if (getActivity() != null) {
            Toast.makeText(getActivity(), "Could not load movie info", Toast.LENGTH_SHORT).show();
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        AppHelper.checkNetworkOrToast();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_watch_trailer, container, false);
    // Binding must come first, because the request started below can call populateViews, which
    // touches these fields.
    ButterKnife.bind(this, view);
    // Published only after binding, so updateStream never reaches views that are not yet bound.
    sInstance = this;
    // The parent supplies the initial movie. Without a parent or a movie, nothing loads until
    // updateStream is called.
    FragmentWatches fragmentWatches = (FragmentWatches) getParentFragment();
    if (fragmentWatches != null) {
      stream = fragmentWatches.movie;
      if (stream != null) {
        loadMovieInfo(String.valueOf(stream.stream_id));
      }
    }

    Logger.log("FragmentWatchTrailer onCreateView");
    return view;
  }

  public MovieStream getStream() {
    return stream;
  }

  public void setStream(MovieStream stream) {
    this.stream = stream;
  }

  @Override
  public void onDestroyView() {
    // Cleared before the view is torn down, so later updateStream calls do not reach this
    // instance.
    sInstance = null;
    super.onDestroyView();
  }
}
