package iptv.royalone.atlas.fileloader;

/**
 * What FileLoader lists. Images are listed only when both showImages and includeImages are set;
 * audioOnly lists audio files and nothing else.
 */
public class FileLoadOptions {
    public boolean showFolders = false;
    public boolean showImages = true;
    public boolean showVideos = true;
    public boolean includeImages = true;
    public boolean audioOnly = false;
    public boolean recursive = true;
}
