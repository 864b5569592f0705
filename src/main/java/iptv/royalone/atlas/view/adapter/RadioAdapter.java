/*
 * Shows radio stations, held as TVStream entries, as rounded logos in a RecyclerView and remembers
 * which one was chosen last. Picking a row by click, or by an Enter or D-pad center key, first
 * stores its position in selectedIndex, readable through getSelectedIndex. It then hands the
 * station itself to the OnRadioSelectedListener. Focus changes only swap the background of the
 * row's inner layout, with no scaling. The RecyclerView the adapter is attached to is kept in a
 * field.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter {

    /**
     * Set by onAttachedToRecyclerView; null until the adapter is attached.
     */
    private RecyclerView recyclerView;
    private List<TVStream> radios = new ArrayList<>();
    private OnRadioSelectedListener listener;

    /**
     * Defaults to 0, so getSelectedIndex reports the first row before any pick; setRadios does not
     * reset it.
     */
    private int selectedIndex = 0;


    public RadioAdapter() {
    }

    public RadioAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // recycleViewHolder only calls the base onViewRecycled, so recycling adds no cleanup of
        // its own.
        recycleViewHolder((MyViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRadio((MyViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Holds the RecyclerView from the latest attach; super is not called.
        this.recyclerView = recyclerView;
    }

    public void recycleViewHolder(final MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void bindRadio(final MyViewHolder holder, final int position) {

        final TVStream tvStream = radios.get(position);

        // Tags the row view with its bound position as an Integer, so the fifth row carries 4;
        // each rebind overwrites the tag.
        holder.itemView.setTag(Integer.valueOf(position));

        // Shared by the main load and both fallbacks so every image gets the same rounding.
        final RoundedTransformation transformation = new RoundedTransformation(50, 20);
        try {
            // The station's icon path is loaded, with placeholder_tv_cat shown until it arrives.
            BaseApplication.getPicasso().load(tvStream.getStream_icon()).placeholder(R.drawable.placeholder_tv_cat).noFade().transform(transformation).fit().into(holder.imgRadio, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // loading failed: show the placeholder instead
                    BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(transformation).fit().into(holder.imgRadio);
                }
            });

        } catch (Exception e) {
            // Reached when the request throws while being built; download failures go through
            // onError.
            BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(transformation).fit().into(holder.imgRadio);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener runs, so a listener calling getSelectedIndex already
                // sees the new value.
                selectedIndex = position;

                // Reads the station from the current list at the position captured when the row
                // was bound.
                final TVStream radio = radios.get(position);
                if (listener != null)
                    listener.onRadioSelected(radio);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same selection steps as the click handler; keep the two in step when changing
                // either.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    selectedIndex = position;

                    final TVStream radio = radios.get(position);
                    if (listener != null)
                        listener.onRadioSelected(radio);
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });

    }

    public void setListener(OnRadioSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Stored by reference with no change notification, and selectedIndex is left unchanged.
     */
    public void setRadios(List<TVStream> radios) {
        this.radios = radios;
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.radio_item, parent, false);
        return new MyViewHolder(v);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<TVStream> getRadios() {
        return radios;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.img_radio)
        ImageView imgRadio;

        @Bind(R.id.layout_radio)
        LinearLayout layoutRadio;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Only layoutRadio's background changes on focus; the row itself is not
                    // animated or raised.
                    if (hasFocus) {
                        layoutRadio.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));

                    } else {
                        layoutRadio.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));

                    }

                }
            });
        }
    }

    /**
     * Receives the chosen TVStream itself; its position is available through getSelectedIndex.
     */
    public interface OnRadioSelectedListener {
        void onRadioSelected(TVStream radio);
    }
}
