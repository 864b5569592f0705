package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.Tweet;
import iptv.royalone.atlas.entity.TweetList;

/**
 * The type Tweet adapter.
 *
 * The Adapter Class for a list of tweets
 */
public class TweetAdapter extends RecyclerView.Adapter
{
    @Override
    public int getItemCount() {
        // tweetList and its tweets list must be non-null; setTweetList passes its argument through
        // unchecked.
        return tweetList.tweets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder( parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder always returns a MyViewHolder.
        bindTweet((MyViewHolder)holder, position);
    }

    /**
     * The tweets shown by this adapter
     */
    private TweetList tweetList = new TweetList();
    private Context context;

    public TweetAdapter() {}

    /**
     * Constructor
     *
     * @param context the current application context
     */
    public TweetAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets the Tweetlist of the current object
     *
     * @param tweetList the TweetList of the object
     */
    public void setTweetList(TweetList tweetList) {
        // Replaces the list without notifying, so callers must call notifyDataSetChanged to show
        // it.
        this.tweetList = tweetList;
    }

    /**
     * Sets the UI with appropriate content
     *
     * @param holder       the holder
     * @param position the position
     */
    public void bindTweet(MyViewHolder holder, int position)
    {
        final Tweet tweet = tweetList.tweets.get(position);
        holder.txtTweet.setText(tweet.text);
        // tweet.user must be non-null, because this line sits outside the try block.
        holder.txtUserName.setText(tweet.user.name);
        // Only the image load is guarded. A failure there is logged, and the text set above stays.
        try {
            BaseApplication.getPicasso().load(tweet.user.profileImageUrl).into(holder.imgUser);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the InnerClass ViewHolder
     *
     * @param parent the ViewGroup
     * @param viewType the view type
     * @return the viewholder generated out of the tweet_item.xml layout blueprint
     */
    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tweet_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Image of the User who wrote the tweet
         */
        @Bind(R.id.image_user_logo)
        ImageView imgUser;

        /**
         * Name of the User who wrote the tweet
         */
        @Bind(R.id.text_user)
        TextView txtUserName;

        /**
         * The Tweet-Content itself
         */
        @Bind(R.id.text_tweet)
        TextView txtTweet;

        /**
         * InnerClass Constructor
         *
         * @param itemView the current view
         */
        public MyViewHolder(View itemView)
        {
            super(itemView);
            // Fills imgUser, txtUserName and txtTweet from the tweet_item layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
