/*
 * Shows a list of suggestion strings in a RecyclerView and starts a search with the chosen one.
 * Each bound row gets click, focus and key listeners. A click, or Enter or D-pad center, records
 * the row in selectedIndex and passes its text to both FragmentYoutube.startSearch and
 * FragmentMusic.search. Gaining focus records the row and rebinds every row, and the rebind gives
 * only the row at selectedIndex the focused background.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.view.fragment.FragmentMusic;
import iptv.royalone.atlas.view.fragment.FragmentYoutube;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> suggestions = new ArrayList<>();
    /**
     * The row drawn with the focused background. It starts at 0, so the first row is highlighted
     * until focus or a click moves it.
     */
    private int selectedIndex = 0;

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSuggestion((MyViewHolder) holder, position);
    }

    /**
     * The listeners capture the position and text given at bind time, so they act for that row
     * until the next rebind.
     */
    public void bindSuggestion(final MyViewHolder holder, final int position) {
        holder.txtSuggestion.setText(suggestions.get(position));
        final String suggestion = suggestions.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectedIndex = position;
                FragmentYoutube.startSearch(suggestion);
                FragmentMusic.search(suggestion);
            }
        });
        // Rows are reused, so the background is set in both branches; otherwise a recycled view
        // could keep an old highlight.
        if (selectedIndex == position)
            holder.itemView.setBackgroundDrawable(BaseApplication.getInstance().getResources().getDrawable(R.drawable.channel_focused));
        else
            holder.itemView.setBackgroundDrawable(null);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedIndex = position;
                    // Rebinding every row lets the check above remove the previous highlight and
                    // draw the new one.
                    notifyDataSetChanged();
                } else {
                    // Only this view's background is cleared; selectedIndex keeps pointing at the
                    // row that lost focus.
                    holder.itemView.setBackgroundDrawable(null);
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    selectedIndex = position;
                    FragmentYoutube.startSearch(suggestion);
                    FragmentMusic.search(suggestion);
                }
                // Returning false does not consume the event, so the view's default key handling
                // still receives it.
                return false;
            }
        });
    }

    /**
     * Replaces the list reference without notifying. Callers must call notifyDataSetChanged
     * afterwards for the rows to update.
     */
    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.txt_suggestion_name)
        TextView txtSuggestion;
        public MyViewHolder(View view) {
            super(view);
            // Fills txtSuggestion through the generated binder for this holder.
            ButterKnife.bind(this, view);
        }
    }
}
