package com.evtetec.mobilenetwork.utils;

/**
 * A cipher that Cryptographer hands its work to: text in, bytes out, and back.
 */
public interface ICipherStrategy {

    /**
     * Must be reversible by decrypt: decrypt(encrypt(s)) gives s back.
     */
    byte[] encrypt(String plainText);

    String decrypt(byte[] cipherData);
}
