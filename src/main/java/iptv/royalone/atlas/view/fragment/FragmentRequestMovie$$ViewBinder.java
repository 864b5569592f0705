/*
 * Butter Knife binder for FragmentRequestMovie. bind looks up the required WebView by id and casts
 * it into _webViewRequest, failing if the layout lacks it. unbind sets that field back to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

// Generated code from Butter Knife. Do not modify!
public class FragmentRequestMovie$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentRequestMovie> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when no view with this id exists in source, so the layout must
    // contain R.id.webview.
    view = finder.findRequiredView(source, R.id.webview, "field '_webViewRequest'");
    target._webViewRequest = finder.castView(view, R.id.webview, "field '_webViewRequest'");
  }

  @Override public void unbind(T target) {
    target._webViewRequest = null;
  }
}
