/*
 * A Runnable that advances its SpotProgressView by calling forward when run.
 */
package net.youmi.android.spotad;

final class SpotAdLoadRunnable implements Runnable {
	private SpotProgressView owner;
	
	SpotAdLoadRunnable(SpotProgressView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.forward();
	}
}
