/*
 * Lists episodes as focusable text rows showing each title, with two listeners: ItemClickListener
 * for a click or an Enter/D-pad-center key, and FocusListener whenever a row gains focus. Both are
 * optional and checked for null at each event. Callers load rows with setEpisodes and empty them
 * with clear; RecyclerView drives createItemViewHolder and bindItem.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Episode;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter {
    private List<Episode> episodes = new ArrayList<>();
    private Context context;
    private ItemClickListener clickListener;
    private FocusListener focusListener;

    public EpisodeAdapter() {
    }

    public EpisodeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createItemViewHolder only returns MyViewHolder, so the cast holds.
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * All three handlers are set here, not in the holder, so each rebind replaces them and they
     * report the position given to this call.
     */
    public void bindItem(final MyViewHolder holder, final int position) {
        final Episode item = episodes.get(position);

        holder.txtSeason.setText(item.title);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(position);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {//center - 23, enter - 66
                    if (clickListener != null)
                        clickListener.onItemClick(position);
                }

                // Returning false leaves the key event for other handlers.
                return false;
            }
        });

        // Focus swaps the row background and lifts it to translation Z 1000 so it draws above
        // neighbours; losing focus restores the unfocused background and Z 1.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                    ViewCompat.setTranslationZ(holder.itemView, 1000);

                    // Only focus gain is reported; there is no callback for focus loss.
                    if (focusListener != null)
                        focusListener.onItemFocus(position);

                } else {
                    holder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                    ViewCompat.setTranslationZ(holder.itemView, 1);
                }
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnFocusListener(FocusListener listener) {
        this.focusListener = listener;
    }

    /**
     * Keeps the reference without copying or refreshing; call notifyDataSetChanged afterwards, and
     * do not pass null.
     */
    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewMode) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Swaps in a new empty list instead of clearing the current one, so a list held by the caller
     * or returned earlier by getEpisodes is left unchanged, then refreshes the view.
     */
    public void clear() {
        this.episodes = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public interface FocusListener {
        public void onItemFocus(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.txt_season)
        CustomTextView txtSeason;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
