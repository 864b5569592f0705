package iptv.royalone.atlas.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Programme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The type Programme adapter.
 *
 * EPG ADAPTER for Programmes
 */
public class ProgrammeAdapter extends BaseAdapter {
    /**
     * The Listener that controlls Events when programme is selected
     */
    private OnProgrammeSelectListener listener;
    /**
     * A list of current programmes
     */
    private List<Programme> programmes = new ArrayList<Programme>();
    /**
     * The containing list view; it is scrolled to a programme when that programme gets focus
     */
    private ListView listView;
    /**
     * The background of a freshly inflated row, restored when a row loses focus
     */
    private Drawable.ConstantState defaultBackground;
    /**
     * Instantiates a new Programme adapter.
     */
    public ProgrammeAdapter() {

    }

    /**
     * Creates a new instance.
     *
     * @param listView The currently shown list view.
     */
    public ProgrammeAdapter(ListView listView) {
        // Required, because the focus listener calls listView.setSelection. The no-argument
        // constructor leaves it null.
        this.listView = listView;
    }

    /**
     * Getter for list of programmes
     *
     * @return the programmes current list of programmes
     */
    public List<Programme> getProgrammes() {
        return programmes;
    }

    /**
     * EVENT if programme is selected
     *
     * @param position the position of selected Programme in the Programmes List
     */
    public void selectProgramme(int position) {
        // Positions at or past the end are ignored. position must not be negative.
        if (position < programmes.size()) {
            // The list is redrawn before the listener is told.
            notifyDataSetChanged();
            Programme programme = programmes.get(position);
            if (listener != null)
                listener.onProgrammeSelected(programme);
        }
    }

    /**
     * Sets listener to report back events to the current fragment.
     *
     * @param listener      the listener The given listener.
     */
    public void setListener(OnProgrammeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the programmes of this adapter
     *
     * @param programmes A list of programmes that will be shown in the list.
     */
    public void setProgrammes(List<Programme> programmes) {
        // Replaces the list without notifying, so callers must call notifyDataSetChanged to show
        // it.
        this.programmes = programmes;
    }

    @Override
    public int getCount() {
        return programmes.size();
    }

    @Override
    public Object getItem(int i) {
        return programmes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // The tag is set only when a row is inflated, so a recycled view keeps the position it was
        // created for.
        if (null == view) {
            view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.programme_item, parent, false);
            view.setTag(position);
            if (defaultBackground == null && view.getBackground() != null)
                defaultBackground = view.getBackground().getConstantState();
        }

        final Programme programme = programmes.get(position);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onProgrammeSelected(programme);
            }
        });

        final View itemView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if(focused) {
                    // Focus scrolls the list to this row. The background is reset when focus
                    // leaves.
                    listView.setSelection(position);
                    itemView.setBackgroundResource(R.drawable.programme_channel_focused);
                } else {
                    itemView.setBackgroundDrawable(defaultBackground == null ? null : defaultBackground.newDrawable());
                }

            }
        });

        // start must be 14 digits, a space and a zone offset. Anything else throws, and the row
        // shows the title alone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());

        try {
            Date startTime = simpleDateFormat.parse(programme.start);
            // The hour and minute come out in the device's default time zone and are padded to two
            // digits; 9 and 5 give "09:05 Title".
            String hours = String.valueOf(startTime.getHours());
            if (hours.length() == 1) {
                hours = "0" + hours;
            }
            String minutes = String.valueOf(startTime.getMinutes());
            if (minutes.length() == 1) {
                minutes = "0" + minutes;
            }
            String text = hours + ":" + minutes + " " + programme.title;
            ((CustomTextView)view.findViewById(R.id.txt_programme_item)).setText(text);
        }
        catch (Exception ex) {
            // A parse failure is logged, and the row shows the title without a time.
            ex.printStackTrace();
            ((CustomTextView)view.findViewById(R.id.txt_programme_item)).setText(programme.title);
        }

        return view;
    }

    /**
     * The Listener interface to report back from this adapter.
     */
    public interface OnProgrammeSelectListener {
        /**
         * Called when a programme is selected.
         *
         * @param programme The programme that was selected.
         */
        void onProgrammeSelected(Programme programme);
    }
}
