/*
 * Encrypts and decrypts whole byte arrays with BouncyCastle's DESede engine and PKCS7 padding
 * under the key given at construction. Each call builds and initialises a fresh cipher, so calls
 * share nothing but the key array.
 */
package com.nd.android.common;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Triple DES (24-byte key) with PKCS7 padding.
 */
public class DES {
	private final byte[] mKey;

	public DES(byte[] key) {
		mKey = key;
	}

	public byte[] encrypt(byte[] data) throws CryptoException {
		return process(true, data);
	}

	public byte[] decrypt(byte[] data) throws CryptoException {
		return process(false, data);
	}

	private byte[] process(boolean forEncryption, byte[] data) throws CryptoException {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new DESedeEngine());
		cipher.init(forEncryption, new KeyParameter(mKey));
		// getOutputSize gives only an upper bound. After decryption strips the padding, len is
		// smaller, so the result is copied out to exactly len bytes.
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		len += cipher.doFinal(out, len);
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
