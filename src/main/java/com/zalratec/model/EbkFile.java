/*
 * Parses the binary header of an EBK book file into an EbkFile and can also extract its compressed
 * text into a second file. loadFile reads a fixed-width header field by field and decompresses the
 * chapter table into ChapterEntry objects. When it is given an output path, it then decompresses
 * the text blocks that follow and appends them to that path. loadFileName reads only the 64-byte
 * name at offset 12. Both methods decode names with getEbk2Charset.
 */
package com.zalratec.model;

import app.util.StringUtils;
import com.kk.util.old.ByteConverter;
import com.kk.util.old.Decompressor;
import com.kk.util.old.LittleEndianConverter;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class EbkFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private int bookId;
    private int headDataSize;
    private int ebkVersion;
    private int ebkSize;
    private String bookName;
    private int unZipTxtFileSize;
    private int headCompressSize;
    private int firstCompressBlockSize;
    private int chapterCount;
    private int compressBlockCount;
    private int mediaCount;
    private int mediaDataLength;
    private int txtCompressSize;
    /**
     * Null until loadFile sets it; afterwards it holds one entry per chapter, in the order the
     * entries appear in the decompressed chapter table.
     */
    private List<ChapterEntry> chapterList;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getHeadDataSize() {
        return headDataSize;
    }

    public void setHeadDataSize(int headDataSize) {
        this.headDataSize = headDataSize;
    }

    public int getEbkVersion() {
        return ebkVersion;
    }

    public void setEbkVersion(int ebkVersion) {
        this.ebkVersion = ebkVersion;
    }

    public int getEbkSize() {
        return ebkSize;
    }

    public void setEbkSize(int ebkSize) {
        this.ebkSize = ebkSize;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getUnZipTxtFileSize() {
        return unZipTxtFileSize;
    }

    public void setUnZipTxtFileSize(int unZipTxtFileSize) {
        this.unZipTxtFileSize = unZipTxtFileSize;
    }

    public int getHeadCompressSize() {
        return headCompressSize;
    }

    public void setHeadCompressSize(int headCompressSize) {
        this.headCompressSize = headCompressSize;
    }

    public int getFirstCompressBlockSize() {
        return firstCompressBlockSize;
    }

    public void setFirstCompressBlockSize(int firstCompressBlockSize) {
        this.firstCompressBlockSize = firstCompressBlockSize;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getCompressBlockCount() {
        return compressBlockCount;
    }

    public void setCompressBlockCount(int compressBlockCount) {
        this.compressBlockCount = compressBlockCount;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public int getMediaDataLength() {
        return mediaDataLength;
    }

    public void setMediaDataLength(int mediaDataLength) {
        this.mediaDataLength = mediaDataLength;
    }

    public int getTxtCompressSize() {
        return txtCompressSize;
    }

    public void setTxtCompressSize(int txtCompressSize) {
        this.txtCompressSize = txtCompressSize;
    }

    public List<ChapterEntry> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterEntry> chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * Reads the file through one sequential stream, so each field's position depends on the reads
     * before it. The first 12 bytes hold the id, version and size fields, followed by the 64-byte
     * name. Eight size and count fields then end at byte 104, where the compressed chapter table
     * begins. The unzip path is optional. Errors from reading, decompression or the size checks
     * propagate as exceptions, and both streams are closed in finally.
     */
    public static EbkFile loadFile(File file, String unzip) throws Exception {
        EbkFile ebkFile = new EbkFile();
        DataInputStream in = null;
        BufferedOutputStream out2 = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            ByteConverter converter = new LittleEndianConverter();
            // Reused scratch buffers: 4 bytes for int-sized fields, 2 bytes for short fields and
            // 64 bytes for the fixed-width book name.
            byte[] buffer = new byte[4];
            byte[] buffer_2 = new byte[2];
            byte[] buffer_name = new byte[64];
            in.read(buffer);
            ebkFile.setBookId(converter.toInt(buffer));
            in.read(buffer_2);
            ebkFile.setHeadDataSize(converter.toInt(buffer_2));
            in.read(buffer_2);
            ebkFile.setEbkVersion(converter.toInt(buffer_2));
            in.read(buffer);
            ebkFile.setEbkSize(converter.toInt(buffer));
            in.read(buffer_name);
            // The name field has a fixed width, so the decoded string is passed through
            // StringUtils.replaceTrim_R_N before it is stored.
            ebkFile.setBookName(StringUtils.replaceTrim_R_N(new String(buffer_name, 0, buffer_name.length, EbkFile.getEbk2Charset())));
            in.read(buffer);
            ebkFile.setUnZipTxtFileSize(converter.toInt(buffer));
            in.read(buffer);
            int headCompressSize = converter.toInt(buffer);
            ebkFile.setHeadCompressSize(headCompressSize);
            in.read(buffer);
            int fistCompressBlockSize = converter.toInt(buffer);
            ebkFile.setFirstCompressBlockSize(fistCompressBlockSize);
            in.read(buffer_2);
            int chapterCount = converter.toInt(buffer_2);
            ebkFile.setChapterCount(chapterCount);
            in.read(buffer_2);
            int compressBlockCount = converter.toInt(buffer_2);
            ebkFile.setCompressBlockCount(compressBlockCount);
            in.read(buffer);
            ebkFile.setMediaCount(converter.toInt(buffer));
            in.read(buffer);
            ebkFile.setMediaDataLength(converter.toInt(buffer));
            in.read(buffer);
            int txtCompressSize = converter.toInt(buffer);
            ebkFile.setTxtCompressSize(txtCompressSize);
            // The file length bounds the compressed sizes checked below, because a compressed
            // header or text stream cannot be larger than the whole file.
            long fileLength = file.length();
            // Checked before the array is allocated, so a negative or oversized size field raises
            // IOException instead of a negative-size or huge allocation.
            if (headCompressSize < 0 || headCompressSize > fileLength) {
                throw new IOException("Invalid EBK header size: " + headCompressSize);
            }
            byte[] header = new byte[headCompressSize];
            in.read(header);
            // The chapter table is stored compressed. header is reassigned to the decompressed
            // bytes, and the input stream is left positioned at the first text block.
            header = Decompressor.decompress(header);
            // Each entry takes 72 bytes, so 10 chapters need 720 decompressed bytes. The long
            // multiplication keeps a large count from overflowing int. The check ensures that
            // every entry copied below lies inside the array.
            if (chapterCount < 0 || header == null || (long) chapterCount * (64 + 4 + 4) > header.length) {
                throw new IOException("Invalid EBK chapter count: " + chapterCount);
            }
            List<ChapterEntry> chapterList = new ArrayList<>();
            // each chapter entry: 64-byte name, 4-byte offset, 4-byte length
            for (int i = 0; i < chapterCount; i++) {
                if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                // Entry i starts at i * 72. For i = 2 that is byte 144: the name occupies 144 to
                // 207, the offset starts at 208 and the length starts at 212.
                int section = i * (64 + 4 + 4);
                // The name is decoded from all 64 bytes and stored as is, without the trimming
                // applied to the book name.
                String chapterName = new String(header, section, 64, getEbk2Charset());
                int off = (section + 64);
                // offEnd works out to 4, the width of the offset field, so offArr receives exactly
                // those four bytes.
                int offEnd = (off + 4 - off);
                byte[] offArr = new byte[offEnd];
                System.arraycopy(header, off, offArr, 0, offEnd);
                int offset = converter.toInt(offArr);
                off = (off + 4);
                // Again 4 bytes, this time for the length field at section + 68.
                offEnd = (off + 4 - off);
                byte[] l = new byte[offEnd];
                System.arraycopy(header, off, l, 0, offEnd);
                int length = converter.toInt(l);
                ChapterEntry chapterEntry = new ChapterEntry();
                chapterEntry.setChapterName(chapterName);
                chapterEntry.setOffset(offset);
                chapterEntry.setLength(length);
                chapterList.add(chapterEntry);
            }
            ebkFile.setChapterList(chapterList);
            // Extraction runs only when StringUtils.isNotEmptyV2 accepts the output path.
            // Otherwise only the header fields and the chapter list are filled in.
            if (StringUtils.isNotEmptyV2(unzip)) {
                File fileZip = new File(unzip);
                // An output file that already exists with at least 10 bytes is left untouched, and
                // no text blocks are read.
                if (!fileZip.exists() || fileZip.length() < 10) {
                    // Block sizes are validated only when there are blocks to read. A non-positive
                    // block size would make the modulo below divide by zero or size arrays
                    // wrongly, and a text size outside 0 to the file length is rejected.
                    if (compressBlockCount > 0 && (fistCompressBlockSize <= 0 || txtCompressSize < 0 || txtCompressSize > fileLength)) {
                        throw new IOException("Invalid EBK block sizes: " + fistCompressBlockSize + ", " + txtCompressSize);
                    }
                    out2 = new BufferedOutputStream(new FileOutputStream(fileZip));
                    for (int i = 0; i < compressBlockCount; i++) {
                        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                        // A block is full-size while (i + 1) * block size still fits within
                        // txtCompressSize; otherwise it takes the remainder. With txtCompressSize
                        // 10000 and block size 4096, blocks 0 and 1 read 4096 bytes and block 2
                        // reads 10000 % 4096 = 1808.
                        if ((long) (i + 1) * fistCompressBlockSize <= txtCompressSize) {
                            header = new byte[fistCompressBlockSize];
                        } else {
                            header = new byte[(txtCompressSize % fistCompressBlockSize)];
                        }
                        // Blocks are read back to back from where the chapter table ended. Each is
                        // decompressed on its own and appended to the output in order.
                        in.read(header);
                        header = Decompressor.decompress(header);
                        out2.write(header);
                        out2.flush();
                    }
                }
            }
        } finally {
            // Each stream is closed only if it was opened; out2 stays null when no extraction took
            // place.
            if (in != null) {
                if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                in.close();
            }
            if (out2 != null) {
                if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                out2.close();
            }
        }
        return ebkFile;
    }

    /**
     * Returns null when file is null or does not exist. Otherwise it starts from file.getName()
     * and replaces it with the decoded 64-byte name field. Skipping 12 bytes passes the id,
     * version and size fields that precede the name in loadFile's layout. Exceptions are printed
     * rather than thrown, so a failed read still returns the file name.
     */
    public static String loadFileName(File file) {
        DataInputStream in = null;
        String bookName = null;
        if (file != null && file.exists()) {
            bookName = file.getName();
            try {
                in = new DataInputStream(new FileInputStream(file));
                in.skip(12);
                byte[] buffer_name = new byte[64];
                in.read(buffer_name);
                bookName = new String(buffer_name, 0, buffer_name.length, getEbk2Charset());
                bookName = StringUtils.replaceTrim_R_N(bookName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bookName;
    }

    /**
     * Book and chapter names are decoded as UTF-16LE, two bytes per character, so each 64-byte
     * name field holds up to 32 characters.
     */
    public static Charset getEbk2Charset() {
        return Charset.forName("UTF-16LE");
    }

    /**
     * One row of the chapter table: the name plus the offset and length values exactly as read
     * from the header, with no check on their ranges.
     */
    public static class ChapterEntry implements Serializable {
        private String chapterName;
        private int offset;
        private int length;

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }
}
