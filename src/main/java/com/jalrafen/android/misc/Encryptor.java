package com.jalrafen.android.misc;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {

    /**
     * Encrypt input string value using key string provided
     *
     * @param key   string value used as a encryption key
     * @param value string value to be encrypted
     * @return String Encrypted string
     */
    public static String encryptAes(String key, String value) throws Exception {
        try {

            byte[] keyInBytes = new byte[16];
            Arrays.fill(keyInBytes, (byte) 0x0);
            byte[] incomingKey = key.getBytes("UTF-8");
            System.arraycopy(incomingKey, 0, keyInBytes, 0, incomingKey.length < 16 ? incomingKey.length : 16);
            SecretKeySpec skc = new SecretKeySpec(keyInBytes, "AES");
            byte[] valueBytes = value.getBytes("UTF8");
            byte[] _iv = new byte[16];
            Arrays.fill(_iv, (byte) 0x0);
            IvParameterSpec ivSpec = new IvParameterSpec(_iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            cipher.init(Cipher.ENCRYPT_MODE, skc, ivSpec);
            byte[] encrypted = cipher.doFinal(valueBytes);
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
