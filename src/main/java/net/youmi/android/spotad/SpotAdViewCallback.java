package net.youmi.android.spotad;

/**
 * Listener for the ad view's click, close and failed-show events. Only onAdClicked carries the
 * config.
 */
interface SpotAdViewCallback {
	/**
	 * 用户在对话框中确认查看广告时回调
	 */
	void onAdClicked(SpotAdConfig config);

	void onClosed();
	
	void onShowFailed();

}
