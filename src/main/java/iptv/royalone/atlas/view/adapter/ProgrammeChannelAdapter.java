/*
 * Feeds a RecyclerView with one row per TVStream, showing its number, name and icon, the programme
 * airing now with its elapsed share, and a favourite mark. onCreateViewHolder inflates the row and
 * MyViewHolder binds its fields. onBindViewHolder fills them, querying DBController for the
 * current programme and favourite state on every bind. Row clicks and focus gains, and the calls
 * performClick and setFocus, record the row in currentIndex and pass the stream to the matching
 * listener. The context constructor opens the database and onDestroy closes it, so the two bracket
 * the adapter's use.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.repository.DBController;
import iptv.royalone.atlas.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgrammeChannelAdapter extends RecyclerView.Adapter<ProgrammeChannelAdapter.MyViewHolder> {


    /**
     * setStreams replaces this list as a whole without copying it, so later changes the caller
     * makes show through once the adapter is notified.
     */
    private List<TVStream> streams = new ArrayList<>();

    /**
     * Position of the row last clicked, focused or set from outside; it is only stored and
     * returned, and binding doesn't read it.
     */
    private int currentIndex = 0;
    private RecyclerView recyclerView;
    /**
     * Initialised here so the no-argument constructor also has a controller, though only the
     * context constructor opens it.
     */
    private DBController dbController = DBController.getInstance();
    private Context context;
    private OnChannelClickListener OnChannelClickListener;
    private OnChannelFocusChangeListener OnChannelFocusChangeListener;

    public ProgrammeChannelAdapter() {

    }

    public ProgrammeChannelAdapter(Context context) {
        this.context = context;
        dbController = DBController.getInstance();
        // The database is opened with the application context rather than the one passed in.
        dbController.open(BaseApplication.getContext());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.programme_channel_item, parent, false);


        return new MyViewHolder(v);
    }

    /**
     * Call this when the hosting screen is torn down; it closes the controller that the context
     * constructor opened.
     */
    public void onDestroy() {

        dbController.closeDB();
        Logger.print("onDestroy ChannelAdapter");
    }

    public OnChannelClickListener getOnChannelClickListener() {
        return OnChannelClickListener;
    }

    public void setOnChannelClickListener(OnChannelClickListener onChannelClickListener) {
        OnChannelClickListener = onChannelClickListener;
    }

    public OnChannelFocusChangeListener getOnChannelFocusChangeListener() {
        return OnChannelFocusChangeListener;
    }

    public void setOnChannelFocusChangeListener(OnChannelFocusChangeListener onChannelFocusChangeListener) {
        OnChannelFocusChangeListener = onChannelFocusChangeListener;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Selects a row from code: positions at or past the end are ignored. Otherwise
     * notifyDataSetChanged redraws every row before the listener receives the stream.
     */
    public void performClick(int position) {
        if (position < streams.size()) {
            currentIndex = position;
            notifyDataSetChanged();
            TVStream tvStream = streams.get(position);
            if (OnChannelClickListener != null)
                OnChannelClickListener.onChannelClicked(tvStream);
        }
    }

    /**
     * Works like performClick but reports through the focus listener and redraws nothing; it
     * doesn't move view focus.
     */
    public void setFocus(int position) {
        if (position < streams.size()) {
            currentIndex = position;
            TVStream stream = streams.get(position);
            if (OnChannelFocusChangeListener != null)
                OnChannelFocusChangeListener.onChannelFocusChange(stream);
        }
    }

    /**
     * The constructor fills the annotated fields through the matching ViewBinder, so each id must
     * be present in programme_channel_item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.txt_channel_name)
        CustomTextView txtChannelName;

        @Bind(R.id.txt_number)
        CustomTextView txtNumber;

        @Bind(R.id.txt_channel_epg_info)
        CustomTextView txtEpgInfo;

        @Bind(R.id.img_channel)
        ImageView imgChannel;

        @Bind(R.id.layout_channel_item)
        View layoutChannelItem;

        @Bind(R.id.progress_timeshift)
        ProgressBar progressTimeShift;

        @Bind(R.id.img_like)
        ImageView imgLike;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TVStream stream = streams.get(position);


        // The listeners below capture this bind's position and stream. A rebind replaces them, so
        // a recycled row reports the stream it was last bound to.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                currentIndex = position;
                TVStream tvStream = streams.get(position);
                if (OnChannelClickListener != null)
                    OnChannelClickListener.onChannelClicked(tvStream);
            }
        });


        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported, so moving between rows gives one callback, for
                // the row entered.
                if (hasFocus) {
                    currentIndex = position;
                    if (OnChannelFocusChangeListener != null)
                        OnChannelFocusChangeListener.onChannelFocusChange(stream);
                }
            }
        });

        // Starts a timing log; the first log covers the icon request and the second adds the
        // database lookups.
        long startTime = System.currentTimeMillis();

        holder.txtNumber.setText(String.valueOf(stream.getNum()));
        holder.txtChannelName.setText(stream.getName());

        // If starting the load throws, any pending request for this ImageView is cancelled so it
        // can't later overwrite the fallback logo.
        try {
            BaseApplication.getPicasso().load(
                    stream.getStream_icon())
                    .placeholder(R.drawable.logo)
                    .into(holder.imgChannel);
        } catch (Exception e) {
            e.printStackTrace();
            BaseApplication.getPicasso().cancelRequest(holder.imgChannel);
            holder.imgChannel.setImageResource(R.drawable.logo);
        }
        Logger.print("database speed = " + (System.currentTimeMillis() - startTime) + " ms ");


        // A stream with no EPG id, or with no programme at the current time, gets empty text and
        // zero progress, which also clears values left by the row's previous stream.
        if (stream.getEpg_channel_id() != null) {

            Date nowTime = new Date();

            Programme programme = dbController.getProgrammeByTime(stream.getEpg_channel_id(), nowTime);
            if (programme != null) {
                holder.txtEpgInfo.setText(programme.title);
                // Progress is the elapsed share of the programme, with times in seconds: start
                // 1000, stop 4600 and now 2800 give (2800 - 1000) / 3600 * 100 = 50.
                holder.progressTimeShift.setProgress((int) ((nowTime.getTime() / 1000.0F - programme.timestamp_start) / (programme.timestamp_stop - programme.timestamp_start) * 100));
            } else {
                holder.txtEpgInfo.setText("");
                holder.progressTimeShift.setProgress(0);
            }

        } else {
            holder.txtEpgInfo.setText("");
            holder.progressTimeShift.setProgress(0);
        }

        // Both branches set visibility because a recycled holder may still show the previous
        // stream's favourite state.
        if (dbController.isFavouriteTV(stream)) {
            holder.imgLike.setVisibility(View.VISIBLE);
        } else {
            holder.imgLike.setVisibility(View.GONE);
        }

        Logger.print("database speed5 = " + (System.currentTimeMillis() - startTime) + " ms ");
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return streams.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<TVStream> getStreams() {
        return streams;
    }

    /**
     * This doesn't notify the adapter; call notifyDataSetChanged afterwards for the new list to
     * appear.
     */
    public void setStreams(List<TVStream> streams) {
        this.streams = streams;
    }

    public interface OnChannelClickListener {
        void onChannelClicked(TVStream tvStream);
    }

    public interface OnChannelFocusChangeListener {
        void onChannelFocusChange(TVStream tvStream);
    }
}
