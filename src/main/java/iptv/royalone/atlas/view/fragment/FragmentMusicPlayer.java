/*
 * Plays one Track handed in through the arguments and drives its controls: on creation it installs
 * a new app-wide PlayerController, registers itself as listener, starts playback and shows the
 * title and artwork. State and progress callbacks keep the play/pause icon, time text and progress
 * bar current. Remote keys arrive through the static dispatchKey while instance is set, and seek,
 * toggle the OSD, pause/resume, or ask the parent FragmentMusic to close the player. onStop and
 * onDestroyView release the controller and clear instance, and onResume restarts playback only
 * after such a stop.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PlayerController;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Track;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;

public class FragmentMusicPlayer extends BaseFragment implements View.OnClickListener, PlayerController.PlayerListener {

    public static final String TAG = FragmentMusicPlayer.class.getSimpleName();
    /**
     * Set in onCreateView and onResume() and cleared in onStop() and onDestroyView(). dispatchKey ignores keys
     * while it is null.
     */
    private static FragmentMusicPlayer instance;
    @Bind(R.id.btn_play_pause)
    ImageView btnPlayPause;
    @Bind(R.id.vlc_seekbar)
    ProgressBar vlcSeekbar;
    @Bind(R.id.vlc_duration)
    TextView vlcDuration;
    @Bind(R.id.txt_channel_number)
    CustomTextView txtChannelNumber;
    @Bind(R.id.img_player_channel)
    ImageView imgChannel;
    @Bind(R.id.txt_stream_name)
    CustomTextView txtStreamName;
    @Bind(R.id.txt_epg)
    AutoCompleteTextView txtEpg;
    @Bind(R.id.txt_remaining_time)
    CustomTextView txtRemainingTime;
    @Bind(R.id.txt_resolution)
    CustomTextView txtResolution;
    @Bind(R.id.img_logo)
    ImageView imgLogo;
    @Bind(R.id.layout_osd)
    LinearLayout layoutOsd;
    /**
     * Kept from the arguments so onResume can restart the same track after onStop released the
     * player.
     */
    private Track track;

    /**
     * Order matters: the new controller must be set before addListener, notifyListener and play
     * are called on it, and getArguments must hold "music_track" (set by
     * FragmentMusic.onTrackSelected). Title and artwork errors are caught so a missing field does
     * not stop the view from being returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music_player, container, false);
        ButterKnife.bind(this, v);
        btnPlayPause.setOnClickListener(this);
        instance = this;
        BaseApplication.setPlayerController(new PlayerController());
        BaseApplication.getPlayerController().addListener(this);
        BaseApplication.getPlayerController().notifyListener(this);
        track = (Track) getArguments().getSerializable("music_track");
        BaseApplication.getPlayerController().play(track);
        setKeepScreenOn(true);
        try {
            txtStreamName.setText(track.title);
            BaseApplication.getPicasso().load(track.getArtworkURL400()).into(imgChannel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // player states 4 and 2 show the pause icon, state 3 the play icon
        if (BaseApplication.getPlayerController().getState() == 4 || BaseApplication.getPlayerController().getState() == 2) {
            btnPlayPause.setImageBitmap(null);
            BaseApplication.getPicasso().load(R.drawable.control_pause).into(btnPlayPause);
        } else if (BaseApplication.getPlayerController().getState() == 3) {
            btnPlayPause.setImageBitmap(null);
            BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);
        }
        AppHelper.updateLogoVisibility(imgLogo);
        // The on-screen display starts visible and hides itself 2000 ms after the view is created.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutOsd.setVisibility(View.GONE);
            }
        }, 2000);
        return v;
    }

    /**
     * States 0, 3 and 5 show the play icon and state 4 the pause icon; other states, including 2,
     * leave the current icon unchanged.
     */
    @Override
    public void onStateChanged(Object source, int state) {
        switch (state) {
            case 0: {
                btnPlayPause.setImageBitmap(null);
                BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);
                break;
            }

            case 3: {
                btnPlayPause.setImageBitmap(null);
                BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);
                break;
            }
            case 4: {
                btnPlayPause.setImageBitmap(null);
                BaseApplication.getPicasso().load(R.drawable.control_pause).into(btnPlayPause);
                break;
            }
            case 5: {
                btnPlayPause.setImageBitmap(null);
                BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);
                break;
            }
        }

    }

    @Override
    public void onProgress(Object source, int position, int duration) {
        vlcDuration.setText(AppHelper.formatElapsedTime(position) + "/" + AppHelper.formatElapsedTime(duration));
        vlcSeekbar.setProgress((int) (((float) position / (float) duration) * 100));
    }

    /**
     * The icon is swapped right away instead of waiting for onStateChanged; states 4 and 2 pause,
     * 3 resumes, and any other state does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play_pause:
                if (BaseApplication.getPlayerController().getState() == 4 || BaseApplication.getPlayerController().getState() == 2) {
                    BaseApplication.getPlayerController().pause();
                    BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);
                } else if (BaseApplication.getPlayerController().getState() == 3) {
                    BaseApplication.getPlayerController().resume();
                    BaseApplication.getPicasso().load(R.drawable.control_pause).into(btnPlayPause);
                }
                break;
        }
    }

    /**
     * On the first resume instance is already set by onCreateView, so this block runs only after
     * onStop cleared it; it then rebuilds the controller and replays the stored track.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (instance == null && track != null) {
            instance = this;
            BaseApplication.setPlayerController(new PlayerController());
            BaseApplication.getPlayerController().addListener(this);
            BaseApplication.getPlayerController().notifyListener(this);
            BaseApplication.getPlayerController().play(track);
            setKeepScreenOn(true);
        }
    }

    /**
     * Releasing here and clearing instance means keys are ignored and playback stops while the
     * fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            BaseApplication.getPlayerController().release();
            setKeepScreenOn(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        instance = null;
    }

    /**
     * Released again because the view can be destroyed without onStop having run; errors from a
     * release are caught and printed.
     */
    @Override
    public void onDestroyView() {
        try {
            BaseApplication.getPlayerController().release();
            setKeepScreenOn(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        instance = null;
        super.onDestroyView();
    }


    /**
     * Moves 100 units past the current position and resumes playback; the OSD is shown but, unlike
     * the Enter key, no delayed hide is scheduled.
     */
    private void seekForward() {
        try {
            double position = BaseApplication.getPlayerController().getPosition() + 100;
            BaseApplication.getPlayerController().seekTo((int) position);
            BaseApplication.getPlayerController().resume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!layoutOsd.isShown()) {
            layoutOsd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as seekForward but 100 units back; the cast to int happens before the subtraction.
     */
    private void seekBackward() {
        try {
            double position = BaseApplication.getPlayerController().getPosition();
            Logger.log("Error Position = " + position);
            BaseApplication.getPlayerController().seekTo((int) position - 100);
            BaseApplication.getPlayerController().resume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!layoutOsd.isShown()) {
            layoutOsd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point for key events; nothing happens unless a player is currently set as
     * instance.
     */
    public static void dispatchKey(int key) {
        if (instance != null) {
            instance.handleKeyDown(key);
        }
    }

    /**
     * Right and fast-forward seek forward, left and rewind seek backward, Enter and centre toggle
     * the OSD, Delete and play/pause toggle playback, and Back closes the player. Other keys are
     * ignored.
     */
    private void handleKeyDown(int keyCode) {
        Logger.log("onKeyDown = " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                try {
                    seekForward();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                try {
                    seekBackward();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // When the OSD is hidden it is shown and hidden again after 2000 ms; a press while it
            // is visible hides it at once.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                try {
                    if (!layoutOsd.isShown()) {
                        layoutOsd.setVisibility(View.VISIBLE);
                        BaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (layoutOsd.isShown()) {
                                    layoutOsd.setVisibility(View.GONE);
                                }
                            }
                        }, 2000);
                    } else {
                        layoutOsd.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same pause/resume rule as the on-screen button, so keys and clicks keep the icon in
            // step.
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                try {
                    if (BaseApplication.getPlayerController().getState() == 4 || BaseApplication.getPlayerController().getState() == 2) {
                        BaseApplication.getPlayerController().pause();
                        BaseApplication.getPicasso().load(R.drawable.control_play).into(btnPlayPause);

                    } else if (BaseApplication.getPlayerController().getState() == 3) {
                        BaseApplication.getPlayerController().resume();
                        BaseApplication.getPicasso().load(R.drawable.control_pause).into(btnPlayPause);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                try {
                    seekForward();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                try {
                    seekBackward();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // The parent FragmentMusic removes this fragment through hidePlayer, which leads to
            // onDestroyView releasing the player; a failed cast or null parent is caught and
            // printed.
            case KeyEvent.KEYCODE_BACK:
                try {
                    ((FragmentMusic) getParentFragment()).hidePlayer();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }

    }
}
