package iptv.royalone.atlas.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtil {

    // Closes each one that is not null and ignores the errors of closing.
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
