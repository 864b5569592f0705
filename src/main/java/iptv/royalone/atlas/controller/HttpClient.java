package iptv.royalone.atlas.controller;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One shared loopj client for every request the app makes. GET sends the parameters in the query
 * string, POST sends them as a form.
 */
public class HttpClient {
    private static HttpClient instance;
    private AsyncHttpClient client = new AsyncHttpClient();

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public AsyncHttpClient getClient() {
        return client;
    }

    public void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public void request(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public void request(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public void requestWithParams(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
