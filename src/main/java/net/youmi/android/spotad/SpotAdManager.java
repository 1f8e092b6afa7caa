/*
 * Holds the ad saved as the next to show, and starts background loading of more ads.
 * prepareNextSpotAd runs a PreloadAdTask on a new thread with the count lowered by one.
 * loadSpotAdFromServer fetches a list, inserts each ad, and calls prepareNextSpotAd again while
 * its own lowered count stays above zero.
 */
package net.youmi.android.spotad;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 插播广告信息管理器，存放当前插播广告
 */
final class SpotAdManager {
	/**
	 * The ad SpotAdPropertiesManager saved as the next to show.
	 */
	static SpotAdConfig currentSpotAd;

	
	static SpotAdConfig getCurrentSpotAd(){
		return currentSpotAd ;
	}

	/**
	 * 预加载下一条广告，抛异步任务去加载广告
	 */
	static void prepareNextSpotAd(Activity activity, int optTime, String contentId) {
		try{
			Logger.debug("begin to preparedNextSpotAd,optTime is :" + optTime);
			// Example: the log tasks pass 3, so the task receives 2. A failure to create or start
			// the thread is only logged.
			PreloadAdTask task = new PreloadAdTask(activity, contentId, optTime-1);
			new Thread(task).start();
		}catch(Exception e){
			Logger.error("SpotAdManager.preparedNextSpotAd",e);
		}
	}

	/**
	 * 从服务器加载广告列表并保存到数据库中，次数未用完时继续预加载下一条广告
	 */
	static void loadSpotAdFromServer(Activity activity, int optTime, String contentId) {
		Logger.debug("begin load spot ad from server,opttime is:" + optTime);
		// Example: optTime 2 gives timesLeft 1, so one more preload starts with 1 and its task
		// receives 0. optTime 1 starts none.
		int timesLeft = optTime - 1;
		try {
			ArrayList list = SpotAdRequests.requestSpotAds(activity);
			if (list != null) {
				Logger.debug("SpotAdManager.loadSpotAdFromServer: adlist is not null_" + list.size());
				if (list.size() > 0) {
					Logger.debug("load spotAd list from server success ,begin to store spotads to database");
					for (int i = 0; i < list.size(); i++) {
						// A failed insert is logged, and the loop goes on with the remaining ads.
						if (SpotAdDatabase.insertSpotAd(activity, (SpotAdConfig) list.get(i))) {
							Logger.debug("store one spotad to database success");
						} else {
							Logger.debug("store one spotad to database failed");
						}
					}
					if (timesLeft > 0) {
						prepareNextSpotAd(activity, timesLeft, contentId);
					}
				} else {
					Logger.warn("SpotAdManager.loadSpotAdFromServer: adlist'size is 0,load spotad failed");
				}
			} else {
				Logger.warn("SpotAdManager.loadSpotAdFromServer: adlist is null,load spotad failed");
			}
		} catch (Exception e) {
			// 加载异常时不做处理
		}
		Logger.debug("load spot ad from server : end");
	}

}
