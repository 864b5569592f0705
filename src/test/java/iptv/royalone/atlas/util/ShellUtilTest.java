package iptv.royalone.atlas.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The shell behind the settings' MAC address. */
public class ShellUtilTest {

    @Test(timeout = 30000)
    public void outputLargerThanAPipeHoldsIsReadWhole() {
        // 588,895 bytes on each stream, newlines included; the lines come back joined
        ShellUtil.CommandResult result = ShellUtil.exec("seq 100000; seq 100000 >&2; exit 3", false);
        assertEquals(3, result.exitCode);
        assertEquals(488895, result.stdout.length());
        assertEquals(488895, result.stderr.length());
    }
}
