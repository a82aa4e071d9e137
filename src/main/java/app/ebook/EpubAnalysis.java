/*
 * Loads an EPUB book for the paged reader and gates paid chapters. The constructor opens the book
 * through EpubParser2 and decides from the file suffix whether chapter bytes must be decrypted.
 * prepare() reads the chapter list and preloads the current chapter and its neighbours.
 * getChapterContent() returns one chapter's HTML, cut to the anchor range named in its URL, and
 * createShowableList2() turns that HTML into PageItem entries through htmlToMarkedText's "##i#"
 * image and "##p#" paragraph markers. The lazily cached extra field supplies the free chapter
 * count to the purchase checks in resetShowableIndices, getChapterContent and getLoadStatus.
 */
package app.ebook;

import android.content.Context;
import android.graphics.Bitmap;

import app.api.BookApi;
import com.aa.sdk.core.Logger;
import com.kk.activity.R2aActivity;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ReaderStyle;
import com.app.db.BookExtraInfoDao;
import com.app.db.BuyRecordDao;
import com.zalratec.model.Book;
import com.zalratec.model.BookExtraInfo;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.EpubParser2;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.util.old.BookKeyUtil;
import app.exception.CodeException;
import app.util.FileUtil2;
import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlcleaner.HtmlCleaner;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;

public class EpubAnalysis extends PageLoader {
	public static final String IMG_TAG_PATTERN = "<img[^>]*\\s+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
	/**
	 * Unlike IMG_TAG_PATTERN, the quotes around the src value are optional here, so unquoted src
	 * values also match; group 1 is the image path in both.
	 */
	public static final String IMG_SRC_PATTERN = "<img[^>]*\\s+src\\s*=\\s*['\"]*([^'\"]+)['\"]*[^>]*>"; 
	/**
	 * Matches SVG image elements with a quoted xlink:href; group 1 is the image path.
	 */
	private static final String SVG_IMAGE_PATTERN = "<image[^>]*\\s+xlink:href\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
	
	/**
	 * Set only for encrypted books; when it is still null, getChapterContent returns a blank
	 * placeholder instead of reading the chapter.
	 */
	private String decryptKey = null;
	private boolean encrypted = false;
	/**
	 * Lazily filled for books with a positive score; null means no free chapter count is known,
	 * which resetShowableIndices treats as preloadable but getChapterContent treats as requiring
	 * purchase.
	 */
	BookExtraInfo extra = null;
	
	final BookExtraInfoDao extraInfoDao;
	final BuyRecordDao purchaseDao;
	private EpubParser2 epubParser;

	public EpubAnalysis(Context context, ReaderStyle readerStyle, BookReadRecord bookRecord, Book book, BookExtraInfoDao extraInfoDao, BuyRecordDao purchaseDao) throws Exception {
		super(context, readerStyle, bookRecord, book);
		
		long begin = System.currentTimeMillis();
		epubParser = new EpubParser2(book);
		Logger.i(logTag, "new AnalysisEpub(),usedTime=" + (System.currentTimeMillis() - begin));

		//方针为，当书籍文件的后缀名为ylepub的时候，则为加密文件，其他情况按普通文件处理
		
		String bookFilePath = PathUtil.getBookFilePathByName(book);
		// Lowercased and trimmed before the check, so a suffix such as ".YLEPUB " also marks the
		// book as encrypted.
		encrypted = bookFilePath.toLowerCase().trim().endsWith(".ylepub");

		this.extraInfoDao = extraInfoDao;
		this.purchaseDao = purchaseDao;
		
		
		
		if (encrypted) {
			// Key sources are tried in order: getNbk(), then getBookKey2() if it is longer than 10
			// characters, then the path returned by PathUtil.getBookNbkPath.
			String decryptkey = book.getNbk();
			
			if (StringUtils.isEmptyV2(decryptkey) && book.getBookKey2()!=null && book.getBookKey2().length()>10) {
				decryptkey = book.getBookKey2();
			}
			
			if (StringUtils.isEmptyV2(decryptkey)) {
				decryptkey = PathUtil.getBookNbkPath(book);
			}

			setDecryptKey(decryptkey);
		}

	}
	
	/**
	 * Chapters must be loaded first, because resetShowableIndices returns early when the chapter
	 * list is null or empty.
	 */
	public void prepare() throws Exception {
		loadChapters();
		resetShowableIndices();
	}
	
	private void resetShowableIndices() throws Exception {
		if (chapters == null
				|| chapters.size() == 0) {
			return ;
		}
		
		// Uses the reading position kept by PageLoader's cursor.
		int chapterIndex = cursor.getChapterIndex();
		loadChapter(true,chapterIndex);
		
		if (extra==null && book.getBookScore()>0) {
			extra = extraInfoDao.getBookExtraInfo(book.getBookID());
		}
		
		User user = PreferenceStore.getUserInfo();
		VipAccount vip = PreferenceStore.getVipInfo();
		
		boolean isBuyed = false;
		// An active VIP free time counts as bought for VIP books; otherwise purchaseDao decides,
		// and with no logged-in user the flag stays false.
		if (book.isVip() && vip!=null && vip.getVipFreeTime()>0) {
			isBuyed = true;
		}
		
		if (user!=null && !isBuyed) {
			String userId = user.getUserID();
			
			isBuyed = this.purchaseDao.isBuyed(book.getBookID(), userId);
		}

		
		//加载下一章节的用于准备数据
		if (isBuyed || extra==null || book.getBookScore()<=0 || chapterIndex+1<extra.getFreeCount()) {
			// Neighbours are preloaded only when reading them would not need a purchase. For
			// example, with freeCount 5 and chapterIndex 4 on an unbought book, 5<5 fails so the
			// next chapter is skipped, while 3<5 lets the previous one load.
			loadChapter(true,chapterIndex + 1);
		}

		if (isBuyed || extra==null || book.getBookScore()<=0 || chapterIndex-1<extra.getFreeCount()) {
			loadChapter(true,chapterIndex - 1);
		}

	}
	
	@Override
	public void loadChapters() throws Exception {
		long begin = System.currentTimeMillis();
		
		// The cover is extracted only when no cover file exists yet; the book's cover URL is
		// switched to the local file only if saving at quality 90 succeeded.
		String cover = PathUtil.getBookCoverPath(book);
		if (!FileUtil2.fileExist(cover)) {
			Bitmap bitmap = epubParser.getCoverBitmap();
				
			if (bitmap!=null) {
				boolean succeed = false;
				
				try {
					succeed = FileUtil2.saveBitmap(cover, bitmap,90);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (succeed) {
					book.setBookCoverURL(cover);
				}
			}
		}
		
		chapters = epubParser.getChapters();
		Logger.i(logTag, "loadChapterInfoList(),usedTime=" + (System.currentTimeMillis() - begin));
	}
	
	@Override
	public String getChapterContent(int schapter) throws Exception {
		try {
		String bookId = book.getBookID();
		
		User user = PreferenceStore.getUserInfo();
		String userId = user!=null?user.getUserID():null;
		
		// A missing DAO record is filled from BookApi; only a positive free count is saved, so a
		// zero leaves extra null and the next call queries again.
		if (extra==null && book.getBookScore()>0) {
			try {
				extra = extraInfoDao.getBookExtraInfo(bookId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (extra==null) {
				try {
					int freeCount = new BookApi().getDefaultInt(bookId);
					if (freeCount>0) {
						extra = new BookExtraInfo();
						extra.setBookId(bookId);
						extra.setFreeCount(freeCount);
						extraInfoDao.saveOrUpdate(extra);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		VipAccount vipAccount = PreferenceStore.getVipInfo();
		// The purchase gate is skipped for VIP books with VIP free time and under global free
		// access. It also uses the requested index before clamping: with freeCount 3, chapters 0
		// to 2 are free, and chapter 3 throws CodeException carrying the index unless it was
		// bought.
		if (!(book.isVip() && vipAccount!=null && vipAccount.getVipFreeTime()>0) &&
				!User.hasGlobalFree()) {
			//普通书（不是vip开通了）
			
			if (!(book.getBookScore()<=0) &&
				R2aActivity.createDefaultBuyInfo(book).getPayNum()>0
				) {
				boolean isBuyed = false;
				if (purchaseDao!=null) {
					isBuyed = this.purchaseDao.isBuyed(book.getBookID(), userId);
				}

				if (User.hasGlobalFree()) {
					isBuyed = true;
				}

				if (extra==null || 
					(extra!=null && schapter>=extra.getFreeCount()) ) {
					if (!isBuyed) {
						throw new CodeException("需要购买!",schapter);
					}
				}
			}
		}

        String content = null;
        String begin = null;
        String end = null;

		long start = System.currentTimeMillis();

		int chapterCount = chapters.size();

		// Clamps the index into the chapter list, for example with 10 chapters -2 becomes 0 and 12
		// becomes 9.
		if (schapter < 0) {
			schapter = 0;
		} else if (schapter >= chapterCount) {
			schapter = chapterCount - 1;
		}

		if (chapterCount > 0 && (schapter >= chapterCount - 1)) {
			schapter = chapterCount - 1;
		}

		String str = chapters.get(schapter).getUrl();
		// Several chapters may share one file. The text after "#" in this chapter's URL becomes
		// the begin id and the next chapter's anchor becomes the end id, e.g. "a.html#c2" and
		// "a.html#c3" give begin "c2" and end "c3".
		int iBegin = str.indexOf("#");

		if (iBegin >= 0) {
            String[] arr = str.split("#");
			begin = arr[1];
		}
		
		//取下一章的开始位置
		if ( (schapter + 1 <= chapterCount - 1)) {
			str = chapters.get(schapter + 1).getUrl();
			
			if (str!=null && str.contains("#")) {
				String[] arr = str.split("#");
				
				end = arr[1];
			}
		}
		
		InputStream is = null;
		InputStreamReader inReader = null;
		try {

				is = epubParser.openChapter(schapter);

				// Encrypted chapters are read whole and decrypted in place with the first 16
				// characters of the key, then decoded with the default charset; a decryption
				// failure leaves content null.
				if (encrypted) {
					if (decryptKey==null) {
						return "　　";
					} else {
						// Created here only so the finally block below closes it together with the
						// stream.
						inReader = new InputStreamReader(is);

						
						byte[] bContent = readAllBytes(is);
						

						try {
							// 就地解密
							BookKeyUtil.decrypt(bContent, this.decryptKey.substring(0, 16));
							content = new String(bContent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Lines are joined with no separator, so line breaks from the file do not
					// survive into the content.
					BufferedReader bufReader = null;
					
					try {
						inReader = new InputStreamReader(is);
						bufReader = new BufferedReader(inReader, 16384);

						String line = "";
						StringBuilder buff = new StringBuilder();
						while ((line = bufReader.readLine()) != null) {
							buff.append(line);
						}
						content = buff.toString();

					} catch (Exception e) {
						Logger.e(logTag, "Exception", e);
					} finally {
						if (bufReader != null) {
							bufReader.close();
						}
						if (inReader != null) {
							inReader.close();
						}
					}
				}


		} finally {
			try {
				if (inReader != null) {
					inReader.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				Logger.e(logTag, "IO Close Exception", e);
			}
		}

		// Filtering is needed only when an anchor exists. Only top-level body nodes are checked:
		// collection starts at the node whose id equals begin (ignoring case) and stops before the
		// node whose id equals end, and blank nodes are skipped.
		if (content!=null && (begin!=null || end!=null)) {
			//取全部则直接保留全文，不过滤

			StringBuffer newContBuff = new StringBuffer();

			try {
				HtmlCleaner cleaner = new HtmlCleaner();
				List<Node> nodes = Jsoup.parse(cleaner.getInnerHtml(cleaner.clean(content))).body().childNodes();

				boolean isContent = false;
				// Without a begin anchor, collection starts from the first node and runs to the
				// end anchor.
				if (begin==null) {
					isContent = true;
				}

				for (Node node : nodes) {
					String id = node.attr("id");

					if (begin!=null) {
						if (StringUtils.isNotEmptyV2(id) && id.equalsIgnoreCase(begin)) {
							isContent = true;
						}
					}
					
					if (isContent) {
						if (end!=null) {
							if (StringUtils.isNotEmptyV2(id) && id.equalsIgnoreCase(end)) {
								break;
							}
						}

						//一个字符串，为解析出来的书籍的一段
						String deep = node.toString();
						
						if (deep!=null) {
							deep = deep.trim();
							if (deep.length()==0) {
								continue;
							}
							
							newContBuff.append(deep);
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// If nothing was collected, for example because no node carried the begin id, the
			// whole chapter text is kept.
			if (newContBuff.length()>0) {
				content = newContBuff.toString();
			}

		}


		Logger.i(logTag, "loadChapterContet(" + schapter + "),usedTime=" + (System.currentTimeMillis() - start));

		return content;


		}catch(Throwable t) {
			throw t;
		}	
	}

	@Override
	public ArrayList<PageItem> createShowableList2(String sectionContent,int chapterIndex) throws Exception {
		long start = System.currentTimeMillis();

		ArrayList<PageItem> arrayList = new ArrayList<PageItem>(0);

		// The book title becomes the first item, added with type 3.
		addParagraphWithType(arrayList, book.getBookTitle(), 3);

		Queue<String> bitmapQueue = new ConcurrentLinkedQueue<String>();


		if (sectionContent == null) {
			sectionContent = "　　";
		}

		// Keeps only the text between the closing ">" of the body start tag and the last body end
		// tag, accepting either lowercase or uppercase tags. A missing start tag keeps from 0, and
		// a missing end tag keeps to the end.
		int bodyStart = 0;
		int bodyEnd = sectionContent.lastIndexOf("</body>");

		int itmp = sectionContent.indexOf("<body");
		if (itmp > -1) {
			itmp = sectionContent.indexOf(">", itmp);
			bodyStart = itmp + 1;
		} else {
			itmp = sectionContent.indexOf("<BODY");
			if (itmp > -1) {
				itmp = sectionContent.indexOf(">", itmp);
				bodyStart = itmp + 1;
			}
		}

		if (bodyEnd == -1) {
			bodyEnd = sectionContent.lastIndexOf("</BODY>");
		}

		if (bodyEnd == -1) {
			bodyEnd = sectionContent.length();
		}

		sectionContent = sectionContent.substring(bodyStart, bodyEnd).trim();

		// 正则表达式，图片描述和名称
		Pattern imgPattern = Pattern.compile(IMG_SRC_PATTERN, Pattern.CASE_INSENSITIVE);

		//获取html里的所有图片名称
		Matcher m = imgPattern.matcher(sectionContent);
		int i = 0;

		Map<String, String> bitmapCache = new HashMap<String, String>();


		while (m.find()) {
			String pic = m.group(1);
			bitmapQueue.add(pic);
			bitmapCache.put("" + (i++), pic);
		}

		Pattern imgPattern1 = Pattern
				.compile(SVG_IMAGE_PATTERN, Pattern.CASE_INSENSITIVE);

		Matcher m1 = imgPattern1.matcher(sectionContent);

		while (m1.find()) {
			String pic = m1.group(1);
			bitmapQueue.add(pic);
			bitmapCache.put("" + (i++), pic);
		}

		sectionContent = htmlToMarkedText(sectionContent);

		int begin = 0;

		// A leading marker would produce an empty first piece. Prefixing "..." keeps paras[0] as a
		// throwaway piece that begin=1 skips, and the first queued picture is placed before any
		// text instead.
		if (sectionContent.startsWith("##i#")) {
			begin = 1;
			sectionContent = "..." + sectionContent;
			if (bitmapQueue.size() > 0) {
				String pic = bitmapQueue.poll();

				if (StringUtils.isNotEmptyV2(pic)) {
					arrayList.add(new TextContentItem(pic));
					arrayList.add(new RewardTipItem("　　"));			
				}
			}
		}

		String[] paras = sectionContent.split("##i#");

		for (int j = begin; j < paras.length; j++) {

			if (StringUtils.isNotEmptyV2(paras[j])) {
				String[] res = paras[j].split("##p#");
				for (int k = 0; k < res.length; k++) {
					String p = res[k];

					// Empty pieces become full-width spaces so a blank paragraph still takes a
					// line.
					if (p == null || p.length() == 0) {
						p = "　　";
					}
					
					// Long paragraphs are cut into 2000-character chunks, e.g. 4500 characters
					// give 2000, 2000 and 500.
					if (p.length() > 2000) {
						int paraLen = 2000;

						int paraBegin = 0;
						int paraEnd = paraBegin + paraLen;

						if (paraEnd > p.length()) {
							paraEnd = p.length();
						}

						while (paraBegin < p.length()) {
							if (paraBegin == paraEnd) {
								break;
							}

							String str = p.substring(paraBegin, paraEnd);

							addParagraph(arrayList, str);

							paraBegin = paraEnd;
							paraEnd = paraBegin + paraLen;

							if (paraEnd > p.length()) {
								paraEnd = p.length();
							}
						}
					} else {
						addParagraph(arrayList, p);
					}
				}

			}

			// Picture j follows text piece j: "a##i#b##i#c" places picture 0 after "a" and picture
			// 1 after "b".
			String pic = bitmapCache.get("" + j);
			if (StringUtils.isNotEmptyV2(pic)) {
				arrayList.add(new TextContentItem(pic));
				//防止插入图片后，后没有任何文字的时候
				arrayList.add(new RewardTipItem("　　"));			
			}
		}
		if (arrayList.size() == 0) {
			RewardTipItem item = new RewardTipItem("　　");
			arrayList.add(item);
		}


		// When no ad item is present and the preference allows it, a reward and discussion tip
		// with ct 1 is appended at the end.
		if (!hasAdItem(arrayList)) {
			if (this.hasAdConfig(this.book, this.getChapter(chapterIndex))) {
				String msg = "打赏#讨论";
				RewardTipItem item = (RewardTipItem) new RewardTipItem(msg).setCt(1);
				arrayList.add(item);
			}
		}


		return arrayList;
	}

	private void setDecryptKey(String decryptKey) {
		this.decryptKey = decryptKey;
	}

	/**
	 * Copies the stream in 16 KB chunks until read returns -1 and leaves closing the input to the
	 * caller. Closing a ByteArrayOutputStream has no effect, so toByteArray still works after the
	 * finally block.
	 */
	public static byte[] readAllBytes(InputStream is) throws Exception{
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream(16384);
			dos = new DataOutputStream(baos);

			int count = 0;
			byte[] b = new byte[16384];
			while ((count = is.read(b)) != -1) {
				dos.write(b, 0, count);
			}
		} finally {
			if (dos!=null) {
				dos.close();
			}
			if (baos!=null) {
				baos.close();
			}
		}

		return baos.toByteArray();
	}


	/**
	 * Order matters here. Script, style, iframe and frameset blocks are removed first, and image
	 * tags become "##i#" before the generic tag stripping would delete them. Paragraph, br and
	 * heading ends become "##p#", and entities are decoded last so a decoded "<" is not stripped
	 * as a tag. Any numeric entities left after that are removed.
	 */
	public static String htmlToMarkedText(final String sectionContent) {
		return sectionContent
	            .replaceAll("(<script[\\s\\S]+?</script *>)" + // 去掉
	                    "|( no[^\\s=<>]*=)|(<iframe[\\s\\S]+?</iframe *>)" +
	                    "|(<frameset[\\s\\S]+?</frameset *>)|(<style[\\s\\S]+?</style *>)", "")
				.replaceAll(SVG_IMAGE_PATTERN, "##i#")
				.replaceAll(IMG_SRC_PATTERN, "##i#")
				.replaceAll("<image.*src=(.*?)[^>]*?>", "##i#")
				.replaceAll("<img.*src=(.*?)[^>]*?>", "##i#")
				.replaceAll("<[h|H]+[0-9]([^/]*)>", "")
	            .replaceAll("</p>", "##p#")
				.replaceAll("<[p|P](.*?)>", "##p#")
				.replaceAll("<(?i)p[/]?>", "##p#")
				.replaceAll("<(?i)b[/]?>", "##p#")
	            .replaceAll("<(?i)br[/]?>", "##p#")
	            .replaceAll("</(h|H)[0-9]>", "##p#")
	            .replaceAll("</([^>]*)>", "") 
	            .replaceAll("<div(/s)*[^>]*>", "")
	            .replaceAll("<p(/s)*[^>]*>", "##p#")
	            .replaceAll("<[a-zA-Z]+[1-9]?[^><]*>", "")
	            .replaceAll("[\n\r]", "##p#")
				.replaceAll("[\r\n]", "##p#")
	            .replaceAll("&(quot|#34);", "\"")
	            .replaceAll("&(amp|#38);", "&")
	            .replaceAll("&(lt|#60);", "<")
	            .replaceAll("&(gt|#62);", ">")
	            .replaceAll("&(nbsp|#160);", " ")
	            .replaceAll("&(iexcl|#161);", "\u00a1")
	            .replaceAll("&(cent|#162);", "\u00a2")
	            .replaceAll("&(pound|#163);", "\u00a3")
	            .replaceAll("&(yen|#165);", "\u00a5")
	            .replaceAll("&(copy|#169);", "\u00a9")
	            .replaceAll("&(trade|#153);", "\u2122")
	            .replaceAll("&145;", "\u2018")
	            .replaceAll("&146;", "\u2019")
	            .replaceAll("&147;", "\u201c")
	            .replaceAll("&148;", "\u201d")
	            .replaceAll("&ldquo;", "\u201c")
	            .replaceAll("&rdquo;", "\u201d")
	            .replaceAll("&middot;", "\u00b7")
	            .replaceAll("&(raquo|#187);", "?")
	            .replaceAll("&(frac14|#188);", "?")
	            .replaceAll("&(frac12|#189);", "?")
	            .replaceAll("&(frac34|#190);", "?")
	            .replaceAll("&(iquest|#191);", "?")
	            .replaceAll("&#(\\d+);", "")
	            .replaceAll("&(\\d+);", "")
				.trim();
	}

	@Override
	public void release() {
		// Besides the base cleanup, this also releases the EPUB parser.
		super.release();
		if (epubParser!=null) {
			epubParser.release();
		}
	}
	
	@Override
	public int getLoadStatus(int pageIndex) {
		try {
			
			if (extra==null && book.getBookScore()>0) {
				extra = extraInfoDao.getBookExtraInfo(book.getBookID());
			}
			
			VipAccount vipAccount = PreferenceStore.getVipInfo();
			
			if (book.getBookScore()<=0) {
				return DownloadOnLineFreeBookTask.STATUS_OK;
			}
			
			if (book.isVip() && vipAccount!=null && vipAccount.getVipFreeTime()>0) {
				return DownloadOnLineFreeBookTask.STATUS_OK;
			}
			
			if (extra!=null && pageIndex>=extra.getFreeCount()) {
				User user = PreferenceStore.getUserInfo();
				String userId = user!=null?user.getUserID():null;

				if (!this.purchaseDao.isBuyed(book.getBookID(), userId)) {
					return DownloadOnLineFreeBookTask.STATUS_NOT_AUTO_BUY;
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		
		return DownloadOnLineFreeBookTask.STATUS_OK;
	}

	@Override
	public boolean hasAdConfig(Book book,BookChapter chapter) {
		return PreferenceStore.isNeedShowAdv2();
	}
}
