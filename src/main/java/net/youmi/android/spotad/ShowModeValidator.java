/*
 * Accepts only show modes 5 to 8; requestSpotAds drops ads with any other mode.
 */
package net.youmi.android.spotad;

final class ShowModeValidator {

    static boolean isSupportedType(int type) {
        return type == 5 
        		|| type == 6 
        		|| 7 == type 
        		|| 8 == type;
	}
}
