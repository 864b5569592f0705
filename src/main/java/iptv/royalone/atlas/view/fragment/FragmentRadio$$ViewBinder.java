/*
 * Binds the radio screen's six views from the layout by id: logo, station grid, station image,
 * name text, volume bar and play/pause button. It nulls all of them on unbind.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;

public class FragmentRadio$$ViewBinder<T extends FragmentRadio> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails when its id is missing, and each cast fails when the view's type differs
    // from the field's type, so the layout and the field types must stay in step.
    view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
    target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
    view = finder.findRequiredView(source, R.id.rv_radios, "field 'rvRadios'");
    target.rvRadios = finder.castView(view, R.id.rv_radios, "field 'rvRadios'");
    view = finder.findRequiredView(source, R.id.img_radio, "field 'imgRadio'");
    target.imgRadio = finder.castView(view, R.id.img_radio, "field 'imgRadio'");
    view = finder.findRequiredView(source, R.id.txt_radio_name, "field 'txtRadioName'");
    target.txtRadioName = finder.castView(view, R.id.txt_radio_name, "field 'txtRadioName'");
    view = finder.findRequiredView(source, R.id.seekbar_volume, "field 'seekbarVolume'");
    target.seekbarVolume = finder.castView(view, R.id.seekbar_volume, "field 'seekbarVolume'");
    view = finder.findRequiredView(source, R.id.btn_play_pause, "field 'btnPlayPause'");
    target.btnPlayPause = finder.castView(view, R.id.btn_play_pause, "field 'btnPlayPause'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's hold on views from a destroyed layout.
    target.imgLogo = null;
    target.rvRadios = null;
    target.imgRadio = null;
    target.txtRadioName = null;
    target.seekbarVolume = null;
    target.btnPlayPause = null;
  }
}
