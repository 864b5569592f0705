/*
 * Read access to guide contents. Channels are addressed by position, and events are addressed by
 * channel position and event position.
 */
package iptv.royalone.atlas.epg;

import iptv.royalone.atlas.epg.domain.EPGChannel;
import iptv.royalone.atlas.epg.domain.EPGEvent;

import java.util.List;

public interface EPGData {

    boolean hasData();

    int getChannelCount();
    EPGChannel getChannel(int channelPosition);
    List<EPGEvent> getEvents(int channelPosition);
    EPGEvent getEvent(int channelPosition, int eventPosition);

}
