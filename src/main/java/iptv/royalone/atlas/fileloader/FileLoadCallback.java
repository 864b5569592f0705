/*
 * Receives the finished file list from FileLoader, on the thread that load chose.
 */
package iptv.royalone.atlas.fileloader;

import java.util.ArrayList;

public interface FileLoadCallback {

    void onFilesLoaded(ArrayList<FileItem> files);
}
