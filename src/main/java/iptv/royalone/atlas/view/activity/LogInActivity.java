/*
 * Login screen that shows a language picker, an activation-code field and an activate button over
 * a downloaded background image. createContentView inflates and binds the layout, wires the
 * listeners, fills the field with the stored code and starts a looping one-second countdown on the
 * shared application handler; onDestroy unbinds the views and stops that loop. Clicks, and Enter
 * or D-pad-center releases on the flags, all go through handleViewAction. A flag stores its locale
 * and relaunches this activity, while the button runs initWeatherIcons, which posts the code and,
 * for an authorized user, opens LoadingActivity, saves the user and code, and reports the code
 * through submitActivationCode.
 */
package iptv.royalone.atlas.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.HttpClient;
import iptv.royalone.atlas.controller.PreferenceStore;
import iptv.royalone.atlas.controller.UserController;
import iptv.royalone.atlas.design.CircleImageView;
import iptv.royalone.atlas.design.CustomEditText;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.UserInfo;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.DeviceUtil;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.NetworkUtil;
import iptv.royalone.atlas.util.NotificationHandler;
import iptv.royalone.atlas.util.TextUtil;
import iptv.royalone.atlas.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shared onFocusChange and onKey are attached only to the five flag images; the code field and
 * the button get their own anonymous focus listeners.
 */
public class LogInActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    @Bind(R.id.txt_auto_refresh)
    CustomTextView txtAutoRefresh;
    @Bind(R.id.edit_activation_code)
    CustomEditText editActivationCode;
    @Bind(R.id.btn_activate)
    CustomTextView btnActivate;
    @Bind(R.id.img_background)
    ImageView imgBackground;
    @Bind(R.id.layout_logo)
    LinearLayout layoutLogo;
    @Bind(R.id.layout_login)
    LinearLayout layoutLogin;
    @Bind(R.id.layout_language)
    LinearLayout layoutLanguage;
    @Bind(R.id.img_lang_french)
    CircleImageView imgLangFrench;
    @Bind(R.id.img_lang_germany)
    ImageView imgLangGermany;
    @Bind(R.id.img_lang_english)
    CircleImageView imgLangEnglish;
    @Bind(R.id.img_lang_spanish)
    CircleImageView imgLangSpanish;
    @Bind(R.id.img_lang_arabic)
    CircleImageView imgLangArabic;
    @Bind(R.id.layout_language_selection)
    LinearLayout layoutLanguageSelection;
    @Bind(R.id.txt_lang_germany)
    CustomTextView txtLangGermany;
    @Bind(R.id.txt_lang_arabic)
    CustomTextView txtLangArabic;
    @Bind(R.id.txt_lang_english)
    CustomTextView txtLangEnglish;
    @Bind(R.id.txt_lang_spanish)
    CustomTextView txtLangSpanish;
    @Bind(R.id.txt_lang_french)
    CustomTextView txtLangFrench;

    /**
     * Holds the number shown by refreshTicker; because it starts at 60, the first tick displays
     * 59.
     */
    private int remainingSeconds = 60;

    // Counts down once per second from 60 and restarts, showing the remaining time
    private final Runnable refreshTicker = new Runnable() {
        @Override
        public void run() {
            // When the value is 1, the next tick jumps back to 60 instead of showing 0, so the
            // displayed cycle is 59 down to 1, then 60, 59 and so on.
            if (remainingSeconds == 1) {
                remainingSeconds = 60;
            } else {
                remainingSeconds--;
            }

            txtAutoRefresh.setText(getString(R.string.auto_refresh).concat(" ").concat(String.valueOf(remainingSeconds)).concat(" ").concat(getString(R.string.second)));
            // Reposting itself keeps the loop going, and it runs until onDestroy removes it from
            // the handler.
            BaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    @Override
    protected View createContentView() {
        // The layout is inflated with no parent, and ButterKnife.bind has to come before any of
        // the field uses below.
        View view = getLayoutInflater().inflate(R.layout.activity_login, null);
        ButterKnife.bind(this, view);
        // Picasso loads the remote background asynchronously into the bound image view.
        BaseApplication.getPicasso().load("http://portal.example/android/background.jpg").into(imgBackground);
        editActivationCode.setFocusable(true);
        editActivationCode.setFocusableInTouchMode(true);

        btnActivate.setFocusable(true);
        btnActivate.setFocusableInTouchMode(true);
        btnActivate.setOnClickListener(this);

        // post runs the first tick right away rather than after a one-second delay.
        BaseApplication.getHandler().post(refreshTicker);

        // The keyboard manager is fetched once and kept final so the anonymous listener below can
        // use it.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        editActivationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.log("editActivationCode has focus");
                    //show keyboard
                    imm.showSoftInput(editActivationCode, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    Logger.log("editActivationCode lost focus");
                    //hide keyboard
                    imm.hideSoftInputFromWindow(editActivationCode.getWindowToken(), 0);
                }
            }
        });

        imgLangFrench.setOnFocusChangeListener(this);
        imgLangEnglish.setOnFocusChangeListener(this);
        imgLangGermany.setOnFocusChangeListener(this);
        imgLangSpanish.setOnFocusChangeListener(this);
        imgLangArabic.setOnFocusChangeListener(this);
        imgLangFrench.setOnClickListener(this);
        imgLangEnglish.setOnClickListener(this);
        imgLangGermany.setOnClickListener(this);
        imgLangSpanish.setOnClickListener(this);
        imgLangArabic.setOnClickListener(this);
        imgLangFrench.setOnKeyListener(this);
        imgLangEnglish.setOnKeyListener(this);
        imgLangGermany.setOnKeyListener(this);
        imgLangSpanish.setOnKeyListener(this);
        imgLangArabic.setOnKeyListener(this);

        // Prefills the field with the code saved by the last activation whose user_info had a
        // nonzero auth.
        String activatinonCode = PreferenceStore.getInstance(BaseApplication.getAppContext()).getActivationCode();
        editActivationCode.setText(activatinonCode);

        // Swaps the button's drawable to show whether it currently has focus.
        btnActivate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                 if (hasFocus) {
                    btnActivate.setBackground(getResources().getDrawable(R.drawable.activate_button_focused));
                } else {
                    btnActivate.setBackground(getResources().getDrawable(R.drawable.activate_button_unfocused));
                }
            }
        });


        // Gives the button initial focus, which fires its focus listener and sets the focused
        // drawable.
        btnActivate.requestFocusFromTouch();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both clicks and key releases funnel into handleViewAction, so touch and remote behave
        // the same.
        handleViewAction(v.getId());
    }

    /**
     * The locale is stored before applyLocaleFromSettings runs because that call reads it from the
     * settings. The activity then finishes and starts a fresh copy of itself so the layout is
     * inflated again with the new locale's strings.
     */
    private void changeLanguage(String language) {
        PreferenceStore.getInstance(BaseApplication.getAppContext()).setLocale(language);
        AppHelper.applyLocaleFromSettings(BaseApplication.getAppContext());
        PreferenceStore.getInstance(BaseApplication.getAppContext()).setLanguageDefined(true);

        finish();
        startActivity(new Intent(BaseApplication.getAppContext(), LogInActivity.class));
    }

    private void handleViewAction(int viewId) {
        // The five flag ids map to locale string resources, btn_activate starts activation, and
        // any other id is ignored.
        switch (viewId) {
            case R.id.img_lang_english :
                changeLanguage(getString(R.string.locale_english));
                break;
            case R.id.img_lang_french :
                changeLanguage(getString(R.string.locale_french));
                break;
            case R.id.img_lang_spanish :
                changeLanguage(getString(R.string.locale_spanish));
                break;
            case R.id.img_lang_arabic :
                changeLanguage(getString(R.string.locale_arabic));
                break;
            case R.id.img_lang_germany :
                changeLanguage(getString(R.string.locale_germany));
                break;
            case R.id.btn_activate :
                initWeatherIcons();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the code as the "code" parameter. Only the first element of the "authentification"
     * array is read, and its msg is shown as a notification when status is "000" or "001". Other
     * statuses, JSON errors (which are only printed) and request failures show nothing.
     */
    private void submitActivationCode(final String activationCode) {

        RequestParams params = new RequestParams();

        params.put("code", activationCode);

        HttpClient.getInstance().post("http://portal.example/service/Protocol/act.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // new String decodes the body with the platform default charset before
                // TextUtil.normalize and JSON parsing.
                String response = TextUtil.normalize(new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("authentification");
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    String status = jsonObj.getString("status");
                    String message = jsonObj.getString("msg");

                    if (status.equals("000")) {
                        new NotificationHandler(LogInActivity.this.context).showNotification(message);
                    }

                    if (status.equals("001")) {
                        new NotificationHandler(LogInActivity.this.context).showNotification(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });
    }

    /**
     * Without a network connection it opens the Wi-Fi settings and returns without sending
     * anything. Otherwise it sends the typed code as the username together with a fixed password.
     */
    private void initWeatherIcons() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            DeviceUtil.openWifiSettings(this);
            return;
        }

        final String activationCode = editActivationCode.getText().toString();

        /* test activation code */
        RequestParams params = new RequestParams();

        params.put("username", activationCode);
        params.put("password", "YOUR_PASSWORD");

        // Disabling the button blocks repeated presses until a response arrives; both the success
        // and the failure paths turn it back on.
        btnActivate.setEnabled(false);

        HttpClient.getInstance().post("http://panel.example:8000/player_api.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String response = TextUtil.normalize(new String(responseBody));
                try {
                    // The button is re-enabled before parsing, so a JSON error caught below still
                    // leaves it usable.
                    btnActivate.setEnabled(true);
                    JSONObject jsonObject = new JSONObject(response);
                    UserInfo userInfo = BaseApplication.getGson().fromJson(jsonObject.getString("user_info"), UserInfo.class);
                    // An auth value of 0 shows the failure toast and keeps the user on this
                    // screen; any other value counts as activated.
                    if (userInfo.auth.intValue() == 0) {
                        AppHelper.checkNetworkOrToast();
                        ToastUtil.showToast(getString(R.string.activation_failure));
                    } else {

                        // finish only ends the activity after this callback returns, so saving the
                        // user, reporting the code and storing it for the next prefill still run.
                        Intent intent = new Intent(LogInActivity.this, LoadingActivity.class);
                        startActivity(intent);
                        finish();

                        UserController.getInstance(context).saveUser(userInfo);
                        LogInActivity.this.submitActivationCode(activationCode);
                        PreferenceStore.getInstance(BaseApplication.getAppContext()).setActivationCode(activationCode);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // checkNetworkOrToast is called for its side effect and its result is only logged.
                // The null check covers the case where onDestroy has already unbound the button
                // before the response arrives.
                Logger.log("activateAccount onFailure = " + AppHelper.checkNetworkOrToast());
                ToastUtil.showToast(getString(R.string.activation_failure));
                if (btnActivate != null) {
                    btnActivate.setEnabled(true);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinding nulls every view field, and removeCallbacks stops refreshTicker from reposting
        // itself.
        ButterKnife.unbind(this);
        BaseApplication.getHandler().removeCallbacks(refreshTicker);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast is needed because setBorderColor is called on the focused or unfocused flag
        // below.
        CircleImageView imageView = (CircleImageView) v;
        // Every label is reset to white first, so at most the focused flag's label turns orange,
        // and all labels stay white when focus is lost.
        txtLangArabic.setTextColor(Color.WHITE);
        txtLangEnglish.setTextColor(Color.WHITE);
        txtLangFrench.setTextColor(Color.WHITE);
        txtLangSpanish.setTextColor(Color.WHITE);
        txtLangGermany.setTextColor(Color.WHITE);

        if (hasFocus) {
            switch (v.getId()) {
                case R.id.img_lang_english :
                    txtLangEnglish.setTextColor(getResources().getColor(R.color.colorOrange));
                    break;
                case R.id.img_lang_french :
                    txtLangFrench.setTextColor(getResources().getColor(R.color.colorOrange));
                    break;
                case R.id.img_lang_spanish :
                    txtLangSpanish.setTextColor(getResources().getColor(R.color.colorOrange));
                    break;
                case R.id.img_lang_arabic :
                    txtLangArabic.setTextColor(getResources().getColor(R.color.colorOrange));
                    break;
                case R.id.img_lang_germany :
                    txtLangGermany.setTextColor(getResources().getColor(R.color.colorOrange));
                    break;
                default:
                    break;
            }
        }

        if (hasFocus) {
            imageView.setBorderColor(getResources().getColor(R.color.colorOrange));
        } else {
            // A color int of 0 is fully transparent, which hides the border when focus leaves the
            // flag.
            imageView.setBorderColor(0);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the down and the up events of Enter or D-pad center are consumed, which suppresses
        // default click handling, but the action fires only on ACTION_UP, so one press acts once.
        // Other keys return false so D-pad navigation still works.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handleViewAction(v.getId());
            }
            return true;
        }
        return false;
    }
}
