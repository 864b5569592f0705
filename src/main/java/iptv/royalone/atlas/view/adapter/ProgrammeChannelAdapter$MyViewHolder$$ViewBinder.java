/*
 * Fills the seven view fields of a ProgrammeChannelAdapter row holder from an inflated row, and
 * clears them again. bind looks up each id under source and casts the view to the field's declared
 * type. unbind sets every field back to null so the holder stops referencing the row's views.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class ProgrammeChannelAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.ProgrammeChannelAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every id
    // here must exist in the layout the holder is built from.
    view = finder.findRequiredView(source, R.id.txt_channel_name, "field 'txtChannelName'");
    target.txtChannelName = finder.castView(view, R.id.txt_channel_name, "field 'txtChannelName'");
    view = finder.findRequiredView(source, R.id.txt_number, "field 'txtNumber'");
    target.txtNumber = finder.castView(view, R.id.txt_number, "field 'txtNumber'");
    view = finder.findRequiredView(source, R.id.txt_channel_epg_info, "field 'txtEpgInfo'");
    target.txtEpgInfo = finder.castView(view, R.id.txt_channel_epg_info, "field 'txtEpgInfo'");
    view = finder.findRequiredView(source, R.id.img_channel, "field 'imgChannel'");
    target.imgChannel = finder.castView(view, R.id.img_channel, "field 'imgChannel'");
    view = finder.findRequiredView(source, R.id.layout_channel_item, "field 'layoutChannelItem'");
    // No cast is needed here because layoutChannelItem is declared as a plain View.
    target.layoutChannelItem = view;
    view = finder.findRequiredView(source, R.id.progress_timeshift, "field 'progressTimeShift'");
    target.progressTimeShift = finder.castView(view, R.id.progress_timeshift, "field 'progressTimeShift'");
    view = finder.findRequiredView(source, R.id.img_like, "field 'imgLike'");
    target.imgLike = finder.castView(view, R.id.img_like, "field 'imgLike'");
  }

  @Override public void unbind(T target) {
    target.txtChannelName = null;
    target.txtNumber = null;
    target.txtEpgInfo = null;
    target.imgChannel = null;
    target.layoutChannelItem = null;
    target.progressTimeShift = null;
    target.imgLike = null;
  }
}
