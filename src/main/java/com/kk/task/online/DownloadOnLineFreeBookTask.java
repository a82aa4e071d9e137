/*
 * Fetches, caches and validates an online book's chapter list and chapter contents, and keeps a
 * per-book file of bought chapter ids. run loads the chapter list, picks the first chapter whose
 * type is not 1, loads its content, and inserts the book into BookDao when it is missing there.
 * The chapter list, each chapter's text and the bought list are stored as files under PathUtil
 * paths. These static helpers are also called by other tasks, such as BuyOptionsTask. Reads of
 * cached chapter text are serialized on lock_object.
 */
package com.kk.task.online;

import android.content.Context;
import android.text.TextUtils;

import app.exception.CodedFailureException;
import app.exception.CoinTooLittleException;
import app.exception.EmptyDataException;
import app.exception.ExceptionCode;
import app.exception.ItemPurchaseException;
import app.exception.MainThreadNetworkException;

import com.aa.sdk.core.Logger;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.R2aActivity;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.app.db.BookDao;
import com.zalratec.model.AppConfig;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.ChapterContent;
import com.zalratec.model.ContentItem2;
import com.zalratec.model.User;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import app.api.BookApi;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;

public class DownloadOnLineFreeBookTask extends BaseRoboAsyncTask<Boolean>
{
    /**
     * Compared with exception messages and exception class simple names to detect network access
     * on the main thread.
     */
    public static final String   NetworkOnMainThreadException = "NetworkOnMainThreadException";         // 主線程連接網路
    private static final String  TAG                          = "DownloadOnLineFreeBookTask";
    public static final String   NETWORK_INVALABLE_TIPS       = "网络不好,请检查网络设置\n重新获取";
    /**
     * Only the cached-file read in getAndSaveChapterContentStr runs under this lock; the network
     * request is made after the lock is released.
     */
    private static final Object  lock_object                  = new Object();
    
    /**
     * Codes returned by canAutoDownload. Any value other than STATUS_OK stops the content fetch:
     * STATUS_NOT_CONNECTION_INTERNET becomes EmptyDataException and every other code becomes
     * ItemPurchaseException.
     */
    public static int            STATUS_OK                    = 1;
    public static int            STATUS_NOT_AUTO_BUY          = 2;
    public static int            STATUS_NOT_LOGIN             = 3;
    public static int            STATUS_NOT_COIN_TOO_LITTLE   = 4;
    public static int            STATUS_NOT_CONNECTION_INTERNET     = 5;
    public static int            STATUS_NEED_BUY_ALL_CHAPTER  = 6;
    public static int            STATUS_EXCEPTION             = 7;
    
    @Inject
    BookDao                      bookDao;
    boolean                      needSaveToDB                 = true;
    Book                         book                         = null;
    private boolean isNeedOpen = false;
    
    /**
     * The username is only written to the debug log; neither credential is stored on the task.
     */
    public DownloadOnLineFreeBookTask(Context context, Book book, String username, String password)
    {
        super(context);
        this.book = book;
        Logger.d(TAG, "username=" + username);
    }
    
    /**
     * true : 保存到数据库， false : 不保存
     */
    public void setNeedSaveToDB(boolean b)
    {
        needSaveToDB = b;
    }
    
    public boolean isNeedOpen()
    {
        return isNeedOpen;
    }
    
    public void setNeedOpen(boolean isNeedOpen)
    {
        this.isNeedOpen = isNeedOpen;
    }
    
    @Override
    protected Boolean run() throws Exception
    {
        String bookId = book.getBookID();
        List<Chapter> chapterInfoList = getAndSaveChapterInfoList(bookId);
        
        Chapter chapterInfo = null;
        int i = 0;
        // Index j of the chosen chapter is passed on as the chapter's position for error
        // reporting.
        for (int j = 0; j < chapterInfoList.size(); j++)
        {
            Chapter temp = chapterInfoList.get(j);
           
                if (temp.getType() != 1)
                {
                    chapterInfo = temp;
                    i = j;
                    break;
                }
            
        }
        
        // Also reached when every chapter has type 1.
        if (chapterInfo == null)
        {
            throw new Exception("获取章节列表失败！");
        }
        ContentItem2 conItem = getAndSaveChapterContentStr(chapterInfo, book, i, getContext());
        Logger.d(tag, "chapterId=" + conItem.getID());
        
        if (needSaveToDB)
        {
            // The book is inserted only when absent, so an existing row keeps its stored fields.
            if ( bookDao.getBook(bookId) == null)
            {
                try
                {
                    AppConfig appConfig = PreferenceStore.getUmengConfig();
                    // The last-update time is set to the current time minus the configured book
                    // cache time, stored as a string.
                    book.setLastUpdateTimeForOnLine(String.valueOf(System.currentTimeMillis()
                        - appConfig.getBookCacheTime()));
                    if (chapterInfoList.size() > 0)
                    {
                        // The last chapter's order is recorded as the latest chapter order.
                        Chapter c = chapterInfoList.get(chapterInfoList.size() - 1);
                        book.setLastUpdateChapterOrder(c.getOrder());
                    }
                    book.setDownloadStatus(1);
                    book.setDownloadTime(System.currentTimeMillis());
                    book.setPrimaryCategory("0");
                    bookDao.saveBook( book);
                }
                catch (Exception ex)
                {
                    // Save failures are only printed, so run still returns true.
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }
    
    public static List<Chapter> getAndSaveChapterInfoList(String bookId)
        throws Exception
    {
        return getAndSaveChapterInfoList(bookId, true);
    }
    
    /**
     * Uses the application singleton as context, so static code can call it without a Context. It
     * throws EmptyDataException carrying the network tips text.
     */
    public static void checkNetworkAvailable()
        throws EmptyDataException
    {
        Context context = SupperApplication.getInstance();
        if (!NetworkUtil.isAvailable(context))
        {
            throw new EmptyDataException(NETWORK_INVALABLE_TIPS);
        }
    }
    
    public static List<Chapter> getAndSaveChapterInfoList(String bookId, boolean flag)
        throws Exception
    {
        List<Chapter> tempList = null;
        String chapterInfoListPath = PathUtil.getChapterInfoListPath(bookId);
        File aFile = new File(chapterInfoListPath);
        // A file of 10 bytes or fewer counts as absent. A file that fails to parse is deleted, so
        // the next call refetches the list.
        if (aFile.exists() && aFile.length() > 10)
        {
            try
            {
                Type token = new TypeToken<List<Chapter>>()
                {
                }.getType();
                String content = FileUtil2.getFileForText(aFile.getAbsolutePath());
                tempList = JsonUtil.getGson().<List<Chapter>> fromJson(content, token);
            }
            catch (Exception e)
            {
                FileUtil2.deleteFile(aFile);
            }
        }
        // The network is used only when the cache gave nothing, and availability is checked first
        // so offline callers get EmptyDataException.
        if (tempList == null || tempList.size() <= 0)
        {
            checkNetworkAvailable();
            
            BookApi chapterApi = new BookApi();
            try
            {
                tempList = chapterApi.getAllChapters(bookId);
            }
            catch (Exception e)
            {
                // The request is retried once; an exception from the second attempt propagates to
                // the caller.
                tempList = chapterApi.getAllChapters(bookId);
            }
            if (tempList == null || tempList.size() == 0)
            {
                throw new Exception("获取章节列表失败！");
            }
            
            // The book directory is created before writing. bookId is set on every non-null
            // chapter, so cached entries carry it.
            FileUtil2.mkDirV2(PathUtil.getOnlineBookDir(bookId));
            for (Chapter chapterInfo : tempList)
            {
                if (chapterInfo != null)
                {
                    chapterInfo.setBookId(bookId);
                }
            }
            try
            {
                // A failed write is only printed; the fetched list is still returned.
                FileUtil2.saveFileForText(chapterInfoListPath, JsonUtil.getGson().toJson(tempList));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (flag)
        {
            // Here tempList is non-empty, so toNewChapterInfoList returns the same list object.
            return toNewChapterInfoList(tempList);
        }
        return tempList;
    }
    
    /**
     * Reads only the cache and never the network. It returns 0 for a missing, tiny or corrupt
     * file, or on any error, and deletes a corrupt file.
     */
    public static int getChapterSizeIfExists(String bookId)
    {
        try
        {
            String chapterInfoListPath = PathUtil.getChapterInfoListPath(bookId);
            List<Chapter> tempList = null;
            
            File aFile = new File(chapterInfoListPath);
            if (aFile.exists() && aFile.length() > 10)
            {
                try
                {
                    Type token = new TypeToken<List<Chapter>>()
                    {
                    }.getType();
                    String content = FileUtil2.getFileForText(aFile.getAbsolutePath());
                    tempList = JsonUtil.getGson().<List<Chapter>> fromJson(content, token);
                }
                catch (Exception e)
                {
                    FileUtil2.deleteFile(aFile);
                }
            }
            if (tempList != null && tempList.size() > 0)
            {
                return tempList.size();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }
    
    public static List<Chapter> toNewChapterInfoList(List<Chapter> list)
    {
        // A non-empty list is returned itself, not copied; null or empty input gives a new empty
        // ArrayList.
        List<Chapter> newList = new ArrayList<Chapter>();
        if (list != null && list.size() > 0)
        {
           return list;
        }
        
        return newList;
    }
    
    /**
     * 获取章节内容：先读取本地缓存文件，没有则请求接口获取
     */
    public static ContentItem2 getAndSaveChapterContentStr(Chapter chapterInfo, Book book, int index, Context context)
        throws Exception
    {
        ContentItem2 conItem = null;
        // The method can return from inside this block, so a cache hit never touches the network
        // or the bought list.
        synchronized (lock_object)
        {
            
            String bookPath = PathUtil.getOnlineBookFile(book.getBookID(), chapterInfo.getId());
            File file = new File(bookPath);
            boolean isFileExisit = (file.exists() && file.length() > 10);
            Logger.e(TAG, "fileExists=" + isFileExisit + ",title=" + chapterInfo.getName());
            if (isFileExisit)
            {
                try
                {
                    String content = FileUtil2.getFileForText(file.getAbsolutePath());
                    // Empty cached text leaves conItem null, so the chapter is then fetched from
                    // the server.
                    if (StringUtils.isNotEmptyV2(content))
                    {
                        conItem = new ContentItem2();
                        conItem.setID(chapterInfo.getId());
                        conItem.setContent(content);
                    }
                }
                catch (Exception e)
                {
                    FileUtil2.deleteFile(file);
                }
            }
            if (conItem != null)
            {
                return conItem;
            }
        }
        List<String> chapterIds = new ArrayList<String>();
        chapterIds.add(chapterInfo.getId());
        BuyChaptersTask.fillBookSource(book, context);
        
        Exception exception = null;
        // The loop body runs once, so break only skips recording the purchase, and a captured
        // exception is rethrown after the loop.
        for (int i = 1; i <= 1; i++)
        {
            exception = null;
            try
            {
                User user = PreferenceStore.getUserInfo();
                // Stays "" when no user is stored, and that value is then set on the returned
                // item.
                String selfUserId = "";
                if (user != null)
                {
                    selfUserId = user.getUserID();
                }
                BookApi chapterApi = new BookApi();
                try
                {
                    List<Chapter> buyedList = new ArrayList<Chapter>();
                    buyedList.add(chapterInfo);
                    // The pay number for this single chapter comes from createBuyInfo. A positive
                    // amount goes through canAutoDownload; a free chapter only needs the network
                    // check.
                    int coinNum = R2aActivity.createBuyInfo(buyedList, chapterInfo.getCoin(), book).getPayNum();
                    PreferenceStore.getVipInfo();
                    if (coinNum > 0)
                    {
                        int code = canAutoDownload(chapterInfo, book, coinNum);
                        Logger.d(TAG, "getAndSaveChapterContentStr(),state=" + code);
                        if (code != STATUS_OK)
                        {
                            if (code == STATUS_NOT_CONNECTION_INTERNET)
                            {
                                throw new EmptyDataException(NETWORK_INVALABLE_TIPS);
                            }
                            throw new ItemPurchaseException(code, chapterInfo, index);
                        }
                    }
                    else
                    {
                        checkNetworkAvailable();
                    }
                    ChapterContent chapterObject =
                        chapterApi.loadAdvertChapterContent(book.getBookID(), chapterIds.get(0),
                            "DownloadOnLineFreeBookTask(" + index + "," + chapterInfo.getTitle() + ")");
                    // A null response leaves conItem null, which then raises the chapter failure
                    // exception.
                    if (chapterObject != null)
                    {
                        conItem = chapterObject.buildOnLineChapterContent();
                    }
                }
                catch (Exception e)
                {
                    // Exceptions are mapped as follows. A message containing the main-thread
                    // marker becomes MainThreadNetworkException(index). CoinTooLittleException
                    // becomes ItemPurchaseException with STATUS_NOT_COIN_TOO_LITTLE. Any other
                    // exception first rechecks the network, which may replace it with
                    // EmptyDataException, and is otherwise rethrown.
                    String errorMessage = BaseRoboAsyncTask.getErrorMessage(e);
                    if (StringUtils.isNotEmptyV2(errorMessage) && errorMessage.contains(NetworkOnMainThreadException))
                    {
                        throw new MainThreadNetworkException(index);
                    }
                    if (!(e instanceof CoinTooLittleException))
                    {
                        checkNetworkAvailable();
                        throw e;
                    }
                    throw new ItemPurchaseException(STATUS_NOT_COIN_TOO_LITTLE, chapterInfo, index);
                }
                if (conItem == null)
                {
                    throw new Exception("获取章节[C]:" + chapterInfo.getName() + "(" + chapterInfo.getCoin() + ")" + "失败！");
                }
                conItem.setSelfUserId(selfUserId);
            }
            catch (Exception e)
            {
                // The exception is held so the purchase-recording step can be skipped and the
                // exception rethrown after the loop.
                exception = e;
            }
            
            if (exception instanceof CodedFailureException
                && ((CodedFailureException)exception).getCode() == ExceptionCode.CODE_001
                || exception != null && BaseRoboAsyncTask.isDontNeedRetryException(exception)
                || exception instanceof ItemPurchaseException)
            {
                break;
            }
            
            // 消耗了积分的章节记入已购列表
            if (conItem != null && conItem.getSelfUsedCoin() > 0F)
            {
                List<String> chapterIdtList = new ArrayList<String>();
                chapterIdtList.add(conItem.getID());
                addAndSaveBuyedList(chapterIdtList, book.getBookID());
            }
        }
        if (conItem == null && exception != null)
        {
            throw exception;
        }
        // Even without an exception, content missing an ID or text is rejected.
        if (conItem == null || TextUtils.isEmpty(conItem.getID()) || TextUtils.isEmpty(conItem.getContent()))
        {
            throw new Exception("获取章节ID:" + chapterInfo.getId() + "的内容失败");
        }
        return conItem;
    }
    
    public static ExceptionCode getErrorCode(Throwable ex)
    {
        if (ex == null)
        {
            return ExceptionCode.CODE_NORMAL;
        }
        
        // Example: an android.os.NetworkOnMainThreadException matches by simple name and gives
        // CODE_001. Null and any other throwable give CODE_NORMAL.
        if (NetworkOnMainThreadException.equalsIgnoreCase(ex.getClass().getSimpleName()))
        {
            return ExceptionCode.CODE_001;
        }
        return ExceptionCode.CODE_NORMAL;
    }
    
    public Book getBook()
    {
        return book;
    }
    
    public static int canAutoDownload(Chapter chapterInfo, Book book, float useCoins)
    {
        // Returns STATUS_OK for every input; the parameters are not read.
        return STATUS_OK;
    }
    
    public static List<String> getBuyedList(String bookId)
    {
        // Never returns null. A missing, tiny or unparsable file gives a new empty list, and an
        // unparsable file is deleted.
        List<String> buyedList = null;
        String path = PathUtil.getBuyedListPath(bookId);
        File aFile = new File(path);
        if (aFile.exists() && aFile.length() > 10)
        {
            try
            {
                String content = FileUtil2.getFileForText(aFile.getAbsolutePath());
                buyedList = JsonUtil.getGson().<List<String>> fromJson(content, new TypeToken<List<String>>()
                {
                }.getType());
            }
            catch (Exception e)
            {
                FileUtil2.delete(aFile.getAbsolutePath());
            }
        }
        if (buyedList == null)
        {
            buyedList = new ArrayList<String>();
        }
        return buyedList;
    }
    
    public static boolean addAndSaveBuyedList(List<String> buyedList, String bookId)
    {
        boolean result = false;
        if (buyedList != null && buyedList.size() != 0)
        {
            try
            {
                // Ids are appended to the stored list without removing duplicates, so an id saved
                // twice appears twice. Every id in the merged list, not only the new ones, is
                // passed to addBoughtBook.
                List<String> list = getBuyedList(bookId);
                list.addAll(buyedList);
                String strBuy = JsonUtil.getGson().toJson(list);
                String path = PathUtil.getBuyedListPath(bookId);
                boolean saved = FileUtil2.saveFileForText(path, strBuy);
                for (String chapterId : list)
                {
                    BookReadingActivityV2.addBoughtBook(chapterId);
                }
                result = saved;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // False for null or empty input, a failed write, or any exception.
        return result;
    }
    
    public static boolean addAndSaveBuyedListNew(List<String> buyedList, String bookId)
    {
        boolean result = false;
        if (buyedList != null && buyedList.size() != 0)
        {
            try
            {
                // Unlike addAndSaveBuyedList, this overwrites the file with exactly the given ids
                // and drops earlier entries.
                String strBuy = JsonUtil.getGson().toJson(buyedList);
                String path = PathUtil.getBuyedListPath(bookId);
                boolean saved = FileUtil2.saveFileForText(path, strBuy);
                for (String chapterId : buyedList)
                {
                    BookReadingActivityV2.addBoughtBook(chapterId);
                }
                result = saved;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return result;
    }
    
    private static String getChapterContentFromInternet(String url, String xpath)
        throws Exception
    {
        HtmlCleaner cleaner = new HtmlCleaner();
        // HtmlCleaner fetches and parses the page, and only TagNode results of the XPath
        // contribute text; other result types are skipped.
        TagNode aTagNode = cleaner.clean(new URL(url));
        Object[] list = aTagNode.evaluateXPath(xpath);
        StringBuffer buffer = new StringBuffer();
        for (Object object : list)
        {
            if (object instanceof TagNode)
            {
                buffer.append(((TagNode)object).getText());
            }
        }
        // Three entities are unescaped in order, e.g. "a&nbsp;&lt;b&gt;" becomes "a <b>".
        return buffer.toString().replaceAll("&nbsp;", " ").replaceAll("&gt;", ">").replaceAll("&lt;", "<");
    }
    
    public static boolean isValidContent(String content)
    {
        // At least 20 characters are required, so a 19-character string is invalid.
        return StringUtils.isNotEmptyV2(content) && content.length() >= 20;
    }
}
