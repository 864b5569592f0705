/*
 * Supplies the rows of a category list, where each row shows a category name and a lock icon, and
 * a click flips that category's lock state. The lock state is an integer in PreferenceHelper, read
 * and written under the key formed by the containing ListView's tag plus the category id. getView
 * reads that tag on every call, so the adapter must be built with the ListView constructor.
 * setCategories must supply the list before the view asks for rows. Focusing the last row sets
 * reachedEnd after a short delay.
 */
package iptv.royalone.atlas.view.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Category;
import iptv.royalone.atlas.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Category adapter.
 *
 * Adapter class for the parental control category list; clicking an item toggles its lock
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * The category list
     */
    private List<Category> categories = new ArrayList<Category>();
    /**
     * Flag to indicate if end of the list has been reached
     */
    private boolean reachedEnd = false;

    /**
     * A reference to the containing list view for this adapter
     */
    private ListView listView;

    /**
     * Creates a new instance.
     *
     * @param listView The containing list view for this adapter.
     */
    public CategoryAdapter(ListView listView) {
        // Kept so getView can read the list view's tag as the prefix of every preference key.
        this.listView = listView;
    }

    /**
     * Instantiates a new Category adapter.
     */
    public CategoryAdapter() {

    }

    /**
     * Sets the Category list of this adapter
     *
     * @param categories the categories
     */
    public void setCategories(List<Category> categories) {
        // The given list is held as is, and getCount and getView read it directly.
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.parent_control_category_item, parent, false);
        }
        final View rootView = view;
        // The tag carries the row position, and the focus listener sets it again on focus.
        view.setTag(position);

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if(focused) {
                    rootView.setTag(position);
                    // Only the last row schedules the flag; with 5 categories, that is focus on
                    // position 4.
                    if(position == categories.size() - 1) {
                        // The flag is set 100 ms later through the application handler, not during
                        // the focus callback.
                        BaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reachedEnd = true;
                            }
                        },100);
                    }
                    // Only focus gain changes the background; the next getView for this view sets
                    // it back to transparent.
                    rootView.setBackgroundResource(R.drawable.channel_focused);
                }
            }
        });
        view.setBackgroundColor(Color.TRANSPARENT);
        final Category category = categories.get(position);
        // The tag must be a String; with tag "live" and category id 7, the key is "live7".
        final String tag = (String) listView.getTag();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored 0, or no value since the default is 0, means unlocked, so a click
                // stores 1 and shows the lock. Any other value switches back to 0 and the open
                // lock.
                if (0 == PreferenceHelper.getInstance(BaseApplication.getAppContext()).getInt(tag + category.category_id, 0)) {
                    ((ImageView) rootView.findViewById(R.id.img_lock)).setImageDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.lock));
                    PreferenceHelper.getInstance(BaseApplication.getAppContext()).putInt(tag + category.category_id, 1);
                } else {
                    ((ImageView) rootView.findViewById(R.id.img_lock)).setImageDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.lock_open));
                    PreferenceHelper.getInstance(BaseApplication.getAppContext()).putInt(tag + category.category_id, 0);
                }
            }
        });

        // The icon is set from the stored value on every bind, so a recycled view shows the state
        // of its new category.
        if (0 == PreferenceHelper.getInstance(BaseApplication.getAppContext()).getInt(tag + category.category_id, 0)) {
            ((ImageView) view.findViewById(R.id.img_lock)).setImageDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.lock_open));
        } else {
            ((ImageView) view.findViewById(R.id.img_lock)).setImageDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.lock));
        }
        ((CustomTextView) view.findViewById(R.id.txt_category_name)).setText(category.category_name);

        return view;
    }
}
