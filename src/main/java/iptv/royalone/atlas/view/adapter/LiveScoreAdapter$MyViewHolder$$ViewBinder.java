/*
 * Copies the single text view of a score row into the holder's txtSuggestion field, finding it by
 * id and casting it. unbind nulls the field again.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class LiveScoreAdapter$MyViewHolder$$ViewBinder<T extends LiveScoreAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_suggestion_name, "field 'txtSuggestion'");
    target.txtSuggestion = finder.castView(view, R.id.txt_suggestion_name, "field 'txtSuggestion'");
  }

  @Override public void unbind(T target) {
    target.txtSuggestion = null;
  }
}
