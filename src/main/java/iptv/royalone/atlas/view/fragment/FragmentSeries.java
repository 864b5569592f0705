/*
 * Shows series categories in two lists: a horizontal row fed by one content-provider query and a
 * four-column grid fed by another. onCreateView binds the views, builds both adapters and starts
 * two cursor loaders on the activity's loader manager. onCreateLoader maps each loader id to its
 * content URI, and onLoadFinished turns the cursor rows into Category objects for the adapter of
 * that id. Tapping an item in either list passes that adapter's list and the tapped index to a new
 * FragmentMovies and swaps it in. onDestroy tears the loaders down and unbinds the views.
 */
package iptv.royalone.atlas.view.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.repository.AppContract;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.FavouriteSeriesCategoryAdapter;
import iptv.royalone.atlas.view.adapter.SeriesCategoryAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fragment for showing all series categories.
 */
public class FragmentSeries extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    /*Reference of this class as TAG*/
    public static final String TAG = FragmentSeries.class.getSimpleName();

    /*Widgets*/
    @Bind(R.id.rv_movies_category)
    RecyclerView rvMoviesCategory;
    @Bind(R.id.rv_last_movies)
    RecyclerView rvLastMovies;

    /*Variables*/
    private SeriesCategoryAdapter allSeriesAdapter;
    private FavouriteSeriesCategoryAdapter featuredSeriesAdapter;

    /*Constructor*/
    @SuppressWarnings("unused")
    public FragmentSeries(){}

    /**
     * If fragment is added to container
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series, container, false);
        // Binding assigns the RecyclerView fields, so it must come before they are used below.
        ButterKnife.bind(this, view);

        allSeriesAdapter = new SeriesCategoryAdapter(getActivity());
        featuredSeriesAdapter = new FavouriteSeriesCategoryAdapter(getActivity());

        // The listener reads the adapter's list at click time, so it sends whatever the latest
        // load delivered.
        featuredSeriesAdapter.setOnItemClickedListener(new FavouriteSeriesCategoryAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int index) {
                FragmentMovies fragmentMovies = new FragmentMovies();
                Bundle data = new Bundle();
                // The cast to Serializable lets the list travel in the Bundle; FragmentMovies gets
                // the whole list plus the tapped position.
                data.putSerializable("movie_list", (Serializable) featuredSeriesAdapter.getFeaturedSeries());
                data.putInt("movie_index", index);
                fragmentMovies.setArguments(data);
                // This fragment is hidden under its TAG before FragmentMovies is shown under
                // FragmentMovies.TAG.
                MainActivity.getInstance().hideFragmentWithTag(TAG);
                MainActivity.getInstance().changeFragmentWithTag(fragmentMovies, FragmentMovies.TAG);
            }
        });

        allSeriesAdapter.setOnItemClickedListener(new SeriesCategoryAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int index) {

                FragmentMovies fragmentMovies = new FragmentMovies();
                Bundle data = new Bundle();
                // Same hand-off as the featured row, but the list comes from the grid's adapter,
                // so the index is a position in the all-series list.
                data.putSerializable("movie_list", (Serializable) allSeriesAdapter.getFeaturedSeries());
                data.putInt("movie_index", index);
                fragmentMovies.setArguments(data);
                MainActivity.getInstance().hideFragmentWithTag(TAG);
                MainActivity.getInstance().changeFragmentWithTag(fragmentMovies, FragmentMovies.TAG);
            }
        });

        // The full category set is laid out four per row, while the featured set scrolls as a
        // single horizontal row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL,
                false);
        rvMoviesCategory.setLayoutManager(gridLayoutManager);
        rvMoviesCategory.setAdapter(allSeriesAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvLastMovies.setLayoutManager(layoutManager);
        rvLastMovies.setAdapter(featuredSeriesAdapter);

        /*1000: featured series loader, 1004: all series loader*/
        MainActivity.getInstance().getSupportLoaderManager().restartLoader(1000, null,
                this);
        // getLoader returns the loader that restartLoader just registered, so this call must
        // follow it; forceLoad then asks it to load now.
        MainActivity.getInstance().getSupportLoaderManager().getLoader(1000)
                .forceLoad();

        // The all-series loader goes through the same restart-then-force sequence under its own
        // id, so both queries report back separately.
        MainActivity.getInstance().getSupportLoaderManager().restartLoader(1004,
                null, this);
        MainActivity.getInstance().getSupportLoaderManager().getLoader(1004)
                .forceLoad();

        return view;
    }

    /**
     * Query content_provider to obtain series categories
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri featuredSeriesWebsite = AppContract.FeaturedSeriesCategoryEntry.CONTENT_URI;
        Uri allSeriesWebsite = AppContract.AllSeriesCategoryEntry.CONTENT_URI;

        CursorLoader cursorLoader = null;
        // Only the two ids started in onCreateView are handled; any other id leaves cursorLoader
        // null, and that null is returned.
        switch (id) {
            case 1000:
                // Null projection, selection, arguments and sort order request all columns and
                // rows in the provider's default order.
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), featuredSeriesWebsite,
                        null,
                        null,
                        null,
                        null);
                break;

            case 1004:
                cursorLoader = new CursorLoader(BaseApplication.getAppContext(), allSeriesWebsite,
                        null, null, null, null);
                break;
        }

        return cursorLoader;
    }

    /**
     * If cursor finishes loading show series categories
     * @param loader CursorLoader
     * @param data CursorData
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        ArrayList<Category> featuredSeries = new ArrayList<Category>();
        ArrayList<Category> allSeries = new ArrayList<Category>();

        Category category;
        try {
            // The loader id picks which list and adapter receive the rows; each Category is filled
            // from the category_id, category_name and category_img columns by name.
            switch (loader.getId()) {

                case 1000:
                    // An empty cursor gives the adapter an empty list.
                    if (data.moveToFirst()) {
                        do {
                            category = new Category();
                            category.category_id = data.getString(data.getColumnIndex("category_id"));
                            category.category_name = data.getString(data.getColumnIndex("category_name"));
                            category.category_img = data.getString(data.getColumnIndex("category_img"));

                            featuredSeries.add(category);
                        } while (data.moveToNext());
                    }
                    // The adapter's list is replaced rather than merged, and notifyDataSetChanged
                    // redraws the row with the new contents.
                    featuredSeriesAdapter.setFeaturedSeries(featuredSeries);
                    featuredSeriesAdapter.notifyDataSetChanged();
                    break;

                case 1004:
                    // Same row-to-Category mapping as the featured case, feeding the grid's
                    // adapter instead.
                    if (data.moveToFirst()) {
                        do {
                            category = new Category();
                            category.category_id = data.getString(data.getColumnIndex("category_id"));
                            category.category_name = data.getString(data.getColumnIndex("category_name"));
                            category.category_img = data.getString(data.getColumnIndex("category_img"));

                            allSeries.add(category);
                        } while (data.moveToNext());
                    }
                    allSeriesAdapter.setFeaturedSeries(allSeries);
                    allSeriesAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            // Any exception while reading rows is only printed; the adapter for that id is then
            // not updated and keeps its previous list.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is released here, so the adapters keep their lists when a loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onDestroy() {
        // The loaders live in the activity's loader manager, so they are destroyed here by id
        // rather than left there after this fragment is gone.
        MainActivity.getInstance().getSupportLoaderManager().destroyLoader(1000);
        MainActivity.getInstance().getSupportLoaderManager().destroyLoader(1004);
        super.onDestroy();
        // Unbinding after super.onDestroy nulls the two RecyclerView fields through the generated
        // binder.
        ButterKnife.unbind(this);
    }
}
