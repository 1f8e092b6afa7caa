/*
 * Holds static values and writes some of them into a byte stream through ProtocolWriter.writeInt,
 * passing 2 as the second argument for e and 1 for f, g, h and i. The string getters return the
 * stored c, a transformed b, or empty strings.
 */
package net.youmi.android.spotad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class ad {
	
	private static boolean a = false;
	
	
	
	private static String b = "";
	private static String c = "";
	private static long d = 30 * 1000;
	private static int e = 100;
	private static int f = 6;
	private static int g = 9;
	private static int h = 1;
	private static int i=3;

	
	
	static final void a(ByteArrayOutputStream out) throws IOException {
		ProtocolWriter.writeInt(e, 2, out);
	} 
	
	static boolean a(){
		return a;
	}
	
	/**
	 * Keeps the first character of b unchanged and passes the rest through Crypto.decodeHidden.
	 */
	static String b() {
		return b.substring(0, 1) + Crypto.decodeHidden(b.substring(1));
	} 

	static void b(ByteArrayOutputStream out) throws IOException {
		ProtocolWriter.writeInt(f, 1, out);
	}

	static String c() {
		return c;
	}

	static void c(ByteArrayOutputStream out) throws IOException {
		ProtocolWriter.writeInt(g, 1, out);
	}

	static String d() {
		return "";
	}

	static final void d(ByteArrayOutputStream out) throws IOException {
		ProtocolWriter.writeInt(h, 1, out);
	}

	static String e() {
		return "";
	}

	static void e(ByteArrayOutputStream out) throws IOException {
		ProtocolWriter.writeInt(i, 1, out);
	} 

	static String f() {
		return "";
	}
}
