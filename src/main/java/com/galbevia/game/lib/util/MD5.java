/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, computed over its UTF-8
 * bytes.
 */
package com.galbevia.game.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * UTF-8 文本的小写十六进制 MD5
     *
     * @param text
     */
    public static String md5encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0–255, so each byte prints as exactly two
                // digits. For example, byte -1 becomes "ff" and byte 10 becomes "0a"; "abc" hashes
                // to 900150983cd24fb0d6963f7d28e17f72.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this only rethrows the checked
            // exception as an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
