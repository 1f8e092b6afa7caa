package net.youmi.android.spotad;

import android.content.Context;

import java.util.Properties;

final class SpotAdPropertiesManager {

    private static String encryptionKey = "YOUR_PROPERTIES_KEY";

    /**
     * Key names differ from the getters: adtype holds getShowMode and psec holds getAdType, so
     * readers must use the same keys. A null value makes setProperty throw, so the whole save then
     * returns false.
     */
    static boolean saveNextShowAd(Context context, SpotAdConfig adConfig) {
        boolean result = false;
        try {
            Logger.debug("SpotAdPropertiesManager.saveNextShowAd:begin");
            Properties properties = new Properties();
            properties.setProperty("adid", adConfig.getAdId());
            properties.setProperty("csd", adConfig.getCsd());
            properties.setProperty("rsd", adConfig.getRsd());
            properties.setProperty("d", adConfig.getD());
            properties.setProperty("e", adConfig.getE());
            properties.setProperty("lurl", adConfig.getLinkUrl());
            properties.setProperty("purl", adConfig.getPicUrl());
            properties.setProperty("tu", adConfig.getTu());
            properties.setProperty("v", adConfig.getV());
            properties.setProperty("adtype", new StringBuilder(String.valueOf(adConfig.getShowMode())).toString());
            properties.setProperty("df", new StringBuilder(String.valueOf(adConfig.getDf())).toString());
            properties.setProperty("psec", new StringBuilder(String.valueOf(adConfig.getAdType())).toString());
            properties.setProperty("keeptime", new StringBuilder(String.valueOf(adConfig.getKeepTime())).toString());
            properties.setProperty("loadtime", new StringBuilder(String.valueOf(adConfig.getLoadTime())).toString());
            PropertiesUtil.saveProperties(context, properties, encryptionKey);

            Logger.debug("SpotAdPropertiesManager.saveNextShowAd:end");
            result = true;
        } catch (Exception e) {
            Logger.warn("", e);
            result = false;
        }
        return result;
    }
}
