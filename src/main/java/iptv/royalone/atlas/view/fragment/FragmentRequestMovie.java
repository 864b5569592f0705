/*
 * Shows a web page in a WebView and carries the page's cookies from one visit to the next through
 * PreferenceStore. Each time the view is created, the stored cookie string is sent as a Cookie
 * header with the first load. When any page finishes, the WebView's cookies for that URL are
 * written back.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class FragmentRequestMovie extends BaseFragment {
    public static final String TAG = FragmentRequestMovie.class.getSimpleName();
    @Bind(R.id.webview)
    WebView _webViewRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        ButterKnife.bind(this, view);

        // Lets CookieManager keep cookies the page sets, which onPageFinished reads back.
        CookieManager.getInstance().setAcceptCookie(true);
        Map<String, String> header = new HashMap<>();
        // Extra headers passed to loadUrl go only with that first request. Later navigation relies
        // on CookieManager.
        header.put("Cookie", PreferenceStore.getInstance(getActivity()).getRequestMovieCookie());

        _webViewRequest.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Keep the session cookies for the next visit
                String cookies = CookieManager.getInstance().getCookie(url);
                // Overwrites the stored value on every finished page, including redirects and
                // pages navigated to later.
                PreferenceStore.getInstance(getActivity()).setRequestMovieCookie(cookies);
            }
        });
        // The client is set before loading so that the first page's finish is also caught.
        _webViewRequest.loadUrl("http://store.example/shop/submitticket.php?step=2&deptid=5", header);
        return view;
    }

    // Releases the Butter Knife bindings
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
