/*
 * Connects an EpisodeAdapter row holder to its title text view, and clears the reference on
 * unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

// Generated code from Butter Knife. Do not modify!
public class EpisodeAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.EpisodeAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails if the row lacks txt_season; castView then casts to the field's CustomTextView type.
    view = finder.findRequiredView(source, R.id.txt_season, "field 'txtSeason'");
    target.txtSeason = finder.castView(view, R.id.txt_season, "field 'txtSeason'");
  }

  @Override public void unbind(T target) {
    target.txtSeason = null;
  }
}
