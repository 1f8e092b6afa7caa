package net.youmi.android.spotad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Writes the fields of a request payload: ints as the given number of bytes, high byte first,
 * and strings as UTF-8 (a null string writes nothing).
 */
final class ProtocolWriter {

	static void writeInt(int value, int bytes, ByteArrayOutputStream out) throws IOException {
		for (int i = bytes - 1; i >= 0; i--) {
			out.write((value >>> (8 * i)) & 0xFF);
		}
	}

	static void writeString(String value, ByteArrayOutputStream out) throws IOException {
		if (value != null) {
			out.write(value.getBytes("UTF-8"));
		}
	}
}
