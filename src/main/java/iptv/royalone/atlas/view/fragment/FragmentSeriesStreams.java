/*
 * Shows a grid of series passed in the arguments and opens FragmentSeriesDetail for the tapped
 * one. onCreateView builds a SeriesAdapter, gives it the list and a click listener, and attaches
 * it to a two-row horizontal grid. A tap hands the adapter's whole list plus the tapped position
 * to the detail fragment, so stepping there moves through this same list.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.SeriesAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class FragmentSeriesStreams extends BaseFragment {

    public static final String TAG = FragmentCategorySeries.class.getSimpleName();

    private SeriesAdapter adapter;

    @Bind(R.id.rv_featured_series)
    RecyclerView rvFeaturedSeries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_series, container, false);
        ButterKnife.bind(this, view);
        this.adapter = new SeriesAdapter(getActivity());
        this.adapter.setOnItemClickListener(new SeriesAdapter.SeriesItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // FragmentSeriesDetail reads these keys in its onCreateView. The list goes into
                // the bundle as Serializable, so getStreams must return a serializable list for
                // the cast to pass.
                FragmentSeriesDetail seriesDetail = new FragmentSeriesDetail();
                Bundle bundle = new Bundle();
                bundle.putInt("movie_index", position);
                bundle.putSerializable("movie_list", (Serializable)FragmentSeriesStreams.this.adapter.getStreams());
                seriesDetail.setArguments(bundle);
                // This grid is detached by its TAG before the detail is shown in its place.
                MainActivity.getInstance().detachFragment(FragmentSeriesStreams.TAG);
                MainActivity.getInstance().showOrAddFragment(seriesDetail, FragmentSeriesDetail.TAG);
            }
        });
        // Two rows scrolling sideways; false keeps the order unreversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        this.rvFeaturedSeries.setLayoutManager(layoutManager);
        // The caller must supply arguments holding the list under param_series_stream; without
        // arguments, getArguments returns null.
        ArrayList streams = (ArrayList)getArguments().getSerializable("param_series_stream");
        this.adapter.setStreams(streams);
        this.rvFeaturedSeries.setAdapter(this.adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears rvFeaturedSeries through the binder once the view is gone.
        ButterKnife.unbind(this);
    }
}
