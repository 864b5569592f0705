/*
 * Looks up the gallery list by its id in the given source and stores it in the fragment's
 * rvGallery field, then clears that field again on unbind.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentMyMusics$$ViewBinder<T extends FragmentMyMusics> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.rvGallery = finder.castView((View) finder.findRequiredView(source, R.id.rv_gallery, "field 'rvGallery'"), R.id.rv_gallery, "field 'rvGallery'");
    }

    @Override
    public void unbind(T target) {
        target.rvGallery = null;
    }
}
