/*
 * Computes MD5 digests of UTF-8 strings or whole files and renders the 16 digest bytes as 32 hex
 * characters through toHex, with newDigest supplying a fresh MessageDigest for each call.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class Md5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String toMd5(String str) {
        if (str == null) {
            return "";
        }
        // A new digest for each call keeps concurrent callers from sharing MessageDigest state.
        MessageDigest md = newDigest();
        return toHex(md.digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Lower-case hex MD5 of the file's content, or null when it can't be read.
     */
    public static String toMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = newDigest();
            // The file is read in 8 KB chunks, so its size doesn't decide how much memory is used.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The upper-case form of toMd5.
     */
    public static String toMd5_2(String str) {
        // A null string gives "", which stays "" after upper-casing.
        return toMd5(str).toUpperCase();
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first: the byte 0xAB (-85) shifts to a sign-extended value whose low
            // four bits are 0xa, so the mask gives 'a', then the low nibble gives 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
