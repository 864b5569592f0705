/*
 * RecyclerView adapter that lists installed applications as focusable rows. Each row shows the
 * Application's label and icon. A click, or the centre or enter key, launches the app through the
 * ApplicationUtil singleton created with the application context. Focus only swaps the row
 * container's background between the focused and unfocused drawables.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.Application;
import iptv.royalone.atlas.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter {

    /**
     * The list starts empty, so the count is 0 until setApps provides a list.
     */
    private List<Application> apps = new ArrayList<>();
    private RecyclerView recyclerView;

    public AppsAdapter() {
    }

    /**
     * The context argument is not stored or used.
     */
    public AppsAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleItem((MyViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindApp((MyViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The focus listener is set once per holder and changes only the container background, not the
     * size or z-order.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_app_icon)
        ImageView imgAppIcon;
        @Bind(R.id.txt_app_label)
        TextView txtAppLabel;
        @Bind(R.id.layout_apps)
        LinearLayout layoutApps;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        layoutApps.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_television_focused));
                    } else {
                        layoutApps.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_television_unfocused));
                    }
                }
            });
        }
    }

    /**
     * This only calls the base recycling hook; no per-row state is released here.
     */
    public void recycleItem(MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * The application is captured at bind time. Both the click listener and the key listener
     * launch that same entry, even if the list changes later.
     */
    public void bindApp(final MyViewHolder holder, final int position) {
        final Application app = apps.get(position);
        holder.txtAppLabel.setText(app.getLabel());
        holder.imgAppIcon.setImageDrawable(app.getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using the application context rather than an activity keeps the launcher
                // independent of this list's activity.
                ApplicationUtil.getInstance(BaseApplication.getAppContext()).launchApp(app);
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int i, KeyEvent event) {
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    ApplicationUtil.getInstance(BaseApplication.getAppContext()).launchApp(app);
                }
                return false;
            }
        });
    }

    /**
     * The reference is replaced without notifying the adapter, so the caller must refresh the
     * RecyclerView.
     */
    public void setApps(List<Application> apps) {
        this.apps = apps;
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_item, parent, false);
        return new MyViewHolder(view);
    }
}
