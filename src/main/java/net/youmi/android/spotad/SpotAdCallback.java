package net.youmi.android.spotad;

/**
 * Single completion hook. No result is passed back.
 */
interface SpotAdCallback {
	public void onComplete();
}
