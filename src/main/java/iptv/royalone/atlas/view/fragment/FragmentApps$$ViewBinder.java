/*
 * Binds and releases FragmentApps's rvApps field. bind finds the view with id rv_apps and fails
 * with the given field description if it is absent; unbind sets the field back to null.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentApps$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentApps> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_apps, "field 'rvApps'");
    target.rvApps = finder.castView(view, R.id.rv_apps, "field 'rvApps'");
  }

  @Override
  public void unbind(T target) {
    target.rvApps = null;
  }
}
