/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of the
 * key string directly as the key, so the key must be 16, 24 or 32 bytes long or init fails.
 * encrypt turns any security failure into an IllegalStateException; decrypt lets it reach the
 * caller.
 */
package com.bradaza.gcframework.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密: AES with the key's bytes, for the requests and the server's answers.
 */
public class EncryptUtil {
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    public static byte[] encrypt(String key, String text) {
        try {
            // Padding always adds 1 to 16 bytes: a 5-byte text gives 16 bytes of output, a 16-byte
            // text gives 32.
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String key, byte[] data) throws GeneralSecurityException {
        // data must be a whole number of 16-byte blocks ending in valid padding, otherwise doFinal
        // throws; a wrong key usually shows up as a padding failure.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
    }

    /**
     * A new Cipher per call, so callers on different threads never share one.
     */
    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
