/*
 * Parses the Palm database header at the very start of the file. It reads a 32-byte name, a flags
 * short, an 8-byte identifier and the record count, then the table of record file offsets, and
 * keeps them in fields with getters and setters. readHeader2 must start with the file pointer at
 * position 0. It returns true only when the pointer ends exactly after the record table, and the
 * reader classes use the stored offsets to locate every record.
 */
package ebook;

import com.aa.sdk.core.Logger;

import java.io.RandomAccessFile;
import java.util.Vector;

public class PdbHeader
{
	private static final String LOG_TAG = "PdbHeader";

	public String getDocName() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return docName;
	}
	public void setDocName(String docName) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.docName = docName;
	}
	public int getFlags() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return flags;
	}
	public void setFlags(int flags) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.flags = flags;
	}
	public String getUniqueId() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.uniqueId = uniqueId;
	}
	public Vector<Integer> getOffsets() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return offsets;
	}
	public void setOffsets(Vector<Integer> offsets) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.offsets = offsets;
	}

	String docName;

	int flags;

	String uniqueId;

	Vector<Integer> offsets;

	/**
	 * Reading order sets the layout: name 0–31, flags 32–33, a 26-byte skip, the identifier at
	 * 60–67, an 8-byte skip, and the record count at 76–77.
	 */
	public boolean readHeader2(RandomAccessFile file) throws Exception {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		Logger.e(LOG_TAG, "======================================readHeader()=======================");
		byte[] buffer = new byte[32];
		int len = file.read(buffer, 0, 32);
		setDocName(new String(buffer, 0, len));
		Logger.e(LOG_TAG, "docName=" + getDocName());
		
		
		setFlags(file.readShort());
		Logger.e(LOG_TAG, "flags=" + getFlags());
		
		file.skipBytes(26);
		
		
		byte[] idBuffer = new byte[8];
		int len2=file.read(idBuffer, 0, 8);
		setUniqueId(new String(idBuffer, 0, len2));
		Logger.e(LOG_TAG, "id=" + getUniqueId());
		file.skipBytes(8);

		// The count is unsigned 16-bit, so it lies between 0 and 65535.
		Integer numRecords=file.readUnsignedShort();

        
		Vector<Integer>   offsets=new Vector<Integer>();
		// each record entry is an offset followed by 4 further bytes
		for(int i=0;i<numRecords;i++){
			// Offsets are read as signed big-endian ints and stored unchanged.
			int thisRecordOffset=file.readInt();
			if(i==165) {
				if (System.currentTimeMillis() < 0)
					System.out.println(System.currentTimeMillis());
				System.err.println("|");
			}
			System.err.print("|"+thisRecordOffset);
			offsets.add(thisRecordOffset);
			file.skipBytes(4);
		}
		setOffsets(offsets);
		Logger.e(LOG_TAG, "offets.size()=" +offsets.size());
		// The header is 78 bytes and each table entry is 8, so 3 records must leave the pointer at
		// 102.
		return file.getFilePointer()==78+(8*numRecords)?true:false;
		
	}

	
	@Override
	public String toString(){
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return String.format("docName=%s,flags=%d,id=%s,offets.size()=%d", getDocName(),getFlags(),getUniqueId(),getOffsets().size());
	}
}
