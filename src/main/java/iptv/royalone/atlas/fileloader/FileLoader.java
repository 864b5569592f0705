/*
 * Walks the external storage root depth first, turning each matching file into a FileItem, and
 * hands the flat list to a callback. A folder's own item, when folders are shown, comes before its
 * contents, and those contents come before the folder's later siblings. During an async load the
 * options object is read from the worker thread.
 */
package iptv.royalone.atlas.fileloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the images, videos, audio files (and folders) on external storage that the options ask
 * for, sorted by name within each folder.
 */
public class FileLoader {

    /**
     * Extensions are matched in lower case against these three lists; a file whose extension is in
     * none of them is skipped.
     */
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "mkv", "avi", "mov", "3gp", "webm", "ts");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "aac", "m4a", "wav", "ogg", "flac");

    /**
     * With async the listing runs on its own thread and the callback on the main thread; otherwise
     * both run on the caller's thread.
     */
    public static void load(Context context, final FileLoadCallback callback, final FileLoadOptions options, boolean async) {
        if (!async) {
            callback.onFilesLoaded(list(Environment.getExternalStorageDirectory(), options));
            return;
        }
        // The Handler is bound to the main looper, so the callback runs on the UI thread whichever
        // thread called load.
        final Handler handler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FileItem> files = list(Environment.getExternalStorageDirectory(), options);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFilesLoaded(files);
                    }
                });
            }
        }).start();
    }

    private static ArrayList<FileItem> list(File folder, FileLoadOptions options) {
        ArrayList<FileItem> items = new ArrayList<>();
        // listFiles returns null for an unreadable folder or an I/O error; that folder then adds
        // nothing and the rest of the scan goes on.
        File[] files = folder.listFiles();
        if (files == null) {
            return items;
        }
        // File sorts by pathname, so entries come in name order, which is case-sensitive on
        // Unix-like systems such as Android.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                if (options.showFolders) {
                    items.add(new FileItem(file, FileItem.TYPE_FOLDER));
                }
                if (options.recursive) {
                    items.addAll(list(file, options));
                }
                continue;
            }
            String name = file.getName();
            // For example Movie.MKV gives mkv; a name without a dot is tested whole, because
            // lastIndexOf returns -1 and the substring starts at 0.
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            // audioOnly rules out the image and video branches, and without audioOnly no audio
            // file is ever listed.
            if (AUDIOS.contains(extension) && options.audioOnly) {
                items.add(new FileItem(file, FileItem.TYPE_AUDIO));
            } else if (IMAGES.contains(extension) && options.showImages && options.includeImages && !options.audioOnly) {
                items.add(new FileItem(file, FileItem.TYPE_IMAGE));
            } else if (VIDEOS.contains(extension) && options.showVideos && !options.audioOnly) {
                items.add(new FileItem(file, FileItem.TYPE_VIDEO));
            }
        }
        return items;
    }
}
