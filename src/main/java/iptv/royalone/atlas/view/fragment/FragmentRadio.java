/*
 * Plays radio stations with LibVLC and lists them in a five-column grid. onCreateView binds the
 * views, creates a new player, sets up the adapter and starts a loader for the streams of one
 * category, which onLoadFinished then puts into the adapter. Picking a station, through the
 * adapter listener or the enter key, goes through onRadioSelected, which builds the stream URL,
 * plays it and shows the station's icon and name. The player and the LibVLC instance are static:
 * they are created for each view and released in onDestroyView. Key presses arrive through
 * onKeyDown and act only while a view exists.
 */
package iptv.royalone.atlas.view.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.player.BasePlayer;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.repository.CursorMappers;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.RoundedTransformation;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.RadioAdapter;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

/**
 * This class handles radio channels
 */

public class FragmentRadio extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, BasePlayer.PlayerListener,
        RadioAdapter.OnRadioSelectedListener, IVLCVout.Callback {

    public static final String TAG = FragmentRadio.class.getSimpleName();

    @Bind(R.id.img_logo)
    ImageView imgLogo;
    @Bind(R.id.rv_radios)
    RecyclerView rvRadios;
    @Bind(R.id.img_radio)
    ImageView imgRadio;
    @Bind(R.id.txt_radio_name)
    CustomTextView txtRadioName;
    @Bind(R.id.seekbar_volume)
    SeekBar seekbarVolume;
    @Bind(R.id.btn_play_pause)
    ImageView btnPlayPause;
    /**
     * Non-null only between onCreateView and onDestroyView; onKeyDown uses it to ignore keys when
     * no view exists.
     */
    private static FragmentRadio currentInstance;
    /**
     * Replaced on each onCreateView, so every call below reaches the player the latest view
     * created.
     */
    private static MediaPlayer mediaPlayer;
    private static LibVLC libVlc;
    private PopupWindow popupWindow;
    private RadioAdapter radioAdapter;
    private int selectedIndex = 0;
    private long startTimeMillis = 0;
    private TVStream selectedStream;

    /**
     * The category id goes in a Bundle because onCreateLoader reads the filter from there;
     * forceLoad begins the query immediately.
     */
    private void loadRadioStreams() {
        Bundle bn = new Bundle();
        bn.putString("category_id", "114");
        getActivity().getSupportLoaderManager().restartLoader(1009, bn, this);
        getActivity().getSupportLoaderManager().getLoader(1009).forceLoad();
    }

    /**
     * A fresh LibVLC and player are made for each view, and the event listener keeps the
     * play/pause icon in step with the player's state. The output callback added here has methods
     * that do nothing.
     */
    private void initPlayer() {
        libVlc = new LibVLC(BaseApplication.getAppContext());
        mediaPlayer = new MediaPlayer(libVlc);
        mediaPlayer.setEventListener(new PlayerEventListener());
        mediaPlayer.getVLCVout().addCallback(new IVLCVout.Callback() {
            @Override
            public void onNewLayout(IVLCVout ivlcVout, int i, int i1, int i2, int i3, int i4, int i5) {

            }

            @Override
            public void onSurfacesCreated(IVLCVout ivlcVout) {

            }

            @Override
            public void onSurfacesDestroyed(IVLCVout ivlcVout) {

            }

            @Override
            public void onHardwareAccelerationError(IVLCVout ivlcVout) {

            }
        });
    }

    /**
     * The null check lets this be called when no player exists.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.getVLCVout().removeCallback(this);
        }
    }

    /**
     * libVLC positions are fractions of the whole media from 0 to 1, so each step moves 0.3
     * percent. At 0.5 the player jumps to 0.503, which is 18 seconds on a 100-minute item.
     */
    private void seekForward() {
        if (mediaPlayer != null) {
            float pos = mediaPlayer.getPosition();
            mediaPlayer.setPosition(pos + 0.003f);
        }
    }

    /**
     * The same step backwards: 0.5 becomes 0.497.
     */
    private void seekBackward() {
        if (mediaPlayer != null) {
            float pos = mediaPlayer.getPosition();
            mediaPlayer.setPosition(pos - 0.003f);
        }
    }

    /**
     * Returns false when no player exists, so play/pause then takes the start branch.
     */
    private boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    private void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.radio_controls_pause));
    }

    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.play();
        }

        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.radio_controls_play));
    }

    /**
     * Stops the current stream first, then wraps the URL in a new Media on the shared LibVLC and
     * starts it. Failures are only printed.
     */
    private void playUrl(String url) {
        stopPlayback();

        try {
            final Media media = new Media(libVlc, Uri.parse(url));
            mediaPlayer.setMedia(media);
            mediaPlayer.play();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only id 1009 yields a loader. It queries the streams table filtered by the category_id from
     * the Bundle, so the Bundle must carry that key. Other ids get null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader loader = null;
        Uri contentUri = AtlasContract.Streams.contentUri;

        switch (id) {
            case 1009:
                String selection = "category_id= " + bundle.getString("category_id");
                loader = new CursorLoader(BaseApplication.getAppContext(), contentUri, null, selection, null, null);
                break;
        }

        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loaderCursorLoader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loaderCursorLoader, Cursor cursor) {
        // The current fragment's simple class name is compared with TAG, which is this class's
        // simple name.
        if (!MainActivity.getInstance().getCurrentFragment().getClass().getSimpleName().equals(FragmentRadio.TAG))
            return; // Ignore the result when the radio view is no longer the current view

        switch (loaderCursorLoader.getId()) {
            case 1009:
                // CursorMappers turns the rows into TVStream objects, which are handed to the
                // adapter before it redraws.
                radioAdapter.setRadios(CursorMappers.readTvStreams(cursor));
                radioAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radio, container, false);
        ButterKnife.bind(this, v);
        startTimeMillis = System.currentTimeMillis();

        // The player must exist before any station can be picked, because selection plays through
        // it.
        initPlayer();

        selectedIndex = 1;

        // Stations are laid out five per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
        rvRadios.setLayoutManager(gridLayoutManager);
        radioAdapter = new RadioAdapter(getActivity());
        radioAdapter.setListener(this);
        rvRadios.setAdapter(radioAdapter);

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });

        // Called after the adapter is attached, so onLoadFinished has an adapter to fill.
        loadRadioStreams();

        AppHelper.updateLogoVisibility(imgLogo);
        setKeepScreenOn(true);

        currentInstance = this;

        // When focused, the volume bar gets a highlight background and is lifted to translation Z
        // 1000 so it draws above its neighbours. Losing focus restores the plain background and Z
        // 1.
        seekbarVolume.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    seekbarVolume.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.radio_osd_focus));
                    ViewCompat.setTranslationZ(seekbarVolume, 1000.0f);
                } else {
                    seekbarVolume.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.radio_osd_unfocus));
                    ViewCompat.setTranslationZ(seekbarVolume, 1.0f);
                }
            }
        });

        return v;
    }

    /**
     * Plays the chosen station, then shows its icon and name. The previous icon request tagged
     * get_live_streams is cancelled first, so a slow earlier load cannot overwrite the new
     * station's image. The volume bar's current level is then applied to the new stream, and any
     * failure is only printed.
     */
    @Override
    public void onRadioSelected(TVStream selectedRadio) {
        try {
            this.selectedStream = selectedRadio;

            playSelectedStream();
            RoundedTransformation roundedTransformation = new RoundedTransformation(100, 40);
            BaseApplication.getPicasso().cancelTag("get_live_streams");
            BaseApplication.getPicasso().load(selectedStream.getStream_icon()).tag("get_live_streams").noFade().transform(roundedTransformation).fit().into(imgRadio);

            txtRadioName.setText(selectedStream.getName());
            applyVolume(seekbarVolume.getProgress());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the URL from selectedStream through AppHelper, so selectedStream must be set first.
     * Failures are only printed.
     */
    public void playSelectedStream() {
        try {
            playUrl(AppHelper.buildTvStreamUrl(selectedStream));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only two status codes change the icon; any other status leaves it as it is.
     */
    @Override
    public void onStateChanged(int status) {
        switch (status) {
            case 124:
                btnPlayPause.setImageDrawable(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.radio_controls_pause));
                break;

            case 126:
                btnPlayPause.setImageDrawable(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.radio_controls_play));
                break;
        }
    }

    @Override
    public void onProgress(int progress, int max) {
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onDataSourceError(boolean isPlaylist) {

    }

    @Override
    public void onBufferProgress(int progress, int max) {

    }

    public void applyVolume(int volume) {
        mediaPlayer.setVolume(seekbarVolume.getProgress());
    }

    public void onVolumeChanged(int progress) {

    }

    /**
     * Maps navigation and media keys to player actions. For example, DPAD_LEFT or REWIND seeks
     * back one step, and DPAD_CENTER or ENTER plays the adapter's highlighted station. Each action
     * catches its own exceptions, so a failing key only prints a trace.
     */
    public void onKeyDown(int keyCode) {
        if (currentInstance != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    // seek backward
                    try {
                        seekBackward();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // seek forward
                    try {
                        seekForward();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // select radio to be played
                    try {
                        // Reads the selected index from the adapter, so an empty list or an
                        // out-of-range index throws and is caught below.
                        onRadioSelected(radioAdapter.getRadios().get(radioAdapter.getSelectedIndex()));
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // play/pause radio
                    try {
                        if (isPlaying()) {
                            pausePlayback();
                        } else {
                            startPlayback();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onHardwareAccelerationError(IVLCVout ivlcVout) {

    }

    @Override
    public void onNewLayout(IVLCVout ivlcVout, int i, int i1, int i2, int i3, int i4, int i5) {

    }

    @Override
    public void onSurfacesCreated(IVLCVout ivlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {

    }

    /**
     * Receives libVLC events and swaps the play/pause icon on Playing and Paused; other event
     * types are ignored.
     */
    private class PlayerEventListener implements MediaPlayer.EventListener {

        @Override
        public void onEvent(VLCEvent ev) {
            // The cast holds because this listener is registered on a MediaPlayer, whose events
            // are MediaPlayer.Event.
            handlePlayerEvent((MediaPlayer.Event) ev);
        }

        public void handlePlayerEvent(MediaPlayer.Event event) {
            try {
                switch (event.type) {
                    case MediaPlayer.Event.Playing:
                        btnPlayPause.setImageDrawable(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.radio_controls_pause));
                        break;

                    case MediaPlayer.Event.Paused:
                        btnPlayPause.setImageDrawable(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.radio_controls_play));
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the milliseconds from view creation to this resume.
        Logger.log(TAG, " Speed : " + (System.currentTimeMillis() - startTimeMillis));
        Logger.log(TAG, String.format(" Current millisecond is %d", System.currentTimeMillis()));
        // Restarts the player each time the fragment comes back to the foreground.
        startPlayback();
    }

    /**
     * Order matters: playback stops, the player is released before the LibVLC it was built from,
     * and then both statics are cleared so later calls see null. A failure is printed, and the
     * rest of the teardown still runs.
     */
    @Override
    public void onDestroyView() {
        try {
            stopPlayback();
            mediaPlayer.release();
            libVlc.release();
            mediaPlayer = null;
            libVlc = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (popupWindow != null) popupWindow = null;

        currentInstance = null;
        // Undoes the setKeepScreenOn(true) from onCreateView.
        setKeepScreenOn(false);
        super.onDestroyView();
    }
}
