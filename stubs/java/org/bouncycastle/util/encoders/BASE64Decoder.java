/*
 * Stand-in for the BASE64Decoder that the app's BouncyCastle build had and no served BouncyCastle
 * has: standard Base64 through java.util. It uses no other class of bcprov's package.
 */
package org.bouncycastle.util.encoders;

import java.util.Base64;

public class BASE64Decoder {
	private final char[] data;

	public BASE64Decoder(char[] data) {
		this.data = data;
	}

	public byte[] decode() {
		return Base64.getMimeDecoder().decode(new String(data));
	}
}
