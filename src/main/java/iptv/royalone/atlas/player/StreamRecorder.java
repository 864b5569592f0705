/*
 * Copies a live stream's bytes into a file on the calling thread, stopping at a size cap, at end
 * of stream or on a matching "stop_record" local broadcast. Each instance registers itself for
 * that broadcast in its constructor and unregisters in stopRecording, which the copy's finally
 * block always reaches. The file written is r.path; filePath is a separate timestamped path that
 * callers read through getFilePath.
 */
package iptv.royalone.atlas.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.Recording;
import iptv.royalone.atlas.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StreamRecorder extends BroadcastReceiver {
  private String filePath = "";
  public Recording recording;
  public boolean isRecording = false;
  /**
   * Recording length in minutes; recordStream turns it into a byte cap.
   */
  private int durationMinutes = 5;

  /**
   * Registration happens on construction, so an instance that never runs recordStream stays
   * registered but ignores broadcasts, because recording is still null.
   */
  public StreamRecorder() {
    filePath = Environment.getExternalStorageDirectory()
        + "/atlas-recording" +
        createTimestamp() + ".ts";
    LocalBroadcastManager.getInstance(
        BaseApplication.getAppContext()
    ).registerReceiver(this, new IntentFilter("stop_record"));
  }

  private static String createTimestamp() {
    String ts = "";
    {
      // hh is the 12-hour clock and the pattern has no AM/PM marker, so names made twelve hours
      // apart can differ only in the date part.
      SimpleDateFormat dateFormat = new SimpleDateFormat(
          "yyyyMMdd_hhmmss_SSS");
      Date date = new Date();
      ts = dateFormat.format(date);
    }
    return ts;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setDurationMinutes(int duration) {
    durationMinutes = duration;
  }

  /**
   * Runs in the finally block of recordStream, so the database is updated and the receiver removed
   * whether the copy ends normally or throws.
   */
  public void stopRecording(Recording r) {
    BaseApplication.getDatabase().stopRecordingByPath(r);
    isRecording = false;
    LocalBroadcastManager.getInstance(
        BaseApplication.getAppContext())
        .unregisterReceiver(this);
  }

  public void recordStream(Recording r) throws Exception {
    Logger.log("recordStream :" + r.path);
    isRecording = true;
    this.recording = r;
    int count;
    URL url = new URL(r.url);
    long start = System.currentTimeMillis();
    URLConnection conexion = url.openConnection();
    conexion.setReadTimeout(5000);
    conexion.setConnectTimeout(30000);
    // Size limit in bytes, derived from the recording duration.
    long maxBytes = (long) durationMinutes * 300 * 60 * 1024;
    BufferedInputStream in = null;
    File file = new File(r.path);
    FileOutputStream fos = null;
    byte data[] = new byte[50 * 1024];
    long total = 0;

    try {
      InputStream input = conexion.getInputStream();
      Logger.log("Recording Duration:" + durationMinutes);
      /**
       * Buffered input stream improving reading process
       */
      in = new BufferedInputStream(input, 50 * 1024);
      fos = new FileOutputStream(file);
      // The stop flag is checked only after each write, so a stop takes effect once the current
      // blocking read returns. A read that waits past the 5 s timeout throws, which ends the copy
      // through the finally block.
      while (maxBytes > total) {
        count = in.read(data);
        Logger.log("Read Stream:" + (System.currentTimeMillis() - start) / 1000);
        if (count == -1) break;
        fos.write(data, 0, count);
        total += count;
        if (!isRecording) break;
      }
      fos.flush();
    } finally {
      try {
        if (fos != null) fos.close();
      } finally {
        try {
          if (in != null) in.close();
        } finally {
          stopRecording(r);
        }
      }
    }
    Logger.log("Total Length:" + total);
    Logger.log("download completed in "
        + ((System.currentTimeMillis() - start) / 1000) + " sec");
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.log("Stop Record Broadcast Receiver");
    // Only a broadcast whose stream_id matches the current recording stops it. It is ignored until
    // recordStream has set recording.
    String streamId = intent.getStringExtra("stream_id");
    if (recording != null && streamId != null && streamId.equals(recording.stream_id)) {
      isRecording = false;
      LocalBroadcastManager.getInstance(
          BaseApplication.getAppContext()).unregisterReceiver(this);
    }
  }
}
