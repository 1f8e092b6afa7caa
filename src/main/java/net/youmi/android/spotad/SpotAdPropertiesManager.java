/*
 * Stores the next ad to show. The fields of a SpotAdConfig become string properties,
 * PropertiesUtil.saveProperties writes them with encryptionKey, and the config then becomes
 * SpotAdManager.currentSpotAd. The method returns true only when all of that finishes; any
 * exception is logged and gives false.
 */
package net.youmi.android.spotad;

import android.content.Context;

import java.util.Properties;

final class SpotAdPropertiesManager {

    /**
     * Passed to PropertiesUtil.saveProperties on every save.
     */
    private static String encryptionKey = "YOUR_PROPERTIES_KEY";

    /**
     * Key names differ from the getters: adtype holds getShowMode and psec holds getAdType, so
     * readers must use the same keys. The optional tu, v and d are saved as "" when null.
     */
    static boolean saveNextShowAd(Context context, SpotAdConfig adConfig) {
        boolean result = false;
        try {
            Logger.debug("SpotAdPropertiesManager.saveNextShowAd:begin");
            Properties properties = new Properties();
            // Properties.setProperty throws NullPointerException on a null value, so a null
            // content, path, title, icon or screen URL ends in false. Only d, tu and v are
            // guarded.
            properties.setProperty("adid", adConfig.getContent());
            properties.setProperty("csd", adConfig.getLocalPath());
            properties.setProperty("rsd", adConfig.getTitle());
            properties.setProperty("d", adConfig.getReportUrl() == null ? "" : adConfig.getReportUrl());
            properties.setProperty("e", adConfig.getIconUrl());
            properties.setProperty("lurl", adConfig.getLandscapeUrl());
            properties.setProperty("purl", adConfig.getPortraitUrl());
            properties.setProperty("tu", adConfig.getLandingUrl() == null ? "" : adConfig.getLandingUrl());
            properties.setProperty("v", adConfig.getDownloadUrl() == null ? "" : adConfig.getDownloadUrl());
            properties.setProperty("adtype", String.valueOf(adConfig.getShowMode()));
            properties.setProperty("df", String.valueOf(adConfig.getOrientationMode()));
            properties.setProperty("psec", String.valueOf(adConfig.getAdType()));
            properties.setProperty("keeptime", String.valueOf(adConfig.getShowTime()));
            properties.setProperty("loadtime", String.valueOf(adConfig.getExpireTime()));
            // currentSpotAd changes only after the save returns, so a failed save leaves the
            // previous ad current.
            PropertiesUtil.saveProperties(context, properties, encryptionKey);
            SpotAdManager.currentSpotAd = adConfig;

            Logger.debug("SpotAdPropertiesManager.saveNextShowAd:end");
            result = true;
        } catch (Exception e) {
            Logger.warn("", e);
            result = false;
        }
        return result;
    }
}
