/*
 * Binds the row's date text view, found under the id txt_item_name, into a ProgrammeDateAdapter
 * holder's txtDate field. Unbind clears the field.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class ProgrammeDateAdapter$MyViewHolder$$ViewBinder<T extends ProgrammeDateAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if the layout lacks that id.
    view = finder.findRequiredView(source, R.id.txt_item_name, "field 'txtDate'");
    target.txtDate = finder.castView(view, R.id.txt_item_name, "field 'txtDate'");
  }

  @Override public void unbind(T target) {
    target.txtDate = null;
  }
}
