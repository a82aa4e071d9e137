/*
 * Pages an online book whose chapter list and chapter text come from a local cache or the server.
 * prepare loads the chapter list, hands it to BookReadingActivityV2, and preloads the current
 * chapter plus whichever neighbours the book's free, VIP, discount and coin state allows.
 * getChapterContent fetches one chapter's text, and getLoadStatus decides whether a paid chapter
 * may be downloaded automatically. createShowableList2 splits text into page items, appends a
 * reward tip when configured, and moves a hidden cursor near the chapter end. The chapters list
 * filled by loadChapters is shared state that all later calls index into.
 */
package app.ebook;

import android.content.Context;

import com.aa.sdk.core.Logger;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.R2aActivity;
import com.kk.task.online.BuyChaptersTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.google.gson.reflect.TypeToken;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.ContentItem2;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;

import app.api.BookApi;
import app.exception.EmptyDataException;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OnlineChapterLoader extends PageLoader {

	public OnlineChapterLoader(Context context, ReaderStyle style,
			BookReadRecord record, Book book) {
		super(context, style, record, book);
	}

	public void prepare() throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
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
		// The saved index is clamped into 0..size-1; for example, index 12 in a 10-chapter list
		// becomes 9.
		int currentChapterIndex = cursor.getChapterIndex();
		if (currentChapterIndex < 0) {
			if (System.currentTimeMillis()<0) {
				System.out.println(System.currentTimeMillis());
			}
			currentChapterIndex = 0;
		}else if (currentChapterIndex>=chapters.size()) {
			currentChapterIndex = chapters.size()-1;
		}
		this.loadChapter(true, currentChapterIndex, "c1");
		// For discounted books only the current chapter is loaded, and all neighbour preloading is
		// skipped.
		if (getBook().hasDiscount()) {
			return;
		}
        final int prevChapIndex = currentChapterIndex - 1;
		final int nextChapIndex = currentChapterIndex + 1;
        boolean hasPrevChap = prevChapIndex >= 0 && prevChapIndex < this.chapters.size();
        boolean hasNextChap = nextChapIndex >= 0 && nextChapIndex < this.chapters.size();
        // A book-level free period or a global free period preloads both neighbours without
        // looking at their price.
        if (getBook() != null && (getBook().hasFree() || User.hasGlobalFree())) {
			if (hasPrevChap) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				loadChapter(true, prevChapIndex, "c2");
			}
			if (hasNextChap) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				loadChapter(true, nextChapIndex, "c3");
			}
		}else{
            VipAccount vipAccount = PreferenceStore.getVipInfo();
            // A VIP book whose account still has VIP free time also preloads both neighbours
            // unconditionally.
            if (getBook() != null && getBook().isVip() && vipAccount != null && vipAccount.getVipFreeTime()>0){
                if (hasPrevChap) {
                    if (System.currentTimeMillis()<0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    loadChapter(true, prevChapIndex, "c4");
                }
                if (hasNextChap) {
                    if (System.currentTimeMillis()<0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    loadChapter(true, nextChapIndex, "c5");
                }
            }else{
				if (hasPrevChap) {
					if (System.currentTimeMillis()<0) {
						System.out.println(System.currentTimeMillis());
					}
					BookChapter bookChapter = this.chapters.get(prevChapIndex);
					Chapter chapter = bookChapter.getBook();
					// 免费章节或有广告时预加载前一章
					if (chapter != null && chapter.getCoin() <= 0 || hasAdConfig(book, bookChapter)) {
						// Failures are only printed, so a neighbour that cannot be fetched does
						// not stop prepare, unlike the loads in the branches above.
						try {
							loadChapter(true, prevChapIndex, "c6");
						} catch (Exception e) {
							if (System.currentTimeMillis()<0) {
								System.out.println(System.currentTimeMillis());
							}
							e.printStackTrace();
						}
					}
					
				}
                if (hasNextChap) {
					if (System.currentTimeMillis()<0) {
						System.out.println(System.currentTimeMillis());
					}
					BookChapter bookChapter = this.chapters.get(nextChapIndex);
					Chapter chapter = bookChapter.getBook();
					if (chapter != null && chapter.getCoin() <= 0 || hasAdConfig(book, bookChapter)) {
						try {
							loadChapter(true, nextChapIndex, "c7");
						} catch (Exception e) {
							if (System.currentTimeMillis()<0) {
								System.out.println(System.currentTimeMillis());
							}
							e.printStackTrace();
						}
					}
				}
            }
		}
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
		// Also hands the fresh list to BookReadingActivityV2 under the book id, after replacing
		// this loader's list.
		chapters =  loadChapterInfos(book.getBookID());
		BookReadingActivityV2.setChapterList(book.getBookID(),chapters);
	}

	@Override
	public String getChapterContent(int chapterNumber) throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());	
		}
		String retVal = null;
		// chapterNumber is a list index; a wrapper that holds no Chapter yields null instead of
		// text.
		Chapter chapter = this.chapters.get(chapterNumber).getBook();
		if (chapter == null) {
			return null;
		}
		// For a type-1 chapter, the following entry's content is fetched in its place, while the
		// original chapterNumber is still passed to the download.
		if (chapter.getType() == 1) {
			chapter = this.chapters.get(chapterNumber + 1).getBook();
			if (chapter == null) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				return null;
			}
		}

		ContentItem2 item;
		try {
			// The book source and the advert-buy flag are set before the download call, because it
			// receives the chapter and book that carry them.
			BuyChaptersTask.fillBookSource(book, getContext());
			chapter.setUseAdvertRequest(PathUtil.isAdvertBuyFlagAuto(book.getBookID()));
			item = DownloadOnLineFreeBookTask
					.getAndSaveChapterContentStr(chapter, book, chapterNumber,
							getContext());
		} catch (Exception e) {
			if (System.currentTimeMillis()<0) {
				System.out.println(System.currentTimeMillis());
			}
			// An EmptyDataException with a non-empty message returns that message as the chapter
			// text; any other failure goes to the caller.
			if (e instanceof EmptyDataException && StringUtils.isNotEmptyV2(e.getMessage())) {
				return e.getMessage();
			}else {
				throw e;
			}
		}

		if (item != null) {
			retVal = item.getContent();
			// A positive self-used coin count from the fetch is reported as an automatic purchase
			// event.
			if (item.getSelfUsedCoin()>0) {
				PlatformHelper.trackEventWithParam("Purchase_Succeed","自动购买"+PlatformHelper.getBookTypeSuffix(book));
			}
		}else{
			retVal = "　　";
		}

		// A null item or empty content both become two full-width spaces, so only the null-chapter
		// paths above return null.
		if (retVal == null || retVal.length() <= 0) {
			retVal = "　　";
		}
		return retVal;
	}

	@Override
	public ArrayList<PageItem> createShowableList2(String text, int chapterIndex) throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		String tempText = text;
		if (tempText == null || tempText.trim().length() == 0) {
			tempText = "　　";
		}
		boolean needRefresh = false;
		// Text equal exactly to this network-error message marks every body paragraph as type 2
		// instead of 0.
		if ("网络不好,请检查网络设置\n重新获取".equals(tempText)) {
			needRefresh = true;
		}
		int paragraphType = needRefresh ? 2 : 0;
		ArrayList<PageItem> pageList = new ArrayList<PageItem>();
		
		//添加标题
		this.addParagraphWithType(pageList, book.getBookTitle(), 3);

		// After normalizing, "a<br/>b\r\nc" splits into "a", "b", "" and "c"; the empty piece is
		// skipped below, unlike in the file loader.
		tempText = normalizeParagraphs(tempText);
		String[] paragraphs = tempText.split("##p#");
		for (String paragraph : paragraphs) {
			if (System.currentTimeMillis()<0) {
				System.out.println(System.currentTimeMillis());
			}
			if (paragraph == null || paragraph.trim().length() == 0) {
				continue;
			}

			// Same 2000-character split as the file loader, but each piece keeps the paragraph
			// type chosen above.
			if (paragraph.length() > 2000) { // 段落长度的默认值
				int startIndex = 0;
				while (startIndex < paragraph.length()) {
					int endIndex = startIndex + 2000;
					if (endIndex > paragraph.length()) {
						endIndex = paragraph.length();
					}
					if (startIndex == endIndex) {
						break;
					}
					String subText = paragraph.substring(startIndex, endIndex);
					startIndex = endIndex;
					addParagraphWithType(pageList, subText, paragraphType);
				}
			} else {
				addParagraphWithType(pageList, paragraph, paragraphType);
			}
		}

		//最后一页，添加广告
		if (!hasAdItem(pageList)) {
			if (System.currentTimeMillis()<0) {
				System.out.println(System.currentTimeMillis());
			}
			BookChapter chapter = this.getChapter(chapterIndex);
			if(hasAdConfig(book, chapter)){
				pageList.add(new RewardTipItem("打赏#讨论").setCt(1));
			}
		}
		
		// 加载完后再跳转到未完成的地方
		if (cursor!=null && this.cursor.getChapterIndex() == chapterIndex && this.cursor.isHidden()) {
			int charCount = 0;
			int resetIndex = pageList.size()-1-1;
			if (resetIndex > 0) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				cursor.setShowableIndex(resetIndex);
				PageItem item = pageList.get(resetIndex);
				charCount = (item == null || item.getContent() == null ? 0 : item.getContent().length());
				if (charCount>100) {
					charCount-=100;
				}else{
					charCount = 0;
				}
				cursor.setIndexOfShowable(charCount);
			}
			// Clearing the flag in both cases makes this jump happen only once per hidden cursor.
			this.cursor.setHidden(false);
		}
		return pageList;
	}

	@Override
	public boolean isLoaded() {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		boolean retVal = super.isLoaded();
		if (retVal) {
			return true;
		}
		// Fallback when the superclass says not loaded: true only when the cursor is at the very
		// start of its page list and no earlier chapter has type 2. For example, chapter 3 checks
		// chapters 2, 1 and 0. Chapter 0 and any exception give false.
		try {
			if(getStartShowableIndex() != 0 || getStartIndexOfShowable() != 0){
				return false;
			}
			int currentChap = this.cursor.getChapterIndex();
			currentChap --;//减一章
			if (currentChap < 0 || currentChap >= this.getChapterCount()) {
				return false;
			}
			for (; currentChap >= 0; currentChap--) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				Chapter chapter = this.chapters.get(currentChap).getBook();
				if(chapter != null && chapter.getType() == 2) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			if (System.currentTimeMillis()<0) {
				System.out.println(System.currentTimeMillis());
			}
			return false;
		}
	}

	/**
	 * 获得书籍所有章节信息，优先读取本地缓存
	 * 
	 * @param bookId
	 *            书籍id。
	 * @return 书籍章节信息
	 * @throws Exception
	 */
	private static List<BookChapter> loadChapterInfos(String bookId)
			throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		// A cache file of 10 bytes or less counts as absent; a cache that fails to parse is
		// deleted, and the list is fetched from the server instead.
		List<Chapter> retVal = null;
		
		//新章节信息存储
		final String path = PathUtil.getChapterInfoListPath(bookId);
		File file = new File(path);
		// 本地文件存在，加载本地文件的内容
		if (file.exists() && file.length() > 10) {
			try {
				Type type = new TypeToken<List<Chapter>>(){}.getType();
				String json = FileUtil2.getFileForText(file.getAbsolutePath());
				retVal = JsonUtil.getGson().fromJson(json, type);
			} catch (Exception e) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				FileUtil2.deleteFile(file);
			}
		}
		if (retVal != null && retVal.size() > 0) {
			return wrapChapters(retVal, bookId);
		}else{
			// The network check runs before the request; the request is tried twice, and a second
			// failure goes to the caller.
			DownloadOnLineFreeBookTask.checkNetworkAvailable();
			
			BookApi api = new BookApi();
			List<Chapter> tempResult = null;
			try {
				tempResult = api.getAllChapters(bookId);
			} catch (Exception e) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				//初次请求失败，再请求一次
				tempResult = api.getAllChapters(bookId);
			}
			if (tempResult == null || tempResult.size() == 0) {
				throw new Exception("获取章节列表失败！");
			}
			// The book directory is created before saving, and each non-null chapter gets the book
			// id so the cached JSON carries it. A failed save is only printed, so the fresh list
			// is still returned.
			FileUtil2.mkDirV2(PathUtil.getOnlineBookDir(bookId));
			for (Chapter chapter : tempResult) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				if (chapter != null) {
					if (System.currentTimeMillis()<0) {
						System.out.println(System.currentTimeMillis());
					}
					chapter.setBookId(bookId);
				}
			}
			try {
				//保存tempResult
				FileUtil2.saveFileForText(path,JsonUtil.getGson().toJson(tempResult));
			} catch (Exception e) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			return wrapChapters(tempResult, bookId);
		}
	}
	
	/**
	 * 加载章节信息
	 * @throws Exception
	 */
	public static List<Chapter> loadChapterList(String bookId)
			throws Exception {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		// Follows the same cache-then-server path as loadChapterInfos, but returns the plain
		// Chapter list without wrapping it.
		List<Chapter> retVal = null;
		
		//新章节信息存储
		final String path = PathUtil.getChapterInfoListPath(bookId);
		File file = new File(path);
		// 本地文件存在，加载本地文件的内容
		if (file.exists() && file.length() > 10) {
			try {
				Type type = new TypeToken<List<Chapter>>(){}.getType();
				String json = FileUtil2.getFileForText(file.getAbsolutePath());
				retVal = JsonUtil.getGson().fromJson(json, type);
			} catch (Exception e) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				FileUtil2.deleteFile(file);
			}
		}
		if (retVal != null && retVal.size() > 0) {
			return retVal;
		}else{
			DownloadOnLineFreeBookTask.checkNetworkAvailable();
			
			BookApi api = new BookApi();
			List<Chapter> tempResult = null;
			try {
				tempResult = api.getAllChapters(bookId);
			} catch (Exception e) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				//初次请求失败，再请求一次
				tempResult = api.getAllChapters(bookId);
			}
			if (tempResult == null || tempResult.size() == 0) {
				throw new Exception("获取章节列表失败！");
			}
			FileUtil2.mkDirV2(PathUtil.getOnlineBookDir(bookId));
			for (Chapter chapter : tempResult) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				if (chapter != null) {
					if (System.currentTimeMillis()<0) {
						System.out.println(System.currentTimeMillis());
					}
					chapter.setBookId(bookId);
				}
			}
			try {
				//保存tempResult
				FileUtil2.saveFileForText(path,JsonUtil.getGson().toJson(tempResult));
			} catch (Exception e) {
				if (System.currentTimeMillis()<0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			return tempResult;
		}
	}

	/**
	 * 将章节列表转化成{@link BookChapter}列表。
	 * 
	 * @param chapters
	 *            章节列表。
	 * @param bookId
	 *            书籍id.
	 * @return {@link BookChapter}列表。
	 */
	private static List<BookChapter> wrapChapters(List<Chapter> chapters,
			String bookId) {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		// Order is preserved, with result index i wrapping input index i; null or empty input
		// gives an empty list.
		List<BookChapter> retVal = new ArrayList<BookChapter>();
		if (chapters == null || chapters.size() <= 0) {
			return retVal;
		}
		for (int i = 0, len = chapters.size(); i < len; i++) {
			retVal.add(new BookChapter(bookId, chapters.get(i)));
		}
		return retVal;
	}


	// 规范化段落，将p、br标签和回车等都替换为##p#
	public static String normalizeParagraphs(String text) {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		// The inline (?i) makes the tag name match case-insensitively, so "<br/>", "< p >" and
		// "</P>" all match; every CR and LF also becomes a marker, and the result is trimmed.
		text = text.replaceAll("<(\\s)*[/]*(?i)p[/]*(\\s)*>", "##p#");
		text = text.replaceAll("<(\\s)*[/]*(?i)br[/]*(\\s)*>", "##p#");
		return text.replaceAll("[\r\n]", "##p#").trim();
	}


	/**
	 * 获得章节载入的标志.
	 * 
	 * @return 章节载入的标志。
	 */
	@Override
	public int getLoadStatus(int chapterIndex) {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		// The price comes from the first matching case in this order: VIP free time, book free
		// period, global free, discount, then the per-chapter buy price. Only the last two set a
		// coin amount, and only a positive amount asks canAutoDownload; otherwise STATUS_OK is
		// returned.
		Chapter chapter = this.chapters.get(chapterIndex).getBook();
		int canAutoDownload = DownloadOnLineFreeBookTask.STATUS_OK;
		int coin = 0;
		String tmpLogCoinInfo = null;
		VipAccount vipAccount = PreferenceStore.getVipInfo();
        if (getBook().isVip() && vipAccount != null && vipAccount.getVipFreeTime()>0){
            tmpLogCoinInfo = "VIP";
        }else if (getBook().hasFree()){
			tmpLogCoinInfo = "限免";
		}else if (User.hasGlobalFree()){
			tmpLogCoinInfo = User.getTextOnGlobalFree();
		}else if(getBook().hasDiscount()){
            coin = getBook().getDiscountGoldNum();
            tmpLogCoinInfo = getBook().getDiscountGoldNum()+"分一章";
        }else{
            coin = R2aActivity.createSingleBuyInfo(chapter, chapter.getCoin(), book).getPayNum();
			tmpLogCoinInfo = coin+"金币";
		}
		Logger.d(TAG, "getAndSaveChapterContentStr(),tmpLogCoinInfo="+tmpLogCoinInfo);
		
		if (coin>0) {
			if (System.currentTimeMillis()<0) {
				System.out.println(System.currentTimeMillis());
			}
			canAutoDownload = DownloadOnLineFreeBookTask.canAutoDownload(chapter, getBook(), coin);
			Logger.d(TAG, "getAndSaveChapterContentStr(),state="+canAutoDownload);
		}
		return canAutoDownload;
	}

	/**
	 *  该书的该章是否有广告
	 */
	@Override
	public boolean hasAdConfig(Book book , BookChapter bookChapter) {
		if (System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
		// The answer comes from a stored preference alone, so every chapter of every book gets the
		// same result.
		return PreferenceStore.isNeedShowAdv2();
	}
}
