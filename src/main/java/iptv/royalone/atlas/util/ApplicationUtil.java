/*
 * Launches installed apps and lists the device's launcher entries through the PackageManager of a
 * context kept in static state. getInstance creates the single instance on its first call and
 * stores that call's context; later calls return the same instance and ignore their argument, so
 * getInstance must run before any instance method. getLauncherApps and isYoutubeTvInstalled both
 * query activities matching MAIN with the LAUNCHER category, and launchApp starts the Application
 * entries that such a listing builds.
 */
package iptv.royalone.atlas.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import iptv.royalone.atlas.entity.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationUtil{
    /**
     * Shared by every caller, set once and never reset.
     */
    static ApplicationUtil instance;
    static Context appContext;

    static String TAG = "ApplicationUtil";
    private ApplicationUtil(Context context){
        appContext = context;
    }

    public static ApplicationUtil getInstance(Context context){
        if (instance == null){
            instance = new ApplicationUtil(context);
        }
        return instance;
    }

    /**
     * An entry with an activity name is started as an explicit component with NEW_TASK and
     * CLEAR_TASK, so it opens as a fresh task; without a name the package's own launch intent is
     * used, and nothing happens when the package has none.
     */
    public void launchApp(Application application){
        Log.i(TAG, application.getPkgName() + "/" + application.getActivity());
        if (application.getActivity() != null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(application.getPkgName(), application.getActivity()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        }
        else{
            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(application.getPkgName());
            if (intent != null) {
                appContext.startActivity(intent);
            }
        }
    }

    public void launchPackage(String pkgName){
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            appContext.startActivity(intent);
        }
    }

    /**
     * Scans every launcher activity and reports true if any belongs to the fixed package name,
     * false when none does.
     */
    public boolean isYoutubeTvInstalled(){
        boolean result = false;
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager packageManager = appContext.getPackageManager();
        List<ResolveInfo> launchApps = packageManager.queryIntentActivities(mainIntent, 0);

        Collections.sort(launchApps, new ResolveInfo.DisplayNameComparator(packageManager) );
        for (ResolveInfo resolveInfo : launchApps) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equals("com.google.android.youtube.tv")){
                result = true;
            }
        }
        return result;
    }
    public void launchYoutubeTv(){
        launchPackage("com.google.android.youtube.tv");
    }
    public ArrayList<Application> getLauncherApps(){
        ArrayList<Application> apps = new ArrayList<>();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager packageManager = appContext.getPackageManager();
        List<ResolveInfo> launchApps = packageManager.queryIntentActivities(mainIntent, 0);

        // Sorting by the label each entry shows puts the returned list in display-name order.
        Collections.sort(launchApps, new ResolveInfo.DisplayNameComparator(packageManager) );
        for (ResolveInfo resolveInfo : launchApps) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            String activity = resolveInfo.activityInfo.name;

            // Entries for which Application.make returns null are left out, so the list can be
            // shorter than the query result.
            Application appInfo = Application.make(appContext, pkgName, activity);
            if (appInfo != null){
                apps.add(appInfo);
            }
        }
        return apps;
    }
}
