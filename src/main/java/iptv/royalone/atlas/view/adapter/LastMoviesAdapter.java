/*
 * Shows movie streams as rows, each with a name and a rounded 300 by 400 icon loaded through the
 * shared Picasso instance. The caller supplies the list with setMovies and registers an
 * OnMovieClickListener. Clicks, ENTER and D-pad center pass the row position to that listener.
 * Each holder installs its focus behaviour once: it scales the row, swaps the frame behind the
 * icon and changes the row's elevation.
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

public class LastMoviesAdapter extends  RecyclerView.Adapter<LastMoviesAdapter.MyViewHolder>{

    private Context context;
    /**
     * setMovies replaces this reference without notifying the adapter. getMovies returns the same
     * list, so the positions passed to the listener index it directly.
     */
    private List<MovieStream> movies=new ArrayList<>();
    private OnMovieClickListener clickListener;

    public LastMoviesAdapter(){}

    /**
     * The context is kept only so the holders can load their focus animations.
     */
    public LastMoviesAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return this.movies.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.last_movie_item,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        MovieStream movieStream= movies.get(position);
        myViewHolder.txtMovieName.setText(movieStream.name);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onMovieClick(position);
                }
            }
        });

        // A press of ENTER or D-pad center calls the same listener as a click. false is returned
        // so default key handling still runs.
        myViewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getKeyCode()== KeyEvent.KEYCODE_ENTER || event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER){
                    if(clickListener!=null){
                        clickListener.onMovieClick(position);
                    }
                }
                return false;
            }
        });
        // One transformation is shared by the normal load and both fallback loads, so the
        // placeholder is rounded the same way as a real icon.
        final RoundedTransformation transformation=new RoundedTransformation(1,3);

        // The icon is resized to 300 by 400 and center-cropped. For example, a 600 by 400 source
        // scales by max(300/600, 400/400) = 1 and stays 600 by 400, then 150 pixels are cut from
        // each side. An exception while the request is built leads to the catch, and a failure
        // during loading leads to onError; both show the movie placeholder.
        try{
            BaseApplication.getPicasso()
                    .load(movieStream.stream_icon)
                    .placeholder(R.drawable.placeholder_movie)
                    .resize(300, 400)
                    .centerCrop()
                    .transform(transformation)
                    .noFade()
                    .into(myViewHolder.imgItem, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // fall back to the placeholder when the image can't be loaded
                            BaseApplication.getPicasso().load(R.drawable.placeholder_movie).transform(transformation).fit().into(myViewHolder.imgItem);
                        }
                    });
        }catch(Exception e){
            BaseApplication.getPicasso().load(R.drawable.placeholder_movie).transform(transformation).fit().into(myViewHolder.imgItem);
        }


    }

    public void setOnMovieClickListener(OnMovieClickListener listener){
        this.clickListener=listener;
    }

    public void setMovies(List<MovieStream> movies){
        this.movies=movies;
    }

    public List<MovieStream> getMovies(){
        return this.movies;
    }

    /**
     * Focus styling depends only on the row view, so it is set once per holder rather than on
     * every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.img_movie_icon)ImageView imgItem;
        @Bind(R.id.txt_movie_name)TextView txtMovieName;

        public MyViewHolder(final View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                        // On focus gain the row plays scale_in_tv and keeps its end state through
                        // fill-after. It gets the focused frame behind the icon and is raised to Z
                        // 1000 so it draws above its neighbours. On focus loss scale_out_tv, the
                        // unfocused frame and Z 1 undo each change.
                        if (hasFocus) {
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                            itemView.startAnimation(animation);
                            animation.setFillAfter(true);
                            imgItem.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                            ViewCompat.setTranslationZ(itemView, 1000f);
                        } else {
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                            itemView.startAnimation(animation);
                            animation.setFillAfter(true);
                            imgItem.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                            ViewCompat.setTranslationZ(itemView, 1f);
                        }
                }
            });
        }
    }

    /**
     * The position indexes the list returned by getMovies.
     */
    public interface OnMovieClickListener{
        void onMovieClick(int position);
    }
}
