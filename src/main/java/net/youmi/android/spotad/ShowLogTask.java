/*
 * Reports that the holder's ad was shown to the ad server, then updates or removes the stored ad
 * according to the JSON reply. The flow mirrors ClickLogTask, except that it builds the request
 * with SpotAdRequests.buildPlayReport. A code-0 reply with data resets the next-request time and
 * either deletes the ad with reason 7 or refreshes its e and csd values and saves it. Any other
 * code deletes it with reason 8. Every Exception is logged and swallowed.
 */
package net.youmi.android.spotad;

import org.json.JSONObject;

final class ShowLogTask implements Runnable {

	private SpotAdRequestHolder holder;
	
	ShowLogTask(SpotAdRequestHolder holder){
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		try {
			AdActivity activity = holder.activity;
			SpotAdConfig currentAd = holder.activity.config;
			long shownAt = holder.activity.shownAt;
			try {

				// The 30-second deferral at the start holds unless a full reply replaces it,
				// including when the call or the parsing fails.
				try {
					// 发送展示广告log
					DeviceInfo.setNextRequestTime(System.currentTimeMillis()+30000L);
					StringBuilder url = new StringBuilder().append("http://spot.adserver.example/shw");
					url.append(SpotAdRequests.buildPlayReport(activity, currentAd.getTitle(), currentAd.getLocalPath(), currentAd.getIconUrl(), shownAt, currentAd.getOrientation()));
					Logger.debug(url.toString());

					JSONObject callBackObject = HttpConnector.getJsonResponse(activity, url.toString());

					if (callBackObject != null) {
						// A reply without c gets -999 and is handled like any other error code.
						int errorCode = JsonUtil.getInt(callBackObject, "c", -999);						
						try{
							StringBuilder debug = new StringBuilder();
							// The fixed digit 3 separates this log line from the click task's,
							// which uses 4. Errors while building it are ignored so that the reply
							// is still processed.
							debug.append(errorCode).append(RandomUtil.nextInt(9)).append("3").append(RandomUtil.nextInt(9));
							debug.append(DeviceInfo.getDeviceInfo(activity)).append(RandomUtil.nextInt(9)).append(System.currentTimeMillis());
							Logger.info(debug.toString());
						}catch(Exception e){							
						}		
						if (errorCode == 0) {
							JSONObject data = JsonUtil.getJsonObject(callBackObject,"d");
							// Code 0 without a d object leaves the ad and the 30-second deferral
							// untouched.
							if (data != null) {
								int retryInterval = JsonUtil.getInt(data, "r", 30);
								// Example: r = 45 sets the next request 45,000 ms ahead; a missing
								// r gives 30,000.
								DeviceInfo.setNextRequestTime(System.currentTimeMillis() + retryInterval*1000);
								// n = 0 or a missing n removes the ad with reason 7 and preloads
								// another with no content id.
								if (JsonUtil.getInt(data, "n", 0) == 0) {
								
									SpotAdDatabase.deleteSpotAdFromDb(activity,currentAd.getContent(),7);
									SpotAdManager.prepareNextSpotAd(activity, 3, null);
								} else {
									String child = JsonUtil.getString(data,"id");
									if (child != null) {
										// 返回的id未被使用
										child.trim();
									}
									
									
									// e is applied before csd. If either setter refuses its value,
									// the ad is deleted (reason 5 for e, 2 for csd) and a preload
									// without a content id starts.
									if (currentAd.setIconUrl(JsonUtil.getString(data, "e"))) {
										if (currentAd.setLocalPath(JsonUtil.getString(data,"csd"))) {
											// 在两个字段都存在的情况下，更新数据库中的广告，并保存为下次展示的广告
											SpotAdDatabase.updateSpotAd(activity, currentAd);
											// The ad is saved as the next to show on every
											// network; a preload keyed to its content id starts
											// only on Wi-Fi.
											if(HttpConnector.isWifi(activity)){
												SpotAdPropertiesManager.saveNextShowAd(activity, currentAd);
												SpotAdManager.prepareNextSpotAd(activity, 3, currentAd.getContent());
											}else{
												SpotAdPropertiesManager.saveNextShowAd(activity, currentAd);
											}
										} else {
											SpotAdDatabase.deleteSpotAdFromDb(activity,currentAd.getContent(),2);
											SpotAdManager.prepareNextSpotAd(activity, 3, null);
										}
									} else {
										SpotAdDatabase.deleteSpotAdFromDb(activity,currentAd.getContent(),5);
										SpotAdManager.prepareNextSpotAd(activity, 3, null);
									}
								}
							}
						} else {							
							// A non-zero code, including the -999 fallback, removes the ad with
							// reason 8.
							SpotAdDatabase.deleteSpotAdFromDb(activity,currentAd.getContent(),8);
							SpotAdManager.prepareNextSpotAd(activity, 3, null);
						}
					}else {
						 Logger.warn("sendSpotAdShowLogToServer:get from server=> null !");
					}
				} catch (Exception e) {
					Logger.error("SpotAdRequester.sendSpotAdShowLogToServer", e);
				}
			} catch (Exception ec) {
				Logger.error("SpotAdManager.sendSpotAdShowedLog", ec);
			}
		} catch (Exception ct) {
			Logger.error("Thread to send show log", ct);
		}
	}

}
