/*
 * Shows a row of channel logos, tracks which position was last clicked or focused, and hands the
 * clicked TVStream to one listener. The RecyclerView reference captured on attach lets the focus
 * handler ignore focus gained while the list is hidden. Logos load through the shared Picasso
 * instance under a request tag.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.ArrayList;
import java.util.List;

public class TimeShiftChannelAdapter extends RecyclerView.Adapter {

    private List<TVStream> channels = new ArrayList<>();

    /**
     * Set by clicks and by focus gained while the list is shown; starts at the first item.
     */
    private int selectedPosition = 0;
    private Context context;
    private TimeShiftChannelListener listener;
    /**
     * Set in onAttachedToRecyclerView, which RecyclerView calls before binding any holder, so the
     * focus handler can query isShown.
     */
    private RecyclerView recyclerView;

    public TimeShiftChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // recycleItem only calls the base implementation.
        recycleItem((MyViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void recycleItem(final MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void bindItem(final MyViewHolder holder, final int position) {
        TVStream stream = channels.get(position);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked position becomes the selection, and its TVStream is looked up again
                // at click time from the current channels list.
                selectedPosition = position;
                TVStream stream = channels.get(position);
                if (listener != null)
                    listener.onChannelSelected(stream);
            }
        });

        // This listener replaces the no-op one set in the holder constructor, since a view keeps
        // only one focus listener.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // Focus gained while the list is not shown leaves selectedPosition unchanged.
                if (recyclerView.isShown() && b) {
                    ((Integer) holder.itemView.getTag()).intValue();
                    selectedPosition = position;
                }
            }
        });

        final RoundedTransformation transformation = new RoundedTransformation(1, 10);

        try {
            // The logo placeholder shows while loading; the tag groups these requests so Picasso
            // can pause, resume or cancel them together. An exception while starting the request
            // is only printed, leaving the view's image unchanged.
            BaseApplication.getPicasso().load(stream.getStream_icon())
                    .placeholder(R.drawable.logo)
                    .noFade()
                    .transform(transformation)
                    .fit()
                    .tag("get_live_streams")
                    .into(holder.imgChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnChannelSelectedListener(TimeShiftChannelListener l) {
        this.listener = l;
    }

    public interface TimeShiftChannelListener {
        void onChannelSelected(TVStream stream);
    }

    /**
     * Swaps the list reference without notifying the view; selectedPosition is kept as is.
     */
    public void setChannels(List<TVStream> channels) {
        this.channels = channels;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.programme_channel_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public List<TVStream> getChannels() {
        return channels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_channel)
        ImageView imgChannel;

        public MyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Every bindItem call replaces this no-op listener.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                }
            });
        }
    }
}
