/*
 * ButterKnife binder for the channel row holder. bind finds the name, number, logo, container and
 * favourite views by id and stores them in the holder; unbind sets all five fields to null.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class ChannelAdapter$MyViewHolder$$ViewBinder<T extends ChannelAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_channel_name, "field 'txtChannelName'");
        target.txtChannelName = finder.castView(view, R.id.txt_channel_name, "field 'txtChannelName'");
        view = finder.findRequiredView(source, R.id.txt_number, "field 'txtNumber'");
        target.txtNumber = finder.castView(view, R.id.txt_number, "field 'txtNumber'");
        view = finder.findRequiredView(source, R.id.img_channel, "field 'imgChannel'");
        target.imgChannel = finder.castView(view, R.id.img_channel, "field 'imgChannel'");
        view = finder.findRequiredView(source, R.id.layout_channel_item, "field 'layoutChannelItem'");
        // No castView is needed here because the holder field is declared as a plain View.
        target.layoutChannelItem = view;
        // The favourite icon is bound like the others; ChannelAdapter shows or hides it on each
        // bind.
        view = finder.findRequiredView(source, R.id.img_like, "field 'imgLike'");
        target.imgLike = finder.castView(view, R.id.img_like, "field 'imgLike'");
    }

    @Override
    public void unbind(T target) {
        target.txtChannelName = null;
        target.txtNumber = null;
        target.imgChannel = null;
        target.layoutChannelItem = null;
        target.imgLike = null;
    }
}
