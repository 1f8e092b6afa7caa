package net.youmi.android.spotad;

final class af implements Runnable {
	private as a;
	
	af(as owner) {
		this.a = owner;
	}

	@Override
	public final void run() {
		a.b();
	}
}
