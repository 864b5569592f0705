/*
 * Generated ButterKnife binder for FragmentMusicPlayer: bind finds each required view of the
 * player layout and assigns it, cast to the field's type, to the fragment's matching field,
 * covering the play/pause button, progress bar, time and title texts, artwork, logo and the
 * on-screen-display layout. unbind resets the same eleven fields to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentMusicPlayer$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentMusicPlayer> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here; the quoted field
   * name is the label used to identify which view was missing or had the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_play_pause, "field 'btnPlayPause'");
    target.btnPlayPause = finder.castView(view, R.id.btn_play_pause, "field 'btnPlayPause'");
    view = finder.findRequiredView(source, R.id.vlc_seekbar, "field 'vlcSeekbar'");
    target.vlcSeekbar = finder.castView(view, R.id.vlc_seekbar, "field 'vlcSeekbar'");
    view = finder.findRequiredView(source, R.id.vlc_duration, "field 'vlcDuration'");
    target.vlcDuration = finder.castView(view, R.id.vlc_duration, "field 'vlcDuration'");
    view = finder.findRequiredView(source, R.id.txt_channel_number, "field 'txtChannelNumber'");
    target.txtChannelNumber = finder.castView(view, R.id.txt_channel_number, "field 'txtChannelNumber'");
    // The id img_player_channel fills the field imgChannel, which FragmentMusicPlayer uses for the
    // track artwork.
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

  /**
   * Mirrors bind one field at a time; a field bound above but not cleared here would keep its view
   * after the fragment's view is destroyed.
   */
  @Override public void unbind(T target) {
    target.btnPlayPause = null;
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
