/*
 * Loads an ebook through EbkFile and turns its chapter entries into BookChapter records. It then
 * reads each chapter's bytes from a per-book cache file and splits the decoded text into paragraph
 * page items. prepare must run loadChapters first, because getChapterContent uses the bookFile,
 * cacheFile and book2 fields that loadChapters sets. resetShowableIndices then loads chapters
 * around the cursor.
 */
package app.ebook;

import android.content.Context;

import com.zalratec.model.EbkFile;
import com.zalratec.model.Book;
import com.app.util.PathUtil;
import app.util.Md5Util;
import app.util.StringUtils;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ReaderStyle;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class EbkBookLoader extends PageLoader
{
	EbkFile book2 = null;
	
	File bookFile = null;
	File cacheFile = null;
	
	public EbkBookLoader(Context context,ReaderStyle style,BookReadRecord brr,Book book) {
		super(context, style, brr, book);
	}
	
	public void prepare() throws Exception
	{
		loadChapters();
		resetShowableIndices();
	}
	
	@Override
	public void loadChapters() throws Exception
	{
		bookFile = new File(PathUtil.getBookFilePathByName(book));
		// The cache path is the app directory followed by the MD5 of the book file, so each book
		// file gets its own cache.
		cacheFile = new File(PathUtil.getAppDir()+Md5Util.toMd5(bookFile));
		book2 = EbkFile.loadFile(bookFile,cacheFile.getAbsolutePath());
		book.setBookTitle(StringUtils.replaceTrim_R_N(book2.getBookName()));
		List<EbkFile.ChapterEntry> cels = book2.getChapterList();
		chapters = new ArrayList<>();
		for (EbkFile.ChapterEntry cel:cels) {
			BookChapter mChapter = new BookChapter();
			mChapter.setBookTitle(cel.getChapterName());
			mChapter.setStartIndex(cel.getOffset());
			mChapter.setEndIndex(cel.getLength());
			mChapter.setBookId(book.getBookID());
			chapters.add(mChapter);
		}
	}

	//加载当前章及前后各一章
	private void resetShowableIndices() throws Exception
	{
		if(chapters == null || chapters.size() == 0) return;
		int cidx = cursor.getChapterIndex();
		loadChapter(true,cidx); //当前章
		loadChapter(true,cidx+1); //下一章
		loadChapter(true,cidx-1); //上一章
	}
	
	/**
	 * 根据章节索引，从缓存文件读取单个章节的文本内容。
	 * @param i 章节索引
	 * @return 章节文本，读取失败时为空串
	 */
	@Override
	public String getChapterContent(int i) throws Exception
	{
		DataInputStream in = null;
		byte[] bContent = new byte[0];
		int cRead;
		try {
			in = new DataInputStream(new FileInputStream(cacheFile));
			// An index outside the chapter list throws here, and the catch turns that into an
			// empty string, as it does for any read failure.
			EbkFile.ChapterEntry chapter = book2.getChapterList().get(i);
			in.skipBytes(chapter.getOffset());
			bContent = new byte[chapter.getLength()];
			// One read may fill fewer than length bytes, so only cRead bytes are decoded, and an
			// end-of-stream -1 is clamped to 0.
			cRead = Math.max(0, in.read(bContent));
		} catch (Exception e) {
			e.printStackTrace();
			cRead = 0;
		}finally{
			if(in != null)
				in.close();
		}
		return new String(bContent, 0, cRead, EbkFile.getEbk2Charset());
	}
	
	/**
	 * 将章节内容拆分为段落项。
	 */
	@Override
	public ArrayList<PageItem> createShowableList2(String content,int cidx) throws Exception
	{
		if(content == null || content.trim().length()==0) {
			content = "　　";
		}
		ArrayList<PageItem> pages = new ArrayList<>();
		// CR and LF each become their own marker, so "a\r\nb" splits into "a", "" and "b", and the
		// empty piece becomes a full-width-space paragraph.
		content = content.replaceAll("[\n\r]", "##p#");	//处理成段落-
		content = content.replaceAll("<[a-zA-Z]+[1-9]?[^><]*>","");
		content = content.replaceAll("</([^>]*)>", "");
		String[] psc = content.split("##p#");
		for (String paragraph:psc)	//处理段落-
		{
			if(paragraph == null || paragraph.trim().length() == 0) {
				paragraph = "　　";
			}
			// A 4500-char paragraph is added as slices 0–2000, 2000–4000 and 4000–4500.
			if(paragraph.length() > 2000) {
				int sidx=0,eidx = 0;
				while(sidx < paragraph.length()) {
					eidx  = sidx + 2000;
					if(eidx > paragraph.length())
						eidx = paragraph.length();
					if(sidx == eidx)
						break;
					String text = paragraph.substring(sidx, eidx);
					addParagraph(pages, text);
					sidx = eidx;
				}
			}else{
				addParagraph(pages, paragraph);
			}
		}

		if(hasAdConfig(book,getChapter(cidx)))
			pages.add(new RewardTipItem("打赏#讨论").setCt(1));
		
		return pages;
	}
}
