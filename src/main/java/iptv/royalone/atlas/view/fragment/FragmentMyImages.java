/*
 * Shows the device's images in a five-column grid. The adapter is built around the fragment's own
 * files list, so when FileLoader calls back with results the list is cleared and refilled in place
 * and the adapter is told to redraw; no new adapter is created.
 */
package iptv.royalone.atlas.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.fileloader.FileGalleryAdapter;
import iptv.royalone.atlas.fileloader.FileItem;
import iptv.royalone.atlas.fileloader.FileLoadCallback;
import iptv.royalone.atlas.fileloader.FileLoadOptions;
import iptv.royalone.atlas.fileloader.FileLoader;

import java.util.ArrayList;

public class FragmentMyImages extends BaseFragment {

    public static final String TAG = FragmentMyImages.class.getSimpleName();
    /**
     * Cleared in onDestroyView.
     */
    static FragmentMyImages instance;
    @Bind(R.id.rv_gallery)
    RecyclerView rvGallery;
    FileGalleryAdapter adapter;
    ArrayList<FileItem> files = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mediacenter_gallery, container, false);
        ButterKnife.bind(this, v);

        // Five columns per row, scrolling vertically.
        rvGallery.setLayoutManager(new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false));
        adapter = new FileGalleryAdapter(getActivity(), files);
        rvGallery.setAdapter(adapter);


        // Asks the loader for images only; videos and folders are turned off.
        FileLoadOptions options = new FileLoadOptions();
        options.showImages = true;
        options.showVideos = false;
        options.showFolders = false;
        adapter.notifyDataSetChanged();


        FileLoader.load(getActivity(), new FileLoadCallback() {
            @Override
            public void onFilesLoaded(ArrayList<FileItem> fileItems) {
                // A null result leaves the current list as it is, and a non-null one replaces it
                // completely, so a repeat load does not add duplicates.
                if (fileItems != null) {
                    files.clear();
                    files.addAll(fileItems);
                    adapter.notifyDataSetChanged();
                }
            }
        }, options, true);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }
}
