/*
 * Encrypts strings to bytes and back with AES in CBC mode, using a key derived once from a
 * password and salt. The constructor runs PBKDF2 with HMAC-SHA1 to get a 32-byte key and prepares
 * one Cipher, which encrypt and decrypt re-initialize on every call. Encrypted output is the
 * 16-byte IV followed by the ciphertext, and decrypt expects that layout. Failures surface through
 * JUnit's Assert, whose fail throws AssertionFailedError.
 */
package com.evtetec.mobilenetwork.utils;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import junit.framework.Assert;

public class AesCipher implements ICipherStrategy {

    private int m_saltSize = 32;
    private byte[] m_salt = new byte[m_saltSize];
    SecretKeyFactory m_keyFactory;
    SecretKeySpec m_secretKeySpec;
    KeySpec m_keySpec;
    Cipher m_cipher;

    /**
     * Requires a non-empty password, a salt of exactly 32 bytes and at least one iteration; a
     * failed check throws AssertionFailedError.
     */
    public AesCipher(String password, byte[] salt, int iterations) {
        Assert.assertNotNull(password);
        Assert.assertTrue(!password.isEmpty());
        Assert.assertEquals(m_saltSize, salt.length);
        Assert.assertFalse(iterations <= 0);

        System.arraycopy(salt, 0, m_salt, 0, salt.length);

        try {
            // A 256-bit length asks PBKDF2 for 32 bytes, so the crop to 32 keeps the whole key and
            // the cipher runs as AES-256.
            m_keySpec = new PBEKeySpec(password.toCharArray(), m_salt, iterations, 256);
            byte[] keyBytes = Rfc2898DeriveBytes(m_keySpec, 32);
            m_secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            m_cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            Assert.fail();
            throw new RuntimeException(e);
        }
    }

    public byte[] encrypt(String plainText) {
        try {
            byte[] plainTextBytes = plainText.getBytes(Charset.forName("UTF-8"));
            // A fresh random IV on every call, so equal plaintexts give different ciphertexts.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            // Every call re-initializes the one shared m_cipher, so calls on one instance must not
            // overlap across threads.
            m_cipher.init(Cipher.ENCRYPT_MODE, m_secretKeySpec, ivParams);
            // PKCS5 padding rounds up to the next 16-byte block and adds a whole block when the
            // input already fits: 20 UTF-8 bytes give 32 bytes of ciphertext, 48 with the IV, and
            // 16 bytes also give 32.
            byte[] cipherText = m_cipher.doFinal(plainTextBytes);
            byte[] combinedBytes = new byte[iv.length + cipherText.length];

            System.arraycopy(iv, 0, combinedBytes, 0, iv.length);
            System.arraycopy(cipherText, 0, combinedBytes, iv.length, cipherText.length);

            return combinedBytes;
        } catch (Exception e) {
            Assert.fail(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public String decrypt(byte[] cipherData) {
        try {
            byte[] iv = new byte[16];
            // Input shorter than 16 bytes gives a negative length here, which the catch turns into
            // an assertion failure.
            byte[] cipherText = new byte[cipherData.length - iv.length];

            System.arraycopy(cipherData, 0, iv, 0, iv.length);
            System.arraycopy(cipherData, iv.length, cipherText, 0, cipherData.length - iv.length);

            IvParameterSpec ivParams = new IvParameterSpec(iv);

            m_cipher.init(Cipher.DECRYPT_MODE, m_secretKeySpec, ivParams);
            byte[] plainText = m_cipher.doFinal(cipherText);
            String plainString = new String(plainText, Charset.forName("UTF-8"));

            return plainString;
        } catch (Exception e) {
            Assert.fail(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    protected byte[] Rfc2898DeriveBytes(KeySpec keySpec, int numBytes) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] keyBytes = factory.generateSecret(keySpec).getEncoded();
            byte[] croppedKeyBytes = Arrays.copyOfRange(keyBytes, 0, numBytes);

            return croppedKeyBytes;
        } catch (Exception e) {
            Assert.fail(e.getMessage());
            throw new RuntimeException(e);
        }
    }
}
