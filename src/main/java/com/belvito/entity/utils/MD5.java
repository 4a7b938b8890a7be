/*
 * Returns the MD5 digest of a byte array as 32 uppercase hex characters, or null if MD5 is
 * unavailable.
 */
package com.belvito.entity.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description : MD5摘要, 十六进制大写
 */
public class MD5 {

    public static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            char[] hex = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // >>> binds tighter than &, and & 0xf drops the sign-extended bits, so byte 0xAB
                // writes hexDigits[0xA] then hexDigits[0xB], giving "AB".
                hex[k++] = hexDigits[b >>> 4 & 0xf];
                hex[k++] = hexDigits[b & 0xf];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
