/*
 * Runs the settings screen. Each section button hides every panel in layoutSettings and shows one,
 * and the actions inside those panels write PreferenceStore values, start syncs, swap fragments or
 * restart activities. Clicks and Enter or D-pad-center keys from all buttons reach
 * handleButtonClick, which dispatches by view id. A network test runs two worker threads that
 * share speedInfo and the volatile speedTestRunning flag; one downloads a test file while the
 * other samples Wi-Fi link speed each second and posts to speedHandler, which redraws the needle
 * and labels. onCreateView binds the views before any setup runs, and a content observer
 * registered in onResume closes the update dialog.
 */
package iptv.royalone.atlas.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import cz.msebera.android.httpclient.Header;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CustomEditText;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.SpeedInfo;
import iptv.royalone.atlas.entity.UpdateApk;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.sync.AtlasSyncAdapter;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.DeviceUtil;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.PreferenceHelper;
import iptv.royalone.atlas.util.SpeedUtil;
import iptv.royalone.atlas.util.TextUtil;
import iptv.royalone.atlas.util.TimeUtils;
import iptv.royalone.atlas.view.activity.LogInActivity;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.activity.SplashActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import lib.folderpicker.FolderPicker;

import org.json.JSONObject;

public class FragmentSetting extends BaseFragment implements View.OnClickListener,
        View.OnKeyListener {
    /**
     * Used both as this fragment's tag when MainActivity detaches it and as the log tag.
     */
    public static final String TAG = FragmentSetting.class.getSimpleName();
    /**
     * Set in onCreateView and cleared in onDestroyView, so handleKeyCodeStatic forwards keys only
     * while this fragment has a view. Holding just the last created instance means a second copy
     * would replace the first.
     */
    private static FragmentSetting instance;
    @Bind(R.id.connection_type)
    TextView tv_type; //网络类型：wifi或移动网络
    @Bind(R.id.now_speed)
    TextView tv_now_speed; //当前速度
    @Bind(R.id.ave_speed)
    TextView tv_ave_speed; //平均速度
    @Bind(R.id.needle)
    ImageView needle;  //指针
    @Bind(R.id.chk_startup)
    CheckBox chkStartup;
    @Bind(R.id.chk_timeformat)
    CheckBox chkTimeFormat;
    @Bind(R.id.btn_reset_playlist)
    View btnResetPlaylist;
    @Bind(R.id.btn_import_subscription)
    View btnImportSubscription;
    @Bind(R.id.btn_export_subscription)
    View btnExportSubscription;
    @Bind(R.id.btn_logout)
    View btnLogOut;
    @Bind(R.id.txt_username)
    CustomTextView txtUserName;
    @Bind(R.id.btn_update_movie)
    CustomTextView btnUpdateMovie;
    @Bind(R.id.btn_update_streams)
    CustomTextView btnUpdateStream;
    @Bind(R.id.btn_update_app)
    CustomTextView btnUpdateApp;
    @Bind(R.id.btn_quit_app)
    CustomTextView btnQuitApp;
    @Bind(R.id.btn_restart_app)
    CustomTextView btnRestartApp;
    @Bind(R.id.txt_num_connections)
    CustomTextView txtNumConnections;
    @Bind(R.id.txt_trial)
    CustomTextView txtTrial;
    @Bind(R.id.txt_status)
    CustomTextView txtStatus;
    @Bind(R.id.txt_expire_date)
    CustomTextView txtExpireDate;
    @Bind(R.id.txt_mac_address)
    CustomTextView txtMacAddress;
    @Bind(R.id.radio_default_player)
    RadioButton radioDefaultPlayer;
    @Bind(R.id.radio_exo_player)
    RadioButton radioExoPlayer;
    @Bind(R.id.radio_vlc_player)
    RadioButton radioVlcPlayer;
    @Bind(R.id.radio_ts)
    RadioButton radioTS;
    @Bind(R.id.radio_hls)
    RadioButton radioHLS;
    @Bind(R.id.layout_stream_format)
    View layoutStreamFormat;
    @Bind(R.id.layout_settings)
    LinearLayout layoutSettings;
    @Bind(R.id.layout_options)
    View layoutOptions;
    @Bind(R.id.layout_player)
    View layoutPlayer;
    @Bind(R.id.layout_account_information)
    LinearLayout layoutAccountInformation;
    @Bind(R.id.layout_test_internet)
    LinearLayout layoutTestInternet;
    @Bind(R.id.layout_update)
    LinearLayout layoutUpdate;
    @Bind(R.id.layout_language)
    LinearLayout layoutLanguage;
    @Bind(R.id.layout_boot_settings)
    LinearLayout layoutBootSettings;
    @Bind(R.id.btn_account_information)
    View btnAccountInformation;
    @Bind(R.id.btn_options)
    View btnOptions;
    @Bind(R.id.btn_player)
    View btnPlayer;
    @Bind(R.id.btn_update)
    View btnUpdate;
    @Bind(R.id.btn_test_internet)
    View btnTestInternet;
    @Bind(R.id.btn_language)
    View btnLanguage;
    @Bind(R.id.btn_boot_settings)
    View btnBootSettings;
    @Bind(R.id.btn_english)
    View btnEnglish;
    @Bind(R.id.btn_french)
    View btnFrench;
    @Bind(R.id.btn_arabic)
    View btnArabic;
    @Bind(R.id.btn_spanish)
    View btnSpanish;
    @Bind(R.id.btn_germany)
    View btnGermany;
    @Bind(R.id.btn_stream_format)
    View btnStreamFormat;
    @Bind(R.id.layout_fragment)
    LinearLayout layoutFragment;
    @Bind(R.id.btn_parent_control)
    View btnParentControl;
    @Bind(R.id.btn_parental_control)
    View btnParentalControl;
    @Bind(R.id.layout_parental_control)
    View layoutParentalControl;
    @Bind(R.id.btn_save_parental_password)
    CustomTextView btnSaveParentalPassword;
    @Bind(R.id.edit_enter_password)
    CustomEditText editEnterPassword;
    @Bind(R.id.edit_confirm_password)
    CustomEditText editConfirmPassword;
    /**
     * Both thread fields outlive a single test so startSpeedTest can tell whether a previous run
     * is still alive.
     */
    private DownloadSpeedThread downloadThread;
    private LinkSpeedThread linkSpeedThread;
    /**
     * Shared between the download thread, which writes hadfinishByte and totalByte, and the
     * link-speed thread, which reads them to decide when to stop; startSpeedTest resets its fields
     * before each run.
     */
    private SpeedInfo speedInfo;
    /**
     * Volatile so that clearing it on the main thread in onDestroyView is seen by both worker
     * loops, which check it on every iteration and then exit.
     */
    private volatile boolean speedTestRunning = false;
    /**
     * The angle the needle was last animated to; each new animation starts here so the needle
     * moves on from its previous position instead of jumping back to zero.
     */
    private int lastAngle = 0;
    private int needleAngle;
    /**
     * Set in onCreateView; onResume logs the milliseconds elapsed since then.
     */
    private long startTime = 0;

    // 接收网络测速结果并更新界面
    private Handler speedHandler = new Handler() {

        // Runs on the looper of the thread that created the fragment, so the worker threads never
        // touch views directly. Message 291 carries the current link speed in arg1 and the running
        // average in arg2, both in Mbps as returned by WifiInfo.getLinkSpeed. Message 256 resets
        // the label and needle and re-enables the test button.
        @Override
        public void handleMessage(final Message msg) {
            //每一秒就更新一次界面
            if (msg.what == 291) {
                //转动表针
                rotateNeedle(msg.arg1);
                // This second link-speed lookup only feeds the log line; the labels use the values
                // already carried in the message.
                WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();//链接速度
                Logger.log(linkSpeed + "Mbps");

                tv_now_speed.setText(msg.arg1 + "Mbps");
                tv_ave_speed.setText(msg.arg2 + "Mbps");
            }

            if (msg.what == 256) {
                tv_now_speed.setText("0MB/S");
                rotateNeedle(0);
                btnTestInternet.setEnabled(true);
            }
        }
    };

    /**
     * The checked state is restored from stored preferences before the change listeners are
     * attached, so restoring it does not write the same values back. The listeners then store
     * every later toggle, whether it comes from touch or from handleKeyCode calling setChecked.
     */
    private void setupGeneralOptions() {

        if (PreferenceStore.getInstance(MainActivity.getInstance()).isAutoStartup()) {
            chkStartup.setChecked(true);
        } else {
            chkStartup.setChecked(false);
        }
        if (PreferenceStore.getInstance(MainActivity.getInstance()).isTimeFormat24()) {
            chkTimeFormat.setChecked(true);
        }
        else {
            chkTimeFormat.setChecked(false);
        }
        chkTimeFormat.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            PreferenceStore.getInstance(MainActivity.getInstance()).setTimeFormat24(true);
                        }
                        else{
                            PreferenceStore.getInstance(MainActivity.getInstance()).setTimeFormat24(false);
                        }
                    }
                }
        );
        chkStartup.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            PreferenceStore.getInstance(MainActivity.getInstance()).setAutoStartup(true);
                        }
                        else {
                            PreferenceStore.getInstance(MainActivity.getInstance()).setAutoStartup(false);
                        }
                    }
                }
        );
        // These action buttons get both listeners: onClick for touch, and onKey so that a remote's
        // Enter or D-pad center runs the same handleButtonClick path.
        btnResetPlaylist.setOnKeyListener(this);
        btnImportSubscription.setOnKeyListener(this);
        btnExportSubscription.setOnKeyListener(this);
        btnLogOut.setOnKeyListener(this);
        btnRestartApp.setOnKeyListener(this);
        btnQuitApp.setOnKeyListener(this);
        btnParentControl.setOnKeyListener(this);
        btnQuitApp.setOnClickListener(this);
        btnRestartApp.setOnClickListener(this);
        btnResetPlaylist.setOnClickListener(this);
        btnImportSubscription.setOnClickListener(this);
        btnExportSubscription.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);
        btnParentControl.setOnClickListener(this);
        chkStartup.requestFocus();
        // Only the exact stored value "ts" selects the TS button; any other format, including the
        // "m3u8" written by the HLS button, selects HLS.
        if (PreferenceStore.getInstance(BaseApplication.getAppContext()).getStreamFormat().equals("ts")) {
            radioTS.setChecked(true);
        } else {
            radioHLS.setChecked(true);
        }
        radioTS.setOnClickListener(this);
        radioHLS.setOnClickListener(this);
        radioTS.setOnKeyListener(this);
        radioHLS.setOnKeyListener(this);
    }

    /**
     * Finishes MainActivity first and then starts SplashActivity, using this fragment's activity
     * as the context, so the app is shown again from the splash screen.
     */
    private void restartApp() {
        MainActivity.getInstance().finish();
        startActivity(new Intent(getActivity(), SplashActivity.class));
    }

    private void setupUpdateButtons() {
        btnUpdateMovie.setOnClickListener(this);
        btnUpdateMovie.setOnKeyListener(this);
        btnUpdateStream.setOnClickListener(this);
        btnUpdateStream.setOnKeyListener(this);
        btnUpdateApp.setOnClickListener(this);
        btnUpdateApp.setOnKeyListener(this);
    }

    private void setupLanguageButtons() {
        btnFrench.setOnClickListener(this);
        btnFrench.setOnKeyListener(this);

        btnEnglish.setOnClickListener(this);
        btnEnglish.setOnKeyListener(this);

        btnArabic.setOnClickListener(this);
        btnArabic.setOnKeyListener(this);

        btnGermany.setOnClickListener(this);
        btnGermany.setOnKeyListener(this);

        btnSpanish.setOnClickListener(this);
        btnSpanish.setOnKeyListener(this);

    }

    /**
     * Resets speedInfo to 0 of 1024 bytes and shows the type name of the active network. With no
     * active network, getActiveNetworkInfo returns null; the resulting exception is caught and
     * tv_type keeps its layout text.
     */
    private void setupNetworkTest() {
        btnTestInternet.setOnClickListener(this);
        btnTestInternet.setOnKeyListener(this);
        speedInfo = new SpeedInfo();
        speedInfo.hadfinishByte = 0;
        speedInfo.speed = 0.0;
        speedInfo.totalByte = 1024;
        //获取手机网络
        try {
            ConnectivityManager cm = (ConnectivityManager) MainActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            tv_type.setText(info.getTypeName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once while either worker from an earlier run is alive, so repeated presses cannot
     * start parallel tests. Otherwise it raises speedTestRunning, resets the counters and starts
     * the download thread before the monitor thread, because the monitor loop exits as soon as
     * downloadThread is not alive.
     */
    private void startSpeedTest() {
        if ((downloadThread != null && downloadThread.isAlive())
                || (linkSpeedThread != null && linkSpeedThread.isAlive())) {
            return;
        }
        speedTestRunning = true;
        speedInfo.hadfinishByte = 0;
        speedInfo.speed = 0.0;
        speedInfo.totalByte = 1024;
        downloadThread = new DownloadSpeedThread();
        linkSpeedThread = new LinkSpeedThread();
        downloadThread.start();
        linkSpeedThread.start();
    }
    /**
     * Calls initAccount before requesting the movie sync, as updateStreams does. The blocking
     * dialog shown afterwards is closed by updateObserver when movie data changes, or hidden after
     * 30 seconds.
     */
    private void updateMovies() {
        AtlasSyncAdapter.initAccount(BaseApplication.getAppContext());
        AtlasSyncAdapter.requestMovieUpdate(BaseApplication.getAppContext());
        showUpdatingDialog();
    }

    private void updateStreams() {
        // Replaces the guide cache with an empty map so guide entries loaded before the stream
        // update are not reused.
        FragmentTVGuide.epgCache = new HashMap<>();
        AtlasSyncAdapter.initAccount(BaseApplication.getAppContext());
        AtlasSyncAdapter.requestStreamUpdate(BaseApplication.getAppContext());
        showUpdatingDialog();

    }
    /**
     * Fetches a JSON description of the newest build and compares its version with the installed
     * version name, both parsed as doubles. For example, "2.1" against "2.0" gives 2.1 > 2.0 and
     * starts the download of apk.url, while equal versions show a notice with the current version.
     * A parse error in the JSON or in either version string is caught and printed, and a failed
     * request is ignored, so neither case shows anything on screen.
     */
    private void checkAppUpdate() {
        String latestApkUrl = "https://updates.example/android/iptv/latest/apk_update.json";
        HttpClient.getInstance().get(latestApkUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                try {
                    String content = new String(responseBody);
                    // sanitize runs before JSON parsing; the parsed object is turned back into a
                    // string so Gson can map it onto UpdateApk.
                    content = TextUtil.sanitize(content);

                    JSONObject result = new JSONObject(content);
                    UpdateApk apk = BaseApplication.getGson().fromJson(result.toString(), UpdateApk.class);

                    double latestVersion = Double.valueOf(apk.version);
                    double currentVersion = Double.valueOf(AppHelper.getAppVersionName(BaseApplication.getAppContext()));
                    if (latestVersion > currentVersion) {
                        MainActivity.startUpdateDownload(apk.url);
                    } else {
                        showMessage(getString(R.string.notice), getString(R.string.latest_version) + String.valueOf(currentVersion));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers,
                                  byte[] bytes, Throwable t) {

            }

        });
    }

    /**
     * Clears the movie and TV stream tables only; it neither shows a dialog nor requests a new
     * sync.
     */
    private void resetPlaylist() {
        BaseApplication.getDatabase().clearMovieStreams();
        BaseApplication.getDatabase().clearTvStreams();
    }

    /**
     * Opens a file picker with request code 2001. Because the picker is started with the activity,
     * its result goes to the activity's onActivityResult rather than to this fragment; saveValue
     * is the static entry for importing the chosen file.
     */
    private void importSubscription() {
        try {
            new MaterialFilePicker()
                    .withActivity(getActivity())
                    .withRequestCode(2001)
                    .withFilterDirectories(true)
                    .withHiddenFiles(true)
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the folder picker from MainActivity with request code 2000, so MainActivity receives
     * the chosen folder; saveSetting is the static entry that writes the settings CSV there.
     */
    private void exportSubscription() {
        try {
            Intent intent = new Intent(getActivity(), FolderPicker.class);
            MainActivity.getInstance().startActivityForResult(intent, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the login flag, the stored user, the loading count and the language flag, then wipes
     * the database before opening the login screen and finishing MainActivity. An exception stops
     * the sequence at that step and is only printed.
     */
    private void logout() {
        try {
            UserController.getInstance(MainActivity.getInstance()).setLoggedIn(false);
            UserController.getInstance(MainActivity.getInstance()).saveUser(new UserInfo());
            PreferenceStore.getInstance(BaseApplication.getAppContext()).setLoadingCount(0);
            PreferenceStore.getInstance(BaseApplication.getAppContext()).setLanguageDefined(false);
            clearAppData(BaseApplication.getAppContext());
            Intent intent = new Intent(MainActivity.getInstance(), LogInActivity.class);
            startActivity(intent);
            MainActivity.getInstance().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored password the screen is in setup mode: a non-empty entry that equals the
     * confirmation is saved, and the parental-control fragment replaces this one. With a stored
     * password, only an exact match opens it. Any other input does nothing and leaves both fields
     * as typed.
     */
    private void saveParentalPassword() {
        String password = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getString("parental_password", "");
        if (password.isEmpty()) {
            if (editEnterPassword.getText().toString().length() > 0 && editEnterPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
                PreferenceHelper.getInstance(BaseApplication.getAppContext()).putString("parental_password", editEnterPassword.getText().toString());
                FragmentParentControl fragment = new FragmentParentControl();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragment, FragmentParentControl.TAG);
            }
        } else {
            if (password.equals(editEnterPassword.getText().toString())) {
                FragmentParentControl fragment = new FragmentParentControl();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragment, FragmentParentControl.TAG);
            }
        }
    }

    /**
     * Hides each direct child of layoutSettings, so the panel that handleButtonClick shows
     * afterwards is the only visible one among them.
     */
    private void hideSettingsLayouts() {
        for (int i = 0; i < layoutSettings.getChildCount(); i++) {
            layoutSettings.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Maps the stored player number to its radio button and gives that button focus; a number
     * outside 0 to 2 leaves every player button unchecked. handleButtonClick writes the same
     * numbers back.
     */
    private void setupPlayerOptions() {
        radioDefaultPlayer.setOnClickListener(this);
        radioExoPlayer.setOnClickListener(this);
        radioVlcPlayer.setOnClickListener(this);

        radioDefaultPlayer.setOnKeyListener(this);
        radioVlcPlayer.setOnKeyListener(this);
        radioExoPlayer.setOnKeyListener(this);

        // 0: ExoPlayer, 1: VLC, 2: default player
        switch (PreferenceStore.getInstance(BaseApplication.getAppContext()).getPlayer()) {
            case 0:
                radioExoPlayer.setChecked(true);
                radioExoPlayer.requestFocusFromTouch();
                break;
            case 1:
                radioVlcPlayer.setChecked(true);
                radioVlcPlayer.requestFocusFromTouch();
                break;
            case 2:
                radioDefaultPlayer.setChecked(true);
                radioDefaultPlayer.requestFocusFromTouch();
            default:
                break;
        }
    }
    /**
     * Fills the account panel from the stored UserInfo. expireDate is read as seconds and
     * multiplied by 1000 for TimeUtils, so "1500000000" becomes 1500000000000 ms. A null value
     * shows the unlimited text, and a non-numeric value throws inside the try and leaves
     * txtExpireDate unchanged.
     */
    private void showAccountInfo() {
        UserInfo info = UserController.getInstance(MainActivity.getInstance()).getUser();
        txtMacAddress.setText(DeviceUtil.getMacAddress());
        txtUserName.setText(info.username);
        // maxConnections is shown as a plain number with no label text added.
        txtNumConnections.setText(String.valueOf(info.maxConnections));
        if (info.Trial) {
            txtTrial.setText(getString(R.string.yes));
        } else {
            txtTrial.setText(getString(R.string.no));
        }
        txtStatus.setText(info.status);
        String expDate = info.expireDate;
        try {
            if (expDate != null) {
                expDate = getString(R.string.expire_date).concat(" ").concat(TimeUtils.formatDateWithYear(Long.valueOf(expDate) * 1000L));
                txtExpireDate.setText(expDate);
            } else {
                txtExpireDate.setText(getString(R.string.unlimited));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs on DownloadSpeedThread. It stores the response length in totalByte, then reads one byte
     * per call and increments hadfinishByte until the stream ends or speedTestRunning is cleared.
     * A zero elapsed time would divide by zero, so speed is set to 1000.0 in that case. The stream
     * is closed in finally, whether the loop ends normally, is stopped or throws.
     */
    private void runDownloadTest() {
        InputStream in = null;
        try {
            String url = "http://files.example/android/iptv/latest/downloadtest.apk";
            URL target = new URL(url);
            URLConnection con = target.openConnection();
            // getContentLength returns -1 when the server sends no length; the monitor loop
            // condition then fails at its next check and the Wi-Fi sampling ends.
            speedInfo.totalByte = con.getContentLength();
            in = con.getInputStream();
            // This local startTime shadows the field of the same name, so the fragment's creation
            // timestamp is left untouched.
            long startTime = System.currentTimeMillis();
            // read() is evaluated before the flag, so one more byte is consumed after a stop
            // before the loop exits.
            while (in.read() != -1 && speedTestRunning) {
                speedInfo.hadfinishByte++;
                long endTime = System.currentTimeMillis();
                if (endTime - startTime == 0) {
                    speedInfo.speed = 1000.0;
                } else {
                    speedInfo.speed = speedInfo.hadfinishByte / (endTime - startTime) * 1000L;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //获取手机网络速度
    private void monitorWifiSpeed() {
        // Runs on LinkSpeedThread. Once per second it samples the Wi-Fi link speed, adds it to a
        // running sum and posts both the sample and the truncated average: samples of 54 then 72
        // give a sum of 126 over a count of 2, so the average is 63. The loop stops when all bytes
        // are read, when the test is stopped or when the download thread has ended.
        double linkSpeed = 0;
        double count = 0;
        WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            while (speedInfo.hadfinishByte < speedInfo.totalByte && speedTestRunning && downloadThread.isAlive()) {
                Thread.sleep(1000);
                WifiInfo info = wifiManager.getConnectionInfo();
                linkSpeed += info.getLinkSpeed();
                count++;
                Message msg = new Message();
                msg.arg1 = info.getLinkSpeed();
                msg.arg2 = (int) (linkSpeed / count);
                msg.what = 291;
                speedHandler.sendMessage(msg);
            }
            // The finished message is sent only when the byte count equals totalByte exactly and
            // the test was not stopped, so the needle and button are reset only after a complete
            // download.
            if (speedInfo.hadfinishByte == speedInfo.totalByte && speedTestRunning) {
                speedHandler.sendEmptyMessage(256);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any earlier dialog before replacing the shared progressDialog field, so at most
     * one dialog is showing. The user cannot cancel it; it closes when updateObserver sees a data
     * change or after 30 seconds.
     */
    private void showUpdatingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Updating...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reads the field when it fires, so if another update replaced the
                // dialog in the meantime, it is the newer dialog that gets hidden.
                progressDialog.hide();
            }
        }, 30000);
    }

    private void clearAppData(Context ctx) {
        BaseApplication.getDatabase().clearAll();
    }
    /**
     * Each wrapper runs one half of the test on its own thread; both halves poll speedTestRunning
     * in order to stop.
     */
    private class DownloadSpeedThread extends Thread {
        @Override
        public void run() {
            runDownloadTest();
        }
    }

    private class LinkSpeedThread extends Thread {
        @Override
        public void run() {
            monitorWifiSpeed();
        }
    }

    /**
     * Static so callers that hold no instance can export settings to a chosen folder or import
     * them from a chosen file.
     */
    public static void saveSetting(String folderPath) {
        AppHelper.exportSettingsCsv(folderPath);
    }

    public static void saveValue(String filePath) {
        AppHelper.importSettingsCsv(filePath);
    }

    /**
     * Forwards a key to the current instance; when no view exists, instance is null and the key is
     * dropped.
     */
    public static void handleKeyCodeStatic(int keyCode) {
        if (instance != null) {
            instance.handleKeyCode(keyCode);
        }
    }

    /**
     * Stores the locale, applies it to the app context and marks the language as chosen, then
     * recreates MainActivity so its views reload in that locale; logout clears the same flag.
     */
    private void changeLocale(String locale) {
        PreferenceStore.getInstance(BaseApplication.getAppContext()).setLocale(locale);
        AppHelper.applyLocaleFromSettings(BaseApplication.getAppContext());
        PreferenceStore.getInstance(BaseApplication.getAppContext()).setLanguageDefined(true);
        MainActivity.getInstance().recreate();
    }

    /**
     * Single dispatcher for clicks and accepted key presses. Section buttons hide all panels and
     * show one; choosing the test-internet section also starts a speed test each time, subject to
     * the running check in startSpeedTest. Language, update, logout and player choices take effect
     * immediately without confirmation.
     */
    private void handleButtonClick(int id) {
        switch (id) {
            case R.id.btn_account_information:
                hideSettingsLayouts();
                layoutAccountInformation.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_options:
                hideSettingsLayouts();
                layoutOptions.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_player:
                hideSettingsLayouts();
                layoutPlayer.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_language:
                hideSettingsLayouts();
                layoutLanguage.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_stream_format:
                hideSettingsLayouts();
                layoutStreamFormat.setVisibility(View.VISIBLE);
                break;
            // An empty stored password means setup mode, so the confirmation field is shown;
            // otherwise it is hidden and the button is relabeled as submit, matching the two
            // branches of saveParentalPassword.
            case R.id.btn_parental_control:
                hideSettingsLayouts();
                String password = PreferenceHelper.getInstance(BaseApplication.getAppContext()).getString("parental_password", "");
                if (password.isEmpty()) {
                    editConfirmPassword.setVisibility(View.VISIBLE);
                } else {
                    editConfirmPassword.setVisibility(View.GONE);
                    btnSaveParentalPassword.setText(getString(R.string.btn_submit));
                }
                layoutParentalControl.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_update:
                hideSettingsLayouts();
                layoutUpdate.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_test_internet:
                hideSettingsLayouts();
                layoutTestInternet.setVisibility(View.VISIBLE);
                startSpeedTest();
                break;
            case R.id.btn_boot_settings:
                hideSettingsLayouts();
                layoutBootSettings.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_french:
                changeLocale(getString(R.string.locale_french));
                break;
            case R.id.btn_english:
                changeLocale(getString(R.string.locale_english));
                break;
            case R.id.btn_arabic:
                changeLocale(getString(R.string.locale_arabic));
                break;
            case R.id.btn_germany:
                changeLocale(getString(R.string.locale_germany));
                break;
            case R.id.btn_spanish:
                changeLocale(getString(R.string.locale_spanish));
                break;
            case R.id.btn_export_subscription:
                exportSubscription();
                break;
            case R.id.btn_import_subscription:
                importSubscription();
                break;
            case R.id.btn_reset_playlist:
                resetPlaylist();
                break;
            case R.id.btn_parent_control:
                FragmentParentControl fragment = new FragmentParentControl();
                MainActivity.getInstance().detachFragment(TAG);
                MainActivity.getInstance().showOrAddFragment(fragment, FragmentParentControl.TAG);
                break;
            // Each player choice stores its number and checks its own button; these numbers must
            // stay in step with the switch in setupPlayerOptions.
            case R.id.radio_default_player:
                PreferenceStore.getInstance(BaseApplication.getAppContext()).setPlayer(2);
                radioDefaultPlayer.setChecked(true);
                break;
            case R.id.radio_exo_player:
                PreferenceStore.getInstance(BaseApplication.getAppContext()).setPlayer(0);
                radioExoPlayer.setChecked(true);
                break;
            case R.id.radio_vlc_player:
                PreferenceStore.getInstance(BaseApplication.getAppContext()).setPlayer(1);
                radioVlcPlayer.setChecked(true);
                break;
            case R.id.btn_update_movie:
                updateMovies();
                break;
            case R.id.btn_update_streams:
                updateStreams();
                break;
            case R.id.btn_update_app:
                checkAppUpdate();
                break;
            case R.id.btn_save_parental_password:
                saveParentalPassword();
                break;
            case R.id.btn_restart_app:
                restartApp();
                break;
            // Finishes MainActivity only; no data or preferences are cleared here.
            case R.id.btn_quit_app:
                MainActivity.getInstance().finish();
                break;
            case R.id.btn_logout:
                logout();
                break;
            // The two formats are stored as "ts" and "m3u8"; setupGeneralOptions restores TS only
            // for the exact string "ts".
            case R.id.radio_ts:
                PreferenceStore.getInstance(BaseApplication.getAppContext()).setStreamFormat("ts");
                radioTS.setChecked(true);
                break;
            case R.id.radio_hls:
                PreferenceStore.getInstance(BaseApplication.getAppContext()).setStreamFormat("m3u8");
                radioHLS.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 就表针转多少度
     *
     * @param speed 速度多少值
     */
    private void rotateNeedle(int speed) {
        //就表针转多少度
        needleAngle = SpeedUtil.speedToLevel(speed);
        // The pivot is at the right edge of the needle image (1f of its width) and at its vertical
        // middle (0.5f). The animation runs from lastAngle to the angle that SpeedUtil returns for
        // this speed, over one second, which matches the monitor thread's one-second sampling.
        RotateAnimation rotate = new RotateAnimation(lastAngle, needleAngle, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置结束后就定住
        rotate.setFillAfter(true);
        // setFillAfter keeps the needle at the end angle, which lastAngle then records as the
        // start of the next animation.
        rotate.setDuration(1000);
        //记录当前的状态,下次变换的时候就要依赖与它
        lastAngle = needleAngle;
        //开始转动
        needle.startAnimation(rotate);
    }

    /**
     * Key handling for the two checkboxes: Enter or D-pad center flips whichever one has focus and
     * stores the new value, and the checkbox listeners then write that same value again. Back
     * selects tab 0 in MainActivity. Exceptions in either branch are swallowed.
     */
    private void handleKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                try {
                    if (chkStartup.hasFocus()) {
                        if (chkStartup.isChecked()) {
                            PreferenceStore.getInstance(MainActivity.getInstance()).setAutoStartup(false);
                            chkStartup.setChecked(false);
                        } else {
                            PreferenceStore.getInstance(MainActivity.getInstance()).setAutoStartup(true);
                            chkStartup.setChecked(true);
                        }
                    }
                    if (chkTimeFormat.hasFocus()) {
                        if (chkTimeFormat.isChecked()) {
                            PreferenceStore.getInstance(MainActivity.getInstance()).setTimeFormat24(false);
                            chkTimeFormat.setChecked(false);
                        }
                        else{
                            PreferenceStore.getInstance(MainActivity.getInstance()).setTimeFormat24(true);
                            chkTimeFormat.setChecked(true);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                try{
                    MainActivity.selectTab(0);}
                catch (Exception e){}
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating and binding come first because every later setup call reads bound fields.
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, v);
        // Registering the instance here lets MainActivity's key forwarding reach the fragment as
        // soon as its views exist.
        instance = this;
        startTime = System.currentTimeMillis();
        // Set on click listeners
        btnAccountInformation.setOnClickListener(this);
        btnAccountInformation.setOnKeyListener(this);
        btnOptions.setOnClickListener(this);
        btnOptions.setOnKeyListener(this);
        btnPlayer.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnBootSettings.setOnClickListener(this);
        btnStreamFormat.setOnClickListener(this);
        btnParentalControl.setOnClickListener(this);
        btnSaveParentalPassword.setOnClickListener(this);
        // Set key listeners
        btnPlayer.setOnKeyListener(this);
        btnUpdate.setOnKeyListener(this);
        btnLanguage.setOnClickListener(this);
        btnLanguage.setOnKeyListener(this);
        btnBootSettings.setOnKeyListener(this);
        btnStreamFormat.setOnKeyListener(this);
        btnParentalControl.setOnKeyListener(this);
        btnSaveParentalPassword.setOnKeyListener(this);
        // Populate views with account info and settings
        setupPlayerOptions();
        showAccountInfo();
        setupNetworkTest();
        setupUpdateButtons();
        setupGeneralOptions();
        setupLanguageButtons();
        // This is the last focus request in the setup sequence, after the ones made in
        // setupPlayerOptions and setupGeneralOptions.
        btnAccountInformation.requestFocusFromTouch();
        return v;
    }

    @Override
    public void onClick(View v) {
        handleButtonClick(v.getId());
    }

    /**
     * Only the key code is checked, not the event action, so both the down and the up event of one
     * press reach handleButtonClick. Returning false leaves the event unconsumed, so the view's
     * own key handling still runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            handleButtonClick(v.getId());
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logged difference is the time from onCreateView to this resume, in milliseconds.
        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        Logger.log(TAG, " Speed : " + diff);
        Logger.log(TAG, String.format(" Current millisecond is %d",
                System.currentTimeMillis()));
        // Registers updateObserver for the movie and stream URIs including their descendants, so
        // sync writes under either tree close the update dialog; the matching unregister is in
        // onPause.
        MainActivity.getInstance().getContentResolver().registerContentObserver(AtlasContract.Movies.contentUri, true, updateObserver);
        MainActivity.getInstance().getContentResolver().registerContentObserver(AtlasContract.Streams.contentUri, true, updateObserver);
    }

    @Override
    public void onPause() {
        MainActivity.getInstance().getContentResolver().unregisterContentObserver(updateObserver);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag makes any running test threads leave their loops, and dropping the
        // static instance stops handleKeyCodeStatic from forwarding keys; the observer is
        // unregistered again as well.
        speedTestRunning = false;
        instance = null;
        MainActivity.getInstance().getContentResolver().unregisterContentObserver(updateObserver);
        super.onDestroyView();
    }
    /**
     * Built with a Handler created on the fragment's constructing thread, so onChange runs there
     * and can touch the dialog. The catch keeps a failed dismiss, for example when no dialog was
     * ever created, from escaping.
     */
    private ContentObserver updateObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
