/*
 * Finishes the host activity when the license dialog's refuse button is clicked, leaving the
 * acceptance flag unset so the dialog appears again on the next check.
 */
package net.melrarel;

import android.app.Activity;
import android.content.DialogInterface;

final class EulaRefuseListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	EulaRefuseListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
	}
}
