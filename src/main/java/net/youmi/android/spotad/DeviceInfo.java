/*
 * Gathers device values from Build, system services and settings. It writes numbers into a
 * ByteArrayOutputStream through ProtocolWriter.writeInt with a fixed width: 4 for play time and
 * times, and 1 for play mode, SDK level and network type. The lookups through a system service or
 * settings return "" when they throw. The two static fields are shared by the whole process and
 * change only through their setters.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TimeZone;

/**
 * The device fields that ad requests and reports carry, and the earliest time of the next request.
 */
final class DeviceInfo {

    /**
     * The access point name HttpConnector last found, "" when none.
     */
    private static String apnName = "";

    static void setApnName(String name) {
        apnName = name;
    }

    static String getSystemVersion() {
        StringBuilder s = new StringBuilder();
        // e.g. release 4.4 gives "android 4.4".
        s.append("android ").append(Build.VERSION.RELEASE);
        return s.toString();
    }

    /**
     * 0 until setNextRequestTime is called; the value is stored exactly as given.
     */
    private static long nextRequestTime = 0;

    static void setNextRequestTime(long timeInMillis) {
        nextRequestTime = timeInMillis;
    }

    /**
     * Model, brand and system version, the device part of the SDK's log lines.
     */
    static String getDeviceInfo(Activity activity) {
        return Build.MODEL + "," + Build.BRAND + "," + getSystemVersion();
    }

    static void writePlayTime(ByteArrayOutputStream out, int seconds) throws IOException {
        ProtocolWriter.writeInt(seconds, 4, out);
    }

    static void writePlayMode(ByteArrayOutputStream out, int mode) throws IOException {
        ProtocolWriter.writeInt(mode, 1, out);
    }

    static void writeTime(ByteArrayOutputStream out, long timeInMillis) throws IOException {
        // Writes whole seconds: the division truncates before the int cast, so 1500 writes 1.
        ProtocolWriter.writeInt((int) (timeInMillis / 1000), 4, out);
    }

    static void writeSdkInt(ByteArrayOutputStream out) throws IOException {
        ProtocolWriter.writeInt(Build.VERSION.SDK_INT, 1, out);
    }

    static void writeNetworkType(Activity activity, ByteArrayOutputStream out) throws IOException {
        // Writes 1 when HttpConnector.isWifi is true and 0 otherwise.
        ProtocolWriter.writeInt(HttpConnector.isWifi(activity) ? 1 : 0, 1, out);
    }

    static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    static String getOperator(Activity activity) {
        // Any exception on the way, such as calling into a null service, returns "".
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    static String getDeviceId(Activity activity) {
        try {
            return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    static String getMacAddress(Activity activity) {
        try {
            // Goes through the application context for the Wi-Fi service; any exception, including
            // a null service or connection info, returns "".
            WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    static String getSerialNumber() {
        // Read straight from Build with no fallback.
        return Build.SERIAL;
    }

    /**
     * One key for the device: the MD5 of its id, MAC address and serial number.
     */
    static String getDeviceKey(Activity activity, String udid, String mac, String serialNumber) {
        // The fields are joined with "|" before hashing, e.g. "a|b|c"; a null field is
        // concatenated as "null".
        return Crypto.md5(udid + "|" + mac + "|" + serialNumber);
    }
}
