/*
 * Runs the series home screen: a featured category strip, a grid of all categories, a list of the
 * newest episodes of one series, and buttons for search, watch list and recent watches. onResume
 * waits one second and calls loadData, which fetches episodes over HTTP and restarts two cursor
 * loaders. onLoadFinished fills the featured adapter for loader 1000 and builds the grid through
 * showCategories for loader 1004, while the search popup restarts loader 1108, whose rows open a
 * stream list. Each screen change hides this fragment through MainActivity and shows a new
 * fragment carrying serializable Bundle arguments. View fields are valid only between
 * ButterKnife.bind in onCreateView and unbind in onDestroyView.
 */
package iptv.royalone.atlas.view.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayout;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.FocusHighlightListener;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.design.GridImageView;
import iptv.royalone.atlas.entity.Episode;
import iptv.royalone.atlas.entity.Season;
import iptv.royalone.atlas.entity.SeriesCategory;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.repository.CursorMappers;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.ResizeTransformation;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.FeaturedSeriesCategoryAdapter;
import iptv.royalone.atlas.view.adapter.LastEpisodeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentSeriesHome extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, View.OnKeyListener {

    /**
     * Equals the simple class name, so onResume can compare it with the current fragment's class
     * name, and MainActivity can hide this fragment by it.
     */
    public final static String TAG = FragmentSeriesHome.class.getSimpleName();

    @Bind(R.id.rv_featured_series)
    RecyclerView rvFeaturedSeries;

    @Bind(R.id.txt_series_name)
    CustomTextView txtSeriesName;

    @Bind(R.id.grid_home)
    GridLayout mGridLayout;

    @Bind(R.id.scrollView)
    HorizontalScrollView scrollView;

    /**
     * Tiles for the current category list, rebuilt on each showCategories call; tile i is made
     * from category i, which the grid click listener relies on when it maps a tile back by index.
     */
    final List<com.grid.GridItem> gridItems = new ArrayList<>();

    @Bind(R.id.rv_episodes)
    RecyclerView rvEpisodes;

    private LastEpisodeAdapter episodeAdapter;
    private FeaturedSeriesCategoryAdapter featuredAdapter;

    @Bind(R.id.layout_container)
    LinearLayout layoutContainer;

    @Bind(R.id.btn_search)
    View btnSearch;

    @Bind(R.id.btn_recent_watches)
    View btnRecentWatches;

    @Bind(R.id.btn_watch_list)
    View btnWatchList;

    /**
     * Replaced by a new popup on every showSearchPopup call; the submit and return handlers
     * dismiss whichever popup is current.
     */
    private PopupWindow searchPopup;

    /**
     * Set in onCreateView and read in onResume to log how long the fragment took from view
     * creation to resume.
     */
    private long startTime = 0;

    // Loader ids: 1000 featured categories, 1004 all categories, 1108 series search
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Builds a CursorLoader for the given id; ids other than the three handled ones return
        // null. The featured and all-category loaders query their whole content URI with no
        // selection or sort order.
        Uri featuredUri = AtlasContract.FeaturedSeriesCategory.contentUri;
        Uri allUri = AtlasContract.AllSeriesCategory.contentUri;
        Uri seriesUri = AtlasContract.Series.contentUri;
        CursorLoader cursorLoader = null;

        switch (id) {
            case 1000:

                cursorLoader =
                        new CursorLoader(BaseApplication.getAppContext(),
                                featuredUri,
                                null,
                                null,
                                null,
                                null);
                break;
            case 1004:

                cursorLoader =
                        new CursorLoader(BaseApplication.getAppContext(),
                                allUri,
                                null,
                                null,
                                null,
                                null);
                break;

            case 1108:
                // Percent signs on both sides make LIKE match the query anywhere in the name, e.g.
                // "lost" becomes "%lost%". args must be non-null here, which the search popup
                // satisfies by passing a Bundle with search_string. The text is bound through
                // selectionArgs, not spliced into the SQL.
                String search_string = "%" + args.getString("search_string") + "%";
                String selection = "name LIKE ?   ";
                String[] selectionArgs = {search_string};

            /* Sort order to use.  This can also be null, which will use the default sort
             * order.*/
                String sortOrder = null;

                cursorLoader = new CursorLoader(
                        BaseApplication.getAppContext(),
                        seriesUri,
                        null,
                        selection,
                        selectionArgs,
                        sortOrder);
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        ArrayList<SeriesCategory> categories = new ArrayList<SeriesCategory>();
        ArrayList<SeriesCategory> allCategories = new ArrayList<SeriesCategory>();

        SeriesCategory category;
        SeriesStream entity;

        ArrayList<SeriesStream> streams = null;

        // Dispatches on the loader id; any exception while reading the cursor or switching screens
        // is printed and swallowed, and the views keep what they showed before.
        try {
            switch (loader.getId()) {
                case 1000:
                    // An empty cursor skips the adapter update, so the featured strip keeps its
                    // earlier categories instead of being cleared.
                    if (data.moveToFirst()) {
                        do {
                            category = new SeriesCategory();
                            category.category_id = data.getString(data.getColumnIndex("category_id"));
                            category.category_name = data.getString(data.getColumnIndex("category_name"));
                            category.category_img = data.getString(data.getColumnIndex("category_img"));
                            allCategories.add(category);
                        } while (data.moveToNext());

                        featuredAdapter.setCategories(allCategories);
                        featuredAdapter.notifyDataSetChanged();
                    }

                    break;
                case 1108:
                    // Search results are mapped from the cursor and passed under
                    // param_series_stream, the same key the watch-list button uses, to a new
                    // FragmentSeriesStreams shown in place of this one.
                    FragmentSeriesStreams fragment = new FragmentSeriesStreams();
                    Bundle streamsBundle = new Bundle();
                    streams = CursorMappers.readSeriesStreams(data);
                    Logger.log(streams.size() + " Series Streams Found");
                    streamsBundle.putSerializable("param_series_stream", streams);
                    fragment.setArguments(streamsBundle);
                    MainActivity.getInstance().hideFragment(TAG);
                    MainActivity.getInstance().showFragment(fragment, FragmentSeriesStreams.TAG);
                    break;

                case 1004:
                    if (data.moveToFirst()) {

                        do {

                            category = new SeriesCategory();
                            category.category_id = data.getString(data.getColumnIndex("category_id"));
                            category.category_name = data.getString(data.getColumnIndex("category_name"));
                            category.parent_id = data.getString(data.getColumnIndex("parent_id"));

                            // Featured rows carry their own image column, but each all-category
                            // row takes the cover of the series that getSeriesByCategory returns
                            // for it; when that is null, category_img stays unset.
                            entity = BaseApplication.getDatabase().getSeriesByCategory(category.category_id);

                            if (entity != null) {
                                category.category_img = entity.cover;
                            }

                            categories.add(category);

                        } while (data.moveToNext());

                        // The grid is rebuilt only when the cursor has rows; an empty result
                        // leaves the earlier grid in place.
                        showCategories(categories);

                    }
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_series, container, false);

        // Must run before any bound field below is used; it fills rvFeaturedSeries, rvEpisodes,
        // the buttons and the grid from the inflated root.
        ButterKnife.bind(this, rootView);
        startTime = System.currentTimeMillis();

        featuredAdapter = new FeaturedSeriesCategoryAdapter(getActivity());
        featuredAdapter.setMode(1);
        // A click on the featured strip opens the category at the clicked adapter position; an
        // exception from the lookup, such as a stale position, is printed and ignored.
        featuredAdapter.setOnCategoryClickListener(new FeaturedSeriesCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position) {
                SeriesCategory category;
                try {
                    category = featuredAdapter.getCategories().get(position);
                    openCategory(category);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        episodeAdapter = new LastEpisodeAdapter(MainActivity.getInstance());
        // A tap on a latest-episode row goes to openEpisode, which pairs the episode with the
        // series from getLatestSeries.
        episodeAdapter.setOnEpisodeClickListener(new LastEpisodeAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(int position) {
                Episode episode = episodeAdapter.getEpisodes().get(position);
                openEpisode(episode);
            }
        });

        rvEpisodes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvEpisodes.setAdapter(episodeAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvFeaturedSeries.setLayoutManager(layoutManager);
        rvFeaturedSeries.setAdapter(featuredAdapter);

        // All three buttons use this fragment as both click and key listener, so a touch and a
        // remote ENTER or DPAD_CENTER both reach handleButtonClick.
        btnSearch.setOnClickListener(this);
        btnSearch.setOnKeyListener(this);

        btnRecentWatches.setOnClickListener(this);
        btnRecentWatches.setOnKeyListener(this);

        btnWatchList.setOnClickListener(this);
        btnWatchList.setOnKeyListener(this);

        btnSearch.setOnFocusChangeListener(new FocusHighlightListener());
        btnWatchList.setOnFocusChangeListener(new FocusHighlightListener());
        // Recent watches gets its own focus listener that swaps the navigation backgrounds itself;
        // it acts only when the view's runtime class name is exactly ImageView, so a subclass of
        // ImageView gets no background change.
        btnRecentWatches.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log("btnRecentWatches onFocusChange = " + hasFocus);
                if (v.getClass().getSimpleName().equals("ImageView")) {
                    ImageView icon = (ImageView) v;
                    if (hasFocus) {
                        icon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                    } else {
                        icon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                    }
                }
            }
        }

        );
        return rootView;
    }

    private void openEpisode(Episode episode) {

        try {
            // The episode travels together with the series returned by getLatestSeries, the same
            // series loadLatestEpisodes fetched from, so FragmentWatchSeries receives both; any
            // failure is printed and this screen stays.
            FragmentWatchSeries fragment = new FragmentWatchSeries();
            Bundle bundle = new Bundle();
            bundle.putSerializable("param_episode", episode);
            bundle.putSerializable("param_series_stream", BaseApplication.getDatabase().getLatestSeries());
            fragment.setArguments(bundle);
            MainActivity.getInstance().hideFragment(TAG);
            MainActivity.getInstance().showFragment(fragment, FragmentWatchSeries.TAG);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Turns categories into grid tiles with a repeating size pattern and builds the grid once the
     * layout is measured; the final categories list is captured by the grid listeners to map a
     * tile back to its category.
     */
    private void showCategories(final List<SeriesCategory> categories) {
        SeriesCategory category;
        com.grid.GridItem gridItem;
        int sumColumns = 0;

        // Items from an earlier call are dropped so positions restart at zero and stay aligned
        // with the new categories list.
        if (gridItems.size() > 0) {
            gridItems.clear();
        }

        for (int i = 0; i < categories.size(); i++) {

            category = categories.get(i);
            gridItem = new com.grid.GridItem() {
            };

            gridItem.setPosition(i);
            gridItem.setImageUrl(category.category_img);
            gridItem.setTitle(category.category_name);

            // Tile sizes repeat in a pattern of ten items
            int index = i % 10;

            // Spans by index in each group of ten: 0 is 3 columns by 9 rows, 1 to 3 and 6 to 7 are
            // 4 by 3, and 4 to 5 and 8 to 9 are 2 by 6. For example, item 13 has index 3 and gets
            // 4 columns by 3 rows.
            if (index == 0) {
                gridItem.setRowSpan(9);
                gridItem.setColumnSpan(3);
                sumColumns += 3;
            }

            if (index >= 1 && index <= 3) {
                gridItem.setRowSpan(3);
                gridItem.setColumnSpan(4);
            }

            // sumColumns adds 3 for index 0 and 4 for indexes 1, 4 and 7, which gives 15 per full
            // group of ten; it only feeds the log below. Twelve categories give 15 + 3 + 4 = 22.
            if (index == 1 || index == 4 || index == 7) {
                sumColumns += 4;
            }
            if (index >= 4 && index <= 5) {
                gridItem.setRowSpan(6);
                gridItem.setColumnSpan(2);
            }
            if (index == 6 || index == 7) {
                gridItem.setRowSpan(3);
                gridItem.setColumnSpan(4);

                gridItem.setRowSpan(3);
                gridItem.setColumnSpan(4);
            }

            if (index == 8 || index == 9) {
                gridItem.setRowSpan(6);
                gridItem.setColumnSpan(2);
            }

            gridItems.add(gridItem);
        }

        Logger.log("------------SERIES COUNT -----------" + categories.size());
        Logger.log("------------COLUMNS -----------" + sumColumns);

        // Posted to the grid so it runs after layout, when scrollView has a measured width and
        // height; run earlier, getWidth would return 0 and every cell size would come from a
        // negative bound.
        mGridLayout.post(new Runnable() {
            @Override
            public void run() {

                // The cells split the bounded scroll area into 20 columns by 9 rows, matching
                // FixedRowsPolicy(9). A 1280 by 600 px scroll view with dpToPx(100) = 100 and
                // dpToPx(10) = 10 gives a width of 1180, a height of 590 and cells of 59 by 65 px.
                int boundWidth = scrollView.getWidth() - (int) AppHelper.dpToPx(100);
                int boundHeight = scrollView.getHeight() - (int) AppHelper.dpToPx(10);
                int minCellDimension = (int) AppHelper.dpToPx(7);
                int minCellGap = (int) AppHelper.dpToPx(2);
                int defaultPadding = (int) AppHelper.dpToPx(5);

                com.grid.GridManager manager = new com.grid.GridManager(mGridLayout);
                com.grid.GridBuilder.with(getContext(), mGridLayout).setMinCellSize((float) minCellDimension, (float) minCellDimension).setFocusAnimationDuration(10L)

                        .setPolicy(new com.grid.FixedRowsPolicy(9))

                        .setCellSize(boundWidth / 20, boundHeight / 9).setCellGap(minCellGap)

                        .setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding)
                        .setItems(gridItems)

                        .setManager(manager)
                        .setViewFactory(new com.grid.GridBuilder.ItemViewFactory() {
                                   @Override
                                   public View createView(LayoutInflater layoutInflater, View reusableView, com.grid.GridItem item) {

                                       GridImageView itemView;
                                       // Reuses the view the grid hands back when there is one, so
                                       // only new tiles are constructed; FIT_XY is set only at
                                       // creation and carries over on reuse.
                                       if (reusableView == null) {
                                           itemView = new GridImageView(getContext());
                                           itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                                       } else {
                                           itemView = (GridImageView) reusableView;
                                       }

                                       // This tag is what the key listener below checks before it
                                       // treats the focused view as a tile.
                                       itemView.setTag("TestGridItemView");
                                       ResizeTransformation transformation = new ResizeTransformation();


                                       try {
                                           // Picasso loads the image asynchronously and shows the
                                           // placeholder until it arrives; an exception while
                                           // building the request is printed, so one bad URL does
                                           // not stop the grid build.
                                           BaseApplication.getPicasso().load(item.getImageUrl())
                                                   .placeholder(R.drawable.placeholder_movie)
                                                   .noFade()
                                                   .transform(transformation)
                                                   .fit()
                                                   .into(itemView);
                                       } catch (Exception ex) {
                                           ex.printStackTrace();
                                       }

                                       itemView.setFocusable(true);
                                       itemView.setFocusableInTouchMode(true);

                                       // Storing the item on the view lets the key listener
                                       // recover its position from the focused view alone.
                                       itemView.setGridItem(item);

                                       return itemView;
                                   }
                               }

                        )
                        .setOnItemSelectedListener(new com.grid.GridBuilder.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(com.grid.GridItem item, View itemView, boolean isShown) {
                                Logger.log("---onItemSelected------" + System.currentTimeMillis());

                                // Moving focus across tiles updates the title label with the
                                // selected category's name.
                                txtSeriesName.setText(item.getTitle());
                            }
                        }

                        )
                        .setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                // ENTER or DPAD_CENTER on a tagged tile opens the category at the
                                // item's stored position in the captured categories list;
                                // returning false leaves the event to other handlers.
                                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                                    if (((String) v.getTag()).equals("TestGridItemView") || ((String) v.getTag()).equals("first_grid_item")) {


                                        GridImageView itemView = (GridImageView) v;
                                        SeriesCategory category;
                                        try {
                                            com.grid.GridItem item = itemView.getGridItem();
                                            category = categories.get(item.getPosition());
                                            openCategory(category);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                                return false;
                            }

                        }

                        )

                        .setOnItemClickListener(new com.grid.GridBuilder.OnItemClickListener() {
                            @Override
                            public void onItemClick(com.grid.GridItem item, View view) {

                                Logger.log("onItemClick");
                                // The item is mapped back through its index in gridItems, which
                                // equals its index in categories because both lists are built in
                                // the same order; an index of -1 makes get throw, and that
                                // exception is printed.
                                int index = gridItems.indexOf(item);
                                SeriesCategory category;
                                try {
                                    category = categories.get(index);
                                    openCategory(category);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                            }

                        })
                        .build()
        ;


            }
        }

        )
        ;

    }

    /**
     * Used by both the featured strip and the grid: passes the category under
     * param_series_category to a new FragmentCategorySeries and hides this fragment first.
     */
    public void openCategory(SeriesCategory category) {
        FragmentCategorySeries fragment = new FragmentCategorySeries();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_series_category", category);
        fragment.setArguments(bundle);
        MainActivity.getInstance().hideFragment(TAG);
        MainActivity.getInstance().showFragment(fragment, FragmentCategorySeries.TAG);
    }

    /**
     * Episodes are fetched first inside a try block, so an exception from getLatestSeries or a
     * null stream does not stop the loaders. restartLoader drops any earlier loader with the same
     * id and creates a new one through onCreateLoader, then forceLoad starts its query at once.
     * The loaders belong to MainActivity's LoaderManager, not to the fragment's.
     */
    private void loadData() {
        try {
            loadLatestEpisodes(BaseApplication.getDatabase().getLatestSeries());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        MainActivity.getInstance().getSupportLoaderManager().restartLoader(1004, null, this);
        MainActivity.getInstance().getSupportLoaderManager().getLoader(1004).forceLoad();
        MainActivity.getInstance().getSupportLoaderManager().restartLoader(1000, null, this);
        MainActivity.getInstance().getSupportLoaderManager().getLoader(1000).forceLoad();
    }

    public void loadLatestEpisodes(SeriesStream stream) {

        // The list is final so the response handler can fill it; the request runs asynchronously,
        // and the adapter changes only from onSuccess.
        final ArrayList<Season> seasons = new ArrayList<>();

        // The request carries the stored user's username and password, action get_series_info, and
        // the stream's series_id.
        RequestParams params = new RequestParams();
        params.put("username", UserController.getInstance(MainActivity.getInstance()).getUser().username);
        params.put("password", UserController.getInstance(MainActivity.getInstance()).getUser().password);
        params.put("action", "get_series_info");
        params.put("series_id", stream.series_id);
        String url = "http://iptv.example:8000/player_api.php";


        HttpClient.getInstance().request(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                JSONArray jsonArray = null;

                JSONObject jsonObj = null;

                // The body is decoded with the platform default charset before JSON parsing.
                String json = new String(response);
                List<Episode> episodes = new ArrayList<>();

                try {
                    jsonObj = new JSONObject(json);
                    JSONObject jsonSeasonsObj;
                    JSONArray jsonSeasons;

                    // "seasons" may come either as an object keyed by season or as an array
                    Object object = new JSONTokener(jsonObj.getString("seasons")).nextValue();
                    Season season;

                    // An object such as {"1":{...},"2":{...}} is read value by value in the order
                    // JSONObject.keys yields, and each value becomes a Season through Gson; an
                    // array is read index by index. If seasons is missing or unparsable, the
                    // exception is printed and the list stays empty, so no episodes are collected
                    // below.
                    if (object instanceof JSONObject) {
                        Logger.log("--------------- SERIES JSONOBJECT-------------------");
                        jsonSeasonsObj = jsonObj.getJSONObject("seasons");
                        Iterator<String> iterator = jsonSeasonsObj.keys();
                        String currentKey;
                        while (iterator.hasNext()) {
                            currentKey = iterator.next();
                            try {
                                Object currentSeasonObj = jsonSeasonsObj.get(currentKey);
                                season = BaseApplication.getGson().fromJson(currentSeasonObj.toString(), Season.class);
                                seasons.add(season);
                            } catch (JSONException e) {
                            }
                        }

                    } else if (object instanceof JSONArray) {
                        jsonSeasons = jsonObj.getJSONArray("seasons");
                        for (int i = 0; i < jsonSeasons.length(); i++) {
                            season = BaseApplication.getGson().fromJson(jsonSeasons.getJSONObject(i).toString(), Season.class);
                            seasons.add(season);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // Episodes are looked up per season under the season number as a string key,
                    // e.g. season_number 2 reads episodes["2"]. Seasons with no such key add
                    // nothing, and each episode takes its season's cover. If jsonObj is null
                    // because the body was not JSON, the exception is printed and the list stays
                    // empty.
                    JSONObject jsonEpisodes = jsonObj.getJSONObject("episodes");
                    String seasonNumber;
                    for (Season season : seasons) {
                        seasonNumber = String.valueOf(season.season_number);

                        if (jsonEpisodes.has(seasonNumber)) {
                            jsonArray = jsonEpisodes.getJSONArray(seasonNumber);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Episode episode = BaseApplication.getGson().fromJson(jsonArray.getJSONObject(i).toString(), Episode.class);
                                    episode.cover = season.cover;
                                    episodes.add(episode);
                                }
                            }

                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Newest episodes first
                java.util.Collections.sort(episodes, new Comparator<Episode>() {

                    // Compares the added strings case-insensitively as text and puts the larger
                    // string first; equal strings return 0 and keep their relative order, since
                    // Collections.sort is stable.
                    public int compare(Episode o1, Episode o2) {
                        int result = 0;

                        if (o1.added.compareToIgnoreCase(o2.added) > 0) {
                            result = -1;
                        } else if (o1.added.compareToIgnoreCase(o2.added) < 0) {
                            result = 1;
                        }
                        return result;
                    }
                });


                List<Episode> latestEpisodes;

                // Fifteen or more episodes are cut to indexes 0 to 13, so at most 14 are shown: 20
                // sorted episodes give the first 14, and 14 or fewer pass through unchanged.
                latestEpisodes = episodes.size() >= 15 ? episodes.subList(0, 14) : episodes;

                episodeAdapter.setEpisodes(latestEpisodes);
                episodeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Failure only triggers the network check or toast; the episode list keeps its
                // previous content.
                AppHelper.checkNetworkOrToast();

            }

        });


    }

    private void createSearchPopup() {

        View view = getLayoutInflater().inflate(R.layout.popup_search_movie, null);
        final SearchView searchView = (SearchView) view.findViewById(R.id.search_view);

        // Expanding at once shows the text field without a tap on the search icon, and a width of
        // MAX_VALUE lets it fill the popup.
        searchView.onActionViewExpanded();
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submission returns false, so the view keeps its default handling and no
                // search runs.
                if (query.length() == 0) {
                    return false;
                }
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                Bundle args = new Bundle();
                args.putString("search_string", query);
                // The query reaches loader 1108 through args, and onLoadFinished opens the
                // results; the popup is dismissed here without waiting for them.
                getActivity().getSupportLoaderManager()
                        .restartLoader(1108, args, FragmentSeriesHome.this);

                getActivity().getSupportLoaderManager().getLoader(1108).forceLoad();

                searchPopup.dismiss();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the keyboard when the query field gains focus and hides it on loss, using
                // the base fragment's activity for the input service.
                if (hasFocus) {
                    Logger.log("searchMovie has focus");
                    showKeyboard();
                } else {
                    Logger.log("searchMovie lost focus");
                    InputMethodManager imm =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            }
        });

        // WRAP_CONTENT is only the initial size, because showSearchPopup resizes the popup after
        // showing it; the return button only dismisses it.
        searchPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPopup.dismiss();
            }
        });

        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchPopup.setElevation(5.0f);
        }


    }

    private void showSearchPopup() {

        try {

            // A fresh popup is built on each show, so searchView and its listeners always belong
            // to the current popup.
            createSearchPopup();

            searchPopup.showAtLocation(layoutContainer, Gravity.NO_GRAVITY, 0, 0);

            // Size of the default display
            Display display = ((WindowManager) BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            searchPopup.setFocusable(true);
            searchPopup.setOutsideTouchable(true);
            // Places the popup a quarter of the screen width from the left, half the width wide
            // and at full height: a 1920 by 1080 display gives x 480, width 960 and height 1080.
            // Because the popup is already showing, this update also applies the focusable and
            // outside-touchable flags set just above.
            searchPopup.update(width / 4, 0, width / 2, height);

            LinearLayout parentView = (LinearLayout) searchPopup.getContentView();
            View btnReturn = parentView.findViewById(R.id.btn_return);
            btnReturn.setFocusable(true);
            // Focus goes to the return button so a remote can act on the popup at once; any
            // exception while showing it is swallowed without a log.
            btnReturn.requestFocus();

        } catch (Exception ex) {
        }

    }

    @Override
    public void onClick(View button) {
        // Touch clicks and the key path both go through handleButtonClick by view id.
        handleButtonClick(button.getId());
    }

    @Override
    public boolean onKey(View button, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            handleButtonClick(button.getId());

        }
        // Returning false leaves the key unconsumed, so normal focus and click handling still see
        // it.
        return false;
    }

    private void handleButtonClick(int buttonId) {
        FragmentSeriesStreams fragment;
        Bundle bundle = new Bundle();

        switch (buttonId) {
            // Search opens the popup; watch list sends the favourite series to
            // FragmentSeriesStreams, and recent watches sends the watched episodes to
            // FragmentWatchedSeries, both under param_series_stream. Any other id does nothing.
            case R.id.btn_search:
                showSearchPopup();
                break;
            case R.id.btn_watch_list:
                fragment = new FragmentSeriesStreams();
                ArrayList<SeriesStream> watchList = BaseApplication.getDatabase().getAllFavouriteSeries();
                Logger.log(watchList.size() + " Series Streams Found");
                bundle.putSerializable("param_series_stream", watchList);
                fragment.setArguments(bundle);
                MainActivity.getInstance().hideFragment(TAG);
                MainActivity.getInstance().showFragment(fragment, FragmentSeriesStreams.TAG);
                break;
            case R.id.btn_recent_watches:
                FragmentWatchedSeries fragmentWatchedSeries = new FragmentWatchedSeries();
                bundle.putSerializable("param_series_stream", BaseApplication.getDatabase().getAllWatchedEpisodes());
                fragmentWatchedSeries.setArguments(bundle);
                MainActivity.getInstance().hideFragment(TAG);
                MainActivity.getInstance().showFragment(fragmentWatchedSeries, FragmentWatchedSeries.TAG);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads data only when MainActivity reports this fragment as the current one, matched by
        // class name; loadData then runs one second later on the application handler.
        if (MainActivity.getInstance().getCurrentFragment().getClass().getSimpleName().equals(TAG)) {
            Logger.log(TAG, " Speed : " + (System.currentTimeMillis() - startTime));
            Logger.log(TAG, String.format(" Current millisecond is %d", System.currentTimeMillis()));

            BaseApplication.getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadData();
                                                }
                                            }

                    , 1000);

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field through the ViewBinder's unbind; they are null after this.
        ButterKnife.unbind(this);
    }


}
