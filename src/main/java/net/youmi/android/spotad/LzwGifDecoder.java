package net.youmi.android.spotad;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes a GIF into LzwBuffers.frames: each image's LZW sub-blocks, from buffers.data at
 * blockPos, become buffers.pixels as color-table indexes, which are drawn onto the frame.
 */
final class LzwGifDecoder {
    int x;
    int y;
    int width;
    int height;
    int localFlags;
    int interlaceFlag;
    int sortFlag;
    int pixelAspect;
    int[] colorTable;
    private byte lzwMinCodeSize;
    private int blockPos;
    private LzwBuffers buffers;

    /**
     * Reads the whole GIF in gif into buffers.frames, one bitmap of the logical screen for each
     * image, each drawn over the one before. Throws when gif is not a GIF or ends early.
     */
    final void read(byte[] gif, LzwBuffers buffers) {
        this.buffers = buffers;
        buffers.data = gif;
        ByteBuffer in = ByteBuffer.wrap(gif).order(ByteOrder.LITTLE_ENDIAN);
        if (in.get() != 'G' || in.get() != 'I' || in.get() != 'F') {
            throw new IllegalArgumentException("not a GIF");
        }
        in.position(6);
        // The logical screen descriptor: size, flags, background colour index, aspect.
        int screenWidth = in.getShort() & 0xFFFF;
        int screenHeight = in.getShort() & 0xFFFF;
        int flags = in.get() & 0xFF;
        in.get();
        pixelAspect = in.get() & 0xFF;
        sortFlag = (flags & 0x08) >> 3;
        int[] globalTable = (flags & 0x80) != 0 ? readColorTable(in, flags) : null;
        int[] screen = new int[screenWidth * screenHeight];
        int transparent = -1;
        for (int block = in.get() & 0xFF; block != 0x3B; block = in.get() & 0xFF) {
            if (block == 0x21) {
                // An extension; of them only the graphic control block (its transparent index)
                // matters here: size, flags, delay, index.
                if ((in.get() & 0xFF) == 0xF9) {
                    in.get();
                    int control = in.get() & 0xFF;
                    in.getShort();
                    int index = in.get() & 0xFF;
                    transparent = (control & 0x01) != 0 ? index : -1;
                }
                skipBlocks(in);
            } else if (block == 0x2C) {
                // An image descriptor, its colour table, then its LZW data.
                x = in.getShort() & 0xFFFF;
                y = in.getShort() & 0xFFFF;
                width = in.getShort() & 0xFFFF;
                height = in.getShort() & 0xFFFF;
                localFlags = in.get() & 0xFF;
                interlaceFlag = (localFlags & 0x40) >> 6;
                colorTable = (localFlags & 0x80) != 0 ? readColorTable(in, localFlags) : globalTable;
                lzwMinCodeSize = in.get();
                blockPos = in.position();
                skipBlocks(in);
                decodeLzw();
                drawImage(screen, screenWidth, screenHeight, transparent);
                buffers.frames.add(Bitmap.createBitmap(screen, screenWidth, screenHeight, Bitmap.Config.ARGB_8888));
                transparent = -1;
            } else {
                throw new IllegalArgumentException("unknown GIF block " + block);
            }
        }
    }

    /** A colour table of 2^(n+1) RGB entries, n being the low bits of flags, as 256 colours. */
    private static int[] readColorTable(ByteBuffer in, int flags) {
        int[] table = new int[256];
        for (int i = 0; i < 2 << (flags & 0x07); i++) {
            table[i] = 0xFF000000 | (in.get() & 0xFF) << 16 | (in.get() & 0xFF) << 8 | (in.get() & 0xFF);
        }
        return table;
    }

    /** Skips data sub-blocks up to and with their zero-length terminator. */
    private static void skipBlocks(ByteBuffer in) {
        for (int size = in.get() & 0xFF; size != 0; size = in.get() & 0xFF) {
            in.position(in.position() + size);
        }
    }

    /**
     * Draws buffers.pixels through the colour table at (x, y) onto the screen, leaving the
     * transparent index and what falls outside the screen. An interlaced image's rows come in four
     * passes: every 8th row from 0, every 8th from 4, every 4th from 2, every 2nd from 1.
     */
    private void drawImage(int[] screen, int screenWidth, int screenHeight, int transparent) {
        int[] start = {0, 4, 2, 1};
        int[] step = {8, 8, 4, 2};
        int pass = 0;
        int line = 0;
        for (int row = 0; row < height; row++) {
            if (interlaceFlag != 0) {
                while (line >= height) {
                    pass++;
                    line = start[pass];
                }
            }
            int sy = y + (interlaceFlag != 0 ? line : row);
            for (int col = 0; col < width; col++) {
                int index = buffers.pixels[row * width + col] & 0xFF;
                if (index != transparent && x + col < screenWidth && sy < screenHeight) {
                    screen[sy * screenWidth + x + col] = colorTable[index];
                }
            }
            line += step[pass];
        }
    }

    final void decodeLzw() {
        int bp = blockPos;
        byte dataSize = lzwMinCodeSize;
        // Rejects empty frames and pixel counts that would overflow int.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            return;
        }
        // Sizes above 11 would put the first free code past the 4096-entry table.
        if (dataSize < 0 || dataSize > 11) {
            return;
        }
        int npix = width * height;
        if (buffers.pixels == null || buffers.pixels.length < npix) {
            buffers.pixels = new byte[npix];
        }
        // E.g. dataSize 8: clear 256, end 257, first free entry 258, 9-bit codes.
        int cc = 1 << dataSize;
        int eoi = cc + 1;
        int avail = cc + 2;
        int bits = dataSize + 1;
        int code_mask = (1 << bits) - 1;

        int datum = 0;
        int data_size = 0;

        int first = 0;
        int old_code = -1;

        int bi = 0;
        int blockSize = 0;
        int top = 0;
        int pi = 0;

        // init prefix,suffix
        for (int i = 0; i < cc; i++) {
            buffers.prefix[i] = 0;
            buffers.suffix[i] = (byte) i;
        }

        for (int i = 0; i < npix;) {
            if (top == 0) {
                if (data_size < bits) {
                    // Sub-blocks are length-prefixed; a zero length or one past the data or block
                    // buffer ends decoding.
                    if (blockSize == 0) {
                        if (bp < 0 || bp >= buffers.data.length)
                            break;
                        blockSize = buffers.data[bp++] & 0xFF;
                        if (blockSize <= 0 || blockSize > buffers.data.length - bp
                                || blockSize > buffers.block.length)
                            break;
                        System.arraycopy(buffers.data, bp, buffers.block, 0, blockSize);
                        bp += blockSize;
                        bi = 0;
                    }
                    // Bytes are packed low byte first into datum, and codes are read from its low
                    // bits.
                    datum += (buffers.block[bi] & 0xFF) << data_size;
                    data_size += 8;
                    bi++;
                    blockSize--;
                    continue;
                }
                int code = datum & code_mask;
                datum >>= bits;
                data_size -= bits;
                // A code past the next free entry is invalid, so it and end-of-information both
                // stop decoding.
                if (code > avail || code == eoi) {
                    break;
                }
                if (code == cc) {
                    bits = dataSize + 1;
                    code_mask = (1 << bits) - 1;
                    avail = cc + 2;
                    old_code = -1;
                    continue;
                }
                // The first code after a clear is a root code and is output as is.
                if (old_code == -1) {
                    buffers.pixelStack[top++] = buffers.suffix[code];
                    first = code;
                    old_code = code;
                    continue;
                }
                int in_code = code;
                // A code equal to the next free entry is the previous string plus its own first
                // character.
                if (code == avail) {
                    buffers.pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // The bound keeps one slot in pixelStack for the first character pushed below.
                while (code > cc && top < buffers.pixelStack.length - 1) {
                    buffers.pixelStack[top++] = buffers.suffix[code];
                    code = buffers.prefix[code];
                }

                first = buffers.suffix[code] & 0xFF;
                if (avail >= 4096) {
                    break;
                }
                buffers.pixelStack[top++] = (byte) first;
                buffers.prefix[avail] = (short) old_code;
                buffers.suffix[avail] = (byte) first;
                avail++;
                // Width grows at each power of two up to 12 bits, e.g. avail 512 at 9 bits becomes
                // 10 bits with mask 511 + 512 = 1023.
                if ((avail & code_mask) == 0 && avail < 4096) {
                    bits++;
                    code_mask += avail;
                }
                old_code = in_code;
            }
            // Outputs one pixel from the stack on each pass.
            top--;
            buffers.pixels[pi++] = buffers.pixelStack[top];
            i++;
        }

        // Pixels not reached because the data ended early are set to index 0.
        for (int i = pi; i < npix; i++) {
            buffers.pixels[i] = 0;
        }
    }
}
