/*
 * Shows a grid of local files, loaded without images and without the audio-only restriction, and
 * plays a picked file in an on-screen player view. onCreateView binds the views, attaches the
 * adapter to the shared files list and starts an asynchronous load whose callback refills that
 * list. Picking a file hides the grid, shows playerView and calls startPlayback, which releases
 * any earlier player itself before building a new one. onDestroyView stops and releases the last
 * player.
 */
package iptv.royalone.atlas.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.fileloader.FileGalleryAdapter;
import iptv.royalone.atlas.fileloader.FileItem;
import iptv.royalone.atlas.fileloader.FileLoadCallback;
import iptv.royalone.atlas.fileloader.FileLoadOptions;
import iptv.royalone.atlas.fileloader.FileLoader;

import java.util.ArrayList;

public class FragmentMyVideos extends BaseFragment implements FileGalleryAdapter.OnFileSelectedListener {

    public static final String TAG = FragmentMyVideos.class.getSimpleName();
    /**
     * Shared with the adapter and changed in place by the load callback, so the adapter reads the
     * current contents.
     */
    ArrayList<FileItem> files = new ArrayList<FileItem>();
    FileGalleryAdapter adapter;
    @Bind(R.id.rv_gallery)
    RecyclerView rvGallery;
    @Bind(R.id.video_local)
    SimpleExoPlayerView playerView;
    static FragmentMyVideos instance;
    /**
     * Null until the first selection and again after onDestroyView.
     */
    private SimpleExoPlayer player;

    // Opens the local file and plays it in the player view
    private void startPlayback(Uri contentUri) {
        // The release happens here rather than in onFileSelected, so the old player is freed
        // before any new one is built, whoever the caller is.
        if (player != null) {
            player.release();
        }
        player = ExoPlayerFactory.newSimpleInstance(getActivity(), new DefaultTrackSelector(), new DefaultLoadControl());
        DataSpec dataSpec = new DataSpec(contentUri);
        final FileDataSource dataSource = new FileDataSource();
        try {
            // Opening and closing at once only checks the file. A failure is printed and playback
            // is still prepared.
            dataSource.open(dataSpec);
            dataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        // The new player is attached to the view on each call, replacing the released one.
        playerView.setPlayer(player);
        DataSource.Factory factory = new DataSource.Factory() {

            @Override
            public DataSource createDataSource() {
                return dataSource;
            }
        };
        // Built from contentUri directly, so it does not depend on the data source still being
        // open.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(contentUri,
                factory, new DefaultExtractorsFactory(), null, null);

        player.prepare(mediaSource);

        player.setPlayWhenReady(true);

    }


    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mediacenter_gallery, container, false);
        ButterKnife.bind(this, view);
        adapter = new FileGalleryAdapter(getActivity(), files);
        // Five columns, scrolling vertically.
        rvGallery.setLayoutManager(new GridLayoutManager(getActivity(), 5, LinearLayoutManager.VERTICAL, false));
        rvGallery.setAdapter(adapter);
        adapter.setOnFileSelectedListener(this);
        FileLoadOptions options = new FileLoadOptions();
        options.includeImages = false;
        // Images are excluded, audioOnly is off and subfolders are searched.
        options.audioOnly = false;
        options.recursive = true;
        // Renders the still-empty grid before any result arrives.
        adapter.notifyDataSetChanged();
        FileLoader.load(getActivity(), new FileLoadCallback() {
            @Override
            public void onFilesLoaded(ArrayList<FileItem> files) {
                // A null result keeps the current list. Any non-null result, even an empty one,
                // replaces it.
                if (files != null) {
                    FragmentMyVideos.this.files.clear();
                    FragmentMyVideos.this.files.addAll(files);
                    FragmentMyVideos.this.adapter.notifyDataSetChanged();
                }

            }
        }, options, true);

        return view;
    }

    @Override
    public void onFileSelected(FileItem fileItem) {
        // The grid is hidden and the player view shown before playback begins.
        playerView.setVisibility(View.VISIBLE);
        rvGallery.setVisibility(View.GONE);
        startPlayback(Uri.parse(fileItem.getPath()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (player != null) {
                // Playback is stopped before release, and the field is nulled so nothing later
                // touches the released player.
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Clears the static reference when the view is destroyed.
        instance = null;
    }

}
