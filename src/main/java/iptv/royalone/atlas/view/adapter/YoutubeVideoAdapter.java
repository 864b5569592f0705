package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.YouTubePageTask;
import iptv.royalone.atlas.controller.YouTubePager;
import iptv.royalone.atlas.controller.YouTubeSearchLoader;
import iptv.royalone.atlas.controller.YouTubeVideoLoadTask;
import iptv.royalone.atlas.design.AutoResizeTextView;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.YouTubeVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Video adapter.
 *
 * The adapter is the class where the content of the video fragment will be bundled to a list
 *
 */
public class YoutubeVideoAdapter extends RecyclerView.Adapter
{
    /**
     * The Recycler view.
     */
    RecyclerView recyclerView;

    /**
     * Listener that is told which video was selected
     */
    private OnVideoSelectListener listener;

    /**
     * Position of the selected video
     */
    private int selectedPosition = 0;
    /**
     * The Items.
     */
    protected List<Object> items = new ArrayList<>();
    /**
     * The Anchor view.
     */
    private View anchorView = null;
    /**
     * The Youtube api client.
     */
    private YouTubeSearchLoader youtubeApiClient;
    private Context context;
    /**
     * The Youtube search manager.
     */
    private YouTubePager youtubeSearchManager;
    /**
     * The Youtube load task.
     */
    private YouTubePageTask youtubeLoadTask;
    /**
     * True after searchVideos, false after searchVideosByChannel: the source the list pages through.
     */
    private boolean searching = false;

    /**
     * Instantiates a new Video adapter.
     */
    public YoutubeVideoAdapter() {

    }

    /**
     * Instantiates a new Video adapter.
     *
     * @param context the context
     */
    public YoutubeVideoAdapter(Context context) {
        this.context = context;
        youtubeApiClient = new YouTubeSearchLoader();
        youtubeSearchManager = new YouTubePager();
        try {
            // A failure here is only logged; the pager is kept and the load task is still created.
            youtubeSearchManager.initRequest();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // anchorView is always null at this point, so this task is given a null anchor whatever
        // setAnchorView sets later.
        youtubeLoadTask = new YouTubePageTask(youtubeSearchManager, this, anchorView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder( parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder always returns a MyViewHolder.
        bindVideo((MyViewHolder)holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Sets anchor view.
     *
     * @param anchorView the anchor view
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Bind video.
     *
     * @param holder   the holder
     * @param position the position
     */
    public void bindVideo(MyViewHolder holder, int position)
    {/*
        When the last item of the list is bound, more videos are loaded.
        */
        if (position >= getItemCount() - 1) {
            // Load-more pages through the search pager after a search and through the channel
            // loader otherwise, on every bind of the last row until that source is exhausted.
            if (searching) {
                if (!youtubeSearchManager.isExhausted())
                    new YouTubePageTask(youtubeSearchManager, this, anchorView).executeOnPool();
            } else if ((youtubeApiClient != null) && (!youtubeApiClient.isExhausted())) {
                new YouTubeVideoLoadTask(youtubeApiClient, this, anchorView).executeOnPool();
            }
        }

        final YouTubeVideo video = (YouTubeVideo) items.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told, with the position, before the list is redrawn.
                selectedPosition = position;
                if (listener != null)
                    listener.onVideoSelected(selectedPosition, video);
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key code is checked, so both key down and key up select the video.
                // Returning false leaves the event to other handlers.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))
                {
                    selectedPosition = position;
                    if (listener != null)
                        listener.onVideoSelected(selectedPosition, video);
                    notifyDataSetChanged();
                }
                return false;
            }
        });

        // Recycled views keep their old background, so both branches must set it.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundDrawable(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.youtube_selection_button));
        } else {
            holder.itemView.setBackgroundDrawable(null);
        }

        // A failure here is logged, and the remaining fields keep what the recycled view showed.
        try {
            holder.txtVideoTitle.setText(video.getTitle());
            holder.txtVideoDescription.setText(video.getDescription());
            BaseApplication.getPicasso().load(video.getThumbnailUrl()).placeholder(R.drawable.placeholder_youtube).fit().into(holder.imgVideoThumbnail);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus moves the selection without a redraw, so only this row's background
                    // changes.
                    selectedPosition = position;
                    holder.itemView.setBackgroundDrawable(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.youtube_selection_button));
                } else {
                    holder.itemView.setBackgroundDrawable(null);  // reset
                }
            }
        });
    }

    /**
     * Sets on video select listener.
     *
     * @param listener the listener
     */
    public void setListener(OnVideoSelectListener listener) {
        this.listener = listener;
    }

    /**
     * the adapter will load the next videos unless the search is exhausted
     *
     */
    public void loadMoreVideos(Runnable runnable) {
        // Pages through the search pager, not the channel loader that bindVideo uses.
        if ((youtubeSearchManager != null) && (!youtubeSearchManager.isExhausted()))
            new YouTubePageTask(youtubeSearchManager, this, runnable).executeOnPool();
    }

    /**
     * Resets the search and sets a new query
     * @param query the search query
     */
    public void searchVideos(String query) {
        // The pager is reset before the query is set so paging starts over. The list is neither
        // cleared nor loaded here.
        youtubeSearchManager.reset();
        youtubeSearchManager.setQuery(query);
        searching = true;

    }

    /**
     * add Videos to the list
     *
     * @param items the items to be added
     */
    public void addVideos( List<YouTubeVideo> items)
    {
        // A null or empty list adds nothing but still redraws every row.
        if (items != null && items.size() > 0)
            this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Search videos by channel.
     *
     * @param channelId the channel id
     */
    public void searchVideosByChannel(String channelId) {
        try {
            // A failure is logged and the list is left as it is; no load is started.
            youtubeApiClient.initRequest(channelId);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The list is cleared before loading so the channel's videos do not follow the old ones.
        clearVideos();
        searching = false;
        new YouTubeVideoLoadTask(youtubeApiClient, this, anchorView).executeOnPool();
    }

    /**
     * Create view holder my view holder.
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the my view holder
     */
    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_video_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Cancel loading.
     */
    public void cancelLoading()
    {
        // Cancels only the task made in the constructor. Tasks started by loadMoreVideos or
        // bindVideo are separate objects.
        youtubeLoadTask.cancel(true);
    }

    /**
     * Clear videos.
     */
    public void clearVideos() {
        // The size is read before clearing because notifyItemRangeRemoved needs the removed count.
        int size = this.getItemCount();
        items.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * The type My view holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * the UI Element where the thumbnail of the video will be shown
         */
        @Bind(R.id.img_video_thumbnail)
        ImageView imgVideoThumbnail;

        /**
         * the UI Element where the title of the video will be shown
         */
        @Bind(R.id.txt_video_title)
        CustomTextView txtVideoTitle;

        /**
         * the UI Element where the video description will be shown
         */
        @Bind(R.id.txt_video_description)
        AutoResizeTextView txtVideoDescription;

        /**
         * the constructor of the MyViewHolder Class
         *
         * @param itemView the item view
         */
        public MyViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The interface On video select listener.
     */
    public interface OnVideoSelectListener
    {
        /**
         * the event when you choose a video out of the list
         *
         * @param position current position in list
         * @param video    current video
         */
        void onVideoSelected(int position, YouTubeVideo video);
    }
}
