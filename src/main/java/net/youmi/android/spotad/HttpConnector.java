/*
 * Opens HTTP GET connections for the SDK and reads responses as text or JSON. A call to
 * getJsonResponse goes through getResponseString and openStream to openHttpConnection, which
 * checks the INTERNET permission, parses the URL, maps the active network to an APN code and lets
 * openConnectionByApn choose a proxy or a direct connection. Each failure is logged and returned
 * as null rather than thrown. Every APN lookup also records the APN name through
 * DeviceInfo.setApnName as a side effect.
 */
package net.youmi.android.spotad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONObject;

final class HttpConnector {

	/**
	 * The caller owns the returned stream and must close it; the connection is never disconnected
	 * here. A null return covers a missing permission, a bad URL and any connect or read error.
	 */
	static InputStream openStream(Context context, String urlString) {
		HttpURLConnection conn = openHttpConnection(context, urlString);

		if (conn == null) {
			Logger.warn("HttpConnector.getHttpInputStream, conn is null");
			return null;
		}

		InputStream result = null;

		try {

			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			result = conn.getInputStream();

		} catch (Exception e) {
			Logger.logException("HttpConnector.getHttpInputStream:", e);
		}

		return result;
	}

	/**
	 * Codes 2 and 4 share one HTTP proxy on port 80 and code 8 uses another; if opening through a
	 * proxy throws, control falls through to a direct connection. For example, APN "uniwap" gives
	 * code 4 and so the first proxy.
	 */
	private static HttpURLConnection openConnectionByApn(URL url, int apncode) {
		if (url == null) {
			Logger.warn("HttpConnector.getHttpURLConnectionByApnCode:uri is null");
			return null;
		}

		// cmwap / uniwap 走代理
		if (apncode == 2 || apncode == 4) {

			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));

			HttpURLConnection conn = null;

			try {
				conn = (HttpURLConnection) url.openConnection(proxy);

				return conn;
			} catch (Exception e) {
				conn = null;
			}
		}

		// ctwap 走代理
		if (apncode == 8) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));

			HttpURLConnection conn = null;

			try {
				conn = (HttpURLConnection) url.openConnection(proxy);

				return conn;
			} catch (Exception e) {
				conn = null;
			}
		}
		
		// Every other code, including -1 for an unknown or missing APN, connects directly.
		try {
			HttpURLConnection conn = null;

			conn = (HttpURLConnection) url.openConnection();

			return conn;
		} catch (Exception e) {
		}

		return null;

	}

	/**
	 * The name is lowercased and trimmed before matching, so " CTWAP " becomes "ctwap" and gives
	 * 8. A null name, an empty name and any unlisted name all give -1.
	 */
	private static int getApnCode(Context context) {

		String apn = getApnName(context);
		if (apn == null) {
			return -1;
		}
		apn = apn.toLowerCase().trim();

		if (apn.length() == 0) {
			return -1;
		}

		if (apn.equals("wifi")) {
			return 0;
		} else if (apn.equals("cmnet")) {
			return 1;
		} else if (apn.equals("cmwap")) {
			return 2;
			
		} else if (apn.equals("uninet")) {
			return 3;
		} else if (apn.equals("uniwap")) {
			return 4;
			
		} else if (apn.equals("3gnet")) {
			return 5;
		} else if (apn.equals("3gwap")) {
			return 6;
			
		} else if (apn.equals("ctnet")) {
			return 7;
		} else if (apn.equals("ctwap")) {
			return 8;
			
		} else if (apn.equals("internet")) {
			return 9;
			
		}

		return -1;
	}

	/**
	 * Because getApnName reports "wifi" for every active, available non-mobile network, this is
	 * true for any such network type, not just Wi-Fi.
	 */
	static boolean isWifi(Context context) {
		return HttpConnector.getApnCode(context) == 0;
	}

	/**
	 * An empty or malformed body makes the JSONObject constructor throw, which is logged and
	 * returned as null like a failed fetch.
	 */
	static JSONObject getJsonResponse(Context context, String urlString) {
		try {
			String response = getResponseString(context, urlString);
			if (response == null) {
				return null;
			}
			Logger.debug(response);
			return new JSONObject(response);
		} catch (Exception e) {
			Logger.logException("HttpStringResponse.getResponse", e);
		}
		return null;
	}

	private static HttpURLConnection openHttpConnection(Context context, String urlString) {

		// Without the permission no URL is parsed and no APN lookup happens.
		if (context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_DENIED) {
			Logger.error("Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
			return null;
		}

		URL url = null;
		try {
			url = new URL(urlString);
		} catch (Exception e) {
			Logger.logException("HttpConnector.getHttpUrlConnection", e);
		}

		if (url == null) {
			Logger.warn("HttpConnector.getHttpUrlConnection:uri is null!");
			return null;

		}

		int apncode = getApnCode(context);

		return openConnectionByApn(url, apncode);
	}

	private static String getResponseString(Context context, String urlString) {
		try {
			InputStream inputStream = openStream(context, urlString);

			if (inputStream != null) {
				// The whole body is gathered in memory in 512-byte chunks and decoded as UTF-8
				// only at the end, so a multi-byte character split across two chunks still decodes
				// correctly. An empty body gives "" rather than null.
				byte[] buffer = new byte[512];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int temp = 0;
				while ((temp = inputStream.read(buffer)) > 0) {
					baos.write(buffer, 0, temp);
				}
				try {
					inputStream.close();
				} catch (Exception e2) {
					Logger.logException("HttpConnector.getHttpResponseString.stream.close", e2);
				}
				String text = baos.toString("utf-8");
				try {
					baos.close();
				} catch (Exception e2) {
					Logger.logException("HttpConnector.getHttpResponseString.baos.close", e2);
				}
				return text;
			}
		} catch (Exception e) {
			Logger.logException("HttpConnector.getHttpResponseString", e);
		}
		return null;
	}

	/**
	 * Gives "" when the permission is missing, there is no active network, the network is
	 * unavailable, a mobile network has no extra info, or an exception is thrown; a non-mobile
	 * network always gives "wifi".
	 */
	private static String getApnName(Context context) {
		String currentApn = "";
		try {
			if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_DENIED) {

				Logger.debug("ACCESS_NETWORK_STATE");

				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();

				if (networkInfo != null) {
					if (networkInfo.isAvailable()) {
						// The APN name comes from getExtraInfo.
						if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// 是移动网络
							Logger.debug("mobile network");

							currentApn = networkInfo.getExtraInfo();
							if (currentApn != null) {
								currentApn = currentApn.trim().toLowerCase();
								Logger.debug("apn:" + currentApn);
							} else {
								Logger.warn("移动网络,未知接入点");
								currentApn = "";
							}
						} else {
							currentApn = "wifi";
						}
					} else {
						Logger.error("can not connect to network,please check the network configuration");
						currentApn = "";
					}
				} else {
					Logger.error("can not connect to network,please check the network configuration");
					currentApn = "";
				}
			} else {
				Logger.warn("没有定义ACCESS_NETWORK_STATE权限");
				currentApn = "";
			}
		} catch (Exception e) {
			Logger.logException("YoumiAdService.Util.HttpConnector", e);
		}
		// This runs on every call, including failures, so the stored APN name is overwritten with
		// "" when no APN is found.
		DeviceInfo.setApnName(currentApn);
		return currentApn;
	}

}
