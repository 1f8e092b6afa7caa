package net.youmi.android.spotad;

/**
 * Screen metrics of the host activity, as DisplayInfoHelper reads them.
 */
final class DisplayInfo {

	private final int width;
	private final int height;
	private final float density;
	private final int densityDpi;
	private final int targetSdkVersion;

	DisplayInfo(int width, int height, float density, int densityDpi, int targetSdkVersion) {
		this.width = width;
		this.height = height;
		this.density = density;
		this.densityDpi = densityDpi;
		this.targetSdkVersion = targetSdkVersion;
	}

	final int getWidth() {
		return width;
	}

	final int getHeight() {
		return height;
	}

	/**
	 * Pixels per density-independent pixel; 0 or less counts as 1.
	 */
	final float getScale() {
		return density > 0 ? density : 1f;
	}
}
