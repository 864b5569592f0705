package iptv.royalone.atlas.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.util.AppHelper;

/**
 * Launcher, also started after boot and by the settings restart. It applies the chosen language,
 * then opens the login screen, or, for a user whose activation is stored, the loading screen that
 * syncs and opens main.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceStore.getInstance(BaseApplication.getAppContext()).isLanguageDefined()) {
            AppHelper.applyLocaleFromSettings(BaseApplication.getAppContext());
        }

        UserController userController = UserController.getInstance(BaseApplication.getAppContext());
        if (userController.getUser().auth.intValue() != 0) {
            // LoadingActivity opens main only for a user not logged in yet, and logs in again
            userController.setLoggedIn(false);
            startActivity(new Intent(this, LoadingActivity.class));
        } else {
            startActivity(new Intent(this, LogInActivity.class));
        }
        finish();
    }
}
