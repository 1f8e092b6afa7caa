package net.youmi.android.spotad;

/**
 * The body of a LoopThread: while the loop is running it waits its callback's delay and, unless
 * paused, ends the tick with onResult; at most tickCount ticks, without limit when it is negative.
 */
final class LoopRunnable implements Runnable {
	private static final long PAUSE_POLL = 50;

	private final LoopThread loop;

	LoopRunnable(LoopThread loop) {
		this.loop = loop;
	}

	@Override
	public final void run() {
		int ticks = 0;
		try {
			while (loop.running && (loop.tickCount < 0 || ticks < loop.tickCount)) {
				if (loop.paused) {
					Thread.sleep(PAUSE_POLL);
					continue;
				}
				long delay = loop.callback.getDelay(loop);
				loop.lastInterval = (int) delay;
				Thread.sleep(Math.max(0, delay));
				if (loop.running && !loop.paused) {
					ticks++;
					loop.callback.onResult(loop);
				}
			}
		} catch (Exception e) {
			Logger.error("YoumiLoopThread.run", e);
		}
		loop.running = false;
	}
}
