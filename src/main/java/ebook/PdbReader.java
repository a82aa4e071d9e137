/*
 * Base class for Palm database book readers. The constructor opens the file read-only. open()
 * parses the PdbHeader, reads MOBI metadata from record 0, and leaves the file pointer at the
 * start of record 0 for subclasses. Subclasses implement readRecords to push the book text into a
 * TextSink.
 */
package ebook;

import app.ebook2.TextSink;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

public abstract class PdbReader {
	protected RandomAccessFile file;

	protected final String TAG = getClass().getSimpleName();

	BookMetaInfo metaInfo;

	private PdbHeader header;

	/**
	 * If opening fails, the exception is printed and file and header stay null. open() tests file
	 * first, so it returns false without touching header.
	 */
	public PdbReader(File f) {
		try {
			this.file = new RandomAccessFile(f, "r");
			header = new PdbHeader();
			metaInfo = new BookMetaInfo();
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0)
				System.out.println(System.currentTimeMillis());
			e.printStackTrace();
		}

	}

	void close() throws Exception {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		if (file != null)
			file.close();

	}

	public boolean open() throws Exception {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		if (file != null && header.readHeader2(file)) {
			metaInfo = BookMetaInfo.readMetaInfo(file, header.getOffsets()
					.get(0));
			// readMetaInfo moves the pointer, so it is reset to record 0 for the subclass header
			// parsing that follows.
			file.seek(header.getOffsets().get(0));
			return true;
		}
		return false;
	}

	public BookMetaInfo getMetaInfo() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return metaInfo;
	}

	/**
	 * Throws when the header holds no offsets.
	 */
	int getLastOffset() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		Vector<Integer> offsets = header.getOffsets();
		return offsets.get(offsets.size() - 1);
	}

	/**
	 * Returns the file position where record index begins, as read from the header's offset table.
	 */
	protected int getRecordOffset(int index) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		if (index <= header.getOffsets().size()) {
			return header.getOffsets().get(index);
		} else {
			throw new ArrayIndexOutOfBoundsException("unknow index " + index);
		}

	}

	public PdbHeader getHeader() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return header;
	}

	public abstract void readRecords(TextSink sink) throws Exception;

}
