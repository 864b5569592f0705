/*
 * Plain progress snapshot holding a speed reading and byte counts; int counts cap at 2,147,483,647
 * bytes.
 */
package iptv.royalone.atlas.entity;

public class SpeedInfo {

    public double speed;
    /** 共下载了多少数据 */
    public int hadfinishByte;
    /** 共多少数据 */
    public int totalByte;
}
