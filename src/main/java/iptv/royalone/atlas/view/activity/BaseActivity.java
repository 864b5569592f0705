/*
 * Base for the app's full-screen activities. onCreate keeps the context and saved state, sets the
 * subclass's view from createContentView, registers this activity with the shared
 * NavigationController and starts it, hides the status and navigation bars, then fills the weather
 * icon map, in that fixed order. Subclasses only supply the root view. A long press of the back
 * key is turned into an ordinary back press.
 */
package iptv.royalone.atlas.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import iptv.royalone.atlas.controller.NavigationController;

import java.util.HashMap;

/**
 * Subclasses must implement createContentView; all other setup comes from onCreate here.
 */
public abstract class BaseActivity extends AppCompatActivity {

    static String TAG = BaseActivity.class.getSimpleName();
    protected Context context;
    private static boolean started = false;

    // Weather condition names mapped to their icon URLs
    public HashMap<String, String> weatherIcons = new HashMap<>();
    /**
     * The Bundle passed to onCreate, kept so subclasses can read it later; it is null on a fresh
     * start and non-null after the system recreates the activity.
     */
    protected Bundle savedInstanceState;

    /**
     * The window flag hides the status bar, and the system UI flags hide the navigation bar as
     * well. Without an immersive flag, Android shows the navigation bar again after any user
     * interaction, and only a fresh call hides it.
     */
    public void setFullScreen(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }

    /**
     * The singleton is given this activity before start is called. A new activity therefore
     * replaces whichever one was set before.
     */
    public void initController() {
        NavigationController navigationController = NavigationController.getInstance();
        navigationController.setActivity(this);
        navigationController.start();
    }

    /**
     * Called once per onCreate, before the controller is started and before the full-screen flags
     * are applied. The returned view becomes the whole content of the window.
     */
    protected abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.savedInstanceState = savedInstanceState;
        // The content is set before initController, so the view hierarchy already exists when the
        // controller receives this activity.
        inflateContent();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        initController();
        setFullScreen();
        initWeatherIcons();
    }

    /**
     * Fixed map from exact, case-sensitive condition labels to remote GIF URLs. Any other label
     * gives null from get. The three "Clear" labels share one URL, as do "Rain" and "Rain
     * Showers". Each onCreate writes the same keys again, which overwrites them and adds no
     * duplicates.
     */
    private void initWeatherIcons() {
        weatherIcons.put("Partly Cloudy", "https://5dayweather.org/images/weather/29.gif");
        weatherIcons.put("Mostly Cloudy", "https://5dayweather.org/images/weather/28.gif");
        weatherIcons.put("Sunny", "https://5dayweather.org/images/weather/32.gif");
        weatherIcons.put("Partly Sunny", "https://5dayweather.org/images/weather/30.gif");
        weatherIcons.put("Mostly Sunny", "https://5dayweather.org/images/weather/34.gif");
        weatherIcons.put("Cloudy", "https://5dayweather.org/images/weather/26.gif");
        weatherIcons.put("Clear", "https://5dayweather.org/images/weather/31.gif");
        weatherIcons.put("Mostly Clear", "https://5dayweather.org/images/weather/31.gif");
        weatherIcons.put("Partly Clear", "https://5dayweather.org/images/weather/31.gif");
        weatherIcons.put("Rain", "https://5dayweather.org/images/weather/11.gif");
        weatherIcons.put("Light Rain", "https://5dayweather.org/images/weather/9.gif");
        weatherIcons.put("Rain Showers", "https://5dayweather.org/images/weather/11.gif");
        weatherIcons.put("T-Storms", "https://5dayweather.org/images/weather/4.gif");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        started = false;
    }

    private void inflateContent() {
        setContentView(createContentView());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This is true when the event is consumed here or by the default handling.
        boolean handled;
        // A long-pressed back key is handled as a back press and consumed. Everything else goes to
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS){
            // The long-press flag is checked with a bit mask, so other flags on the event do not
            // stop the match.
            this.onBackPressed();
            handled=true;
        }
        else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }
}
