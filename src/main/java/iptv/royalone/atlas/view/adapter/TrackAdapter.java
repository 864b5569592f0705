package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.controller.ToastUtils;
import iptv.royalone.atlas.controller.TrackPager;
import iptv.royalone.atlas.entity.Track;
import iptv.royalone.atlas.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Track adapter.
 */
public class TrackAdapter extends RecyclerView.Adapter
{
    /**
     * The Recycler view.
     */
    RecyclerView recyclerView;
    /**
     * May stay null; selection is then only drawn, and nobody is told which track was chosen.
     */
    private OnTrackSelectListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder( parent, viewType);
    }

    /**
     * Listener that is told which track was selected.
     */
    public interface OnTrackSelectListener {
        /**
         * On track selected.
         *
         * @param track the track
         */
        void onTrackSelected(Track track);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a MyViewHolder.
        bindTrack((MyViewHolder)holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Null until the adapter is attached to a RecyclerView.
        this.recyclerView = recyclerView;
    }

    /**
     * Index of the highlighted row. It starts at 0, so the first row is drawn selected before any
     * click or focus.
     */
    private int selectedPosition = 0;
    /**
     * Holds only Track objects, since bindTrack casts every entry to Track.
     */
    protected List<Object> items = new ArrayList<>();
    private View anchorView = null;
    private TrackPager trackRepository;
    private Context context;

    /**
     * Instantiates a new Track adapter.
     */
    public TrackAdapter() {

    }

    /**
     * Instantiates a new Track adapter.
     *
     * @param context the context
     */
    public TrackAdapter(Context context) {
        this.context = context;
        // Only this constructor creates the pager. The no-argument constructor leaves it null, so
        // the load-more steps in bindTrack and loadMoreTracks are skipped.
        trackRepository = new TrackPager();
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
     * Bind track.
     *
     * @param holder   the holder
     * @param position the position
     */
    public void bindTrack(MyViewHolder holder, int position)
    {/*
        When the last item of the list is bound, the next page of tracks is loaded.
        */
        if (position >= getItemCount() - 1) {
            // Every bind of the last row starts another run until the pager is exhausted,
            // including when the user scrolls back to the end.
            if ((trackRepository != null) && (!trackRepository.isExhausted()))
            {
                new ToastUtils (trackRepository, this, anchorView).run();
            }
        }

        final Track track = (Track) items.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole list is redrawn so the old highlight is cleared before the listener is
                // told.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null)
                    listener.onTrackSelected(track);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is checked, not the action, so both key down and key up of
                // ENTER or DPAD_CENTER select the track. Returning false leaves the event to other
                // handlers.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))
                {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onTrackSelected(track);
                }
                return false;
            }
        });

        // Recycled views keep their old background, so both branches must set it.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundDrawable(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.track_selection_button));
        } else {
            holder.itemView.setBackgroundDrawable(null);
        }

        // If any field fails here, for example a null user or duration, the error is logged. The
        // remaining text fields stay empty.
        holder.txtArtist.setText("");
        holder.txtTitle.setText("");
        holder.txtDuration.setText("");
        try {
            BaseApplication.getPicasso().load(track.getArtworkURL300()).placeholder(R.drawable.logo).fit().into(holder.imgArtworkImage);
            holder.txtArtist.setText(track.getUser().username);
            holder.txtTitle.setText(track.title);
            // The duration is turned into an int before it is formatted as a clock.
            holder.txtDuration.setText(TimeUtils.formatClock(track.duration.intValue()));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus moves the selection without notifyDataSetChanged, so only this row's
                    // background changes here.
                    selectedPosition = position;
                    holder.itemView.setBackgroundDrawable(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.track_selection_button));
                } else {
                    holder.itemView.setBackgroundDrawable(null);  // reset
                }
            }
        });
    }

    /**
     * Sets on track select listener.
     *
     * @param listener the listener
     */
    public void setListener(OnTrackSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the next page of tracks unless the pager is exhausted.
     *
     * @param runnable the runnable handed to the load task
     */
    public void loadMoreTracks(Runnable runnable) {
        // Also skipped when the pager is null.
        if ((trackRepository != null) && (!trackRepository.isExhausted()))
            new ToastUtils(trackRepository, this, runnable).run();
    }

    /**
     * Searches tracks by query.
     *
     * @param query the query
     */
    public void searchTracks(String query) {
        // The pager arguments are set before the list is cleared and the first page is requested.
        // A query search passes an empty user name.
        trackRepository.setArgs(query, "");
        clearTracks();
        new ToastUtils(trackRepository, this, anchorView).run();
    }

    /**
     * Appends tracks to the list.
     *
     * @param items the items
     */
    public void addTracks(List<Track> items)
    {
        // A null or empty list adds nothing but still redraws every row.
        if (items != null && items.size() > 0)
            this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void searchByUser(String userName) {
        // Sets up a user search and empties the list without starting a load. The next run comes
        // from bindTrack or loadMoreTracks.
        trackRepository.setArgs("", userName);
        clearTracks();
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
                .inflate(R.layout.track_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Clear tracks.
     */
    public void clearTracks() {
        // The size is read before clearing because notifyItemRangeRemoved needs the removed count;
        // 20 rows give notifyItemRangeRemoved(0, 20).
        int size = this.getItemCount();
        items.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Its fields are filled by ButterKnife.bind from the track_item layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Placeholder image of the track artwork
         */
        @Bind(R.id.artwork_placeholder_image)
        ImageView imgArtworkPlaceholderImage;

        /**
         * Artwork image of the track
         */
        @Bind(R.id.artwork_image)
        ImageView imgArtworkImage;

        /**
         * Text duration text view
         *
         * Shows the duration text of the track
         */
        @Bind(R.id.text_duration)
        TextView txtDuration;

        /**
         * Text artist text view
         *
         * Shows the artist name
         */
        @Bind(R.id.text_artist)
        TextView txtArtist;

        /**
         * Text title text view
         *
         * Shows the track title
         */
        @Bind(R.id.text_title)
        TextView txtTitle;

        /**
         * Instantiates a new My view holder.
         *
         * @param itemView the item view
         */
        public MyViewHolder(View itemView)
        {
            super(itemView);
            //get rid of findViewById by injecting the views
            ButterKnife.bind(this, itemView);
        }
    }
}
