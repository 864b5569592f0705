/*
 * Fills rvSocialTV of a FragmentSocialTV from its layout, failing the bind if the id is missing.
 * unbind clears the field again.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentSocialTV$$ViewBinder<T extends FragmentSocialTV> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.rv_social_tv, "field 'rvSocialTV'");
        target.rvSocialTV = (RecyclerView) finder.castView(view, R.id.rv_social_tv, "field 'rvSocialTV'");
    }

    @Override
    public void unbind(T target) {
        target.rvSocialTV = null;
    }
}
