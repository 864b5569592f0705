/*
 * Copies the text view of a programme row into the holder's txtProgramme field, finding it by id
 * and casting it to the field's type. A missing view stops binding with the quoted field
 * description.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class MenuProgrammeAdapter$MyViewHolder$$ViewBinder<T extends MenuProgrammeAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_item_name, "field 'txtProgramme'");
    target.txtProgramme = finder.castView(view, R.id.txt_item_name, "field 'txtProgramme'");
  }

  /**
   * Nulls txtProgramme so the holder releases its view.
   */
  @Override public void unbind(T target) {
    target.txtProgramme = null;
  }
}
