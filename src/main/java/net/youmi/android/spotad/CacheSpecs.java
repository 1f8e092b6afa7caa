/*
 * Holds one shared ExternalStorageFileCache per kind of ad resource, each built once when the
 * class loads from a directory under youmicache, a size argument and a third argument. Only
 * adTextCache and adVideoCache are visible to the rest of the package.
 */
package net.youmi.android.spotad;

final class CacheSpecs {

	/**
	 * The size arguments are 50 × 1048576 here and for video, and 2, 3 or 5 times 1048576 for the
	 * image, thumbnail, splash, banner and map caches.
	 */
	static ExternalStorageFileCache adTextCache = new ExternalStorageFileCache("youmicache/BE802A67DFA74EC0AAE35BD1652C2F88",
			52428800L, -1L);

	static ExternalStorageFileCache adVideoCache = new ExternalStorageFileCache("youmicache/CD623DCC604A418C8C348607911F93F4",
			52428800L, -1L);

	/**
	 * This is the only cache whose third argument is not -1, and its size argument, 1230848, is
	 * not a whole multiple of 1048576.
	 */
	private static ExternalStorageFileCache listCache = new ExternalStorageFileCache("youmicache/CD1D37A4A08F465A97D040CCD0FF7D1F",
			1230848L, 172800000L);

	private static ExternalStorageFileCache imageCache = new ExternalStorageFileCache("youmicache/CBB27B6EF764459EAEEE877D9DA42B6D",
			2097152L, -1L);

	private static ExternalStorageFileCache thumbCache = new ExternalStorageFileCache("youmicache/1BD3ACC63FA94E5B99B5479664B9CE69",
			2097152L, -1L);

	private static ExternalStorageFileCache splashCache = new ExternalStorageFileCache("youmicache/02ECC682A05F4E72AD0DA4C4C2FFC6D9",
			3145728L, -1L);

	private static ExternalStorageFileCache bannerCache = new ExternalStorageFileCache("youmicache/08AFFB08DEBE4CEEB49A1A8A75AE724E",
			3145728L, -1L);

	private static ExternalStorageFileCache mapCache = new ExternalStorageFileCache("youmicache/ditu",
			5242880L, -1L);

}
