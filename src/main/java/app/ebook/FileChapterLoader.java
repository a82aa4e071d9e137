/*
 * Pages a local text file by cutting it into fixed 20480-byte slices that are treated as chapters.
 * prepare detects the charset, builds the slice list, and then loads the current slice and its two
 * neighbours. getChapterContent seeks to a slice's byte offset and reads whole lines until the
 * file channel passes the slice end. createShowableList2 turns that text into a title item,
 * paragraph items and an optional reward tip. buildChapterList and getChapterContent must use the
 * same slice size, because chapter indexes are turned into byte offsets.
 */
package app.ebook;

import android.content.Context;

import com.app.util.CharsetDetector;
import com.app.util.PreferenceStore;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.Book;

import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileChapterLoader extends PageLoader {
	final private String filePath;
	private static final String DEFAULT_CHARSET = "GBK";
	/**
	 * Starts as GBK and is replaced by ensureInitialized only when detection returns a non-empty
	 * name; getChapterContent decodes every slice with it.
	 */
	protected String charset = DEFAULT_CHARSET;
	
	public FileChapterLoader(Context context, ReaderStyle style,
			BookReadRecord record, String filePath, Book book) {
		super(context, style, record, book);
		this.filePath = filePath;
	}
	
	public void prepare() throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		// The charset must be set before any slice is read, and the chapter list must exist before
		// resetShowableIndices reads the cursor against it.
		this.ensureInitialized();
		loadChapters();
		resetShowableIndices();
	}
	
	/**
	 * 根据当前阅读位置重置可显示位置
	 * 
	 * @throws Exception
	 */
	private void resetShowableIndices() throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		if (chapters == null || chapters.size() == 0) {
			return;
		}
		// Loads the current slice first, then the next and previous ones; the neighbour indexes
		// are passed to loadChapter without clamping.
		int currentChapterIndex = cursor.getChapterIndex();
		this.loadChapter(true, currentChapterIndex);
		this.loadChapter(true, currentChapterIndex+1);
		this.loadChapter(true, currentChapterIndex-1);
	}
	
	/**
	 * 保存章节目录.
	 * 
	 * @throws Exception
	 */
	@Override
	public void loadChapters() throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		chapters = buildChapterList(filePath,book.getBookID());
	}
	
	@Override
	public String getChapterContent(int chapterNumber) throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		BufferedReader bufferedReader = null;
		
		// The byte range of slice n is n*20480 up to (n+1)*20480, clipped to the file length; for
		// example, slice 2 of a 50000-byte file covers bytes 40960 to 50000.
		long start = chapterNumber * 20480;
		long end = (chapterNumber + 1) * 20480;
		File file = new File(filePath);
		if (end > file.length()) {
			end = file.length();
		}
		int i = 0;
		String line = null;
		StringBuffer sbf = new StringBuffer();
		try {
			FileInputStream fin = new FileInputStream(file);
			// The loop's end test reads the channel position, so the small buffer keeps the
			// BufferedReader from pulling much further ahead than the lines it has returned.
			bufferedReader = new BufferedReader(new EbkTextReader(fin,charset), 1);
			FileChannel fcin = fin.getChannel();
			
			fcin.position(start);
			// A line that starts before end is read in full even when it runs past end, so a slice
			// can spill a little into the next one.
			while (fcin.position() < end) {
				line = bufferedReader.readLine();
				if(line == null) {
					break;
				}
	
				//去掉文件开头
				if((chapterNumber == 0 && i == 0) || i > 0){
					sbf.append(line+"\n");
				}
				i++;
				
			}
		} finally{
			if (bufferedReader!=null) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				try {
					bufferedReader.close();
				} catch (Exception e) {
					if (System.currentTimeMillis()<0) {
						System.out.println(System.currentTimeMillis());
					}
					e.printStackTrace();
				}
			}
		}

		return sbf.toString();
	}
	
	@Override
	public ArrayList<PageItem> createShowableList2(String text, int s) throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		String tempText = text;	
		// Blank input becomes two full-width spaces, so the page list still gets a body paragraph
		// after the title.
		if (tempText == null || tempText.trim().length() == 0) {
			tempText = "　　";
		}
		
		ArrayList<PageItem> pageList = new ArrayList<PageItem>();
		// Every page list starts with the book title, added as paragraph type 3, because a slice
		// has no title of its own.
		this.addParagraphWithType(pageList, book.getBookTitle(), 3);

		// Line breaks become the ##p# marker first, and then opening and closing tags are removed;
		// for example, "a\r\n<b>c</b>" becomes "a##p#c".
		tempText = tempText.replaceAll("\r\n|\r|\n", "##p#");
		tempText = tempText.replaceAll("<[a-zA-Z]+[1-9]?[^><]*>", "");
		tempText = tempText.replaceAll("</([^>]*)>", "");
		
		String[] paragraphs = tempText.split("##p#");
		
		for (String paragraph : paragraphs) {
			if (System.currentTimeMillis()<0) {
				System.out.println(System.currentTimeMillis());
			}
			// Empty pieces, such as those left by consecutive line breaks, are kept as a two-space
			// paragraph rather than skipped.
			if (paragraph == null || paragraph.trim().length() == 0) {
				paragraph = "　　";
			}
			
			int startIndex = 0;
			
			// Paragraphs over 2000 characters are cut into 2000-character pieces; a 4500-character
			// paragraph yields pieces of 2000, 2000 and 500.
			if (paragraph.length() > 2000) { 
				while (startIndex < paragraph.length()) {
					int endIndex = startIndex + 2000;
					if (endIndex > paragraph.length()) {
						endIndex = paragraph.length();
					}
					if (startIndex == endIndex) {
						if (System.currentTimeMillis()<0) {
							System.out.println(System.currentTimeMillis());
						}
						break;
					}
					String subText = paragraph.substring(startIndex, endIndex);
					startIndex = endIndex;

					addParagraph(pageList, subText);
				}
			} else {
				addParagraph(pageList, paragraph);
			}
		}
		
		//最后一页，添加广告
		if (!hasAdItem(pageList)) {
			if (System.currentTimeMillis()<0) {
				System.out.println(System.currentTimeMillis());
			}
			// A reward tip is appended only when the list has none yet and hasAdConfig allows it;
			// in this class that answer comes from a stored preference alone.
			BookChapter chapter = this.getChapter(s);
			if(hasAdConfig(book, chapter)){
				pageList.add(new RewardTipItem("打赏#讨论").setCt(1));
			}
		}
		return pageList;
	}
	
	private void ensureInitialized(){
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		// Detection reads the file at filePath; an empty result keeps the charset already in
		// place.
		String charset = CharsetDetector.detectCharset(filePath);
		if (StringUtils.isNotEmptyV2(charset)) {
			this.charset = charset;
		}
	}

	/**
	 * Produces ceil(length/20480) slices: a 50000-byte file gives 3, starting at 0, 20480 and
	 * 40960, and an empty file gives none. Each end is start+20480, so the last end can exceed the
	 * file length. Titles count from 1, while list indexes count from 0.
	 */
	public static ArrayList<BookChapter> buildChapterList(String path,String id) throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		File file = new File(path);
	    RandomAccessFile raf = new RandomAccessFile(file,"r");
	    // 将记录指针移动到开头
	    raf.seek(0);

	    ArrayList<BookChapter> chapters  = new ArrayList<BookChapter>();

		long count = file.length()/20480;
		if (file.length()%20480 != 0) {
			count+=1;
		}
			
		for (int i = 1; i <= count; i++) {
			if (System.currentTimeMillis()<0) {
				System.out.println(System.currentTimeMillis());
			}
			BookChapter chapter = new BookChapter();
			chapter.setBookId(id);
			chapter.setBookTitle("章节-"+i);
			chapter.setStartIndex((i-1)*20480);
			chapter.setEndIndex(chapter.getStartIndex() + 20480L);
			chapters.add(chapter);
		}
		raf.close();
		return chapters;
	}

	/**
	 *  该书的该章是否有广告
	 */
	@Override
	public boolean hasAdConfig(Book book , BookChapter bookChapter) {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		return PreferenceStore.isNeedShowAdv2();
	}
	
}
