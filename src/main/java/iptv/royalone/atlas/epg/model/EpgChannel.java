package iptv.royalone.atlas.epg.model;

/**
 * One channel row of the guide: logo, name and the id of the stream it plays.
 */
public class EpgChannel {

    private final String logo;
    private final String name;
    private final int streamId;
    private EpgChannel previous;
    private EpgChannel next;

    public EpgChannel(String logo, String name, int streamId) {
        this.logo = logo;
        this.name = name;
        this.streamId = streamId;
    }

    public String getName() {
        return name;
    }

    public int getStreamId() {
        return streamId;
    }

    public void setPrevious(EpgChannel previous) {
        this.previous = previous;
    }

    public void setNext(EpgChannel next) {
        this.next = next;
    }
}
