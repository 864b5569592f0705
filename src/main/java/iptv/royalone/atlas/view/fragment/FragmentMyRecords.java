/*
 * Lists saved recordings from the application database and lets the user preview, export, delete
 * or stop them. Touch clicks and remote Enter or D-pad center keys are both routed into
 * handleButtonAction by view id. Focusing a row fills the info panel and sets selectedRecording.
 * Clicking a row also sets it and plays the file on surfaceRecord through a new player. Clicking
 * the preview area toggles between the split layout and a full-screen preview. The player is
 * released before each new click's playback and in onDestroyView.
 */
package iptv.royalone.atlas.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Recording;
import iptv.royalone.atlas.util.AppHelper;
import iptv.royalone.atlas.util.Logger;
import iptv.royalone.atlas.view.activity.MainActivity;
import iptv.royalone.atlas.view.adapter.RecordingAdapter;

import java.io.File;
import java.util.ArrayList;

import lib.folderpicker.FolderPicker;

public class FragmentMyRecords extends BaseFragment implements View.OnClickListener, View.OnKeyListener,
        RecordingAdapter.RecordingClickListener, RecordingAdapter.RecordingFocusListener {

    public static final String TAG = FragmentMyRecords.class.getSimpleName();
    /**
     * Set in onCreateView and cleared in onDestroyView().
     */
    public static FragmentMyRecords instance;
    @Bind(R.id.list_my_records)
    ListView listMyRecords;
    @Bind(R.id.video_records)
    SimpleExoPlayerView videoRecords;
    @Bind(R.id.btn_remove_record)
    View btnRemoveRecord;
    @Bind(R.id.img_recording_channel)
    ImageView imgRecordingChannel;
    @Bind(R.id.txt_recording_capacity)
    CustomTextView txtRecordingCapacity;
    @Bind(R.id.txt_recording_duration)
    CustomTextView txtRecordingDuration;
    @Bind(R.id.txt_recording_channel)
    CustomTextView txtRecordingChannel;
    @Bind(R.id.txt_recording_programme)
    CustomTextView txtRecordingProgramme;
    @Bind(R.id.btn_export_record)
    View btnExportRecord;
    @Bind(R.id.btn_stop_record)
    View btnStopRecord;
    @Bind(R.id.layout_record_info)
    View layoutRecordInfo;
    @Bind(R.id.layout_list_records)
    View layoutListRecords;
    @Bind(R.id.layout_my_records)
    View layoutMyRecords;
    @Bind(R.id.surface_record)
    SurfaceView surfaceRecord;
    @Bind(R.id.layout_preview)
    View layoutPreview;
    /**
     * Set by both the focus and the click callbacks, so the buttons act on whichever row was last
     * focused or clicked. It is null until then.
     */
    private Recording selectedRecording;
    private RecordingAdapter adapter;
    private SimpleExoPlayer player;
    /**
     * Attached to layoutPreview in onCreateView and showRecordPreview and removed in
     * hideRecordPreview. The highlight therefore appears only in the split layout.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Logger.log(v.getClass().getSimpleName() + ":" + hasFocus);
            if (hasFocus) {
                v.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_television_focused));
            } else {
                v.setBackgroundDrawable(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.navigation_television_unfocused));
            }
        }
    };

    // Opens the recorded file and renders it on the preview surface
    private void startPlayback(Uri contentUri) {

        // A new player is built on every call. onRecordingClick runs release() on the previous one
        // before calling this.
        player = ExoPlayerFactory.newSimpleInstance(getActivity(), new DefaultTrackSelector(), new DefaultLoadControl());
        DataSpec dataSpec = new DataSpec(contentUri);
        final FileDataSource dataSource = new FileDataSource();
        try {
            // The file is opened and closed at once, so a file that cannot be read shows up here
            // as a printed stack trace. Playback is still prepared afterwards.
            dataSource.open(dataSpec);
            dataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        // Video goes to surfaceRecord. The bound videoRecords view is never given a player in this
        // class.
        player.setVideoSurfaceView(surfaceRecord);
        DataSource.Factory factory = new DataSource.Factory() {

            @Override
            public DataSource createDataSource() {
                return dataSource;
            }
        };
        // Uses the URI held in dataSpec, which is the contentUri passed in.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(dataSpec.uri,
                factory, new DefaultExtractorsFactory(), null, null);

        player.prepare(mediaSource);

        player.setPlayWhenReady(true);

    }

    private void reloadRecordings() {
        // The whole list is read again and replaced on each call, so a deletion shows up without
        // tracking positions.
        ArrayList<Recording> records = BaseApplication.getDatabase().getAllRecordings();
        adapter.setRecordings(records);
        adapter.notifyDataSetChanged();
    }

    /**
     * Undone step by step by showRecordPreview. handleButtonAction picks between the two based on
     * whether layoutRecordInfo is shown.
     */
    private void hideRecordPreview() {
        layoutPreview.setOnFocusChangeListener(null);
        layoutPreview.setBackgroundDrawable(null);
        layoutRecordInfo.setVisibility(View.GONE);
        layoutListRecords.setVisibility(View.GONE);
        LinearLayout.LayoutParams previewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        previewLayoutParams.setMargins(0, 0, 0, 0);
        layoutPreview.setLayoutParams(previewLayoutParams);
        MainActivity.setTabLayoutVisible(false);
        setFullscreen(layoutMyRecords, true);
    }

    private void showRecordPreview() {
        layoutPreview.setOnFocusChangeListener(focusChangeListener);
        setFullscreen(layoutMyRecords, false);
        layoutRecordInfo.setVisibility(View.VISIBLE);
        layoutListRecords.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams previewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // In the split layout the preview gets 30 px side margins and weight 2 among its parent's
        // children.
        previewLayoutParams.setMargins(30, 0, 30, 0);
        previewLayoutParams.weight = 2;
        layoutPreview.setLayoutParams(previewLayoutParams);
        MainActivity.setTabLayoutVisible(true);
        // This block only logs. getCurrentFocus can return null after clearFocus; the resulting
        // exception is caught and printed without undoing the layout change above.
        try {
            getView().clearFocus();
            Logger.log("focused id = " + MainActivity.getInstance().getCurrentFocus().getId());
            int id = MainActivity.getInstance().getCurrentFocus().getId();
            Logger.log(getContext().getResources().getResourceName(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeSelectedRecord() {
        // Nothing happens until a row has been focused or clicked. Afterwards selectedRecording
        // still points at the deleted entry until another row is focused or clicked.
        if (selectedRecording != null) {
            BaseApplication.getDatabase().deleteRecording(selectedRecording);
            reloadRecordings();
        }
    }

    private void exportSelectedRecord() {
        try {
            // The picker is started from the activity with request code 2002, so its result
            // reaches the activity's onActivityResult. The recording to export is left in
            // MainActivity for that step.
            MainActivity.setRecording(selectedRecording);
            Intent intent = new Intent(getActivity(), FolderPicker.class);
            MainActivity.getInstance().startActivityForResult(intent, 2002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_records, container, false);
        ButterKnife.bind(this, view);
        adapter = new RecordingAdapter(listMyRecords);
        adapter.setClickListener(this);
        adapter.setFocusListener(this);
        listMyRecords.setAdapter(adapter);
        // Each button gets both a click and a key listener, so touch and remote input reach the
        // same handleButtonAction.
        btnRemoveRecord.setOnClickListener(this);
        btnRemoveRecord.setOnKeyListener(this);
        btnExportRecord.setOnClickListener(this);
        btnExportRecord.setOnKeyListener(this);
        btnStopRecord.setOnClickListener(this);
        btnStopRecord.setOnKeyListener(this);
        layoutPreview.setOnClickListener(this);
        layoutPreview.setOnKeyListener(this);
        layoutPreview.setOnFocusChangeListener(focusChangeListener);
        instance = this;
        // Fills the list from the database each time the view is created.
        reloadRecordings();
        return view;
    }

    @Override
    public void onRecordingClick(Recording recording) {
        // The previous player is released before startPlayback builds a new one. A failure there
        // is printed and playback still goes ahead.
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String recPath = recording.path;
        this.selectedRecording = recording;
        startPlayback(Uri.parse(recPath));
    }

    @Override
    public void onRecordingFocused(Recording recording) {
        this.selectedRecording = recording;
        txtRecordingProgramme.setText(recording.programme);
        txtRecordingChannel.setText(recording.channel);
        // For a duration of 45 this shows 45, a space, then the localized minutes string.
        txtRecordingDuration.setText(recording.duration + " " + getString(R.string.minutes));
        File file = new File(recording.path);
        // The size is read from the file at recording.path on every focus.
        txtRecordingCapacity.setText(AppHelper.formatFileSize(file));
        // The channel icon loads asynchronously, with the logo shown until it arrives.
        BaseApplication.getPicasso().load(recording.stream_icon).placeholder(R.drawable.logo)
                .into(imgRecordingChannel);
        // The stop button is shown only when the database's isRecordingByPath check is true for
        // this recording.
        if (BaseApplication.getDatabase().isRecordingByPath(recording)) {
            btnStopRecord.setVisibility(View.VISIBLE);
        } else {
            btnStopRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by click and key handling. An id not listed in the switch is ignored.
     */
    public void handleButtonAction(int id) {
        switch (id) {
            case R.id.btn_export_record:
                exportSelectedRecord();
                break;
            case R.id.btn_remove_record:
                removeSelectedRecord();
                break;
            case R.id.btn_stop_record:
                // Needs selectedRecording to be set. Its stream_id is sent as a string extra on a
                // local broadcast with action stop_record. The button is hidden straight away
                // without waiting for any reply.
                LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(new Intent("stop_record")
                        .putExtra("stream_id", String.valueOf(selectedRecording.stream_id)));
                btnStopRecord.setVisibility(View.GONE);
                break;
            case R.id.layout_preview:
                // isShown is true only when the info panel and all its ancestors are visible, so
                // it tells the split layout from the full-screen preview.
                if (layoutRecordInfo.isShown()) {
                    hideRecordPreview();
                } else {
                    showRecordPreview();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        handleButtonAction(v.getId());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter and D-pad center both trigger the button action. Returning false leaves the event
        // unconsumed, so normal key handling still runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            handleButtonAction(v.getId());
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (player != null) {
                // The field is nulled after release so a later click does not release the same
                // player twice.
                player.release();
                player = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        instance = null;
    }

}
