/*
 * Drives one MediaPlayer as a small state machine for streaming a Track. play and resume go
 * through playTrack, which either restarts a paused or playing track in place or calls
 * prepareAndPlay. prepareAndPlay resets the player on a background thread, then sets the stream
 * URL and prepares it asynchronously. Every change to the integer state goes through setState,
 * which notifies each PlayerListener and starts or stops a one-second progress ticker on the
 * application handler. A phone-state listener registered in the constructor pauses playback during
 * calls and reloads the track when the call ends. release undoes that registration and frees the
 * player.
 */
package iptv.royalone.atlas.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

public class PlayerController {
    /**
     * One player object serves every track; it is reset before each new source and released only
     * by release.
     */
    private MediaPlayer mediaPlayer;
    private ArrayList<PlayerListener> listeners;
    private Random random;
    private Track currentTrack;
    // 1 = starting, 2 = preparing source, 3 = paused, 4 = playing, 5 = error, 6 = released
    private int state;
    /**
     * Set when a different track is requested while a prepare is in flight; onPrepared then drops
     * that source and prepares currentTrack instead.
     */
    private boolean resumeAfterPrepare;
    /**
     * Counts errors since the last play, resume or successful prepare; onError retries only while
     * it is at most 3.
     */
    private int retryCount;
    /**
     * True only when the phone listener itself paused playback, so an idle call state restarts
     * only playback a call interrupted.
     */
    private boolean pausedByCall;
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int callstate, String incomingNumber) {
            // Pauses only when a call is ringing or off-hook and playback is in state 4; every
            // other case falls to the idle check.
            if ((callstate != TelephonyManager.CALL_STATE_OFFHOOK
                    && callstate != TelephonyManager.CALL_STATE_RINGING)
                    || state != 4) {
                // A pause made by the user leaves pausedByCall false, so ending a call does not
                // restart it.
                if (callstate == TelephonyManager.CALL_STATE_IDLE && pausedByCall) {
                    pausedByCall = false;
                    reloadTrack();
                }
            } else {
                pausedByCall = true;
                pausePlayback();
            }
            super.onCallStateChanged(callstate, incomingNumber);
        }
    };
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            notifyProgress();
            // Reposts itself every second until removed; setState removes it on state 3 and
            // release removes it, while other states leave it running.
            BaseApplication.getHandler().postDelayed(progressTicker, 1000);
        }
    };

    public PlayerController() {
        mediaPlayer = new MediaPlayer();
        listeners = new ArrayList<>();
        random = new Random();
        // The stored volume is treated as a percentage, so 75 becomes a gain of 0.75 on both
        // channels.
        setVolume((float) PreferenceStore.getInstance(BaseApplication.getInstance()).getVolume() / 100.0f);
        // Restores the last saved track so resume can replay it before any play call; it is null
        // when nothing is stored.
        currentTrack = PreferenceStore.getInstance(BaseApplication.getInstance()).getTrack();
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void setState(int state) {
        this.state = state;
        notifyListeners();
        if (state == 4) {
            // Removing before posting keeps only one pending ticker even when state 4 is set
            // again.
            BaseApplication.getHandler().removeCallbacks(progressTicker);
            BaseApplication.getHandler().postDelayed(progressTicker, 1000);
        } else if (state == 3) {
            BaseApplication.getHandler().removeCallbacks(progressTicker);
        }
    }

    private void setCurrentTrack(Track track) {
        currentTrack = track;
    }

    private void playTrack(final Track track) {
        // With Wi-Fi off nothing is loaded: a playing stream is paused and any other state is left
        // as it is.
        if (!isWifiEnabled()) {
            pausePlayback();
        } else if (state == 1) {
            setCurrentTrack(track);
            setState(1);
        } else if (state == 2) {
            // Tracks are compared by reference. A different track cannot replace the source in
            // flight, so resumeAfterPrepare makes onPrepared prepare it next.
            if (track != currentTrack) {
                setCurrentTrack(track);
                resumeAfterPrepare = true;
            }
            setState(2);
        } else if ((state == 3 || state == 4) && track == currentTrack) {
            // Same track already loaded: it starts in place without re-preparing and keeps its
            // position.
            mediaPlayer.start();
            setState(4);
        } else {
            // Reached from state 0, error 5, released 6, or a different track while paused or
            // playing.
            setCurrentTrack(track);
            prepareAndPlay();
            notifyProgress();
        }
    }

    private void prepareAndPlay() {
        setState(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... args) {
                if (mediaPlayer != null) {
                    // reset returns a used player to idle so setDataSource can be called again.
                    mediaPlayer.reset();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // State 2 is announced before setDataSource, so listeners see preparing even
                    // if the source then fails.
                    setState(2);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        // An IOException here is only printed and does not stop the steps below.
                        mediaPlayer.setDataSource(BaseApplication.getAppContext(), Uri.parse(currentTrack.getStreamUrl()));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // A prepare that finishes while in error state 5 is ignored, so
                            // playback does not start.
                            if (state != 5) {
                                retryCount = 0;
                                // A track switch requested during preparation wins: the prepared
                                // source is dropped and prepareAndPlay resets the player for the
                                // new currentTrack.
                                if (resumeAfterPrepare) {
                                    resumeAfterPrepare = false;
                                    prepareAndPlay();
                                } else {
                                    setState(4);
                                    mp.start();
                                }
                            }
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Errors whose what is -38 are returned as handled, with no retry and
                            // no state change.
                            if (what == -38) {
                                return true;
                            }
                            // Example: the first error makes retryCount 1 and retries; the fourth
                            // in a row makes it 4, so state stays 5.
                            retryCount++;
                            setState(5);
                            if (retryCount <= 3) {
                                playTrack(currentTrack);
                            }
                            return false;
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            onTrackCompleted();
                        }
                    });
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    setState(5);
                }
            }
        }.execute();
    }

    private void setCallActive(boolean isPlayerPreferred) {
    }

    private void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStateChanged(currentTrack, state);
        }
    }

    /**
     * Outside paused or playing, position and duration are both reported as 0. An exception from
     * the player stops the loop for the remaining listeners.
     */
    private void notifyProgress() {
        try {
            for (int i = 0; i < listeners.size(); i++) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();

                if (state != 3 && state != 4) {
                    duration = 0;
                    position = 0;
                }
                listeners.get(i).onProgress(currentTrack, position, duration);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reloadTrack() {
        // Does nothing when no track was ever played or restored.
        if (currentTrack != null) {
            playTrack(currentTrack);
        }
    }

    private void onTrackCompleted() {
        setCallActive(false);
    }

    private boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) BaseApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    private void pausePlayback() {
        // Only state 4 is paused, so a pause during preparation is ignored and the prepared stream
        // still starts.
        if (state == 4) {
            mediaPlayer.pause();
            setState(3);
        }
    }

    public int getState() {
        return state;
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void play(Track track) {
        // Resets the retry count, so each request gets up to three automatic retries.
        retryCount = 0;
        playTrack(track);
    }

    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * position is in milliseconds, like getPosition.
     */
    public void seekTo(int position) {
        // Ignored unless a source is paused or playing; progress is pushed at once instead of
        // waiting for the next tick.
        if (state == 3 || state == 4) {
            mediaPlayer.seekTo(position);
            notifyProgress();
        }
    }

    public void notifyListener(PlayerListener listener) {
        // Sends the current track and state to this listener only, without registering it.
        listener.onStateChanged(currentTrack, state);
    }

    public void pause() {
        pausePlayback();
    }

    public void resume() {
        // Clearing pausedByCall stops a later idle call state from reloading again; a paused,
        // still-loaded track starts in place.
        retryCount = 0;
        pausedByCall = false;
        reloadTrack();
    }

    public void release() {
        BaseApplication.getAppContext();
        // The ticker and call listener are detached before state 6 is announced; reset and release
        // then run on a background thread.
        BaseApplication.getHandler().removeCallbacks(progressTicker);
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        pausedByCall = false;
        setState(6);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... args) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    public interface PlayerListener {
        /**
         * track arrives as Object, and state uses the codes listed at the state field.
         */
        public void onStateChanged(Object track, int state);

        public void onProgress(Object track, int position, int duration);
    }

}
