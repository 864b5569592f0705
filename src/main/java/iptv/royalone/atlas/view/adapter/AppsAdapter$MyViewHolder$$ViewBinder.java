/*
 * ButterKnife binder for the app row holder. bind finds the icon, label and container layout by id
 * and stores them in the holder; unbind sets all three fields to null.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class AppsAdapter$MyViewHolder$$ViewBinder<T extends AppsAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_app_icon, "field 'imgAppIcon'");
        target.imgAppIcon = finder.castView(view, R.id.img_app_icon, "field 'imgAppIcon'");
        view = finder.findRequiredView(source, R.id.txt_app_label, "field 'txtAppLabel'");
        target.txtAppLabel = finder.castView(view, R.id.txt_app_label, "field 'txtAppLabel'");
        // The container is looked up too, because the holder's focus listener changes this view's
        // background.
        view = finder.findRequiredView(source, R.id.layout_apps, "field 'layoutApps'");
        target.layoutApps = finder.castView(view, R.id.layout_apps, "field 'layoutApps'");
    }

    @Override
    public void unbind(T target) {
        target.imgAppIcon = null;
        target.txtAppLabel = null;
        target.layoutApps = null;
    }
}
