/*
 * Wires the player fragment's view fields to the views of its inflated layout. bind looks up each
 * of the twelve ids under source through the finder and casts the result to the field's declared
 * type. The quoted field descriptions are used only in the error raised when a view is absent or
 * of the wrong type. unbind sets the same twelve fields back to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentYoutubePlayer$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentYoutubePlayer> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup, so a layout lacking this id fails here with an exception naming the field
    // instead of leaving it null.
    view = finder.findRequiredView(source, R.id.btn_play_pause, "field 'btnPlayPause'");
    // castView converts the found view to the field's type; a view of another class fails with an
    // error naming the field rather than a bare ClassCastException.
    target.btnPlayPause = finder.castView(view, R.id.btn_play_pause, "field 'btnPlayPause'");
    view = finder.findRequiredView(source, R.id.layout_videoplayer, "field 'layoutVideoPlayer'");
    target.layoutVideoPlayer = finder.castView(view, R.id.layout_videoplayer, "field 'layoutVideoPlayer'");
    view = finder.findRequiredView(source, R.id.vlc_seekbar, "field 'vlcSeekbar'");
    target.vlcSeekbar = finder.castView(view, R.id.vlc_seekbar, "field 'vlcSeekbar'");
    view = finder.findRequiredView(source, R.id.vlc_duration, "field 'vlcDuration'");
    target.vlcDuration = finder.castView(view, R.id.vlc_duration, "field 'vlcDuration'");
    view = finder.findRequiredView(source, R.id.txt_channel_number, "field 'txtChannelNumber'");
    target.txtChannelNumber = finder.castView(view, R.id.txt_channel_number, "field 'txtChannelNumber'");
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
    view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.layout_osd, "field 'layoutOsd'");
    target.layoutOsd = finder.castView(view, R.id.layout_osd, "field 'layoutOsd'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, so the fragment stops holding views of the layout it was
    // bound to.
    target.btnPlayPause = null;
    target.layoutVideoPlayer = null;
    target.vlcSeekbar = null;
    target.vlcDuration = null;
    target.txtChannelNumber = null;
    target.imgChannel = null;
    target.txtStreamName = null;
    target.txtEpg = null;
    target.txtRemainingTime = null;
    target.txtResolution = null;
    target.imgLogo = null;
    target.layoutOsd = null;
  }
}
