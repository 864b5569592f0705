/*
 * Lists favourite series categories as tiles, each showing a category image and the category name,
 * for a screen navigated by remote or touch. Each tile is inflated from favourite_series_item and
 * wrapped in MyViewHolder, which binds the two views and animates the tile on focus changes.
 * onBindViewHolder fills the label, loads category_img through the shared Picasso instance, and
 * falls back to a rounded placeholder on error. A click, or a D-pad centre or Enter press, passes
 * the tile's position to the one registered OnItemClickedListener.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.ArrayList;
import java.util.List;

public class FavouriteSeriesCategoryAdapter extends RecyclerView.Adapter<FavouriteSeriesCategoryAdapter.MyViewHolder> {

    /**
     * Categories shown in order; position n in this list is tile n and is the value the listener
     * receives.
     */
    private List<Category> featuredSeries;
    private OnItemClickedListener OnItemClickedListener;
    /**
     * Used only by the focus animations; it stays null when the no-argument constructor is used.
     */
    private Context context;

    public FavouriteSeriesCategoryAdapter() {
        this.featuredSeries = new ArrayList<>();
    }

    public FavouriteSeriesCategoryAdapter(Context context) {
        this.context = context;
        this.featuredSeries = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favourite_series_item, parent, false);
        return new MyViewHolder(v);
    }

    public FavouriteSeriesCategoryAdapter.OnItemClickedListener getOnItemClickedListener() {
        return OnItemClickedListener;
    }

    public void setOnItemClickedListener(FavouriteSeriesCategoryAdapter.OnItemClickedListener onItemClickedListener) {
        // Overwrites any earlier listener; null is allowed, because the click and key handlers
        // both check for it before calling.
        OnItemClickedListener = onItemClickedListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Category category = featuredSeries.get(position);
        // The label is set on every bind, because a recycled holder still carries the previous
        // category's name.
        holder.txtSeriesCategory.setText(category.category_name);
        // A fresh rounded transformation, shared by the main image request and both placeholder
        // fallbacks.
        RoundedTransformation roundedTransformation = new RoundedTransformation(1, 3);

        try {
            // Loads the category image with the placeholder shown meanwhile and no fade; fit()
            // holds the request until the image view has a measured size and then scales the image
            // to it.
            BaseApplication.getPicasso().load(category.category_img).placeholder(R.drawable.placeholder_tv_cat).noFade().transform(roundedTransformation).fit().into(holder.imgSeriesCategory, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // A failed load ends with the placeholder itself, run through the rounding, as
                    // the tile image.
                    BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(roundedTransformation).fit().into(holder.imgSeriesCategory);
                }
            });
        } catch (Exception e) {
            // Reached when building or starting the request throws; the tile gets the same rounded
            // placeholder as on a load error.
            BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(roundedTransformation).fit().into(holder.imgSeriesCategory);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnItemClickedListener != null) {
                    // Reports the position captured when this holder was bound.
                    OnItemClickedListener.onItemClicked(position);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of a centre or Enter press counts, so a single press
                // triggers this handler once.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (OnItemClickedListener != null) {
                        OnItemClickedListener.onItemClicked(position);
                    }
                }
                // The event is not consumed, so the view's default key handling continues after
                // this listener.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return featuredSeries.size();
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
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Focus gain enlarges the tile and keeps it enlarged through fill-after,
                        // swaps in the focused background, and raises translation Z to 1000 so the
                        // tile draws above its neighbours.
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        itemView.startAnimation(anim);
                        anim.setFillAfter(true);
                        imgSeriesCategory.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        ViewCompat.setTranslationZ(itemView, 1000);
                    } else {
                        // Focus loss shrinks the tile back, restores the unfocused background, and
                        // sets Z to 1 so the tile no longer stands above the others.
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        itemView.startAnimation(anim);
                        anim.setFillAfter(true);
                        imgSeriesCategory.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                        ViewCompat.setTranslationZ(itemView, 1);
                    }
                }
            });
        }
    }

    public List<Category> getFeaturedSeries() {
        return featuredSeries;
    }

    public void setFeaturedSeries(List<Category> featuredSeries) {
        // Stores the given list by reference without notifying the RecyclerView; the caller must
        // trigger a refresh after setting or changing the list.
        this.featuredSeries = featuredSeries;
    }

    public interface OnItemClickedListener {
        /**
         * Called with the adapter position of the tile the user selected.
         */
        void onItemClicked(int position);
    }
}
