/*
 * Records acceptance of the license when its dialog button is clicked, storing eula.accepted as
 * true in the preferences that EulaChecker reads before deciding to show the dialog.
 */
package net.melrarel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class EulaAcceptListener implements DialogInterface.OnClickListener {

	private final SharedPreferences preferences;

	private final Activity activity;

	EulaAcceptListener(final SharedPreferences preferences,
			final Activity activity) {
		this.preferences = preferences;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		preferences.edit().putBoolean("eula.accepted", true).commit();

	}
}
