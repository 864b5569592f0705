/*
 * Lists subtitle language choices in a RecyclerView and reports the chosen adapter position to one
 * listener on a click or on an ENTER/DPAD_CENTER key-down. The list comes from setLanguages and is
 * returned as the same reference by getLanguages, so a caller can map the reported position back
 * to its OpenSubtitleInfo. Holders bind only the text label and have no focus styling of their
 * own.
 */
package iptv.royalone.atlas.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.OpenSubtitleInfo;

import java.util.ArrayList;
import java.util.List;

public class SubtitleLanguageAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount is 0 before setLanguages; setLanguages swaps in the caller's
     * list without notifying the view.
     */
    private List<OpenSubtitleInfo> languages = new ArrayList<>();
    private Context context;
    private SubtitleLanguageClickListener listener;

    public SubtitleLanguageAdapter() {
    }

    public SubtitleLanguageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return languages.size();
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
        OpenSubtitleInfo info = languages.get(position);

        // A positive LanguageIndex is appended to the name with no separator, e.g. name English
        // with index 2 shows English2; an index of 0 or less shows the name alone.
        if (info.LanguageIndex > 0) {
            holder.txtLanguage.setText(info.LanguageName + info.LanguageIndex);
        } else
            holder.txtLanguage.setText(info.LanguageName);

        // The listener field is read at click time, so a listener set after binding still gets
        // this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null)
                    listener.onItemClick(position);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consumes ENTER/DPAD_CENTER on key down; returns false so other key events are not consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {

                    if (listener != null)
                        listener.onItemClick(position);
                    // Returning true keeps this key-down from the view's default handling and from
                    // parent key handling.
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(SubtitleLanguageClickListener l) {
        this.listener = l;
    }

    public interface SubtitleLanguageClickListener {
        void onItemClick(int position);
    }

    public void setLanguages(List<OpenSubtitleInfo> languages) {
        this.languages = languages;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subtitle_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public List<OpenSubtitleInfo> getLanguages() {
        return languages;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.txt_item_name)
        CustomTextView txtLanguage;

        public MyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
