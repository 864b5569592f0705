/*
 * Shows launcher apps in a nine-column vertical grid. The view and an empty AppsAdapter are set up
 * in onCreateView. Each onResume logs the time since the view was created. Then, 800 ms later on
 * the application handler, it loads the launcher app list into the adapter and refreshes it.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.util.ApplicationUtil;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.view.adapter.AppsAdapter;

public class FragmentApps extends BaseFragment {
    public static final String TAG = FragmentApps.class.getSimpleName();
    FragmentApps selfRef;
    @Bind(R.id.rv_apps)
    RecyclerView rvApps;

    private long startTime = 0;
    private AppsAdapter appsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        ButterKnife.bind(this, view);

        selfRef = this;
        // Timing for the onResume log starts here, so the logged speed spans view creation to
        // resume; later resumes measure from this same point.
        startTime = System.currentTimeMillis();
        rvApps.setLayoutManager(new GridLayoutManager(getActivity(), 9, OrientationHelper.VERTICAL, false));

        appsAdapter = new AppsAdapter(getActivity());
        rvApps.setAdapter(appsAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, " Speed : " + (System.currentTimeMillis() - startTime));
        Logger.log(TAG, String.format(" Current millisecond is %d", System.currentTimeMillis()));


        // The adapter is filled on every resume, not once, so coming back to the fragment reloads
        // the app list.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appsAdapter.setApps(ApplicationUtil.getInstance(BaseApplication.getAppContext()).getLauncherApps());
                appsAdapter.notifyDataSetChanged();
            }
        }, 800);
    }

    @Override
    public void onDestroyView() {
        selfRef = null;
        super.onDestroyView();
    }
}
