/*
 * Fills the four view fields of a FragmentSupport from its layout and clears them all on unbind.
 * Each lookup uses findRequiredView, so a missing id fails the bind. The recycler and the two web
 * views are cast to their types.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentSupport$$ViewBinder<T extends FragmentSupport> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.rv_server_issues, "field 'rvSupportIssues'");
        target.rvSupportIssues = (RecyclerView) finder.castView(view, R.id.rv_server_issues, "field 'rvSupportIssues'");
        view = (View) finder.findRequiredView(source, R.id.webview_telegram, "field 'webViewTelegram'");
        target.webViewTelegram = (WebView) finder.castView(view, R.id.webview_telegram, "field 'webViewTelegram'");
        view = (View) finder.findRequiredView(source, R.id.webview_server_status, "field 'webViewServerStatus'");
        target.webViewServerStatus = (WebView) finder.castView(view, R.id.webview_server_status, "field 'webViewServerStatus'");
        view = (View) finder.findRequiredView(source, R.id.btn_open_ticket, "field 'btnOpenTicket'");
        // The ticket button is kept as a plain View, so no cast is needed and any view type with
        // that id is accepted.
        target.btnOpenTicket = view;
    }

    @Override
    public void unbind(T target) {
        target.rvSupportIssues = null;
        target.webViewTelegram = null;
        target.webViewServerStatus = null;
        target.btnOpenTicket = null;
    }
}
