/*
 * Connects every view field of FragmentSetting to the matching view in its inflated layout, and
 * clears those fields again. bind receives a Finder, the fragment as target and the root view as
 * source. For each field it looks up the id, fails if the view is absent, casts the view to the
 * field's declared type when that type is narrower than View, and assigns it. unbind sets the same
 * fields to null so the fragment no longer holds its views. FragmentSetting calls
 * ButterKnife.bind(this, v) right after inflating, so every field is set before its setup methods
 * touch them.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomEditText;
import iptv.royalone.atlas.design.CustomTextView;

/**
 * The type parameter lets the same binder serve FragmentSetting or a subclass of it, because it
 * only writes fields that FragmentSetting declares.
 */
public class FragmentSetting$$ViewBinder<T extends FragmentSetting>
    implements ButterKnife.ViewBinder<T>
{

    /**
     * Makes one assignment per field, in the order written. If any id is missing from the layout,
     * the lookup throws and the fields after it stay unassigned, so the layout must contain every
     * id listed here. The third argument of each lookup is only a description that the library
     * puts into its error message.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView looks the id up under source and throws if nothing is found. castView
        // then casts the view to TextView and reports the same field description if the view has
        // another class.
        target.tv_type = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.connection_type, "field 'tv_type'"), R.id.connection_type, "field 'tv_type'");
        target.tv_now_speed = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.now_speed, "field 'tv_now_speed'"), R.id.now_speed, "field 'tv_now_speed'");
        target.tv_ave_speed = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ave_speed, "field 'tv_ave_speed'"), R.id.ave_speed, "field 'tv_ave_speed'");
        target.needle = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.needle, "field 'needle'"), R.id.needle, "field 'needle'");
        target.chkStartup = (CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.chk_startup, "field 'chkStartup'"), R.id.chk_startup, "field 'chkStartup'");
        target.chkTimeFormat = (CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.chk_timeformat, "field 'chkTimeFormat'"), R.id.chk_timeformat, "field 'chkTimeFormat'");
        // Fields typed as plain View skip castView because any found view already fits, so these
        // ids may belong to any widget class in the layout.
        target.btnResetPlaylist = (View)finder.findRequiredView(source, R.id.btn_reset_playlist, "field 'btnResetPlaylist'");
        target.btnImportSubscription = (View)finder.findRequiredView(source, R.id.btn_import_subscription, "field 'btnImportSubscription'");
        target.btnExportSubscription = (View)finder.findRequiredView(source, R.id.btn_export_subscription, "field 'btnExportSubscription'");
        target.btnLogOut = (View)finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogOut'");
        // CustomTextView fields need the layout to declare these ids with that class or a subclass
        // of it, or the cast fails while binding rather than later when the fragment uses them.
        target.txtUserName = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.txt_username, "field 'txtUserName'"), R.id.txt_username, "field 'txtUserName'");
        target.btnUpdateMovie = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_update_movie, "field 'btnUpdateMovie'"), R.id.btn_update_movie, "field 'btnUpdateMovie'");
        target.btnUpdateStream = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_update_streams, "field 'btnUpdateStream'"), R.id.btn_update_streams, "field 'btnUpdateStream'");
        target.btnUpdateApp = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_update_app, "field 'btnUpdateApp'"), R.id.btn_update_app, "field 'btnUpdateApp'");
        target.btnQuitApp = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_quit_app, "field 'btnQuitApp'"), R.id.btn_quit_app, "field 'btnQuitApp'");
        target.btnRestartApp = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_restart_app, "field 'btnRestartApp'"), R.id.btn_restart_app, "field 'btnRestartApp'");
        target.txtNumConnections = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.txt_num_connections, "field 'txtNumConnections'"), R.id.txt_num_connections, "field 'txtNumConnections'");
        target.txtTrial = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.txt_trial, "field 'txtTrial'"), R.id.txt_trial, "field 'txtTrial'");
        target.txtStatus = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.txt_status, "field 'txtStatus'"), R.id.txt_status, "field 'txtStatus'");
        target.txtExpireDate = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.txt_expire_date, "field 'txtExpireDate'"), R.id.txt_expire_date, "field 'txtExpireDate'");
        target.txtMacAddress = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.txt_mac_address, "field 'txtMacAddress'"), R.id.txt_mac_address, "field 'txtMacAddress'");
        // The player and stream-format radio buttons are bound one by one; FragmentSetting sets
        // their checked state itself when a choice is made.
        target.radioDefaultPlayer = (RadioButton)finder.castView((View)finder.findRequiredView(source, R.id.radio_default_player, "field 'radioDefaultPlayer'"), R.id.radio_default_player, "field 'radioDefaultPlayer'");
        target.radioExoPlayer = (RadioButton)finder.castView((View)finder.findRequiredView(source, R.id.radio_exo_player, "field 'radioExoPlayer'"), R.id.radio_exo_player, "field 'radioExoPlayer'");
        target.radioVlcPlayer = (RadioButton)finder.castView((View)finder.findRequiredView(source, R.id.radio_vlc_player, "field 'radioVlcPlayer'"), R.id.radio_vlc_player, "field 'radioVlcPlayer'");
        target.radioTS = (RadioButton)finder.castView((View)finder.findRequiredView(source, R.id.radio_ts, "field 'radioTS'"), R.id.radio_ts, "field 'radioTS'");
        target.radioHLS = (RadioButton)finder.castView((View)finder.findRequiredView(source, R.id.radio_hls, "field 'radioHLS'"), R.id.radio_hls, "field 'radioHLS'");
        target.layoutStreamFormat = (View)finder.findRequiredView(source, R.id.layout_stream_format, "field 'layoutStreamFormat'");
        // layoutSettings must be a LinearLayout here because FragmentSetting walks its children to
        // hide every settings panel.
        target.layoutSettings = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_settings, "field 'layoutSettings'"), R.id.layout_settings, "field 'layoutSettings'");
        target.layoutOptions = (View)finder.findRequiredView(source, R.id.layout_options, "field 'layoutOptions'");
        target.layoutPlayer = (View)finder.findRequiredView(source, R.id.layout_player, "field 'layoutPlayer'");
        target.layoutAccountInformation = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_account_information, "field 'layoutAccountInformation'"), R.id.layout_account_information, "field 'layoutAccountInformation'");
        target.layoutTestInternet = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_test_internet, "field 'layoutTestInternet'"), R.id.layout_test_internet, "field 'layoutTestInternet'");
        target.layoutUpdate = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_update, "field 'layoutUpdate'"), R.id.layout_update, "field 'layoutUpdate'");
        target.layoutLanguage = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_language, "field 'layoutLanguage'"), R.id.layout_language, "field 'layoutLanguage'");
        target.layoutBootSettings = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_boot_settings, "field 'layoutBootSettings'"), R.id.layout_boot_settings, "field 'layoutBootSettings'");
        // The section buttons stay plain Views; FragmentSetting only attaches click and key
        // listeners to them and reads their ids.
        target.btnAccountInformation = (View)finder.findRequiredView(source, R.id.btn_account_information, "field 'btnAccountInformation'");
        target.btnOptions = (View)finder.findRequiredView(source, R.id.btn_options, "field 'btnOptions'");
        target.btnPlayer = (View)finder.findRequiredView(source, R.id.btn_player, "field 'btnPlayer'");
        target.btnUpdate = (View)finder.findRequiredView(source, R.id.btn_update, "field 'btnUpdate'");
        target.btnTestInternet = (View)finder.findRequiredView(source, R.id.btn_test_internet, "field 'btnTestInternet'");
        target.btnLanguage = (View)finder.findRequiredView(source, R.id.btn_language, "field 'btnLanguage'");
        target.btnBootSettings = (View)finder.findRequiredView(source, R.id.btn_boot_settings, "field 'btnBootSettings'");
        // The language buttons are matched by id in FragmentSetting's click dispatcher, so
        // renaming an id here also requires changing that dispatcher.
        target.btnEnglish = (View)finder.findRequiredView(source, R.id.btn_english, "field 'btnEnglish'");
        target.btnFrench = (View)finder.findRequiredView(source, R.id.btn_french, "field 'btnFrench'");
        target.btnArabic = (View)finder.findRequiredView(source, R.id.btn_arabic, "field 'btnArabic'");
        target.btnSpanish = (View)finder.findRequiredView(source, R.id.btn_spanish, "field 'btnSpanish'");
        target.btnGermany = (View)finder.findRequiredView(source, R.id.btn_germany, "field 'btnGermany'");
        target.btnStreamFormat = (View)finder.findRequiredView(source, R.id.btn_stream_format, "field 'btnStreamFormat'");
        target.layoutFragment = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_fragment, "field 'layoutFragment'"), R.id.layout_fragment, "field 'layoutFragment'");
        target.btnParentControl = (View)finder.findRequiredView(source, R.id.btn_parent_control, "field 'btnParentControl'");
        target.btnParentalControl = (View)finder.findRequiredView(source, R.id.btn_parental_control, "field 'btnParentalControl'");
        target.layoutParentalControl = (View)finder.findRequiredView(source, R.id.layout_parental_control, "field 'layoutParentalControl'");
        target.btnSaveParentalPassword = (CustomTextView)finder.castView((View)finder.findRequiredView(source, R.id.btn_save_parental_password, "field 'btnSaveParentalPassword'"), R.id.btn_save_parental_password, "field 'btnSaveParentalPassword'");
        // Both password fields use CustomEditText; FragmentSetting reads their text to store or
        // check the parental password.
        target.editEnterPassword = (CustomEditText)finder.castView((View)finder.findRequiredView(source, R.id.edit_enter_password, "field 'editEnterPassword'"), R.id.edit_enter_password, "field 'editEnterPassword'");
        target.editConfirmPassword = (CustomEditText)finder.castView((View)finder.findRequiredView(source, R.id.edit_confirm_password, "field 'editConfirmPassword'"), R.id.edit_confirm_password, "field 'editConfirmPassword'");
    }

    /**
     * Reverses bind by nulling each field that bind set, so views of a destroyed layout are no
     * longer reachable through the fragment. After it runs, any FragmentSetting code that touches
     * these fields gets null.
     */
    @Override
    public void unbind(T target)
    {
        // The fields are cleared in the same order bind assigned them; the order carries no
        // dependency, since each line is independent.
        target.tv_type = null;
        target.tv_now_speed = null;
        target.tv_ave_speed = null;
        target.needle = null;
        target.chkStartup = null;
        target.chkTimeFormat = null;
        target.btnResetPlaylist = null;
        target.btnImportSubscription = null;
        target.btnExportSubscription = null;
        target.btnLogOut = null;
        target.txtUserName = null;
        target.btnUpdateMovie = null;
        target.btnUpdateStream = null;
        target.btnUpdateApp = null;
        target.btnQuitApp = null;
        target.btnRestartApp = null;
        target.txtNumConnections = null;
        target.txtTrial = null;
        target.txtStatus = null;
        target.txtExpireDate = null;
        target.txtMacAddress = null;
        target.radioDefaultPlayer = null;
        target.radioExoPlayer = null;
        target.radioVlcPlayer = null;
        target.radioTS = null;
        target.radioHLS = null;
        target.layoutStreamFormat = null;
        target.layoutSettings = null;
        target.layoutOptions = null;
        target.layoutPlayer = null;
        target.layoutAccountInformation = null;
        target.layoutTestInternet = null;
        target.layoutUpdate = null;
        target.layoutLanguage = null;
        target.layoutBootSettings = null;
        target.btnAccountInformation = null;
        target.btnOptions = null;
        target.btnPlayer = null;
        target.btnUpdate = null;
        target.btnTestInternet = null;
        target.btnLanguage = null;
        target.btnBootSettings = null;
        target.btnEnglish = null;
        target.btnFrench = null;
        target.btnArabic = null;
        target.btnSpanish = null;
        target.btnGermany = null;
        target.btnStreamFormat = null;
        target.layoutFragment = null;
        target.btnParentControl = null;
        target.btnParentalControl = null;
        target.layoutParentalControl = null;
        target.btnSaveParentalPassword = null;
        target.editEnterPassword = null;
        // The last field bound is also the last cleared, so a field added to bind needs a matching
        // line here or its view stays referenced.
        target.editConfirmPassword = null;
    }
}
