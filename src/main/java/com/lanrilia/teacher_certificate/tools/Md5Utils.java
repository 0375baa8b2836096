/*
 * Returns the MD5 of a string's UTF-8 bytes as lowercase hex: two digits per byte, 32 characters
 * in all.
 */
package com.lanrilia.teacher_certificate.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class Md5Utils {
    /**
     * @param text 原文
     * @return 32位小写十六进制MD5
     */
    public static String hash(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff widens the byte to an int from 0 to 255, so (byte) -1 becomes 255 and
                // prints as "ff". %02x pads small values, so 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
