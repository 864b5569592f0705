/*
 * Index-based queries on a schedule: whether it has data, how many channels, each channel, and its
 * programmes as a list or by position.
 */
package iptv.royalone.atlas.epg;

import java.util.List;

import iptv.royalone.atlas.epg.model.EpgChannel;
import iptv.royalone.atlas.epg.model.EpgEvent;

public interface ScheduleSource {


    boolean hasData();

    int channelCount();

    EpgChannel channelAt(int index);

    List<EpgEvent> programmesOf(int channelIndex);

    EpgEvent programmeAt(int channelIndex, int programmeIndex);
}
