package iptv.royalone.atlas.epg;

import iptv.royalone.atlas.epg.domain.EPGChannel;
import iptv.royalone.atlas.epg.domain.EPGEvent;

/**
 * Callbacks for taps in the EPG view: reset button, channel column and programme cells.
 */
public interface EPGClickListener {
        void onResetButtonClicked();
        void onChannelClicked(int position, EPGChannel channel);

        /**
         * Called when an event was clicked in the EPG view.
         */
        void onEventClicked(int channelPosition, int eventPosition, EPGEvent event);
}
