/*
 * Static helpers for an Android streaming app. They format counts, file sizes and durations,
 * switch the app locale, pick a camera preview size, build stream URLs from the stored user's name
 * and password, and export or import the user name and stream catalogs as CSV. The two CSV methods
 * share one row layout: the username, the TV count, the movie count, then the TV rows and then the
 * movie rows. applyLocaleFromSettings drives the two locale helpers, and findPreviewSize opens the
 * back camera and delegates to chooseOptimalPreviewSize. Shared state is the SUFFIXES table plus
 * the user and database reached through UserController and BaseApplication.
 */
package iptv.royalone.atlas.util;

import cz.msebera.android.httpclient.Header;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.entity.SocialStream;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.view.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class AppHelper {

    /**
     * Keyed by powers of one thousand and kept sorted so that formatCount can use floorEntry to
     * take the largest key not above the value. For example, 2,500,000 maps to the 1,000,000 entry
     * with suffix "M".
     */
    private final static NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

    public static String NUMBER_SEPARATOR = ",";

    static {
        SUFFIXES.put(1_000L, "k");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "B");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Example: 212 gives (212 - 32) * 5 / 9 = 100.0.
     */
    public static double fahrenheitToCelsius(double fahrenheit) {
        return ((fahrenheit - 32) * 5) / 9;
    }


    /**
     * Uses the application's display metrics, not an activity's. With a density of 2.0, 10 dp
     * becomes 20 px.
     */
    public static float dpToPx(float dp) {

        DisplayMetrics displayMetrics = BaseApplication.getInstance().getResources().getDisplayMetrics();

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Also replaces the JVM default locale as a side effect. The new locale and layout direction
     * are only guaranteed in the returned context, so callers must use the return value.
     */
    public static Context setAppLocale(Context context, String localeCode) {

        Locale newLocale = new Locale(localeCode);

        // BiDi aware:
        Locale.setDefault(newLocale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(newLocale);
        config.setLayoutDirection(newLocale);
        context = context.createConfigurationContext(config);

        return context;
    }

    /**
     * Example: 7 gives "07" and 12 gives "12".
     */
    public static String padTwoDigits(int n) {
        return (n < 10 ? "" + "0" : "") + n;
    }


    /**
     * Opens the back camera only to read its parameters, then chooses a size for orientation 0
     * with a 0.2 aspect tolerance and releases the camera before returning. The front-camera
     * probe's result is not read; that call only opens and releases that camera.
     */
    public static Camera.Size findPreviewSize(int width, int height) {
        Camera cameraRef = openBackCamera();
        Camera.Parameters parameters = cameraRef.getParameters();
        Camera.Size bestSize = null;
        isCameraInUse(Camera.CameraInfo.CAMERA_FACING_FRONT);
        int screenOrientation = 0;
        double tolerance = 0.2;
        bestSize = chooseOptimalPreviewSize(screenOrientation, width, height, parameters, tolerance);
        cameraRef.release();
        return bestSize;
    }

    /**
     * Returns the size that the loops below leave last, not the closest ratio. For example, with a
     * 1280x720 target at orientation 0 the target ratio is 1.778. Sizes within the tolerance are
     * grouped by ratio difference in ascending order. Every size that covers both requested
     * dimensions overwrites the pick, so the winner is the last covering size in the group with
     * the largest difference.
     */
    public static Camera.Size chooseOptimalPreviewSize(int screenOrientation, int width, int height, Camera.Parameters parameters, double ASPECT_TOLERANCE) {

        double targetRatio;

        // At 90 or 270 degrees the display is rotated, so width and height swap in the ratio.
        if (screenOrientation == 90 || screenOrientation == 270) {
            targetRatio = (double) height / width;
        } else {
            targetRatio = (double) width / height;
        }

        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Iterator<Camera.Size> supportedPreviewSizesIterator = supportedPreviewSizes.iterator();

        // TreeMap iterates groups from the smallest ratio difference to the largest.
        Map<Double, List<Camera.Size>> map = new TreeMap<>();
        while (supportedPreviewSizesIterator.hasNext()) {
            Camera.Size supportedPreviewSize = supportedPreviewSizesIterator.next();
            double ratio = (double) supportedPreviewSize.width / (double) supportedPreviewSize.height;
            double dif = Math.abs(ratio - targetRatio);

            if (dif < ASPECT_TOLERANCE) {
                // Only sizes whose difference is exactly the same double share a list.
                if (map.keySet().contains(dif)) {
                    map.get(dif).add(supportedPreviewSize);
                } else {

                    List list = new ArrayList<Camera.Size>();
                    list.add(supportedPreviewSize);
                    map.put(dif, list);
                }
            }
        }

        Camera.Size maxPreviewSize = null;
        Iterator<Map.Entry<Double, List<Camera.Size>>> entryIterator = map.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Iterator<Camera.Size> it = entryIterator.next().getValue().iterator();
            while (it.hasNext()) {
                Camera.Size size = it.next();
                // sizes smaller than the requested width keep the previous pick
                if (size.width >= width && size.height >= height) {
                    maxPreviewSize = size;
                }
            }
        }

        // When nothing in tolerance covers the request, the camera's current preview size is used.
        if (maxPreviewSize == null) {
            //OPTIMAL SIZE BASED ON ASPECT_RATIO OUT OF RANGE
            maxPreviewSize = parameters.getPreviewSize();
            // Otherwise the first size of the best-ratio group is used. If no size was in
            // tolerance, the map is empty and null is returned.
            if (maxPreviewSize == null) {
                entryIterator = map.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Iterator<Camera.Size> it = entryIterator.next().getValue().iterator();
                    while (it.hasNext()) {
                        Camera.Size size = it.next();
                        if (maxPreviewSize == null) {
                            maxPreviewSize = size;
                        }
                    }
                }
            }
        }
        return maxPreviewSize;
    }

    /**
     * A stored region code takes precedence over the device locale's country. An empty result from
     * both becomes null rather than "".
     */
    public static String getCountryCode() {
        String countryCode = "";
        if (PreferenceStore.getInstance(BaseApplication.getAppContext()).getRegionCode().equals("")) {
            countryCode = BaseApplication.getAppContext().getResources().getConfiguration().locale.getCountry();

        } else {
            countryCode = PreferenceStore.getInstance(BaseApplication.getAppContext()).getRegionCode();

        }

        return countryCode.isEmpty() ? null : countryCode;
    }

    /**
     * Examples: 1234 gives floor key 1000 and truncated 1234 / 100 = 12, so "1.2k". 2000 gives 20,
     * and since 2.0 equals 2 the result is "2k". 15000 gives 150 and "15k". 999999 gives 9999 and
     * "999k", because the value is truncated, never rounded up.
     */
    public static String formatCount(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negatives are formatted by magnitude with a leading minus sign, so -1500 gives "-1.5k".
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Divides by a tenth of the suffix unit to keep exactly one extra digit for the optional
        // decimal place.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal appears only when the shown number is below 10 and its tenths digit is
        // non-zero.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Builds the stream URL as base/username/password/stream_id from the user stored in
     * UserController. buildTvStreamUrl and buildStreamUrlForId produce the same form.
     */
    public static String buildSocialStreamUrl(SocialStream nsocialStream) throws Exception {

        UserInfo user = UserController.getInstance(BaseApplication.getAppContext()).getUser();

        return "http://stream-server.example:8000".concat("/").concat(user.username).concat("/").concat(user.password).concat("/").concat(String.valueOf(nsocialStream.stream_id));
    }

    /**
     * Same layout as buildSocialStreamUrl, taking the id from a TV stream.
     */
    public static String buildTvStreamUrl(TVStream nStream) {

        UserInfo user = UserController.getInstance(BaseApplication.getAppContext()).getUser();

        return "http://stream-server.example:8000".concat("/").concat(user.username).concat("/").concat(user.password).concat("/").concat(String.valueOf(nStream.stream_id));
    }

    /**
     * Binary thresholds are used, and the value is rounded to two decimals with round(x * 100) /
     * 100. For example, 1536 bytes gives "1.5KB". Bytes stay a double, so 500 gives "500.0B". A
     * directory or missing path gives "Unknown".
     */
    public static String formatFileSize(File file) {

        String size = "";
        if (file.isFile()) {
            double fileLength = file.length();

            if (fileLength < 1024)
                size = String.valueOf(fileLength).concat("B");
            else if (fileLength >= 1024 && fileLength < 1024 * 1024) {
                fileLength = fileLength / 1024;
                fileLength = Math.round(fileLength * 100) / (double) 100;
                size = String.valueOf(fileLength).concat("KB");
            } else {
                fileLength = fileLength / (1024 * 1024);
                fileLength = Math.round(fileLength * 100) / (double) 100;
                size = String.valueOf(fileLength).concat("MB");
            }
        } else {
            size = "Unknown";
        }

        return size;
    }

    public static String buildStreamUrlForId(Long stream_id) {

        UserInfo user = UserController.getInstance(BaseApplication.getAppContext()).getUser();

        return "http://stream-server.example:8000".concat("/").concat(user.username).concat("/").concat(user.password).concat("/").concat(String.valueOf(stream_id));
    }

    /**
     * Expects a fourteen-digit date-time followed by a zone offset. The output is
     * day.month.year:hour:minute, with each part except the year zero-padded to two digits, in the
     * device's default time zone. Any parse failure returns "".
     */
    public static String formatTimestamp(String timestamp) {
        String formatedTimestamp = "";
        try {
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
            Date date = format.parse(timestamp);
            String hour = String.valueOf(date.getHours());
            if (hour.length() == 1) {
                hour = "0" + hour;
            }

            String minute = String.valueOf(date.getMinutes());
            if (minute.length() == 1) {
                minute = "0" + minute;
            }

            String month = String.valueOf(date.getMonth() + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }

            String day = String.valueOf(date.getDate());
            if (day.length() == 1) {
                day = "0" + day;
            }
            formatedTimestamp = day + "." + month + "." + String.valueOf(date.getYear() + 1900) + ":" + hour + ":" + minute;

        } catch (Exception e) {
            e.printStackTrace();
            formatedTimestamp = "";
        }
        return formatedTimestamp;
    }

    /**
     * Fetches a remote JSON flag. The image is shown when "showlogo" equals "yes" and hidden for
     * any other value. A failed request, a missing key or bad JSON leaves the current visibility
     * unchanged.
     */
    public static void updateLogoVisibility(final ImageView img) {
        HttpClient.getInstance().get("http://logo-config.example/android/showlogo.json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody);
                    JSONObject json = new JSONObject(TextUtil.convert(jsonStr));
                    if (json.getString("showlogo").equals("yes")) {
                        img.setVisibility(View.VISIBLE);
                    } else {
                        img.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Copies in 1 KB chunks and overwrites dst. try-with-resources closes both streams even when a
     * read or write throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Mutates the context's shared Resources configuration in place and pushes it with
     * updateConfiguration. For that reason the same context is returned, unlike setAppLocale.
     */
    public static Context applyLocale(Context ctx, String langCode) {
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Resources resources = ctx.getResources();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return ctx;
    }

    /**
     * Truncates to whole seconds and shows hours only when non-zero. For example, 3,725,000 ms
     * gives "01:02:05" and 65,000 ms gives "01:05".
     */
    public static String formatElapsedTime(long milis) {
        String sbh = "";
        milis = milis / 1000;
        long hours = milis / 3600;
        long mins = (milis / 60) % 60;
        long secs = milis % 60;

        if (hours > 0) {
            if (hours < 10) {
                sbh += "0";
            }
            sbh += (hours + ":");
        }
        if (mins < 10) {
            sbh += "0";
        }
        sbh += (mins + ":");
        if (secs < 10) {
            sbh += "0";
        }
        sbh += secs;
        return sbh;
    }

    /**
     * On Android N and later, setAppLocale runs first but its returned context is discarded, so
     * its effect here is the changed default locale. applyLocale then runs on every version. The
     * stored code is lowercased for both calls.
     */
    public static void applyLocaleFromSettings(Context context) {
        String langCode = PreferenceStore.getInstance(context).getLocale();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setAppLocale(context, langCode.toLowerCase());
        }
        applyLocale(context, langCode.toLowerCase());
    }

    /**
     * Overwrites setting.csv in dir. Row 0 holds the username, row 1 the TV count, and row 2 the
     * movie count. After them come one 12-column row per TV stream and one 11-column row per
     * movie, which is the layout importSettingsCsv expects. Errors are only printed, and the file
     * is written only if building the rows succeeds.
     */
    public static void exportSettingsCsv(String dir) {
        String fullPath = dir.concat("/setting.csv");
        try (CSVWriter writer = new CSVWriter(new FileWriter(fullPath))) {
            List<String[]> data = new ArrayList<>();
            UserInfo user = UserController.getInstance(MainActivity.getInstance()).getUser();
            data.add(new String[]{user.username});

            List<TVStream> tvStreams = BaseApplication.getDatabase().getAllTvStreams();
            List<MovieStream> movieStreams = BaseApplication.getDatabase().getMovieStreams();

            data.add(new String[]{String.valueOf(tvStreams.size())});
            data.add(new String[]{String.valueOf(movieStreams.size())});

            for (TVStream stream : tvStreams) {
                ArrayList<String> line = new ArrayList<>();
                line.add(String.valueOf(stream.num));
                line.add(stream.name);
                line.add(String.valueOf(stream.stream_id));
                line.add(stream.added);
                line.add(stream.category_id);
                line.add(stream.custom_sid);
                line.add(stream.direct_source);
                line.add(stream.epg_channel_id);
                line.add(stream.stream_icon);
                line.add(stream.stream_type);
                line.add(String.valueOf(stream.tv_archive));
                line.add(stream.tv_archive_duration);

                data.add(line.toArray(new String[0]));
            }

            for (MovieStream stream : movieStreams) {
                ArrayList<String> line = new ArrayList<>();
                line.add(String.valueOf(stream.num));
                line.add(stream.name);
                line.add(String.valueOf(stream.stream_id));
                line.add(stream.added);
                line.add(stream.category_id);
                line.add(stream.custom_sid);
                line.add(stream.direct_source);
                line.add(stream.container_extension);
                line.add(stream.stream_icon);
                line.add(stream.stream_type);
                line.add(stream.series_no);


                data.add(line.toArray(new String[0]));
            }


            writer.writeAll(data);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns false only when the check reports no network, and shows a toast in that case. If the
     * check itself throws, the result is true.
     */
    public static boolean checkNetworkOrToast() {
        try {
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
                ToastUtil.showToast(BaseApplication.getAppContext().getString(R.string.network_unavailable));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // true when the camera could not be opened
    public static boolean isCameraInUse(int cameraID) {
        // A successful open means the camera is free. It is released at once so that the caller
        // can open it.
        Camera cameraRef;
        try {
            cameraRef = Camera.open(cameraID);
        } catch (RuntimeException e) {
            return true;
        }
        if (null != cameraRef) {
            cameraRef.release();
        }
        return false;
    }

    /**
     * Tries each back-facing camera in index order and stops at the first that opens. A camera
     * that fails to open is skipped. Returns null when no back camera could be opened.
     */
    private static Camera openBackCamera() {
        Camera c = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int camIdx = 0, cameraCount = Camera.getNumberOfCameras(); camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    c = Camera.open(camIdx);
                    break;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return c;
    }

    /**
     * Starts a new thread per call and does not wait, so the key event is delivered after this
     * method returns.
     */
    public static void sendKeyEvent(final int keyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(keyCode);
            }
        }).start();
    }

    /**
     * Reverses exportSettingsCsv. The username is saved as soon as row 0 is read, so it persists
     * even if later rows fail. The TV count splits the remaining rows, and every row after the TV
     * block is treated as a movie, whatever row 2 says. The database is touched only after the
     * whole file has been read without an outer exception.
     */
    public static void importSettingsCsv(String path) {
        List<TVStream> streamList = new ArrayList<>();
        List<MovieStream> movieList = new ArrayList<>();
        try (CSVReader reader = new CSVReader(new FileReader(path))) {
            List<String[]> data = reader.readAll();
            String[] userLine = data.get(0);
            String username = userLine[0];
            UserInfo user = UserController.getInstance(MainActivity.getInstance()).getUser();
            user.username = username;
            UserController.getInstance(MainActivity.getInstance()).saveUser(user);


            String[] linetvCount = data.get(1);
            Integer tvCount = Integer.valueOf(linetvCount[0]);
            String[] linemovieCount = data.get(2);
            Integer movieCount = Integer.valueOf(linemovieCount[0]);


            // Example: tvCount 2 reads rows 3 and 4 as TV streams, and movies start at row 5.
            for (int i = 3; i < tvCount + 3; i++) {
                TVStream stream = new TVStream();
                try {
                    String[] line = data.get(i);
                    stream.setNum(Long.valueOf(line[0]));
                    stream.setName(line[1]);
                    stream.setStream_id(Long.valueOf(line[2]));
                    stream.setAdded(line[3]);
                    stream.setCategory_id(line[4]);
                    stream.setCustom_sid(line[5]);
                    stream.setDirect_source(line[6]);
                    stream.setEpg_channel_id(line[7]);
                    stream.setStream_icon(line[8]);
                    stream.setStream_type(line[9]);
                    stream.setTv_archive(Integer.valueOf(line[10]));
                    stream.setTv_archive_duration(line[11]);


                } catch (Exception e) {
                    // A short row or a bad number leaves the stream partly filled, and it is still
                    // added to the list.
                    e.printStackTrace();

                }
                streamList.add(stream);
            }
            for (int i = tvCount + 3; i < data.size(); i++) {
                MovieStream stream = new MovieStream();
                try {
                    String[] line = data.get(i);
                    stream.setNum(Long.valueOf(line[0]));
                    stream.setName(line[1]);
                    stream.setStream_id(Long.valueOf(line[2]));
                    stream.setAdded(line[3]);
                    stream.setCategory_id(line[4]);
                    stream.setCustom_sid(line[5]);
                    stream.setDirect_source(line[6]);
                    stream.setContainer_extension(line[7]);
                    stream.setStream_icon(line[8]);
                    stream.setStream_type(line[9]);
                    stream.setSeries_no(line[10]);


                } catch (Exception e) {
                    e.printStackTrace();

                }

                movieList.add(stream);
            }
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Both tables are cleared before any insert. Movies are inserted before TV streams.
        BaseApplication.getDatabase().clearTvStreams();
        BaseApplication.getDatabase().clearMovieStreams();

        for (MovieStream stream : movieList
                ) {
            BaseApplication.getDatabase().addMovieStream(stream);


        }
        for (TVStream stream : streamList
                ) {
            BaseApplication.getDatabase().addTvStream(stream);


        }

    }

    /**
     * Runs on the calling thread behind a non-cancelable progress dialog. It copies the bundled
     * APK to the external storage root and opens the package installer on that file. A true result
     * means the installer activity was started, not that installation finished. Any failure
     * dismisses the dialog and returns false.
     */
    public static boolean installYoutubeApk(Context context) {
        Logger.log("installYoutubeApp");
        AssetManager assetManager = BaseApplication.getAppContext().getAssets();
        File file=new File(Environment.getExternalStorageDirectory().getPath()+"/youtube.apk");

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Updating...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            Logger.log("ADFKASJFKAS");


            InputStream in = null;
            OutputStream out = null;
            Logger.log("INPUTSTREAM");
            new FileProvider();

            try {
            in = assetManager.open("youtube.apk");



            Logger.log("OUTPUTSTREAM");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
            } finally {
                // Also closes the streams when the copy throws part-way.
                if (in != null) in.close();
                if (out != null) out.close();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);




        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            return false;
        }
        progressDialog.dismiss();
        return true;
    }

}
