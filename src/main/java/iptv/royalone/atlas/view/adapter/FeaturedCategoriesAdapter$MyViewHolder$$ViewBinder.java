/*
 * Connects a FeaturedCategoriesAdapter row holder to its category image view, and clears the
 * reference on unbind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

// Generated code from Butter Knife. Do not modify!
public class FeaturedCategoriesAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.FeaturedCategoriesAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the row layout has no img_category view.
    view = finder.findRequiredView(source, R.id.img_category, "field 'imgCategory'");
    target.imgCategory = finder.castView(view, R.id.img_category, "field 'imgCategory'");
  }

  @Override public void unbind(T target) {
    target.imgCategory = null;
  }
}
