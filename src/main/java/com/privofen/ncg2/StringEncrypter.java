/*
 * Encrypts UTF-8 text to unwrapped Base64 and back, using AES in CBC mode with PKCS5 padding under
 * a key and IV fixed at construction.
 */
package com.privofen.ncg2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC text encryption for the serial authentication exchange, Base64 on the wire.
 */
class StringEncrypter {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    StringEncrypter(byte[] key, byte[] iv) {
        this.key = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
    }

    String encrypt(String plainText) throws Exception {
        // A new Cipher per call keeps concurrent calls from sharing cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    String decrypt(String encryptedText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // Bad Base64, the wrong key or broken padding surface as exceptions to the caller.
        return new String(cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP)), "UTF-8");
    }
}
