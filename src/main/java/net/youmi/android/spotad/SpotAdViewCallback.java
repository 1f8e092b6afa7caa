package net.youmi.android.spotad;

/**
 * Listener for the ad view's load, show and close events. Only onLoaded carries the config.
 */
interface SpotAdViewCallback {
	/**
	 * 用于在广告加载完成时回调
	 */
	void onLoaded(SpotAdConfig config);

	void onClosed();
	
	void onShown();

}
