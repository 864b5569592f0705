/*
 * Connects the multi-screen fragment's annotated view fields to the views of its inflated layout,
 * and later clears them again. ButterKnife.bind in FragmentMultiTV.onCreateView leads to bind,
 * which looks up each id in the given source and writes the view into the target's package-visible
 * field. ButterKnife.unbind in onDestroy leads to unbind, which sets the same fields back to null.
 * The two methods cover the same fields, and bind must run before the fragment reads any of them.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

/**
 * The binder ButterKnife uses for FragmentMultiTV. T may be the fragment or a subclass, so the
 * same lookups fill the fields of either.
 */
public class FragmentMultiTV$$ViewBinder<T extends iptv.royalone.atlas.view.fragment.FragmentMultiTV> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each result is written to its field before the
    // next lookup overwrites it.
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is not found in
    // source, so binding stops there for a layout that lacks the id. castView converts the view to
    // the field's declared type, here CustomTextView.
    view = finder.findRequiredView(source, R.id.txt_max_connections, "field 'txtMaxConnections'");
    target.txtMaxConnections = finder.castView(view, R.id.txt_max_connections, "field 'txtMaxConnections'");
    view = finder.findRequiredView(source, R.id.layout_channel1, "field 'channel1'");
    // Fields declared as plain View take the found view directly, without castView.
    target.channel1 = view;
    view = finder.findRequiredView(source, R.id.layout_channel2, "field 'channel2'");
    target.channel2 = view;
    view = finder.findRequiredView(source, R.id.layout_channel3, "field 'channel3'");
    target.channel3 = view;
    view = finder.findRequiredView(source, R.id.layout_channel4, "field 'channel4'");
    target.channel4 = view;
    view = finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
    target.layoutContainer = view;
    view = finder.findRequiredView(source, R.id.btn_sound1, "field 'btnSound1'");
    // The sound and screen buttons are cast to ImageView to match their fields.
    target.btnSound1 = finder.castView(view, R.id.btn_sound1, "field 'btnSound1'");
    view = finder.findRequiredView(source, R.id.btn_sound2, "field 'btnSound2'");
    target.btnSound2 = finder.castView(view, R.id.btn_sound2, "field 'btnSound2'");
    view = finder.findRequiredView(source, R.id.btn_sound3, "field 'btnSound3'");
    target.btnSound3 = finder.castView(view, R.id.btn_sound3, "field 'btnSound3'");
    view = finder.findRequiredView(source, R.id.btn_sound4, "field 'btnSound4'");
    target.btnSound4 = finder.castView(view, R.id.btn_sound4, "field 'btnSound4'");
    view = finder.findRequiredView(source, R.id.btn_screen1, "field 'btnScreen1'");
    target.btnScreen1 = finder.castView(view, R.id.btn_screen1, "field 'btnScreen1'");
    view = finder.findRequiredView(source, R.id.btn_screen2, "field 'btnScreen2'");
    target.btnScreen2 = finder.castView(view, R.id.btn_screen2, "field 'btnScreen2'");
    view = finder.findRequiredView(source, R.id.btn_screen3, "field 'btnScreen3'");
    target.btnScreen3 = finder.castView(view, R.id.btn_screen3, "field 'btnScreen3'");
    view = finder.findRequiredView(source, R.id.btn_screen4, "field 'btnScreen4'");
    target.btnScreen4 = finder.castView(view, R.id.btn_screen4, "field 'btnScreen4'");
    view = finder.findRequiredView(source, R.id.layout_buttons1, "field 'layoutButtons1'");
    target.layoutButtons1 = view;
    view = finder.findRequiredView(source, R.id.layout_buttons2, "field 'layoutButtons2'");
    target.layoutButtons2 = view;
    view = finder.findRequiredView(source, R.id.layout_buttons3, "field 'layoutButtons3'");
    target.layoutButtons3 = view;
    view = finder.findRequiredView(source, R.id.layout_buttons4, "field 'layoutButtons4'");
    target.layoutButtons4 = view;
    view = finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader'");
    target.layoutHeader = view;
    view = finder.findRequiredView(source, R.id.layout_section1, "field 'layoutSection1'");
    target.layoutSection1 = view;
    view = finder.findRequiredView(source, R.id.layout_section2, "field 'layoutSection2'");
    target.layoutSection2 = view;
    view = finder.findRequiredView(source, R.id.txt_channel_name1, "field 'txtChannelName1'");
    // The channel name labels are cast to CustomTextView, like txtMaxConnections.
    target.txtChannelName1 = finder.castView(view, R.id.txt_channel_name1, "field 'txtChannelName1'");
    view = finder.findRequiredView(source, R.id.txt_channel_name2, "field 'txtChannelName2'");
    target.txtChannelName2 = finder.castView(view, R.id.txt_channel_name2, "field 'txtChannelName2'");
    view = finder.findRequiredView(source, R.id.txt_channel_name3, "field 'txtChannelName3'");
    target.txtChannelName3 = finder.castView(view, R.id.txt_channel_name3, "field 'txtChannelName3'");
    view = finder.findRequiredView(source, R.id.txt_channel_name4, "field 'txtChannelName4'");
    target.txtChannelName4 = finder.castView(view, R.id.txt_channel_name4, "field 'txtChannelName4'");
    // The four numbered containers come last. The order of lookups does not matter, since each one
    // only reads source and writes its own field.
    view = finder.findRequiredView(source, R.id.layout_container1, "field 'layoutContainer1'");
    target.layoutContainer1 = view;
    view = finder.findRequiredView(source, R.id.layout_container2, "field 'layoutContainer2'");
    target.layoutContainer2 = view;
    view = finder.findRequiredView(source, R.id.layout_container3, "field 'layoutContainer3'");
    target.layoutContainer3 = view;
    view = finder.findRequiredView(source, R.id.layout_container4, "field 'layoutContainer4'");
    target.layoutContainer4 = view;
  }

  /**
   * Sets every field that bind filled back to null, so the fragment keeps no view references after
   * unbind. The views themselves are not touched here.
   */
  @Override
  public void unbind(T target) {
    target.txtMaxConnections = null;
    target.channel1 = null;
    target.channel2 = null;
    target.channel3 = null;
    target.channel4 = null;
    target.layoutContainer = null;
    target.btnSound1 = null;
    target.btnSound2 = null;
    target.btnSound3 = null;
    target.btnSound4 = null;
    target.btnScreen1 = null;
    target.btnScreen2 = null;
    target.btnScreen3 = null;
    target.btnScreen4 = null;
    target.layoutButtons1 = null;
    target.layoutButtons2 = null;
    target.layoutButtons3 = null;
    target.layoutButtons4 = null;
    target.layoutHeader = null;
    target.layoutSection1 = null;
    target.layoutSection2 = null;
    target.txtChannelName1 = null;
    target.txtChannelName2 = null;
    target.txtChannelName3 = null;
    target.txtChannelName4 = null;
    target.layoutContainer1 = null;
    target.layoutContainer2 = null;
    target.layoutContainer3 = null;
    target.layoutContainer4 = null;
  }
}
