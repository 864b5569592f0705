/*
 * Assigns the language label, a CustomTextView from the subtitle item layout, to
 * SubtitleLanguageAdapter.MyViewHolder when ButterKnife.bind runs, and clears it on unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;

public class SubtitleLanguageAdapter$MyViewHolder$$ViewBinder<T extends SubtitleLanguageAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with the field name in the message if txt_item_name is missing from the layout.
    view = finder.findRequiredView(source, R.id.txt_item_name, "field 'txtLanguage'");
    target.txtLanguage = finder.castView(view, R.id.txt_item_name, "field 'txtLanguage'");
  }

  @Override public void unbind(T target) {
    target.txtLanguage = null;
  }
}
