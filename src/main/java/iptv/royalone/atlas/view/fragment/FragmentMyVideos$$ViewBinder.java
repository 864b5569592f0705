/*
 * Looks up the gallery list and the local player view by id in the given source and stores them in
 * rvGallery and playerView, then clears both fields on unbind. A missing id fails at bind time.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentMyVideos$$ViewBinder<T extends FragmentMyVideos> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.rvGallery = finder.castView((View) finder.findRequiredView(source, R.id.rv_gallery, "field 'rvGallery'"), R.id.rv_gallery, "field 'rvGallery'");
        target.playerView = finder.castView((View) finder.findRequiredView(source, R.id.video_local, "field 'playerView'"), R.id.video_local, "field 'playerView'");
    }

    @Override
    public void unbind(T target) {
        target.rvGallery = null;
        target.playerView = null;
    }
}
