/*
 * Connects the views of the series player layout to the fragment's fields, and disconnects them
 * when the view goes away. ButterKnife.bind(this, view) in the fragment leads to bind. For each
 * field, bind finds the view by its resource id as a required view and casts it to the field's
 * declared type, so a missing id or a wrong widget type fails during binding. unbind sets the same
 * nineteen fields back to null, so the fragment holds no views from a layout that has been torn
 * down.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;

/**
 * The binder is typed on the fragment class or any subclass of it. It writes package-private
 * fields of FragmentWatchSeries directly, which is why it has to sit in the same package.
 */
public class FragmentWatchSeries$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentWatchSeries> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once for each inflated view; afterwards every field below points into that layout.
     * source is the root view given to ButterKnife.bind. Each quoted description is used only in
     * the error raised when an id is missing or a view has an unexpected type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of statements first finds the required
        // view and then casts it to the type of the field being assigned.
        View view;
        view = finder.findRequiredView(source, R.id.img_player_channel, "field 'imgChannel'");
        target.imgChannel = finder.castView(view, R.id.img_player_channel, "field 'imgChannel'");
        view = finder.findRequiredView(source, R.id.txt_stream_name, "field 'txtStreamName'");
        target.txtStreamName = finder.castView(view, R.id.txt_stream_name, "field 'txtStreamName'");
        view = finder.findRequiredView(source, R.id.txt_epg, "field 'txtEpg'");
        target.txtEpg = finder.castView(view, R.id.txt_epg, "field 'txtEpg'");
        view = finder.findRequiredView(source, R.id.txt_remaining_time, "field 'txtRemainingTime'");
        target.txtRemainingTime = finder.castView(view, R.id.txt_remaining_time, "field 'txtRemainingTime'");
        view = finder.findRequiredView(source, R.id.txt_resolution, "field 'txtResolution'");
        target.txtResolution = finder.castView(view, R.id.txt_resolution, "field 'txtResolution'");
        view = finder.findRequiredView(source, R.id.img_resolution, "field 'imgResolution'");
        target.imgResolution = finder.castView(view, R.id.img_resolution, "field 'imgResolution'");
        view = finder.findRequiredView(source, R.id.btn_forward, "field 'btnForward'");
        target.btnForward = finder.castView(view, R.id.btn_forward, "field 'btnForward'");
        view = finder.findRequiredView(source, R.id.btn_backward, "field 'btnBackward'");
        target.btnBackward = finder.castView(view, R.id.btn_backward, "field 'btnBackward'");
        view = finder.findRequiredView(source, R.id.vlc_container, "field 'vlcContainer'");
        target.vlcContainer = finder.castView(view, R.id.vlc_container, "field 'vlcContainer'");
        view = finder.findRequiredView(source, R.id.vlc_surface, "field 'mSurface'");
        target.mSurface = finder.castView(view, R.id.vlc_surface, "field 'mSurface'");
        view = finder.findRequiredView(source, R.id.vlc_overlay, "field 'vlcOverlay'");
        target.vlcOverlay = finder.castView(view, R.id.vlc_overlay, "field 'vlcOverlay'");
        view = finder.findRequiredView(source, R.id.btn_play_pause, "field 'vlcButtonPlayPause'");
        target.vlcButtonPlayPause = finder.castView(view, R.id.btn_play_pause, "field 'vlcButtonPlayPause'");
        view = finder.findRequiredView(source, R.id.txt_srt, "field 'txtSRT'");
        target.txtSRT = finder.castView(view, R.id.txt_srt, "field 'txtSRT'");
        view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
        target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
        view = finder.findRequiredView(source, R.id.vlc_seekbar, "field 'vlcSeekbar'");
        target.vlcSeekbar = finder.castView(view, R.id.vlc_seekbar, "field 'vlcSeekbar'");
        view = finder.findRequiredView(source, R.id.vlc_duration, "field 'vlcDuration'");
        target.vlcDuration = finder.castView(view, R.id.vlc_duration, "field 'vlcDuration'");
        // layoutOsd, loadingSubtitle and surfaceForeground are declared as plain View. These three
        // are therefore assigned without a cast and accept any widget type in the layout.
        view = finder.findRequiredView(source, R.id.layout_osd, "field 'layoutOsd'");
        target.layoutOsd = view;
        view = finder.findRequiredView(source, R.id.loading_subtitle, "field 'loadingSubtitle'");
        target.loadingSubtitle = view;
        view = finder.findRequiredView(source, R.id.surfaceForeground, "field 'surfaceForeground'");
        target.surfaceForeground = view;
    }

    /**
     * Clears every field that bind set, in the same order. Calling it a second time only writes
     * null again.
     */
    @Override
    public void unbind(T target) {
        target.imgChannel = null;
        target.txtStreamName = null;
        target.txtEpg = null;
        target.txtRemainingTime = null;
        target.txtResolution = null;
        target.imgResolution = null;
        target.btnForward = null;
        target.btnBackward = null;
        target.vlcContainer = null;
        target.mSurface = null;
        target.vlcOverlay = null;
        target.vlcButtonPlayPause = null;
        target.txtSRT = null;
        target.imgLogo = null;
        target.vlcSeekbar = null;
        target.vlcDuration = null;
        target.layoutOsd = null;
        target.loadingSubtitle = null;
        target.surfaceForeground = null;
    }
}
