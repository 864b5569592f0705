/*
 * Assigns the row's txt_programme_item view to the holder's txtProgrammeItem field in bind, so the
 * programme adapter can set its text, and nulls that field in unbind to release the view.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class ProgrammeAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.ProgrammeAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_programme_item, "field 'txtProgrammeItem'");
    target.txtProgrammeItem = finder.castView(view, R.id.txt_programme_item, "field 'txtProgrammeItem'");
  }

  @Override public void unbind(T target) {
    target.txtProgrammeItem = null;
  }
}
