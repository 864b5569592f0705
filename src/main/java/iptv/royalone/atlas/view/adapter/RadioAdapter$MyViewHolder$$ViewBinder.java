/*
 * Finds the radio image and its surrounding linear layout by resource id and assigns them to a
 * RadioAdapter holder. Unbind sets both back to null.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class RadioAdapter$MyViewHolder$$ViewBinder<T extends RadioAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.img_radio, "field 'imgRadio'");
    target.imgRadio = finder.castView(view, R.id.img_radio, "field 'imgRadio'");
    view = finder.findRequiredView(source, R.id.layout_radio, "field 'layoutRadio'");
    target.layoutRadio = finder.castView(view, R.id.layout_radio, "field 'layoutRadio'");
  }

  @Override public void unbind(T target) {
    target.imgRadio = null;
    target.layoutRadio = null;
  }
}
