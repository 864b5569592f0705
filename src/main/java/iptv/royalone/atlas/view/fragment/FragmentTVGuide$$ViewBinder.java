/*
 * Connects the seven view fields of FragmentTVGuide to views in its inflated layout through
 * ButterKnife's Finder, and unbind reverses this by nulling each field.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentTVGuide$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentTVGuide> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup: each field is found by its id, then cast to the
    // field's declared type.
    View view;
    // A required lookup fails with an error that names the field from the description string when
    // the layout lacks this id, so every id bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.loading_programmes, "field 'loadProgressBar'");
    target.loadProgressBar = finder.castView(view, R.id.loading_programmes, "field 'loadProgressBar'");
    view = finder.findRequiredView(source, R.id.epg, "field 'epg'");
    target.epg = finder.castView(view, R.id.epg, "field 'epg'");
    view = finder.findRequiredView(source, R.id.movies_menu, "field 'streamCategoriesMenu'");
    target.streamCategoriesMenu = finder.castView(view, R.id.movies_menu, "field 'streamCategoriesMenu'");
    view = finder.findRequiredView(source, R.id.txt_programme_title, "field 'txtProgrammeTitle'");
    target.txtProgrammeTitle = finder.castView(view, R.id.txt_programme_title, "field 'txtProgrammeTitle'");
    view = finder.findRequiredView(source, R.id.txt_programme_desc, "field 'txtProgrammeDesc'");
    target.txtProgrammeDesc = finder.castView(view, R.id.txt_programme_desc, "field 'txtProgrammeDesc'");
    view = finder.findRequiredView(source, R.id.txt_programme_time, "field 'txtProgrammeTime'");
    target.txtProgrammeTime = finder.castView(view, R.id.txt_programme_time, "field 'txtProgrammeTime'");
    view = finder.findRequiredView(source, R.id.vlc_surface, "field 'mSurface'");
    target.mSurface = finder.castView(view, R.id.vlc_surface, "field 'mSurface'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the fragment's references to views it no longer shows.
    target.loadProgressBar = null;
    target.epg = null;
    target.streamCategoriesMenu = null;
    target.txtProgrammeTitle = null;
    target.txtProgrammeDesc = null;
    target.txtProgrammeTime = null;
    target.mSurface = null;
  }
}
