/*
 * Wraps one Android MediaPlayer with an equalizer, a small state machine and listener callbacks,
 * and streams one Track at a time. The public ui* methods and the phone-call listener feed
 * startPlayback and pausePlayback. Those choose between resuming in place, swapping the pending
 * track, or a full reset. resetMediaPlayer resets the player on a background thread, or rebuilds
 * it after stopPlayback released it, then configures it and calls prepareAsync. Every state change
 * goes through setState, which notifies listeners and starts or stops a once-per-second position
 * broadcast. mState, mCurrentTrack and the flags mPlayerNeedsRestarting, mReleased and
 * mResumeAfterCall are shared between these paths and the player callbacks.
 */
package iptv.royalone.atlas.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.Track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ExtendedMediaPlayer {

    /**
     * Values for mState, passed to listeners through onStateChanged; mState starts at STATE_RESET
     * (0) because an int field defaults to zero.
     */
    public static final int STATE_RESET = 0;
    public static final int STATE_RESETTING = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_STOPPED = 6;

    private MediaPlayer mMediaPlayer;

    /**
     * Track being played or about to be loaded; the deferred onPostExecute in resetMediaPlayer
     * reads it, so replacing it before that runs changes which stream is prepared.
     */
    private Track mCurrentTrack;
    private Random mRandom;
    private Equalizer mEqualizer;
    private int mState;

    private ArrayList<OnMediaPlayerStateChangedListener> mOnMediaPlayerStateChangedListeners;

    /**
     * Consecutive playback errors; onError retries while it is at most 3, and it is zeroed by a
     * successful prepare and by the ui* entry points that start or change playback.
     */
    private int mErrorCount;

    public interface OnMediaPlayerStateChangedListener {

        public void onStateChanged(Object track, int state);

        /**
         * position and duration are MediaPlayer milliseconds, and both are sent as 0 unless the
         * state is paused or playing.
         */
        public void onPositionChanged(Object track, int position, int duration);
    }

    public void addOnMediaPlayerStateChangedListener(OnMediaPlayerStateChangedListener listener) {
        // A listener that is already registered is ignored, so each one gets one callback per
        // event.
        if (!mOnMediaPlayerStateChangedListeners.contains(listener)) {
            mOnMediaPlayerStateChangedListeners.add(listener);
        }
    }

    /**
     * Pushes the current track and state to one listener without changing anything, e.g. to sync a
     * listener right after it is added.
     */
    public void triggerListener(final OnMediaPlayerStateChangedListener listener) {
        listener.onStateChanged(mCurrentTrack, mState);
    }

    public void removeOnMediaPlayerStateChangedListener(OnMediaPlayerStateChangedListener listener) {
        mOnMediaPlayerStateChangedListeners.remove(listener);
    }

    public ExtendedMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        // Priority 0 and the player's audio session id bind the equalizer to this player's output;
        // resetMediaPlayer reuses the same session id when it builds a new player, so the
        // equalizer keeps applying.
        mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
        mEqualizer.setEnabled(true);

        mOnMediaPlayerStateChangedListeners = new ArrayList<OnMediaPlayerStateChangedListener>();

        mRandom = new Random();
        int id = AppSettings.with(BaseApplication.getContext()).getPresetID();
        // A stored preset id of -1 or less means custom levels, and each saved value is applied to
        // the band with the same index.
        if (id > -1) {
            mEqualizer.usePreset((short) id);
        } else {
            int[] bands = AppSettings.with(BaseApplication.getContext()).getPresetValues();

            for (int i = 0; i < bands.length; i++) {
                mEqualizer.setBandLevel((short) i, (short) bands[i]);
            }
        }
        // Volume is stored as a percentage, so 50 becomes 0.5f for both channels.
        setVolume(AppSettings.with(BaseApplication.getContext()).getVolume() / 100f);

        // Restores the last stored track so resumePlayback has something to play before any UI
        // call.
        mCurrentTrack = AppSettings.with(BaseApplication.getContext()).getTrack();

        TelephonyManager telephonyManager =
                (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Call-state events drive mPhoneStateListener, which pauses for calls and resumes
        // afterwards.
        if (telephonyManager != null)
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public Equalizer getEqualizer() {
        return mEqualizer;
    }

    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume, volume);
    }


    /**
     * Resets the player off the main thread, then loads mCurrentTrack and starts asynchronous
     * preparation, and playback begins in onPrepared. The state moves from RESETTING to PREPARING,
     * then to PLAYING or ERROR.
     */
    private void resetMediaPlayer() {
        setState(STATE_RESETTING);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // A player released by stopPlayback cannot be reset, so a new one is built with
                // the saved audio session id and the stored volume.
                if (mReleased) {
                    mReleased = false;
                    MediaPlayer player = new MediaPlayer();
                    player.setAudioSessionId(mAudioSessionId);
                    mMediaPlayer = player;
                    setVolume(AppSettings.with(BaseApplication.getContext()).getVolume() / 100f);
                } else if (mMediaPlayer != null)
                    mMediaPlayer.reset();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                try {
                    // A null mCurrentTrack or a failing setter here ends in the outer catch with
                    // STATE_ERROR.
                    setState(STATE_PREPARING);

                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mMediaPlayer.setDataSource(BaseApplication.getApplication(), Uri.parse(mCurrentTrack.getStreamUrl()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            // A prepare that completes after an error was reported is ignored.
                            if (mState != STATE_ERROR) {
                                mErrorCount = 0;

                                // Set when startPlayback asked for a different track during this
                                // prepare; instead of starting, the player is reset again so the
                                // new mCurrentTrack gets loaded.
                                if (mPlayerNeedsRestarting) {
                                    mPlayerNeedsRestarting = false;
                                    resetMediaPlayer();
                                } else {
                                    setState(STATE_PLAYING);
                                    player.start();
                                }
                            }
                        }
                    });

                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // An error whose what is -38 is reported as handled and leaves the
                            // count and state untouched.
                            if (what == -38) {
                                return true;
                            }

                            // Every other error counts toward the retry limit. Errors 1 to 3
                            // restart the current track via startPlayback, which in STATE_ERROR
                            // takes the full reset branch. The fourth error stays in STATE_ERROR.
                            mErrorCount++;

                            setState(STATE_ERROR);

                            //Try again.
                            if (mErrorCount <= 3) {
                                startPlayback(mCurrentTrack);
                            }

                            // Returning false tells MediaPlayer the error was not handled, so it
                            // goes on to call the completion listener.
                            return false;
                        }
                    });

                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            nextSong();
                        }
                    });

                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    setState(STATE_ERROR);
                }

            }
        }.execute();
    }

    /**
     * Reports position every second by reposting itself on the application handler;
     * setState(PLAYING) restarts the chain, while setState(PAUSED) and stopPlayback cancel it.
     */
    private Runnable mPositionRunnable = new Runnable() {
        @Override
        public void run() {
            notifyAboutPositionChange();
            BaseApplication.getHandler().postDelayed(mPositionRunnable, 1000);
        }
    };

    public int getState() {
        return mState;
    }

    /**
     * All state changes pass through here, and listeners hear first. Removing callbacks before
     * posting keeps a single repeating chain even when PLAYING is set twice.
     */
    private void setState(int state) {
        mState = state;
        notifyAboutState();

        if (state == STATE_PLAYING) {
            BaseApplication.getHandler().removeCallbacks(mPositionRunnable);
            BaseApplication.getHandler().postDelayed(mPositionRunnable, 1000);
        } else if (state == STATE_PAUSED) {
            BaseApplication.getHandler().removeCallbacks(mPositionRunnable);
        }
    }

    private void notifyAboutState() {
        for (int i = 0; i < mOnMediaPlayerStateChangedListeners.size(); i++) {
            mOnMediaPlayerStateChangedListeners.get(i).onStateChanged(mCurrentTrack, mState);
        }
    }

    /**
     * Reads position and duration once per listener and reports both as 0 outside paused or
     * playing. Any exception, for example from a released player, is printed and skips the
     * remaining listeners.
     */
    private void notifyAboutPositionChange() {
        try {
            for (int i = 0; i < mOnMediaPlayerStateChangedListeners.size(); i++) {
                int position = mMediaPlayer.getCurrentPosition();
                int duration = mMediaPlayer.getDuration();

                if (mState != STATE_PAUSED && mState != STATE_PLAYING) {
                    position = 0;
                    duration = 0;
                }

                mOnMediaPlayerStateChangedListeners.get(i).onPositionChanged(mCurrentTrack, position, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public Track getCurrentTrack() {
        return mCurrentTrack;
    }

    /**
     * Restarts the stored track through startPlayback, which resumes in place when paused on that
     * same track.
     */
    private void resumePlayback() {
        if (mCurrentTrack != null)
            startPlayback(mCurrentTrack);
    }

    private void nextSong() {
        nextSong(false);
    }

    private void nextSong(boolean fromUI) {

    }

    private void previousSong() {
        previousSong(false);
    }

    private void previousSong(boolean fromUI) {

    }

    private void randomSong() {

    }

    /**
     * fraction is a fraction of the duration. For example, 0.25 of 200000 ms seeks to 50000 ms.
     * Seeking is ignored unless paused or playing.
     */
    public void seekTo(float fraction) {
        if (mState == STATE_PAUSED || mState == STATE_PLAYING) {
            // The product is truncated by the cast, e.g. 0.5 of 3001 ms gives 1500.5 and seeks to
            // 1500 ms.
            mMediaPlayer.seekTo((int) (mMediaPlayer.getDuration() * fraction));
            notifyAboutPositionChange();
        }
    }

    /**
     * Checks whether the Wi-Fi radio is switched on, not whether a connection exists;
     * startPlayback refuses to start without it.
     */
    private boolean wifiEnabled() {
        WifiManager wifi = (WifiManager) BaseApplication.getApplication().getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    private void setCurrentTrack(Track track) {
        mCurrentTrack = track;
    }

    /**
     * Picks the lightest way to play track based on mState. Tracks are compared by reference, so
     * an equal but separate Track object counts as a different one.
     */
    private void startPlayback(Track track) {
        // With Wi-Fi off nothing starts, and a playing stream is paused.
        if (!wifiEnabled()) {
            pausePlayback();
        } else if (mState == STATE_RESETTING) {
            setCurrentTrack(track);
            setState(STATE_RESETTING);
        } else if (mState == STATE_PREPARING) {
            if (track != mCurrentTrack) {
                setCurrentTrack(track);
                mPlayerNeedsRestarting = true;
            }
            setState(STATE_PREPARING);
        } else if (mState == STATE_PAUSED && track == mCurrentTrack) {
            mMediaPlayer.start();

            setState(STATE_PLAYING);
        } else {
            // Every other case reloads from scratch: reset, stopped, error, playing, or paused on
            // another track. resetMediaPlayer has already set STATE_RESETTING, so this position
            // update sends 0 and 0.
            setCurrentTrack(track);
            resetMediaPlayer();
            notifyAboutPositionChange();
        }
    }

    private void pausePlayback() {
        // Only a playing stream is paused, and any other state is left alone.
        if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A ringing or answered call pauses only a playing stream and records that it should
            // come back. Going idle resumes only in that case, so a pause the user made survives
            // the call.
            if ((state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) && mState == STATE_PLAYING) {
                mResumeAfterCall = true;
                pausePlayback();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (mResumeAfterCall) {
                    mResumeAfterCall = false;
                    resumePlayback();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * The call listener sets mResumeAfterCall, and startPlayback sets mPlayerNeedsRestarting
     * during a prepare. stopPlayback sets mReleased and mAudioSessionId for the next
     * resetMediaPlayer.
     */
    private boolean mResumeAfterCall;
    private boolean mPlayerNeedsRestarting;
    private boolean mReleased;
    private int mAudioSessionId;


    public void uiStartPlayback(Track track) {
        // User requests zero mErrorCount so they get a fresh set of three retries.
        mErrorCount = 0;
        startPlayback(track);
    }

    public void uiPausePlayback() {
        pausePlayback();
    }

    public void uiNextSong() {
        mErrorCount = 0;
        nextSong(true);
    }


    public void uiPreviousSong() {
        mErrorCount = 0;
        previousSong(true);
    }

    public void uiResumePlayback() {
        mErrorCount = 0;
        // Clearing mResumeAfterCall keeps the call listener from resuming a second time when a
        // later call ends.
        mResumeAfterCall = false;
        resumePlayback();
    }

    /**
     * Stops position updates and reports STATE_STOPPED at once. The player is then reset and
     * released in the background, keeping its audio session id and marking it released so the next
     * resetMediaPlayer builds a new player on that session.
     */
    public void stopPlayback() {
        BaseApplication.getApplication();
        BaseApplication.getHandler().removeCallbacks(mPositionRunnable);

        setState(STATE_STOPPED);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                    mAudioSessionId = mMediaPlayer.getAudioSessionId();
                    mMediaPlayer.release();
                    mReleased = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();
    }
}
