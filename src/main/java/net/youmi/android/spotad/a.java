/*
 * Holds package-wide static values, including a listener field readable within the package.
 */
package net.youmi.android.spotad;

public final class a {
	
	static AdEventListener a;
	
	private static int b = 2;

	private static int c = 1;
	
	private static int d = 3;
	
	private static boolean e = false;
	
	private static boolean f = false;
	
}
