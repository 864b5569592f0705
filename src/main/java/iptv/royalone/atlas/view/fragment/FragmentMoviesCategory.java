/*
 * Builds the movies home screen for a TV-style app: a sortable grid of local movie categories, a
 * strip of the newest movies, a single-row list of extra categories and a featured movie image.
 * Local data arrives through cursor loaders on the app's content provider, started half a second
 * after onStart, while the featured movie and extra categories are fetched over HTTP when the view
 * is created. The unsorted category list is shared between the loader callback and applySortMode,
 * which re-sorts a copy whenever the sort mode stored in preferences changes. Buttons, remote keys
 * and a search popup all navigate by asking MainActivity to detach this fragment and show another.
 * A static instance lets the activity forward remote keys here.
 */
package iptv.royalone.atlas.view.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.FocusHighlightListener;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.entity.MovieMonth;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.repository.CursorMappers;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.PreferenceHelper;
import iptv.royalone.atlas.util.RoundedTransformation;
import iptv.royalone.atlas.util.TextUtil;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.LastMoviesAdapter;
import iptv.royalone.atlas.view.adapter.MoviesCategoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMoviesCategory extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, View.OnKeyListener {
    /**
     * Used both as this fragment's tag for detachFragment and as the value compared against the
     * current fragment's tag or class simple name, so it must stay equal to the class's simple
     * name.
     */
    public static final String TAG = FragmentMoviesCategory.class.getSimpleName();

    @Bind(R.id.rv_movies_category)
    RecyclerView rvMoviesCategory;

    @Bind(R.id.rv_other_movies_category)
    RecyclerView rvOtherMoviesCategory;

    @Bind(R.id.img_film_month)
    ImageView imgFilmMonth;

    @Bind(R.id.rv_last_movies)
    RecyclerView rvLastMovies;

    @Bind(R.id.btn_submit_request)
    View btnSubmitRequest;

    @Bind(R.id.btn_watch_list)
    View btnWatchList;

    @Bind(R.id.btn_search)
    View btnSearch;

    @Bind(R.id.btn_recent_watches)
    View btnRecentWatches;

    @Bind(R.id.layout_container)
    LinearLayout layoutContainer;

    /**
     * Main two-row category grid; its contents are replaced by applySortMode with a sorted copy of
     * categories.
     */
    private MoviesCategoryAdapter categoryAdapter;
    /**
     * Holds only the categories from the HTTP list, filtered by the same hidden-category
     * preference as the local ones.
     */
    private MoviesCategoryAdapter otherCategoryAdapter;
    private LastMoviesAdapter lastMoviesAdapter;

    /**
     * Both popups are rebuilt on every show and dismissed and cleared in onDestroyView.
     */
    private PopupWindow sortPopup, searchPopup;
    /**
     * Stays null until the featured movie's id is found in the local database; while null,
     * clicking the featured image does nothing.
     */
    private MovieStream movieOfMonth = null;

    /**
     * Set in onCreateView and read by dispatchRemoteKey, so remote keys reach the most recently
     * created view of this fragment.
     */
    private static FragmentMoviesCategory instance;

    /**
     * Categories in loader order after hidden ones are removed; applySortMode sorts a copy, so
     * this order is what sort mode 0 shows.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    /**
     * Assigned in onStart's delayed task and null until it runs.
     */
    Loader<Cursor> categoryLoader;

    Loader<Cursor> latestMoviesLoader;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds one of three queries by id: 1006 reads all movie categories, 1001 reads all
        // movies, and 1007 searches movies by name using the search_string argument.
        final Uri categoryUri = AtlasContract.MoviesCategory.contentUri;
        final Uri moviesUri = AtlasContract.Movies.contentUri;
        Loader<Cursor> cursorLoader = null;

        switch (id) {
            // movie categories
            case 1006:
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), categoryUri, null, null, null, null);
                break;
            // latest movies
            case 1001:
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), moviesUri, null, null, null, null);
                break;
            // movie search by name
            case 1007:
                String searchString = args.getString("search_string");
                // Wrapping the text in % makes LIKE match it anywhere in the name, e.g. "star"
                // becomes "%star%" and matches "Lone Star Rising"; it is passed as a selection
                // argument rather than joined into the where text.
                String search = "%" + searchString + "%";
                String where = "name LIKE ?   ";
                String[] selectionArgs = {search};
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), moviesUri, null, where, selectionArgs, null);
                break;
        }

        // Any other id leaves the loader null.
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_movie_category, container, false);
        // Must run before the listener setup below, since the bound fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this, rootView);

        // Start of the interval that onStart logs as the screen's load time.
        startTime = System.currentTimeMillis();


        btnSubmitRequest.setOnClickListener(this);
        btnWatchList.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        imgFilmMonth.setOnClickListener(this);
        btnRecentWatches.setOnClickListener(this);

        // Key listeners let Enter or D-pad centre on a remote trigger the same actions as a click.
        btnSearch.setOnKeyListener(this);
        btnWatchList.setOnKeyListener(this);
        btnSubmitRequest.setOnKeyListener(this);
        imgFilmMonth.setOnKeyListener(this);
        btnRecentWatches.setOnKeyListener(this);

        imgFilmMonth.setOnFocusChangeListener(new FocusHighlightListener());

        setRetainInstance(true);

        // Published for dispatchRemoteKey once the view and its listeners exist.
        instance = this;


        categoryAdapter = new MoviesCategoryAdapter(getActivity());
        otherCategoryAdapter = new MoviesCategoryAdapter(getActivity());
        lastMoviesAdapter = new LastMoviesAdapter(getActivity());
        // Passes a copy of the whole latest-movies list plus the clicked index, so the next screen
        // can move between neighbouring movies.
        lastMoviesAdapter.setOnMovieClickListener(new LastMoviesAdapter.OnMovieClickListener() {
            @Override
            public void onMovieClick(int index) {
                try {
                    FragmentWatches fragmentWatches = new FragmentWatches();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("movie_list", new ArrayList<>(lastMoviesAdapter.getMovies()));
                    bundle.putInt("movie_index", index);
                    fragmentWatches.setArguments(bundle);
                    MainActivity.getInstance().detachFragment(TAG);
                    MainActivity.getInstance().showOrAddFragment(fragmentWatches, FragmentWatches.TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Horizontal grid with two rows, so categories fill column by column.
        GridLayoutManager categoryLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);

        rvMoviesCategory.setLayoutManager(categoryLayoutManager);
        rvMoviesCategory.setAdapter(categoryAdapter);


        GridLayoutManager otherCategoryLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);

        rvOtherMoviesCategory.setLayoutManager(otherCategoryLayoutManager);
        rvOtherMoviesCategory.setAdapter(otherCategoryAdapter);

        LinearLayoutManager lastMoviesLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvLastMovies.setLayoutManager(lastMoviesLayoutManager);
        rvLastMovies.setAdapter(lastMoviesAdapter);



        // Both HTTP requests start here and fill their views asynchronously; the cursor loaders
        // are started later from onStart.
        loadMovieOfMonth();
        loadOtherCategories();

        return rootView;
    }

    /**
     * Creates a fresh search popup each time; a submitted non-empty query runs loader 1007, whose
     * result opens the movie list screen from onLoadFinished.
     */
    private void createSearchPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_search_movie, null);
        final SearchView searchMovie = (SearchView) popupView.findViewById(R.id.search_view);
        // Expands the search view at once so the text field is ready without tapping its icon.
        searchMovie.onActionViewExpanded();
        searchMovie.setMaxWidth(Integer.MAX_VALUE);
        searchMovie.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query returns false, leaving the popup open and starting no search.
                if (query.length() == 0) {
                    return false;
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchMovie.getWindowToken(), 0);
                    Bundle args = new Bundle();
                    args.putString("search_string", query);
                    // restartLoader discards any earlier search with other text, and forceLoad
                    // makes the new query run now.
                    getActivity().getSupportLoaderManager().restartLoader(1007, args, FragmentMoviesCategory.this);
                    getActivity().getSupportLoaderManager().getLoader(1007).forceLoad();
                    searchPopup.dismiss();
                    return true;
                }

            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        searchMovie.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.log("searchMovie has focus");
                    showKeyboard();
                } else {
                    Logger.log("searchMovie lost focus");
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchMovie.getWindowToken(), 0);
                }
            }
        });

        searchPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View btnReturn = popupView.findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPopup.dismiss();
            }
        });

        // Elevation exists only from API 21, so older devices show the popup flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchPopup.setElevation(5.0f);
        }
    }

    /**
     * Shows the popup at the origin, then resizes it to the middle half of the screen at full
     * height; e.g. a 1920-wide display gives x 480 and width 960. Any exception here is swallowed
     * and no popup appears.
     */
    private void showSearchPopup() {
        try {
            createSearchPopup();

            int gravity = Gravity.NO_GRAVITY;
            int posX = 0;
            int posY = 0;
            searchPopup.showAtLocation(layoutContainer, gravity, posX, posY);

            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Focusability changed after the popup is showing only takes effect through the update
            // call below, which is why that call follows it.
            searchPopup.setFocusable(true);
            searchPopup.setOutsideTouchable(true);
            searchPopup.update(width / 4, 0, width / 2, height);

            LinearLayout layout = (LinearLayout) searchPopup.getContentView();
            final View btnReturn = layout.findViewById(R.id.btn_return);
            btnReturn.setFocusable(true);
            // Puts focus inside the popup so remote navigation starts at the return button.
            btnReturn.requestFocus();

        } catch (Exception e) {
        }
    }

    /**
     * Builds a sort popup whose checked button reflects the stored mode: 0 default, 1 A to Z, 2 Z
     * to A; any other stored value leaves none checked.
     */
    private void createSortPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_sort_mode, null);

        RadioButton radioAZ = (RadioButton) popupView.findViewById(R.id.radio_a_z);
        RadioButton radioZA = (RadioButton) popupView.findViewById(R.id.radio_z_a);
        final RadioButton radioDefault = (RadioButton) popupView.findViewById(R.id.radio_default_sort);
        final RadioButton radioTopAdded = (RadioButton) popupView.findViewById(R.id.radio_top_added);

        radioTopAdded.setVisibility(View.GONE);

        // The initial button is checked before listeners are attached, so showing the popup does
        // not store a mode or re-sort.
        switch (PreferenceStore.getInstance(BaseApplication.getAppContext()).getMovieCategorySortMode()) {
            case 0:
                radioDefault.setChecked(true);
                break;
            case 1:
                radioAZ.setChecked(true);
                break;
            case 2:
                radioZA.setChecked(true);
                break;
        }

        radioAZ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the newly checked button acts; calls with isChecked false are ignored.
                if (isChecked) {
                    PreferenceStore.getInstance(BaseApplication.getAppContext()).setMovieCategorySortMode(1);
                    applySortMode();
                }
            }
        });

        radioZA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.getInstance(BaseApplication.getAppContext()).setMovieCategorySortMode(2);
                    applySortMode();
                }
            }
        });

        radioDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.getInstance(BaseApplication.getAppContext()).setMovieCategorySortMode(0);
                    applySortMode();
                }
            }
        });

        View btnReturn = popupView.findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
            }
        });

        sortPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sortPopup.setElevation(5.0f);
        }

    }

    /**
     * Same geometry and focus handling as the search popup, applied to the sort popup.
     */
    private void showSortPopup() {
        try {
            createSortPopup();

            int gravity = Gravity.NO_GRAVITY;
            int posX = 0;
            int posY = 0;
            sortPopup.showAtLocation(layoutContainer, gravity, posX, posY);

            WindowManager wm = (WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.update(width / 4, 0, width / 2, height);

            LinearLayout layout = (LinearLayout) sortPopup.getContentView();
            final View btnReturn = layout.findViewById(R.id.btn_return);
            btnReturn.setFocusable(true);
            btnReturn.requestFocus();

        } catch (Exception e) {
        }
    }

    /**
     * Fetches the featured movie description, loads its image into the featured view and looks up
     * its movie id in the local database to remember the first matching stream.
     */
    private void loadMovieOfMonth() {
        HttpClient.getInstance().get("http://content.example/movieofthemonth.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body passes through TextUtil.decode before it is parsed as a JSON object.
                String response = TextUtil.decode(new String(responseBody));
                Logger.log("film month");

                try {
                    JSONObject obj = new JSONObject(response);

                    MovieMonth movie = BaseApplication.getGson().fromJson(obj.toString(), MovieMonth.class);

                    RoundedTransformation transformRas = new RoundedTransformation(1, 3);
                    BaseApplication.getPicasso().load(movie.movie_img)
                            .fit().placeholder(R.drawable.placeholder_tv_cat).noFade().transform(transformRas).fit().into(imgFilmMonth);

                    ArrayList<MovieStream> movies = BaseApplication.getDatabase().getMoviesByStreamId(movie.movie_id);

                    // With no local match, movieOfMonth keeps its earlier value.
                    if(movies.size() > 0) {
                        movieOfMonth = movies.get(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
                AppHelper.checkNetworkOrToast();
            }
        });
    }

    /**
     * Fetches the extra category list and shows the visible ones in the single-row list.
     */
    private void loadOtherCategories() {
        HttpClient.getInstance().get("http://content.example/othermoviescat.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = TextUtil.decode(new String(responseBody));

                // This local list shadows the categories field, so the main grid and its sorting
                // are unaffected.
                ArrayList<Category> categories = new ArrayList<>();

                try {
                    JSONArray arr = new JSONArray(response);
                    for(int i = 0; i < arr.length(); i ++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Category category = BaseApplication.getGson().fromJson(obj.toString(), Category.class);
                        // A category is hidden when the preference named "movies" plus its id is
                        // non-zero; e.g. id "12" reads key movies12, and an unset key defaults to
                        // 0, so the category stays visible.
                        int hidden = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getInt("movies" + category.category_id, 0);
                        if(hidden == 0) {
                            categories.add(category);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even after a parse error, so categories parsed before the bad element are
                // still shown.
                otherCategoryAdapter.setCategories(categories);
                otherCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
                AppHelper.checkNetworkOrToast();
            }
        });
    }

    /**
     * Entry point for the activity to forward remote keys; ignored until a view of this fragment
     * has been created.
     */
    public static void dispatchRemoteKey(int key) {
        if (instance != null) {
            instance.handleMenuKey(key);
        }
    }

    /**
     * Routes a clicked or Enter-pressed view id either to the search popup or to another screen,
     * detaching this fragment first.
     */
    private void handleButtonClick(int id) {
        switch (id) {
            case R.id.btn_search:
                showSearchPopup();
                break;
            case R.id.btn_watch_list:
                FragmentFavouriteMovies fragmentFavouriteMovies = new FragmentFavouriteMovies();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragmentFavouriteMovies, FragmentFavouriteMovies.TAG);
                break;
            case R.id.btn_recent_watches:

                FragmentWatchedMovies fragmentWatchedMovies =  new FragmentWatchedMovies();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragmentWatchedMovies, FragmentWatchedMovies.TAG);
                break;
            case R.id.btn_submit_request:

                FragmentRequestMovie requestMovie =  new FragmentRequestMovie();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(requestMovie, FragmentRequestMovie.TAG);
                break;
            case R.id.img_film_month:
                FragmentWatches fragmentWithList = new FragmentWatches();
                ArrayList<MovieStream> movies = new ArrayList<>();
                Bundle bundle = new Bundle();

                // With no featured movie resolved yet, the click does nothing.
                if(movieOfMonth != null) {
                    movies.add(movieOfMonth);
                    bundle.putSerializable("movie_list", movies);
                    bundle.putInt("movie_index", 0);

                    fragmentWithList.setArguments(bundle);
                    MainActivity.getInstance().detachFragment(TAG);
                    MainActivity.getInstance().showOrAddFragment(fragmentWithList, FragmentWatches.TAG);
                }

                break;
        }
    }

    /**
     * The listed remote keys open the sort popup only while this screen is the current fragment.
     */
    private void handleMenuKey(int key) {
        switch (key) {
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                try {
                    // A null current fragment or tag throws inside the try and is only logged.
                    String tag = MainActivity.getInstance().getCurrentFragment().getTag();
                    Logger.log(tag);
                    if (tag.equals(TAG)) {
                        showSortPopup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader results are dropped unless this fragment is the one currently shown, compared by
        // class simple name.
        List<MovieStream> movies = new ArrayList<>();

        if (MainActivity.getInstance().getCurrentFragment().getClass().getSimpleName().equals(TAG)) {
            try {
                switch (loader.getId()) {
                    case 1006:
                        // A new list replaces the old one, so each load fully refreshes the
                        // categories.
                        categories = new ArrayList<>();
                        if (data.moveToFirst()) {
                            do {
                                Category category = new Category();

                                category.category_id = data.getString(data.getColumnIndex("category_id"));
                                category.category_name = data.getString(data.getColumnIndex("category_name"));
                                category.category_img = data.getString(data.getColumnIndex("category_img"));

                                int hidden = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getInt("movies" + category.category_id, 0);
                                if (hidden == 0) {
                                    categories.add(category);
                                }

                            } while (data.moveToNext());

                            // The adapter briefly gets the unsorted list, then applySortMode
                            // replaces it with the sorted copy; an empty cursor leaves the adapter
                            // unchanged.
                            categoryAdapter.setCategories(categories);
                            categoryAdapter.notifyDataSetChanged();

                            applySortMode();

                        }
                        break;
                    case 1001:
                        if (data.moveToFirst()) {
                            do {
                                MovieStream movie = CursorMappers.readMovieStream(data);
                                movies.add(movie);

                            } while (data.moveToNext());

                            // Orders by stream_id descending as a newest-first proxy; e.g. ids 5,
                            // 9, 7 become 9, 7, 5.
                            Collections.sort(movies, new Comparator<MovieStream>() {
                                public int compareByNewest(MovieStream movie1, MovieStream movie2) {
                                    if (movie1.stream_id > movie2.stream_id) {
                                        return -1;
                                    } else if (movie1.stream_id < movie2.stream_id) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }

                                @Override
                                public int compare(MovieStream movie, MovieStream s1) {
                                    return compareByNewest(movie, s1);
                                }
                            });

                            if(movies.size() >= 15) movies = movies.subList(0, 14);
                            lastMoviesAdapter.setMovies(movies);
                            lastMoviesAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1007:
                        // An empty search result still opens the movie list screen, with an empty
                        // list.
                        if (data.moveToFirst()) {
                            do {
                                MovieStream movie = CursorMappers.readMovieStream(data);
                                movies.add(movie);

                            } while (data.moveToNext());
                        }

                        FragmentMovies fragmentMovies = new FragmentMovies();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("movie", new ArrayList<>(movies));
                        bundle.putBoolean("is_search", true);
                        // Passes the adapter's current categories, which are in the displayed sort
                        // order.
                        bundle.putSerializable("movie_list", categoryAdapter.getCategories());
                        fragmentMovies.setArguments(bundle);
                        MainActivity.getInstance().detachFragment(TAG);
                        MainActivity.getInstance().showOrAddFragment(fragmentMovies, FragmentMovies.TAG);


                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces the latest-movies loader to query again; onLoadFinished then refreshes the strip.
     */
    public void reloadData() {
        Logger.log("-----------FragmentMoviesCategory reloadData----------------");
        latestMoviesLoader.forceLoad();

    }

    /**
     * Re-sorts a copy of categories by the stored mode: 1 ascending and 2 descending by name
     * ignoring case, and any other value keeps loader order; e.g. drama, Action, comedy becomes
     * Action, comedy, drama for mode 1.
     */
    public void applySortMode() {
        int mode =  PreferenceStore.getInstance(BaseApplication.getAppContext()).getMovieCategorySortMode();

        ArrayList<Category> displayCategories = new ArrayList<>();
        displayCategories.addAll(categories);

        if (mode == 1) {

            Collections.sort(displayCategories, new Comparator<Category>() {
                public int compareByNameAsc(Category category1, Category category2) {
                    if (category1.category_name.compareToIgnoreCase(category2.category_name) > 0) {
                        return 1;
                    } else if (category1.category_name.compareToIgnoreCase(category2.category_name) < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public int compare(Category category, Category s1) {
                    return compareByNameAsc(category, s1);
                }
            });

        } else if (mode == 2) {

            Collections.sort(displayCategories, new Comparator<Category>() {
                public int compareByNameDesc(Category category1, Category category2) {
                    if (category1.category_name.compareToIgnoreCase(category2.category_name) > 0) {
                        return -1;
                    } else if (category1.category_name.compareToIgnoreCase(category2.category_name) < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public int compare(Category category, Category s1) {
                    return compareByNameDesc(category, s1);
                }
            });
        }

        categoryAdapter.setCategories(displayCategories);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        handleButtonClick(view.getId());
    }

    @Override
    public boolean onKey(View view, int i, android.view.KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            handleButtonClick(view.getId());
        }
        return false;
    }

    long startTime = 0l;

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(" Speed : " + (System.currentTimeMillis() - startTime));
        // Loaders start 500 ms after onStart; the null check skips them if the fragment has left
        // its activity by then, and initLoader reuses a loader that already exists for the same
        // id.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                categoryLoader = getActivity().getSupportLoaderManager().initLoader(1006, null, FragmentMoviesCategory.this);
                latestMoviesLoader = getActivity().getSupportLoaderManager().initLoader(1001, null, FragmentMoviesCategory.this);
            }
        }, 500);

    }

    @Override
    public void onDestroyView() {
        // Dismissed here so the popups do not outlive the fragment's view.
        if (sortPopup != null) {
            sortPopup.dismiss();
            sortPopup = null;
        }
        if (searchPopup != null) {
            searchPopup.dismiss();
            searchPopup = null;
        }
        // Called last so the popups are gone before the base class tears down the view.
        super.onDestroyView();
    }
}
