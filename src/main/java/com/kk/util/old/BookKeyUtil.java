package com.kk.util.old;

import com.app.util.PathUtil;
import com.zalratec.model.Book;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.util.StringUtils;

/**
 * Keys and block decryption of protected books. A protected file is read in blocks of
 * {@link #blockSize}; each full block is AES-128 (ECB, no padding) encrypted in place with the
 * first 16 characters of the book's key, and a shorter last block is stored plain.
 * <p>
 * Stored keys come in an encoded form this build does not know: {@link #decodeKey} and
 * {@link #decodeKeyFromFile} derive no key, so a book without a plain key stays locked.
 */
public class BookKeyUtil {

    private static final int BLOCK_SIZE = 16 * 1024;

    /** The read block size for a file of the given length. */
    public static int blockSize(long fileLength) {
        return BLOCK_SIZE;
    }

    /** A block shorter than this is not encrypted. */
    public static int threshold() {
        return BLOCK_SIZE;
    }

    /** Decrypts the whole 16-byte blocks of buf in place. */
    public static void decrypt(byte[] buf, String key) {
        if (buf == null || key == null || key.length() < 16) {
            throw new IllegalArgumentException("no book key");
        }
        int len = buf.length - buf.length % 16;
        if (len == 0) {
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes("UTF-8"), "AES"));
            cipher.doFinal(buf, 0, len, buf, 0);
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }

    /** Decrypts a whole chapter body in place. */
    public static void decryptBody(byte[] buf, String key) {
        decrypt(buf, key);
    }

    /** No key is derived from an encoded one (see the class note): always null. */
    public static String decodeKey(String storedKey) {
        return null;
    }

    /** No key is derived from a file (see the class note): always null. */
    public static String decodeKeyFromFile(String path) {
        return null;
    }

    /** The key stored for the book, as far as it can be read; null when there is none. */
    public static String getBookKey(Book book) {
        if (book == null) {
            return null;
        }
        if (StringUtils.isNotEmptyV2(book.getBookKey2()) && book.getBookKey2().length() > 10) {
            return book.getBookKey2();
        }
        String stored = BookKeyStore.getKeyForBook(book.getBookURL());
        return stored == null ? null : decodeKey(stored);
    }

    /** Where the decrypted copy of a protected book is written. */
    public static String getDecryptFilePath(Book book) {
        return PathUtil.getBooksUnzipDir() + book.getBookID() + ".dec";
    }
}
