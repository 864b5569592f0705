/*
 * Feeds a RecyclerView with one row per movie stream, showing its name and a rounded icon loaded
 * through the application's shared Picasso instance. Callers hand in the list with setMovies and a
 * click listener with setListener. Both are read at bind or event time, and replacing the list
 * sends no change notification. A click, or an Enter or D-pad center key, on a row reports that
 * row's position to the listener. Each holder scales, restyles and raises itself when it gains
 * focus and reverses this when it loses focus, for remote-control navigation.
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

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.MovieStream;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.ArrayList;
import java.util.List;

public class MoviesAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 until setMovies is called.
     */
    private List<MovieStream> movies = new ArrayList<>();
    /**
     * May stay null; each use checks for null before calling it.
     */
    private OnItemClickListener listener;

    /**
     * Read only by the holders' focus animations; the no-argument constructor leaves it null.
     */
    private Context context;

    public MoviesAdapter() {
    }

    public MoviesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder instances.
        bindMovie((MyViewHolder) holder, position);
    }

    /**
     * Fills the row from movies at position and installs new click and key listeners, replacing
     * any set by an earlier binding of a recycled holder. The listeners capture the position as it
     * was at bind time.
     */
    public void bindMovie(final MyViewHolder holder, final int position) {

        final MovieStream movieStream = movies.get(position);
        // A failure while setting the name or click listener is printed and swallowed, so the icon
        // load below still runs.
        try {
            holder.txtMovieName.setText(movieStream.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One transformation object is shared by the main request and both fallback requests, so
        // the placeholder is shaped like the real icon.
        final RoundedTransformation transformation = new RoundedTransformation(1, 3);
        try {
            // The placeholder shows while the download runs. fit() scales to the image view's
            // measured size, and noFade() skips Picasso's fade-in.
            BaseApplication.getPicasso().load(movieStream.stream_icon).placeholder(R.drawable.placeholder_movie).noFade().transform(transformation).fit().into(holder.imgMovieIcon, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // loading failed: show the placeholder instead
                    BaseApplication.getPicasso().load(R.drawable.placeholder_movie).transform(transformation).fit().into(holder.imgMovieIcon);
                }
            });

        } catch (Exception e) {
            // Reached when building the request throws synchronously; a failed download is
            // reported through onError instead.
            BaseApplication.getPicasso().load(R.drawable.placeholder_movie).transform(transformation).fit().into(holder.imgMovieIcon);
        }

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Tests the event's own key code rather than the keyCode argument; Enter and D-pad
                // center both select the row.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (listener != null)
                        listener.onItemClick(position);
                }
                // Returning false leaves the event unconsumed, so the framework's own key handling
                // continues.
                return false;
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference; the caller must notify the adapter after changing it.
     */
    public void setMovies(List<MovieStream> movies) {
        this.movies = movies;
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent still supplies
     * the layout params.
     */
    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_item, parent, false);
        return new MyViewHolder(v);
    }

    public List<MovieStream> getMovies() {
        return movies;
    }

    /**
     * Non-static so the focus handler can read the adapter's context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.img_movie_icon)
        ImageView imgMovieIcon;

        @Bind(R.id.txt_movie_name)
        TextView txtMovieName;

        public MyViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // On focus the row plays scale_in_tv, the icon gets the focused background,
                    // and translation Z 1000 draws the row above its neighbours. On blur it plays
                    // scale_out_tv and gets the unfocused background, and Z returns to 1.
                    // setFillAfter keeps the final scale once the animation ends.
                    if (hasFocus) {
                        Animation imageAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        itemView.startAnimation(imageAnimation);
                        imageAnimation.setFillAfter(true);
                        imgMovieIcon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        ViewCompat.setTranslationZ(itemView, 1000.0F);

                    } else {
                        Animation imageAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        itemView.startAnimation(imageAnimation);
                        imageAnimation.setFillAfter(true);
                        imgMovieIcon.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                        ViewCompat.setTranslationZ(itemView, 1.0F);

                    }

                }
            });
        }


    }

    /**
     * Receives the adapter position of the row that was clicked or activated by key.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
