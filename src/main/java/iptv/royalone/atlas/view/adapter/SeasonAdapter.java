/*
 * Lists seasons as rows that respond to a remote control as well as to touch. Each row reads the
 * season string followed by the number. Each bind attaches a click listener and a key listener
 * that both report the row's position through OnItemClickedListener, and the caller maps that
 * position back to its own season list. setSeasons only swaps the list, while clearData also
 * redraws.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.MyViewHolder> {
    private OnItemClickedListener OnItemClickedListener;
    private List<Integer> seasons = new ArrayList<>();
    /**
     * Binding reads strings from this, so the adapter needs the context constructor; the
     * no-argument one leaves it null.
     */
    private Context context;
    private String imdbID = "";

    public SeasonAdapter(Context context) {
        this.context = context;
    }

    public SeasonAdapter() {

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.season_item, parent, false);


        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Integer season = seasons.get(position);
        // For season 3 the label is the season string, a space, then 3.
        holder.txtSeason.setText(context.getString(R.string.season) + " " + season);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnItemClickedListener != null) {
                    OnItemClickedListener.onItemClicked(position);
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter and D-pad centre are consumed on both key down and key up, and the
                // listener fires only on up. One press therefore gives one callback, and the
                // view's own key handling doesn't turn it into a second click.
                if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && OnItemClickedListener != null)
                        OnItemClickedListener.onItemClicked(position);
                    return true;
                }
                // Returning false leaves other key events unconsumed, so the view's normal key
                // handling still runs.
                return false;
            }
        });
    }


    public OnItemClickedListener getOnItemClickedListener() {
        return OnItemClickedListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        OnItemClickedListener = onItemClickedListener;
    }


    public String getImdbID() {
        return imdbID;
    }

    public void setImdbID(String imdbID) {
        this.imdbID = imdbID;
    }

    /**
     * A new empty list is assigned rather than the old one cleared, so a list obtained earlier
     * from getSeasons keeps its contents.
     */
    public void clearData() {
        seasons = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    public List<Integer> getSeasons() {
        return seasons;
    }

    /**
     * This doesn't notify the adapter; call notifyDataSetChanged afterwards so the rows are
     * rebuilt.
     */
    public void setSeasons(List<Integer> seasonsNew) {
        seasons = seasonsNew;
    }


    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.txt_item_name)
        CustomTextView txtSeason;


        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
