/*
 * Shows a grid of audio files found on the device and plays the one the user picks. onCreateView
 * binds the views, attaches the adapter to the shared files list and starts an asynchronous load
 * whose callback refills that same list. The adapter reports a pick back through onFileSelected,
 * which releases the current player and has startPlayback build a new one. onDestroyView releases
 * whatever player is left. No view or surface is attached to the player in this class.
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

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.fileloader.FileGalleryAdapter;
import iptv.royalone.atlas.fileloader.FileItem;
import iptv.royalone.atlas.fileloader.FileLoadCallback;
import iptv.royalone.atlas.fileloader.FileLoadOptions;
import iptv.royalone.atlas.fileloader.FileLoader;

import java.util.ArrayList;

public class FragmentMyMusics extends BaseFragment implements FileGalleryAdapter.OnFileSelectedListener {

    public static final String TAG = FragmentMyMusics.class.getSimpleName();
    /**
     * Shared with the adapter. The load callback changes this list in place instead of replacing
     * it, so the adapter keeps reading the current contents.
     */
    ArrayList<FileItem> files = new ArrayList<FileItem>();
    FileGalleryAdapter adapter;
    static FragmentMyMusics instance;
    @Bind(R.id.rv_gallery)
    RecyclerView rvGallery;

    /**
     * Null until the first selection and again after onDestroyView; each selection replaces it.
     */
    private SimpleExoPlayer player;

    // Opens the local file and plays it through an extractor media source
    private void startPlayback(Uri contentUri) {

        // A new player is built on every call, so the caller must run release() on the previous one
        // first, as onFileSelected does.
        player = ExoPlayerFactory.newSimpleInstance(getActivity(), new DefaultTrackSelector(), new DefaultLoadControl());
        DataSpec dataSpec = new DataSpec(contentUri);
        final FileDataSource dataSource = new FileDataSource();
        // The file is opened before the media source is built, so its URI can be read through
        // getUri below. A failed open is only printed and the method goes on.
        try {
            dataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        // The factory returns the one data source already given dataSpec above, not a fresh one
        // per request.
        DataSource.Factory factory = new DataSource.Factory() {

            @Override
            public DataSource createDataSource() {
                return dataSource;
            }
        };
        // Built while the data source is still open, and takes its URI from that open source
        // rather than from contentUri.
        ExtractorMediaSource audioSource = new ExtractorMediaSource(dataSource.getUri(),
                factory, new DefaultExtractorsFactory(), null, null);
        // The source is closed again before prepare. Later loading goes through the factory, which
        // hands back this same instance.
        try {
            dataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        player.prepare(audioSource);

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
        FileLoadOptions options = new FileLoadOptions();
        // Only audio files are wanted, searched through subfolders.
        options.includeImages = false;
        options.audioOnly = true;
        options.recursive = true;
        // Renders the still-empty list before any result arrives.
        adapter.notifyDataSetChanged();
        FileLoader.load(getActivity(), new FileLoadCallback() {
            @Override
            public void onFilesLoaded(ArrayList<FileItem> files) {
                // A null result leaves the current list untouched. A non-null one, even an empty
                // one, replaces it completely.
                if (files != null) {
                    FragmentMyMusics.this.files.clear();
                    FragmentMyMusics.this.files.addAll(files);
                    FragmentMyMusics.this.adapter.notifyDataSetChanged();
                }
            }
        }, options, true);

        adapter.setOnFileSelectedListener(this);

        return view;
    }

    @Override
    public void onFileSelected(FileItem fileItem) {
        // The old player is released first but the field is not nulled here, because startPlayback
        // overwrites it right away. An exception during release is printed and playback still
        // starts.
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The item's path is parsed as a URI, so a plain path without a scheme becomes a URI whose
        // path is that same string.
        startPlayback(Uri.parse(fileItem.getPath()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (player != null) {
                // Nulling the field after release lets a later onFileSelected skip the release
                // step.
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
