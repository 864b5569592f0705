/*
 * Finds subtitles for a movie name in two stages, then downloads a chosen one. The name is first
 * turned into an IMDb id by scraping the IMDb find page on a background task. The id is then used
 * to log in to the OpenSubtitles XML-RPC service and search all languages, and the results are
 * sorted by language and passed to the listener. Control runs search() → ImdbIdTask → fetchImdbId
 * → a main-thread post → searchSubtitles → the LogIn callback → the SearchSubtitles callback. The
 * busy flag is shared by all of these threads, and the posted step and the listener only go ahead
 * while it is set. The progress dialog that searchSubtitles creates is later reused by
 * SubtitleDownloadTask.
 */
package iptv.royalone.atlas.controller;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import de.timroes.axmlrpc.XMLRPCCallback;
import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;
import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.OpenSubtitleInfo;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.SubtitleUtil;
import iptv.royalone.atlas.util.ToastUtil;
import iptv.royalone.atlas.util.Unzipper;
import iptv.royalone.atlas.view.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SubtitleDownloader
{

    /**
     * The query text for the IMDb find page; fetchImdbId is its only reader.
     */
    private String movieName = "";
    /**
     * Holds the bare digits cut from an IMDb link. Once it is set, later search() calls skip the
     * scrape. It stays empty when no link matched, and then every search() scrapes again.
     */
    String imdbId = "";
    /**
     * Replaced as a whole by each completed search, from the XML-RPC callback thread rather than
     * the UI thread.
     */
    public List<OpenSubtitleInfo> subtitleInfos = new ArrayList<OpenSubtitleInfo>();

    public SubtitleDownloader(String movieName)
    {
        this.movieName = movieName;
    }

    /**
     * Makes two chained asynchronous calls on one client. LogIn with an empty user, an empty
     * password and language "en" returns a token, and SearchSubtitles then uses that token. Each
     * call only queues work and returns, so this try never sees failures that happen inside the
     * callbacks.
     */
    private void searchSubtitles(final String imdbId)
    {

        try
        {
            // The client is final so the nested callback can reuse it for the second call to the
            // same endpoint.
            final XMLRPCClient xmlrpcclient = new XMLRPCClient(new URL("https://api.opensubtitles.org/xml-rpc"));
            // Only creates the dialog and does not show it. It is called here because this method
            // is reached from search() or from the main-thread post in fetchImdbId.
            showProgressDialog();
            xmlrpcclient.callAsync(new XMLRPCCallback()
            {
                // Both failure callbacks clear busy through dismissProgress. A toast appears only
                // when the exception carries a message.
                @Override
                public void onError(long l, XMLRPCException xmlRPCFault) {
                    dismissProgress();
                    Logger.log("--------------xmlrpcclient onError-----------");
                    if (xmlRPCFault.getLocalizedMessage() != null) {
                        Logger.log(xmlRPCFault.getLocalizedMessage());
                        ToastUtil.showToast(xmlRPCFault.getLocalizedMessage());
                    }
                }

                @Override
                public void onServerError(long l, XMLRPCServerException xmlRPCServerException) {
                    dismissProgress();
                    Logger.log("--------------xmlrpcclient onServerError-----------");
                    if (xmlRPCServerException.getLocalizedMessage() != null) {
                        Logger.log(xmlRPCServerException.getLocalizedMessage());
                        ToastUtil.showToast(xmlRPCServerException.getLocalizedMessage());

                    }
                }

                @Override
                public void onResponse(long l, Object o) {
                    Logger.log("--------------xmlrpcclient onresponse-----------");
                    Logger.log(BaseApplication.getGson().toJson(o));
                    // Only a map response is handled; any other type is ignored.
                    if (o instanceof HashMap) {
                        HashMap rval = (HashMap) o;

                        try {
                            // The presence of a token marks a successful login. Without one, the
                            // search ends at the else branch that dismisses progress.
                            if (rval.containsKey("token")) {
                                final String token = (String) rval.get("token");
                                // The search criteria ask for every language for one id. The map
                                // is passed wrapped in an Object[] as the single array argument
                                // after the token.
                                final HashMap movie = new HashMap();
                                movie.put("sublanguageid", "all");
                                movie.put("imdbid", imdbId);
                                Logger.log("-----------------Download subtitle------------");
                                Logger.log(movie.toString());

                                xmlrpcclient.callAsync(new XMLRPCCallback() {
                                    @Override
                                    public void onError(long l, XMLRPCException xmlRPCFault) {
                                        dismissProgress();

                                        Logger.log("--------------xmlrpcclient1 onError-----------");
                                    }

                                    @Override
                                    public void onServerError(long l, XMLRPCServerException xmlRPCServerException) {
                                        dismissProgress();

                                        Logger.log("--------------xmlrpcclient1 onServerError-----------");
                                    }

                                    @Override
                                    public void onResponse(long l, Object o) {
                                        Logger.log("--------------xmlrpcclient1 onresponse-----------");
                                        Logger.log(BaseApplication.getGson().toJson(o));
                                        // The list collects parsed entries. languageCounts ends up
                                        // with the total for each LanguageName, and
                                        // languageCountsIndex starts as a copy that is counted
                                        // down later to number duplicates.
                                        final List<OpenSubtitleInfo> openSubtitleInfos = new ArrayList<OpenSubtitleInfo>();
                                        final HashMap languageCounts = new HashMap();
                                        final HashMap languageCountsIndex = new HashMap();


                                        HashMap rval = (HashMap) o;
                                        if (rval.containsKey("data")) {
                                            // A "data" value that is not an array is treated as
                                            // empty, so it takes the no-subtitles branch.
                                            Object[] data = rval.get("data") instanceof Object[] ? (Object[]) rval.get("data") : new Object[0];

                                            if (data.length == 0) {
                                                // The callback runs on the client's thread, so the
                                                // toast is posted to the activity's UI thread.
                                                MainActivity.getInstance().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.showToast(BaseApplication.getAppContext().getString(R.string.no_subtitle_on_server));
                                                    }
                                                });
                                                Logger.log("SubtitleJob", "closePRogress");
                                                dismissProgress();
                                                // Returning here skips sorting and the listener, so
                                                // subtitleInfos keeps the previous search's list.
                                                return;
                                            } else {
                                                for (Object d : data) {
                                                    if (d instanceof HashMap) {
                                                        // Entries that are not maps are skipped, and each
                                                        // field is copied only when its key is present.
                                                        HashMap subtitle = (HashMap) d;
                                                        OpenSubtitleInfo openSubtitleInfo = new OpenSubtitleInfo();

                                                        if (subtitle.containsKey("SubFileName"))
                                                            openSubtitleInfo.subFileName = (String) subtitle.get("SubFileName");

                                                        if (subtitle.containsKey("ZipDownloadLink"))
                                                            openSubtitleInfo.zipDownloadLink = (String) subtitle.get("ZipDownloadLink");

                                                        // The download count arrives as a string and is
                                                        // parsed with Integer.valueOf.
                                                        if (subtitle.containsKey("SubDownloadsCnt"))
                                                            openSubtitleInfo.subDownloadsCnt = Integer.valueOf((String) subtitle.get("SubDownloadsCnt"));

                                                        if (subtitle.containsKey("SubLanguageID"))
                                                            openSubtitleInfo.subLanguageID = (String) subtitle.get("SubLanguageID");

                                                        if (subtitle.containsKey("LanguageName"))
                                                            openSubtitleInfo.LanguageName = (String) subtitle.get("LanguageName");

                                                        if (subtitle.containsKey("MovieYear"))
                                                            openSubtitleInfo.MovieYear = (String) subtitle.get("MovieYear");

                                                        // Counting runs for every map entry before the
                                                        // MovieName check below. For example, three
                                                        // "English" entries leave English=3 in both maps.
                                                        if (!languageCounts.containsKey(openSubtitleInfo.LanguageName)) {
                                                            languageCounts.put(openSubtitleInfo.LanguageName, 1);
                                                            languageCountsIndex.put(openSubtitleInfo.LanguageName, 1);
                                                        } else  {
                                                            int count = (int)languageCounts.get(openSubtitleInfo.LanguageName);
                                                            languageCounts.put(openSubtitleInfo.LanguageName, count + 1);
                                                            languageCountsIndex.put(openSubtitleInfo.LanguageName, count + 1);
                                                        }

                                                        // Only entries that carry a MovieName key reach the
                                                        // list.
                                                        if (subtitle.containsKey("MovieName"))
                                                            openSubtitleInfos.add(openSubtitleInfo);
                                                    }
                                                }
                                            }
                                        }
                                        // Orders by LanguageName's natural string order.
                                        // Collections.sort is stable, so entries in the same
                                        // language keep the server's order, and the numbering
                                        // below follows that order.
                                        Collections.sort(openSubtitleInfos, new Comparator() {
                                            @Override
                                            public int compare(Object o1, Object o2) {
                                                return compareLanguages((OpenSubtitleInfo) o1, (OpenSubtitleInfo) o2);
                                            }

                                            public int compareLanguages(OpenSubtitleInfo o1, OpenSubtitleInfo o2) {
                                                if (o1.LanguageName.compareTo(o2.LanguageName)>0)
                                                {
                                                    return 1;
                                                }else if(o1.LanguageName.compareTo(o2.LanguageName)<0){
                                                    return -1;
                                                }else {
                                                    return 0;
                                                }
                                            }
                                        });
                                        // Fires only while busy, so a search abandoned with
                                        // setBusy(false) delivers nothing to the listener.
                                        Logger.log(BaseApplication.getGson().toJson(openSubtitleInfos));
                                        subtitleInfos = openSubtitleInfos;
                                        // Only call the listener if it still exists and the search is still active
                                        if(listener != null && isBusy())
                                            listener.onSubtitlesLoaded(openSubtitleInfos);
                                        Logger.log("---------------------openSubtitleInfos---------------");
                                        for(OpenSubtitleInfo openSubtitleInfo : openSubtitleInfos)
                                        {
                                            // Numbers repeated languages from 1 upward in list
                                            // order. With English=3, the first entry gets 3−3+1=1
                                            // and the index drops to 2. The next gets 3−2+1=2 and
                                            // the last gets 3. Languages seen once keep the
                                            // default LanguageIndex.
                                            if((int)languageCounts.get(openSubtitleInfo.LanguageName)>1){
                                                openSubtitleInfo.LanguageIndex = (int)languageCounts.get(openSubtitleInfo.LanguageName)-(int)languageCountsIndex.get(openSubtitleInfo.LanguageName)+1;
                                                languageCountsIndex.put(openSubtitleInfo.LanguageName,(int)languageCountsIndex.get(openSubtitleInfo.LanguageName)-1);
                                            }
                                        }
                                        // Ends the search: busy goes false and the dialog and
                                        // progress view are closed.
                                        dismissProgress();
                                    }
                                }, "SearchSubtitles", token, new Object[]{movie});
                            } else {
                                // No token, so the search stops here and busy is cleared.
                                dismissProgress();
                            }
                        } catch (Exception e) {
                            // Any cast or call-setup failure inside the login callback also ends
                            // the search.
                            dismissProgress();
                            e.printStackTrace();
                        }
                    }
                }
            }, "LogIn", "", "", "en", "TemporaryUserAgent");

        } catch (Exception e)
        {
            // This catch only covers building the client, creating the dialog and queuing the
            // first call.
            Logger.log("--------------------ONMAIN ERROR-----------");
            e.printStackTrace();
        }
    }

    /**
     * Runs on ImdbIdTask's background thread because it fetches and parses a web page. It then
     * hands the id to the main thread to start the subtitle search.
     */
    private void fetchImdbId()
    {
        // The name is percent-encoded so it stays one query parameter.
        String encodedName = Uri.encode(movieName);
        // Jsoup.parse with a timeout of 0 waits with no time limit. The selector gathers the
        // anchors inside each search result.
        try
        {
            // get all links
            Elements resultSet = Jsoup.parse(new URL("http://www.imdb.com/find?q=" + encodedName + "&s=tt"), 0).select(".findResult a");
            // The first link that yields a non-empty id wins, and the loop breaks there.
            for (int i = 0; i < resultSet.size(); i++)
            {

                Element link = resultSet.get(i);
                link.attr("href");
                String linkHref = link.attr("href");
                if (!linkHref.trim().isEmpty() && !linkHref.trim().equals("-1"))
                {
                    // Takes the characters between "/tt" and the next slash. For
                    // "/title/tt1234567/", indexOf("/tt") is 6, so the start is 9 and the next "/"
                    // is at 16, which gives "1234567" without the "tt" prefix.
                    imdbId = linkHref.substring(linkHref.indexOf("/tt") + 3, linkHref.indexOf("/", linkHref.indexOf("/tt") + 3));
                    if (imdbId != null && !imdbId.equals(""))
                    {
                        break;
                    }
                }
            }
        } catch (Exception e)
        {
            // A network, parse or substring failure leaves imdbId as it was, and the search below
            // still goes ahead with that value.
            e.printStackTrace();
        }
        // The search is posted to the main looper because searchSubtitles builds a ProgressDialog
        // there.
        Handler handler = new Handler(Looper.getMainLooper());
        // Copied into a final local so the runnable can use it.
        final String id = imdbId;
        handler.post(new Runnable() {
            @Override
            public void run() {
            // Skipped if busy was cleared while the page was loading.
            if (isBusy()){
                searchSubtitles(id);
            }
            }
        });

    }

    /**
     * Builds the dialog without showing it; SubtitleDownloadTask shows it later. Because it cannot
     * be cancelled, only the Cancel button closes it. That button dismisses the dialog alone and
     * leaves the running work and the busy flag as they are.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(MainActivity.getInstance());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(true);
        // disable dismiss by tapping outside of the dialog
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Set by search() and by the download task's start. Cleared by dismissProgress and the
     * download's end, and can also be set through setBusy.
     */
    private boolean busy = false;

    private View progressView;
    /**
     * Clears busy at once on the calling thread, while the view and dialog changes are posted to
     * the UI thread.
     */
    private void dismissProgress()
    {
        busy = false;
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The view is hidden before the dialog calls, so it still goes away if those
                    // throw.
                    if(progressView != null)
                    {
                        progressView.setVisibility(View.GONE);
                    }
                    // Any exception from the dialog calls is caught, such as when no dialog was
                    // ever created.
                    progressDialog.dismiss();
                    progressDialog.cancel();
                    progressDialog.hide();
                } catch (Exception e)
                {
                    if( e.getLocalizedMessage() != null)
                        e.printStackTrace();
                }
            }
        });

    }

    /**
     * Entry point: marks the search active, then takes either the scrape path or the cached-id
     * path.
     */
    public void search(){
        busy = true;
        // Look up the IMDb id first if it is not known yet
        if (imdbId.equals(""))
        {
            // The scrape goes to a background task because it uses the network.
            new ImdbIdTask().execute();
        } else
        {
            // The cached id skips the scrape. This call builds the dialog, so it needs a caller
            // thread that can create one.
            searchSubtitles(imdbId);
        }
    }

    /**
     * Receives the sorted list once per completed search that found data.
     */
    public interface OnSubtitlesListener {
        public void onSubtitlesLoaded(List<OpenSubtitleInfo> subtitles);
    }

    private OnSubtitlesListener listener;

    /**
     * Optional view that ImdbIdTask shows before scraping and dismissProgress hides.
     */
    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public void setOnSubtitlesListener(OnSubtitlesListener listener) {
        this.listener = listener;
    }

    /**
     * Fetch IMDB ID on background thread
     */
    private class ImdbIdTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... strings) {
            // The result is left in imdbId, and fetchImdbId itself posts the next step, so this
            // returns nothing.
            fetchImdbId();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            Logger.log("IMDBIDAsyncTask", "onPostExecute");
            try
            {
                // Closes a dialog left from an earlier search, if one exists. On the first search
                // there is none yet, and the exception is caught.
                progressDialog.dismiss();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute()
        {
            // The optional progress view becomes visible on the UI thread before the scrape
            // starts.
            if (progressView != null)
                progressView.setVisibility(View.VISIBLE);
        }
    }

    ProgressDialog progressDialog;

    /**
     * The link and file name reach doInBackground as params[0] and params[1]. Showing the dialog
     * relies on a dialog made by an earlier search.
     */
    public void downloadSubtitle(OpenSubtitleInfo info)
    {
        new SubtitleDownloadTask().execute(info.zipDownloadLink, info.subFileName);
    }

    /**
     * Setting false abandons pending search steps; see the checks before searchSubtitles and
     * before the listener call.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Compares canonical paths, so "../" parts and links are resolved first. The appended
     * separator keeps "Download2/x" from matching a folder named "Download". If the path cannot be
     * resolved, the answer is false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads the archive into the external Download folder, unpacks it there and deletes it. It
     * then loads the named subtitle file from that folder and reports progress to the shared
     * dialog.
     */
    public class SubtitleDownloadTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = false;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();

                // Used as the divisor for progress. It is -1 when the server sends no length.
                int fileLength = connection.getContentLength();

                String extStorageDirectory = Environment.getExternalStorageDirectory() + "/Download/";

                File folder = new File(extStorageDirectory);
                folder.mkdirs();

                // The fixed archive name is deleted first, so a previous download is never mixed
                // in.
                File file = new File(folder, "atlas_downloaded.rar");
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                InputStream inputStream = null;
                try {
                    inputStream = connection.getInputStream();

                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    int total = 0;

                    // Copies 1 KB at a time and publishes the whole-number percentage. For
                    // example, 51,200 of 204,800 bytes gives 25.
                    while ((len1 = inputStream.read(buffer)) != -1) {
                        total += len1;
                        fileOutputStream.write(buffer, 0, len1);
                        // publishing the progress....
                        final Integer progress = total * 100 / fileLength;
                        publishProgress(progress);
                    }
                } finally {
                    // Both streams and the connection are closed even when reading fails, before
                    // the outer catch sees the error.
                    fileOutputStream.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    connection.disconnect();
                }
                Logger.log("------------------DECOMPRESS-------------------");
                // Extracts into the same Download folder where the subtitle file is looked up
                // below.
                Unzipper unzipper = new Unzipper(extStorageDirectory.concat("/").concat("atlas_downloaded.rar"), extStorageDirectory);
                unzipper.unzip();
                // The archive is removed once its contents are extracted.
                if (file.exists()) {
                    file.delete();
                }
                // True only when download, extraction and cleanup all finished without an
                // exception.
                success = true;
            } catch (Exception e) {

            }
            // Runs whether or not the download succeeded, so a same-named file already in the
            // folder can still be loaded.
            String subtitlePath = Environment.getExternalStorageDirectory()
                    + "/Download/"
                    + params[1];
            FileInputStream fileInputStream;
            try {
                File downloadFolder = new File(Environment.getExternalStorageDirectory(), "Download");
                // A file name that resolves outside the Download folder is not opened.
                if (isInsideFolder(downloadFolder, new File(subtitlePath))) {
                    fileInputStream = new FileInputStream(subtitlePath);
                    SubtitleUtil.load(fileInputStream);
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks a download as active so isBusy reports it.
            busy = true;
            // onPreExecute already runs on the UI thread, and runOnUiThread then runs the block at
            // once.
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Shows the dialog created by the last search. If there is none, the
                        // exception is caught.
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            try {
                // The first update switches the dialog from a spinner to a 0–100 bar.
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgress(progress[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Busy is cleared and the dialog closed whatever the result was.
                busy = false;
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
