/*
 * RecyclerView adapter for the live channel list. bindChannel builds each row: it colours the name
 * prefix up to a separator, hides the logo and number, starts a tagged Picasso load for the logo
 * and shows a favourite mark when the database flags the stream. A click, or the centre or enter
 * key, passes the stream to the channel listener. Clicks and focus changes also record the row as
 * the selected position. The list is replaced through setChannels and read back through
 * getChannels.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.TVStream;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter {

    /**
     * The list starts empty, so the count is 0 until setChannels is called.
     */
    private List<TVStream> channels = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnChannelClickListener listener;
    /**
     * It holds the last clicked or focused position and starts at 0.
     */
    private int selectedPosition = 0;
    private Context context;

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    public ChannelAdapter() {

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleItem((ChannelAdapter.MyViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannel((MyViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView is stored so the focus listener can check whether the list is visible.
        this.recyclerView = recyclerView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.txt_channel_name)
        CustomTextView txtChannelName;
        @Bind(R.id.txt_number)
        CustomTextView txtNumber;
        @Bind(R.id.img_channel)
        ImageView imgChannel;
        @Bind(R.id.layout_channel_item)
        View layoutChannelItem;
        @Bind(R.id.img_like)
        ImageView imgLike;

        public MyViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void recycleItem(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Each bind replaces all three listeners on the row view, so a recycled row only reports its
     * current position.
     */
    public void bindChannel(final MyViewHolder holder, final int position) {
        final TVStream stream = channels.get(position);
        long timeMili = System.currentTimeMillis();
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click looks the item up again in the current list at click time. The key
                // listener instead passes the stream captured at bind time.
                selectedPosition = position;
                TVStream item = channels.get(position);
                if (listener != null) {
                    listener.onChannelClick(item);
                }

            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (listener != null) {
                        listener.onChannelClick(stream);
                    }
                }
                return false;
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes are ignored while the list is not shown, so a hidden list does not
                // change the selection.
                if (!recyclerView.isShown()) {
                    return;
                }
                if (hasFocus) {
                    int pos = (int) holder.itemView.getTag();
                    selectedPosition = position;

                }
            }
        });

        holder.txtNumber.setText(String.valueOf(stream.getNum()));

        // Highlight the channel name prefix up to the first '|' (or ':' if none)
        int index = stream.getName().indexOf("|");
        // If there is no pipe, a colon ends the prefix. A name with neither character is shown as
        // plain text.
        if (index < 0) {
            index = stream.getName().indexOf(":");
        }

        if (index < 0) {
            holder.txtChannelName.setText(stream.getName());
        } else {
            Spannable spannable = new SpannableStringBuilder(stream.getName());
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#951659"));
            StyleSpan bs = new StyleSpan(Typeface.NORMAL);
            // The span end is exclusive, so index + 1 includes the separator. For "UK| News",
            // index is 2 and the spans cover "UK|". INCLUSIVE_INCLUSIVE makes text inserted at
            // either edge take the span too.
            spannable.setSpan(fcs, 0, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(bs, 0, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.txtChannelName.setText(spannable);
        }


        // Both views are hidden for every row; the logo below is still loaded into the hidden
        // ImageView.
        holder.imgChannel.setVisibility(View.GONE);
        holder.txtNumber.setVisibility(View.GONE);

        try {
            // The tag groups these requests so they can be paused or cancelled together through
            // Picasso's tag calls. The logo drawable shows while the image loads.
            BaseApplication.getPicasso()
                    .load(stream.getStream_icon())
                    .tag("get_live_streams")
                    .placeholder(R.drawable.logo)
                    .into(holder.imgChannel); // ImageView  will hold the image
        } catch (Exception e) {
            // A failure to build the request is only printed; the row keeps its text content.
            e.printStackTrace();
        }

        // The check runs on every bind, so a recycled row never keeps the favourite mark of the
        // stream it showed before.
        if (BaseApplication.getDatabase().isFavouriteTv(stream)) {
            holder.imgLike.setVisibility(View.VISIBLE);
        } else {
            holder.imgLike.setVisibility(View.GONE);
        }

    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    public interface OnChannelClickListener {
        void onChannelClick(TVStream channel);
    }

    /**
     * The reference is replaced without notifying the adapter, so the caller must refresh the
     * view.
     */
    public void setChannels(List<TVStream> channels) {
        this.channels = channels;
    }

    public ChannelAdapter.MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sportcenter_channel_item, parent, false);

        return new ChannelAdapter.MyViewHolder(view);
    }

    /**
     * This returns the adapter's own list reference, so changes made through it affect what the
     * adapter shows.
     */
    public List<TVStream> getChannels() {
        return channels;
    }
}
