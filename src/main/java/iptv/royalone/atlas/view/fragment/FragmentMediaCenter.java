/*
 * Shows the media center screen: a live clock and five buttons that open records, videos, images,
 * music or YouTube. onCreateView binds the views and routes clicks, plus Enter or D-pad centre
 * presses, from each button into handleButtonClick. It also starts a clock task on the shared
 * application handler. That task reschedules itself every second until onDestroyView removes it
 * and unbinds the views.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.util.ApplicationUtil;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.TimeUtils;
import iptv.royalone.atlas.view.activity.MainActivity;

public class FragmentMediaCenter extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    public static final String TAG = FragmentMediaCenter.class.getSimpleName();

    @Bind(R.id.btn_record)
    View btnRecord;

    @Bind(R.id.btn_youtube)
    View btnYoutube;

    @Bind(R.id.txt_time)
    CustomTextView txtCurrentTime;

    @Bind(R.id.btn_browse_video)
    View btnBrowseVideo;

    @Bind(R.id.btn_browse_images)
    View btnBrowseImages;

    @Bind(R.id.btn_browse_music)
    View btnBrowseMusic;

    // Refreshes the clock once a second.
    private final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            // The preference is read on every tick, so a switch between 12 and 24 hour format
            // shows up within a second.
            PreferenceStore store = PreferenceStore.getInstance(BaseApplication.getAppContext());
            if (store.isTimeFormat24()) {
                txtCurrentTime.setText(TimeUtils.getCurrentTime24h());
            } else {
                txtCurrentTime.setText(TimeUtils.getCurrentTime12h());
            }
            // Reposting itself keeps the clock running; only removeCallbacks in onDestroyView
            // stops the loop.
            BaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    /**
     * Maps a button id to its action. Each browse button detaches this fragment by TAG and shows a
     * fresh target fragment under that fragment's own TAG. The YouTube button launches the TV app
     * when it is installed and otherwise starts its install. Ids not listed are ignored.
     */
    private void handleButtonClick(int id) {
        switch (id) {
            case R.id.btn_record:
                FragmentMyRecords fragment = new FragmentMyRecords();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragment, FragmentMyRecords.TAG);
                break;
            case R.id.btn_browse_video:
                FragmentMyVideos fragmentMyVideos = new FragmentMyVideos();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragmentMyVideos, FragmentMyVideos.TAG);
                break;
            case R.id.btn_browse_images:
                FragmentMyImages fragmentMyImages = new FragmentMyImages();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragmentMyImages, FragmentMyImages.TAG);
                break;
            case R.id.btn_browse_music:
                FragmentMyMusics fragmentMyMusics = new FragmentMyMusics();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragmentMyMusics, FragmentMyMusics.TAG);
                break;
            case R.id.btn_youtube:
                ApplicationUtil applicationUtil = ApplicationUtil.getInstance(BaseApplication.getAppContext());
                if (applicationUtil.isYoutubeTvInstalled()) {
                    Logger.log("Youtube is Installed");
                    applicationUtil.launchYoutubeTv();
                } else {
                    Logger.log("Youtube is Not Installed");
                    AppHelper.installYoutubeApk(MainActivity.getInstance());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media_center, container, false);
        ButterKnife.bind(this, v);
        // Each button sends both clicks and key events to this fragment; the fields are only
        // usable because bind ran just above.
        btnRecord.setOnClickListener(this);
        btnRecord.setOnKeyListener(this);

        btnYoutube.setOnClickListener(this);
        btnYoutube.setOnKeyListener(this);

        btnBrowseVideo.setOnClickListener(this);
        btnBrowseVideo.setOnKeyListener(this);

        btnBrowseImages.setOnClickListener(this);
        btnBrowseImages.setOnKeyListener(this);

        btnBrowseMusic.setOnClickListener(this);
        btnBrowseMusic.setOnKeyListener(this);

        // The first tick runs from the handler's queue after this method has returned the view,
        // then repeats every second.
        BaseApplication.getHandler().post(timeTicker);
        return v;
    }

    /**
     * Only logs the new visibility before the base handling; the clock keeps ticking while the
     * fragment is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.log("------------FragmentTelevision onHiddenChanged--------------- " + hidden);
        if (hidden)
            Logger.log("FragmentMediaCenter Hidden");
        else
            Logger.log("FragmentMediaCenter Shown");

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        handleButtonClick(v.getId());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves the event unconsumed, so the view's own key handling still runs
        // after this.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            handleButtonClick(v.getId());
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the clock task before unbinding keeps a queued tick from writing to
        // txtCurrentTime after ButterKnife.unbind has set it to null.
        BaseApplication.getHandler().removeCallbacks(timeTicker);
        ButterKnife.unbind(this);
    }
}
