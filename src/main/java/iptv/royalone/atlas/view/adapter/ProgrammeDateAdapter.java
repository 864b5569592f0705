/*
 * Shows a list of date labels in a RecyclerView and reports which one is picked. There is one row
 * per entry in dates, and a click or an Enter or D-pad center key passes that row's position to
 * the OnDateClickListener. The programme list is only stored and returned through getProgrammes;
 * binding uses just the dates.
 */
package iptv.royalone.atlas.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Programme;

import java.util.ArrayList;
import java.util.List;

public class ProgrammeDateAdapter extends RecyclerView.Adapter {

    /**
     * The row count comes from this list alone, not from programmes.
     */
    private List<String> dates = new ArrayList<>();
    private List<Programme> programmes = new ArrayList<>();
    /**
     * Null-checked at each use, so selecting a row without a listener does nothing.
     */
    private OnDateClickListener listener;

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDate((MyViewHolder) holder, position);
    }

    /**
     * The captured position is an index into dates, so choosing the third label reports 2.
     */
    public void bindDate(final MyViewHolder holder, final int position) {

        final String date = dates.get(position);

        holder.txtDate.setText(date);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDateClick(position);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reads the event's key code rather than the keyCode argument; either key selects
                // the row.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (listener != null)
                        listener.onDateClick(position);
                }
                // Returning false leaves the event for further handling.
                return false;
            }
        });
    }

    public void setListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    public void setProgrammes(List<Programme> programmes) {
        this.programmes = programmes;
    }

    /**
     * Stored by reference; the caller must notify the adapter after replacing it.
     */
    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.programme_date_item, parent, false);
        return new MyViewHolder(v);
    }

    public List<Programme> getProgrammes() {
        return programmes;
    }

    public List<String> getDates() {
        return dates;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.txt_item_name)
        CustomTextView txtDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * datePos is an index into the adapter's dates list.
     */
    public interface OnDateClickListener {
        void onDateClick(int datePos);
    }

}
