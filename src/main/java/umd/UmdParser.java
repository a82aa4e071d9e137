/*
 * Parses a UMD file held whole in memory in one forward pass: segment headers set title and author
 * and tag the next data block, tagged blocks supply chapter offsets, chapter titles or the cover,
 * and other blocks are collected as compressed text. After the pass the text blocks are inflated
 * in file order into one string, and the offsets become chapters bounded by the next offset.
 * Multi-byte numbers are little-endian.
 */
package umd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a UMD file: after the magic number come '#' segments (type, flag, length, data) and '$'
 * data blocks (id, length, data) that belong to the segment before them. Text is UTF-16LE, cut
 * into zlib-compressed blocks; chapter offsets and titles come in their own blocks.
 */
public class UmdParser {
    private static final int MAGIC = 0xde9a9b89;
    private static final int TITLE = 0x02, AUTHOR = 0x03, CONTENT_LIST = 0x81, COVER = 0x82,
            CHAPTER_OFFSETS = 0x83, CHAPTER_TITLES = 0x84, PAGE_OFFSETS = 0x87;

    public UmdBook parse(File file) throws IOException {
        byte[] b = readAll(file);
        if (b.length < 4 || readInt(b, 0) != MAGIC) {
            throw new IOException("not a UMD file: " + file);
        }
        UmdBook book = new UmdBook();
        List<byte[]> textBlocks = new ArrayList<>();
        List<Integer> offsets = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        int lastType = 0;
        int pos = 4;
        // Five bytes is the shortest header, a segment's; anything shorter left over ends parsing.
        while (pos + 5 <= b.length) {
            if (b[pos] == '#') {
                // Bytes 1-2 are the type, byte 3 a flag that is skipped, byte 4 the whole segment
                // length including its 5 header bytes.
                int type = (b[pos + 1] & 0xff) | (b[pos + 2] & 0xff) << 8;
                int len = b[pos + 4] & 0xff;
                // A length under the header size would not move pos past its own header, so the
                // scan stops.
                if (len < 5) {
                    break;
                }
                if (type == TITLE) {
                    book.title = utf16(b, pos + 5, len - 5);
                } else if (type == AUTHOR) {
                    book.author = utf16(b, pos + 5, len - 5);
                }
                lastType = type;
                pos += len;
            } else if (b[pos] == '$' && pos + 9 <= b.length) {
                // Bytes 1-4 are the block id, unused here; bytes 5-8 the length including the 9
                // header bytes.
                int len = readInt(b, pos + 5);
                if (len < 9 || pos + len > b.length) {
                    break;
                }
                int start = pos + 9, size = len - 9;
                if (lastType == CHAPTER_OFFSETS) {
                    for (int i = 0; i + 4 <= size; i += 4) {
                        // Offsets are stored in bytes of UTF-16 text, halved to chars: 20 becomes
                        // 10.
                        offsets.add(readInt(b, start + i) / 2);
                    }
                } else if (lastType == CHAPTER_TITLES) {
                    for (int i = start; i < start + size; ) {
                        // Each title is a count of bytes, then that many UTF-16LE bytes.
                        int n = b[i] & 0xff;
                        titles.add(utf16(b, i + 1, n));
                        i += 1 + n;
                    }
                } else if (lastType == COVER) {
                    book.cover = new byte[size];
                    System.arraycopy(b, start, book.cover, 0, size);
                } else if (lastType != CONTENT_LIST && lastType != PAGE_OFFSETS) {
                    byte[] block = new byte[size];
                    System.arraycopy(b, start, block, 0, size);
                    textBlocks.add(block);
                }
                // A segment owns only the block right after it; later blocks hold text.
                lastType = 0;
                pos += len;
            } else {
                break;
            }
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (byte[] block : textBlocks) {
            inflate(block, text);
        }
        // U+2029, the paragraph separator, becomes a newline.
        book.content = new String(text.toByteArray(), StandardCharsets.UTF_16LE).replace('\u2029', '\n');
        int total = book.content.length();
        for (int i = 0; i < offsets.size(); i++) {
            UmdChapter chapter = new UmdChapter();
            // Offsets past the text are clamped to its end; each chapter runs to the next offset
            // or the end: offsets 0 and 10 in 25 chars give 0+10 and 10+15.
            chapter.offset = Math.min(offsets.get(i), total);
            int end = i + 1 < offsets.size() ? Math.min(offsets.get(i + 1), total) : total;
            chapter.length = Math.max(end - chapter.offset, 0);
            // A chapter without a title is named by its 1-based number.
            chapter.title = i < titles.size() ? titles.get(i) : String.valueOf(i + 1);
            book.getBlock().chapters.add(chapter);
        }
        return book;
    }

    private static void inflate(byte[] data, ByteArrayOutputStream out) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        byte[] buf = new byte[32768];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Stops when nothing came out and more input or a dictionary would be needed, so a
                // truncated block ends without looping forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException("bad UMD text block", e);
        } finally {
            // Frees the inflater's resources even on error.
            inflater.end();
        }
    }

    private static String utf16(byte[] b, int off, int len) {
        // The length is clamped to the bytes left, and to 0 past the end.
        return new String(b, off, Math.max(0, Math.min(len, b.length - off)), StandardCharsets.UTF_16LE);
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
