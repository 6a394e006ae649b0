/*
 * Hashes a string to SHA-256 and encrypts bytes with AES/CBC and PKCS5 padding. The 32-byte hash
 * can be passed straight in as an AES-256 key, as DeviceIdGenerator does.
 */
package com.valdano.intent.sdk.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {

    public static byte[] sha256(String s) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(s.getBytes("UTF-8")); //converting to bytes
        return digest.digest();
    }

    public static byte[] encryptAes(byte[] message, byte[] keyBytes) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        // The IV is 16 zero bytes, one AES block. Padding rounds output up to the next multiple of
        // 16, e.g. 20 bytes become 32 and 16 bytes become 32.
        byte[] iv = new byte[16];
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
        return cipher.doFinal(message);
    }
}
