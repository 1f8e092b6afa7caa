/*
 * Reports a click on the ad shown by the holder's activity to the ad server, then applies the JSON
 * reply to the local ad store. It reads the activity, its config and its shownAt time from the
 * holder, and defers the next request by 30 seconds. It then sends the request through
 * HttpConnector. Depending on the reply, it either deletes the ad and preloads another, or
 * refreshes the ad's e and csd values and saves it as the next ad. Every Exception is caught and
 * logged, so run never throws one.
 */
package net.youmi.android.spotad;

import org.json.JSONObject;

final class ClickLogTask implements Runnable {

	private SpotAdRequestHolder holder;
	
	ClickLogTask	(SpotAdRequestHolder holder){
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		try {
			AdActivity activity = holder.activity;
			SpotAdConfig currentAd = holder.activity.config;
			long shownAt = holder.activity.shownAt;
			try {

				// The 30-second deferral set first stays in effect when the reply is null, has no
				// d object, or parsing throws; only a full reply overwrites it.
				try {
					// 发送点击广告log
					DeviceInfo.setNextRequestTime(System.currentTimeMillis()+30000L);
					StringBuilder url = new StringBuilder().append("http://spot.adserver.example/clk");
					url.append(SpotAdRequests.buildPlayReportSecondary(activity,currentAd.getTitle(), currentAd.getLocalPath(), currentAd.getIconUrl(), shownAt, currentAd.getOrientation()));
					Logger.debug(url.toString());

					JSONObject callBackObject = HttpConnector.getJsonResponse(activity, url.toString());

					if (callBackObject != null) {
						// A missing c field yields -999, which takes the non-zero branch.
						int errorCode = JsonUtil.getInt(callBackObject, "c", -999);						
						try{
							StringBuilder debug = new StringBuilder();
							// The digit 4 here, against 3 in ShowLogTask, tells the two log lines
							// apart. The empty catch keeps a logging failure from skipping the
							// reply handling.
							debug.append(errorCode).append(RandomUtil.nextInt(9)).append("4").append(RandomUtil.nextInt(9));
							debug.append(DeviceInfo.getDeviceInfo(activity)).append(RandomUtil.nextInt(9)).append(System.currentTimeMillis());
							Logger.info(debug.toString());
						}catch(Exception e){							
						}		
						if (errorCode == 0) {
							JSONObject data = JsonUtil.getJsonObject(callBackObject,"d");
							// A reply with code 0 but no d object changes nothing else.
							if (data != null) {
								int retryInterval = JsonUtil.getInt(data, "r", 30);
								// Example: an r of 30, or no r at all, sets the next request
								// 30,000 ms ahead, the same as the earlier deferral.
								DeviceInfo.setNextRequestTime(System.currentTimeMillis() + retryInterval*1000);
								// An n of 0, or no n at all, deletes the ad with reason 7, which
								// deleteSpotAdFromDb logs as the maximum show count being reached.
								// It then starts a preload with no content id.
								if (JsonUtil.getInt(data, "n", 0) == 0) {
								
									SpotAdDatabase.deleteSpotAdFromDb(activity,currentAd.getContent(),7);
									SpotAdManager.prepareNextSpotAd(activity, 3, null);
								} else {
									String child = JsonUtil.getString(data,"id");
									if (child != null) {
										// 返回的id未被使用
										child.trim();
									}
									
									
									// The ad is kept only when both setters accept the reply's e
									// and csd values. A rejected e deletes it with reason 5, and a
									// rejected csd deletes it with reason 2.
									if (currentAd.setIconUrl(JsonUtil.getString(data, "e"))) {
										if (currentAd.setLocalPath(JsonUtil.getString(data,"csd"))) {
											// 在两个字段都存在的情况下，更新数据库中的广告，并保存为下次展示的广告
											SpotAdDatabase.updateSpotAd(activity, currentAd);
											// Both branches save the ad as the next to show; only
											// on Wi-Fi is a preload also started, with this ad's
											// content id.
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
							// Any non-zero code deletes the ad with reason 8 (logged as a server
							// error) and preloads a replacement.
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
				Logger.error("SpotAdManager.sendSpotAdClickedLog", ec);
			}
		} catch (Exception ct) {
			Logger.error("AdActivity.onCreate 发送广告点击记录", ct);
		}
	}
}
