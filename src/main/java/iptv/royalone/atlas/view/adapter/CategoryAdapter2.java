/*
 * Feeds a ListView with one row per Category, showing its name and flag and passing clicks to
 * CategoryClickListener. A focused row selects its position in the list, marks the list's tag true
 * and takes the focused background. When the row loses focus, it gets back the background saved
 * when it was inflated. Focus on the last row sets lastItemFocused 100 ms later, which callers
 * read and reset through the accessors.
 */
package iptv.royalone.atlas.view.adapter;

import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {
    private List<Category> categories = new ArrayList<>();
    private CategoryClickListener clickListener;
    /**
     * Set true only by the delayed post in getView or by setLastItemFocused; the adapter itself
     * never resets it.
     */
    private boolean lastItemFocused = false;
    private ListView listView;

    public CategoryAdapter2() {

    }

    public CategoryAdapter2(ListView listView) {
        this.listView = listView;
    }

    public interface CategoryClickListener {
        void onCategoryClick(Category category);
    }

    public void setClickListener(CategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setLastItemFocused(boolean lastItemFocused) {
        this.lastItemFocused = lastItemFocused;
    }

    public boolean getLastItemFocused() {
        return this.lastItemFocused;
    }

    /**
     * Changes only the rows attached to listView at this moment, so it needs the ListView
     * constructor; rows inflated later are untouched.
     */
    public void disableFocus() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setFocusable(false);
        }
    }

    public void enableFocus() {

        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setFocusableInTouchMode(true);
            listView.getChildAt(i).setFocusable(true);
        }
    }


    public List<Category> getCategories() {
        return categories;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View retval = null;
        if (convertView == null) {
            retval = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.tvcategory_item, parent, false);
            // The layout's own background is stored under the R.id.img_flag tag key, and only at
            // inflation, so a reused row still restores its original background on focus loss.
            retval.setTag(R.id.img_flag, retval.getBackground());
        } else {
            retval = convertView;
        }


        final View finalRetval = retval;
        retval.setTag(position);
        // Each bind replaces the previous listener, so a reused row always acts on the position of
        // its latest bind.
        retval.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listView.setTag(true);

                    finalRetval.setTag(position);
                    listView.setSelection(position);
                    // With 5 categories, only position 4 schedules the flag on the application
                    // handler, 100 ms after focus arrives.
                    if (position == categories.size() - 1) {
                        BaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lastItemFocused = true;
                            }
                        }, 100);
                    }

                    finalRetval.setBackgroundResource(R.drawable.channel_focused);

                } else {
                    finalRetval.setBackgroundDrawable((Drawable) finalRetval.getTag(R.id.img_flag));
                }
            }
        });

        retval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at click time rather than at bind time.
                Category category = categories.get(position);
                if (clickListener != null) {
                    clickListener.onCategoryClick(category);
                }
            }
        });
        Category category = categories.get(position);

        CustomTextView txtCategory = (CustomTextView) retval.findViewById(R.id.txt_channel_name);
        txtCategory.setText(category.category_name);
        // Image load errors thrown here are printed, and the row keeps the name already set.
        try {
            BaseApplication.getPicasso().load(category.small_flag).into((ImageView) retval.findViewById(R.id.img_flag));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return retval;
    }

}
