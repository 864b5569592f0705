/*
 * Shows episodes as rows, each with a title and a rounded cover image fetched through the shared
 * Picasso instance. Every bind wires a click, ENTER or D-pad center to OnEpisodeClickListener, and
 * focus gain to OnEpisodeFocusListener, both passing the row position. Focus styling here is set
 * on each bind and changes only the row background and elevation, with no scale animation.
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
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Episode;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.ArrayList;
import java.util.List;

public class LastEpisodeAdapter extends  RecyclerView.Adapter<LastEpisodeAdapter.MyViewHolder>{

    private Context context;
    /**
     * setEpisodes replaces this reference without notifying the adapter. Positions passed to the
     * listeners index this list.
     */
    private List<Episode> episodes=new ArrayList<>();
    private OnEpisodeClickListener clickListener;
    private OnEpisodeFocusListener focusListener;

    public LastEpisodeAdapter(){}

    public LastEpisodeAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return this.episodes.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.last_episode_item,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final  MyViewHolder myViewHolder, final int position) {

        Episode episode= episodes.get(position);
        myViewHolder.txtSeason.setText(episode.title);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onEpisodeClick(position);
                }
            }
        });

        // Set on every bind so that a recycled holder always shows its image view.
        myViewHolder.imgSeason.setVisibility(View.VISIBLE);
        final RoundedTransformation transformation=new RoundedTransformation(1,3);

        // episode.info must be non-null here. A null or blank movie_image is passed as null, which
        // Picasso treats as no request and answers by showing the placeholder. This avoids loading
        // an empty path. fit() sizes the image to the view, so the load waits until the view is
        // laid out.
        BaseApplication.getPicasso()
                .load(episode.info.movie_image == null || episode.info.movie_image.trim().isEmpty() ? null : episode.info.movie_image)
                .fit()
                .placeholder(R.drawable.placeholder_tv_cat)
                .noFade()
                .transform(transformation)
                .fit()
                .into(myViewHolder.imgSeason);
        myViewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // false is returned for every key so that default handling, including focus moves,
                // still runs.
                if(event.getKeyCode()== KeyEvent.KEYCODE_ENTER || event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER){
                    if(clickListener!=null){
                        clickListener.onEpisodeClick(position);
                    }
                }
                return false;
            }
        });
        myViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gain sets the focused background and raises the row to Z 1000 so it draws
                // over its neighbours, then reports the position. Focus loss restores the
                // unfocused background and Z 1, with no callback.
                if(hasFocus){
                    myViewHolder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                    ViewCompat.setTranslationZ(myViewHolder.itemView, 1000f);
                    if(focusListener!=null){
                        focusListener.onEpisodeFocus(position);
                    }
                }else{
                    myViewHolder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                    ViewCompat.setTranslationZ(myViewHolder.itemView, 1f);
                }
            }
        });

    }

    public void setOnEpisodeClickListener(OnEpisodeClickListener listener){
        this.clickListener=listener;
    }

    public void setOnEpisodeFocusListener(OnEpisodeFocusListener listener){
        this.focusListener=listener;
    }

    public void setEpisodes(List<Episode> episodes){
        this.episodes=episodes;
    }

    public List<Episode> getEpisodes(){
        return this.episodes;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.txt_season)CustomTextView txtSeason;
        @Bind(R.id.img_season)ImageView imgSeason;

        public MyViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public interface OnEpisodeClickListener{
        void onEpisodeClick(int position);
    }

    /**
     * Called only when a row gains focus, with the position captured at bind time.
     */
    public interface OnEpisodeFocusListener{
        void onEpisodeFocus(int position);
    }
}
