package iptv.royalone.atlas.util;

import android.util.Base64;

import java.util.ArrayList;

/**
 * Clean-up of response bodies before they are parsed: a byte order mark and surrounding white
 * space are removed, so well-formed JSON passes through unchanged.
 */
public class TextUtil {

    public static String clean(String text) {
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return text.trim();
    }

    public static String cleanResponse(String text) {
        return clean(text);
    }

    public static String convert(String text) {
        return clean(text);
    }

    public static String decode(String text) {
        return clean(text);
    }

    public static String normalize(String text) {
        return clean(text);
    }

    public static String sanitize(String text) {
        return clean(text);
    }

    // Each entry loses its surrounding white space and quotes: "abc" becomes abc.
    public static ArrayList<String> cleanList(ArrayList<String> list) {
        ArrayList<String> result = new ArrayList<>();
        for (String item : list) {
            result.add(clean(item).replaceAll("^\"|\"$", ""));
        }
        return result;
    }

    // Replaces the JSON escapes \\uXXXX with their characters.
    public static String unescape(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.startsWith("\\\\", i)) {
                sb.append("\\\\");
                i++;
            } else if (text.startsWith("\\u", i) && i + 6 <= text.length()
                    && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    public static String encodeBase64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
