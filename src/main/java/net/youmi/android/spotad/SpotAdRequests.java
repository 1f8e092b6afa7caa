/*
 * Fetches the spot ad list over HTTP and builds the query strings for that request and for play
 * reports. Each query is "?s=" plus the SDK version, ad.b() and a nonce in clear text, followed by
 * a payload of binary fields and '&'-separated strings. That payload is XORed with a nonce-derived
 * key and Base64-encoded by Crypto.encrypt. Play reports also put a caller-given prefix before the
 * nonce and ",suffix" after the payload. Every method catches and logs its own exceptions,
 * returning "" or null instead of throwing.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SpotAdRequests {
    /**
     * Play report query: version, ad.b(), prefix and nonce in clear, then the encrypted payload,
     * then ',' and suffix; "" only if a step outside the encryption throws.
     */
    static String buildPlayReport(Activity activity, String prefix, String nonce, String suffix, long startTime, int playMode) {
        String result = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            
            stringBuilder.append("?s=");
            stringBuilder.append(SdkInfo.getSdkVersion());
            stringBuilder.append(ad.b());
            stringBuilder.append(prefix);
            stringBuilder.append(nonce);
         
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            
            long currentTimeMillis = System.currentTimeMillis();
            // Whole seconds since startTime, truncated: a start 12,500 ms ago gives 12. A
            // startTime in the future gives a negative value.
            int realCommitSecond = (int) ((currentTimeMillis - startTime) / 1000);
            Logger.debug("Actual play time(秒数) :" + realCommitSecond);
            // The binary fields come first, in this fixed order, with widths set by the writer
            // methods; reordering them changes the payload layout.
            DeviceInfo.writePlayTime(byteArrayOutputStream, realCommitSecond);
            DeviceInfo.writePlayMode(byteArrayOutputStream, playMode);
            SdkInfo.writeDeviceId(byteArrayOutputStream);
            DeviceInfo.writeTime(byteArrayOutputStream, currentTimeMillis);
            SdkInfo.writePlatform(byteArrayOutputStream);
            
            // 以下字段以 '&' 分隔
            ProtocolWriter.writeString(DeviceInfo.getTimeZone(), byteArrayOutputStream);
            // 38 is the ASCII code of '&'. A null string writes nothing, so a missing value leaves
            // an empty field while later fields keep their places.
            byteArrayOutputStream.write(38);
            ProtocolWriter.writeString(DeviceInfo.getOperator(activity), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            ProtocolWriter.writeString(SdkInfo.getDeviceId(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            ProtocolWriter.writeString(SdkInfo.getPlatform(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getAppKey(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getChannel(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getPackageName(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getLocale(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getCountry(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(ad.d(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(ad.e(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            // The last field has no separator after it, so the payload ends with the ad.f() text.
            ProtocolWriter.writeString(ad.f(), byteArrayOutputStream);
            
            
            // The key is the lower-case hex MD5 of a fixed string, ad.c() and this call's nonce,
            // so each nonce gives a different 32-character key; the same nonce is also in the
            // clear part of the query.
            StringBuilder sb = new StringBuilder();
			sb.append("SECRET_KEY_PLACEHOLDER");
			sb.append(ad.c());
			sb.append(nonce);
			String encipheredSk = Crypto.md5(sb.toString());   
            
            try { 
				// Each payload byte is XORed with key character i % 32, so the byte at index 32
				// reuses the first key character. If md5 returned null, encrypt throws here and
				// the catch below runs.
				stringBuilder.append(Crypto.encrypt(byteArrayOutputStream.toByteArray(), encipheredSk));
			} catch (Exception e) {
				// After an encryption failure the error is logged and the query is still returned
				// below, just without its payload.
				result = "";
				Logger.error(result, e);
			} 
            
            // The comma separates the encrypted payload from the caller's suffix.
            stringBuilder.append(',');
            stringBuilder.append(suffix);
            return stringBuilder.toString();
        } catch (Exception e2) {
            Logger.error("", e2);
        }
        return result;
    }
    
    /**
     * Requests the ad list and turns the reply into SpotAdConfig objects. It returns a non-empty
     * list, or null when the reply is missing, has a non-zero "c", lacks "rsd" or "d", yields no
     * usable ad, or any step throws.
     */
    static ArrayList requestSpotAds(Activity activity) {
		try { 
			String url = "http://spot.gw.youmi.net/req" + buildRequestQuery(activity);

			Logger.debug(url);
			JSONObject jsonObject = HttpConnector.getJsonResponse(activity, url);
			
			if (jsonObject != null) { 

				// A reply without "c" reads as -999 and is rejected like any other non-zero code.
				int errorCode = JsonUtil.getInt(jsonObject, "c", -999);
				try {
					// Only builds an info log line; any exception here is ignored so it cannot
					// stop the parsing.
					StringBuilder sb1 = new StringBuilder();
					sb1.append(errorCode);
					sb1.append(RandomUtil.nextInt(9));
					sb1.append("2");
					sb1.append(RandomUtil.nextInt(9));
					sb1.append(DeviceInfo.getDeviceInfo(activity));
					sb1.append(RandomUtil.nextInt(9));
					sb1.append(System.currentTimeMillis());
					
					Logger.info(sb1.toString());
				} catch (Exception e) {
				}
				if (errorCode != 0) {
					Logger.warn("code:" + errorCode);
					return null;
				}
				// The reply-level "rsd" string becomes the title of every ad in the list.
				String title = JsonUtil.getString(jsonObject, "rsd");
				if (title==null) {
					Logger.warn("loadSpotAdsFromServer:rsd is null!");
					return null;
				}
				
				// "t" is in seconds, so t = 3600 gives 3,600,000 ms; a zero, negative or missing
				// value gives 432,000,000 ms.
				long durationTime = JsonUtil.getLong(jsonObject, "t");
				if(durationTime<=0){
					// 为0 设置为5天
					durationTime=432000000;
				}else{
					//从服务器获取的是秒，所以需要转化
					durationTime = durationTime * 1000;
				}
				
				
				// Taken once, so every ad from this reply gets the same show time.
				long startTime = System.currentTimeMillis();
				
				
				JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject, "d");
				if (null == jsonArray) {
					Logger.warn("loadSpotAdsFromServer:jsonArray of d is null");
					return null;
				}
				if (jsonArray.length() <= 0) {
					Logger.warn("loadSpotAdsFromServer: jsonArray of d ,length is 0");
					return null;
				}
				
				ArrayList<SpotAdConfig> adlist = new ArrayList(jsonArray.length());
				
				// 遍历广告信息
				for (int i = 0; i < jsonArray.length(); i++) {
					
					// A non-object entry in "d" is skipped instead of failing the whole list.
					JSONObject adObject = JsonUtil.getJsonObject(jsonArray, i);
					if (null == adObject) {
						continue;
					}
					
					SpotAdConfig spotAd = new SpotAdConfig();
					
					spotAd.setExpireTime(durationTime);
					spotAd.setShowTime(startTime);
					spotAd.setTitle(title);
					
					String uid = JsonUtil.getString(adObject, "id");
					// These setters report whether they accepted the value; a false from any of
					// them drops this ad.
					if (!spotAd.setContent(uid)) {
						continue;
					}
					
					String pid = JsonUtil.getString(adObject, "csd"); 
					if (!spotAd.setLocalPath(pid)) {					
						continue;
					} 
					
					String icon = JsonUtil.getString(adObject, "e"); 
					if (!spotAd.setIconUrl(icon)) {					
						continue;
					}  
					
					// A missing "t" reads as -1, which the validator rejects, so the ad is dropped
					// without a log line.
					int showMode = JsonUtil.getInt(adObject, "t", -1);
					if (ShowModeValidator.isSupportedType(showMode)) {
						spotAd.setShowMode(showMode);

						JSONObject urlObject = JsonUtil.getJsonObject(adObject, "u");
						// 缺省为3
	                     int type = JsonUtil.getInt(adObject, "dt", 3);
	                     spotAd.setOrientationMode(type);
						// Without a "u" object the ad is dropped.
						if (urlObject != null) {
							boolean success = false;
							
							String landscapeUrl = JsonUtil.getString(urlObject, "l");
							String portraitUrl = JsonUtil.getString(urlObject, "p");

							// The mode is read back from spotAd, so what setOrientationMode stored
							// decides. Mode 1 needs "l", mode 2 needs "p" and mode 3 needs both;
							// any other value matches no case and the ad is dropped. Example: a
							// missing dt gives 3, so an ad with only "l" is dropped.
							switch (spotAd.getOrientationMode()) {
							case 1:
								if (landscapeUrl != null) {
									spotAd.setLandscapeUrl(landscapeUrl);
									success = true;
								}
								break;
							case 2:
								if (portraitUrl != null) {
									spotAd.setPortraitUrl(portraitUrl);
									success = true;
								}
								break;
							case 3:
								if (landscapeUrl != null && portraitUrl != null) {
									spotAd.setLandscapeUrl(landscapeUrl);
									spotAd.setPortraitUrl(portraitUrl);
									success = true;
								}
								break;
							}

							// 类型匹配则继续加载广告
							if (success) {
													
								// Landing, download and report URLs are optional: a missing key
								// passes null to the setter and the ad is still kept.
								String tid = JsonUtil.getString(adObject, "tu"); 
								spotAd.setLandingUrl(tid);
								
								String downloadUrl = JsonUtil.getString(adObject, "v"); 
								spotAd.setDownloadUrl(downloadUrl);
								
								
								// A missing "p" gives ad type 8.
								int adType=JsonUtil.getInt(adObject, "p",8);
								spotAd.setAdType(adType);
								
								String did = JsonUtil.getString(adObject, "d"); 
								spotAd.setReportUrl(did);
								
								// 添加至广告数组中
								adlist.add(spotAd);
							}
						}
					}
				} 
	      
				// An empty list is never returned; callers get null instead.
				if (adlist.size() > 0) {
					return adlist;
				} 
				else {
					Logger.warn("loadSpotAdsFromServer:ArrayList<SpotAd> adlist size is 0 ");
					return null;
				}
			} else {
				Logger.warn("failed to loadSpotAdsFromServer, jsonObject is null");
				return null;
			} 
		}
		catch (Exception e) {
			Logger.error("loadSpotAdsFromServer", e);
		}
		return null; 
	}
    
    /**
     * Ad request query: version, ad.b() and a fresh nonce in clear, then the encrypted device
     * payload, with no prefix or suffix. It returns "" if a step outside the encryption throws,
     * and the request then goes out with no query.
     */
    private static String buildRequestQuery(Activity activity) {
        String str = "";
        
        try {
        	StringBuilder stringBuilder = new StringBuilder();
            
            
           
            String nonce = Crypto.nonce();
            
           
		    // Read once, so the same values feed both getDeviceKey and their own fields below.
		    final String udid = DeviceInfo.getDeviceId(activity);
			final String mac = DeviceInfo.getMacAddress(activity);
			final String serialNumber = DeviceInfo.getSerialNumber();
			
            
           
            DisplayInfo display = DisplayInfoHelper.getDisplayInfo(activity);
            
           
           
            
            stringBuilder.append("?s=");
            stringBuilder.append(SdkInfo.getSdkVersion()); 
            
           
            stringBuilder.append(ad.b());
            stringBuilder.append(nonce);
            
            
           
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            
            ad.a(byteArrayOutputStream);
            ad.d(byteArrayOutputStream);
            ad.e(byteArrayOutputStream);
            SdkInfo.writeSdkVersion(byteArrayOutputStream);
            ad.c(byteArrayOutputStream);
            
            ad.b(byteArrayOutputStream);
            
            SdkInfo.writeDeviceId(byteArrayOutputStream);
          
            DeviceInfo.writeSdkInt(byteArrayOutputStream);
          
            // Width and height take two bytes each, high byte first: 1080 becomes 0x04 0x38.
            // Values above 65535 keep only their low 16 bits.
            ProtocolWriter.writeInt(display.getWidth(), 2, byteArrayOutputStream);
          
            SdkInfo.writeAppKey(byteArrayOutputStream);
           
            ProtocolWriter.writeInt(display.getHeight(), 2, byteArrayOutputStream);
           
            
            
            DeviceInfo.writeNetworkType(activity, byteArrayOutputStream);
            
            SdkInfo.writePlatform(byteArrayOutputStream);
            
            // 以下字段以 '&' 分隔
            ProtocolWriter.writeString(DeviceInfo.getTimeZone(), byteArrayOutputStream);
           
         //空字段
            byteArrayOutputStream.write(38);
            // The second '&' leaves one empty field between the time zone and the device key.
            byteArrayOutputStream.write(38);
         
            ProtocolWriter.writeString(DeviceInfo.getDeviceKey(activity, udid, mac, serialNumber), byteArrayOutputStream);
            
            byteArrayOutputStream.write(38);
           
            ProtocolWriter.writeString(DeviceInfo.getOperator(activity), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
          //phoneModel
            ProtocolWriter.writeString(android.os.Build.MODEL, byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
          //phoneBrand
            ProtocolWriter.writeString(android.os.Build.BRAND, byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            ProtocolWriter.writeString(udid, byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            
            ProtocolWriter.writeString(DeviceInfo.getSystemVersion(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
          //空字段
            byteArrayOutputStream.write(38);	
            ProtocolWriter.writeString(mac, byteArrayOutputStream);	
            byteArrayOutputStream.write(38);	
           
            ProtocolWriter.writeString(SdkInfo.getDeviceId(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            ProtocolWriter.writeString(SdkInfo.getPlatform(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getAppKey(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getChannel(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getPackageName(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            ProtocolWriter.writeString(SdkInfo.getLocale(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            ProtocolWriter.writeString(SdkInfo.getCountry(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(ad.d(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(ad.e(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(ad.f(), byteArrayOutputStream);
            
            // The key is derived as in the play reports, from this request's nonce.
            StringBuilder sb = new StringBuilder();
			sb.append("SECRET_KEY_PLACEHOLDER");
			sb.append(ad.c());
			sb.append(nonce);
			String encipheredSk = Crypto.md5(sb.toString());   
            
			
            try { 
				stringBuilder.append(Crypto.encrypt(byteArrayOutputStream.toByteArray(), encipheredSk));
			} catch (Exception e) {
				str = "";
				Logger.error(str, e);
			} 
            
            // Also returned after an encryption failure, then holding only the clear part of the
            // query.
            return stringBuilder.toString();
        } catch (Exception e2) {
            Logger.error("", e2);
        }
        return str;
    }
    
    /**
     * Produces the same layout as buildPlayReport, field for field: clear prefix and nonce, play
     * time and mode, the '&'-separated strings, the nonce-derived key, then ',' and suffix.
     */
    static String buildPlayReportSecondary(Activity activity, String prefix, String nonce, String suffix, long startTime, int playMode) {
        String result = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            
            stringBuilder.append("?s=");
            stringBuilder.append(SdkInfo.getSdkVersion());
            
            stringBuilder.append(ad.b());
            
            stringBuilder.append(prefix);
            stringBuilder.append(nonce);
         
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            
            long currentTimeMillis = System.currentTimeMillis();
            // Truncated as in buildPlayReport: 59,999 ms gives 59 seconds.
            int realCommitSecond = (int) ((currentTimeMillis - startTime) / 1000);
            Logger.debug("Actual play time(秒数) :" + realCommitSecond);
            DeviceInfo.writePlayTime(byteArrayOutputStream, realCommitSecond);
            DeviceInfo.writePlayMode(byteArrayOutputStream, playMode);
            SdkInfo.writeDeviceId(byteArrayOutputStream);
            DeviceInfo.writeTime(byteArrayOutputStream, currentTimeMillis);
            SdkInfo.writePlatform(byteArrayOutputStream);
            
            // 以下字段以 '&' 分隔
            ProtocolWriter.writeString(DeviceInfo.getTimeZone(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(DeviceInfo.getOperator(activity), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getDeviceId(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getPlatform(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getAppKey(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getChannel(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getPackageName(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getLocale(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(SdkInfo.getCountry(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(ad.d(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(ad.e(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            ProtocolWriter.writeString(ad.f(), byteArrayOutputStream);
            
           
			StringBuilder sb = new StringBuilder();
			sb.append("SECRET_KEY_PLACEHOLDER");
			sb.append(ad.c());
			sb.append(nonce);
			String encipheredSk = Crypto.md5(sb.toString());   
            
            try {
				// A failure here is logged and the query is returned without its payload.
				stringBuilder.append(Crypto.encrypt(byteArrayOutputStream.toByteArray(), encipheredSk));
			} catch (Exception e) {
				result = "";
				Logger.error(result, e);
			}  
            
            // The comma and suffix follow the payload, as in buildPlayReport.
            stringBuilder.append(',');
            stringBuilder.append(suffix);
            return stringBuilder.toString();
        } catch (Exception e2) {
            Logger.error("", e2);
        }
        return result;
    }
}
