/*
 * Connects the sport screen's inflated views to FragmentSportCenter's fields and later releases
 * them. bind() resolves each id in the source view with findRequiredView, so a layout lacking any
 * of these ids fails at bind time instead of leaving a null field. unbind() nulls the same twelve
 * fields. The fragment reaches these methods through ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView.
 */
package iptv.royalone.atlas.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;

public class FragmentSportCenter$$ViewBinder<T extends FragmentSportCenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_news, "field 'txtNews'");
    // castView converts the found view to the field's declared type; the quoted text names the
    // field in the error raised when the id is missing or the type does not match.
    target.txtNews = finder.castView(view, R.id.txt_news, "field 'txtNews'");
    view = finder.findRequiredView(source, R.id.txt_news_title, "field 'txtNewsTitle'");
    target.txtNewsTitle = finder.castView(view, R.id.txt_news_title, "field 'txtNewsTitle'");
    view = finder.findRequiredView(source, R.id.txt_news_description, "field 'txtNewsDescription'");
    target.txtNewsDescription = finder.castView(view, R.id.txt_news_description, "field 'txtNewsDescription'");
    view = finder.findRequiredView(source, R.id.img_news_image, "field 'imgNewsImage'");
    target.imgNewsImage = finder.castView(view, R.id.img_news_image, "field 'imgNewsImage'");
    view = finder.findRequiredView(source, R.id.rv_tweets, "field 'rvTweets'");
    target.rvTweets = finder.castView(view, R.id.rv_tweets, "field 'rvTweets'");
    view = finder.findRequiredView(source, R.id.layout_stream, "field 'layoutStream'");
    // Fields declared as plain View need no cast, so the found view is stored directly.
    target.layoutStream = view;
    view = finder.findRequiredView(source, R.id.rv_scores, "field 'rvScores'");
    target.rvScores = finder.castView(view, R.id.rv_scores, "field 'rvScores'");
    view = finder.findRequiredView(source, R.id.rv_channels, "field 'rvChannels'");
    target.rvChannels = finder.castView(view, R.id.rv_channels, "field 'rvChannels'");
    view = finder.findRequiredView(source, R.id.layout_news_info, "field 'layoutNewsInfo'");
    target.layoutNewsInfo = view;
    view = finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader'");
    target.layoutHeader = view;
    view = finder.findRequiredView(source, R.id.layout_channels, "field 'layoutChannels'");
    target.layoutChannels = view;
    view = finder.findRequiredView(source, R.id.layout_scores, "field 'layoutScores'");
    target.layoutScores = view;
  }

  /**
   * Nulling every field drops the fragment's references to its old view tree; code that touches
   * these fields afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.txtNews = null;
    target.txtNewsTitle = null;
    target.txtNewsDescription = null;
    target.imgNewsImage = null;
    target.rvTweets = null;
    target.layoutStream = null;
    target.rvScores = null;
    target.rvChannels = null;
    target.layoutNewsInfo = null;
    target.layoutHeader = null;
    target.layoutChannels = null;
    target.layoutScores = null;
  }
}
