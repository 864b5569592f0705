package iptv.royalone.atlas.util;

/**
 * Both methods discard their input, so log calls produce no output.
 */
public class Logger {
	// Logging is disabled; messages are discarded.
	public static void log(String tag, String message) {
	}
	
	public static void log(String message) {
	}
}
