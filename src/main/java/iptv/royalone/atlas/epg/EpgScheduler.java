/*
 * Turns a flat list of Programme entries into an ordered map from EpgChannel to its EpgEvent list.
 * Programmes are grouped by channel id, the first stored TVStream for each id is fetched from the
 * app database, and those streams, sorted by num, become channels whose events are sorted by start
 * time. Channels and events are each joined into doubly linked chains, and the event airing now
 * goes into the shared static currentProgramme.
 */
package iptv.royalone.atlas.epg;

import com.google.common.collect.Maps;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.EPGInfo;
import iptv.royalone.atlas.entity.Programme;
import iptv.royalone.atlas.entity.TVStream;
import iptv.royalone.atlas.epg.model.EpgChannel;
import iptv.royalone.atlas.epg.model.EpgEvent;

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

public class EpgScheduler {

    // Event that is airing now, found while building the schedule
    public static EpgEvent currentProgramme;

    /**
     * Buckets programmes by their channel string, keeping input order inside each list; channels
     * a, b, a give {a=[p1, p3], b=[p2]}, and empty input gives an empty map.
     */
    public static HashMap<String, List<Programme>> groupByChannel(List<Programme> programmeList) {
        HashMap<String, List<Programme>> map = new HashMap<>();
        for (Programme p : programmeList) {
            if (map.get(p.channel) != null) {
                List<Programme> programmes = map.get(p.channel);
                programmes.add(p);
                map.put(p.channel, programmes);
            } else {
                List<Programme> programmes = new ArrayList<>();
                programmes.add(p);
                map.put(p.channel, programmes);
            }
        }
        return map;
    }

    public static Map<EpgChannel, List<EpgEvent>> buildSchedule(List<Programme> programmeList) {
        Map<EpgChannel, List<EpgEvent>> schedule = Maps.newLinkedHashMap();
        EpgChannel prevChannel = null;
        HashMap<String, List<Programme>> map = EpgScheduler.groupByChannel(programmeList);
        try {
            // Ids come out in hash order, so the gathered streams are sorted by num afterwards to
            // fix channel order.
            Object[] epgChannelIds = map.keySet().toArray();
            ArrayList<TVStream> tvChannelList = new ArrayList<>();

            for (int i = 0; i < epgChannelIds.length; i++) {
                ArrayList<TVStream> channels = BaseApplication.getDatabase().getTvStreamsByEpgChannel((String) epgChannelIds[i]);
                // Only the first stream for each id is used; ids with no stream produce no
                // channel.
                if (channels.size() != 0) {
                    tvChannelList.add(channels.get(0));
                }
            }

            // Orders streams ascending by num, so 7, 2, 5 becomes 2, 5, 7; equal nums keep their
            // hash-derived order because Collections.sort is stable.
            Collections.sort(tvChannelList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareStreams((TVStream) o1, (TVStream) o2);
                }

                public int compareStreams(TVStream tvChannel1, TVStream tvChannel2) {
                    int ret = 0;
                    if (tvChannel1.num < tvChannel2.num) {
                        ret = -1;
                    } else if (tvChannel1.num > tvChannel2.num) {
                        ret = 1;
                    }
                    return ret;
                }
            });

            for (int j = 0; j < tvChannelList.size(); j++) {
                List<EpgEvent> events = new ArrayList<>();
                TVStream channel = tvChannelList.get(j);
                ArrayList<EPGInfo> epgInfos = BaseApplication.getDatabase().getEpgInfo(channel.getEpg_channel_id());
                String channelLogo = "";
                // Keeps the last icon whose text contains picons; with none, the logo stays an
                // empty string.
                if (epgInfos.size() > 0) {
                    for (int w = 0; w < epgInfos.size(); w++) {

                        if (epgInfos.get(w).icon.contains("picons")) {
                            channelLogo = epgInfos.get(w).icon;
                        }
                    }
                }
                EpgChannel epgChannel = new EpgChannel(channelLogo, channel.getName(), channel.stream_id.intValue());
                List<Programme> programmes = map.get(channel.getEpg_channel_id());
                // Only channels with programmes enter the schedule and the channel chain, so
                // prevChannel refers to the last channel added.
                if (programmes.size() > 0) {
                    // Channels without programmes are skipped in the chain
                    if (prevChannel != null) {
                        prevChannel.setNext(epgChannel);
                        epgChannel.setPrevious(prevChannel);
                    }
                    // Sorting first makes the links and the list order follow start time.
                    sortByStart(programmes);
                    // The pattern reads fourteen digits from year down to seconds, then a space
                    // and a numeric zone offset; a mismatch throws ParseException and ends the
                    // build.
                    SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
                    EpgEvent prevEvent = null;
                    for (Programme e : programmes) {
                        Date startTimeDate = sdfDateTime.parse(e.start);
                        Date endTimeDate = sdfDateTime.parse(e.stop);

                        // Times are passed as epoch milliseconds, and the source Programme travels
                        // with the event.
                        EpgEvent epgEvent = new EpgEvent(epgChannel, startTimeDate.getTime(), endTimeDate.getTime(), e.title, null, e);

                        // currentProgramme is never reset here, so with no current event an
                        // earlier value stays; if several report current, the last one wins.
                        if (epgEvent.isCurrent()) {
                            currentProgramme = epgEvent;
                        }
                        if (prevEvent != null) {
                            prevEvent.setNext(epgEvent);
                            epgEvent.setPrevious(prevEvent);
                        }
                        events.add(epgEvent);
                        prevEvent = epgEvent;
                    }
                    schedule.put(epgChannel, events);
                    prevChannel = epgChannel;
                }
            }


        } catch (Exception e) {
            // Any failure, such as a parse error or a null stream_id, stops the loop; channels
            // already put stay in the returned schedule.
            e.printStackTrace();
        }
        return schedule;
    }

    /**
     * Sorts in place by parsed start; a start that fails to parse makes that comparison return 0
     * after printing the stack trace.
     */
    public static void sortByStart(List<Programme> programmes) {
        Collections.sort(programmes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareProgrammes((Programme) o1, (Programme) o2);
            }

            public int compareProgrammes(Programme programme1, Programme programme2) {
                int ret = 0;

                SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
                try {
                    Date start1 = sdfDateTime.parse(programme1.start);
                    Date start2 = sdfDateTime.parse(programme2.start);
                    if (start1.compareTo(start2) < 0) {
                        ret = -1;
                    } else if (start1.compareTo(start2) > 0) {
                        ret = 1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return ret;
            }

        });
    }
}
