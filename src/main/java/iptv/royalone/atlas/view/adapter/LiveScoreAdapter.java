/*
 * Displays a list of score strings, one text row per entry, with no image, key or click handling.
 * The caller sets the list with setScores and must notify the adapter itself.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

import java.util.ArrayList;
import java.util.List;

public class LiveScoreAdapter extends RecyclerView.Adapter<LiveScoreAdapter.MyViewHolder>{

    /**
     * Starts empty, so the count is 0 until setScores replaces it. The string at each index is
     * shown unchanged.
     */
    private List<String> scores=new ArrayList<>();
    private Context context;

    public LiveScoreAdapter(Context context){
        this.context=context;
    }


    @Override
    public int getItemCount() {
        return this.scores.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.livescore_item,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // Each row shows the string at its index exactly as stored.
        myViewHolder.txtSuggestion.setText(scores.get(i));
    }

    public void setScores(List<String> scores){
        this.scores=scores;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.txt_suggestion_name)TextView txtSuggestion;

        public MyViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
