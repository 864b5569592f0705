/*
 * Lists the series of one category in a horizontal RecyclerView. onCreateView reads the
 * SeriesCategory from the arguments under "param_series_category" and restarts loader 1009 with
 * its category_id. The loader queries the series content URI for that category, and onLoadFinished
 * maps the cursor to SeriesStream objects and hands them to the adapter. Clicking an item opens
 * FragmentSeriesDetail with the position and the adapter's full list, and detaches this fragment
 * by its tag.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.SeriesCategory;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.repository.CursorMappers;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.SeriesAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class FragmentCategorySeries extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = FragmentCategorySeries.class.getSimpleName();
    @Bind(R.id.rv_featured_series)
    RecyclerView rvFeaturedSeries;

    private SeriesAdapter seriesAdapter;


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        Uri contentUri = AtlasContract.Series.contentUri;

        switch (id) {
            case 1009: {
                String categoryId = args.getString("search_string");
                String selection = "category_id= ?";
                String[] selectionArgs = {categoryId};

                cursorLoader = new CursorLoader(
                        BaseApplication.getAppContext(),
                        contentUri,
                        null,
                        selection,
                        selectionArgs,
                        null);
                break;
            }
        }

        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_series, container, false);
        ButterKnife.bind(this, view);

        seriesAdapter = new SeriesAdapter(getActivity());
        seriesAdapter.setOnItemClickListener(new SeriesAdapter.SeriesItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FragmentSeriesDetail fragmentSeriesDetail = new FragmentSeriesDetail();

                Bundle bundle = new Bundle();
                // The detail receives the index and the whole list under "movie_index" and
                // "movie_list". The cast assumes the adapter's list is Serializable and throws
                // ClassCastException otherwise.
                bundle.putInt("movie_index", position);
                bundle.putSerializable("movie_list", (Serializable) seriesAdapter.getStreams());

                fragmentSeriesDetail.setArguments(bundle);

                MainActivity.getInstance().detachFragment(FragmentCategorySeries.TAG);
                MainActivity.getInstance().showOrAddFragment(fragmentSeriesDetail, FragmentSeriesDetail.TAG);

            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvFeaturedSeries.setLayoutManager(layoutManager);
        rvFeaturedSeries.setAdapter(seriesAdapter);

        try {
            SeriesCategory category = (SeriesCategory) this.getArguments().getSerializable("param_series_category");
            Bundle bundle = new Bundle();
            bundle.putString("search_string", category.category_id);
            // Runs on the activity's LoaderManager. restartLoader replaces any earlier loader
            // 1009, so a new category supersedes the old query, and forceLoad starts loading at
            // once. A missing argument or category throws before this, and the exception is
            // printed, leaving the list empty.
            MainActivity.getInstance().getSupportLoaderManager().restartLoader(1009, bundle, this);
            MainActivity.getInstance().getSupportLoaderManager().getLoader(1009).forceLoad();
        } catch (Exception ex) {
            ex.printStackTrace();
        }



        return view;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Called with each loaded cursor; the adapter's list is replaced and redrawn.
        ArrayList<SeriesStream> series = CursorMappers.readSeriesStreams(data);
        seriesAdapter.setStreams(series);
        seriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
