/*
 * Copies the season text and image views of an episode row into the holder's fields. bind finds
 * each id in the source view and casts it to the field's type. unbind nulls both fields so the
 * holder no longer refers to them.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class LastEpisodeAdapter$MyViewHolder$$ViewBinder<T extends LastEpisodeAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_season, "field 'txtSeason'");
    target.txtSeason = finder.castView(view, R.id.txt_season, "field 'txtSeason'");
    view = finder.findRequiredView(source, R.id.img_season, "field 'imgSeason'");
    target.imgSeason = finder.castView(view, R.id.img_season, "field 'imgSeason'");
  }

  @Override public void unbind(T target) {
    target.txtSeason = null;
    target.imgSeason = null;
  }
}
