/*
 * Shows favourite TV streams as image tiles that can be driven by a remote. onCreateViewHolder
 * inflates a tile; MyViewHolder binds its image and adds focus animations; onBindViewHolder loads
 * the stream icon through the application's shared Picasso instance and attaches click and key
 * handlers. A tap, or a D-pad centre or Enter press, reports the tile's position to the single
 * registered OnItemClickedListener. The adapter reads whatever list setTvStreamList last stored,
 * and the focus animations load from the context passed to the constructor.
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

import com.squareup.picasso.Callback;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.ArrayList;
import java.util.List;

public class FavouriteChannelsAdapter extends RecyclerView.Adapter<FavouriteChannelsAdapter.MyViewHolder> {

    /**
     * Backing data, whose size is the item count and whose indices are the positions sent to the
     * listener; it starts empty, so an adapter with no list set shows no tiles.
     */
    private List<TVStream> tvStreamList;
    private OnItemClickedListener OnItemClickedListener;
    /**
     * Read only when loading the focus animations; the no-argument constructor leaves it null.
     */
    private Context context;

    public FavouriteChannelsAdapter() {
        tvStreamList = new ArrayList<>();
    }

    public FavouriteChannelsAdapter(Context context) {
        this.context = context;
        tvStreamList = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_holder_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // One rounded transformation per bind, applied both to the icon and to the fallback
        // placeholders so that each tile has the same shape.
        RoundedTransformation roundedTransformation = new RoundedTransformation(1, 3);
        final TVStream tvStream = tvStreamList.get(position);

        try {
            // Shows the placeholder while the icon downloads and skips the fade-in; fit() scales
            // the result to the image view's measured size, so the request waits until the view
            // has been laid out.
            BaseApplication.getPicasso().load(tvStream.getStream_icon()).placeholder(R.drawable.placeholder_tv_cat).noFade().transform(roundedTransformation).fit().into(holder.imgCategory, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // When the download fails, the placeholder drawable is loaded as the final
                    // image and run through the rounding transformation, so the tile still shows a
                    // rounded picture.
                    BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(roundedTransformation).fit().into(holder.imgCategory);
                }
            });
        } catch (Exception e) {
            // Handles the case where building or starting the request throws, by falling back to
            // the same rounded placeholder.
            BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(roundedTransformation).fit().into(holder.imgCategory);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnItemClickedListener != null) {
                    // Sends the position this holder was bound with, which the listener can use as
                    // an index into getTvStreamList().
                    OnItemClickedListener.onItemClicked(position);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down half of a D-pad centre or Enter press, so this handler
                // reports once per press rather than once for the down event and again for the up
                // event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Logger.log("-----------FAVOURITE CHANNEL KEYCODE ENTER------------");
                    if (OnItemClickedListener != null) {
                        OnItemClickedListener.onItemClicked(position);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own key handling
                // still runs after this one.
                return false;
            }
        });
    }

    public FavouriteChannelsAdapter.OnItemClickedListener getOnItemClickedListener() {
        return OnItemClickedListener;
    }

    public void setOnItemClickedListener(FavouriteChannelsAdapter.OnItemClickedListener onItemClickedListener) {
        // Replaces any earlier listener; passing null silences both the click report and the key
        // report, because both check for null.
        OnItemClickedListener = onItemClickedListener;
    }

    @Override
    public int getItemCount() {
        return tvStreamList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_item)
        ImageView imgCategory;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // On focus, the scale-in animation is kept at its end state by fill-after,
                        // the focused background is set behind the image, and a large translation
                        // Z makes the enlarged tile draw over its neighbours.
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        itemView.startAnimation(anim);
                        anim.setFillAfter(true);
                        imgCategory.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        ViewCompat.setTranslationZ(itemView, 1000);
                    } else {
                        // On losing focus the steps reverse: the scale-out animation runs, the
                        // unfocused background returns, and Z drops to 1 so the tile sits level
                        // with the others.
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

    public List<TVStream> getTvStreamList() {
        return tvStreamList;
    }

    public void setTvStreamList(List<TVStream> tvStreamList) {
        // Keeps the caller's list object itself and does not notify the RecyclerView, so the
        // caller must call a notify method after setting or changing the list.
        this.tvStreamList = tvStreamList;
    }

    public interface OnItemClickedListener {
        /**
         * Receives the adapter position of the tile that was clicked or activated with the remote.
         */
        void onItemClicked(int position);
    }
}
