/*
 * Binds LoadingActivity's three view fields to views looked up by id in the given source, then
 * clears them in unbind. findRequiredView fails if an id is absent, and castView converts each
 * view to its field's declared type.
 */
package iptv.royalone.atlas.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class LoadingActivity$$ViewBinder<T extends LoadingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dots, "field 'dotsTextView'");
    target.dotsTextView = finder.castView(view, R.id.dots, "field 'dotsTextView'");
    view = finder.findRequiredView(source, R.id.txt_loading_state, "field 'txtLoadingState'");
    target.txtLoadingState = finder.castView(view, R.id.txt_loading_state, "field 'txtLoadingState'");
    view = finder.findRequiredView(source, R.id.img_background, "field 'imgBackground'");
    target.imgBackground = finder.castView(view, R.id.img_background, "field 'imgBackground'");
  }

  /**
   * Nulls each bound field so the activity keeps no view references after ButterKnife.unbind runs
   * in onDestroy.
   */
  @Override public void unbind(T target) {
    target.dotsTextView = null;
    target.txtLoadingState = null;
    target.imgBackground = null;
  }
}
