/*
 * Lists network issue notices in a RecyclerView, one row per NetworkIssue showing its title,
 * publication date and HTML description. setIssues replaces the list by reference, and rows carry
 * no listeners.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.NetworkIssue;

import java.util.ArrayList;
import java.util.List;

public class NetworkIssuesAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Empty until setIssues is called, so nothing is shown before then.
     */
    private List<NetworkIssue> issues = new ArrayList<>();

    public NetworkIssuesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIssue((MyViewHolder) holder, position);
    }

    public void bindIssue(MyViewHolder holder, int position) {

        holder.txtIssueTitle.setText(issues.get(position).title);
        // The full date is set first, so it stays visible if the trimming below throws.
        holder.txtIssuePubDate.setText(issues.get(position).pubDate);
        // Parsed as HTML so markup shows as styled text rather than raw tags.
        holder.txtIssueDescription.setText(Html.fromHtml(issues.get(position).description));

        // drop the time zone offset from the date
        try {
            // Keeps everything before the last '+', so a value ending in " +0100" loses that
            // suffix but keeps the preceding space. With no '+', lastIndexOf gives -1 and
            // substring throws, which is caught. A null date throws here too.
            holder.txtIssuePubDate.setText(issues.get(position).pubDate.substring(0, issues.get(position).pubDate.lastIndexOf("+")));
        } catch (Exception e) {
            // Printed and ignored; the untrimmed date set above remains.
            e.printStackTrace();
        }
    }

    public void setIssues(List<NetworkIssue> issues) {
        this.issues = issues;
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.networkissue_item, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Its fields are filled by ButterKnife.bind from the item view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.txt_issue_title)
        CustomTextView txtIssueTitle;

        @Bind(R.id.txt_issue_pubDate)
        CustomTextView txtIssuePubDate;

        @Bind(R.id.txt_issue_description)
        CustomTextView txtIssueDescription;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
