/*
 * Binds and clears the single season label of a SeasonAdapter row holder: bind finds txt_item_name
 * and casts it into txtSeason, failing with the field description if it is missing, and unbind
 * drops the reference.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class SeasonAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.SeasonAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_item_name, "field 'txtSeason'");
    target.txtSeason = finder.castView(view, R.id.txt_item_name, "field 'txtSeason'");
  }

  @Override public void unbind(T target) {
    target.txtSeason = null;
  }
}
