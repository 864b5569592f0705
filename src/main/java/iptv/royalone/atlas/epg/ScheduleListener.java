/*
 * Callbacks for a programme changing at given indexes, or the schedule clearing.
 */
package iptv.royalone.atlas.epg;

import iptv.royalone.atlas.epg.model.EpgEvent;

public interface ScheduleListener {


    void onProgrammeChanged(int channelIndex, int programmeIndex, EpgEvent programme);

    void onCleared();
}
