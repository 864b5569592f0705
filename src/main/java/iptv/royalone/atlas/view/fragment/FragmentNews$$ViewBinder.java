/*
 * Binds the news fragment's web view field from its layout by id and clears that field on unbind,
 * so the fragment holds no view once its view is destroyed.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentNews$$ViewBinder<T extends FragmentNews> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field '_webViewNews'");
    target._webViewNews = finder.castView(view, R.id.webview, "field '_webViewNews'");
  }

  @Override public void unbind(T target) {
    target._webViewNews = null;
  }
}
