/*
 * Shows a short message from any thread by passing it to NotificationHandler with the application
 * context; errors are printed and dropped.
 */
package iptv.royalone.atlas.util;

import iptv.royalone.atlas.BaseApplication;

public class ToastUtil {

    public static void showToast(int resId){
        try {
            // A missing resource id throws here and is caught, so no toast appears.
            showToast(BaseApplication.getInstance().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(String msg) {
        try {
            NotificationHandler handler = new NotificationHandler(BaseApplication.getInstance());
            handler.showNotification(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
