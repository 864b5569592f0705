package iptv.royalone.atlas.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.view.View;

import iptv.royalone.atlas.R;

/**
 * The ExoPlayer engine: plays on the vlc_surface of the view it is attached to and passes the state
 * codes, progress and video height on to its listeners.
 */
public class VideoPlayer extends BasePlayer {

    public VideoPlayer(String name, Context context) {
        super(context);
    }

    public void attach(View rootView) {
        initialize();
        player.setVideoSurfaceView((SurfaceView) rootView.findViewById(R.id.vlc_surface));
    }

    public void stop() {
        if (player != null) player.stop();
        stopProgressUpdates();
        setState(127);
    }

    /**
     * The URL being played; none once stopped.
     */
    public String getDataSource() {
        return getState() == 127 ? null : getUrl();
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public void fastForward() {
        seekTo(player.getCurrentPosition() + 15000);
    }

    public void rewind() {
        seekTo(Math.max(0, player.getCurrentPosition() - 5000));
    }

    /**
     * volume is 0 to 100, the player takes 0.0 to 1.0.
     */
    public void setVolume(int volume) {
        player.setVolume(volume / 100f);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) pause();
    }

    @Override
    public void reportProgress(int position, int duration, int bufferedPercentage) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onProgress(position, duration);
            listeners.get(i).onBufferProgress(bufferedPercentage, videoHeight);
        }
    }

    @Override
    public void onStateChanged(int state) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStateChanged(state);
        }
    }
}
