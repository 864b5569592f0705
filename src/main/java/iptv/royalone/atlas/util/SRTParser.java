/*
 * Parses SubRip subtitle text into a static list of cues and picks the cue matching a playback
 * position. parseSRT replaces srtList and sets lastEndTime from the last cue, and showSRT reads
 * both on every call, so parsing must finish before display starts. setCharset affects only later
 * parseSRT calls.
 */
package iptv.royalone.atlas.util;

import android.text.Html;
import android.widget.TextView;

import iptv.royalone.atlas.BaseApplication;
import iptv.royalone.atlas.entity.SRT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SRTParser {
	public static ArrayList<SRT> srtList=new ArrayList<SRT>();
	/**
	 * End of the last parsed cue in milliseconds. It is 0 after clearData, so showSRT then blanks
	 * the view for any positive position.
	 */
	public static int lastEndTime = 0;
	public static String Charset = "UTF-8";//设置默认解码方式为UTF-8
	
	public static void clearData()
	{
		if(srtList != null)
			srtList.clear();
		lastEndTime = 0;
	}
	public static boolean parseSRT(InputStream is){
		BufferedReader br = null;
		try {  
 		    String line;  
		   
		    //利用BufferedReader类对像的方法readline()来读取文本行  
			br=new BufferedReader(new InputStreamReader(is,Charset));
			
			srtList = new ArrayList<SRT>();
			ArrayList<String> parseStrs = new ArrayList<String>();
			
		    // The loop keeps running at end of input while cue lines are pending, so a final cue
		    // without a trailing blank line is still added.
		    while ((line = br.readLine())!=null || !parseStrs.isEmpty())
		    {
		    	// A null line acts as a blank separator. Once the pending lines are stored or
		    	// dropped, the next readLine returns null again and the loop ends.
		    	if (line == null) line = "";
		    	Logger.print("---------Line----------");
		    	Logger.print(line);

		    	if (!line.equals("")) {
					parseStrs.add(line);
				}else{
				
							// A cue needs a sequence line, a time line and at least one text line
							if (parseStrs.size() < 3) {
								parseStrs.clear();
								continue;
							}
					
							SRT srt = new SRT();
							String id = parseStrs.get(0);
							// Time line format: hh:mm:ss,mmm --> hh:mm:ss,mmm
							String timeTotime = parseStrs.get(1);
							// Reads fixed offsets. For 00:01:02,500 --> 00:01:05,000, begin is
							// 60000 + 2000 + 500 = 62500 ms, and the end, read from index 17, is
							// 65000 ms. Other layouts throw runtime exceptions that the
							// IOException handler does not catch.
							int begin_hour = Integer.parseInt(timeTotime.substring(0, 2));
							int begin_mintue = Integer.parseInt(timeTotime.substring(3, 5));
							int begin_scend = Integer.parseInt(timeTotime.substring(6, 8));
							int beginTime = begin_hour * 3600 * 1000 + begin_mintue * 60 * 1000 + begin_scend * 1000
									+ Integer.parseInt(timeTotime.substring(9, 12));
		
							int end_hour = Integer.parseInt(timeTotime.substring(17, 19));
							int end_mintue = Integer.parseInt(timeTotime.substring(20, 22));
							int end_scend = Integer.parseInt(timeTotime.substring(23, 25));
							int endTime = end_hour * 3600 * 1000 + end_mintue * 60 * 1000 + end_scend * 1000
									+ Integer.parseInt(timeTotime.substring(26, 29));
		
							String srtBody = "";
							for (int i = 2; i < parseStrs.size(); i++) {
								srtBody += parseStrs.get(i) + "\n";
							}
							// Removes the newline after the last text line. The body cannot be
							// empty here, because at least one text line exists.
							srtBody = srtBody.substring(0, srtBody.length() - 1);
		
							srt.setSeq(id);
							srt.setBeginTime(beginTime);
							srt.setEndTime(endTime);
							srt.setSrtBody(new String(srtBody.getBytes()));
							
							srtList.add(srt);
							parseStrs.clear();
				}
				
		    }  
		    if(srtList.size()>0){
		    	lastEndTime = srtList.get(srtList.size() - 1).getEndTime();
		    }
 		    br.close();
			
		}catch (IOException e) { 
				e.printStackTrace();
		} finally {
			if (br != null) {
				try { br.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
				 

		Logger.print("--------------------SRT------------------");
		Logger.print(BaseApplication.getGson().toJson(srtList));
		// Returns true when at least one cue was parsed, including cues collected before an
		// IOException.
		if (srtList.size() > 0) 
			return true;
		else 
			return false;
	}

	/**
	 * Returns the sequence of the cue being shown, or null after clearing tvSrt. When cues
	 * overlap, the first one in list order wins.
	 */
	public static String showSRT(int currentPosition,TextView tvSrt,String disPlaySeq)
	{
		if(currentPosition > lastEndTime){
			tvSrt.setText("");
			return null;
		}
			

		for (int i = 0; i < srtList.size(); i++) {
			SRT srtbean = srtList.get(i);
			// Show the cue slightly (125 ms) before its start time
			if (currentPosition >= srtbean.getBeginTime() - 125
					&& currentPosition < srtbean.getEndTime()) {
				// Only update the text when the displayed cue changes
				if (disPlaySeq != null && (srtbean.getSeq() != null && disPlaySeq == srtbean.getSeq()))
					;
				else
					tvSrt.setText(Html.fromHtml(srtbean.getSrtBody()));

				return srtbean.getSeq();
			}
		}
		tvSrt.setText("");
		return null;		
	}
	
	public static void  setCharset(String charset)
	{
		Charset = charset;
	}
	
}
