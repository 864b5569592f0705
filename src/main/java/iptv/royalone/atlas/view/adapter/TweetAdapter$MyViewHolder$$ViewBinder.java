/*
 * Attaches the user image, user name and tweet text fields of TweetAdapter.MyViewHolder to their
 * layout ids when its constructor calls ButterKnife.bind.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class TweetAdapter$MyViewHolder$$ViewBinder<T extends iptv.royalone.atlas.view.adapter.TweetAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A row layout missing any of these ids makes findRequiredView fail with the quoted field
    // name.
    view = finder.findRequiredView(source, R.id.image_user_logo, "field 'imgUser'");
    target.imgUser = finder.castView(view, R.id.image_user_logo, "field 'imgUser'");
    view = finder.findRequiredView(source, R.id.text_user, "field 'txtUserName'");
    target.txtUserName = finder.castView(view, R.id.text_user, "field 'txtUserName'");
    view = finder.findRequiredView(source, R.id.text_tweet, "field 'txtTweet'");
    target.txtTweet = finder.castView(view, R.id.text_tweet, "field 'txtTweet'");
  }

  /**
   * Clears all three fields so the holder keeps no views.
   */
  @Override public void unbind(T target) {
    target.imgUser = null;
    target.txtUserName = null;
    target.txtTweet = null;
  }
}
