package net.youmi.android.spotad;

/**
 * Hands the ad screen, with the ad it shows, to the show and click report tasks.
 */
final class SpotAdRequestHolder {
	final AdActivity activity;

	SpotAdRequestHolder(AdActivity activity) {
		this.activity = activity;
	}
}
