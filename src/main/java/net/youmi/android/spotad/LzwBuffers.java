package net.youmi.android.spotad;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Working buffers of LzwGifDecoder, and the decoded frames that SpotAdImageView plays.
 */
final class LzwBuffers {
	/** The encoded image data, read from the frame's block position. */
	byte[] data = new byte[0];
	/** The current sub-block, at most 255 bytes. */
	byte[] block = new byte[256];
	short[] prefix = new short[4096];
	byte[] suffix = new byte[4096];
	byte[] pixelStack = new byte[4097];
	/** Colour-table indexes of the decoded frame. */
	byte[] pixels;

	final List<Bitmap> frames = new ArrayList<Bitmap>();

	final int getFrameCount() {
		return frames.size();
	}
}
