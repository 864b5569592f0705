/*
 * Holds one programme's channel, time span, title, image and source Programme record. Every field
 * is fixed at construction except the previous and next links, which are set afterwards so that
 * neighbouring events in a row can be chained.
 */
package iptv.royalone.atlas.epg.model;

import iptv.royalone.atlas.entity.Programme;

/**
 * One programme cell of the guide; start and end are in milliseconds.
 */
public class EpgEvent {

    private final EpgChannel channel;
    private final long start;
    private final long end;
    private final String title;
    private final String imageUrl;
    private final Programme programme;
    private EpgEvent previous;
    private EpgEvent next;

    public EpgEvent(EpgChannel channel, long start, long end, String title, String imageUrl, Programme programme) {
        this.channel = channel;
        this.start = start;
        this.end = end;
        this.title = title;
        this.imageUrl = imageUrl;
        this.programme = programme;
    }

    public EpgChannel getChannel() {
        return channel;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getTitle() {
        return title;
    }

    public Programme getProgramme() {
        return programme;
    }

    /**
     * True while the programme is airing: start <= now < end.
     */
    public boolean isCurrent() {
        // The end is exclusive, so when one event ends at the moment the next starts, only the
        // next one is current: with start 1000, end 2000 and now 2000 the result is false.
        long now = System.currentTimeMillis();
        return start <= now && now < end;
    }

    public void setPrevious(EpgEvent previous) {
        this.previous = previous;
    }

    public void setNext(EpgEvent next) {
        this.next = next;
    }
}
