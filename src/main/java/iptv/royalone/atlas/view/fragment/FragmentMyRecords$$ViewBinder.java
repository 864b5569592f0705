/*
 * Wires the records screen. bind finds each required view by its id in the given source and stores
 * it in the matching field of the fragment. unbind sets every one of those fields back to null, so
 * the fragment holds no views once the layout is gone. If any of these ids is missing from the
 * layout, findRequiredView fails at bind time instead of leaving a field null for later code to
 * trip over.
 */
package iptv.royalone.atlas.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import iptv.royalone.atlas.R;

public class FragmentMyRecords$$ViewBinder<T extends FragmentMyRecords> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // castView casts the found view to the field's declared type, ListView here, and names the
        // id and field in its error if the type does not match.
        target.listMyRecords = finder.castView((View) finder.findRequiredView(source, R.id.list_my_records, "field 'listMyRecords'"), R.id.list_my_records, "field 'listMyRecords'");
        target.videoRecords = finder.castView((View) finder.findRequiredView(source, R.id.video_records, "field 'videoRecords'"), R.id.video_records, "field 'videoRecords'");
        // Fields declared as plain View need no castView step, so the found view is assigned
        // directly.
        target.btnRemoveRecord = (View) finder.findRequiredView(source, R.id.btn_remove_record, "field 'btnRemoveRecord'");
        target.imgRecordingChannel = finder.castView((View) finder.findRequiredView(source, R.id.img_recording_channel, "field 'imgRecordingChannel'"), R.id.img_recording_channel, "field 'imgRecordingChannel'");
        target.txtRecordingCapacity = finder.castView((View) finder.findRequiredView(source, R.id.txt_recording_capacity, "field 'txtRecordingCapacity'"), R.id.txt_recording_capacity, "field 'txtRecordingCapacity'");
        target.txtRecordingDuration = finder.castView((View) finder.findRequiredView(source, R.id.txt_recording_duration, "field 'txtRecordingDuration'"), R.id.txt_recording_duration, "field 'txtRecordingDuration'");
        target.txtRecordingChannel = finder.castView((View) finder.findRequiredView(source, R.id.txt_recording_channel, "field 'txtRecordingChannel'"), R.id.txt_recording_channel, "field 'txtRecordingChannel'");
        target.txtRecordingProgramme = finder.castView((View) finder.findRequiredView(source, R.id.txt_recording_programme, "field 'txtRecordingProgramme'"), R.id.txt_recording_programme, "field 'txtRecordingProgramme'");
        target.btnExportRecord = (View) finder.findRequiredView(source, R.id.btn_export_record, "field 'btnExportRecord'");
        target.btnStopRecord = (View) finder.findRequiredView(source, R.id.btn_stop_record, "field 'btnStopRecord'");
        target.layoutRecordInfo = (View) finder.findRequiredView(source, R.id.layout_record_info, "field 'layoutRecordInfo'");
        target.layoutListRecords = (View) finder.findRequiredView(source, R.id.layout_list_records, "field 'layoutListRecords'");
        target.layoutMyRecords = (View) finder.findRequiredView(source, R.id.layout_my_records, "field 'layoutMyRecords'");
        // The surface that startPlayback in the fragment renders recorded video onto.
        target.surfaceRecord = finder.castView((View) finder.findRequiredView(source, R.id.surface_record, "field 'surfaceRecord'"), R.id.surface_record, "field 'surfaceRecord'");
        target.layoutPreview = (View) finder.findRequiredView(source, R.id.layout_preview, "field 'layoutPreview'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same fifteen fields that bind sets, in the same order. A field added to bind
        // needs a matching line here.
        target.listMyRecords = null;
        target.videoRecords = null;
        target.btnRemoveRecord = null;
        target.imgRecordingChannel = null;
        target.txtRecordingCapacity = null;
        target.txtRecordingDuration = null;
        target.txtRecordingChannel = null;
        target.txtRecordingProgramme = null;
        target.btnExportRecord = null;
        target.btnStopRecord = null;
        target.layoutRecordInfo = null;
        target.layoutListRecords = null;
        target.layoutMyRecords = null;
        target.surfaceRecord = null;
        target.layoutPreview = null;
    }
}
