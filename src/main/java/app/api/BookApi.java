/*
 * Wraps the book service's HTTP endpoints for the app: each public method builds a parameter map,
 * sends it through the inherited post, fetch, fetchWithMap or request helpers, and unwraps the
 * parsed envelope into a model object. Endpoints addressed through buildApiUrl or buildPath return
 * a ReturnResult envelope, parsed either directly from a Gson Type or first read as raw text that
 * is checked for empty or sentinel bodies and then parsed with JsonUtil. Endpoints described by
 * ApiRequestFactory return ApiResponse2 envelopes, which pass through checkResponse before getData
 * is read. The one piece of shared mutable state is a static chapter-content cache used by
 * loadAdvertChapterContent and emptied by clearChapterCache. Some calls also report events to
 * DeviceReporter or Analytics, or store chapter counts in BookExtraStore.
 */
package app.api;

import android.text.TextUtils;

import app.exception.CoinTooLittleException;
import app.exception.ServiceException;
import app.exception.SystemException;
import app.exception.TaggedException;
import app.exception.UnknownException;

import model.BookInfoList;
import app.model.BookState;
import app.model.BookTagHolder;
import app.model.DictionaryHolder;
import model.HobbyTagList;
import app.model.InfoList;
import app.model.ProcessList;

import app.ad.AdHolder;
import app.ad.BannerList;
import app.ad.BookList;
import app.ad.BookTag;
import app.ad.BookTagList;
import app.ad.ChapterList;
import app.ad.RankReward;
import app.ad.ShelfItem;

import app.book.BookDetail;
import app.book.BookInfo;

import app.flags.ActionType;
import app.flags.ChargeType;
import app.flags.OwnerType;
import app.flags.SearchType;
import app.flags.BookStatus;

import app.stats.Analytics;
import app.stats.BookKey;
import app.stats.BookShelf;
import app.stats.PurchaseRecord;

import com.kk.activity.GuideActivityV2;
import com.kk.base.SupperApplication;
import com.app.db.BookExtraStore;
import com.app.util.ListSplitter;
import app.util.DateUtils;
import app.util.JsonUtil;
import app.util.StringUtils;

import app.report.DeviceReporter;

import com.aa.sdk.core.Logger;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalratec.model.SecondaryTitle;
import com.zalratec.model.DisplayFlags;
import com.zalratec.model.AwardPage;
import com.zalratec.model.ApiRequest;
import com.zalratec.model.ApiRequestFactory;
import com.zalratec.model.ApiResponse;
import com.zalratec.model.ApiResponse2;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup2;
import com.zalratec.model.BookIdList;
import com.zalratec.model.BookItem;
import com.zalratec.model.BookRef;
import com.zalratec.model.BookPage;
import com.zalratec.model.BookPage3;
import com.zalratec.model.BookPage4;
import com.zalratec.model.BookReview;
import com.zalratec.model.BookTagInfo;
import com.zalratec.model.BookSection3;
import com.zalratec.model.BookUpdateInfo;
import com.zalratec.model.BookUpdateInfo2;
import com.zalratec.model.BannerItem;
import com.zalratec.model.Chapter;
import com.zalratec.model.ChapterContent;
import com.zalratec.model.CoinProduct;
import com.zalratec.model.ContentItem2;
import com.zalratec.model.ContentItem3;
import com.zalratec.model.HomePage;
import com.zalratec.model.HomeTag;
import com.zalratec.model.IdCount;
import com.zalratec.model.LandLink;
import com.zalratec.model.TitleList;
import com.zalratec.model.PurchaseInfo;
import com.zalratec.model.RankItem;
import com.zalratec.model.ReadRecord2;
import com.zalratec.model.ReturnResult;
import com.zalratec.model.SearchResult;
import com.zalratec.model.BookPageResult;
import com.zalratec.model.TagGroup;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.Tag2;
import com.zalratec.model.TagList;
import com.zalratec.model.BookTagPage;
import com.zalratec.model.UpdateConfig;
import com.zalratec.model.VersionCheck;
import com.zalratec.model.PartnerConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * (书籍相关)
 */

public class BookApi extends BaseApi {

    /**
     * Log tag for chapter loading, cache additions and cache evictions in
     * loadAdvertChapterContent, so one filter shows the whole cache lifecycle.
     */
    public static final String LOG_TAG = "TAG_FILTER_BY_LOAD_CHAPTER";

    public BookApi() {

    }

    /**
     * Each call returns a new instance. The chapter cache is static, so every instance shares it
     * no matter how many are created.
     */
    public static BookApi create() {
        return new BookApi();
    }

    /*get book stream*/
    private final Type bookListType = new TypeToken<ReturnResult<List<Book>>>() {
    }.getType();

    /**
     * Gson needs these captured Types because the element type of a generic List is erased at
     * runtime. bookListType, declared just above, and tagListType are reused by several
     * ReturnResult list endpoints instead of building a TypeToken per call.
     */
    private final Type tagListType = new TypeToken<ReturnResult<List<BookTagInfo>>>() {
    }.getType();

    /**
     * The same capture for ReturnResult lists of BookItem.
     */
    private final Type bookInfoListType = new TypeToken<ReturnResult<List<BookItem>>>() {
    }.getType();


    /*
     * 根据类别获取书籍列表
     */
    public List<Book> getBooksByType(String type, int pageNumber) throws Exception {
        // Sends a fixed clientVersion of "5.2" with the category type and page number. Returns the
        // ReturnResult payload, or null when post yields no envelope.
        Map<String, String> param = new HashMap<String, String>();
        param.put("clientVersion", "5.2");
        param.put("type", type);
        param.put("pageNumber", String.valueOf(pageNumber));
        // post parses straight into bookListType, so a missing envelope becomes a null list rather
        // than an exception. This differs from the raw-text endpoints further down, which throw
        // TaggedException.
        ReturnResult<List<Book>> returnResult = post(BookApi.buildApiUrl("GetBooks"), param, this.bookListType);
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }


    /*get book by condition*/
    public List<Book> getBooksByKeyWords(String keyWords, int pageNumber) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("clientVersion", "5.2");
        // Keyword search reuses the category-style "type" parameter by prefixing the keywords with
        // "K". For example, keywords "sea" are sent as type "Ksea".
        param.put("type", "K" + keyWords);
        param.put("pageNumber", String.valueOf(pageNumber));
        ReturnResult<List<Book>> returnResult = post(BookApi.buildApiUrl("GetBooksByKeyWords"), param, this.bookListType);

        return returnResult != null ? returnResult.getReturnJSON() : null;

    }

    /**
     * 搜索书
     */
    public SearchResult getBooksByKeyWordsPage(String key, int pageIndex, int pageSize)
            throws Exception {
        // Paged keyword search on the ApiRequest path. The untyped Map keeps PageIndex and
        // PageSize as Integers rather than strings.
        ApiRequest request = ApiRequestFactory.GET_BOOKS_BY_KEY_WORDS();
        String url = request.getUrl();
        Map data = new HashMap<>();
        data.put("PageIndex", pageIndex);
        data.put("PageSize", pageSize);
        data.put("Key", key);
        // pName is the endpoint name taken from the request URL. It is passed to checkResponse so
        // a failure can be tagged with the endpoint it came from.
        String pName = getPageName(url);
        Type type = new TypeToken<ApiResponse2<SearchResult>>() {
        }.getType();
        ApiResponse2<SearchResult> response = null;
        // The catch only rethrows, so transport and parse failures reach the caller unchanged,
        // without a TaggedException wrapper.
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);
        return response.getData();
    }


    //获取我的书籍
    public List<Book> getMyBooks(String bookStoreUid, String bookStorePwd, int pageNumber) throws Exception {
        // Shortcut for getMyBooksOfType with UserBookType 1.
        return getMyBooksOfType(bookStoreUid, bookStorePwd, pageNumber, 1);
    }

    /**
     * 获取我的书籍
     */
    public List<Book> getMyBooksTypeThree(String bookStoreUid, String bookStorePwd, int pageNumber) throws Exception {
        // Shortcut for getMyBooksOfType with UserBookType 3.
        return getMyBooksOfType(bookStoreUid, bookStorePwd, pageNumber, 3);
    }

    /**
     * 获取我的书籍
     */
    public List<Book> getMyBooksOfType(String bookStoreUid, String bookStorePwd, int pageNumber, int type)
            throws Exception {
        // Credentials, page number and UserBookType go into the form parameters. The response is
        // read as raw text first so that sentinel bodies can be handled before any JSON parsing.
        Map<String, String> param = new HashMap<String, String>();
        param.put("BookStore_uID", bookStoreUid);
        param.put("BookStore_pWD", String.valueOf(bookStorePwd));
        param.put("pageNumber", String.valueOf(pageNumber));
        param.put("UserBookType", String.valueOf(type));

        String url = BookApi.buildApiUrl("GetMyBooks");
        Map data = new HashMap();
        data.put("UserBookType", String.valueOf(type));
        // Keeps only the text after the last slash of the URL. A URL ending in "/GetMyBooks" gives
        // "GetMyBooks", which is used as the tag on every TaggedException thrown below.
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = post(url, param, String.class);
        } catch (Exception e) {
            // Network failures are wrapped with the endpoint name so the caller can tell which
            // request failed.
            throw new TaggedException(pName, e);
        }
        // An empty body or a bare "0", even with surrounding whitespace, returns null instead of
        // raising an error.
        if (StringUtils.isEmptyV2(sv) || "0".equals(sv.trim())) {
            return null;
        }
        ReturnResult<List<Book>> returnResult = null;
        try {
            // Any parse exception is swallowed here. The null check below then turns it into a
            // single TaggedException with the fixed message "data convert exception".
            returnResult = JsonUtil.getGson().fromJson(sv, bookListType);
        } catch (Exception e) {
        }
        if (returnResult == null) {
            throw new TaggedException(pName, "data convert exception");
        } else {
            return returnResult != null ? returnResult.getReturnJSON() : null;
        }

    }

    /*购买书籍*/
    public Boolean buyBook(String bookId, String userid, String pwd, int usedGold, boolean paymentChecked, String zhifuType, Book book) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        //统计购买事件
        DeviceReporter.logEvent(bookId, ActionType.Buy, zhifuType);

        Map<String, String> param = new HashMap<String, String>();
        param.put("bookID", bookId);
        param.put("BookStore_uID", userid);
        param.put("BookStore_pWD", pwd);
        // UserBookType is fixed at "9" for this call. isVip carries paymentChecked as "1" or "0",
        // and goldNum carries usedGold as decimal text.
        param.put("UserBookType", "9");
        param.put("isVip", paymentChecked ? "1" : "0");
        param.put("goldNum", String.valueOf(usedGold));
        // The server answers in plain text. "-100" becomes a SystemException with an
        // insufficient-balance message. Only "true", case-insensitive after trimming, counts as
        // success; any other body, including null, returns false.
        String result = post(BookApi.buildApiUrl("PurchaseHistory"), param, String.class);
        if ("-100".equals(result)) {
            throw new SystemException("余额不足，请先充值！");
        }

        //提交购买统计
        if (usedGold > 0) {
            try {
                String chargeTime;
                // The charge time comes from the book's getBookSF time when there is one.
                // Otherwise the current time is formatted as "yyyy-MM-dd HH:mm:ss", for example
                // "2020-01-02 03:04:05".
                if (book == null || book.getBookSF() == null) {
                    chargeTime = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                } else {
                    chargeTime = book.getBookSF().getTime();
                }

                // Without a Book, the partner defaults to "0" and fromMap stays null. With a Book,
                // both come from the book's source fields, even if those are null.
                String partner = "0";
                Map fromMap = null;
                if (book != null) {
                    partner = book.getFromSource();
                    fromMap = book.getFromMap();
                }
                PurchaseRecord record = PurchaseRecord.createByBuy3(bookId, partner, fromMap);
                record.setGold(usedGold);
                record.setSourceDate(chargeTime);
                Analytics.submit(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return result != null && result.trim().equalsIgnoreCase("true");
    }

    /*
    获取同系列书籍
     */
    public List<Book> getBooksBySeries(String seriesId, int pageNumber, String type) throws Exception {
        // Lists books in the same series, paged. The type argument is passed through unchanged. A
        // missing envelope yields null.
        Map<String, String> param = new HashMap<String, String>();
        param.put("seriesID", seriesId);
        param.put("type", type);
        param.put("pageNumber", String.valueOf(pageNumber));
        ReturnResult<List<Book>> returnResult = post(BookApi.buildApiUrl("getBooksBySeriesID"), param, this.bookListType);
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    public UpdateConfig getConfigInfo(int version) throws Exception {
        // The version number is appended to the query string as ver. A null body, or a body of "1"
        // after trimming, means no config and returns null.
        String url = "http://apps.bookstore.example/sx/GetConfigInfo.aspx?ver=" + version;
        String jsonStr = fetch(url, String.class);
        if (jsonStr == null || "1".equals(jsonStr.trim())) {
            return null;
        } else {
            // Unlike most raw-text endpoints here, parse errors are not caught, so a
            // JsonSyntaxException propagates directly to the caller.
            ReturnResult<UpdateConfig> result = JsonUtil.getGson().fromJson(jsonStr, new TypeToken<ReturnResult<UpdateConfig>>() {
            }.getType());
            return result.getReturnJSON();
        }


    }


    public List<BookReview> getComments(String bookId, int topnum) throws Exception {
        // topnum is sent only when it is positive. Zero or a negative value omits the parameter
        // entirely instead of sending it.
        Map<String, String> param = new HashMap<String, String>();
        param.put("bookID", bookId);
        if (topnum > 0) {
            param.put("topnum", String.valueOf(topnum));
        }
        ReturnResult<List<BookReview>> returnResult = post(BookApi.buildApiUrl("GetComments"), param, new TypeToken<ReturnResult<List<BookReview>>>() {
        }.getType());
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    public ArrayList<String> getHotKeywords() throws Exception {
        // The hot-keyword body is plain text, not JSON. Keywords are separated by ":::".
        String url = BookApi.buildApiUrl("hotkeys");
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = fetch(url, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }

        ArrayList<String> result = new ArrayList<String>();
        // String.split drops trailing empty pieces. "a:::b:::" gives [a, b], while "a::::::b"
        // keeps an empty string between a and b.
        String[] strs = sv.split(":::");
        if (strs.length > 0) {
            result.addAll(Arrays.asList(strs));
        }
        return result;
    }

    /**
     * Accepts ids separated by ":::" or commas. Null or empty input returns null without any
     * request.
     */
    public List<Book> getBookInfos(String bookIds) throws Exception {
        if (StringUtils.isEmptyV2(bookIds)) {
            return null;
        }
        ApiRequest request = ApiRequestFactory.GET_BOOK_INFOS();
        String pName = getPageName(request.getUrl());
        // Both separators are normalised to commas and split into single ids.
        // ListSplitter.joinChunks then regroups them, and each resulting string is sent as one
        // BookIds request.
        List<String> ids = ListSplitter.joinChunks(Arrays.asList(bookIds.replace(":::", ",").split(",")));
        List<Book> books = new ArrayList<Book>();
        for (String id : ids) {
            // Empty groups are skipped rather than sent as an empty BookIds value.
            if (StringUtils.isEmptyV2(id)) continue;
            Map data = new HashMap();
            // Any remaining ":::" inside a group is turned into commas, so the server always
            // receives a comma-separated id list.
            data.put("BookIds", id.replace(":::", ","));
            Type type = new TypeToken<ApiResponse2<BookShelf>>() {
            }.getType();
            ApiResponse2<BookShelf> response = null;
            try {
                response = request(request, data, type);
            } catch (Exception e) {
                throw e;
            }
            checkResponse(response, pName);

            BookShelf bookShelf = response.getData();
            // Each BookShelf payload is converted with toLstBook. A null BookList adds nothing,
            // and the batch loop continues.
            BookList bookList = bookShelf.toLstBook();
            if (bookList != null) {
                List<Book> _books = bookList.getBooks();
                books.addAll(_books);
            }

            // 最多取 500 本
            if (books.size() >= 500) {
                break;
            }

        }

        return books;


    }

    /**
     * Loads the full chapter list for a book. As a side effect, it records the book's latest
     * chapter count in BookExtraStore.
     */
    public List<Chapter> getAllChapters(String bookId) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_ALL_CHAPTER_INFO_BY_BOOKID();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("bookId", bookId);
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<ChapterList>>() {
        }.getType();
        ApiResponse2<ChapterList> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        ChapterList chapterList = response.getData();
        // A null payload returns null before anything is written to BookExtraStore.
        if (chapterList == null) return null;
        List<Chapter> chapters = chapterList.getChapters();
        // The server's count wins when it is positive. Otherwise the list size is used: a count of
        // 0 with 120 chapters stores 120, and a count of 0 with a null list stores 0.
        int chapLatestCount = chapterList.getCount();
        if (chapLatestCount <= 0 && chapters != null) {
            chapLatestCount = chapters.size();
        }

        BookExtraStore.create(BookUpdateInfo2.getInstance(bookId, chapLatestCount));

        return chapters;

    }


    /**
     * Asks for chapters changed since lastUpdateDate. It returns the whole ReturnResult envelope
     * rather than just the list, so callers can inspect its other fields too.
     */
    public ReturnResult<List<Chapter>> getNewChapters(String bookId, String lastUpdateDate) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("bookID", bookId);
        param.put("updateType", "timeUpdate");
        param.put("lastUpdateDate", lastUpdateDate);
        String url = BookApi.buildApiUrl("GetNewChapterInfoByBookID");
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = post(url, param, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        // An empty body is an error here, not a null result, unlike getMyBooksOfType.
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }
        Type requestType = new TypeToken<ReturnResult<List<Chapter>>>() {
        }.getType();
        ReturnResult<List<Chapter>> returnResult = null;
        try {
            // Only JsonSyntaxException is caught. Any other runtime exception thrown during
            // parsing propagates as-is instead of becoming "data convert exception".
            returnResult = JsonUtil.getGson().fromJson(sv, requestType);
        } catch (JsonSyntaxException e) {
        }
        if (returnResult == null) {
            throw new TaggedException(pName, "data convert exception");
        } else {
            return returnResult;
        }

    }

    /**
     * Fetches the most recently updated chapters for a book and returns the ChapterList payload
     * after checkResponse.
     */
    public ChapterList getLastUpdateChapters(String bookId) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_LAST_UPDATE_CHAPTER_LIST();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("bookId", bookId);
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<ChapterList>>() {
        }.getType();
        ApiResponse2<ChapterList> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();
    }

    /**
     * Returns the CoinProduct list from the GetBatchChapterConfig envelope. The raw List cast only
     * bridges the generic return type.
     */
    public List<CoinProduct> getBatchChapterConfig(String bookId) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("bookID", bookId);
        ReturnResult<List<CoinProduct>> result = post(buildApiUrl("GetBatchChapterConfig"), param,
                new TypeToken<ReturnResult<List<CoinProduct>>>() {
                }.getType());

        return (List) result.getReturnJSON();
    }

    public int getDefaultInt(String key) throws Exception {
        // Ignores the key and always returns -1.
        return -1;
    }

    /**
     * Asks which chapters of the book the user has bought, sending countOfPurchased as decimal
     * text.
     */
    public List<String> getPurchasedChapterIds(String bookId, String bookStoreUid, int countOfPurchased) throws Exception {

        Map<String, String> param = new HashMap<String, String>();
        param.put("bookID", bookId);
        param.put("BookStore_uID", bookStoreUid);
        param.put("countOfPurchased", String.valueOf(countOfPurchased));
        String url = buildApiUrl("getPurchaseChaptersByUserID");
        String pName = url.substring(url.lastIndexOf("/") + 1);
        String sv = null;
        try {
            sv = post(url, param, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }
        // The body is trimmed before the sentinel check. A body of "1" returns null, while an
        // empty body was already rejected as an error above.
        sv = sv.trim();
        if (sv.equalsIgnoreCase("1")) {
            return null;
        }
        Type listType = new TypeToken<ReturnResult<List<String>>>() {
        }.getType();
        ReturnResult<List<String>> result = null;
        try {
            result = JsonUtil.getGson().fromJson(sv, listType);
        } catch (Exception e) {
        }

        if (result == null) {
            throw new TaggedException(pName, "data convert exception");
        } else {
            return result.getReturnJSON();
        }

    }

    /**
     * Loads the partner configuration list from GetXpath. A missing envelope returns null.
     */
    public List<PartnerConfig> getXpathRules() throws Exception {
        ReturnResult<List<PartnerConfig>> returnResult = fetch(buildApiUrl("GetXpath"), new TypeToken<ReturnResult<List<PartnerConfig>>>() {
        }.getType());
        if (returnResult == null) {
            return null;
        }
        return returnResult.getReturnJSON();
    }

    /**
     * Fetches the home tags. A missing envelope yields null.
     */
    public List<HomeTag> getHomeTags() throws Exception {
        ReturnResult<List<HomeTag>> returnResult = fetch(buildApiUrl("GetHomeTag"), new TypeToken<ReturnResult<List<HomeTag>>>() {
        }.getType());
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    /**
     * Lists books attached to a user id, paged.
     */
    public List<Book> getBooksByPartner(String userId, int pageNumber) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("userID", userId);
        param.put("pageNumber", String.valueOf(pageNumber));
        ReturnResult<List<Book>> returnResult = post(buildApiUrl("GetBooksByPartner"), param, this.bookListType);
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    /**
     * Parses the home page by hand with org.json because the keys of returnJSON vary. Apart from
     * two reserved keys, each key names its own book list.
     */
    public com.zalratec.model.BookShelf getHomeInfos(int pid) throws Exception {
        String url = buildApiUrl("GetHomeInfos");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pid", String.valueOf(pid));
        String sv = post(url, param, String.class);
        // A null or empty body is a plain Exception with a fixed message, not a TaggedException.
        if (sv == null || sv.length() == 0) {
            throw new Exception("数据获取失败");
        }
        // getJSONObject throws a JSONException when returnJSON is missing or is not an object, so
        // a malformed body fails here.
        JSONObject returnJson = new JSONObject(sv).getJSONObject("returnJSON");
        Iterator<String> keys = returnJson.keys();
        if (keys == null) {
            return null;
        }
        com.zalratec.model.BookShelf homePage = new com.zalratec.model.BookShelf();
        while (keys.hasNext()) {
            String key = keys.next();
            Logger.i(logTag, "key=" + key);
            // Empty keys are skipped so they never become entries in the book-list map.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String trimmedKey = key.trim();
            // "order" 为排序列表，"keyname" 为名称映射，其余键为书籍列表
            if (trimmedKey.equalsIgnoreCase("order")) {
                JSONArray array = returnJson.getJSONArray(key);
                int length = array.length();
                List<String> orderList = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    orderList.add(array.getString(i));
                }
                homePage.setOrderList(orderList);
                continue;
            }
            if (trimmedKey.equalsIgnoreCase("keyname")) {
                // The keyname object is serialised back to text and re-read by Gson as a Map of
                // String to String.
                String json = returnJson.getJSONObject(key).toString();
                homePage.setKeyNameMap((Map) JsonUtil.getGson().fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType()));
                continue;
            }
            JSONArray array = returnJson.getJSONArray(key);
            int length = array.length();
            // The map is created on first use, so a page with only order and keyname keys keeps a
            // null book-list map.
            if (homePage.getBookListMap() == null) {
                homePage.setBookListMap(new HashMap<>());
            }
            // Book lists are filed under the untrimmed key. For example, key "hot" holding three
            // objects produces a three-Book list under "hot".
            List<Book> books = (List) homePage.getBookListMap().get(key);
            if (books == null) {
                books = new ArrayList<>();
                homePage.getBookListMap().put(key, books);
            }
            for (int i = 0; i < length; i++) {
                // Each element is re-serialised and parsed by Gson into a Book. A non-object
                // element makes getJSONObject throw, which aborts the whole page.
                String json = array.getJSONObject(i).toString();
                books.add(JsonUtil.getGson().fromJson(json, Book.class));
            }
        }
        return homePage;
    }

    /**
     * Fetches every rank definition from GetAllRank. A missing envelope yields null.
     */
    public List<RankItem> getAllRanks() throws Exception {
        ReturnResult<List<RankItem>> returnResult = fetch(buildApiUrl("GetAllRank"), new TypeToken<ReturnResult<List<RankItem>>>() {
        }.getType());
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    /**
     * Lists the books of one rank, paged, through post. getBooksByRank below uses the same
     * endpoint through fetchWithMap and also sends a rankType.
     */
    public List<Book> getBooksByRankId(String rankId, int pageNumber) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("rankID", rankId);
        param.put("pageNumber", String.valueOf(pageNumber));
        ReturnResult<List<Book>> returnResult = post(buildApiUrl("GetBooksByRankID"), param, this.bookListType);
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    /**
     * Lists the books by one author name, paged.
     */
    public List<Book> getBooksByAuthor(String bookAuthor, int pageNumber) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("bookAuthor", bookAuthor);
        param.put("pageNumber", String.valueOf(pageNumber));
        ReturnResult<List<Book>> returnResult = post(buildApiUrl("GetBooksByBookAuthor"), param, this.bookListType);
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    /**
     * Pages through the newest comments. Each comment arrives as a BookItem.
     */
    public List<BookItem> getNewComments(int pageNumber) throws Exception {
        String url = buildApiUrl("GetNewComments");
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNumber", String.valueOf(pageNumber));
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = post(url, param, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }
        Type listType = new TypeToken<ReturnResult<List<BookItem>>>() {
        }.getType();
        ReturnResult<List<BookItem>> returnResult = null;
        try {
            returnResult = JsonUtil.getGson().fromJson(sv, listType);
        } catch (Exception e) {
        }
        if (returnResult == null) {
            throw new TaggedException(pName, "data convert exception");
        }
        return returnResult.getReturnJSON();
    }

    /**
     * Uses a fixed page size of 25. Unlike getBooksByKeyWordsPage, request failures are wrapped in
     * a TaggedException carrying the endpoint name.
     */
    public BookPage getBookTagBookPage(String tagId, int pageIndex) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_BOOKS_BY_BOOK_TAG();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("BookTagId", tagId);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 25);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookPage>>() {
        }.getType();
        ApiResponse2<BookPage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);
        return response.getData();
    }

    public List<Book> getBooksByTagId(String tagId, int pageNumber) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tagID", tagId);
        param.put("pageNumber", String.valueOf(pageNumber));
        ReturnResult<List<Book>> returnResult = post(buildApiUrl("GetBooksByTagID"), param, this.bookListType);
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    /**
     * Shares the getTags endpoint with getTagsByCid. The lookup kind is chosen by the type value
     * "BookID", with the id itself sent as ID.
     */
    public List<BookTagInfo> getTagsByBookId(String bookId) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "BookID");
        param.put("ID", bookId);
        ReturnResult<List<BookTagInfo>> returnResult = post(buildApiUrl("getTags"), param, tagListType);
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    /**
     * Same endpoint as getTagsByBookId, but with type "CID", so ID is read as that kind of id.
     */
    public List<BookTagInfo> getTagsByCid(String cid) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "CID");
        param.put("ID", cid);
        ReturnResult<List<BookTagInfo>> returnResult = post(buildApiUrl("getTags"), param, tagListType);
        return returnResult != null ? returnResult.getReturnJSON() : null;
    }

    /**
     * Fire-and-forget logging. The response is discarded, and any failure is printed and
     * swallowed, so callers never see an exception.
     */
    public void recordVipUserLog(String bookId, String userId, String type, String myChapterId) {
        String url = buildApiUrl("recordVIPUserLog");
        Map<String, String> param = new HashMap<String, String>();
        param.put("bookID", bookId);
        param.put("userID", userId);
        param.put("type", type);
        // mychapterID is sent trimmed, and only when it is not blank. A null or whitespace-only
        // chapter id omits it.
        if (myChapterId != null && myChapterId.trim().length() > 0) {
            param.put("mychapterID", myChapterId.trim());
        }
        try {
            post(url, param, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the download key for the book's own id, with IdType 0. A null or empty key is
     * raised as a ServiceException whose message contains the key value.
     */
    public String getBookDownloadKey(Book book) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_BOOK_DOWNLOAD_KEY();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("Id", book.getBookID());
        data.put("IdType", 0);
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookKey>>() {
        }.getType();
        ApiResponse2<BookKey> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        String bookKey = response.getData().getKey();
        if (StringUtils.isEmptyV2(bookKey)) {
            throw new ServiceException("book key[" + bookKey + "] Invalid");
        } else {
            return bookKey;
        }
    }

    /**
     * Uses the same key endpoint as getBookDownloadKey, but sends the caller's id with IdType 1.
     * It returns the key converted through toNewKeyModel instead of the bare string.
     */
    public BookRef getBookNewKeyModel(Book book, String id) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_BOOK_DOWNLOAD_KEY();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("Id", id);
        data.put("IdType", 1);
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookKey>>() {
        }.getType();
        ApiResponse2<BookKey> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        BookKey bk = response.getData();

        String bookKey = bk.getKey();
        if (StringUtils.isEmptyV2(bookKey)) {
            throw new ServiceException("book key[" + bookKey + "] Invalid");
        } else {
            return bk.toNewKeyModel();
        }
    }


    /**
     * Asks for update flags for a list of book ids, sent as a JSON list.
     */
    public List<BookUpdateInfo> getUpdateFlags(List<String> bookIds) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_UPDATE_FLAG();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("BookIds", bookIds);
        String pName = getPageName(url);
        Type type = new TypeToken<ApiResponse2<InfoList>>() {
        }.getType();
        ApiResponse2<InfoList> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        InfoList infoList = response.getData();
        List<BookUpdateInfo> infos = infoList.getInfos();
        // A null or empty info list raises "data empty", so a successful call never hands back an
        // empty list.
        if (infos == null || infos.size() == 0) {
            throw new TaggedException(pName, "data empty");
        } else {
            return infos;
        }
    }

    //GetChaptersByLastUpdateTime
    public List<Chapter> getChaptersByLastUpdateTime(String bookId, long lastUpdateDateTime) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("bookId", bookId);
        param.put("LastUpdateTime", String.valueOf(lastUpdateDateTime));
        String url = buildApiUrl("/Api/Book/GetChaptersByLastUpdateTime");
        String pName = url.substring(url.lastIndexOf("/") + 1);
        ReturnResult<List<Chapter>> result = null;
        try {
            result = post(url, param, new TypeToken<ReturnResult<List<Chapter>>>() {
            }.getType());
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (result == null) {
            throw new TaggedException(pName, "data convert exception");
        }
        return result.getReturnJSON();
    }

    //CreateWechatPayVipOrder
    public Map<String, String> createWechatPayVipOrder(Map<String, String> param) throws Exception {
        String url = buildApiUrl("/Api/Order/CreateWechatPayVipOrder");
        String pName = url.substring(url.lastIndexOf("/") + 1);
        ReturnResult<Map<String, String>> result = null;
        try {
            result = post(url, param, new TypeToken<ReturnResult<Map<String, String>>>() {
            }.getType());
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (result == null) {
            throw new TaggedException(pName, "data convert exception");
        }
        if (StringUtils.isEmptyV2(result.getStatus()) || "0".equals(result.getStatus().trim())) {
            throw new TaggedException(pName, result.getMessage());
        }

        Map<String, String> payInfo = result.getReturnJSON();
        if (payInfo == null || payInfo.size() == 0) {
            throw new TaggedException(pName, "data empty");
        }
        return payInfo;
    }

    /**
     * Returns the user's liked books. A null or empty list is raised as "data empty" instead of
     * being returned.
     */
    public List<BookInfo> getUserLoveBooks(String userId) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_USER_LOVE_BOOKS();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("UserId", userId);
        String pName = getPageName(url);
        Type type = new TypeToken<ApiResponse2<BookInfoList>>() {
        }.getType();
        ApiResponse2<BookInfoList> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);
        List<BookInfo> books = response.getData().getBooks();
        if (books == null || books.size() == 0) {
            throw new TaggedException(pName, "data empty");
        } else {
            return books;
        }
    }

    /**
     * The URL already carries isNew=1 in its query string, so the parameter map stays empty.
     */
    public DisplayFlags getAlipayShowFlag() throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        String url = BaseApi.getBaseUrl() + "/GoodBooks/testservices/IsShowAlipayByIP.aspx?isNew=1";
        ReturnResult<Object> result = fetchWithMap(url, param, new TypeToken<ReturnResult<Object>>() {
        }.getType());
        // The substring starts at the slash itself, so pName keeps the leading "/" and the query
        // string, for example "/IsShowAlipayByIP.aspx?isNew=1".
        String pName = url.substring(url.lastIndexOf("/"));
        if (result == null) {
            throw new TaggedException(pName, "data convert exception");
        }
        // CR and LF are stripped before the status check. Any status other than "1" raises a
        // TaggedException with the server message.
        String status = StringUtils.replaceTrim_R_N(result.getStatus());
        if (!"1".equals(status)) {
            throw new TaggedException(pName, result.getMessage());
        }
        // Gson decodes a JSON object held in an Object field as a Map, which is why extendInfo can
        // be cast to Map here.
        Map extendInfo = (Map) result.getExtendInfo();
        DisplayFlags flags = new DisplayFlags();
        // The value is lowercased before comparison, so "True" and "TRUE" both enable search. Any
        // other value leaves the flag at DisplayFlags' default.
        String isShowSearch = StringUtils.toLowerCase((String) extendInfo.get("isShowSearch"));
        if (StringUtils.isNotEmptyV2(isShowSearch) && ("true".equals(isShowSearch))) {
            flags.setIsShowSearch(true);
        }
        return flags;


    }


    /**
     * Uses the same GetBooksByRankID endpoint as getBooksByRankId, but through fetchWithMap with
     * an extra rankType. The body is parsed from raw text, and failures are tagged errors instead
     * of null.
     */
    public List<Book> getBooksByRank(String rankId, int pageNumber, int rankType) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("rankID", rankId);
        param.put("pageNumber", String.valueOf(pageNumber));
        param.put("rankType", String.valueOf(rankType));


        String url = buildApiUrl("GetBooksByRankID");
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = fetchWithMap(url, param, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }

        ReturnResult<List<Book>> returnResult = null;
        try {
            returnResult = JsonUtil.getGson().fromJson(sv, bookListType);
        } catch (Exception e) {
        }
        if (returnResult == null) {
            throw new TaggedException(pName, "data convert exception");
        } else {
            return returnResult != null ? returnResult.getReturnJSON() : null;
        }

    }

    //全局的标签
    public List<BookTagInfo> getHotTags() throws Exception {
        // Global hot tags come from the getTags endpoint with type "hot" and no ID.
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "hot");

        String url = buildApiUrl("getTags");
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = fetchWithMap(url, param, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }

        ReturnResult<List<BookTagInfo>> returnResult = null;
        try {
            Type listType = new TypeToken<ReturnResult<List<BookTagInfo>>>() {
            }.getType();
            returnResult = JsonUtil.getGson().fromJson(sv, listType);
        } catch (Exception e) {
        }
        if (returnResult == null) {
            throw new TaggedException(pName, "data convert exception");
        } else {
            return returnResult != null ? returnResult.getReturnJSON() : null;
        }
    }

    /**
     * 检查是否购买过
     *
     * @return extendInfo 中 isBuy 为 "true" 时返回 true
     */
    public boolean checkBookPurchased(String bookStoreUid, String bookId) throws Exception {
        // Only extendInfo.isBuy decides the result; the envelope status is not consulted. "true"
        // in any letter case returns true, while a missing extendInfo or any other value returns
        // false.
        Map<String, String> param = new HashMap<String, String>();
        param.put("userID", bookStoreUid);
        param.put("bookID", bookId);

        String url = buildApiUrl("CheckBuyBookForUserID");
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = fetchWithMap(url, param, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }

        ReturnResult<Object> returnResult = null;
        try {
            Type type = new TypeToken<ReturnResult<Object>>() {
            }.getType();
            returnResult = JsonUtil.getGson().fromJson(sv, type);
        } catch (Exception e) {
        }
        if (returnResult == null) {
            throw new TaggedException(pName, "data convert exception");
        } else {
            Map extendInfo = (Map) returnResult.getExtendInfo();
            boolean flag = false;
            if (extendInfo != null) {
                String isBuy = (String) extendInfo.get("isBuy");
                if ("true".equalsIgnoreCase(isBuy)) {
                    flag = true;
                }
            }
            return flag;
        }
    }


    /**
     * Looks up the series a book belongs to. The body is read as raw text and parsed with Gson.
     */
    public List<SeriesInfo> getSeriesByBookId(String bookId) throws Exception {
        Map<String, String> param = newParams();
        param.put("bookID", bookId);

        String url = buildApiUrl("getSeriesByBookID");
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = post(url, param, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }

        ReturnResult<List<SeriesInfo>> returnResult = null;
        try {
            Type listType = new TypeToken<ReturnResult<List<SeriesInfo>>>() {
            }.getType();
            returnResult = JsonUtil.getGson().fromJson(sv, listType);
        } catch (Exception e) {
        }
        if (returnResult == null) {
            throw new TaggedException(pName, "data convert exception");
        } else {
            return returnResult != null ? returnResult.getReturnJSON() : null;
        }
    }

    /**
     * Every failure is printed and turned into null, so a caller cannot tell a failed request from
     * an empty menu.
     */
    public List<LandLink> getMenuIcons(String userId) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("UserId", userId);
        String url = buildPath("/Menu/FindMenuIcons");
        try {
            ReturnResult<List<LandLink>> returnResult = post(url, param, new TypeToken<ReturnResult<List<LandLink>>>() {
            }.getType());
            return returnResult != null ? returnResult.getReturnJSON() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Shared across all instances and guarded by synchronising on the list itself. It holds
     * finished chapter contents in insertion order, oldest at index 0.
     */
    private static final List<ChapterContent> chapterCache = new ArrayList<ChapterContent>();
    /**
     * Cache capacity. With a limit of 5, adding a sixth chapter first evicts the oldest.
     */
    private final int chapterCacheLimit = 5;

    /**
     * Uses the same lock as the lookup and insert paths, so a clear cannot interleave with a cache
     * update.
     */
    public static void clearChapterCache() {
        synchronized (chapterCache) {
            chapterCache.clear();
        }
    }

    /**
     * 根据章节加载章节内容，优先从缓存读取
     */
    public ChapterContent loadAdvertChapterContent(String bookId, String chapterId, String tag)
            throws Exception {
        // The permission gate runs before the cache lookup. Without the required permissions, even
        // a cached chapter is refused with an exception.
        if (!GuideActivityV2.noPermissionsRequired() &&
                !EasyPermissions.hasPermissions(SupperApplication.getInstance(), GuideActivityV2.requiredPermissions)) {
            throw new Exception("需要允许获取权限后才能免费读书");
        }
        // Linear scan by chapter id under the lock. Entries with an empty id never match.
        synchronized (chapterCache) {
            ChapterContent cc = null;
            final int count = chapterCache.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    ChapterContent _cc = chapterCache.get(i);
                    String _cId = _cc.getChapterId();
                    if (StringUtils.isNotEmptyV2(_cId) && _cId.equals(chapterId)) {
                        cc = _cc;
                        break;
                    }
                }
            }

            if (cc != null) {
                return cc;
            }
        }
        // The lock is released before the network request, so other readers are not blocked while
        // this chapter downloads.
        Logger.e(LOG_TAG,
                "loadAdvertUserChapterContent(start),load(" + chapterId
                        + "),from=" + tag);
        ApiRequest request = ApiRequestFactory.GET_ADVERT_USER_CHAPTER_CONTENT();
        Map data = new HashMap();
        data.put("BookId", bookId);
        data.put("ChapterId", chapterId);

        Type type = new TypeToken<ApiResponse2<ChapterContent>>() {
        }.getType();
        ApiResponse2<ChapterContent> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        // Code 1003 (insufficient balance for the chapter) is a CoinTooLittleException, which the
        // chapter download turns into the purchase page. Any other failed status check is rethrown
        // as a new exception whose message carries only the chapter id, without the cause.
        if (response != null && response.getCode() == 1003) {
            throw new CoinTooLittleException(response.getMsg());
        }
        try {
            // checkResponse is called with the request rather than pName here.
            checkResponse(response, request);
        } catch (Exception e) {
            throw new Exception("章节内容加载失败!id=" + chapterId);
        }
        ChapterContent cc = response.getData();
        // The requested id is written into the content, so later cache lookups match on the id the
        // caller asked for, whatever the payload held.
        cc.setChapterId(chapterId);

        // Only chapters with non-empty content are cached. Empty content is still returned, but it
        // will be fetched again next time.
        if (StringUtils.isNotEmptyV2(cc.getContent())) {
            synchronized (chapterCache) {
                // First in, first out. With [a, b, c, d, e] cached, loading f removes a and leaves
                // [b, c, d, e, f].
                if (chapterCache.size() >= chapterCacheLimit) {
                    String cId = chapterCache.get(0).getChapterId();
                    chapterCache.remove(0);
                    Logger.e(BookApi.LOG_TAG, "loadAdvertUserChapterContent(),remove(" + cId + ")");
                }

                if (chapterCache.size() < chapterCacheLimit) {
                    chapterCache.add(cc);
                    Logger.e(BookApi.LOG_TAG,
                            "loadAdvertUserChapterContent(),add(" + cc.getChapterId()
                                    + ")");
                }
            }
        }

        Logger.e(BookApi.LOG_TAG,
                "loadAdvertUserChapterContent(end),==============================");
        return cc;
    }

    public PurchaseInfo getOnlineChapterContent(Book book, String key, List<String> chapterIds, String contentfl, boolean isBuyed, boolean isZZ) throws Exception {
        // Only the first chapter id is loaded. An empty chapterIds list throws
        // IndexOutOfBoundsException, and exceptions from loadAdvertChapterContent, such as
        // CoinTooLittleException, propagate.
        ChapterContent cc = loadAdvertChapterContent(book.getBookID(), chapterIds.get(0), "chapter_buy()");

        List<ContentItem2> lstContentItem = new ArrayList<ContentItem2>();
        lstContentItem.add(cc.buildOnLineChapterContent());
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setContentlist(lstContentItem);
        return purchaseInfo;
    }

    //获取章节内容
    public ContentItem2 getChapterContent(String bookId, String bookKey, String chapterId, String autoBuy, String chapterKey) throws Exception {

        // Loading failures propagate from loadAdvertChapterContent. Only a failure while building
        // the ContentItem2 is printed and turned into a null return.
        ChapterContent cc = loadAdvertChapterContent(bookId, chapterId, "chapter_get()");
        ContentItem2 chapter = null;
        if (cc != null) {
            try {
                chapter = cc.buildOnLineChapterContent();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return chapter;
    }

    /**
     * Lists tags for a category through buildPath with fetchWithMap. Parse errors are printed
     * before being reported as "data convert exception".
     */
    public List<Tag2> getTagsByCategoryId(String categoryId) throws Exception {
        Map<String, String> param = new HashMap<String, String>();
        param.put("categoryId", categoryId);
        String url = buildPath("/Tag/FindByCategoryId");
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = fetchWithMap(url, param, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }

        ReturnResult<List<Tag2>> returnResult = null;
        try {
            Type listType = new TypeToken<ReturnResult<List<Tag2>>>() {
            }.getType();
            returnResult = JsonUtil.getGson().fromJson(sv, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (returnResult == null) {
            throw new TaggedException(pName, "data convert exception");
        } else {
            return returnResult != null ? returnResult.getReturnJSON() : null;
        }
    }


    /**
     * Posts a purchase for a whole file book and returns the ChapterContent in the envelope.
     */
    public ChapterContent purchaseFileBook(String bookStoreUid, String bookId) throws Exception {
        Map<String, String> param = newParams();
        param.put("UserId", bookStoreUid);
        param.put("BookId", bookId);
        String url = buildPath("/User/PurchaseFileBook");
        String pName = url.substring(url.lastIndexOf("/") + 1);

        String sv = null;
        try {
            sv = post(url, param, String.class);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        if (StringUtils.isEmptyV2(sv)) {
            throw new TaggedException(pName, "respStr is empty");
        }

        ReturnResult<ChapterContent> returnResult = null;
        try {
            Type listType = new TypeToken<ReturnResult<ChapterContent>>() {
            }.getType();
            returnResult = JsonUtil.getGson().fromJson(sv, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (returnResult == null) {
            throw new TaggedException(pName, "data convert exception");
        } else {
            return returnResult != null ? returnResult.getReturnJSON() : null;
        }
    }


    /**
     * Sends the chapter ids as a JSON list. A null or empty preview list is raised as a plain
     * Exception whose message begins with the endpoint name.
     */
    public List<ContentItem3> getChapterPreViews(List<String> ids) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_CHAPTER_PRE_VIEW();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("ids", ids);
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<ProcessList>>() {
        }.getType();
        ApiResponse2<ProcessList> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);
        List<ContentItem3> chapters = response.getData().getPrcs();
        if (chapters == null || chapters.size() == 0) {
            throw new Exception(pName + "data is null");
        } else
            return chapters;
    }

    /**
     * 获取图书详情
     */
    public BookDetail getBookDetail(String bookId, String onlineChapterType) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A null or empty bookId is rejected before any request is built.
        if (StringUtils.isEmptyV2(bookId)) {
            throw new Exception("loadBookInfoNew params bookId is null");
        }
        ApiRequest bookRequest = ApiRequestFactory.GET_BOOK_DETAIL();
        String url = bookRequest.getUrl();
        Map data = new HashMap();
        data.put("BookId", bookId);
        // "from" is sent only when onlineChapterType is non-empty, so null and "" both omit it.
        if (StringUtils.isNotEmptyV2(onlineChapterType)) {
            data.put("from", onlineChapterType);
        }
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookDetail>>() {
        }.getType();
        ApiResponse2<BookDetail> response = null;
        try {
            response = request(bookRequest, data, type);
        } catch (Exception e) {
            throw e;
        }

        checkResponse(response, pName);

        return response.getData();
    }

    public HomePage getJingxuanTagInfo(int clickedTagId, int reqType, int currentFreeTagId) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_JINGXUAN_TAG_INFO();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("TagId", clickedTagId);
        data.put("ReqType", reqType);
        // freeTagId is sent only when positive, so 0 or a negative value leaves it out.
        if (currentFreeTagId > 0) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            data.put("freeTagId", currentFreeTagId);
        }

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<HomePage>>() {
        }.getType();
        ApiResponse2<HomePage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);

        // Every BookGroup2 gets the envelope's getT value as its current time, so all groups on
        // the page share one reference time from the server.
        HomePage result = response.getData();
        List<BookGroup2> items = result.getBookTags();
        if (items != null && items.size() > 0) {
            for (BookGroup2 i : items) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                i.setCurrentTime(response.getT());
            }
        }

        return result;
    }

    //精选书籍
    public HomePage getJingxuanTagInfoS(String tagId, String reqType) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_JINGXUAN_TAG_INFO_S();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("TagId", tagId);
        data.put("Id", reqType);
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<HomePage>>() {
        }.getType();
        ApiResponse2<HomePage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);

        HomePage result = response.getData();
        List<BookGroup2> items = result.getBookTags();
        if (items != null && items.size() > 0) {
            for (BookGroup2 i : items) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                i.setCurrentTime(response.getT());
            }
        }

        return result;
    }

    /**
     * Fetches five groups per page and stamps each one with the envelope's getT value. Unlike the
     * similar methods, checkResponse receives the request object.
     */
    public BookTagPage getJingxuanTagInfoBigData(String tagId, int pageIndex) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_JINGXUAN_TAG_INFO_BIG_DATA();
        Map data = new HashMap();
        data.put("TagId", tagId);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 5);
        Type type = new TypeToken<ApiResponse2<BookTagPage>>() {
        }.getType();
        ApiResponse2<BookTagPage> response;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, request);

        List<BookGroup2> items = response.getData().getBookTags();
        if (items != null && items.size() > 0) {
            for (BookGroup2 i : items) {
                i.setCurrentTime(response.getT());
            }
        }
        return response.getData();
    }

    /**
     * Returns the TitleList payload for a tag. Request failures are wrapped with the endpoint
     * name.
     */
    public TitleList getPrimaryTitle(String tagId) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_PRIMARY_TITLE();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("TagId", tagId);
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<TitleList>>() {
        }.getType();
        ApiResponse2<TitleList> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);
        return response.getData();
    }

    /**
     * The ad type is sent as "type", and only the ad inside the AdHolder payload is returned.
     */
    public SecondaryTitle getAdvertContent(int adType) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_ADVERT_CONTENT();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("type", adType);
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<AdHolder>>() {
        }.getType();
        ApiResponse2<AdHolder> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);
        return response.getData().getAd();
    }


    public HomePage getFreeJingxuanTagInfo(int clickedTagId, int currentFreeTagId) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_JINGXUAN_TAG_INFO_BY_FREE();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("TagId", 3);//默认数值为3
        // The clicked tag goes in ReqType, while TagId stays at its fixed value. freeTagId follows
        // the same positive-only rule as getJingxuanTagInfo.
        data.put("ReqType", clickedTagId);
        if (currentFreeTagId > 0) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            data.put("freeTagId", currentFreeTagId);
        }

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<HomePage>>() {
        }.getType();
        ApiResponse2<HomePage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);

        HomePage result = response.getData();
        List<BookGroup2> items = result.getBookTags();
        if (items != null && items.size() > 0) {
            for (BookGroup2 i : items) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                i.setCurrentTime(response.getT());
            }
        }

        return result;
    }


    /**
     * Same BookTagId, PageIndex and fixed PageSize 25 as getBookTagBookPage, but the payload is
     * parsed as BookPage4.
     */
    public BookPage4 getBookTagBooks(String tagID, int pageIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_BOOKS_BY_BOOK_TAG();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("BookTagId", tagID);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 25);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookPage4>>() {
        }.getType();
        ApiResponse2<BookPage4> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);
        return response.getData();
    }


    /**
     * Same parameters as getBookTagBooks, sent to the free-books variant of the endpoint.
     */
    public BookPage4 getFreeBookTagBooks(String tagID, int pageIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_BOOKS_BY_BOOK_TAG_By_FREE();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("BookTagId", tagID);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 25);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookPage4>>() {
        }.getType();
        ApiResponse2<BookPage4> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);

        return response.getData();
    }


    /**
     * Same parameters again, sent to the second free-books endpoint.
     */
    public BookPage4 getFreeBookTagBooksTwo(String tagID, int pageIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_BOOKS_BY_BOOK_TAG_By_FREE_2();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("BookTagId", tagID);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 25);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookPage4>>() {
        }.getType();
        ApiResponse2<BookPage4> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);

        return response.getData();
    }

    /**
     * The author name travels as Key and the enum's code as VIPReqType, with a fixed page size of
     * 20. A null filterType throws NullPointerException before any request.
     */
    public BookPage getVipBooksByConditions(int pageIndex, SearchType filterType, String authorName) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_VIP_BOOKS_BY_CONDITIONS();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("Key", authorName);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 20);
        data.put("VIPReqType", filterType.code);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookPage>>() {
        }.getType();
        ApiResponse2<BookPage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();
    }

    /**
     * Every filter is sent on every call, including zero word-count bounds. The enum arguments
     * contribute only their code, so null enums throw before the request.
     */
    public BookPage4 getBooksByCategory(String categoryId, String bookTagId, int pageIndex,
                                        ChargeType vipReqType, BookStatus wc, int order,
                                        int startWordCount, int endWordCount) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_BOOKS_BY_CATEGORY();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("CategoryId", categoryId);
        data.put("TagId", bookTagId);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 20);
        data.put("BookRechargeType", vipReqType.code);
        data.put("WritingStatus", wc.code);
        data.put("Order", order);
        data.put("StartWordCount", startWordCount);
        data.put("EndWordCount", endWordCount);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookPage4>>() {
        }.getType();
        ApiResponse2<BookPage4> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();
    }

    /**
     * Pages books by the owner-type code, sending bookTagId as Key with a page size of 20.
     */
    public BookPage getBooksByReqType(OwnerType vipReqType, String bookTagId, int pageIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_BOOKS_BY_REQ_TYPE();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("Key", bookTagId);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 20);
        data.put("BookReqType", vipReqType.code);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookPage>>() {
        }.getType();
        ApiResponse2<BookPage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();
    }


    /**
     * Sends the chapter ids as a list and returns the holder's getDics entries.
     */
    public List<IdCount> getChapterDiscussCounts(List<String> chapterIds) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_CHAPTER_DISCUSS_COUNT();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("Ids", chapterIds);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<DictionaryHolder>>() {
        }.getType();
        ApiResponse2<DictionaryHolder> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        DictionaryHolder holder = response.getData();
        return holder.getDics();
    }


    /**
     * The user id is sent under the field name MessageId. The method returns true whenever neither
     * the request nor checkResponse throws.
     */
    public boolean addReadTime(String userId, List<ReadRecord2> records) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.ADD_READ_TIME();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("items", records);
        data.put("MessageId", userId);
        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<Object>>() {
        }.getType();
        ApiResponse2<Object> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return true;
    }

    /**
     * Sends the current version string and returns the VersionCheck payload.
     */
    public VersionCheck getAppUpdate(String version) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_APP_UPDATE();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("version", version);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<VersionCheck>>() {
        }.getType();
        ApiResponse2<VersionCheck> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();
    }

    /**
     * Fixed page size of 25. Request failures are wrapped with the endpoint name.
     */
    public BookPage getVipZoneRankList(String id, int pageIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_VIP_ZONE_RANK_LIST();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("ID", id);
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 25);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookPage>>() {
        }.getType();
        ApiResponse2<BookPage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);

        return response.getData();
    }

    //上传书籍
    public BookPage getUploadBooks(String keyWord, int pageIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_UPLOAD_BOOK();
        String pName = getPageName(request.getUrl());
        Map data = new HashMap();
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 50);
        if (StringUtils.isNotEmptyV2(keyWord)) {
            data.put("keyword", keyWord);
        }

        Type type = new TypeToken<ApiResponse2<BookPage>>() {
        }.getType();
        ApiResponse2<BookPage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();
    }


    /**
     * 获取收藏的书籍
     */
    public BookPage getCollectedBooks(int pageIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_COLLECTED_BOOK();
        Map data = new HashMap();
        data.put("PageIndex", pageIndex);
        data.put("PageSize", 50);
        String pName = getPageName(request.getUrl());
        Type type = new TypeToken<ApiResponse2<BookPage>>() {
        }.getType();
        ApiResponse2<BookPage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();
    }


    /**
     * 用户收藏书籍或取消收藏
     */
    public boolean addOrRemoveFavourite(String id, int type, int optType) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.ADD_OR_REMOVE_MYFAVOURITE();
        Map data = new HashMap();
        data.put("id", id);
        data.put("type", type);
        data.put("optType", optType);
        String pName = getPageName(request.getUrl());
        Type xType = new TypeToken<ApiResponse2>() {
        }.getType();

        // The collect event is logged only when both type and optType are 1, and before the
        // request, so it is reported even if the request then fails.
        if (type == 1 && optType == 1) {
            //统计书籍收藏
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            DeviceReporter.logEvent(id, ActionType.Collect, null);
        }
        ApiResponse2 response = null;
        try {
            response = request(request, data, xType);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);
        return true;
    }


    /**
     * Returns the recommended BookInfo list for an id.
     */
    public List<BookInfo> getRecommendBooks(String id) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_RECOMMEND_BOOKS();
        Map data = new HashMap();
        data.put("ID", id);
        String pName = getPageName(request.getUrl());
        Type type = new TypeToken<ApiResponse2<BookInfoList>>() {
        }.getType();
        ApiResponse2<BookInfoList> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData().getBooks();
    }


    /**
     * TagId is fixed at 55, and the argument goes in ReqType. A null tag list raises "data empty",
     * but an empty list is returned.
     */
    public List<BookSection3> getJingxuanTags(int tagId) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_JINGXUAN_TAG_INFO();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("TagId", 55);
        data.put("ReqType", tagId);

        String pName = url.substring(url.lastIndexOf("/") + 1);
        Type type = new TypeToken<ApiResponse2<BookTagHolder>>() {
        }.getType();
        ApiResponse2<BookTagHolder> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw new TaggedException(pName, e);
        }
        checkResponse(response, pName);//会确定一下是不是有错误

        BookTagHolder holder = response.getData();
        List<BookSection3> tags = holder.getBookTags();
        if (tags == null) {
            throw new TaggedException(pName, "data empty");
        }

        String timeStamp = response.getT();
        for (BookSection3 tag : tags) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            tag.setCurrentTime(timeStamp);
        }
        return tags;
    }

    /**
     * Loads recommended books for a tag and converts the BookShelf payload through toLstBook.
     */
    public BookList getNewRecommendBooks(int tagID) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_NEW_RECOMMOND_BOOKS();
        String url = request.getUrl();
        Map data = new HashMap();
        data.put("tagId", tagID);
        String pName = url.substring(url.lastIndexOf("/") + 1);

        Type type = new TypeToken<ApiResponse2<BookShelf>>() {
        }.getType();
        ApiResponse2<BookShelf> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData().toLstBook();
    }

    /**
     * Sends an empty parameter map and converts the BookShelf payload through toLstBook.
     */
    public BookList getHomeTimeBooks() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_HOME_TIME_BOOKS();
        String url = request.getUrl();
        HashMap<String, Object> data = new HashMap<>();
        String pName = url.substring(url.lastIndexOf("/") + 1);

        Type type = new TypeToken<ApiResponse2<BookShelf>>() {
        }.getType();
        ApiResponse2<BookShelf> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData().toLstBook();
    }


    /**
     * Always sends Platform 1 with the request.
     */
    public ShelfItem getBookShelfTag() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_BOOK_SHELF_TAG();
        Map data = new HashMap();
        data.put("Platform", 1);

        String pName = getPageName(request.getUrl());

        Type type = new TypeToken<ApiResponse2<ShelfItem>>() {
        }.getType();
        ApiResponse2<ShelfItem> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();
    }


    /**
     * 判断推荐状态
     */
    public ShelfItem getRecommendStatus() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_RECOMMEND_STATUS();
        HashMap<String, Object> data = new HashMap<>();

        String pName = getPageName(request.getUrl());

        Type type = new TypeToken<ApiResponse2<ShelfItem>>() {
        }.getType();
        ApiResponse2<ShelfItem> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();
    }

    /**
     * Returns only the books list of the BookPage payload.
     */
    public List<BookInfo> getSignRecommendBooks() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_SIGNRECOMMEND_ATIONS();
        HashMap<String, Object> data = new HashMap<>();

        String pName = getPageName(request.getUrl());

        Type type = new TypeToken<ApiResponse2<BookPage>>() {
        }.getType();
        ApiResponse2<BookPage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData().getBooks();
    }

    /**
     * 书架Banner
     */
    public List<BannerItem> getBookshelfBanners() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_BOOKSHELF_BANNER();
        HashMap<String, Object> data = new HashMap<>();

        String pName = getPageName(request.getUrl());

        Type type = new TypeToken<ApiResponse2<BannerList>>() {
        }.getType();
        ApiResponse2<BannerList> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);

        return response.getData().getBanners();
    }

    /**
     * 根据标签ID查询书籍列表
     */
    public List<BookTag> getPinterestBooks(int bookTagId, int pageIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_PINT_EREST();
        Map data = new HashMap();
        data.put("TagId", bookTagId);
        data.put("PageIndex", pageIndex);

        String pName = getPageName(request.getUrl());
        Type type = new TypeToken<ApiResponse2<BookTagList>>(){}.getType();
        ApiResponse2<BookTagList> response;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            throw e;
        }
        checkResponse(response, pName);
        BookTagList bookTagList = response.getData();
        return bookTagList.getBookTags();
    }


    /**
     * 获取打赏信息
     */
    public RankReward getBookAwardInfo(String bookId, boolean onlyUserTotal) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_BOOK_AWARD_INFO();
        Map<String, Object> data = new HashMap<>();
        data.put("bookId", bookId);
        if (onlyUserTotal) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            data.put("onlyUserTotal", true);
        }
        String pName = getPageName(request.getUrl());
        Type type = new TypeToken<ApiResponse2<RankReward>>() {
        }.getType();
        ApiResponse2<RankReward> response;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        checkResponse(response, pName);

        return response.getData();

    }

    /**
     * 获取书籍打赏榜
     */
    public AwardPage getBookAwardList(String bookId, boolean onlyTop3, int pageIndex, int pageSize) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_BOOK_AWARD_LIST();
        Map<String, Object> data = new HashMap<>();
        data.put("bookId", bookId);
        data.put("pageIndex", pageIndex);
        data.put("pageSize", pageSize);
        if (onlyTop3) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            data.put("onlyTop3", true);
        }
        String pName = getPageName(request.getUrl());
        Type type = new TypeToken<ApiResponse2<AwardPage>>() {
        }.getType();
        ApiResponse2<AwardPage> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        checkResponse(response, pName);
        return response.getData();
    }


    /**
     * 书籍打赏
     */
    public Map<String, String> reward(String bookId, String coinsConfigId) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.REWARD();
        Map<String, Object> data = new HashMap<>();
        data.put("bookId", bookId);
        data.put("configId", coinsConfigId);

        String pName = getPageName(request.getUrl());
        Type type = new TypeToken<ApiResponse2<Map<String, String>>>() {
        }.getType();
        ApiResponse2<Map<String, String>> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }

        if (response == null) {
            throw new TaggedException(pName, pName + " : result is empty");
        } else if (response.getCode() == 1003) {
            throw new SystemException("余额不足");
        } else if (response.getStatus() == 200 || response.getStatus() == 304) {
            return response.getData();
        } else {
            return null;
        }
    }


    /**
     * 获取内置书信息
     */
    public BookList getBuiltInBooks(int currentCount) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_BUILT_IN_BOOK();
        Map<String, Object> data = new HashMap<>();
        data.put("tagId", currentCount);
        String pName = getPageName(request.getUrl());
        Type type = new TypeToken<ApiResponse2<BookShelf>>() {
        }.getType();
        ApiResponse2<BookShelf> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        checkResponse(response, pName);
        return response.getData().toLstBook();
    }

    /**
     * Exchanges a code for a book id. A null payload returns null instead of throwing.
     */
    public String getBookIdByCode(String code) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.POST_RECEIVE_LIN_QUE();
        Map<String, Object> data = new HashMap<>();
        data.put("Code", code);
        String pName = getPageName(request.getUrl());
        Type type = new TypeToken<ApiResponse2<BookState>>(){}.getType();
        ApiResponse2<BookState>  response;
        try {
            response = request(request,data,type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        checkResponse(response, pName);
        if (response.getData()==null) return null;
        return response.getData().getBookId();
    }


    /**
     * 获取用户兴趣推荐数据
     */
    public List<app.model.BookTag> getHobbyRecommendBooks() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_HOBBY_RECOMMEND_BOOKS();
        Type type = new TypeToken<ApiResponse2<HobbyTagList>>(){}.getType();
        ApiResponse2<HobbyTagList> response;
        try {
            response = request(request,null,type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        checkResponse(response, request);
        HobbyTagList hobbyTagList = response.getData();
        return hobbyTagList.getTagBooks();
    }

    /**
     * 获取优惠卡标签列表
     */
    public List<BookGroup2> getPreferentialCards(int tagType) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_PREFERENTIAL_CARDS();
        ApiResponse2<TagList> response;
        Type type = new TypeToken<ApiResponse2<TagList>>(){}.getType();
        Map<String, Object> data = new HashMap<>();
        data.put("tagType",tagType);
        try {
            response = request(request,data,type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }

        checkResponse(response, request);

        TagList tagList = response.getData();
        return tagList.getTags();
    }

    /**
     * 获取应用推荐书籍
     */
    public BookList getAppTypeBooks() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_APP_TYPE_BOOKS();
        HashMap<String, Object> data = new HashMap<>();

        String pName = getPageName(request.getUrl());

        Type type = new TypeToken<ApiResponse2<BookShelf>>() {
        }.getType();
        ApiResponse2<BookShelf> response = null;
        try {
            response = request(request, data, type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        checkResponse(response, pName);

        return response.getData().toLstBook();
    }

    /**
     * Ignores userId and always returns null.
     */
    public String getNullString(String userId) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return null;
    }

    /**
     * @return TagGroup
     */
    public TagGroup getSearchTags() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.GET_SEARCH_TAGS();
        ApiResponse2<TagGroup> response;
        Type type = new TypeToken<ApiResponse2<TagGroup>>(){}.getType();
        try {
            response = request(request,null,type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        checkResponse(response, request);
        return response.getData();
    }

    /**
     * 搜索推荐书籍
     * @param key 关键字
     * @return search book list
     */
    public BookPageResult getSearchRecommendBooks(String key) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.BOOK_SEARCH_RECOMMEND_BOOKD();
        ApiResponse2<BookPageResult> response ;
        Type type = new TypeToken<ApiResponse2<BookPageResult>>(){}.getType();
        Map<String, Object> data = new HashMap<>();
        data.put("keyWord",key);
        try {
            response = request(request,data,type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        checkResponse(response, request);
        return response.getData();
    }

    /**
     * 搜索Tag页获取结果书列表
     * @param key 关键字
     * @param pageIndex 页码
     */
    public BookPage searchTagBooks(String key,int pageIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.SEARCH_TAG_BOOKS();
        ApiResponse2<BookPage> response;
        Type type = new TypeToken<ApiResponse2<BookPage>>(){}.getType();
        Map<String, Object> data = new HashMap<>();
        data.put("PageIndex",pageIndex);
        data.put("PageSize",20);
        data.put("KeyWords",key);
        try {
            response = request(request,data,type);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        checkResponse(response, request);
        return response.getData();
    }

    /**
     * Interprets the envelope itself, in this order: code 3001, code 1001, status 200 or 304,
     * status 201, status 202, then a null payload. For example, code 0 with status 500 and a
     * non-null payload ends in Exception("500").
     */
    public ApiResponse receiveFreeBooks(String bookId) throws Exception{
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        ApiRequest request = ApiRequestFactory.SEARCH_RECEIVE_FREE_BOOKS();
        Map<String,Object> data = new HashMap<>();
        data.put("BookId",bookId);
        ApiResponse2<ApiResponse> response;
        try {
            response= request(request,data,new TypeToken<ApiResponse2<ApiResponse>>(){}.getType());
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw e;
        }
        String pName= getPageName(request.getUrl());
        if (response==null){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw new TaggedException(pName,pName+" : result is empty");
        }
        // Business codes are checked before the HTTP-style status, so code 1001 returns the
        // ApiResponse.createRepeatRFB response even when the status is 200.
        if (response.getCode()==3001){
            throw new UnknownException();
        }
        if (response.getCode()==1001){
            return ApiResponse.createRepeatRFB();
        }
        if (response.getStatus()==200 || response.getStatus()==304){
            return response.getData();
        }
        if(response.getStatus()==201){
            throw new Exception(response.getMsg());
        }
        if(response.getStatus()==202){
            throw new Exception("[202] 服务器打盹了");
        }
        if (response.getData() == null){
            throw new TaggedException(pName,"data empty");
        }
        throw new Exception(response.getStatus()+"");
    }

    /**
     * The tag id is sent as TagId, and the book ids come back as strings.
     */
    public List<String> getNewUserRecommendBookIds(String tagId) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_NEW_USER_RECOMMOND_BOOKS();
        Map<String, Object> data = new HashMap<>();
        data.put("TagId", tagId);
        ApiResponse2<BookIdList> response;
        try {
            response = request(request, data, new TypeToken<ApiResponse2<BookIdList>>(){}.getType());
        } catch (Exception e) {
            throw e;
        }
        try {
            // Any checkResponse failure is replaced by a fixed message, and its cause is not
            // attached to the new exception.
            checkResponse(response, request);
        } catch (Exception e) {
            throw new Exception("获取新用户内置书book ids失败!");
        }
        return response.getData().getBooks();
    }

}
