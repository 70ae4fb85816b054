/*
 * Encrypts text with AES in GCM mode under a key given as a string, and decrypts the same format.
 * Each encryption draws a fresh random 12-byte IV and prepends it to the ciphertext and its
 * 128-bit tag before Base64 encoding without line breaks. Decryption splits the first 12 bytes
 * back off as the IV. A wrong key or altered text makes the tag check in doFinal throw.
 */
package com.welbetia.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-GCM with a 16-byte key; the text is Base64 of a random 12-byte IV and the ciphertext. */
public final class AesCipher {
    public static String encrypt(String plain, String key) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Example: 5 bytes of plain text give 12 + 5 + 16 = 33 bytes, which is 44 Base64
        // characters.
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws GeneralSecurityException {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 12)).doFinal(in, 12, in.length - 12);
        return new String(plain, StandardCharsets.UTF_8);
    }

    static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The key string's UTF-8 bytes are the raw AES key, so they must come to 16, 24 or 32
        // bytes, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
