/*
 * Lists category names as plain text rows, reusing the subtitle row layout, and reports the
 * position of a clicked or Enter/D-pad-center-pressed row to a CategoryClickListener. Callers
 * supply the list with setCategories and the listener with setOnItemClickListener; RecyclerView
 * then drives createItemViewHolder and bindItem.
 */
package iptv.royalone.atlas.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class DialogFavAdapter extends RecyclerView.Adapter {
    private List<Category> categories = new ArrayList<>();
    private CategoryClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns MyViewHolder.
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Replaces both handlers on every bind; they report the position passed here.
     */
    public void bindItem(final MyViewHolder holder, final int position) {
        Category item = categories.get(position);


        holder.txtFavName.setText(item.category_name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one key press report one click rather than also
                // firing on key up.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {//center - 23, enter - 66
                    if (listener != null)
                        listener.onItemClick(position);
                }
                return false;
            }
        });

    }

    public void setOnItemClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list reference without copying or refreshing; call notifyDataSetChanged
     * afterwards, and do not pass null.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewMode) {
        // Rows use the subtitle_item layout, whose txt_item_name view the holder binds.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subtitle_item, parent, false);
        return new MyViewHolder(view);
    }

    public interface CategoryClickListener {
        public void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.txt_item_name)
        CustomTextView txtFavName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
