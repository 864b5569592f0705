/*
 * Shows social streams as cards with an event image, a hashtag and an event name, and opens a
 * watch screen when a card is clicked or confirmed with ENTER/DPAD_CENTER. Opening builds a
 * FragmentWatchSocialStream whose arguments carry a copy of the whole stream list plus the chosen
 * index. It then detaches the FragmentSocialTV screen and shows the new fragment through
 * MainActivity. The stored Context serves string lookups, focus animations and that navigation.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.os.Bundle;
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
import iptv.royalone.atlas.entity.SocialStream;
import iptv.royalone.atlas.util.RoundedTransformation;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.fragment.FragmentSocialTV;
import iptv.royalone.atlas.view.fragment.FragmentWatchSocialStream;

import java.util.ArrayList;
import java.util.List;

public class SocialTVAdapter extends RecyclerView.Adapter {

    private List<SocialStream> streams = new ArrayList<>();
    /**
     * Must be the hosting MainActivity: bindItem reads a string from it, focus changes load
     * animations from it and navigation casts it; the no-argument constructor leaves it null.
     */
    private Context context;

    public SocialTVAdapter() {
    }

    public SocialTVAdapter(Context context) {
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
        SocialStream stream = streams.get(position);

        // The R.string.sharp text is joined with the hashtag through String.concat, which throws
        // NullPointerException if hashtag is null.
        holder.txtEventTag.setText(context.getString(R.string.sharp).concat(stream.hashtag));
        holder.txtEventName.setText(stream.event_name);

        final RoundedTransformation transformation = new RoundedTransformation(1, 3);

        try {
            // The placeholder shows while event_img loads; on an error callback, or an exception
            // while starting the request, the same placeholder is loaded with the transformation
            // applied.
            BaseApplication.getPicasso().load(stream.event_img)
                    .placeholder(R.drawable.placeholder_youtube)
                    .noFade()
                    .transform(transformation)
                    .fit()
                    .into(holder.imgEvent, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            BaseApplication.getPicasso().load(R.drawable.placeholder_youtube)
                                    .transform(transformation)
                                    .fit()
                                    .into(holder.imgEvent);
                        }
                    });

        } catch (Exception e) {

            BaseApplication.getPicasso().load(R.drawable.placeholder_youtube)
                    .transform(transformation)
                    .fit()
                    .into(holder.imgEvent);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ClassCastException results if the adapter was built with any Context other than
                // MainActivity.
                MainActivity activity = (MainActivity) context;

                FragmentWatchSocialStream fragmentWatchStream = new FragmentWatchSocialStream();
                Bundle args = new Bundle();
                // Copying into a new ArrayList gives a Serializable snapshot whatever list type
                // setStreams received, and later setStreams calls do not change what the fragment
                // was given.
                args.putSerializable("live_stream", new ArrayList<>(streams));
                args.putInt("movie_index", position);
                fragmentWatchStream.setArguments(args);
                // The social TV list fragment is detached by its tag first, then the watch
                // fragment is shown or added under its own tag.
                activity.detachFragment(FragmentSocialTV.TAG);
                activity.showOrAddFragment(fragmentWatchStream, FragmentWatchSocialStream.TAG);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Repeats the click path so remote-control confirmation opens the same screen;
                // returning false leaves the event unconsumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {

                    MainActivity activity = (MainActivity) context;

                    FragmentWatchSocialStream fragmentWatchStream = new FragmentWatchSocialStream();
                    Bundle args = new Bundle();
                    args.putSerializable("live_stream", new ArrayList<>(streams));
                    args.putInt("movie_index", position);
                    fragmentWatchStream.setArguments(args);
                    activity.detachFragment(FragmentSocialTV.TAG);
                    activity.showOrAddFragment(fragmentWatchStream, FragmentWatchSocialStream.TAG);
                }

                return false;
            }
        });
    }

    /**
     * Replaces the list reference without notifying the RecyclerView.
     */
    public void setStreams(List<SocialStream> streams) {
        this.streams = streams;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_tv_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_event_image)
        ImageView imgEvent;
        @Bind(R.id.txt_event_tag)
        TextView txtEventTag;
        @Bind(R.id.txt_event_name)
        TextView txtEventName;

        public MyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    if (b) {
                        // Focus scales the card in or out, fill-after holds the end scale, the
                        // whole card gets the focused background, and a Z of 1000 against 1 lifts
                        // it above its neighbours.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        itemView.startAnimation(animation);
                        animation.setFillAfter(true);

                        itemView.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        ViewCompat.setTranslationZ(itemView, 1000);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                        itemView.startAnimation(animation);
                        animation.setFillAfter(true);

                        itemView.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                        ViewCompat.setTranslationZ(itemView, 1);
                    }
                }
            });
        }
    }
}
