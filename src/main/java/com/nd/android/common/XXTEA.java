/*
 * Decrypts XXTEA data. The bytes are read as little-endian words, the rounds are undone from the
 * last word back to the first under a 16-byte key, and the length stored in the final word sets
 * how many bytes come back.
 */
package com.nd.android.common;

/**
 * XXTEA block cipher on little-endian 32-bit words with a 128-bit key. The plaintext's length is
 * kept in the last word of the encrypted data.
 */
public class XXTEA {
	private static final int DELTA = 0x9E3779B9;

	public static byte[] decrypt(byte[] data, byte[] key) throws XXTEAException {
		if (data.length == 0) {
			return data;
		}
		// At least two words are needed, and a length that is not a multiple of 4 is rejected as
		// well.
		if (data.length % 4 != 0 || data.length < 8) {
			throw new XXTEAException("bad data length " + data.length);
		}
		int[] v = toIntArray(data);
		int[] k = toIntArray(fixKey(key));
		int n = v.length - 1;
		// n + 1 is the word count: 8 bytes give 2 words and 6 + 26 = 32 rounds.
		int rounds = 6 + 52 / (n + 1);
		// The product wraps in int arithmetic; each round subtracts DELTA until sum is back at 0.
		int sum = rounds * DELTA;
		int y = v[0];
		int z;
		while (sum != 0) {
			int e = (sum >>> 2) & 3;
			int p;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			// p is 0 here, as the loop above left it.
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum -= DELTA;
		}
		int m = v[n];
		int max = n << 2;
		// With 12 bytes, n is 2 and max is 8, so only lengths 5 to 8 pass.
		if (m < max - 3 || m > max) {
			throw new XXTEAException("bad plaintext length " + m);
		}
		byte[] result = new byte[m];
		for (int i = 0; i < m; i++) {
			result[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static byte[] fixKey(byte[] key) {
		byte[] fixed = new byte[16];
		// Shorter keys are padded with zero bytes; longer ones are cut to 16.
		System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
		return fixed;
	}

	private static int[] toIntArray(byte[] data) {
		int[] result = new int[data.length >>> 2];
		for (int i = 0; i < data.length; i++) {
			result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
		}
		return result;
	}
}
