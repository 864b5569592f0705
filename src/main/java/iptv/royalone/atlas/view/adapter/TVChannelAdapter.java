/*
 * Supplies ListView-style rows for TV channels through BaseAdapter, showing each channel's number,
 * name and icon, the programme airing now with its elapsed share, and a favourite mark. getView
 * reuses a recycled row when one is given and re-attaches click and focus listeners for the
 * current position. It fills the row through findViewById, querying DBController for the current
 * programme and favourite state on each call. A click passes the stream at that position to
 * OnChannelClickListener. The context constructor opens the database and onDestroy closes it.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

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

public class TVChannelAdapter extends BaseAdapter {


    private List<TVStream> streams = new ArrayList<>();
    /**
     * Initialised here so the no-argument constructor also has a controller, though only the
     * context constructor opens it.
     */
    private DBController dbController = DBController.getInstance();
    private Context context;
    private OnChannelClickListener OnChannelClickListener;

    public TVChannelAdapter() {

    }

    public TVChannelAdapter(Context c) {
        context = c;
        dbController = DBController.getInstance();
        dbController.open(BaseApplication.getContext());
    }

    public void onDestroy() {

        dbController.closeDB();
        Logger.print("onDestroy ChannelAdapter");
    }

    @Override
    public int getCount() {
        return streams.size();
    }

    @Override
    public Object getItem(int position) {
        return streams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position; callers tell channels apart by position through getItem.
        return 0;
    }

    public OnChannelClickListener getOnChannelClickListener() {
        return OnChannelClickListener;
    }

    public void setOnChannelClickListener(OnChannelClickListener onChannelClickListener) {
        OnChannelClickListener = onChannelClickListener;
    }

    /**
     * Positions at or past the end are ignored. Otherwise the list is redrawn and the stream at
     * that position goes to the listener, the same route a tap on the row takes.
     */
    public void performClick(int position) {
        if (position < streams.size()){
            notifyDataSetChanged();
            TVStream tvStream = streams.get(position);
            if (OnChannelClickListener != null)
                OnChannelClickListener.onChannelClicked(tvStream);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup par) {

        View view;
        final View finalConvertView;

        // A row is inflated from the application context only when the list has none to recycle.
        // Its tag records the position it was first made for and isn't updated when the row is
        // reused.
        if (convertView == null) {


            view = LayoutInflater
                    .from(BaseApplication.getContext()).inflate(R.layout.channel_item, par, false);

            view.setTag(position);


            finalConvertView = view;
        } else {
            view = convertView;
            finalConvertView = convertView;
        }

        // Listeners are set on every call, replacing those from the row's earlier position, so the
        // click below fetches the stream for the position now shown.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus only logs the current position next to the tag stored at
                // inflation.
                if (b){
                    Logger.print("focuschange listener = " + position);
                    int tagPosition = (Integer) finalConvertView.getTag();
                    Logger.print("tagPosition = " + tagPosition);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.print("----------Channel Item OnClick Listener------------------");
                TVStream tvStream = streams.get(position);
                if (OnChannelClickListener != null)
                    OnChannelClickListener.onChannelClicked(tvStream);
            }
        });


        TVStream tvStream = streams.get(position);
        CustomTextView txtChannelName = (CustomTextView) view
                .findViewById(R.id.txt_channel_name);
        txtChannelName.setText(tvStream.getName());
        CustomTextView txtNumber = (CustomTextView) view
                .findViewById(R.id.txt_number);
        txtNumber.setText(String.valueOf(tvStream.getNum()));
        final ImageView imgChannel = (ImageView) view
                .findViewById(R.id.img_channel);
        final ImageView imgLike = (ImageView) view
                .findViewById(R.id.img_like);
        try {
            // The Picasso tag groups all these icon requests under one name, so they can be
            // paused, resumed or cancelled together.
            BaseApplication.getPicasso().load(
                    tvStream.getStream_icon())
                    .tag("get_live_streams")
                    .placeholder(R.drawable.logo)
                    .into(imgChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CustomTextView txtEpgInfo = (CustomTextView) view.findViewById(R.id.txt_channel_epg_info);
        ProgressBar progressTimeShift = (ProgressBar) view.findViewById(R.id.progress_timeshift);


        // Both fallbacks clear the text and the progress, because a recycled row still holds its
        // previous channel's values.
        if (tvStream.getEpg_channel_id() != null) {
            Date nowTime = new Date();

            Programme programme = dbController.getProgrammeByTime(tvStream.getEpg_channel_id(), nowTime);
            if (programme != null) {
                txtEpgInfo.setText(programme.title);
                // This is the elapsed percentage, with times in seconds: start 600, stop 2400 and
                // now 1500 give (1500 - 600) / 1800 * 100 = 50.
                progressTimeShift.setProgress((int) ((nowTime.getTime() / 1000.0F - programme.timestamp_start) / (programme.timestamp_stop - programme.timestamp_start) * 100));
            } else {
                txtEpgInfo.setText("");
                progressTimeShift.setProgress(0);
            }

        } else {
            txtEpgInfo.setText("");
            progressTimeShift.setProgress(0);
        }


        // Both branches set visibility so a recycled row doesn't keep the previous channel's
        // favourite mark.
        if (dbController.isFavouriteTV(tvStream)) {
            imgLike.setVisibility(View.VISIBLE);
        } else {
            imgLike.setVisibility(View.GONE);
        }

        return view;
    }

    public List<TVStream> getStreams() {
        return streams;
    }

    /**
     * This only replaces the reference; call notifyDataSetChanged so the list redraws.
     */
    public void setStreams(List<TVStream> streams) {
        this.streams = streams;
    }

    public interface OnChannelClickListener {
        void onChannelClicked(TVStream tvStream);
    }
}
