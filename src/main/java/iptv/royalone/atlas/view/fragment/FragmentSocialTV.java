/*
 * Shows a horizontal list of social TV streams fetched from a JSON feed. onCreateView binds the
 * view, sets up the adapter and layout, then calls loadStreams, which requests the feed
 * asynchronously. On success the body is cleaned and parsed as a JSON array. Gson converts each
 * element into a SocialStream in the shared streams list, which is then handed to the adapter. On
 * failure a network check or toast is shown.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.entity.SocialStream;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.TextUtil;
import iptv.royalone.atlas.view.adapter.SocialTVAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

public class FragmentSocialTV extends BaseFragment {
    public static final String TAG = FragmentSocialTV.class.getSimpleName();

    @Bind(R.id.rv_social_tv)
    RecyclerView rvSocialTV;

    private SocialTVAdapter adapter;
    public ArrayList<SocialStream> streams = new ArrayList<>();

    private void loadStreams() {
        HttpClient.getInstance().get("http://socialtv.example/socialtv.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResponse = TextUtil.cleanResponse(new String(responseBody));
                JSONArray streamsArray = null;
                try {
                    // A body that is not a JSON array throws here and is caught below. The list
                    // and the adapter then stay as they were.
                    streamsArray = new JSONArray(strResponse);
                    streams.clear();
                    for (int i=0; i<streamsArray.length(); i++) {
                        // Each element is turned back into a string so Gson can map it to
                        // SocialStream. If one fails, the list keeps the earlier elements but the
                        // adapter is not notified.
                        SocialStream stream = BaseApplication.getGson().fromJson(streamsArray.get(i).toString(), SocialStream.class);
                        // The list is cleared before the loop, so recreating the view replaces
                        // the feed instead of appending it again.
                        streams.add(stream);
                    }

                    // The adapter receives the same list object this fragment keeps refilling.
                    adapter.setStreams(streams);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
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
        View view = inflater.inflate(R.layout.fragment_social_tv, container, false);
        ButterKnife.bind(this, view);

        adapter = new SocialTVAdapter(getActivity());
        // Horizontal with reverseLayout false: streams run left to right in feed order.
        rvSocialTV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvSocialTV.setAdapter(adapter);
        // Called after the adapter is created and set, since the response handler updates adapter.
        loadStreams();

        return view;
    }
}
