/*
 * Builds guide data from a flat list of programmes. The programmes are first grouped by channel
 * id. Each id is matched to a stored stream, and the streams are sorted by their number. Each
 * stream then becomes an EPGChannel holding its time-ordered EPGEvents. Neighbouring channels, and
 * neighbouring events within a channel, are linked both ways. The result map keeps insertion
 * order, so iterating it gives channels in ascending stream number.
 */
package iptv.royalone.atlas.epg;

import com.google.common.collect.Maps;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.EPGInfo;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.epg.domain.EPGChannel;
import iptv.royalone.atlas.epg.domain.EPGEvent;
import iptv.royalone.atlas.repository.DBController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AtlasEpgDataService {

    /**
     * Groups programmes by their channel field and keeps input order within each group. For
     * example, programmes on channels A, B and A give A mapped to the first and third, and B
     * mapped to the second.
     */
    public static HashMap<String, List<Programme>> getPackets(List<Programme> lists) {
        HashMap<String, List<Programme>> map = new HashMap<String, List<Programme>>();
        for (Programme programme : lists) {

            if (map.get(programme.channel) != null) {
                List programmes = map.get(programme.channel);
                programmes.add(programme);
                map.put(programme.channel, programmes);
            }
            else{
                List programmes = new ArrayList();
                programmes.add(programme);
                map.put(programme.channel,programmes);
            }

        }
        return map;
    }
    public static Map<EPGChannel, List<EPGEvent>> getMockData(final List<Programme> lists) {
        // A linked map is used so that callers see channels in the sorted order in which they are
        // put.
        Map<EPGChannel, List<EPGEvent>> epgData = Maps.newLinkedHashMap();

        EPGChannel prevChannel = null;
        DBController dbController = DBController.getInstance();
        // The database is opened here and closed in the finally block, whether or not building
        // succeeds.
        dbController.open(BaseApplication.getContext());
        HashMap<String, List<Programme>> map = getPackets(lists);
        try{
           Object[] keys = map.keySet().toArray();
            ArrayList<TVStream> allchannels = new ArrayList<TVStream>();
            for(int i =0; keys.length > i; i++){
                String key = (String) keys[i];
                ArrayList<TVStream> streams = dbController.getStreamsByChannelID(key);
                // Channel ids with no stored stream are dropped. When several streams share an id,
                // only the first is used.
                if(streams.size() != 0){
                    allchannels.add(streams.get(0));
                }
            }
            // Sorts ascending by stream number, so streams numbered 5 and 2 come out as 2 then 5.
            Collections.sort(allchannels, new Comparator<TVStream>() {
                @Override
                public int compare(TVStream lhs, TVStream rhs) {
                    return lhs.num < rhs.num ? -1 : (lhs.num > rhs.num ) ? 1 : 0;
                }
            });
            for(int i=0; i<allchannels.size(); i++){
                List<EPGEvent> events = new ArrayList<EPGEvent>();
                TVStream currentStream = allchannels.get(i);
                ArrayList<EPGInfo> epgInfos = dbController.getEPGInfo(currentStream.getEpg_channel_id());
                // Stays empty unless an EPG info icon contains "picons". When several match, the
                // last one wins.
                String imagePath = "";
                if(epgInfos.size() > 0){

                    for (int j = 0; j < epgInfos.size(); j++){
                        if(epgInfos.get(j).icon.contains("picons")){
                            imagePath = epgInfos.get(j).icon;
                        }
                    }

                }

                // The position passed in is the index in the sorted list, which matches the
                // channel's place in the result map.
                final EPGChannel channel = new EPGChannel(imagePath,currentStream.getName(), i);

                if (prevChannel != null) {
                    prevChannel.setNextChannel(channel);
                    channel.setPreviousChannel(prevChannel);
                }

                // Programmes are looked up by the stream's EPG channel id rather than by the
                // original map key.
                List<Programme> channelProgrammes = map.get(currentStream.getEpg_channel_id());
                sortProgrammes(channelProgrammes);
                EPGEvent prevEvent = null;
                // Parses start and stop strings made of a compact timestamp followed by a space
                // and a zone offset.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss Z",
                        Locale.getDefault());

                for(Programme prg : channelProgrammes){
                    Date start = null;
                    Date stop = null;

                    // A parse failure here, or any other exception, leaves the loop. The map then
                    // holds only the channels finished before that point.
                    start = df.parse(prg.start);
                    stop = df.parse(prg.stop);
                    final EPGEvent event = new EPGEvent(
                            channel,
                            start.getTime(),
                            stop.getTime(),
                            prg.title,
                            null);

                    // Links each event to the one before it, giving a doubly linked chain in
                    // start-time order.
                    if (prevEvent != null) {
                        prevEvent.setNextEvent(event);
                        event.setPreviousEvent(prevEvent);
                    }
                    prevEvent = event;
                    events.add(event);
                }


                epgData.put(channel, events);

                prevChannel = channel;
            }



        }catch (Exception e)
        {
            // Errors are printed and swallowed, so callers always get a map, which may be partial
            // or empty.
            e.printStackTrace();
        }finally{
            dbController.closeDB();
        }


        return epgData;
    }
    /**
     * Sorts the list in place by start time, parsing both strings on every comparison.
     */
    public static void sortProgrammes(List<Programme> list) {
        Collections.sort(list, new Comparator<Programme>() {

            @Override
            public int compare(Programme lhs, Programme rhs) {
                int ret = 0;

                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss Z",
                        Locale.getDefault());
                Date firstDate = null;
                Date secondDate = null;
                try {
                    //start time
                    firstDate = df.parse(lhs.start);
                    secondDate = df.parse(rhs.start);
                    if (firstDate.compareTo(secondDate) < 0){
                        ret =  -1;
                    }
                    else if (firstDate.compareTo(secondDate) > 0){
                        ret =  1;
                    }
                } catch (ParseException e) {
                    // A programme whose start cannot be parsed compares as equal to the other one,
                    // because ret stays 0.
                    e.printStackTrace();
                }

                return  ret;
            }

        });
    }
}
