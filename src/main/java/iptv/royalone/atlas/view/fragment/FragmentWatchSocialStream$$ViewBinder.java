/*
 * Wires the social-stream fragment's view fields to the views of its inflated layout, and clears
 * them again. The fragment's ButterKnife.bind(this, v) call in onCreateView reaches bind, which
 * looks up one view per field and stores it in the target fragment. unbind later sets the same
 * fields back to null, so a destroyed view hierarchy is no longer held by the fragment. Every view
 * is required, so a layout that lacks any of these ids cannot be bound at all.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentWatchSocialStream$$ViewBinder<T extends FragmentWatchSocialStream>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Fills each field in turn: findRequiredView locates the view by id in source, and castView
     * converts it to the field's declared type. The quoted description names the field, so a
     * failure reports which binding broke.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at once when the id is absent, so the fragment never runs with
        // this field left null.
        view = finder.findRequiredView(source, R.id.txt_channel_number, "field 'txtChannelNumber'");
        // castView fails if the layout's view is not a CustomTextView, with a message naming
        // txtChannelNumber, rather than a bare ClassCastException later.
        target.txtChannelNumber = finder.castView(view, R.id.txt_channel_number, "field 'txtChannelNumber'");
        view = finder.findRequiredView(source, R.id.img_player_channel, "field 'imgChannel'");
        target.imgChannel = finder.castView(view, R.id.img_player_channel, "field 'imgChannel'");
        view = finder.findRequiredView(source, R.id.txt_stream_name, "field 'txtStreamName'");
        target.txtStreamName = finder.castView(view, R.id.txt_stream_name, "field 'txtStreamName'");
        view = finder.findRequiredView(source, R.id.txt_epg, "field 'txtEpg'");
        target.txtEpg = finder.castView(view, R.id.txt_epg, "field 'txtEpg'");
        view =
                finder.findRequiredView(source, R.id.txt_remaining_time, "field 'txtRemainingTime'");
        target.txtRemainingTime =
                finder.castView(view, R.id.txt_remaining_time, "field 'txtRemainingTime'");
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
        target.vlcButtonPlayPause =
                finder.castView(view, R.id.btn_play_pause, "field 'vlcButtonPlayPause'");
        view = finder.findRequiredView(source, R.id.vlc_seekbar, "field 'vlcSeekbar'");
        target.vlcSeekbar = finder.castView(view, R.id.vlc_seekbar, "field 'vlcSeekbar'");
        view = finder.findRequiredView(source, R.id.vlc_duration, "field 'vlcDuration'");
        target.vlcDuration = finder.castView(view, R.id.vlc_duration, "field 'vlcDuration'");
        view = finder.findRequiredView(source, R.id.txt_resolution, "field 'txtResolution'");
        target.txtResolution = finder.castView(view, R.id.txt_resolution, "field 'txtResolution'");
        // layoutOsd is declared as a plain View, so the found view is assigned directly with no
        // castView step.
        view = finder.findRequiredView(source, R.id.layout_osd, "field 'layoutOsd'");
        target.layoutOsd = view;
        view = finder.findRequiredView(source, R.id.rv_tweets, "field 'rvTweets'");
        target.rvTweets = finder.castView(view, R.id.rv_tweets, "field 'rvTweets'");
        view = finder.findRequiredView(source, R.id.txt_hash_tag, "field 'txtHashTag'");
        target.txtHashTag = finder.castView(view, R.id.txt_hash_tag, "field 'txtHashTag'");
        view = finder.findRequiredView(source, R.id.txt_event_name, "field 'txtEventName'");
        target.txtEventName = finder.castView(view, R.id.txt_event_name, "field 'txtEventName'");
        view = finder.findRequiredView(source, R.id.img_resolution, "field 'imgResolution'");
        target.imgResolution = finder.castView(view, R.id.img_resolution, "field 'imgResolution'");
    }

    /**
     * Nulls the same fields that bind sets. Any fragment code that reaches one of these views
     * after this call sees null.
     */
    @Override public void unbind(T target) {
        target.txtChannelNumber = null;
        target.imgChannel = null;
        target.txtStreamName = null;
        target.txtEpg = null;
        target.txtRemainingTime = null;
        target.btnForward = null;
        target.btnBackward = null;
        target.vlcContainer = null;
        target.mSurface = null;
        target.vlcOverlay = null;
        target.vlcButtonPlayPause = null;
        target.vlcSeekbar = null;
        target.vlcDuration = null;
        target.txtResolution = null;
        target.layoutOsd = null;
        target.rvTweets = null;
        target.txtHashTag = null;
        target.txtEventName = null;
        target.imgResolution = null;
    }
}
