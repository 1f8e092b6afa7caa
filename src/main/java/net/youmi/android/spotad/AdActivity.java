package net.youmi.android.spotad;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SDK's ad screen, started by the host app. It shows the current spot ad with its countdown,
 * reports the showing, and on a confirmed click reports it and opens the ad's landing page.
 */
public final class AdActivity extends Activity implements SpotAdViewCallback {

	/** The ad on screen. */
	SpotAdConfig config;

	/** When the ad appeared. */
	long shownAt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = SpotAdManager.getCurrentSpotAd();
		if (config == null) {
			Logger.warn("AdActivity: no spot ad to show");
			finish();
			return;
		}
		shownAt = System.currentTimeMillis();
		int orientation = getResources().getConfiguration().orientation;
		config.setImage(AdImageManager.loadAdImage(this, orientation));
		if (config.getShowMode() == 6) {
			config.setFrames(AdImageManager.loadAdFrames(this, orientation));
		}
		setContentView(new AdView(this, this, config));
		new Thread(new ShowLogTask(new SpotAdRequestHolder(this))).start();
	}

	@Override
	public void onAdClicked(SpotAdConfig config) {
		new Thread(new ClickLogTask(new SpotAdRequestHolder(this))).start();
		setContentView(new WebAdView(this, config.getLandingUrl()));
	}

	@Override
	public void onClosed() {
		finish();
	}

	/**
	 * AdView calls this when the ad has nothing it can show: its showing is over.
	 */
	@Override
	public void onShowFailed() {
		finish();
	}

	final void closeWebView() {
		finish();
	}
}
