/*
 * Hosts the main tabbed screen: a sliding tab strip of eleven entries, each swapping a cached tab
 * fragment into one container, with further fragments layered over it on the back stack and
 * revealed again by back presses. Remote-control key events are routed by hand to the static key
 * handlers of the player and browse fragments. A static instance reference lets other code select
 * tabs, toggle the tab strip and start an update download. A task repeating every minute restarts
 * the navigation controller, and a content observer reloads movie lists when the movies provider
 * changes.
 */
package iptv.royalone.atlas.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.NavigationController;
import iptv.royalone.atlas.design.SlidingTabLayout;
import iptv.royalone.atlas.entity.Recording;
import iptv.royalone.atlas.repository.AtlasContract;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.CrashHandler;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.ToastUtil;
import iptv.royalone.atlas.view.fragment.FragmentApps;
import iptv.royalone.atlas.view.fragment.FragmentHome;
import iptv.royalone.atlas.view.fragment.FragmentMediaCenter;
import iptv.royalone.atlas.view.fragment.FragmentMovies;
import iptv.royalone.atlas.view.fragment.FragmentMoviesCategory;
import iptv.royalone.atlas.view.fragment.FragmentMultiTV;
import iptv.royalone.atlas.view.fragment.FragmentMusic;
import iptv.royalone.atlas.view.fragment.FragmentMusicPlayer;
import iptv.royalone.atlas.view.fragment.FragmentNews;
import iptv.royalone.atlas.view.fragment.FragmentRadio;
import iptv.royalone.atlas.view.fragment.FragmentSeriesHome;
import iptv.royalone.atlas.view.fragment.FragmentSeriesInfo;
import iptv.royalone.atlas.view.fragment.FragmentSetting;
import iptv.royalone.atlas.view.fragment.FragmentSportCenter;
import iptv.royalone.atlas.view.fragment.FragmentSupport;
import iptv.royalone.atlas.view.fragment.FragmentTelevision;
import iptv.royalone.atlas.view.fragment.FragmentWatchMovie;
import iptv.royalone.atlas.view.fragment.FragmentWatchMovieWithSubtitle;
import iptv.royalone.atlas.view.fragment.FragmentWatchSeries;
import iptv.royalone.atlas.view.fragment.FragmentWatchSocialStream;
import iptv.royalone.atlas.view.fragment.FragmentWatchTV;
import iptv.royalone.atlas.view.fragment.FragmentWatchTimeShift;
import iptv.royalone.atlas.view.fragment.FragmentYoutube;
import iptv.royalone.atlas.view.fragment.FragmentYoutubePlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Besides hosting the tabs, the activity serves as a MediaPlayer listener that loops a prepared
 * player and leaves completion and errors unhandled.
 */
public class MainActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Recording chosen for export; it must be set through setRecording before the export picker
     * returns with request code 2002.
     */
    private static Recording currentRecording;
    private FragmentHome fragmentHome;
    private FragmentNews fragmentNews;
    private FragmentTelevision fragmentTelevision;
    private FragmentMoviesCategory fragmentMoviesCategory;
    private FragmentRadio fragmentRadio;
    private FragmentSetting fragmentSetting;
    private FragmentSupport fragmentSupport;
    private FragmentMusic fragmentMusic;
    private FragmentSeriesHome fragmentSeriesHome;
    private FragmentApps fragmentApps;
    private FragmentMediaCenter fragmentMediaCenter;
    /**
     * Live activity used by the static helpers. createContentView sets it, onStart and onResume
     * set it only if it is empty, and onDestroy clears it.
     */
    public static MainActivity instance;

    @Bind(R.id.layout_tab)
    public SlidingTabLayout layoutTab;

    @Bind(R.id.fragment_container)
    FrameLayout fragmentContainer;

    @Bind(R.id.img_background)
    ImageView imgBackground;

    @Bind(R.id.img_watch)
    public ImageView imgMovieBackground;

    /**
     * Tag of the tab fragment last shown through replaceFragment, starting at home; onBackPressed
     * falls back to it when only one back-stack entry remains.
     */
    public static String currentFragmentTag = FragmentHome.TAG;

    public static boolean permissionRequested = false;

    /**
     * Tab index that held focus when the tab strip last lost focus; it is restored when focus
     * returns.
     */
    private int savedFocusIndex = 0;

    public static void setRecording(Recording recording) {
        currentRecording = recording;
    }

    /**
     * Does nothing when no activity is live. Hiding uses GONE, so the strip also gives up its
     * layout space.
     */
    public static void setTabLayoutVisible(boolean visible) {
        if (instance != null) {
            if (visible)
                MainActivity.instance.layoutTab.setVisibility(View.VISIBLE);
            else
                MainActivity.instance.layoutTab.setVisibility(View.GONE);
        }
    }

    public static void setTabsVisible(boolean visible) {
        setTabLayoutVisible(visible);
    }

    /**
     * Quietly ignored when no activity is live, unlike startUpdateDownload.
     */
    public static void selectTab(int position) {
        if (instance != null) {
            MainActivity.instance.layoutTab.selectTab(position);
        }
    }

    /**
     * Requires a live instance; the download runs on an AsyncTask and launches the installer when
     * it finishes.
     */
    public static void startUpdateDownload(String url) {
        instance.downloadUpdate(url);
    }

    private void downloadUpdate(String url) {
        new ApkDownloadTask().execute(url);
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Must run after view binding, because it does nothing while fragmentContainer is unbound.
     */
    private void initFragments() {

        if (fragmentContainer != null) {
            // The saved bundle is kept in a field, but onSaveInstanceState writes to its own
            // outState and does not read this field.
            savedFragmentState = savedInstanceState;
            if (savedFragmentState != null) {
                // Each key matches the TAG under which onSaveInstanceState stored the fragment; a
                // key that was never stored yields null here.
                fragmentHome = (FragmentHome) getSupportFragmentManager().getFragment(savedFragmentState, FragmentHome.TAG);
                fragmentNews = (FragmentNews) getSupportFragmentManager().getFragment(savedFragmentState, FragmentNews.TAG);
                fragmentMoviesCategory = (FragmentMoviesCategory) getSupportFragmentManager().getFragment(savedFragmentState, FragmentMoviesCategory.TAG);
                fragmentTelevision = (FragmentTelevision) getSupportFragmentManager().getFragment(savedFragmentState, FragmentTelevision.TAG);
                fragmentRadio = (FragmentRadio) getSupportFragmentManager().getFragment(savedFragmentState, FragmentRadio.TAG);
                fragmentSetting = (FragmentSetting) getSupportFragmentManager().getFragment(savedFragmentState, FragmentSetting.TAG);
                fragmentSupport = (FragmentSupport) getSupportFragmentManager().getFragment(savedFragmentState, FragmentSupport.TAG);
                fragmentMusic = (FragmentMusic) getSupportFragmentManager().getFragment(savedFragmentState, FragmentMusic.TAG);
                fragmentSeriesHome = (FragmentSeriesHome) getSupportFragmentManager().getFragment(savedFragmentState, FragmentSeriesHome.TAG);
                fragmentApps = (FragmentApps) getSupportFragmentManager().getFragment(savedFragmentState, FragmentApps.TAG);
                fragmentMediaCenter = (FragmentMediaCenter) getSupportFragmentManager().getFragment(savedFragmentState, FragmentMediaCenter.TAG);
            }

            // Any tab not restored gets a fresh instance, so after this block all eleven tab
            // fields are non-null.
            if (fragmentHome == null)
                fragmentHome = new FragmentHome();

            if (fragmentNews == null)
                fragmentNews = new FragmentNews();

            if (fragmentMoviesCategory == null)
                fragmentMoviesCategory = new FragmentMoviesCategory();

            if (fragmentTelevision == null)
                fragmentTelevision = new FragmentTelevision();

            if (fragmentRadio == null)
                fragmentRadio = new FragmentRadio();

            if (fragmentSetting == null)
                fragmentSetting = new FragmentSetting();

            if (fragmentSupport == null)
                fragmentSupport = new FragmentSupport();

            if (fragmentMusic == null)
                fragmentMusic = new FragmentMusic();

            if (fragmentSeriesHome == null)
                fragmentSeriesHome = new FragmentSeriesHome();

            if (fragmentApps == null)
                fragmentApps = new FragmentApps();

            if (fragmentMediaCenter == null)
                fragmentMediaCenter = new FragmentMediaCenter();
        }
    }

    /**
     * For each back-stack entry, removes the fragment registered under the entry's name and asks
     * the manager to pop one entry.
     */
    private void popAllBackStack() {

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            String fragmentTag = fm.getBackStackEntryAt(i).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            fm.beginTransaction().remove(fragment).commit();
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Asks only on API 23 and above, and only when either storage permission is still denied; the
     * answer arrives in onRequestPermissionsResult under request code 100.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }

        }
    }

    /**
     * Overlays are dropped before the tab changes. If a fragment with the tag is already in the
     * manager, that one is shown again and the passed instance is ignored; otherwise the
     * container's contents are replaced with the passed fragment, fading in and out. Exceptions
     * are printed and swallowed.
     */
    public void replaceFragment(Fragment fragment, String tag) {

        try {
            popAllBackStack();
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
            // Reuse matters because detachFragment only hides fragments, so a hidden tab must be
            // shown again rather than added a second time.
            if (currentFragment != null) {

                currentFragmentTag = tag;
                showFragment(tag);

            } else {

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
                fragmentTransaction.commit();
                currentFragmentTag = tag;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the fragment with the tag and pops the top back-stack entry, so it is paired with
     * addFragment, which pushes one entry per added fragment.
     */
    public void removeFragment(String tag) {

        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.remove(getSupportFragmentManager().findFragmentByTag(tag));
            getSupportFragmentManager().popBackStack();
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indices follow the order of the title list built in createContentView. For example, 10 is
     * settings and 5 is media center, which is why onActivityResult selects those numbers; any
     * other index does nothing.
     */
    public void showTabFragment(int tabPosition) {
        switch (tabPosition) {
            case 0:
                replaceFragment(fragmentHome, FragmentHome.TAG);
                break;
            case 1:
                replaceFragment(fragmentTelevision, FragmentTelevision.TAG);
                break;
            case 2:
                replaceFragment(fragmentMoviesCategory, FragmentMoviesCategory.TAG);
                break;
            case 3:
                replaceFragment(fragmentSeriesHome, FragmentSeriesHome.TAG);
                break;
            case 4:
                replaceFragment(fragmentRadio, FragmentRadio.TAG);
                break;
            case 5:
                replaceFragment(fragmentMediaCenter, FragmentMediaCenter.TAG);
                break;
            case 6:
                replaceFragment(fragmentApps, FragmentApps.TAG);
                break;

            case 7:
                replaceFragment(fragmentMusic, FragmentMusic.TAG);
                break;
            case 8:
                replaceFragment(fragmentNews, FragmentNews.TAG);
                break;
            case 9:
                replaceFragment(fragmentSupport, FragmentSupport.TAG);
                break;
            case 10:
                replaceFragment(fragmentSetting, FragmentSetting.TAG);
                break;
            default:
                break;
        }
    }

    /**
     * Stacks the fragment over the current one without removing it, and names the back-stack entry
     * after the tag so that onBackPressed can find it by name.
     */
    public void addFragment(Fragment fragment, String tag) {

        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals a fragment hidden by detachFragment, with a fade.
     */
    public void showFragment(String tag) {

        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.show(getSupportFragmentManager().findFragmentByTag(tag));
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one fragment per tag: any existing one is removed and the new instance is
     * added on top with its own back-stack entry.
     */
    public void showOrAddFragment(Fragment fragment, String tag) {

        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            removeFragment(tag);
            addFragment(fragment, tag);
        } else
            addFragment(fragment, tag);
    }

    /**
     * Hides rather than detaches, so the fragment keeps its views and state until showFragment or
     * replaceFragment reveals it.
     */
    public void detachFragment(String tag) {

        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.hide(getSupportFragmentManager().findFragmentByTag(tag));
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only hides the fragment; the back stack is not changed.
     */
    public void addToBackStack(String tag) {
        detachFragment(tag);
    }

    public void hideFragment(String tag) {
        detachFragment(tag);
    }

    public void hideFragmentWithTag(String tag) {
        detachFragment(tag);
    }

    public void showFragment(Fragment fragment, String tag) {
        showOrAddFragment(fragment, tag);
    }

    public void changeFragmentWithTag(Fragment fragment, String tag) {
        showOrAddFragment(fragment, tag);
    }

    /**
     * Gives the fragment the manager finds for the container id, which dispatchKeyEvent compares
     * against FragmentWatchTV.TAG.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Splits keys three ways. A long-press down is consumed after forwarding center, enter and
     * back. A key up is sent to every fragment's static handler and consumed, except BACK, which
     * is reported as unconsumed. Any other event gets default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consume = true;
        int keyCode = event.getKeyCode();
        // FLAG_LONG_PRESS is set on the repeated down event once the key has been held, so a plain
        // first press falls through to the last branch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS)) {
            // Long press of center/enter is forwarded to the player fragments
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {

                FragmentWatchTV.openFavouritesIfActive(keyCode);
                FragmentWatchMovie.onFavouriteKey(keyCode);
                this.fragmentRadio.onVolumeChanged(keyCode);
                FragmentWatchSocialStream.clearOsdTimer(keyCode);
                FragmentWatchTimeShift.dispatchFavouriteKey(keyCode);
            }

            // Holding back returns to the television tab (1) from the TV player, and to home (0)
            // from anywhere else. A missing current fragment or tag throws, which is caught and
            // ignored.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {

                    if (MainActivity.getInstance().getCurrentFragment().getTag().equals(FragmentWatchTV.TAG))
                        selectTab(1);
                    else
                        selectTab(0);

                } catch (Exception e) {
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key releases are dispatched to every fragment that handles keys
            FragmentWatchTV.dispatchKeyCode(keyCode);
            // Every handler receives every key release; each one decides on its own whether it
            // applies.
            FragmentWatchMovie.dispatchKey(keyCode);
            FragmentWatchMovieWithSubtitle.sendKeyCode(keyCode);
            FragmentWatchSeries.dispatchKeyCode(keyCode);
            this.fragmentRadio.onKeyDown(keyCode);
            FragmentWatchSocialStream.sendKeyCode(keyCode);
            FragmentWatchTimeShift.dispatchKey(keyCode);
            FragmentYoutubePlayer.handleKeyDown(keyCode);
            FragmentMusicPlayer.dispatchKey(keyCode);
            FragmentSetting.handleKeyCodeStatic(keyCode);
            FragmentTelevision.dispatchBackKey(keyCode);
            FragmentMoviesCategory.dispatchRemoteKey(keyCode);
            FragmentMusic.dispatchKey(keyCode);
            FragmentYoutube.dispatchKeyCode(keyCode);
            FragmentMovies.forwardKeyPress(keyCode);
            FragmentSportCenter.dispatchKey(keyCode);
            FragmentMultiTV.dispatchBackKey(keyCode);
            FragmentSeriesInfo.dispatchKey(keyCode);

            // Key-up events never reach super, so the only effect for BACK is the false return
            // value.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                consume = false;
            }
        } else
            consume = super.dispatchKeyEvent(event);

        return consume;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    /**
     * Stops the repeating refresh task and the movies observer that createContentView started, so
     * neither reaches this activity after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        BaseApplication.getHandler().removeCallbacks(refreshTask);
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Returning false tells MediaPlayer that the error was not handled, so it goes on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * Forwards the same long-press keys as dispatchKeyEvent, for long presses that reach this
     * callback.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {

            FragmentWatchTV.openFavouritesIfActive(keyCode);
            FragmentWatchMovie.onFavouriteKey(keyCode);
            this.fragmentRadio.onVolumeChanged(keyCode);
            FragmentWatchSocialStream.clearOsdTimer(keyCode);
            FragmentWatchTimeShift.dispatchFavouriteKey(keyCode);
        }
        return super.onKeyLongPress(keyCode, event);
    }

    private Bundle savedFragmentState;

    /**
     * Replays a prepared player from the start each time it ends.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        mediaPlayer.setLooping(true);
    }

    /**
     * Code 100 matches requestStoragePermissions. Only the first result is checked, which is
     * READ_EXTERNAL_STORAGE in that request. An empty result array, as on a cancelled prompt,
     * shows the denied message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(getString(R.string.permission_granted));

                } else {
                    ToastUtil.showToast(getString(R.string.permission_denied));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (instance == null)
            instance = this;
    }

    /**
     * putFragment needs a fragment that is currently in the manager, so tabs that were never added
     * are skipped; the keys are the TAGs that initFragments reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (fragmentHome != null && fragmentHome.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentHome.TAG, fragmentHome);

        if (fragmentNews != null && fragmentNews.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentNews.TAG, fragmentNews);

        if (fragmentMoviesCategory != null && fragmentMoviesCategory.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentMoviesCategory.TAG, fragmentMoviesCategory);

        if (fragmentTelevision != null && fragmentTelevision.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentTelevision.TAG, fragmentTelevision);

        if (fragmentRadio != null && fragmentRadio.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentRadio.TAG, fragmentRadio);

        if (fragmentSetting != null && fragmentSetting.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentSetting.TAG, fragmentSetting);

        if (fragmentSupport != null && fragmentSupport.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentSupport.TAG, fragmentSupport);

        if (fragmentMusic != null && fragmentMusic.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentMusic.TAG, fragmentMusic);

        if (fragmentSeriesHome != null && fragmentSeriesHome.isAdded()) {
            getSupportFragmentManager().putFragment(outState, FragmentSeriesHome.TAG, fragmentSeriesHome);
        }

        if (fragmentApps != null && fragmentApps.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentApps.TAG, fragmentApps);

        if (fragmentMediaCenter != null && fragmentMediaCenter.isAdded())
            getSupportFragmentManager().putFragment(outState, FragmentMediaCenter.TAG, fragmentMediaCenter);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (instance == null)
            instance = this;
    }

    /**
     * The Handler is created on the thread that constructs the activity, so onChange runs on that
     * thread's looper. Any failure to refresh either movie fragment is printed and ignored.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {

            try {
                fragmentHome.refreshMovies();
                fragmentMoviesCategory.reloadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reposts itself after 60000 ms on the application handler, so it runs until onDestroy removes
     * it.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            initController();
            BaseApplication.getHandler().postDelayed(this, 60000);
        }
    };

    /**
     * Builds the screen in dependency order: views are bound first because initFragments and the
     * tab setup use them, and the fragments are created before the tab listener can call
     * showTabFragment.
     */
    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_main, null);
        ButterKnife.bind(this, view);

        // The placeholder stays in view until the image loads; both callbacks are empty, so a
        // failed load leaves the placeholder.
        BaseApplication.getPicasso().load("http://images.example/android/background.jpg")
                .placeholder(R.drawable.background_epg)
                .noFade().into(imgBackground, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        instance = this;

        //Just a catch all error handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // Fragments must exist before selectTab(0) below can trigger a switch to home.
        initFragments();

        layoutTab.setCustomTabView(R.layout.custom_tab);
        // The position of each title fixes its tab index, and showTabFragment maps the same
        // indices to fragments.
        List<Integer> tabTitleIds = Arrays.asList(
                R.string.tab_home, R.string.television,
                R.string.movies, R.string.series, R.string.radio,
                R.string.media_center, R.string.apps,
                R.string.tab_music, R.string.news,
                R.string.support, R.string.settings);

        List<String> tabTitleStrings = new ArrayList<>();

        for (Integer id : tabTitleIds)
            tabTitleStrings.add(getString(id));

        layoutTab.setStrTabNames(tabTitleStrings);
        layoutTab.populateTabs();
        // A tab click at index i shows tab fragment i through showTabFragment.
        layoutTab.setOnItemClickedListener(new SlidingTabLayout.OnItemClickedListener() {
            @Override
            public void onItemClicked(int itemIndex) {
                showTabFragment(itemIndex);
            }
        });

        layoutTab.selectTab(0);
        layoutTab.setCurrentFocus(0);

        // Runs the controller now and then every minute
        BaseApplication.getHandler().post(refreshTask);

        // Losing focus stores the focused tab index, and regaining it restores that index, so
        // leaving the strip and returning lands on the same tab.
        layoutTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    layoutTab.setCurrentFocus(savedFocusIndex);
                else
                    savedFocusIndex = instance.layoutTab.getCurrentFocus();
            }
        });

        //Request storage permissions on Android M and above
        requestStoragePermissions();

        // The true flag also watches URIs below the movies URI; onDestroy unregisters this
        // observer.
        getContentResolver().registerContentObserver(
                AtlasContract.Movies.contentUri, true, contentObserver);

        return view;
    }

    /**
     * Hands this activity to the shared NavigationController and starts it; refreshTask calls this
     * every minute.
     */
    @Override
    public void initController() {
        NavigationController navigationController = NavigationController.getInstance();
        navigationController.setActivity(this);
        navigationController.start();
    }

    /**
     * Created in ApkDownloadTask.onPreExecute and used by its progress and result callbacks.
     */
    ProgressDialog progressDialog;

    /**
     * Request codes: 2001 is the file picker, 2000 the folder picker and 2002 the recording
     * export; successes for other codes are ignored. Cancelling returns to media center (5) after
     * an export and to settings (10) otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // See which child activity is calling us back.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2001) {
                // File picker result

                String filePath = data.getStringExtra("result_file_path");
                Logger.log("FILEPICKER_CODE:" + filePath);
                FragmentSetting.saveValue(filePath);

                selectTab(10);

            } else if (requestCode == 2000) {
                // Folder picker result
                String folderPath = data.getExtras().getString("data");
                Logger.log("FOLDERPICKER_CODE:" + folderPath);
                FragmentSetting.saveSetting(folderPath);

                selectTab(10);

            } else if (requestCode == 2002) {
                // Keeps the recording's file name and places it in the chosen folder, for example
                // a recording at /rec/show.ts exported to /mnt/usb becomes /mnt/usb/show.ts. Only
                // IOException from the copy is caught and shown as a toast.
                try {
                    // Export of the current recording into the chosen folder
                    String folderPath = data.getExtras().getString("data");
                    Logger.log("EXPORT_RECORD_CODE:" + folderPath);
                    selectTab(5);
                    Logger.log("current Location:" + currentRecording);
                    File inputFile = new File(currentRecording.path);
                    String outputPath = currentRecording.path;
                    String outputName = outputPath.substring(outputPath.lastIndexOf("/") + 1);
                    String outputDir = folderPath + "/";
                    outputPath = outputDir + outputName;
                    File outputFile = new File(outputPath);
                    Logger.log("output:" + outputPath);

                    AppHelper.copyFile(inputFile, outputFile);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Export failed", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 2002)
                selectTab(5);
            else
                selectTab(10);
        }
    }

    /**
     * Acts only when the manager holds two or more fragments. It removes the top back-stack
     * fragment and shows the one below it, or the current tab fragment when only one entry
     * remains. For example, stack [A, B] removes B and shows A, while stack [A] removes A and
     * shows currentFragmentTag. super is never called, so back never closes the activity here.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getSupportFragmentManager().getFragments().size() >= 2) {

                // Shifts the times left and appends the current uptime, keeping the two most
                // recent back presses with the oldest first.
                System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.length - 1);
                tapTimestamps[tapTimestamps.length - 1] = SystemClock.uptimeMillis();
                String currentTag = "", previousTag = currentFragmentTag;

                // Reading the top entry throws when the back stack is empty; the exception is
                // caught and printed.
                currentTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();

                if (getSupportFragmentManager().getBackStackEntryCount() > 1)
                    previousTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2).getName();

                removeFragment(currentTag);
                showFragment(previousTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the two latest back-press times written by onBackPressed.
     */
    private long[] tapTimestamps = new long[2];

    /**
     * outputPath must end with a slash, because the file name is appended directly; downloadFile
     * passes its Download directory path, which ends in "/". The package-archive MIME type sends
     * the file to the system installer.
     */
    void installApk(String outputPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(outputPath + "atlas_downloaded.apk");
        intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Downloads an update APK while a modal progress dialog is shown. The overridden AsyncTask
     * callbacks only delegate: doInBackground to downloadFile, onProgressUpdate to reportProgress
     * and onPostExecute to notifyResult.
     */
    class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Streams path[0] into Download/atlas_downloaded.apk on external storage, replacing any
         * earlier copy, and publishes a percentage after each chunk. On success it launches the
         * installer and returns true; any exception returns false.
         */
        protected Boolean downloadFile(String... path) {
            Boolean result = false;
            HttpURLConnection c = null;
            FileOutputStream fos = null;
            InputStream is = null;

            try {
                URL url = new URL(path[0]);
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                String outputPath = Environment.getExternalStorageDirectory() + "/Download/";
                File file = new File(outputPath);
                file.mkdirs();
                File outputFile = new File(file, "atlas_downloaded.apk");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                fos = new FileOutputStream(outputFile);

                is = c.getInputStream();

                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len1 = 0;
                long current = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    // Bytes downloaded.
                    current += len1;
                    // Uses long arithmetic so that current*100 cannot overflow. For example,
                    // 524288 bytes of 2097152 gives 25. An unknown length of -1 yields negative
                    // values, which reportProgress shows without a percentage.
                    publishProgress((int) (current * 100 / c.getContentLength()));
                }

                // Streams are closed before the installer reads the file; the finally block closes
                // them again, and a second close has no effect.
                fos.close();
                is.close();

                installApk(outputPath);

                result = true;
            } catch (Exception e) {
                result = false;
            } finally {
                // Close failures are ignored so that they cannot hide the result already decided.
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                }
                if (c != null) c.disconnect();
            }

            return result;
        }

        /**
         * Runs on the UI thread after the download; it dismisses the dialog from onPreExecute and
         * reports success or failure in a toast.
         */
        protected void notifyResult(Boolean result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            if (result) {
                Toast.makeText(getApplicationContext(), "Update Done", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Error: Try Again", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The first update switches the dialog from its indeterminate spinner to a 0 to 100 bar. A
         * value of 100 reads "Finishing... ", and negative values from an unknown content length
         * read "Downloading... " with no number.
         */
        protected void reportProgress(Integer... values) {
            super.onProgressUpdate(values);

            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);

            String msg = "";
            if (values[0] > 99) {
                msg = "Finishing... ";
            } else if (values[0] < 0) {
                msg = "Downloading... ";
            } else {
                msg = "Downloading... " + values[0] + "%";
            }
            progressDialog.setMessage(msg);
        }

        @Override
        protected Boolean doInBackground(String... path) {
            return downloadFile(path);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            notifyResult(result);
        }

        /**
         * The dialog cannot be cancelled by back or by touch, so it stays up until notifyResult
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
