/*
 * Flattens a channel-to-events map into two parallel lists, so the guide can reach a channel and
 * its programmes by row index and a single programme by row and column. Both lists are filled once
 * in the constructor and are not changed afterwards.
 */
package iptv.royalone.atlas.epg.data;

import iptv.royalone.atlas.epg.ScheduleSource;
import iptv.royalone.atlas.epg.model.EpgChannel;
import iptv.royalone.atlas.epg.model.EpgEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Schedule source over a channel to events map; channels keep the map's order.
 */
public class EpgBuilder implements ScheduleSource {

    private final List<EpgChannel> channels;
    private final List<List<EpgEvent>> programmes;

    /**
     * A map's keySet and values iterate in the same order, so channels.get(i) and
     * programmes.get(i) belong together; the outer lists are new, but each row holds the map's own
     * event list.
     */
    public EpgBuilder(Map<EpgChannel, List<EpgEvent>> schedule) {
        channels = new ArrayList<>(schedule.keySet());
        programmes = new ArrayList<>(schedule.values());
    }

    @Override
    public boolean hasData() {
        return !channels.isEmpty();
    }

    @Override
    public int channelCount() {
        return channels.size();
    }

    @Override
    public EpgChannel channelAt(int index) {
        return channels.get(index);
    }

    @Override
    public List<EpgEvent> programmesOf(int channelIndex) {
        return programmes.get(channelIndex);
    }

    @Override
    public EpgEvent programmeAt(int channelIndex, int programmeIndex) {
        // An index outside either list throws IndexOutOfBoundsException from List.get.
        return programmes.get(channelIndex).get(programmeIndex);
    }
}
