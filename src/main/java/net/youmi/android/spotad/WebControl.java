package net.youmi.android.spotad;

/**
 * WebAdView implements this and sets itself as its toolbar's listener.
 */
interface WebControl {

	void close();

	// 刷新当前的页面
	void reload();

	//后退
	void goBack();

	//前进
	void goForward();
	
}
