/*
 * Reads the activity's default-display metrics and the app's manifest target SDK into one
 * DisplayInfo. Width, height and density come straight from the metrics. targetSdkVersion and
 * densityDpi are read through reflection in separate try blocks, so a failure in one leaves the
 * other intact and only that value keeps its default.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Builds a DisplayInfo from the screen metrics and the host app's targetSdkVersion. Values that
 * cannot be read fall back to defaults: densityDpi 160, targetSdkVersion -1.
 */
final class DisplayInfoHelper
{

    static DisplayInfo getDisplayInfo(Activity activity)
    {
        int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
        int targetSdkVersion = -1;
        // 获得显示屏的宽和高 和dpi
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = activity.getWindowManager();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        try
        {
            // Build.VERSION.SDK holds the API level as a string; a non-numeric value throws here
            // and leaves targetSdkVersion at -1.
            String osVersion = Build.VERSION.SDK;

            int sdkV = Integer.parseInt(osVersion);
            Logger.debug("!!!!!!!!!!!!!!!!!!!!sdkV:" + sdkV);
            // Below API level 4 the lookup is skipped entirely, so targetSdkVersion stays -1.
            if (sdkV >= 4)
            {
                PackageManager pm = activity.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                Class<ApplicationInfo> clazz = ApplicationInfo.class;
                // getField throws NoSuchFieldException rather than returning null when the field
                // is absent, and the catch below turns that into the -1 default.
                Field fileds = clazz.getField("targetSdkVersion");
                if (applicationInfo != null && fileds != null)
                {
                    targetSdkVersion = fileds.getInt(applicationInfo);
                }
            }
        }
        catch (Exception ex)
        {
            Logger.log("DisplayAdmin.getDisplayInfo", ex);
        }
        
        try
        {
            Class<DisplayMetrics> clazz = DisplayMetrics.class;
            Field filed = clazz.getField("densityDpi");
            if (filed != null)
            {
                densityDpi = filed.getInt(dm);
            }
        }
        catch (Exception ex)
        {
            // 保留默认的 160
        }
        // density is the scale factor (for example 1.5 at 240 dpi), while densityDpi is the raw
        // dots per inch.
        return new DisplayInfo(width, height, density, densityDpi, targetSdkVersion);
    }

}
