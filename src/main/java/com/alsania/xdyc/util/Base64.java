package com.alsania.xdyc.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64解/编码工具类
 */
public class Base64 {
	/**
	 * Index 64 is '=', used by encode as the padding character.
	 */
	private static char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
					.toCharArray();

	private static byte[] DECODE_TABLE;
	static
	{
		// -1 marks every character outside the alphabet, including '='; decode skips them.
		DECODE_TABLE = new byte[256];
		for (int i = 0; i < 256; i++)
			DECODE_TABLE[i] = -1;

		for (int b = (int) 'A'; b <= (int) 'Z'; ++b)
			DECODE_TABLE[b] = (byte) (b - 65);

		for (int b = (int) 'a'; b <= (int) 'z'; ++b)
			DECODE_TABLE[b] = (byte) (b + 26 - 97);

		for (int b = (int) '0'; b <= (int) '9'; ++b)
			DECODE_TABLE[b] = (byte) (b + 52 - 48);

		DECODE_TABLE[(int) '+'] = 62;
		DECODE_TABLE[(int) '/'] = 63;
	}

	public static String encodeToString(String s) {
		// Uses the platform default charset, while decodeToString always decodes as UTF-8.
		return new String(encode(s.getBytes()));
	}

	public static String decodeToString(String s) throws UnsupportedEncodingException
	{
		return new String(decode(s.toCharArray()),"UTF-8");
	}

	/**
	 * Encodes a byte array into a char (Base64) array
	 * @param data Byte array of data to encode
	 * @return Char array that is a Base64 encoded version of "data"
	 */
	public static char[] encode(byte[] data) {

		// Every 3 input bytes become 4 characters, rounded up: 4 bytes give 8 characters. Empty
		// input gives an empty array.
		char[] out = new char[((data.length + 2) / 3) * 4];
		for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
			boolean quad = false;
			boolean trip = false;

			// Packs up to three bytes into a 24-bit value; missing bytes stay zero.
			int val = (0xFF & (int) data[i]);
			val <<= 8;
			if ((i + 1) < data.length) {
				val |= (0xFF & (int) data[i + 1]);
				trip = true;
			}
			val <<= 8;
			if ((i + 2) < data.length) {
				val |= (0xFF & (int) data[i + 2]);
				quad = true;
			}
			// Positions 3 and 2 get '=' when their source byte is missing.
			out[index + 3] = ALPHABET[(quad ? (val & 0x3F) : 64)];
			val >>= 6;
			out[index + 2] = ALPHABET[(trip ? (val & 0x3F) : 64)];
			val >>= 6;
			out[index + 1] = ALPHABET[(val & 0x3F)];
			val >>= 6;
			out[index + 0] = ALPHABET[(val & 0x3F)];
		}
		return out;
	}

	/**
	 * Decodes a Base64 char array into a byte array
	 * @param data Char array containing Base64-encoded data
	 * @return data Byte array of the decoded data
	 */
	public static byte[] decode(char[] data) {
		int len = data.length;
		for (int i = 0; i < data.length; i++) {
			// Chars above 255 are checked first so they never index past the table.
			if (data[i] > 255 || DECODE_TABLE[data[i]] < 0)
				--len;
		}
		int padding = 0;
		// A remainder of 3 chars yields 2 bytes and 2 chars yield 1; for 6 valid chars the output
		// is 3 + 1 = 4 bytes.
		if ((len % 4) == 3)
			padding += 2;
		if ((len % 4) == 2)
			padding += 1;
		byte[] out = new byte[(len / 4) * 3 + padding];

		int index = 0;
		int accum = 0;
		int shift = 0;

		for (int ix = 0; ix < data.length; ix++) {
			int value = (data[ix] > 255) ? -1 : DECODE_TABLE[data[ix]];
			if (value >= 0) {
				accum <<= 6;
				shift += 6;
				accum |= value;
				// A byte is written each time 8 bits have accumulated; the leftover bits stay in
				// accum for the next char.
				if (shift >= 8) {
					shift -= 8;
					out[index++] = (byte) ((accum >> shift) & 0xff);
				}
			}
		}

		if (index != out.length)
			throw new Error("Miscalculated data length (wrote " + index + " instead of " + out.length + ")");
		return out;
	}

}
