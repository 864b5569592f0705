/*
 * Shows a remote news page in a WebView and carries one stored cookie across visits. Each onResume
 * turns cookies on and sends the cookie saved in PreferenceStore as a request header. When a page
 * finishes loading, it reads the cookie the CookieManager now holds for that URL and saves it
 * back, so the next visit starts from it. The web view field is bound in onCreateView and released
 * in onDestroyView.
 */
package iptv.royalone.atlas.view.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * This class shows the news page in a web view.
 */

public class FragmentNews extends BaseFragment {

    public static final String TAG = FragmentNews.class.getSimpleName();
    @Bind(R.id.webview)
    WebView _webViewNews;

    long startTimeMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        ButterKnife.bind(this, v);
        startTimeMillis = System.currentTimeMillis();
        return v;
    }

    /**
     * Runs on every return to the fragment, so the page is reloaded and the client replaced each
     * time, not just on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", PreferenceStore.getInstance(BaseApplication.getAppContext()).getNewsCookie());

        // Set up webview client which stores the page cookie once the page has finished loading
        _webViewNews.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                String cookie = CookieManager.getInstance().getCookie(url);
                PreferenceStore.getInstance(getActivity()).setNewsCookie(cookie);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of going on with it.
                handler.cancel();
            }
        });

        // Set up javascript, load the url with prepared header for cookie management
        _webViewNews.getSettings().setJavaScriptEnabled(true);
        _webViewNews.loadUrl("http://portal.example/news.php", headers);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls _webViewNews, so the web view must not be touched after this.
        ButterKnife.unbind(this);
    }
}
