/*
 * Hashes text with MD5 and returns the lowercase hex string.
 */
package com.melrolin.changething.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypt {

    /**
     * MD5，小写十六进制
     */
    public static String getMd(String text) {
        try {
            // Hashes the UTF-8 bytes, so the same text gives the same digest on any device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0 to 255, so %02x prints two digits: byte -1
                // becomes ff. The result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
