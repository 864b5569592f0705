/*
 * Wraps a File with one of four type codes and reads the path and name from the File on each call.
 */
package iptv.royalone.atlas.fileloader;

import java.io.File;

/**
 * One file or folder found by FileLoader.
 */
public class FileItem {

    /**
     * Plain int codes compared with ==; FileLoader picks them by extension, and FileGalleryAdapter
     * loads a thumbnail only for TYPE_IMAGE.
     */
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private final File file;
    private final int type;

    public FileItem(File file, int type) {
        this.file = file;
        this.type = type;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public int getType() {
        return type;
    }
}
