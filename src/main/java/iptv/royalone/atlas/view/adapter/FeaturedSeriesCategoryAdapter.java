/*
 * Fills a RecyclerView with series categories, each row showing a category name and a rounded
 * image loaded through the shared Picasso instance. The caller supplies the list with
 * setCategories and picks the row layout with setMode, which must happen before rows are created.
 * Clicks, ENTER and D-pad center report the row position to one OnCategoryClickListener. Each
 * holder animates its row when focus changes, scaling it and lifting it above its neighbours.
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
import iptv.royalone.atlas.entity.SeriesCategory;
import iptv.royalone.atlas.util.RoundedTransformation;

import java.util.ArrayList;
import java.util.List;

public class FeaturedSeriesCategoryAdapter extends RecyclerView.Adapter<FeaturedSeriesCategoryAdapter.MyViewHolder>{

    /**
     * setCategories replaces this reference. The list starts empty, so the count is 0 until one is
     * set. No setter calls notifyDataSetChanged, so the caller must notify the adapter.
     */
    private List<SeriesCategory> categories= new ArrayList<>();
    private OnCategoryClickListener clickListener;
    /**
     * Read only by the holders when they load their focus animations. The no-argument constructor
     * leaves it unset.
     */
    private Context context;
    /**
     * 0 inflates the featured layout and any other value inflates the favourite layout. It is read
     * only in onCreateViewHolder, so holders built earlier keep their layout.
     */
    private int mode=0;

    public FeaturedSeriesCategoryAdapter(){}

    public FeaturedSeriesCategoryAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater inflater= LayoutInflater.from(viewGroup.getContext());
        if(mode==0) return new MyViewHolder(inflater.inflate(R.layout.featured_series_item,viewGroup,false));
        return new MyViewHolder(inflater.inflate(R.layout.favourite_series_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        final SeriesCategory series_category = categories.get(position);
        myViewHolder.txtSeriesCategory.setText(series_category.category_name);
        // One transformation is shared by the normal load and both fallback loads, so the
        // placeholder is rounded the same way as a real image.
        final RoundedTransformation transformation=new RoundedTransformation(1,3);
        // The catch handles exceptions thrown while the request is built or started and shows the
        // placeholder instead. Failures that happen later during loading arrive through onError.
        try{
            BaseApplication.getPicasso()
                    .load(series_category.category_img)
                    .placeholder(R.drawable.placeholder_tv_cat)
                    .transform(transformation)
                    .noFade()
                    .into(myViewHolder.imgSeriesCategory, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // fall back to the placeholder when the image can't be loaded
                            BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(transformation).fit().noFade().into(myViewHolder.imgSeriesCategory);
                        }
                    });
        }catch(Exception e){
            BaseApplication.getPicasso().load(R.drawable.placeholder_tv_cat).transform(transformation).fit().noFade().into(myViewHolder.imgSeriesCategory);
        }

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. If no listener is set, the click is
                // ignored.
                if(clickListener!=null){
                    clickListener.onCategoryClick(position);
                }
            }
        });
        myViewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getKeyCode()== KeyEvent.KEYCODE_ENTER || event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER){
                    if(clickListener!=null){
                        clickListener.onCategoryClick(position);
                    }
                }

                // false is returned for every key so that default handling, including D-pad focus
                // moves, still runs.
                return false;
            }
        });
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener){
        this.clickListener=listener;
    }

    public void setCategories(List<SeriesCategory> categories){
        this.categories=categories;
    }

    public void setMode(int mode){
        this.mode=mode;
    }

    public List<SeriesCategory> getCategories(){
        return this.categories;
    }

    /**
     * Focus styling depends only on the row view, so it is installed once per holder here rather
     * than on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.img_series_category)ImageView imgSeriesCategory;
        @Bind(R.id.txt_series_category)TextView txtSeriesCategory;

        public MyViewHolder(final View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus gain the row plays scale_in_tv and keeps its end state through
                    // fill-after. It gets the focused frame behind the image and is raised to
                    // translation Z 1000 so it draws over neighbouring rows. On focus loss
                    // scale_out_tv, the unfocused frame and Z 1 undo each of these.
                    if(hasFocus){
                        Animation animation=AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                        itemView.startAnimation(animation);
                        animation.setFillAfter(true);
                        imgSeriesCategory.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        ViewCompat.setTranslationZ(itemView, 1000f);
                    }else{
                        Animation animation=AnimationUtils.loadAnimation(context,R.anim.scale_out_tv);
                        itemView.startAnimation(animation);
                        animation.setFillAfter(true);
                        imgSeriesCategory.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                        ViewCompat.setTranslationZ(itemView, 1f);
                    }
                }
            });
        }
    }

    /**
     * The position indexes the list returned by getCategories.
     */
    public interface OnCategoryClickListener{
        void onCategoryClick(int position);
    }
}
