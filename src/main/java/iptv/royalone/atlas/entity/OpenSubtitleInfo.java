package iptv.royalone.atlas.entity;

public class OpenSubtitleInfo {

    public String LanguageName = "";
    /**
     * LanguageIndex and LanguageSize start at 0 instead of being left unset.
     */
    public int LanguageIndex = 0;
    public int LanguageSize = 0;

    public String MovieYear;// String of movie year
    public String subFileName;//String of the subtitle file name
    public String subLanguageID;//String of the subtitle language ID
    public String zipDownloadLink;//URL of the subtitle download link
    public int subDownloadsCnt;// Download count of the subtitle
}
