/*
 * Shows featured categories as image-only tiles, each loaded through the app's shared Picasso
 * instance. MyViewHolder binds the tile's image and a focus handler that scales and lifts the
 * focused tile. bindItem loads the image with placeholder fallbacks and sets click and key
 * handlers that report the tile's position to the CategoryClickListener. Callers supply data with
 * setCategories and read it back with getCategories.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.ArrayList;

public class FeaturedCategoriesAdapter extends RecyclerView.Adapter {
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Set only by the one-argument constructor; the holder loads its focus animations from it.
     */
    private Context context;
    private CategoryClickListener listener;

    public FeaturedCategoriesAdapter() {
    }

    public FeaturedCategoriesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds since createItemViewHolder only returns MyViewHolder.
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * position must be in 0..getItemCount()-1; no text is set, only the image and the handlers,
     * which are replaced on every bind.
     */
    public void bindItem(final MyViewHolder holder, final int position) {
        final Category item = categories.get(position);

        // Shared by the main request and both fallbacks so every image on the tile gets the same
        // shaping.
        final RoundedTransformation transformation = new RoundedTransformation(1, 3);
        try {
            // The placeholder shows during loading, noFade removes the fade-in, fit() waits for
            // the view's measured size, and the tag lets these requests be paused or cancelled as
            // a group.
            BaseApplication.getPicasso().load(item.category_img)
                    .placeholder(R.drawable.placeholder_tv_cat)
                    .noFade()
                    .transform(transformation)
                    .fit()
                    .tag("get_live_featured_categories")
                    .into(holder.imgCategory, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // On a download error the placeholder drawable replaces the failed
                            // image, shaped like the real one.
                            BaseApplication.getPicasso()
                                    .load(R.drawable.placeholder_tv_cat)
                                    .transform(transformation)
                                    .fit()
                                    .into(holder.imgCategory);
                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while building or starting the request fall back to the same
            // placeholder as onError.
            BaseApplication.getPicasso()
                    .load(R.drawable.placeholder_tv_cat)
                    .transform(transformation)
                    .fit()
                    .into(holder.imgCategory);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any Enter or D-pad center key event on the tile counts as a click.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {//center - 23, enter - 66
                    if (listener != null)
                        listener.onItemClick(position);
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });


    }

    public void setOnItemClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference only; call notifyDataSetChanged afterwards and never pass null, as
     * getItemCount reads its size.
     */
    public void setCategories(java.util.ArrayList<Category> categories) {
        this.categories = categories;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewMode) {
        // attachToRoot is false because RecyclerView adds the tile itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_category_item, parent, false);
        return new MyViewHolder(view);
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public interface CategoryClickListener {
        public void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_category)
        ImageView imgCategory;

        public MyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Attached once per holder, so it stays across rebinds. Gaining focus scales the tile
            // up, swaps the image background and lifts it to Z 1000 over its neighbours; losing
            // focus reverses all three, with Z 1.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        itemView.startAnimation(anim);
                        // setFillAfter holds the end scale after the animation finishes.
                        anim.setFillAfter(true);
                        imgCategory.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        ViewCompat.setTranslationZ(itemView, 1000);
                    } else {
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        itemView.startAnimation(anim);
                        anim.setFillAfter(true);
                        imgCategory.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                        ViewCompat.setTranslationZ(itemView, 1);
                    }
                }
            });
        }
    }
}
