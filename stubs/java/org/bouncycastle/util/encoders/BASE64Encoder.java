/*
 * Stand-in for the BASE64Encoder that the app's BouncyCastle build had and no served BouncyCastle
 * has: standard Base64 through java.util. It uses no other class of bcprov's package.
 */
package org.bouncycastle.util.encoders;

import java.util.Base64;

public class BASE64Encoder {
	private final byte[] data;

	public BASE64Encoder(byte[] data) {
		this.data = data;
	}

	public char[] encode() {
		return Base64.getEncoder().encodeToString(data).toCharArray();
	}
}
