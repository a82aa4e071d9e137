/*
 * Searches a book's chapters for a literal keyword. searchChapters walks the chapter list in order
 * and asks readChapterText for each chapter's plain text, which is chosen by book format; EPUB
 * entries are drained through readAll. Each occurrence becomes a SearchResult with a short context
 * snippet. The MAX_RESULTS cap counts hits across the whole book, and posting each hit as it is
 * made lets a receiver show hits before the call returns.
 */
package com.app.util;

import android.os.Handler;
import android.text.Html;

import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.util.FileUtil2;
import app.util.StringUtils;

/**
 * Full-text search inside one book, chapter by chapter. Each hit is returned and also sent to the
 * handler as it is found (what = {@link #MSG_RESULT}, obj = the {@link SearchResult}).
 */
public class BookSearchUtil {

    public static final int MSG_RESULT = 1380095568;
    /**
     * Caps hits for the whole book, not per chapter. Both loops check it, so no more than 500
     * results come back.
     */
    private static final int MAX_RESULTS = 500;
    /**
     * Characters of context kept before and after a hit, clamped to the text. For a 4-char keyword
     * at 10 in a 200-char chapter, the snippet spans 0 to 74, because the start 10 - 20 is clamped
     * to 0.
     */
    private static final int BEFORE = 20;
    private static final int AFTER = 60;

    /**
     * Immutable hit record: every field is final and set once in the constructor.
     */
    public static class SearchResult implements java.io.Serializable {
        private final String keyword;
        private final String content;
        private final String title;
        private final int chapterIndex;
        private final int position;

        public SearchResult(String keyword, String content, String title, int chapterIndex, int position) {
            this.keyword = keyword;
            this.content = content;
            this.title = title;
            this.chapterIndex = chapterIndex;
            this.position = position;
        }

        public String getKeyword() {
            return keyword;
        }

        /** The text around the hit, on one line. */
        public String getContent() {
            return content;
        }

        /** The chapter's title. */
        public String getTitle() {
            return title;
        }

        public int getChapterIndex() {
            return chapterIndex;
        }

        /** Where the hit starts in the chapter's text. */
        public int getPosition() {
            return position;
        }
    }

    public static List<SearchResult> searchChapters(String keyword, Book book, List<BookChapter> chapters, Handler handler) {
        List<SearchResult> results = new ArrayList<SearchResult>();
        // These inputs give an empty list, never null, and post no messages.
        if (StringUtils.isEmptyV2(keyword) || book == null || chapters == null) {
            return results;
        }
        for (int i = 0; i < chapters.size() && results.size() < MAX_RESULTS; i++) {
            BookChapter chapter = chapters.get(i);
            String text;
            // A chapter that fails to read is skipped after its stack trace is printed, so one bad
            // chapter does not end the search.
            try {
                text = readChapterText(book, chapter);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (text == null) {
                continue;
            }
            // indexOf is literal and case-sensitive, and the next search starts past the whole
            // keyword, so "aa" in "aaaa" hits at 0 and 2 but not at 1.
            int pos = text.indexOf(keyword);
            while (pos >= 0 && results.size() < MAX_RESULTS) {
                int from = Math.max(0, pos - BEFORE);
                int to = Math.min(text.length(), pos + keyword.length() + AFTER);
                String snippet = StringUtils.replaceTrim_R_N(text.substring(from, to));
                // The position is a char index into the decoded chapter text, not a byte offset
                // into the file.
                SearchResult result = new SearchResult(keyword, snippet, chapter.getBookTitle(), i, pos);
                results.add(result);
                if (handler != null) {
                    // The same SearchResult object is both posted and kept in the returned list.
                    handler.sendMessage(handler.obtainMessage(MSG_RESULT, result));
                }
                pos = text.indexOf(keyword, pos + keyword.length());
            }
        }
        return results;
    }

    /**
     * The plain text of a chapter: a byte range of a text file, an entry of an EPUB, or the
     * downloaded file of an online chapter. Null for the other formats.
     */
    private static String readChapterText(Book book, BookChapter chapter) throws Exception {
        Book.BookType type = book.getBookType();
        if (type == Book.BookType.TXT) {
            String path = PathUtil.getBookFilePath(book);
            String charset = CharsetDetector.detectCharset(path);
            RandomAccessFile raf = new RandomAccessFile(path, "r");
            try {
                // For text files, the chapter's start and end are byte offsets. They are clamped
                // to the file size, and an empty or inverted range yields null.
                long start = Math.max(0, chapter.getStartIndex());
                long end = Math.min(raf.length(), chapter.getEndIndex());
                if (end <= start) {
                    return null;
                }
                byte[] bytes = new byte[(int) (end - start)];
                raf.seek(start);
                raf.readFully(bytes);
                // The detected charset is used when it is non-empty and supported, otherwise GBK.
                // A byte range that cuts a multi-byte character decodes to replacement characters
                // at its edges.
                return new String(bytes, StringUtils.isNotEmptyV2(charset) && Charset.isSupported(charset)
                        ? Charset.forName(charset) : Charset.forName("GBK"));
            } finally {
                raf.close();
            }
        }
        if (type == Book.BookType.EPUB) {
            String src = chapter.getUrl();
            if (StringUtils.isEmptyV2(src)) {
                return null;
            }
            // A fragment after '#' points inside a file, so it is dropped to get the zip entry
            // name, e.g. "ch1.xhtml#p3" looks up "ch1.xhtml".
            int hash = src.indexOf('#');
            if (hash >= 0) {
                src = src.substring(0, hash);
            }
            ZipFile zip = new ZipFile(PathUtil.getBookFilePathByName(book));
            try {
                ZipEntry entry = zip.getEntry(src);
                // When the exact name is absent, the first entry whose name ends with "/" + src is
                // taken, which finds files stored under a folder. The loop stops as soon as entry
                // is set.
                for (Enumeration<? extends ZipEntry> e = zip.entries(); entry == null && e.hasMoreElements(); ) {
                    ZipEntry z = e.nextElement();
                    if (z.getName().endsWith("/" + src)) {
                        entry = z;
                    }
                }
                if (entry == null) {
                    return null;
                }
                InputStream in = zip.getInputStream(entry);
                byte[] bytes = readAll(in);
                // The markup is stripped with Html.fromHtml, so hit positions refer to the
                // rendered text, not the raw XHTML.
                return Html.fromHtml(new String(bytes, "UTF-8")).toString();
            } finally {
                zip.close();
            }
        }
        if (type == Book.BookType.ONLINE) {
            // Online chapters are read only from a file already on disk, and a chapter not yet
            // saved gives null and is skipped.
            String path = PathUtil.getOnlineBookFile(book.getBookID(), chapter.getChapterId());
            if (!new File(path).isFile()) {
                return null;
            }
            String text = FileUtil2.getFileForText(path);
            return text == null ? null : Html.fromHtml(text).toString();
        }
        return null;
    }

    /**
     * Reads in 8 KB steps until end of stream and closes the stream in every case, even when a
     * read throws.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
