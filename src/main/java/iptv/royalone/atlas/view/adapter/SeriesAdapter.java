/*
 * Feeds a RecyclerView with series entries, each shown as a cover image and a name, and reports
 * selection to one registered listener as an adapter position. The caller supplies the list
 * through setStreams and the listener through setOnItemClickListener; RecyclerView then drives
 * createItemViewHolder and bindItem for each visible row. Covers load through the app's shared
 * Picasso instance and fall back to a placeholder drawable. Each holder animates and restyles
 * itself on focus changes for remote-control navigation.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.SeriesStream;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount returns 0 before setStreams is called; setStreams stores the
     * caller's list itself and does not notify the RecyclerView, so the caller must trigger a
     * refresh.
     */
    private List<SeriesStream> streams = new ArrayList<>();
    private SeriesItemClickListener listener;
    /**
     * Used only to load the focus animations; the no-argument constructor leaves it null.
     */
    private Context context;

    public SeriesAdapter() {
    }

    public SeriesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((MyViewHolder) holder, position);
    }

    public void bindItem(final MyViewHolder holder, final int position) {
        SeriesStream series = streams.get(position);

        holder.txtSeriesCategory.setText(series.name);

        // One transformation instance is shared by the cover request and both fallbacks, so the
        // placeholder gets the same transformation as a loaded cover.
        final RoundedTransformation transformation = new RoundedTransformation(1, 3);

        try {
            // The placeholder shows while the cover downloads; fit() sizes the result to the
            // ImageView's measured bounds.
            BaseApplication.getPicasso().load(series.cover)
                    .placeholder(R.drawable.placeholder_tv_cat)
                    .noFade()
                    .transform(transformation)
                    .fit()
                    .into(holder.imgSeriesCategory, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // On a failed cover load the placeholder is loaded again through
                            // Picasso so that it too passes through the transformation, which the
                            // plain placeholder() call does not apply.
                            BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat)
                                    .transform(transformation)
                                    .fit()
                                    .into(holder.imgSeriesCategory);
                        }
                    });

        } catch (Exception e) {

            // If building or starting the request throws, the transformed placeholder is shown
            // straight away instead.
            BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat)
                    .transform(transformation)
                    .fit()
                    .into(holder.imgSeriesCategory);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // ENTER and DPAD_CENTER both reach the listener; returning false leaves the event
                // unconsumed for the view's own handling and focus navigation.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {

                    if (listener != null)
                        listener.onItemClick(position);
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(SeriesItemClickListener l) {
        this.listener = l;
    }

    public interface SeriesItemClickListener {
        void onItemClick(int position);
    }

    public void setStreams(List<SeriesStream> streams) {
        this.streams = streams;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_series_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public List<SeriesStream> getStreams() {
        return streams;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_series_category)
        ImageView imgSeriesCategory;
        @Bind(R.id.txt_series_category)
        TextView txtSeriesCategory;

        public MyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    if (b) {
                        // Scale-in on focus and scale-out on loss; fill-after holds the end scale
                        // between the two, and a Z of 1000 against 1 draws the focused card above
                        // its neighbours.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        itemView.startAnimation(animation);
                        animation.setFillAfter(true);

                        // The focus highlight goes on the cover image's background, not on the
                        // whole item.
                        imgSeriesCategory.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        ViewCompat.setTranslationZ(itemView, 1000);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        itemView.startAnimation(animation);
                        animation.setFillAfter(true);

                        imgSeriesCategory.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                        ViewCompat.setTranslationZ(itemView, 1);
                    }
                }
            });
        }
    }
}
