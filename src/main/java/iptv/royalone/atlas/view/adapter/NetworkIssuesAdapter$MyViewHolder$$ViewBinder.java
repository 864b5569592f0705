/*
 * Looks up the title, publication date and description text views of an issue row by resource id.
 * It stores them in a NetworkIssuesAdapter holder, and unbind sets all three back to null.
 */
package iptv.royalone.atlas.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class NetworkIssuesAdapter$MyViewHolder$$ViewBinder<T extends NetworkIssuesAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if its id is absent from the row layout, naming the field in the message.
    view = finder.findRequiredView(source, R.id.txt_issue_title, "field 'txtIssueTitle'");
    target.txtIssueTitle = finder.castView(view, R.id.txt_issue_title, "field 'txtIssueTitle'");
    view = finder.findRequiredView(source, R.id.txt_issue_pubDate, "field 'txtIssuePubDate'");
    target.txtIssuePubDate = finder.castView(view, R.id.txt_issue_pubDate, "field 'txtIssuePubDate'");
    view = finder.findRequiredView(source, R.id.txt_issue_description, "field 'txtIssueDescription'");
    target.txtIssueDescription = finder.castView(view, R.id.txt_issue_description, "field 'txtIssueDescription'");
  }

  @Override public void unbind(T target) {
    target.txtIssueTitle = null;
    target.txtIssuePubDate = null;
    target.txtIssueDescription = null;
  }
}
