/*
 * Finishes the host activity when the license dialog is dismissed without a button, such as with
 * the back key, treating that as refusal.
 */
package net.melrarel;

import android.app.Activity;
import android.content.DialogInterface;

final class EulaCancelListener implements DialogInterface.OnCancelListener {

	private final Activity activity;

	EulaCancelListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.activity.finish();
	}
}
