package net.youmi.android.spotad;

import android.content.DialogInterface;

final class SpotAdDialogCancelListener implements DialogInterface.OnClickListener {
	private AdClickListener a;
	
	SpotAdDialogCancelListener(AdClickListener host) {
		this.a = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int click) {
		this.a.owner.countdown.paused = false;
		dialog.cancel();
	}

}
