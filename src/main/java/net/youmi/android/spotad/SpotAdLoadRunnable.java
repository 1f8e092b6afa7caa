package net.youmi.android.spotad;

final class SpotAdLoadRunnable implements Runnable {
	private SpotProgressView a;
	
	SpotAdLoadRunnable(SpotProgressView owner) {
		this.a = owner;
	}

	@Override
	public final void run() {
		a.forward();
	}
}
