/*
 * One subtitle cue: a sequence label, begin and end times as ints, and body text.
 */
package iptv.royalone.atlas.entity;

public class SRT {
    private String seq;
    private int beginTime;
    private int endTime;
    private String srtBody;

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getSeq() {
        return seq;
    }

    public String getSrtBody() {
        return srtBody;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setSrtBody(String srtBody) {
        this.srtBody = srtBody;
    }

    /**
     * Formats as begin:end:body; for example, begin 1000, end 2500 and body Hi give 1000:2500:Hi.
     */
    public String toString() {
        return beginTime + ":" + endTime + ":" + srtBody;
    }
}
