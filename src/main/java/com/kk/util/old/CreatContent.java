/*
 * Turns stored book files into readable text. decryptFile writes a decrypted copy of a non-".txt"
 * file block by block and returns the copy's path. getBody reads one chapter file into a single
 * string, decrypting the whole file in memory when the book URL ends in "ylepub", and htmlToText
 * strips markup with Jsoup. Keys come from the Book or BookKeyUtil, and only their first 16
 * characters are passed to the decrypt calls. getBody keeps its result in the instance field body,
 * so calls on one instance share that field.
 */
package com.kk.util.old;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aa.sdk.core.Logger;
import com.zalratec.model.Book;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CreatContent {
    /**
     * Reset to "" at the start of each getBody call and returned at the end, so it only ever holds
     * the latest call's text.
     */
    private String body = "";

    private static final String LOG_TAG = "AIReader.CreatContent";

    public CreatContent() {
    }

    public CreatContent(Context context) {
    }

    /**
     * Returns ".txt" paths unchanged and null when no key of 16 characters is found. getBookKey2
     * is used only when it has at least 16 characters; otherwise BookKeyUtil supplies the key. The
     * decrypted copy goes to BookKeyUtil.getDecryptFilePath(book), and that path is returned.
     */
    public static String decryptFile(String filePath, Book book) throws Exception {
        File file = new File(filePath);

        if (filePath != null && filePath.toLowerCase().endsWith(".txt"))
            return filePath;

        String key = "";
        if (book.getBookKey2() != null && book.getBookKey2().length() >= 16) {
            key = book.getBookKey2();
        }
        if (TextUtils.isEmpty(key)) {
            key = BookKeyUtil.getBookKey(book);
        }
        // The BookKeyUtil fallback can also be short; a 10-character key returns null here before
        // any file is opened.
        if (TextUtils.isEmpty(key) || key.length() < 16) {
            return null;
        }

        // The buffer length comes from BookKeyUtil.blockSize of the whole file length, so each
        // read takes at most one block.
        int len = BookKeyUtil.blockSize(file.length());
        int bytecount;
        byte[] buf = new byte[len];

        // The output path depends only on the book, and FileOutputStream truncates, so decrypting
        // the same book again overwrites the earlier copy.
        String filePathDec = BookKeyUtil.getDecryptFilePath(book);
        // open the streams
        InputStream is = null;
        OutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            is = new FileInputStream(file);
            fos = new FileOutputStream(filePathDec);
            bos = new BufferedOutputStream(fos);

            bytecount = is.read(buf);

            // A read shorter than BookKeyUtil.threshold(), such as a short final chunk, is copied
            // out as is, without decryption.
            while (bytecount != -1) {

                // only full-size blocks are encrypted
                if (bytecount >= BookKeyUtil.threshold())
                    BookKeyUtil.decrypt(buf, key.substring(0, 16));
                bos.write(buf, 0, bytecount);
                bytecount = is.read(buf);
            }
            // Flushed before returning so buffered bytes reach the file even if a close in the
            // finally block fails.
            bos.flush();
            return filePathDec;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Anything from the first "#" on is dropped from the path, so "a/b.html#p3" opens "a/b.html".
     * A failed decryption returns null. Other exceptions are logged, and whatever text was
     * gathered is returned.
     */
    public String getBody(String filePath, Book book) {
        // Without this reset, text from the previous call would be appended to by the line loop
        // below.
        body = "";
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        String path = filePath;
        if (filePath.indexOf("#") != -1) {
            path = filePath.substring(0, filePath.indexOf("#"));
        }
        File file = new File(path);
        InputStream stream = null;
        BufferedReader r = null;
        InputStreamReader r2 = null;
        try {
            stream = new FileInputStream(file);
            // The suffix test ignores case; any other book is read as plain text line by line.
            if (book.getBookURL().toLowerCase().endsWith("ylepub")) {
                String key = BookKeyUtil.getBookKey(book);
                Log.v(LOG_TAG, "getBody key=" + (key == null ? "null" : "***"));
                if (key == null) {
                    return null;
                }
                r2 = new InputStreamReader(stream);
                // The whole file is loaded into one array, and decryptBody changes it in place,
                // because the same buffer is then turned into the string.
                byte[] buffer = readStream(stream);
                try {
                    // A decryption failure is printed and null is returned.
                    BookKeyUtil.decryptBody(buffer, key.substring(0, 16));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return null;
                }
                try {
                    // Uses the platform default charset; if this runs out of memory, body stays ""
                    // and that is returned.
                    body = new String(buffer);
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                }
                return body;
            } else {
                try {
                    r2 = new InputStreamReader(stream);
                    r = new BufferedReader(r2, 16 * 1024);
                    String read = "";
                    // readLine drops line terminators and nothing is added back, so "a\nb" becomes
                    // "ab".
                    while ((read = r.readLine()) != null) {
                        body += read;
                    }
                } catch (Exception e1) {
                    // A failure part way through leaves body holding the lines read so far, and
                    // that text is returned.
                    Logger.e(LOG_TAG, "Exception", e1);
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception", e);
        } finally {
            // All three closes share one try, so a failing close skips the ones after it.
            try {
                if (r != null)
                    r.close();
                if (r2 != null)
                    r2.close();
                if (stream != null)
                    stream.close();
            } catch (Exception e) {
                // close failures are ignored
            }
        }
        return body;
    }

    /**
     * 读取InputStream 为byte[]
     */
    private byte[] readStream(InputStream in) throws Exception {
        // Copies the stream in 16 KB chunks into a growable in-memory array; read errors are
        // logged and rethrown. Closing a ByteArrayOutputStream has no effect, so toByteArray still
        // works after the finally block.
        ByteArrayOutputStream outStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            outStream = new ByteArrayOutputStream(16 * 1024);
            dataOutputStream = new DataOutputStream(outStream);
            byte[] buffer = new byte[16 * 1024];
            int length = in.read(buffer);
            while (length != -1) {
                dataOutputStream.write(buffer, 0, length);
                length = in.read(buffer);
            }
        } catch (Exception e) {
            Log.v(LOG_TAG, "Exception", e);
            throw e;
        } finally {
            if (dataOutputStream != null) {
                dataOutputStream.close();
            }
            if (outStream != null) {
                outStream.close();
            }
        }
        return outStream.toByteArray();
    }

    /**
     * 去除文本中的html标签
     *
     * @param htmlText 文本
     * @return 得到普通文本字符串
     */
    public static String htmlToText(String htmlText) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        Document doc = Jsoup.parse(htmlText);
        // Jsoup's text() returns only visible text with whitespace collapsed, so
        // "<p>a</p><p>b</p>" gives "a b".
        String text = doc.text();

        return text;
    }
}
