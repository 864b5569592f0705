/*
 * Shows two category lists, movie and live stream, under a three-tab bar and switches between
 * them. onCreateView binds the views, builds the tabs, attaches a CategoryAdapter to each list and
 * starts two cursor loaders on MainActivity's loader manager. onLoadFinished turns the returned
 * rows into Category objects and gives them to the adapter that matches the loader id. Tab clicks
 * go through selectTab, which either leaves the screen or shows one list and hides the other.
 * onDestroyView destroys both loaders, since they are owned by the activity rather than the
 * fragment.
 */
package iptv.royalone.atlas.view.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentParentControl extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemSelectedListener {

    public static final String TAG = FragmentParentControl.class.getSimpleName();

    /**
     * Static reference to the fragment whose view is live, set at the end of view creation and
     * cleared in onDestroyView.
     */
    private static FragmentParentControl instance;

    @Bind(R.id.fragment_container)
    LinearLayout fragmentContainer;
    @Bind(R.id.movies_menu)
    SlidingTabLayout moviesMenu;
    @Bind(R.id.list_movie_categories)
    ListView listMovieCategories;
    @Bind(R.id.list_stream_categories)
    ListView listStreamCategories;

    private CategoryAdapter streamCategoriesAdapter;
    private CategoryAdapter movieCategoriesAdapter;

    private void setupTabs() {
        try {
            // Tabs are built only when the bar has no names yet, so calling this again does not
            // add a second set.
            if (moviesMenu.getStrTabNames().size() == 0) {
                moviesMenu.setDistributeEvenly(false);
                moviesMenu.setCustomTabView(R.layout.custom_tab);
                // This order fixes the tab indexes selectTab relies on: 0 is back, 1 is movie
                // categories, 2 is live categories.
                List<Integer> tabIds = Arrays.asList(R.string.tab_back, R.string.movie_categories, R.string.tab_live_categories);
                List<String> tabStrings = new ArrayList<>();
                for (int item : tabIds) {
                    tabStrings.add(getString(item));
                }

                moviesMenu.setStrTabNames(tabStrings);
                moviesMenu.populateTabs();
                moviesMenu.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
                    @Override
                    public void onItemClicked(int index) {
                        selectTab(index);
                    }
                });
            }

        } catch (Exception ex) {
            // Any failure while building the tabs is only printed, and the bar is left without
            // tabs.
            ex.printStackTrace();
        }
    }

    private void initContent() {
    }

    /**
     * Maps a tab index to an action. For example, index 2 hides the movie list (GONE, so it takes
     * no space) and shows the stream list. Indexes outside 0 to 2 do nothing.
     */
    private void selectTab(int index) {
        try {
            if (index == 0) {
                ((MainActivity) getActivity()).onBackPressed();
            } else if (index == 1) {
                listMovieCategories.setVisibility(View.VISIBLE);
                listStreamCategories.setVisibility(View.GONE);

                // Focus moves into the list just shown, so key navigation continues there.
                listMovieCategories.requestFocusFromTouch();
            } else if (index == 2) {
                listMovieCategories.setVisibility(View.GONE);
                listStreamCategories.setVisibility(View.VISIBLE);

                listStreamCategories.requestFocusFromTouch();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loader id 1006 queries the movie category table and 1008 the stream category table, both
     * with no filter or sort order. Any other id gets null, so the ids must match those used in
     * onCreateView, onLoadFinished and onDestroyView.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader loader = null;
        Uri streamsCategoryUri = AtlasContract.StreamsCategory.contentUri;
        Uri moviesCategoryUri = AtlasContract.MoviesCategory.contentUri;

        switch (id) {
            case 1006:
                loader = new CursorLoader(BaseApplication.getAppContext(), moviesCategoryUri, null, null, null, null);
                break;

            case 1008:
                loader = new CursorLoader(BaseApplication.getAppContext(), streamsCategoryUri, null, null, null, null);
                break;
        }

        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loaderCursorLoader) {

    }

    /**
     * The loader id decides which list gets the rows. Each row's category_id, category_name and
     * category_img columns fill one Category. An empty cursor fails moveToFirst, so the adapter
     * keeps whatever it showed before.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Load the categories and populate the matching list
        ArrayList<Category> movieCategories = new ArrayList<>();
        ArrayList<Category> streamCategories = new ArrayList<>();
        Category category;

        try {
            switch (loader.getId()) {
                case 1006:
                    // Populate list
                    if (cursor.moveToFirst()) {
                        do {
                            category = new Category();
                            category.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                            category.category_name = cursor.getString(cursor.getColumnIndex("category_name"));
                            category.category_img = cursor.getString(cursor.getColumnIndex("category_img"));

                            movieCategories.add(category);
                        }
                        while (cursor.moveToNext());

                        // A new list is built for each load and handed over whole, only after
                        // every row has been read, and then the list is told to redraw.
                        movieCategoriesAdapter.setCategories(movieCategories);
                        movieCategoriesAdapter.notifyDataSetChanged();

                        listMovieCategories.requestFocusFromTouch();
                    }
                    break;

                case 1008:
                    if (cursor.moveToFirst()) {
                        do {
                            category = new Category();
                            category.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                            category.category_name = cursor.getString(cursor.getColumnIndex("category_name"));
                            category.category_img = cursor.getString(cursor.getColumnIndex("category_img"));

                            streamCategories.add(category);
                        }
                        while (cursor.moveToNext());

                        streamCategoriesAdapter.setCategories(streamCategories);
                        streamCategoriesAdapter.notifyDataSetChanged();

                        // Each finished load pulls focus to its own list, so whichever loader
                        // finishes last holds focus.
                        listStreamCategories.requestFocusFromTouch();
                    }
                    break;
            }
        } catch (Exception ex) {
            // A failure part way through the rows is only printed, and the adapter is not updated,
            // because setCategories comes after the loop.
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_parent_control, container, false);
        // Binding must come first, because setupTabs and the list setup below use the bound
        // fields.
        ButterKnife.bind(this, v);

        initContent();
        setupTabs();

        instance = this;
        listStreamCategories.setTag("streams");
        listMovieCategories.setTag("movies");
        // Adapters are attached before the loaders start, so onLoadFinished finds them in place.
        movieCategoriesAdapter = new CategoryAdapter(listMovieCategories);
        streamCategoriesAdapter = new CategoryAdapter(listStreamCategories);
        listMovieCategories.setAdapter(movieCategoriesAdapter);
        listStreamCategories.setAdapter(streamCategoriesAdapter);
        // setItemsCanFocus lets focusable views inside rows take focus, not only the row itself.
        listMovieCategories.setItemsCanFocus(true);
        listStreamCategories.setItemsCanFocus(true);
        listMovieCategories.setOnItemSelectedListener(this);
        listStreamCategories.setOnItemSelectedListener(this);

        // Load live stream categories
        MainActivity.getInstance().getSupportLoaderManager().restartLoader(1008, null, this);
        // restartLoader drops any earlier loader with the same id and creates a new one; forceLoad
        // then starts the query at once.
        MainActivity.getInstance().getSupportLoaderManager().getLoader(1008).forceLoad();
        // Load movie categories
        MainActivity.getInstance().getSupportLoaderManager().restartLoader(1006, null, this);
        MainActivity.getInstance().getSupportLoaderManager().getLoader(1006).forceLoad();
        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both loaders belong to the activity's loader manager, so they are destroyed here to stop
        // results arriving after the lists are gone.
        MainActivity.getInstance().getSupportLoaderManager().destroyLoader(1008);
        MainActivity.getInstance().getSupportLoaderManager().destroyLoader(1006);
        instance = null;
    }
}
