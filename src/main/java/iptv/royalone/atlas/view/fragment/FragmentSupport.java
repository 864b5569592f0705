/*
 * Builds the help screen from three parts: a vertical list of network issues read from an RSS
 * feed, a button that opens the ticket page through an ACTION_VIEW intent, and a web view showing
 * a server status page. onCreateView sets up the list and starts FetchIssuesTask. That task
 * downloads the feed on a background thread and runs parseIssues to fill the issues field, then
 * hands that list to the adapter on the UI thread. The status page is loaded with a Cookie header
 * from PreferenceStore, and each finished page stores the current cookie back.
 */
package iptv.royalone.atlas.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.entity.NetworkIssue;
import iptv.royalone.atlas.view.adapter.NetworkIssuesAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FragmentSupport extends BaseFragment {

    public static final String TAG = FragmentSupport.class.getSimpleName();

    @Bind(R.id.rv_server_issues)
    RecyclerView rvSupportIssues;

    @Bind(R.id.webview_telegram)
    WebView webViewTelegram;

    @Bind(R.id.webview_server_status)
    WebView webViewServerStatus;

    @Bind(R.id.btn_open_ticket)
    View btnOpenTicket;

    private NetworkIssuesAdapter issuesAdapter;
    private ArrayList<NetworkIssue> issues = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_center, container, false);
        ButterKnife.bind(this, view);

        // A one-column vertical grid lays out like a single vertical list.
        rvSupportIssues.setLayoutManager(new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false));
        issuesAdapter = new NetworkIssuesAdapter(getActivity());
        rvSupportIssues.setAdapter(issuesAdapter);
        // Started after the adapter exists, since the task's completion hands the parsed issues to
        // it.
        new FetchIssuesTask().execute();

        btnOpenTicket.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://support.example/submitticket.php"));
                startActivity(intent);
            }
        });
        // Enter and D-pad center open the same page as a click. Returning false leaves the event
        // to the view's default handling.
        btnOpenTicket.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://support.example/submitticket.php"));
                    startActivity(intent);
                }
                return false;
            }
        });

        CookieManager.getInstance().setAcceptCookie(true);
        Map<String, String> map = new HashMap<>();
        // The stored cookie goes out as an explicit header on the first load. Accepting cookies
        // lets CookieManager keep the ones the page sets.
        map.put("Cookie", PreferenceStore.getInstance(BaseApplication.getInstance()).getNewsCookie());
        webViewServerStatus.setWebViewClient(new WebViewClient() {
            // Stores the page cookie so it is sent again on the next load
            @Override public void onPageFinished(WebView view, String url) {
                String c = CookieManager.getInstance().getCookie(url);
                PreferenceStore.getInstance(getActivity()).setNewsCookie(c);
            }

            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding.
                handler.cancel();
            }
        });
        webViewServerStatus.getSettings().setJavaScriptEnabled(true);
        webViewServerStatus.setWebChromeClient(new WebChromeClient());
        webViewServerStatus.loadUrl("https://stats.example/", map);

        return view;
    }

    // Reads the RSS feed and collects each <item> as a network issue
    public void parseIssues(InputStream in) throws XmlPullParserException, IOException {
        // A fresh list on each call, so a reparse replaces the old issues rather than appending to
        // them.
        issues = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, prefixed tags keep their raw names. Passing a null
            // encoding to setInput lets the parser detect it.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root element before the loop starts reading events.
            parser.nextTag();
            int eventType = 0;
            boolean insideItem = false;
            NetworkIssue issue = null;
            int i = 0;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                eventType = parser.getEventType();
                String tagName = parser.getName();
                // Text events have no name, so only tag events reach the branches below.
                if (tagName != null) {
                    // Every end tag lands here, but only the end of an item adds the finished
                    // issue.
                    if (eventType == XmlPullParser.END_TAG) {
                        if (tagName.equalsIgnoreCase("item")) {
                            insideItem = false;
                            issues.add(issue);
                            i++;
                        }
                    } else if (eventType == XmlPullParser.START_TAG && tagName.equalsIgnoreCase("item")) {
                        insideItem = true;
                        issue = new NetworkIssue();
                    } else {
                        // Example: for <title>Outage</title> inside an item, next gives TEXT
                        // "Outage", nextTag moves to </title>, and the title branch stores it.
                        // That end tag is consumed here and never seen by the loop. If no text
                        // follows, the value stays empty.
                        String result = "";
                        if (parser.next() == XmlPullParser.TEXT) {
                            result = parser.getText();
                            parser.nextTag();
                        }

                        // Fields are stored only while inside an item, so the channel's own title,
                        // link and description are ignored.
                        if (insideItem && tagName.equalsIgnoreCase("title")) {
                            issue.title = result;
                        } else if (insideItem && tagName.equalsIgnoreCase("pubDate")) {
                            issue.pubDate = result;
                        } else if (insideItem && tagName.equalsIgnoreCase("description")) {
                            issue.description = result;
                        } else if (insideItem && tagName.equalsIgnoreCase("link")) {
                            issue.link = result;
                        }
                    }
                }
            }
        } finally {
            // The stream is closed even when parsing throws, and the exception still propagates to
            // doInBackground.
            in.close();
        }
    }

    private class FetchIssuesTask extends AsyncTask<Void, Void, Boolean> {
        private String url;

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before doInBackground reads it.
            url = "https://issues.example/shop/networkissuesrss.php";
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                URL urlx = new URL(url);
                URLConnection connection = urlx.openConnection();
                final InputStream inputStream = connection.getInputStream();
                parseIssues(inputStream);
            } catch (Exception e) {
                // Any connection or parse failure yields false. issues then holds whatever
                // parseIssues collected before the failure.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onIssuesLoaded(result);
        }

        protected void onIssuesLoaded(Boolean result) {
            // The result flag is not read, so the adapter gets the issues list in both cases,
            // possibly partial or empty after a failure.
            issuesAdapter.setIssues(issues);
            issuesAdapter.notifyDataSetChanged();
        }
    }
}
