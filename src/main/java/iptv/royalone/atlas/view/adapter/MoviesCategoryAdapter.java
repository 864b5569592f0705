/*
 * Shows movie categories as rounded images in a RecyclerView and opens a movie list when one is
 * chosen. A click, or an Enter or D-pad center key, builds a FragmentMovies whose arguments hold
 * the whole category list and the chosen position. It then asks the hosting MainActivity to detach
 * the category fragment and add the new one. The constructor's context serves both as that
 * activity and as the context for focus animations. Selection therefore depends on it being a
 * MainActivity.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.os.Bundle;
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
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.fragment.FragmentMovies;
import iptv.royalone.atlas.view.fragment.FragmentMoviesCategory;

import java.util.ArrayList;

public class MoviesCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Passed whole into each FragmentMovies' arguments through putSerializable, which is why the
     * type is ArrayList rather than List.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Cast to MainActivity whenever a row is selected.
     */
    private Context context;

    public MoviesCategoryAdapter() {
    }

    public MoviesCategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns MyViewHolder.
        bindCategory((MyViewHolder) holder, position);
    }

    /**
     * Loads the row's image and installs click and key listeners that capture this position,
     * replacing the listeners from any earlier binding of a recycled holder.
     */
    public void bindCategory(final MyViewHolder holder, final int position) {
        Category category = categories.get(position);

        // Shared by the main load and both fallbacks, so the placeholder gets the same rounding as
        // the image.
        final RoundedTransformation transformation = new RoundedTransformation(1, 0);
        try {
            // placeholder_tv_cat shows until the download completes; fit() sizes the bitmap to the
            // image view.
            BaseApplication.getPicasso().load(category.category_img).placeholder(R.drawable.placeholder_tv_cat).noFade().transform(transformation).fit().into(holder.imgMovieCategory, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // loading failed: show the placeholder instead
                    BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(transformation).fit().into(holder.imgMovieCategory);
                }
            });

        } catch (Exception e) {
            // Reached only when building the request throws synchronously; download failures
            // arrive through onError.
            BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(transformation).fit().into(holder.imgMovieCategory);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that is not a MainActivity makes this cast throw ClassCastException.
                MainActivity activity = (MainActivity) context;
                FragmentMovies fragmentMovies = new FragmentMovies();
                Bundle args = new Bundle();
                // The new fragment receives the full category list plus the selected index. For
                // example, choosing the third row puts 2 under "movie_index".
                args.putSerializable("movie_list", categories);
                args.putInt("movie_index", position);
                fragmentMovies.setArguments(args);

                // Order matters: the category fragment is hidden before FragmentMovies is added
                // under its own tag.
                activity.detachFragment(FragmentMoviesCategory.TAG);
                activity.addFragment(fragmentMovies, FragmentMovies.TAG);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Repeats the click handler's navigation, so a change to one must be copied to the
                // other. The key code is read from the event, not from the keyCode argument.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    MainActivity activity = (MainActivity) context;
                    FragmentMovies fragmentMovies = new FragmentMovies();
                    Bundle args = new Bundle();
                    args.putSerializable("movie_list", categories);
                    args.putInt("movie_index", position);
                    fragmentMovies.setArguments(args);

                    activity.detachFragment(FragmentMoviesCategory.TAG);
                    activity.addFragment(fragmentMovies, FragmentMovies.TAG);
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        });
    }

    /**
     * Stored by reference with no change notification to the view.
     */
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movies_category_item, parent, false);
        return new MyViewHolder(v);
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * Non-static so the focus handler can use the adapter's context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.img_movie_category)
        ImageView imgMovieCategory;

        public MyViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // The focused or unfocused background is applied to the whole row here, not
                    // just the image. Focus scales the row up and raises Z to 1000 so it draws
                    // over its neighbours. Blur scales it back and sets Z to 1. setFillAfter holds
                    // the final scale.
                    if (hasFocus) {
                        Animation imageAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        itemView.startAnimation(imageAnimation);
                        imageAnimation.setFillAfter(true);
                        itemView.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        ViewCompat.setTranslationZ(itemView, 1000.0F);

                    } else {
                        Animation imageAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        itemView.startAnimation(imageAnimation);
                        imageAnimation.setFillAfter(true);
                        itemView.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                        ViewCompat.setTranslationZ(itemView, 1.0F);

                    }

                }
            });
        }
    }
}
