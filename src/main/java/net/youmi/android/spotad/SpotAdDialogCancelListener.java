/*
 * On the dialog's button it clears the paused flag of the owner's countdown, so the countdown
 * resumes, then cancels the dialog.
 */
package net.youmi.android.spotad;

import android.content.DialogInterface;

final class SpotAdDialogCancelListener implements DialogInterface.OnClickListener {
	private AdClickListener clickListener;
	
	SpotAdDialogCancelListener(AdClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int click) {
		this.clickListener.owner.countdown.paused = false;
		dialog.cancel();
	}

}
