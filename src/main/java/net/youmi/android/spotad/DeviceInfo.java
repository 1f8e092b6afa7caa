package net.youmi.android.spotad;

import android.os.Build;

final class DeviceInfo {

    /**
     * The access point name HttpConnector last found, "" when none.
     */
    private static String apnName = "";

    static void setApnName(String name) {
        apnName = name;
    }

    /**
     * Returns the word android, a space, then Build.VERSION.RELEASE.
     */
    static String getSystemVersion() {
        StringBuilder s = new StringBuilder();
        s.append("android ").append(Build.VERSION.RELEASE);
        return s.toString();
    }
}
