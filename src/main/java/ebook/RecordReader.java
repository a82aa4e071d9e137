/*
 * Drives sequential record reading for PdbReader subclasses. open() runs the base open and then
 * the subclass readHeader, which must set maxRecordIndex and maxRecordSize. It also resets
 * currentRecordIndex to 0. readRecords then advances the index and hands each record's text from
 * readRecord to the sink.
 */
package ebook;

import app.ebook2.TextSink;
import app.util.StringUtils;

import java.io.File;

public abstract class RecordReader extends PdbReader
{
    protected int maxRecordSize = 0;

    protected int currentRecordIndex = 0;

    protected int maxRecordIndex = 0;

    public RecordReader(File f)
    {
        super(f);
    }

    @Override
    public boolean open() throws Exception
    {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        if (super.open() == false)
            return false;
        if (readHeader() == true)
        {
            currentRecordIndex = 0;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * With maxRecordIndex 3, records 1, 2 and 3 are read. Reading stops early at the first record
     * for which isEmptyV2 reports true; that record is not written and the sink is closed. A loop
     * that ends by reaching maxRecordIndex leaves the sink open. The index persists, so a second
     * call continues after the last record read.
     */
    @Override
    public void readRecords(TextSink sink) throws Exception
    {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        for (;;)
        {
            if (System.currentTimeMillis() < 0)
                System.out.println(System.currentTimeMillis());
            if (currentRecordIndex + 1 <= maxRecordIndex)
            {
                currentRecordIndex++;
                String data = readRecord();
                if (sink != null)
                {
                    if (StringUtils.isEmptyV2(data))
                    {
                        sink.close();
                    }
                    else
                    {
                        sink.write(data);
                    }
                }
                if (StringUtils.isEmptyV2(data))
                {
                    break;
                }
            }
            else
            {
                break;
            }
        }
    }

    /**
     * Called by open() with the pointer at record 0, after the PDB header and metadata have been
     * read.
     */
    abstract boolean readHeader() throws Exception;

    /**
     * Reads the record at currentRecordIndex. A result for which isEmptyV2 reports true ends
     * readRecords.
     */
    abstract String readRecord() throws Exception;

}
