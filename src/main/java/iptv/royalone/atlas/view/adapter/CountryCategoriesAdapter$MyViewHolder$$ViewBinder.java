/*
 * Connects a CountryCategoriesAdapter row holder to the flag image and country name views in its
 * row layout, and clears those references again on unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

// Generated code from Butter Knife. Do not modify!
public class CountryCategoriesAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.CountryCategoriesAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the row, so a layout without it breaks at
    // bind time; the quoted field name labels that error.
    view = finder.findRequiredView(source, R.id.img_country_flag, "field 'imgCountryFlag'");
    target.imgCountryFlag = finder.castView(view, R.id.img_country_flag, "field 'imgCountryFlag'");
    view = finder.findRequiredView(source, R.id.txt_country_name, "field 'txtCountryName'");
    target.txtCountryName = finder.castView(view, R.id.txt_country_name, "field 'txtCountryName'");
  }

  @Override public void unbind(T target) {
    target.imgCountryFlag = null;
    target.txtCountryName = null;
  }
}
