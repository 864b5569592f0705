/*
 * Connects the fragment's layout to its twenty view fields and releases them again. bind looks up
 * each view by resource id in source through the ButterKnife Finder and stores it on target. It
 * casts with castView only where the field's type is narrower than View. unbind sets the same
 * twenty fields to null. bind must run after the layout is inflated, and every id it looks up must
 * exist in that layout.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

/**
 * The type parameter lets this binder fill the package-private fields of FragmentTelevision or of
 * any subclass of it.
 */
public class FragmentTelevision$$ViewBinder<T extends FragmentTelevision> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws when its id is absent from source, so a layout missing any of
   * these ids fails here instead of leaving a field null. The quoted text names the field in that
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The rv_browse_category view goes into the field named rvBrowseCountry. This pair and the
    // matching @Bind annotation change together.
    view = finder.findRequiredView(source, R.id.rv_browse_category, "field 'rvBrowseCountry'");
    target.rvBrowseCountry = finder.castView(view, R.id.rv_browse_category, "field 'rvBrowseCountry'");
    view = finder.findRequiredView(source, R.id.rv_featured, "field 'rvFeatured'");
    target.rvFeatured = finder.castView(view, R.id.rv_featured, "field 'rvFeatured'");
    // Fields declared as plain View take the found view as is. Only the RecyclerView,
    // CustomTextView, SurfaceView and ImageView fields pass through castView, which fails when the
    // layout holds a view of another type.
    view = finder.findRequiredView(source, R.id.btn_social_tv, "field 'btnSocialTV'");
    target.btnSocialTV = view;
    view = finder.findRequiredView(source, R.id.btn_my_fav, "field 'btnMyFav'");
    target.btnMyFav = view;
    view = finder.findRequiredView(source, R.id.btn_replay, "field 'btnReplay'");
    target.btnReplay = view;
    view = finder.findRequiredView(source, R.id.btn_tv_guide, "field 'btnTVGuide'");
    target.btnTVGuide = view;
    view = finder.findRequiredView(source, R.id.btn_recordings, "field 'btnRecordings'");
    target.btnRecordings = view;
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch'");
    target.btnSearch = view;
    view = finder.findRequiredView(source, R.id.txt_num_available_channels, "field 'txtNumAvailableChannels'");
    target.txtNumAvailableChannels = finder.castView(view, R.id.txt_num_available_channels, "field 'txtNumAvailableChannels'");
    view = finder.findRequiredView(source, R.id.vlc_surface, "field 'mSurface'");
    target.mSurface = finder.castView(view, R.id.vlc_surface, "field 'mSurface'");
    view = finder.findRequiredView(source, R.id.img_featured_category, "field 'imgFeaturedCategory'");
    target.imgFeaturedCategory = finder.castView(view, R.id.img_featured_category, "field 'imgFeaturedCategory'");
    view = finder.findRequiredView(source, R.id.txt_current_time, "field 'txtCurrentTime'");
    target.txtCurrentTime = finder.castView(view, R.id.txt_current_time, "field 'txtCurrentTime'");
    view = finder.findRequiredView(source, R.id.layout_controls, "field 'layoutControls'");
    target.layoutControls = view;
    view = finder.findRequiredView(source, R.id.layout_channels, "field 'layoutChannels'");
    target.layoutChannels = view;
    view = finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader'");
    target.layoutHeader = view;
    view = finder.findRequiredView(source, R.id.layout_preview, "field 'layoutPreview'");
    target.layoutPreview = view;
    view = finder.findRequiredView(source, R.id.layout_television, "field 'layoutTelevision'");
    target.layoutTelevision = view;
    view = finder.findRequiredView(source, R.id.btn_update_tv, "field 'btnUpdateTV'");
    target.btnUpdateTV = finder.castView(view, R.id.btn_update_tv, "field 'btnUpdateTV'");
    view = finder.findRequiredView(source, R.id.btn_sport_center, "field 'btnSportCenter'");
    target.btnSportCenter = view;
    view = finder.findRequiredView(source, R.id.btn_multi_tv, "field 'btnMultiTV'");
    target.btnMultiTV = view;
  }

  /**
   * Clears the same twenty fields bind set, so the fragment stops holding views once its view is
   * gone. Any field read after this is null.
   */
  @Override public void unbind(T target) {
    target.rvBrowseCountry = null;
    target.rvFeatured = null;
    target.btnSocialTV = null;
    target.btnMyFav = null;
    target.btnReplay = null;
    target.btnTVGuide = null;
    target.btnRecordings = null;
    target.btnSearch = null;
    target.txtNumAvailableChannels = null;
    target.mSurface = null;
    target.imgFeaturedCategory = null;
    target.txtCurrentTime = null;
    target.layoutControls = null;
    target.layoutChannels = null;
    target.layoutHeader = null;
    target.layoutPreview = null;
    target.layoutTelevision = null;
    target.btnUpdateTV = null;
    target.btnSportCenter = null;
    target.btnMultiTV = null;
  }
}
