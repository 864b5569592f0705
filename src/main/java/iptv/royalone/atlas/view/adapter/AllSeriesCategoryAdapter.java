/*
 * RecyclerView adapter that shows series categories as focusable tiles for TV remote navigation.
 * Each row is inflated from a layout, and ButterKnife fills its fields. On focus the tile scales
 * up, gets a highlighted background and is drawn above its neighbours. bindCategory sets the name,
 * loads the category image through the app's shared Picasso and falls back to a placeholder on any
 * failure. A click, or the centre or enter key, reports the row's position to the listener.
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
import iptv.royalone.atlas.entity.SeriesCategory;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.List;

/**
 * Callers must call setCategories and then notify the adapter; this class never calls
 * notifyDataSetChanged itself.
 */
public class AllSeriesCategoryAdapter extends RecyclerView.Adapter {

    /**
     * getItemCount reads this list without a null check, so it has to be set before the
     * RecyclerView asks for a count.
     */
    private List<SeriesCategory> categories;
    private OnItemClickListener itemClickListener;
    private Context context;

    /**
     * It receives the adapter position captured when the row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AllSeriesCategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setCategories(List<SeriesCategory> categories) {
        this.categories = categories;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((AllSeriesCategoryAdapter.MyViewHolder) holder, position);
    }

    /**
     * The focus listener is installed once per holder, so it stays with the view across rebinds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.img_series_category)
        ImageView imgSeriesCategory;
        @Bind(R.id.txt_series_category)
        TextView txtSeriesCategory;

        public MyViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // setFillAfter keeps the view at its scaled-up size after the animation
                        // ends, and the background switches to the focused drawable.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        itemView.startAnimation(animation);
                        animation.setFillAfter(true);
                        imgSeriesCategory.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        // The large translationZ draws the focused, enlarged tile above the tiles
                        // next to it; on focus loss it drops back to 1.
                        ViewCompat.setTranslationZ(itemView, 1000);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        itemView.startAnimation(animation);
                        animation.setFillAfter(true);
                        imgSeriesCategory.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                        ViewCompat.setTranslationZ(itemView, 1);
                    }
                }
            });
        }
    }

    /**
     * The position is captured in final variables, so both listeners report the position of this
     * bind. The RecyclerView replaces the listeners when it binds the row again.
     */
    public void bindCategory(final MyViewHolder holder, final int position) {
        final SeriesCategory category = categories.get(position);
        holder.txtSeriesCategory.setText(category.category_name);
        // One transformation instance serves both the main load and the fallback, so the
        // placeholder gets the same rounding as a real image.
        final RoundedTransformation transformation = new RoundedTransformation(1, 3);
        try {
            // The placeholder shows while the request is pending. noFade skips Picasso's fade-in,
            // and fit resizes the image to the ImageView's measured size.
            BaseApplication.getPicasso().load(category.category_img).placeholder(R.drawable.placeholder_tv_cat).noFade().transform(transformation).fit().into(holder.imgSeriesCategory, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // Fall back to the placeholder image when loading fails
                    BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(transformation).fit().into(holder.imgSeriesCategory);
                }
            });
        } catch (Exception e) {
            // This catches an exception thrown while the request is being built, for example a
            // path that Picasso rejects. The placeholder is loaded so the tile is never left
            // blank.
            BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(transformation).fit().into(holder.imgSeriesCategory);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        // The key listener reacts to the centre and enter key codes whatever the key action is. It
        // returns false, so the event still reaches the view's default key handling.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
                return false;
            }
        });
    }

    /**
     * attachToRoot is false because the RecyclerView adds the view itself; the parent is passed
     * only to resolve the layout params.
     */
    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_series_category_item, parent, false);
        return new MyViewHolder(view);
    }
}
