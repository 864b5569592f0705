/*
 * Feeds a ListView with one row per Recording, showing channel, programme, start time and channel
 * icon. Focusing a row gives it the focused background, marks the list's tag true and passes that
 * row's Recording to RecordingFocusListener, while clicks go to RecordingClickListener. Rows are
 * reset to a transparent background on each bind and on focus loss. Focus on the last row sets
 * lastItemFocused 100 ms later.
 */
package iptv.royalone.atlas.view.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Recording;
import iptv.royalone.atlas.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordingAdapter extends BaseAdapter {
    private List<Recording> recordings = new ArrayList<>();
    private RecordingClickListener clickListener;
    private boolean lastItemFocused = false;
    /**
     * Used by the focus listener, so the ListView constructor is needed whenever rows can take
     * focus.
     */
    private ListView listView;
    private RecordingFocusListener focusListener;

    public RecordingAdapter() {

    }

    public RecordingAdapter(ListView listView) {
        this.listView = listView;
    }


    public interface RecordingClickListener {
        void onRecordingClick(Recording recording);
    }

    public interface RecordingFocusListener {
        void onRecordingFocused(Recording recording);
    }

    public void setClickListener(RecordingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusListener(RecordingFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setRecordings(List<Recording> recordings) {
        this.recordings = recordings;
    }

    @Override
    public int getCount() {
        return recordings.size();
    }

    @Override
    public Object getItem(int i) {
        return recordings.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View retval = null;
        if (convertView == null) {
            retval = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.recording_item, parent, false);
        } else {
            retval = convertView;
        }

        final View finalRetval = retval;
        // Captured for the focus listener, so focus reports the recording bound here; clicks
        // instead read the list again at click time.
        final Recording recording = recordings.get(position);

        retval.setTag(position);


        retval.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // With 3 recordings, only position 2 schedules the flag, 100 ms after focus.
                    if (position == recordings.size() - 1) {
                        BaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lastItemFocused = true;
                            }
                        }, 100);

                    }

                    listView.setTag(true);

                    if (focusListener != null) {
                        focusListener.onRecordingFocused(recording);
                    }

                    finalRetval.setBackgroundResource(R.drawable.channel_focused);
                } else {
                    finalRetval.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        // Clears any focused background a reused row still carries from its previous bind.
        retval.setBackgroundColor(Color.TRANSPARENT);
        retval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Recording recording = recordings.get(position);
                if (clickListener != null) {
                    clickListener.onRecordingClick(recording);
                }
            }
        });


        CustomTextView txtChannel = (CustomTextView) retval.findViewById(R.id.txt_recording_channel);
        CustomTextView txtProgramme = (CustomTextView) retval.findViewById(R.id.txt_recording_programme);
        ImageView imgChannel = (ImageView) retval.findViewById(R.id.img_recording_channel);
        CustomTextView txtTime = (CustomTextView) retval.findViewById(R.id.txt_recording_time);

        txtChannel.setText(recording.channel);
        txtProgramme.setText(recording.programme);
        // start_at passes through Long.valueOf before TimeUtils formats it as a date and time.
        txtTime.setText(TimeUtils.formatDateTime(Long.valueOf(recording.start_at)));
        // Loads the channel icon into the row with no placeholder or error image set.
        BaseApplication.getPicasso().load(recording.stream_icon).into(imgChannel);


        return retval;
    }


}
