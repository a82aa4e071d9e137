package ebook;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Field readers and code tables for PDB/MOBI headers, which are big-endian.
 */
final class BookUtils {
    private static final String[] LANGUAGES = {"", "ar", "bg", "ca", "zh", "cs", "da", "de", "el", "en", "es",
            "fi", "fr", "he", "hu", "is", "it", "ja", "ko", "nl", "no", "pl", "pt", "rm", "ro", "ru"};

    private BookUtils() {
    }

    static int readInt(RandomAccessFile file) throws IOException {
        return file.readInt();
    }

    /** The 2-byte encryption type of the PalmDoc header; 0 means not encrypted. */
    static int readEncryptionType(RandomAccessFile file) throws IOException {
        return file.readUnsignedShort();
    }

    /** MOBI text encoding: 65001 is UTF-8, other values are Windows code pages. */
    static String charsetName(int code) {
        return code == 65001 ? "UTF-8" : "windows-" + code;
    }

    /** Windows language id (primary, sub) to a language tag; Chinese keeps its region. */
    static String languageCode(int lang, int sub) {
        String code = lang < LANGUAGES.length ? LANGUAGES[lang] : "";
        if ("zh".equals(code)) {
            return sub == 1 ? "zh-TW" : sub == 3 ? "zh-HK" : "zh-CN";
        }
        return code;
    }
}
