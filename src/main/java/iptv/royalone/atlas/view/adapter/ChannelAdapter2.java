/*
 * Feeds a ListView with one row per TVStream, showing the channel number, the name with its prefix
 * coloured, the icon, and favourite, timeshift and now-playing markers. A selection reaches
 * ChannelClickListener either from a row click or from selectStream, which refreshes the rows
 * first. A focused row takes the focused background and writes its position into the list's tag
 * under R.integer.channel_key. Focus on the last row sets lastItemFocused 100 ms later. The
 * playing marker compares each row's stream_id with the stream given to setPlayingStream, so
 * callers need to notify the adapter after changing it.
 */
package iptv.royalone.atlas.view.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter2 extends BaseAdapter {
    private List<TVStream> streams = new ArrayList<>();
    /**
     * Only read through getProgrammes; the adapter itself never fills this list.
     */
    private List<Programme> programmes = new ArrayList<>();

    private ChannelClickListener clickListener;
    private boolean lastItemFocused = false;
    private ListView listView;
    /**
     * Compared by stream_id in getView; while null, every row hides the playing marker.
     */
    private TVStream playingStream;
    public interface ChannelClickListener {
        void onChannelSelected(TVStream stream);
    }

    public List<Programme> getProgrammes() {
        return programmes;
    }

    /**
     * Indexes at or past the end are ignored, while a negative index reaches streams.get and
     * throws. notifyDataSetChanged only schedules a rebind, so the listener runs before the rows
     * are redrawn.
     */
    public void selectStream(int index) {
        if (index < streams.size()) {

            notifyDataSetChanged();

            TVStream stream = streams.get(index);
            if (clickListener != null) {
                clickListener.onChannelSelected(stream);
            }


        }
    }

    public void setPlayingStream(TVStream stream) {
        this.playingStream = stream;
    }

    public ChannelAdapter2() {

    }

    public ChannelAdapter2(ListView listView) {
        this.listView = listView;
    }

    public void setClickListener(ChannelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Held by reference, not copied; callers notify the adapter after replacing it.
     */
    public void setStreams(List<TVStream> streams) {
        this.streams = streams;
    }

    public void setLastItemFocused(boolean lastItemFocused) {
        this.lastItemFocused = lastItemFocused;
    }

    public boolean getLastItemFocused() {
        return this.lastItemFocused;
    }

    /**
     * Changes only the rows attached to listView at this moment, which requires the ListView
     * constructor.
     */
    public void disableFocus() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setFocusable(false);
        }
    }

    public void enableFocus() {

        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setFocusableInTouchMode(true);
            listView.getChildAt(i).setFocusable(true);
        }
    }


    public List<TVStream> getStreams() {
        return streams;
    }

    @Override
    public int getCount() {
        return streams.size();
    }

    @Override
    public Object getItem(int i) {
        return streams.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View retval = null;
        final TVStream stream = streams.get(position);

        long startTime = System.currentTimeMillis();

        if (convertView == null) {
            retval = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.channel_item, parent, false);
        } else {
            retval = convertView;
        }
        final View finalRetval = retval;
        // The plain tag carries the row position of this bind; a reused row gets its new position
        // here.
        retval.setTag(position);
        retval.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    // With 10 streams, only position 9 schedules the flag on the application
                    // handler, 100 ms after focus.
                    if (position == streams.size() - 1) {
                        BaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lastItemFocused = true;
                            }
                        }, 100);

                    }

                    // Marks the list as holding focus, and records which row holds it under a
                    // separate tag key given by a resource id.
                    listView.setTag(true);
                    listView.setTag(R.integer.channel_key, position);
                    finalRetval.setBackgroundResource(R.drawable.channel_focused);
                } else {
                    Logger.log("No focus");
                }
            }
        });

        retval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVStream stream = streams.get(position);
                if (clickListener != null) {
                    clickListener.onChannelSelected(stream);
                }
            }
        });

        retval.setClickable(true);


        // The prefix ends at the first '|'. Only if there is none does the first ':' count. "UK|
        // BBC" gives index = 2, and "A:B|C" gives index = 3.
        int index = stream.getName().indexOf("|");
        if (index < 0) {
            index = stream.getName().indexOf(":");
        }

        if (index < 0) {
            CustomTextView txtChannelName = (CustomTextView) retval.findViewById(R.id.txt_channel_name);
            txtChannelName.setText(stream.getName());
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(stream.getName());

            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#951659")); // set color
            StyleSpan bss = new StyleSpan(android.graphics.Typeface.NORMAL);// set style
            // The end index is exclusive, so index + 1 includes the delimiter. "UK| BBC" colours
            // "UK|".
            ssb.setSpan(fcs, 0, index+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Both spans cover the same range; the NORMAL style leaves the prefix's typeface as it
            // is, and only the colour changes.
            ssb.setSpan(bss, 0, index+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            CustomTextView txtChannelName = (CustomTextView) retval.findViewById(R.id.txt_channel_name);
            txtChannelName.setText(ssb);
        }

        CustomTextView num = ((CustomTextView) retval.findViewById(R.id.txt_number));
        // Shows the stream's own number from getNum, not the row position.
        num.setText(String.valueOf(stream.getNum()));

        // Icon
        ImageView imgChannel = (ImageView) retval.findViewById(R.id.img_channel);

        ImageView imgLike = (ImageView) retval.findViewById(R.id.img_like);
        ImageView imgPlaying = (ImageView) retval.findViewById(R.id.img_playing);
        ImageView imgTimeShift = (ImageView) retval.findViewById(R.id.img_timeshift);

        try {
            // A null or empty icon URL shows the bundled logo directly. On API 21 and later this
            // uses the two-argument getDrawable, and on older releases ContextCompat.
            if (stream.getStream_icon() == null || stream.getStream_icon().equals("")) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    imgChannel.setImageDrawable(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.logo, null));
                } else {
                    imgChannel.setImageDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.logo));
                }
            } else {
                // The "get_live_streams" tag lets Picasso pause, resume or cancel these requests
                // as a group; the logo shows as placeholder until the icon arrives.
                BaseApplication.getPicasso().load(stream.getStream_icon())
                        .tag("get_live_streams")
                        .placeholder(R.drawable.logo)
                        .into(imgChannel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Like
        if (BaseApplication.getDatabase().isFavouriteTv(stream)) {
            imgLike.setVisibility(View.VISIBLE);
        } else {
            imgLike.setVisibility(View.GONE);
        }

        // timeshift
        if (stream.tv_archive != 0) {
            imgTimeShift.setVisibility(View.VISIBLE);
        } else {
            imgTimeShift.setVisibility(View.GONE);
        }


        // isPlaying
        imgPlaying.setVisibility(View.GONE);
        // Hidden first because a reused row may still show the marker from its previous stream.
        // stream_id is compared with equals, so playingStream's stream_id must be non-null.
        if (playingStream != null && playingStream.stream_id.equals(stream.stream_id)) {
            imgPlaying.setVisibility(View.VISIBLE);
        }

        return retval;
    }
}
