/*
 * Copies views out of an inflated movie-player layout into the matching fields of a
 * FragmentWatchMovie. bind looks up each view by its resource id. Where the field's declared type
 * is narrower than View, it casts the view to that type before storing it. unbind sets every field
 * that bind filled back to null. bind must run after the layout is inflated and before the
 * fragment touches any of these fields, and after unbind the fragment has to treat them as null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

/**
 * The generic T extends FragmentWatchMovie, so one binder also fills a subclass. It writes the
 * fields directly, which works because they are package-private and this class is in the same
 * package.
 */
public class FragmentWatchMovie$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentWatchMovie> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and each value lives only until the next
    // assignment.
    View view;
    // findRequiredView throws when the id is absent from the inflated layout, so every id below
    // must exist there or binding stops partway with the later fields unset.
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
    view = finder.findRequiredView(source, R.id.btn_forward, "field 'btnForward'");
    target.btnForward = finder.castView(view, R.id.btn_forward, "field 'btnForward'");
    view = finder.findRequiredView(source, R.id.btn_backward, "field 'btnBackward'");
    target.btnBackward = finder.castView(view, R.id.btn_backward, "field 'btnBackward'");
    view = finder.findRequiredView(source, R.id.vlc_container, "field 'vlcContainer'");
    target.vlcContainer = finder.castView(view, R.id.vlc_container, "field 'vlcContainer'");
    view = finder.findRequiredView(source, R.id.vlc_surface, "field 'mSurface'");
    target.mSurface = finder.castView(view, R.id.vlc_surface, "field 'mSurface'");
    view = finder.findRequiredView(source, R.id.btn_play_pause, "field 'btnPlayPause'");
    target.btnPlayPause = finder.castView(view, R.id.btn_play_pause, "field 'btnPlayPause'");
    view = finder.findRequiredView(source, R.id.vlc_seekbar, "field 'vlcSeekbar'");
    target.vlcSeekbar = finder.castView(view, R.id.vlc_seekbar, "field 'vlcSeekbar'");
    view = finder.findRequiredView(source, R.id.vlc_duration, "field 'vlcDuration'");
    target.vlcDuration = finder.castView(view, R.id.vlc_duration, "field 'vlcDuration'");
    // layoutOsd and the other fields declared as plain View are stored without castView because no
    // cast is needed.
    view = finder.findRequiredView(source, R.id.layout_osd, "field 'layoutOsd'");
    target.layoutOsd = view;
    view = finder.findRequiredView(source, R.id.loading_subtitle, "field 'loadingSubtitle'");
    target.loadingSubtitle = view;
    view = finder.findRequiredView(source, R.id.txt_srt, "field 'txtSRT'");
    target.txtSRT = finder.castView(view, R.id.txt_srt, "field 'txtSRT'");
    view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.surfaceForeground, "field 'surfaceForeground'");
    target.surfaceForeground = view;
    view = finder.findRequiredView(source, R.id.btn_movie_info, "field 'btnMovieInfo'");
    target.btnMovieInfo = view;
    view = finder.findRequiredView(source, R.id.btn_change_player, "field 'btnChangePlayer'");
    target.btnChangePlayer = view;
    view = finder.findRequiredView(source, R.id.btn_change_audio_format, "field 'btnChangeAudioFormat'");
    target.btnChangeAudioFormat = view;
    view = finder.findRequiredView(source, R.id.btn_change_resolution, "field 'btnChangeResolution'");
    target.btnChangeResolution = view;
    view = finder.findRequiredView(source, R.id.btn_subtitle, "field 'btnSubtitle'");
    target.btnSubtitle = view;
    view = finder.findRequiredView(source, R.id.btn_movie_back, "field 'btnMovieBack'");
    target.btnMovieBack = view;
    view = finder.findRequiredView(source, R.id.txt_audio_piste, "field 'txtAudioPiste'");
    target.txtAudioPiste = finder.castView(view, R.id.txt_audio_piste, "field 'txtAudioPiste'");
    view = finder.findRequiredView(source, R.id.img_resolution, "field 'imgResolution'");
    target.imgResolution = finder.castView(view, R.id.img_resolution, "field 'imgResolution'");
    view = finder.findRequiredView(source, R.id.rating_movie, "field 'ratingMovie'");
    target.ratingMovie = finder.castView(view, R.id.rating_movie, "field 'ratingMovie'");
  }

  @Override
  public void unbind(T target) {
    // After this the fragment's fields are null, which is the state the fragment's hideOsdRunnable
    // checks for before touching layoutOsd.
    target.imgChannel = null;
    target.txtStreamName = null;
    target.txtEpg = null;
    target.txtRemainingTime = null;
    target.txtResolution = null;
    target.btnForward = null;
    target.btnBackward = null;
    target.vlcContainer = null;
    target.mSurface = null;
    target.btnPlayPause = null;
    target.vlcSeekbar = null;
    target.vlcDuration = null;
    target.layoutOsd = null;
    target.loadingSubtitle = null;
    target.txtSRT = null;
    target.imgLogo = null;
    target.surfaceForeground = null;
    target.btnMovieInfo = null;
    target.btnChangePlayer = null;
    target.btnChangeAudioFormat = null;
    target.btnChangeResolution = null;
    target.btnSubtitle = null;
    target.btnMovieBack = null;
    target.txtAudioPiste = null;
    target.imgResolution = null;
    target.ratingMovie = null;
  }
}
