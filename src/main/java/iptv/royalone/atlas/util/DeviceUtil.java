/*
 * Helpers for hiding the system bars, reading text files, opening Wi-Fi settings and finding a MAC
 * address. getMacAddress drives the MAC lookups, trying four sources in turn and moving on while a
 * source yields the placeholder 02:00:00:00:00:00. Each source returns that placeholder instead of
 * throwing on failure, which is what lets the chain go on.
 */
package iptv.royalone.atlas.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import iptv.royalone.atlas.BaseApplication;

import java.io.FileReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtil {

    /**
     * Makes the activity fullscreen and hides the system bars.
     *
     * @return the system UI visibility flags that were set before
     */
    public static int hideSystemUi(Activity activity) {
        // Fullscreen the activity

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        View decorView = activity.getWindow().getDecorView();
        // The flags in force before the change are read first so the caller can restore them with
        // the returned value.
        int uiOptions = decorView.getSystemUiVisibility();

        // Set the flags (hide it right after launch)
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return uiOptions;
    }

    public static String getMacAddress() {
        String result = getWifiMacAddress();
        // Order: Wi-Fi manager, then the wlan0 interface, then the interface named by the
        // wifi.interface property read through a shell, then eth0 from sysfs; when all four give
        // the placeholder the result is the empty string. Only the Wi-Fi step is also checked for
        // null.
        if (result == null || TextUtils.equals("02:00:00:00:00:00", result)) {
            result = getWlanMacAddress();
            if (TextUtils.equals("02:00:00:00:00:00", result)) {
                result = getMacFromShell();
                if (TextUtils.equals("02:00:00:00:00:00", result)) {
                    result = getEthMacAddress();
                    if (TextUtils.equals("02:00:00:00:00:00", result)) {
                        result = "";
                    }
                }
            }
        }
        return result;
    }

    public static String readAll(Reader rdr) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        // Reads 4096-char chunks until read returns -1.
        int read = rdr.read(buf);
        while (read >= 0) {
            sb.append(buf, 0, read);
            read = rdr.read(buf);
        }
        return sb.toString();
    }

    public static String readFile(String path) throws Exception {
        FileReader fileReader = new FileReader(path);
        String content = readAll(fileReader);
        fileReader.close();

        return content;
    }

    public static void openWifiSettings(Context activity) {
        try {
            // Any failure, such as no activity able to handle the settings action, is swallowed
            // and nothing opens.
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {

        }
    }

    public static String getEthMacAddress() {
        String res = "02:00:00:00:00:00";
        try {
            // Uppercased, then cut to 17 chars, the length of six hex pairs and five colons, which
            // drops the file's trailing newline; a shorter or missing file throws and leaves the
            // placeholder.
            res = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the MAC address reported by the Wi-Fi manager.
     * @return  mac address or the placeholder address 02:00:00:00:00:00
     */
    @SuppressLint("HardwareIds")
    private static String getWifiMacAddress() {

        try {
            Context context = BaseApplication.getInstance();
            WifiManager wifiManager = (WifiManager) context.
                    getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // This value may be null; getMacAddress treats null like the placeholder.
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "02:00:00:00:00:00";
    }
    private static String getWlanMacAddress() {

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0, in any letter case, is considered.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();

                if (mac != null && mac.length > 0) {
                    StringBuilder buf = new StringBuilder();
                    // Each byte becomes two lowercase hex digits and a colon, e.g. bytes 0x0A and
                    // 0xFF give "0a:ff:"; the final colon is removed next.
                    for (byte aMac : mac) buf.append(String.format("%02x:", aMac));
                    if (buf.length()>0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static String getMacFromShell() {
        ShellUtil.CommandResult cmd = ShellUtil.exec("getprop wifi.interface", false);
        if (cmd.exitCode != 0 || cmd.stdout == null) {
            return "02:00:00:00:00:00";
        }

        String ifName = cmd.stdout;

        // ShellUtil joins output lines without separators, so the one-line interface name arrives
        // without a newline and goes straight into the sysfs path.
        cmd = ShellUtil.exec("cat /sys/class/net/" + ifName + "/address", false);
        if (cmd.exitCode != 0 || cmd.stdout == null) {
            return "02:00:00:00:00:00";
        }

        return cmd.stdout;
    }
}
