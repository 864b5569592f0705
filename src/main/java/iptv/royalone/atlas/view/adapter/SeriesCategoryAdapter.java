/*
 * Lists series categories by name in a RecyclerView and forwards a click or an ENTER/DPAD_CENTER
 * press on a row to one listener as the adapter position. The category list is handed in through
 * setCategories and read directly by getItemCount and bindItem. Each holder swaps its background
 * and Z elevation as it gains or loses focus.
 */
package iptv.royalone.atlas.view.adapter;

import android.support.v4.view.ViewCompat;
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
import iptv.royalone.atlas.entity.SeriesCategory;

import java.util.List;

public class SeriesCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Has no default value, so setCategories must run before the RecyclerView queries the adapter;
     * until then getItemCount throws NullPointerException.
     */
    private List<SeriesCategory> categories;
    private SeriesCategoryClickListener listener;

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Stores the caller's list itself and does not notify the RecyclerView, so the caller must
     * trigger a refresh after changing data.
     */
    public void setCategories(List<SeriesCategory> categories) {
        this.categories = categories;
    }

    public void setOnItemClickListener(SeriesCategoryClickListener listener) {
        this.listener = listener;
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
        SeriesCategory category = categories.get(position);

        holder.txtSeriesCategory.setText(category.category_name);

        // The position captured at bind time goes to the listener, and the listener field is read
        // only when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning false leaves the key event unconsumed, so the view and its parents
                // still handle it.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {

                    if (listener != null)
                        listener.onItemClick(position);
                }
                return false;
            }
        });
    }

    public interface SeriesCategoryClickListener {
        void onItemClick(int position);
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_category_item, parent, false);
        return new MyViewHolder(itemView);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.txt_series_category)
        TextView txtSeriesCategory;

        public MyViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    if (b) {

                        // Unlike the series cover grid, the whole row gets the focused background,
                        // and a Z of 1000 against 1 keeps a focused row drawn above the others.
                        itemView.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_focused));
                        ViewCompat.setTranslationZ(itemView, 1000);
                    } else {

                        itemView.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_unfocused));
                        ViewCompat.setTranslationZ(itemView, 1);
                    }
                }
            });
        }
    }
}
