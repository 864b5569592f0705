/*
 * Binds the login screen's views to the activity's fields and releases them again. bind looks up
 * each of eighteen view ids in the source through the Finder, casts each view to the declared
 * field type and stores it on the target. unbind sets the same eighteen fields back to null. bind
 * must run before the activity reads any of these fields, and after unbind every one of them is
 * null, so any later access throws NullPointerException.
 */
package iptv.royalone.atlas.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

/**
 * The type parameter is bounded to LogInActivity so that the assignments below compile against
 * that activity's package-visible fields.
 */
public class LogInActivity$$ViewBinder<T extends iptv.royalone.atlas.view.activity.LogInActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused as the scratch holder for every lookup, and each lookup is
    // immediately followed by its cast and assignment.
    View view;
    view = finder.findRequiredView(source, R.id.txt_auto_refresh, "field 'txtAutoRefresh'");
    target.txtAutoRefresh = finder.castView(view, R.id.txt_auto_refresh, "field 'txtAutoRefresh'");
    view = finder.findRequiredView(source, R.id.edit_activation_code, "field 'editActivationCode'");
    target.editActivationCode = finder.castView(view, R.id.edit_activation_code, "field 'editActivationCode'");
    view = finder.findRequiredView(source, R.id.btn_activate, "field 'btnActivate'");
    target.btnActivate = finder.castView(view, R.id.btn_activate, "field 'btnActivate'");
    view = finder.findRequiredView(source, R.id.img_background, "field 'imgBackground'");
    target.imgBackground = finder.castView(view, R.id.img_background, "field 'imgBackground'");
    view = finder.findRequiredView(source, R.id.layout_logo, "field 'layoutLogo'");
    target.layoutLogo = finder.castView(view, R.id.layout_logo, "field 'layoutLogo'");
    view = finder.findRequiredView(source, R.id.layout_login, "field 'layoutLogin'");
    target.layoutLogin = finder.castView(view, R.id.layout_login, "field 'layoutLogin'");
    view = finder.findRequiredView(source, R.id.layout_language, "field 'layoutLanguage'");
    target.layoutLanguage = finder.castView(view, R.id.layout_language, "field 'layoutLanguage'");
    view = finder.findRequiredView(source, R.id.img_lang_french, "field 'imgLangFrench'");
    target.imgLangFrench = finder.castView(view, R.id.img_lang_french, "field 'imgLangFrench'");
    // imgLangGermany is declared as a plain ImageView while the other four flags are
    // CircleImageView, and castView follows each declared type.
    view = finder.findRequiredView(source, R.id.img_lang_germany, "field 'imgLangGermany'");
    target.imgLangGermany = finder.castView(view, R.id.img_lang_germany, "field 'imgLangGermany'");
    view = finder.findRequiredView(source, R.id.img_lang_english, "field 'imgLangEnglish'");
    target.imgLangEnglish = finder.castView(view, R.id.img_lang_english, "field 'imgLangEnglish'");
    view = finder.findRequiredView(source, R.id.img_lang_spanish, "field 'imgLangSpanish'");
    target.imgLangSpanish = finder.castView(view, R.id.img_lang_spanish, "field 'imgLangSpanish'");
    view = finder.findRequiredView(source, R.id.img_lang_arabic, "field 'imgLangArabic'");
    target.imgLangArabic = finder.castView(view, R.id.img_lang_arabic, "field 'imgLangArabic'");
    view = finder.findRequiredView(source, R.id.layout_language_selection, "field 'layoutLanguageSelection'");
    target.layoutLanguageSelection = finder.castView(view, R.id.layout_language_selection, "field 'layoutLanguageSelection'");
    view = finder.findRequiredView(source, R.id.txt_lang_germany, "field 'txtLangGermany'");
    target.txtLangGermany = finder.castView(view, R.id.txt_lang_germany, "field 'txtLangGermany'");
    view = finder.findRequiredView(source, R.id.txt_lang_arabic, "field 'txtLangArabic'");
    target.txtLangArabic = finder.castView(view, R.id.txt_lang_arabic, "field 'txtLangArabic'");
    view = finder.findRequiredView(source, R.id.txt_lang_english, "field 'txtLangEnglish'");
    target.txtLangEnglish = finder.castView(view, R.id.txt_lang_english, "field 'txtLangEnglish'");
    view = finder.findRequiredView(source, R.id.txt_lang_spanish, "field 'txtLangSpanish'");
    target.txtLangSpanish = finder.castView(view, R.id.txt_lang_spanish, "field 'txtLangSpanish'");
    view = finder.findRequiredView(source, R.id.txt_lang_french, "field 'txtLangFrench'");
    target.txtLangFrench = finder.castView(view, R.id.txt_lang_french, "field 'txtLangFrench'");
  }

  @Override
  public void unbind(T target) {
    target.txtAutoRefresh = null;
    target.editActivationCode = null;
    target.btnActivate = null;
    target.imgBackground = null;
    target.layoutLogo = null;
    target.layoutLogin = null;
    target.layoutLanguage = null;
    target.imgLangFrench = null;
    target.imgLangGermany = null;
    target.imgLangEnglish = null;
    target.imgLangSpanish = null;
    target.imgLangArabic = null;
    target.layoutLanguageSelection = null;
    target.txtLangGermany = null;
    target.txtLangArabic = null;
    target.txtLangEnglish = null;
    target.txtLangSpanish = null;
    target.txtLangFrench = null;
  }
}
