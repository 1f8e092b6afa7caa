/*
 * Supplies fixed SDK identity values: getSdkVersion returns "3", and each write method appends one
 * fixed integer to the caller's buffer through ProtocolWriter.writeInt.
 */
package net.youmi.android.spotad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 当前SDK的信息
 * 
 */
final class SdkInfo {

	private static int typeCode = 0;

	/**
	 * SDK版本号
	 */
	static String getSdkVersion() {
		return "3";
	}

	/**
	 * typeCode is written as declared; an IOException from ProtocolWriter propagates to the
	 * caller.
	 */
	static void writeSdkVersion(ByteArrayOutputStream baos) throws IOException {
		ProtocolWriter.writeInt(typeCode, 1, baos);

	}

	static String getDeviceId() {
		return "";
	}

	static void writeDeviceId(ByteArrayOutputStream baos) throws IOException {
		ProtocolWriter.writeInt(0, 1, baos);
	}

	static String getPlatform() {
		return "";
	}

	static void writePlatform(ByteArrayOutputStream baos) throws IOException {
		ProtocolWriter.writeInt(1, 1, baos);
	}

	static String getAppKey() {
		return "";
	}

	static void writeAppKey(ByteArrayOutputStream baos) throws IOException {
		ProtocolWriter.writeInt(101, 2, baos);
	}

	static String getChannel() {
		return "";
	}

	static String getPackageName() {
		return "";
	}

	static String getLocale() {
		return "";
	}

	static String getCountry() {
		return "";
	}

}
