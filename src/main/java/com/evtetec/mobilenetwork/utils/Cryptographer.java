/*
 * Passes encrypt and decrypt straight to the ICipherStrategy given at construction, adding no
 * behaviour of its own.
 */
package com.evtetec.mobilenetwork.utils;

public class Cryptographer {

	private ICipherStrategy m_cipherStrategy = null;

	public Cryptographer(ICipherStrategy cipherStrategy) {
		m_cipherStrategy = cipherStrategy;
	}

	public byte[] encrypt(String plainText) {
		return m_cipherStrategy.encrypt(plainText);
	}

	public String decrypt(byte[] cipherData) {
		return m_cipherStrategy.decrypt(cipherData);
	}
}
