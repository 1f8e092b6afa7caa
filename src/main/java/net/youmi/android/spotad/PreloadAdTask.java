/*
 * Picks a random stored spot ad, prepares its landscape and portrait image resources and, if
 * everything succeeds, saves it as the next ad to show. The ad shown last, identified by adId, is
 * avoided by also trying its list neighbour. An ad with no usable URL, or whose landscape resource
 * fails, is deleted from the database. When no ads are stored, or the portrait resource fails, and
 * adRefreshRate is positive, SpotAdManager.prepareNextSpotAd is asked again with the same rate and
 * adId. Any exception is logged and ends the run.
 */
package net.youmi.android.spotad;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 预加载插屏广告的任务
 */
final class PreloadAdTask implements Runnable {

	/**
	 * 当前活动
	 */
	private final Activity activity;

	/**
	 * 上一条展示的广告ID,预加载时避开和它相同的广告
	 */
	private final String adId;

	/**
	 * 大于0时,预加载没有成功则重新调度预加载
	 */
	private final int adRefreshRate;

	PreloadAdTask(Activity _activity, String _adId, int _adRefreshRate) {
		activity = _activity;

		adId = _adId;

		adRefreshRate = _adRefreshRate;
	}

	@Override
	public final void run() {
		try {
			ArrayList<SpotAdConfig> adList = SpotAdDatabase.loadSpotAdsFromDb(activity);

			// A null list and an empty list are handled the same way.
			if (adList == null) {
				// 没有广告
				if (adRefreshRate > 0) {
					SpotAdManager.prepareNextSpotAd(activity, adRefreshRate, adId);
				}
				return;
			}

			int sizeOfAdList = adList.size();
			if (sizeOfAdList <= 0) {
				// 没有广告
				if (adRefreshRate > 0) {
					SpotAdManager.prepareNextSpotAd(activity, adRefreshRate, adId);
				}
				return;
			}
			Logger.debug("sizeOfAdList_getfromDb:" + sizeOfAdList);
			// 从广告列表中随机获取一条广告
			int index = RandomUtil.nextInt(sizeOfAdList);

			SpotAdConfig ad = adList.get(index);

			// A null entry ends the run with no retry asked for, whatever adRefreshRate is.
			if (ad == null) {
				// 没有广告
				Logger.debug("尝试加载广告,ad is null :" + index);
				return;
			}

			// 当预加载的广告和上一条广告相同,取下一条广告判断
			if (adId != null && adId.equals(ad.getContent())) {

				try {
					// The neighbour index wraps with modulo: with 3 ads and index 2 it checks
					// index 0. With a single ad, (0 + 1) % 1 is 0, so the same ad is checked again
					// and the run ends without a retry.
					ad = adList.get((index + 1) % adList.size());
					if (adId.equals(ad.getContent())) {
						Logger.debug("尝试加载的广告与上次展示的广告是同一个，取消加载");
						return;
					}
				} catch (Exception e) {
					Logger.debug("尝试加载的广告与上次展示的广告是同一个，取消加载");
					return;
				}

			}

			Logger.debug("广告不为空，加载资源");

			String pu = null;
			String lu = null;

			// Mode 1 keeps only the landscape URL, 2 only the portrait URL and 3 both; any other
			// mode keeps neither, which leads to the ad being deleted below.
			switch (ad.getOrientationMode()) {

				case 1:

					lu = ad.getLandscapeUrl();
					Logger.debug("横屏广告");

					break;

				case 2:

					pu = ad.getPortraitUrl();
					Logger.debug("竖屏广告");

					break;

				case 3:

					lu = ad.getLandscapeUrl();
					pu = ad.getPortraitUrl();
					Logger.debug("横竖屏广告");

					break;

				default:

					Logger.debug("未知类型：" + ad.getOrientationMode());

					break;

			}

			// Null becomes "" and whitespace is trimmed, so a blank URL counts as absent.
			if (lu == null) {
				lu = "";
			} else {
				lu = lu.trim();
			}

			if (pu == null) {
				pu = "";
			} else {
				pu = pu.trim();
			}

			// 当ad的lu和pu都为空,则从数据库中删除该广告记录,且结束本次预加载
			if (lu.length() == 0 && pu.length() == 0) {
				SpotAdDatabase.deleteSpotAdFromDb(activity, ad.getContent(), 6);
				return;
			}

			// 先加载lu,成功后再加载pu
			boolean isPreparedSuccessForLU = true;
			// lu不存在则不加载
			if (lu.length() > 0) {
				// Show modes 5 and 6 download and store the landscape image; modes 7 and 8 need no
				// download and count as success; any other mode counts as failure.
				switch (ad.getShowMode()) {

					case 5:

						InputStream is_lu1 = AdImageManager.openAdImage(activity, lu);
						if (is_lu1 == null) {
							isPreparedSuccessForLU = false;
							Logger.debug("preparedNextSpotAd, is_lu1 is null");
						} else {
							if (is_lu1.available() > 0) {
								Logger.debug("preparedNextSpotAd, is_lu1 is available");
								// open stream success,saved it
								if (AdImageManager.storeAdImage(activity, is_lu1)) {
									Logger.debug("preparedNextSpotAd, save  is_lu1 success");
								} else {
									// save fail,preparedSuccess is fail
									isPreparedSuccessForLU = false;
									Logger.debug("preparedNextSpotAd, save  is_lu1 failed");
								}
							} else {
								// stream not available, preparedSuccess stays true
								Logger.debug("preparedNextSpotAd, is_lu1 is not available");
							}
						}

						break;

					case 6:

						InputStream is_lu2 = AdImageManager.openAdImage(activity, lu);
						if (is_lu2 == null) {
							isPreparedSuccessForLU = false;
							Logger.debug("preparedNextSpotAd, is_lu2 is null");
						} else {
							if (is_lu2.available() > 0) {
								Logger.debug("preparedNextSpotAd, is_lu2 is available");
								// open stream success,saved it
								if (AdImageManager.storeAdImage(activity, is_lu2)) {
									Logger.debug("preparedNextSpotAd, save  is_lu2 success");
								} else {
									// save fail,preparedSuccess is fail
									isPreparedSuccessForLU = false;
									Logger.debug("preparedNextSpotAd, save  is_lu2 failed");
								}
							} else {
								// stream not available, preparedSuccess stays true
								Logger.debug("preparedNextSpotAd, is_lu2 is not available");
							}
						}

						break;

					case 7:

						break;

					case 8:

						break;

					default:

						// unknown type
						isPreparedSuccessForLU = false;

						break;

				}
			}

			// 只有在lu(如果存在)加载/保存成功时,才继续加载pu

			if (!isPreparedSuccessForLU) {
				// **************** LU 验证失败 ****************
				SpotAdDatabase.deleteSpotAdFromDb(activity, ad.getContent(), 9);
				// A landscape failure deletes the ad and returns without asking for a retry,
				// unlike a portrait failure below.
				return;
			}

			boolean isPreparedSuccessForPU = true;
			// pu不存在则不加载
			if (pu.length() > 0) {
				// The portrait image uses the cached open and store calls under the same mode
				// rules, and a failure here does not delete the ad.
				switch (ad.getShowMode()) {

					case 5:

						InputStream is_pu1 = AdImageManager.openCachedAdImage(activity, pu);

						if (is_pu1 == null) {
							isPreparedSuccessForPU = false;
							Logger.debug("preparedNextSpotAd, is_pu1 is null");
						} else {
							if (is_pu1.available() > 0) {
								Logger.debug("preparedNextSpotAd, is_pu1 is available");
								// open stream success,saved it
								if (AdImageManager.storeCachedAdImage(activity, is_pu1)) {
									Logger.debug("preparedNextSpotAd, save  is_pu1 success");
								} else {
									// save fail,preparedSuccess is fail
									isPreparedSuccessForPU = false;
									Logger.debug("preparedNextSpotAd, save  is_pu1 failed");
								}
							} else {
								// stream not available, preparedSuccess stays true
								Logger.debug("preparedNextSpotAd, is_pu1 is not available");
							}
						}

						break;

					case 6:

						InputStream is_lu2 = AdImageManager.openCachedAdImage(activity, pu);

						if (is_lu2 == null) {
							isPreparedSuccessForPU = false;
							Logger.debug("preparedNextSpotAd, is_lu2 is null");
						} else {
							if (is_lu2.available() > 0) {
								Logger.debug("preparedNextSpotAd, is_lu2 is available");
								// open stream success,saved it
								if (AdImageManager.storeCachedAdImage(activity, is_lu2)) {
									Logger.debug("preparedNextSpotAd, save  is_lu2 success");
								} else {
									// save fail,preparedSuccess is fail
									isPreparedSuccessForPU = false;
									Logger.debug("preparedNextSpotAd, save  is_lu2 failed");
								}
							} else {
								// stream not available, preparedSuccess stays true
								Logger.debug("preparedNextSpotAd, is_lu2 is not available");
							}
						}

						break;

					case 7:

						break;

					case 8:

						break;

					default:

						// unknown type
						isPreparedSuccessForPU = false;

						break;

				}

			} else {
				Logger.debug("pu is null,不加载");
			}

			if (isPreparedSuccessForPU) {
				// **************** PU、LU 都加载成功了 *******************

				// 保存为下一条要展示的广告
				SpotAdPropertiesManager.saveNextShowAd(activity, ad);
				Logger.debug("preparedNextSpotAd success:adid is " + ad.getContent());

			} else {
				Logger.debug("preparedNextSpotAd failed:adid is " + ad.getContent());
				if (adRefreshRate > 0) {
					// The same adId is passed on, so the next attempt still avoids the last shown
					// ad.
					SpotAdManager.prepareNextSpotAd(activity, adRefreshRate, adId);
				}
			}

		} catch (Exception e) {
			Logger.logException("SpotAdManager.preparedNextSpotAd", e);
		}
	}
}
