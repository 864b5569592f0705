/*
 * Looks up a launcher activity by package and class name and keeps its label and icon, loaded once
 * when the object is made. make is the only code here that fills the fields: they are private,
 * have no setters, and an object made with the default constructor holds nulls.
 */
package iptv.royalone.atlas.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An installed app's launcher activity with its label and icon.
 */
public class Application {
    private String pkgName;
    private String activity;
    private CharSequence label;
    private Drawable icon;

    /**
     * Returns null when the package manager does not know the activity.
     */
    public static Application make(Context context, String pkgName, String activity) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 asks for no extra metadata; an unknown package or class raises
            // NameNotFoundException, caught below.
            ActivityInfo info = packageManager.getActivityInfo(new ComponentName(pkgName, activity), 0);
            Application application = new Application();
            application.pkgName = pkgName;
            application.activity = activity;
            application.label = info.loadLabel(packageManager);
            application.icon = info.loadIcon(packageManager);
            return application;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getActivity() {
        return activity;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
