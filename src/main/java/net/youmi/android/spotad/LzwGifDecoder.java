package net.youmi.android.spotad;

/**
 * Decodes a frame's LZW sub-blocks from buffers.data at blockPos into buffers.pixels as
 * color-table indexes.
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
