/*
 * Builds the home screen: three horizontal rows of featured TV categories, featured series
 * categories and latest movies, plus an expiry line, a scrolling announcement, a clock, a weather
 * readout and an ad image. onCreateView binds the views, sets up the adapters and their click
 * handlers, starts the clock and weather runnables on the shared application handler and fetches
 * the announcement. 800 ms after resume it starts two cursor loaders through MainActivity's loader
 * manager and loads the ad image. onLoadFinished fills the series and movie rows only while this
 * fragment is MainActivity's current fragment. Each row tap builds a Bundle, detaches this
 * fragment by TAG and shows the target fragment, and onDestroyView stops the animation and both
 * runnables.
 */
package iptv.royalone.atlas.view.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.SeriesCategory;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.repository.CursorMappers;
import iptv.royalone.atlas.repository.StreamRepository;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.RoundedTransformation;
import iptv.royalone.atlas.util.TextUtil;
import iptv.royalone.atlas.util.TimeUtils;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.FeaturedCategoriesAdapter;
import iptv.royalone.atlas.view.adapter.FeaturedSeriesCategoryAdapter;
import iptv.royalone.atlas.view.adapter.LastMoviesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class FragmentHome extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = FragmentHome.class.getSimpleName();

    @Bind(R.id.rv_series_category)
    RecyclerView rvSeriesCategories;

    @Bind(R.id.rv_last_movies)
    RecyclerView rvLastMovies;
    @Bind(R.id.rv_favourites_channels)
    RecyclerView rvFeaturedTVCategories;
    @Bind(R.id.img_ads)
    ImageView imgAds;
    @Bind(R.id.txt_expire_date)
    CustomTextView txtExpireDate;
    @Bind(R.id.txt_temperature)
    CustomTextView txtTemperature;
    @Bind(R.id.txt_time)
    CustomTextView txtCurrentTime;
    @Bind(R.id.txt_news)
    CustomTextView txtNews;
    @Bind(R.id.img_weather)
    ImageView imgWeather;

    /**
     * Set in onCreateView and logged in onResume as the milliseconds between view creation and
     * resume.
     */
    long startTimeMillis = 0;

    private FeaturedSeriesCategoryAdapter seriesCategoryAdapter;
    private FeaturedCategoriesAdapter categoriesAdapter;
    private LastMoviesAdapter lastMoviesAdapter;

    /**
     * Loader for id 1001, stored in onResume's delayed block; refreshMovies relies on it, so it is
     * null until that block has run.
     */
    private Loader<Cursor> moviesLoader;

    /**
     * Must run after ButterKnife.bind, because it uses the bound RecyclerViews and txtExpireDate.
     */
    private void initAdapters() {
        seriesCategoryAdapter = new FeaturedSeriesCategoryAdapter(getActivity());
        categoriesAdapter = new FeaturedCategoriesAdapter(getActivity());
        lastMoviesAdapter = new LastMoviesAdapter(getActivity());

        rvLastMovies.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvSeriesCategories.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvFeaturedTVCategories.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        rvSeriesCategories.setAdapter(seriesCategoryAdapter);
        rvFeaturedTVCategories.setAdapter(categoriesAdapter);
        rvLastMovies.setAdapter(lastMoviesAdapter);
        rvFeaturedTVCategories.setFocusable(false);

        // Both lists are captured by the click listener below, so a tap passes the lists read at
        // view creation rather than any later database contents.
        final ArrayList themeCategories = BaseApplication.getDatabase().getFeaturedCategories();
        final ArrayList countryCategories = BaseApplication.getDatabase().getCountryCategories();
        categoriesAdapter.setCategories(themeCategories);

        categoriesAdapter.setOnItemClickListener(new FeaturedCategoriesAdapter.CategoryClickListener() {
            @Override
            public void onItemClick(int position) {
                FragmentWatchTV fragmentWatchTV = new FragmentWatchTV();
                Bundle args = new Bundle();
                // position indexes the theme list, which is sent both as movie_list and as
                // stream_categories_theme, while the favourite category list comes from the
                // StreamRepository defaults.
                args.putInt("movie_index", position);
                args.putSerializable("movie_list", themeCategories);
                args.putSerializable("stream_categories_theme", themeCategories);
                args.putSerializable("stream_categories_countries", countryCategories);
                args.putSerializable("stream_categories_favourite", StreamRepository.getDefaultCategories());

                fragmentWatchTV.setArguments(args);
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragmentWatchTV, FragmentWatchTV.TAG);
            }
        });

        seriesCategoryAdapter.setOnCategoryClickListener(new FeaturedSeriesCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position) {
                try {
                    // A stale position is only logged.
                    openSeriesCategory(seriesCategoryAdapter.getCategories().get(position));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        lastMoviesAdapter.setOnMovieClickListener(new LastMoviesAdapter.OnMovieClickListener() {
            @Override
            public void onMovieClick(int position) {
                try {
                    FragmentWatches fragmentWatches = new FragmentWatches();
                    Bundle args = new Bundle();
                    // A new ArrayList copy goes into the Bundle, so later changes to the adapter's
                    // list do not alter what FragmentWatches receives, and the value is
                    // Serializable whatever list type getMovies returns.
                    args.putSerializable("movie_list", new ArrayList<MovieStream>(lastMoviesAdapter.getMovies()));
                    args.putInt("movie_index", position);
                    fragmentWatches.setArguments(args);
                    MainActivity.getInstance().detachFragment(TAG);
                    MainActivity.getInstance().showOrAddFragment(fragmentWatches, FragmentWatches.TAG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // With no expiry value the text reads unlimited. A value that Long.valueOf cannot parse
        // throws, and the empty catch leaves the text unchanged. For example, 86400 becomes
        // 86400000 ms before formatting.
        String expireDate = UserController.getInstance(MainActivity.getInstance()).getUser().expireDate;
        try {
            if (expireDate != null) {
                // expireDate is stored in seconds
                String message = getString(R.string.expire_date).concat(" ").concat(TimeUtils.formatDateWithYear(Long.valueOf(expireDate) * 1000));
                txtExpireDate.setText(message);
            } else {
                txtExpireDate.setText(getString(R.string.unlimited));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the saved city as the city query parameter. On success the data object supplies
     * temperature, converted by AppHelper and shown with the Celsius unit string, and skytext,
     * which is looked up in MainActivity.weatherIcons to choose the icon URL.
     */
    private void loadWeather() {
        RequestParams params = new RequestParams();
        params.put("city", PreferenceStore.getInstance(BaseApplication.getAppContext()).getCity());
        HttpClient.getInstance().get("https://www.5dayweather.org/api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonResponse = new String(responseBody);
                jsonResponse = TextUtil.clean(jsonResponse);
                try {
                    JSONObject data = new JSONObject(jsonResponse).getJSONObject("data");
                    // The "%.0f" format drops the decimals with rounding, so a converted value of
                    // 24.6 is shown as 25.
                    String temperature = String.format("%.0f", AppHelper.fahrenheitToCelsius(Double.valueOf(data.getString("temperature"))));
                    txtTemperature.setText(temperature.concat(getString(R.string.unit_celsius)));
                    String weather = data.getString("skytext");
                    String weatherURL = MainActivity.getInstance().weatherIcons.get(weather);
                    BaseApplication.getPicasso()
                            .load(weatherURL)
                            .into(imgWeather);
                } catch (Exception ex) {
                    // A missing field, a non-numeric temperature or malformed JSON is only
                    // printed; the previous readout stays on screen.
                    ex.printStackTrace();
                }
            }

            // Failures are ignored; weatherRunnable still schedules the next request.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Id 1000 queries the featured series category content URI and 1001 the movies URI, both with
     * no projection, selection or sort order; any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri featuredSeriesUri = AtlasContract.FeaturedSeriesCategory.contentUri;
        Uri moviesUri = AtlasContract.Movies.contentUri;
        Loader<Cursor> loader = null;
        switch (id) {
            case 1000:
                loader = new CursorLoader(BaseApplication.getAppContext(), featuredSeriesUri, null, null, null, null);
                break;
            case 1001:
                loader = new CursorLoader(BaseApplication.getAppContext(), moviesUri, null, null, null, null);
                break;
        }

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, root);

        // Marks view creation for the timing log written in onResume.
        startTimeMillis = System.currentTimeMillis();
        initAdapters();
        // Both runnables re-post themselves, so a single post here starts updates that repeat
        // until onDestroyView removes them.
        BaseApplication.getHandler().post(weatherRunnable);
        BaseApplication.getHandler().post(clockRunnable);
        loadAnnouncement();
        MainActivity.setTabLayoutVisible(true);


        return root;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Reads the 12/24-hour preference on every tick, so a change in the setting shows within about
     * a second.
     */
    private final Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(BaseApplication.getAppContext());
            if (preferenceStore.isTimeFormat24()) {
                txtCurrentTime.setText(TimeUtils.getCurrentTime24h());
            } else {
                txtCurrentTime.setText(TimeUtils.getCurrentTime12h());
            }
            BaseApplication.getHandler().postDelayed(this, 1000);
        }
    };
    /**
     * Calls loadWeather and re-posts itself after 1000 ms, so a weather request goes out about
     * once a second while the view exists.
     */
    private final Runnable weatherRunnable = new Runnable() {
        @Override
        public void run() {
            loadWeather();
            BaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ArrayList<SeriesCategory> seriesCategories = new ArrayList<SeriesCategory>();
        List<MovieStream> movies = new ArrayList<>();
        // Results are used only while MainActivity's current fragment has this class's simple
        // name; otherwise both rows stay as they are, and the same check is repeated just before
        // each adapter update.
        if (MainActivity.getInstance().getCurrentFragment().getClass().getSimpleName().equals(TAG)) {
            try {
                switch (loader.getId()) {

                    case 1000: {
                        if (cursor.moveToFirst()) {
                            do {
                                SeriesCategory seriesCategory = new SeriesCategory();
                                seriesCategory.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                                seriesCategory.category_name = cursor.getString(cursor.getColumnIndex("category_name"));
                                // The cover of the series returned for the category becomes its
                                // image; when none is returned, category_img is left unset.
                                SeriesStream firstStream = BaseApplication.getDatabase()
                                        .getSeriesByCategory(seriesCategory.category_id);
                                if (firstStream != null) {
                                    seriesCategory.category_img = firstStream.cover;
                                }

                                seriesCategories.add(seriesCategory);

                            } while (cursor.moveToNext());
                            if (MainActivity.getInstance().getCurrentFragment().getClass().getSimpleName().equals(TAG)) {
                                seriesCategoryAdapter.setCategories(seriesCategories);
                                seriesCategoryAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                    break;

                    case 1001:
                        if (cursor.moveToFirst()) {
                            do {
                                MovieStream movie = CursorMappers.readMovieStream(cursor);
                                movies.add(movie);
                            } while (cursor.moveToNext());
                            // Newest first (highest stream id)
                            Collections.sort(movies, new Comparator() {
                                public int compareStreams(MovieStream m1, MovieStream m2) {
                                    if (m1.stream_id > m2.stream_id) {
                                        return -1;
                                    } else if (m1.stream_id < m2.stream_id) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }

                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareStreams((MovieStream) o1, (MovieStream) o2);
                                }
                            });

                            // With 15 or more movies, subList(0, 14) keeps indices 0 to 13, the 14
                            // highest ids, as a view over the sorted list; with 14 or fewer, the
                            // whole list is kept.
                            if (movies.size() >= 15)
                                movies = movies.subList(0, 14);
                            if (MainActivity.getInstance().getCurrentFragment().getClass().getSimpleName().equals(TAG)) {
                                lastMoviesAdapter.setMovies(movies);
                                lastMoviesAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Passes the category under param_series_category, then swaps screens like the other taps: it
     * detaches this fragment by TAG and shows or adds FragmentCategorySeries under its own TAG.
     */
    public void openSeriesCategory(SeriesCategory category) {
        FragmentCategorySeries fragmentSeries = new FragmentCategorySeries();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_series_category", category);
        fragmentSeries.setArguments(bundle);
        MainActivity.getInstance().detachFragment(TAG);
        MainActivity.getInstance().showOrAddFragment(fragmentSeries, FragmentCategorySeries.TAG);


    }

    /**
     * The scrolling animation starts at once and repeats indefinitely, even before the text
     * arrives. The response body is cleaned and shown as is, and a failure only triggers the
     * network check.
     */
    public void loadAnnouncement() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.notice_flow);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        txtNews.startAnimation(animation);

        HttpClient.getInstance().get("http://service.example/announcement.php", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonResponse = new String(responseBody);
                String message = TextUtil.clean(jsonResponse);
                txtNews.setText(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppHelper.checkNetworkOrToast();
            }
        });
    }

    /**
     * Forces the movie loader to query again, and the result arrives in onLoadFinished as id 1001;
     * it can be used only after onResume's delayed block has set moviesLoader.
     */
    public void refreshMovies() {
        moviesLoader.forceLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, " Speed : " + (System.currentTimeMillis() - startTimeMillis));
        // initLoader reuses an existing loader with the same id instead of creating a new one, so
        // returning to this screen keeps loaders 1000 and 1001 across resumes.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().getSupportLoaderManager().initLoader(1000, null, FragmentHome.this);
                moviesLoader = MainActivity.getInstance().getSupportLoaderManager().initLoader(1001, null, FragmentHome.this);
                // The ad image uses a placeholder and this rounded transformation, is fitted to
                // the view's size and skips Picasso's fade-in.
                RoundedTransformation transform = new RoundedTransformation(0, 3);

                BaseApplication.getPicasso().load("http://service.example/img/ads3.jpg")
                        .placeholder(R.drawable.placeholder_youtube)
                        .transform(transform)
                        .fit()
                        .noFade()

                        .into(imgAds);
            }
        }, 800);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(TAG, String.format("Fragment Home Destroy Current millisecond is %d", System.currentTimeMillis()));

        // The three rows are hidden as the view is torn down.
        rvFeaturedTVCategories.setVisibility(View.GONE);
        rvLastMovies.setVisibility(View.GONE);
        rvSeriesCategories.setVisibility(View.GONE);
        try {
            txtNews.getAnimation().cancel();
            // Removing both runnables from the shared handler ends the repeating clock and weather
            // updates started in onCreateView.
            BaseApplication.getHandler().removeCallbacks(clockRunnable);
            BaseApplication.getHandler().removeCallbacks(weatherRunnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
