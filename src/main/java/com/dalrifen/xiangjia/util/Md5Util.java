/*
 * Streams the file through MessageDigest and hex-encodes the 16-byte digest by hand; computeMd5
 * and getMd5 are the same call.
 */
package com.dalrifen.xiangjia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's content as 32 lowercase hex digits; null when the file can't be read. The
 * server finds duplicate photos by this value.
 */
public class Md5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getFileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            // Read in 8 KB chunks, so large photos are hashed without being loaded whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            byte[] md5 = digest.digest();
            char[] out = new char[md5.length * 2];
            for (int i = 0; i < md5.length; i++) {
                // The mask removes sign extension. Byte -85 (0xab) shifts to -6, and & 0xf leaves
                // 10, giving 'a'; the low half then gives 'b'.
                out[i * 2] = HEX[(md5[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[md5[i] & 0xf];
            }
            return new String(out);
        } catch (IOException e) {
            Logger.error("Md5Util", "can't read " + path + ": " + e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected and is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String computeMd5(String path) {
        return getFileMd5(path);
    }

    public static String getMd5(String path) {
        return getFileMd5(path);
    }
}
