package net.youmi.android.spotad;

import android.content.DialogInterface;

final class ab implements DialogInterface.OnClickListener {
	private bg a;
	
	ab(bg host) {
		this.a = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int click) {
		this.a.a.e.b = false;
		dialog.cancel();
	}

}
