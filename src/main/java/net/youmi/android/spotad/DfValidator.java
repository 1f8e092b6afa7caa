/*
 * SpotAdDatabase uses this check to delete stored ads whose df fails it.
 */
package net.youmi.android.spotad;

/**
 * 对df字段的校验
 */
final class DfValidator {
	/**
	 * 判断df字段是否有效,只有2、1、3为有效值
	 */
	static boolean isValidDf(int df) {
		return ((df == 2) || (df == 1) || (df == 3));
	}
}
