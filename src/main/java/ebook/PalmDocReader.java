/*
 * Reads PalmDOC-style books record by record. readHeader parses the fields that follow the PDB
 * header in record 0, and readRecord decodes one text record at a time. RecordReader.open calls
 * readHeader once PdbReader.open has left the file pointer at record 0. readRecords then calls
 * readRecord with currentRecordIndex stepping from 1 up to the maxRecordIndex set here. The
 * compression version read in the header decides whether a record is decoded at all.
 */
package ebook;

import com.aa.sdk.core.Logger;
import com.sytaria.lz77.PalmDocLZ77;

import java.io.File;

public class PalmDocReader extends RecordReader
{
    private static final String LOG_TAG = "PalmDocStream";

    private int compressionVersion;

    private int textRecordNumber;

    private int imageStartIndex;

    protected int textLength;

    public PalmDocReader(File source)
    {
        super(source);
    }

    /**
     * Compression versions 1, 2 and 0x4448 are accepted, and any other value throws. Every later
     * field is found by fixed skips from this point.
     */
    @Override
    boolean readHeader() throws Exception
    {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        Logger.e(LOG_TAG, "======================================processZeroRecord()=======================");
        compressionVersion = file.readUnsignedShort();
        Logger.e(LOG_TAG, "myCompressionVersion=[" + compressionVersion + "]");
        if (compressionVersion != 1 && compressionVersion != 2 && compressionVersion != 0x4448)
        {
            throw new Exception("unknown myCompressionVersion " + compressionVersion);
        }
        file.skipBytes(2);

        textLength = BookUtils.readInt(file);
        Logger.e(LOG_TAG, "myTextLength=[" + textLength + "]");

        textRecordNumber = file.readUnsignedShort();
        Logger.e(LOG_TAG, "myTextRecordNumber=[" + textRecordNumber + "]");

        int endSectionIndex = getHeader().getOffsets().size();
        // The index is capped at the last record that exists; for example, 300 text records but
        // 200 offsets give 199.
        maxRecordIndex = Math.min(textRecordNumber, endSectionIndex - 1);
        Logger.e(LOG_TAG, "myMaxRecordIndex=[" + maxRecordIndex + "],endSectionIndex=" + endSectionIndex);

        maxRecordSize = file.readUnsignedShort();
        Logger.e(LOG_TAG, "myMaxRecordSize=[" + maxRecordSize + "]");
        if (compressionVersion == 0x4448)
        {
            // For version 0x4448 the stored size is doubled before the zero check.
            maxRecordSize = maxRecordSize * 2;
        }
        if (maxRecordSize == 0)
        {
            throw new Exception("myMaxRecordSize == 0");
        }
        // For BOOKMOBI files the encryption type is read and any positive value aborts; other
        // files skip those two bytes unread.
        if (getHeader().getUniqueId().equalsIgnoreCase("BOOKMOBI"))
        {
            int encryptionType = BookUtils.readEncryptionType(file);
            if (encryptionType > 0)
            {
                throw new Exception("content is encrypted");
            }

        }
        else
        {
            file.skipBytes(2);
        }
        // Skipping 94 bytes puts the next read on the index where images start.
        file.skipBytes(94);

        imageStartIndex = BookUtils.readInt(file);
        Logger.e(LOG_TAG, "myImageStartIndex=[" + imageStartIndex + "]");

        return true;
    }

    @Override
    String readRecord() throws Exception
    {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        Logger.e(LOG_TAG, "======================================processRecord()=======================,myRecordIndex=" + currentRecordIndex);
        String s = null;
        // Index 0 is the header record, so text records run from 1 to textRecordNumber; anything
        // past that returns null, which ends readRecords.
        if (currentRecordIndex > textRecordNumber)
        {
            if (System.currentTimeMillis() < 0)
                System.out.println(System.currentTimeMillis());
            return null;
        }
        int readStartPos = getRecordOffset(currentRecordIndex);

        file.seek(readStartPos);

        // The size is the gap to the next record's offset, or to the end of the file for the last
        // record. For example, offsets 1000 and 5096 give 4096 bytes.
        int recordEnd = currentRecordIndex + 1 < getHeader().getOffsets().size()
                ? getRecordOffset(currentRecordIndex + 1) : (int) file.length();
        int recordSize = recordEnd - readStartPos;
        // Rejects negative positions and records extending past the end of the file before any
        // buffer is allocated.
        if (readStartPos < 0 || recordSize < 0 || (long) readStartPos + recordSize > file.length())
        {
            throw new Exception("invalid record size " + recordSize + " at index " + currentRecordIndex);
        }
        // only LZ77-compressed records are decoded; other versions yield null
        if (compressionVersion == 2)
        {
            byte[] buffer = new byte[recordSize];
            int len = file.read(buffer, 0, recordSize);
            s = PalmDocLZ77.deocde(buffer, len);
        }
        return s;

    }

}
