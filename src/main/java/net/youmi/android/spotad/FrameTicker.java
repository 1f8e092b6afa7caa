/*
 * Drives frame animation: a LoopThread calls onResult every 100 ms, which picks the next decoded
 * frame off the UI thread and posts it to the view.
 */
package net.youmi.android.spotad;

import android.graphics.Bitmap;

/**
 * SpotAdImageView's loop: shows the next frame of its LzwBuffers on every tick.
 */
final class FrameTicker implements LoopCallback {
	private static final long FRAME_DELAY = 100;

	private final SpotAdImageView owner;
	private int frame = 0;

	FrameTicker(SpotAdImageView owner) {
		this.owner = owner;
	}

	@Override
	public final void onStart() {
		frame = 0;
	}

	@Override
	public final long getDelay(LoopThread thread) {
		return FRAME_DELAY;
	}

	@Override
	public final void onResult(LoopThread thread) {
		LzwBuffers buffers = owner.buffers;
		if (buffers == null || buffers.getFrameCount() == 0) {
			return;
		}
		// The modulo wraps the ever-growing counter, so with 3 frames, ticks 0, 1, 2, 3 show
		// frames 0, 1, 2, 0. The bitmap is applied through post because the view must be changed
		// on its UI thread.
		final Bitmap next = buffers.frames.get(frame++ % buffers.getFrameCount());
		owner.post(new Runnable() {
			@Override
			public void run() {
				owner.frame = next;
				owner.setImageBitmap(next);
			}
		});
	}
}
