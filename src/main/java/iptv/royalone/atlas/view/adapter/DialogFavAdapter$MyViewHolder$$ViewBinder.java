/*
 * Connects a DialogFavAdapter row holder to the name text view in its row layout and clears that
 * reference on unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

// Generated code from Butter Knife. Do not modify!
public class DialogFavAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.DialogFavAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The row's view id is txt_item_name while the field is txtFavName; a row without that id
    // fails here.
    view = finder.findRequiredView(source, R.id.txt_item_name, "field 'txtFavName'");
    target.txtFavName = finder.castView(view, R.id.txt_item_name, "field 'txtFavName'");
  }

  @Override public void unbind(T target) {
    target.txtFavName = null;
  }
}
