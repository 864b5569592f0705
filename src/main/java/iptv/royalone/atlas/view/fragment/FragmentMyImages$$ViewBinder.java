/*
 * Generated ButterKnife binder for FragmentMyImages: bind finds the required rv_gallery view and
 * stores it in rvGallery, and unbind sets that field back to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentMyImages$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentMyImages> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_gallery, "field 'rvGallery'");
    target.rvGallery = finder.castView(view, R.id.rv_gallery, "field 'rvGallery'");
  }

  @Override public void unbind(T target) {
    target.rvGallery = null;
  }
}
