/*
 * Guesses a file's text encoding with juniversalchardet's UniversalDetector, feeding it the file
 * in 4 KB chunks until it is confident or the file ends. One detector is shared by all calls and
 * reset after each, so calls must not overlap.
 */
package com.app.util;

import java.io.FileInputStream;
import java.io.InputStream;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * 使用mozilla的UniversalDetector检测文件编码
 */
public class CharsetDetector {
    private static UniversalDetector detector;

    static {
        detector = new UniversalDetector(null);
    }

    /**
     * 检测文件的编码
     *
     * @param filePath 文件路径
     * @return 编码字符
     */
    public static String detectCharset(String filePath) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        String charset = null;
        try {
            byte[] buf = new byte[4096];
            try (InputStream fis = new FileInputStream(filePath)) {
                int nread;
                // Feeding stops once isDone reports a result; dataEnd then finalises the guess,
                // which is null when nothing was recognised or reading failed.
                while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
                    detector.handleData(buf, 0, nread);
                }
                detector.dataEnd();
                charset = detector.getDetectedCharset();
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        } finally {
            detector.reset();
        }
        return charset;
    }
}
