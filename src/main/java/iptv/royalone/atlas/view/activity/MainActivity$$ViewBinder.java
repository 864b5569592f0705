/*
 * Looks up four views in the given source by resource id and stores them in fields of a
 * MainActivity, then sets the same fields back to null on unbind. Each lookup is required, so a
 * missing view makes binding fail instead of leaving a field null.
 */
package iptv.royalone.atlas.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.SlidingTabLayout;

public class MainActivity$$ViewBinder<T extends iptv.royalone.atlas.view.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_tab, "field 'layoutTab'");
    target.layoutTab = finder.castView(view, R.id.layout_tab, "field 'layoutTab'");
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
    target.fragmentContainer = finder.castView(view, R.id.fragment_container, "field 'fragmentContainer'");
    view = finder.findRequiredView(source, R.id.img_background, "field 'imgBackground'");
    target.imgBackground = finder.castView(view, R.id.img_background, "field 'imgBackground'");
    // The img_watch view goes into imgMovieBackground, and the description string names that
    // field.
    view = finder.findRequiredView(source, R.id.img_watch, "field 'imgMovieBackground'");
    target.imgMovieBackground = finder.castView(view, R.id.img_watch, "field 'imgMovieBackground'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set.
    target.layoutTab = null;
    target.fragmentContainer = null;
    target.imgBackground = null;
    target.imgMovieBackground = null;
  }
}
