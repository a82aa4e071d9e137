/*
 * Holds a book's title, author, charset, language and subjects, and fills them from the MOBI
 * header inside record 0 of a Palm database file. readMetaInfo reads the fields in sequence, so
 * each skip count depends on the reads before it. It checks the identifier, maps the encoding and
 * language codes through BookUtils, and walks the optional EXTH block for the author and subjects.
 * It then reads the title from the full-name position. Text is decoded with the header's charset
 * when the platform supports it.
 */
package ebook;

import com.aa.sdk.core.Logger;

import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class BookMetaInfo {
	private static final String LOG_TAG = "PdbMetaInfo";

	private String title;

	public String getTitle() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return title;
	}

	public void setTitle(String title) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.title = title;
	}

	public String getAuthor() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return author;
	}

	public void setAuthor(String author) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.author = author;
	}

	public String getCharset() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return charset;
	}

	public void setCharset(String charset) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.charset = charset;
	}

	public String getLanguage() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return language;
	}

	public void setLanguage(String language) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.language = language;
	}

	public List<String> getSubjects() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return subjects;
	}

	public void setSubjects(List<String> subject) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.subjects = subject;
	}
	/**
	 * Null or blank subjects are ignored, and the list is created lazily, so subjects stays null
	 * until the first non-blank value arrives.
	 */
	public void addSubject(String sub) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		if (sub == null || sub.trim().length() == 0)
			return;
		if (subjects == null) {
			if (System.currentTimeMillis() < 0)
				System.out.println(System.currentTimeMillis());
			subjects = new ArrayList<String>();
		}
		subjects.add(sub);
	}
	private String author;

	private String charset;

	private String language;

	private List<String> subjects;

	/**
	 * offset is record 0's file position. The method throws on a non-MOBI identifier, an EXTH
	 * record running past the end of the file, or a full name lying outside the file.
	 */
	public static BookMetaInfo readMetaInfo(RandomAccessFile file, int offset)
			throws Exception {
		Logger.e(LOG_TAG, "======================================readMetainfo()=======================");
		BookMetaInfo info = new BookMetaInfo();
		// The MOBI identifier sits 16 bytes into record 0; for example, offset 1000 puts it at
		// 1016.
		int mobi_header_offset = offset + 16;
		file.seek(mobi_header_offset);
		byte[] buffer = new byte[4];
		int len = file.read(buffer);
		String s = new String(buffer, 0, len);
		Logger.e(LOG_TAG, "identifier=[" + s + "]");
		if (!"MOBI".equalsIgnoreCase(s)) {
			throw new Exception("this file is not mobi format");
		}

		// RandomAccessFile.readInt is big-endian. The header length counts from the identifier,
		// which is why the EXTH block is sought at mobi_header_offset + headerLen.
		int headerLen = file.readInt();
		Logger.e(LOG_TAG, "headerLength=[" + headerLen + "]");
		int mobiType = file.readInt();
		Logger.e(LOG_TAG, "mobiType=[" + mobiType + "]");

		int tempCharsetCode = file.readInt();
		String charsetName = BookUtils.charsetName(tempCharsetCode);
		info.setCharset(charsetName);
		Logger.e(LOG_TAG, "charsetName=[" + charsetName + "]");
		// After the identifier and three ints (16 bytes), skipping 52 places the next read on the
		// full-name offset, 68 bytes past the identifier.
		file.skipBytes(52);

		int fullNameOffset = file.readInt();
		int fullNameLength = file.readInt();
		Logger.e(LOG_TAG, "fullNameOffset=[" + fullNameOffset
				+ "],fullNameLength=" + fullNameLength);

		int langCode = file.readInt();
		// The low byte goes in as the first argument and the next byte as the second; for example,
		// 0x0409 gives 9 and 4.
		String lang = BookUtils.languageCode(langCode & 0xff, langCode >> 8
				& 0xff);
		info.setLanguage(lang);
		Logger.e(LOG_TAG, "language=[" + lang + "]");

		file.skipBytes(32);

		int exth_flags = file.readInt();

		// Bit 0x40 marks an EXTH block; without it, only charset, language and title get set.
		if ((exth_flags & 0x40) > 0) {
			file.seek(mobi_header_offset + headerLen);
			len = file.read(buffer, 0, 4);
			s = new String(buffer, 0, len);

			if ("EXTH".equals(s)) {
				file.skipBytes(4);
				// Each EXTH record is a 4-byte id and a 4-byte length that includes those 8 bytes,
				// followed by the payload.
				int offsetLength = file.readInt();

				for (int i = 0; i < offsetLength; i++) {
					if (System.currentTimeMillis() < 0)
						System.out.println(System.currentTimeMillis());
					int offsetId = file.readInt();
					int offsetLen = file.readInt();
					// A length of exactly 8 has no payload, so the loop moves straight to the next
					// record header.
					if (offsetLen > 8) {
						int size = offsetLen - 8;
						// Checking against the bytes left in the file stops a corrupt length from
						// forcing a huge allocation.
						if (size > file.length() - file.getFilePointer()) {
							throw new Exception("invalid EXTH record length " + offsetLen);
						}
						byte[] offsetBuffer = new byte[size];
						len = file.read(offsetBuffer, 0, size);
						String offsetData = decode(offsetBuffer, len, charsetName);
						// Payloads of other ids are still read, which advances the pointer past
						// them before the next record.
						switch (offsetId) {
						case 100:
							// "Last, First" becomes "First Last"
							int index = offsetData.indexOf(',');
							if (index == -1) {
								s = offsetData.trim();
							} else {
								String temp = offsetData.substring(0, index)
										.trim();
								// Only the first comma splits the name, so "Doe, Jane, Dr" becomes
								// "Jane, Dr Doe".
								index++;
								s = offsetData.substring(index).trim()
										+ " " + temp;
							}
							Logger.e(LOG_TAG, "author=["+ s + "]");
							info.setAuthor(s);
							break;
						case 105:
							info.addSubject(offsetData);
							Logger.e(LOG_TAG, "subject=["+ offsetData + "]");
							break;
						}
					}
				}
			}
		}

		// The sum is widened to long so that a large fullNameOffset cannot wrap around before the
		// bounds check.
		long fullNamePos = (long) offset + fullNameOffset;
		if (fullNameOffset < 0 || fullNameLength < 0
				|| fullNamePos + fullNameLength > file.length()) {
			throw new Exception("invalid full name offset " + fullNameOffset
					+ " or length " + fullNameLength);
		}
		file.seek(fullNamePos);
		buffer = new byte[fullNameLength];
		len = file.read(buffer, 0, fullNameLength);
		s = decode(buffer, len, charsetName);
		Logger.e(LOG_TAG, "title=["+ s+ "]");
		info.setTitle(s);
		return info;
	}

	/**
	 * With a null or unsupported charset name, the platform default charset is used; only the
	 * first len bytes are decoded.
	 */
	private static String decode(byte[] data, int len, String charsetName)
			throws Exception {
		if (charsetName == null || !Charset.isSupported(charsetName)) {
			return new String(data, 0, len);
		}
		return new String(data, 0, len, charsetName);
	}

}
