/*
 * Copies the views of FragmentMediaCenter's inflated layout into its fields and clears them again.
 * bind looks up each view by id through the ButterKnife finder, which fails when a required view
 * is missing. unbind sets every field back to null, so it must come after the last use of those
 * views.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;

public class FragmentMediaCenter$$ViewBinder<T extends FragmentMediaCenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.btnRecord = (View) finder.findRequiredView(source, R.id.btn_record, "field 'btnRecord'");
    target.btnYoutube = (View) finder.findRequiredView(source, R.id.btn_youtube, "field 'btnYoutube'");
    // The time label is cast to CustomTextView, so the txt_time view in the layout must be of that
    // type.
    target.txtCurrentTime = (CustomTextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.txt_time, "field 'txtCurrentTime'"),
        R.id.txt_time, "field 'txtCurrentTime'");
    target.btnBrowseVideo = (View) finder.findRequiredView(source, R.id.btn_browse_video, "field 'btnBrowseVideo'");
    target.btnBrowseImages = (View) finder.findRequiredView(source, R.id.btn_browse_images, "field 'btnBrowseImages'");
    target.btnBrowseMusic = (View) finder.findRequiredView(source, R.id.btn_browse_music, "field 'btnBrowseMusic'");
  }

  @Override public void unbind(T target) {
    target.btnRecord = null;
    target.btnYoutube = null;
    target.txtCurrentTime = null;
    target.btnBrowseVideo = null;
    target.btnBrowseImages = null;
    target.btnBrowseMusic = null;
  }
}
