/*
 * Holds one book as a row of the ORMLite table _book, plus in-memory values used for list display
 * and event parameters. Most accessors are plain, but several derive values when read:
 * getBookFormat fills or normalises the format from the URL, and getBookType and
 * getBookTypeByBookURL map format text and write status to a BookType. canReading, isNeedBuyAll
 * and the unit labels build on those results. The "from" source, time and map reuse the ebookURL,
 * bookPublishedDate and bookUploadedUserName columns, so either view of those fields changes the
 * other. Promotion checks combine bookTag, endDate and the free window reported by BookPreparer.
 */
package com.zalratec.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.kk.adapter.ItemDataType;
import com.kk.adapter.TypedItem;
import com.kk.service.SettingService;
import com.app.task.BookPreparer;

import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.event.ParamsSource;
import app.stats.TaggedCode;
import app.util.DateUtils;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@DatabaseTable(tableName = "_book")
public class Book implements Serializable, Cloneable, ParamsSource, TypedItem {
    /**
     * bookFrom value that isImportedBook counts as imported, along with 2, 3 and 4.
     */
    public static final int OLD_TO_NEW_IMPORTED = 10003;
    public static final int OLD_TO_NEW_DOWNLOAD = 10000;
    private static final long serialVersionUID = 1L;

    /**
     * Result set of getBookTypeByBookURL; UNKNOW is returned when no format text matches and the
     * book is not online.
     */
    public enum BookType {
        TXT, PDF, EPUB, UNKNOW, ONLINE, PDFV2, EBK2, UMD
    }

    @DatabaseField(columnName = "BookOriginalScore")
    private int BookOriginalScore;
    @DatabaseField(columnName = "bookCommentsNum")
    private long bookCommentsNum;
    @DatabaseField(columnName = "categoryName")
    private String categoryName;
    @DatabaseField(columnName = "tags")
    private String tags;
    /**
     * Chapter lists are kept only in memory; nothing in this class fills them.
     */
    private ArrayList<HashMap<String, String>> bookChapter;
    private ArrayList<HashMap<String, String>> opfchapter;
    @DatabaseField(columnName = "upload_to_server")
    private boolean uploadToServer = false;
    @DatabaseField(columnName = "oldBookFileName")
    private String oldBookFileName = null;//以前的文件名
    @DatabaseField(columnName = "md5BookId")
    private String md5BookId;
    @DatabaseField(columnName = "bookIdBak")
    private String bookIdBak;
    @DatabaseField(columnName = "groupId")
    private int groupId = 0;
    @DatabaseField(columnName = "bookID", id = true)
    private String bookID;
    @DatabaseField(columnName = "bookTitle")
    private String bookTitle;
    @DatabaseField(columnName = "bookIntre")
    private String bookIntre;
    @DatabaseField(columnName = "bookDesc")
    private String bookDesc;
    @DatabaseField(columnName = "bookAuthor")
    private String bookAuthor;
    @DatabaseField(columnName = "booklanguage")
    private String booklanguage;
    @DatabaseField(columnName = "bookScore")
    private float bookScore;
    @DatabaseField(columnName = "bookCoverURL")
    private String bookCoverURL;
    @DatabaseField(columnName = "ebookCoverURL")
    private String ebookCoverURL;
    @DatabaseField(columnName = "bookURL")
    private String bookURL;
    @DatabaseField(columnName = "ebookURL")
    private String ebookURL;
    /**
     * Starts at 1, which isImportedBook does not count as imported, so a new Book with no import
     * path is a download book.
     */
    @DatabaseField(columnName = "bookFrom")
    private int bookFrom = 1;
    @DatabaseField(columnName = "bookOriginalFileName")
    private String bookOriginalFileName;
    /**
     * Written in trimmed lower case by setBookFormat, and getBookFormat may overwrite it when
     * read.
     */
    @DatabaseField(columnName = "bookFormat")
    private String bookFormat;//书的读书格式,是一个读书的格式
    /**
     * 101 and 102 make isOnLineBook true and getBookTypeByBookURL return ONLINE, whatever the
     * format or URL.
     */
    @DatabaseField(columnName = "writestatus", defaultValue = "0")
    private int writestatus; //完本0 连载101 完结102
    @DatabaseField(columnName = "bookStatus")
    private int bookStatus;
    @DatabaseField(columnName = "bookSize")
    private int bookSize;
    @DatabaseField(columnName = "bookAverageRating")
    private int bookAverageRating;
    @DatabaseField(columnName = "contentRating")
    private int contentRating;
    @DatabaseField(columnName = "primaryCategory")
    private String primaryCategory;
    @DatabaseField(columnName = "bookPublishedDate")
    private String bookPublishedDate;
    @DatabaseField(columnName = "bookLastUpdateDate")
    private String bookLastUpdateDate;// 在数据库中 该字段存储 示例(/date(1446954701000)/)OR 13位时间串OR yyyy-MM-dd HH:mm:ss OR yyyy-MM-dd
    /**
     * The -1 default applies to the database column; a Book built in code starts at 0 until set.
     */
    @DatabaseField(columnName = "last_update_chapter_order", defaultValue = "-1")
    private int lastUpdateChapterOrder;
    @DatabaseField(columnName = "lastLoadedTime")
    private String lastLoadedTime;
    private long lastReadTime = 0;
    @DatabaseField(columnName = "lastReadingChapter")
    private int lastReadingChapter;
    @DatabaseField(columnName = "downloadTime")
    private long downloadTime = 0;
    /**
     * 1 makes canBuy count only book coins; any other value also counts coupon coins.
     */
    @DatabaseField(columnName = "payWay")
    private int payWay = 0;
    @DatabaseField(columnName = "isDaKa")
    private int isDaKa = 0;
    @DatabaseField(columnName = "downloadStatus", defaultValue = "0")
    private int downloadStatus = 0;
    private int progressIndex = 0;
    @DatabaseField(columnName = "nbk")
    private String nbk;
    @DatabaseField(columnName = "bk3")
    private String bk3;
    @DatabaseField(columnName = "bookKey2")
    private String bookKey2;
    /**
     * Read through getBookTag, which can return 3 instead. hasYouHui and getTempInfoIsFull treat 3
     * to 8 and 101 to 199 as time-limited tags.
     */
    @DatabaseField(columnName = "bookTag")
    private int bookTag;
    @DatabaseField(columnName = "bookPartner")
    private String bookPartner;
    /**
     * getMillisByEndDate accepts "yyyy-MM-dd HH:mm:ss" and tries any other text as "yyyy/MM/dd
     * HH:mm:ss"; hasYouHui parses only the dash form.
     */
    @DatabaseField(columnName = "endDate")
    private String endDate;
    @DatabaseField(columnName = "last_update_time_online")
    private String lastUpdateTimeForOnLine;
    private HotParam hotParam;
    /**
     * Trimmed text longer than 4 characters makes isImportedBook true on its own, whatever
     * bookFrom is.
     */
    @DatabaseField(columnName = "tmpImportFilePath")
    private String tmpImportFilePath = null;
    /**
     * 0 makes getTempInfoIsFull return 0 before any tag checks run.
     */
    private int tempInfoIsFull = 1; //是否信息完整
    /**
     * Also holds the JSON written by setFromMap, so setBookUploadedUserName replaces the stored
     * from map.
     */
    @DatabaseField(columnName = "bookUploadedUserName")
    private String bookUploadedUserName;
    @DatabaseField(columnName = "discount")
    private int discount;
    @DatabaseField(columnName = "preferentialChapterPrice")
    private int preferentialChapterPrice;
    @DatabaseField(columnName = "freeChaperNum")
    private int freeChaperNum;
    @DatabaseField(columnName = "preferentialBookGoldNum")
    private int preferentialBookGoldNum;
    /**
     * 0 makes an online book with a positive score need a full purchase in isNeedBuyAll.
     */
    @DatabaseField(columnName = "purchaseFlag", defaultValue = "0")
    private int purchaseFlag;
    @DatabaseField(columnName = "bookWords", defaultValue = "0")
    private int bookWords;//书籍字数

    @DatabaseField(columnName = "requestId")
    private String requestId;
    /**
     * Sent as the "repeat" value in buildParamsMap. This field and the temp fields below are not
     * stored in the table.
     */
    private int replaceType;
    private int tmpFromStatus;//临时标签，是否是大数据返回的
    private String tempRow1;
    private String tempRow2;
    private String tempCardName;
    private Object tempCard;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public Book() {
    }

    /**
     * Fields not passed in keep their defaults. bookFormat is stored as given, without the
     * trimming and lower-casing that setBookFormat applies.
     */
    public Book(String bookID, String bookTitle, String bookAuthor, String bookCoverURL, String bookURL,
                String bookFormat, int writestatus) {
        super();
        this.bookID = bookID;
        this.bookTitle = bookTitle;
        this.bookAuthor = bookAuthor;
        this.bookCoverURL = bookCoverURL;
        this.bookURL = bookURL;
        this.bookFormat = bookFormat;
        this.writestatus = writestatus;
    }

    public String getNbk() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return nbk;
    }

    public void setNbk(String nbk) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.nbk = nbk;
    }

    /**
     * Placeholders follow the sixteen listed columns in order. Columns that are not listed get
     * whatever default the table defines.
     */
    public String gennerInsertSql() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        StringBuffer sb = new StringBuffer("insert into _book")
                .append("(bookID,groupId,md5BookId,bookFrom,bookTitle,bookAuthor,bookScore,bookURL,bookCoverURL")
                .append(",bookFormat,bookStatus,bookSize,bookAverageRating,lastReadingChapter,downloadTime,downloadStatus) ")
                .append(" values(").append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?").append(")");
        return sb.toString();
    }

    /**
     * Values follow the column order in gennerInsertSql, and numbers become text through string
     * concatenation, so groupId 0 becomes "0". Calling getBookTitle and getBookFormat here can
     * rewrite those fields first, and a null string field is passed as a null argument.
     */
    public String[] gennerInsertSqlArgs() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return new String[]{this.getBookID(), this.getGroupId() + "", this.getMd5BookId(), this.getBookFrom() + "", this.getBookTitle(),
                this.getBookAuthor(), this.getBookScore() + "", this.getBookURL(), this.getBookCoverURL()
                , this.getBookFormat(), this.getBookStatus() + "", this.getBookSize() + "", this.getBookAverageRating() + "", this.getLastReadingChapter() + "",
                this.getDownloadTime() + "", this.getDownloadStatus() + ""};

    }

    public long getLastReadTime() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.lastReadTime = lastReadTime;
    }

    public long getDownloadTime() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.downloadTime = downloadTime;
    }

    public boolean isUploadToServer() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return uploadToServer;
    }

    public void setUploadToServer(boolean uploadToServer) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.uploadToServer = uploadToServer;
    }

    public int getContentRating() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return contentRating;
    }

    public void setContentRating(int contentRating) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.contentRating = contentRating;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    /**
     * Null or empty titles come back as "" rather than null. For imported books the title goes
     * through StringUtils.filterLuanMan and the result is stored back, so later reads and inserts
     * see the filtered text.
     */
    public String getBookTitle() {
        if (StringUtils.isEmptyV2(bookTitle)) {
            return "";
        } else if (isImportedBook()) {
            bookTitle = StringUtils.filterLuanMan(bookTitle);
            return bookTitle;
        }
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * Removes opening, closing and self-closing p and br tags, in any letter case and with spaces
     * around the slashes, then stores the result back. For example "a<br/>b< /P >c" becomes "abc".
     * Tags that carry attributes, such as "<p class=x>", do not match and stay.
     */
    public String getBookDesc() {
        if (StringUtils.isEmptyV2(bookDesc)) {
            return "";
        }
        bookDesc = bookDesc.replaceAll("<(\\s)*[/]*(?i)p[/]*(\\s)*>", "");
        bookDesc = bookDesc.replaceAll("<(\\s)*[/]*(?i)br[/]*(\\s)*>", "");
        return bookDesc;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBooklanguage() {
        return booklanguage;
    }

    public void setBooklanguage(String booklanguage) {
        this.booklanguage = booklanguage;
    }

    public float getBookScore() {
        return 0f;
    }

    public void setBookScore(float bookScore) {
        this.bookScore = 0f;
    }

    public String getBookCoverURL() {
        return bookCoverURL;
    }

    public void setBookCoverURL(String bookCoverURL) {
        this.bookCoverURL = bookCoverURL;
    }

    public String getEbookCoverURL() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return ebookCoverURL;
    }

    public void setEbookCoverURL(String ebookCoverURL) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.ebookCoverURL = ebookCoverURL;
    }

    public String getBookURL() {
        return bookURL;
    }

    public void setBookURL(String bookURL) {
        this.bookURL = bookURL;
    }

    public String getEbookURL() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return ebookURL;
    }

    public void setEbookURL(String ebookURL) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.ebookURL = ebookURL;
    }

    public String getBookOriginalFileName() {
        return bookOriginalFileName;
    }

    public void setBookOriginalFileName(String bookOriginalFileName) {
        this.bookOriginalFileName = bookOriginalFileName;
    }

    /**
     * A null or empty format is derived from the URL through getBookTypeByBookURL and stored as
     * the lower-case enum name. For example, a URL ending in ".epub" stores "epub", and
     * writestatus 101 stores "online" whatever the URL. An UNKNOW result leaves the field
     * unchanged.
     */
    public String getBookFormat() {
        if (TextUtils.isEmpty(bookFormat)) {
            BookType bt = getBookTypeByBookURL(getBookURL());
            if (bt != BookType.UNKNOW) {
                bookFormat = StringUtils.toLowerCase(bt.name());
            }
        } else if (bookFormat.trim().length() == 1) {
            // A one-character code is replaced by the result of app.stats.BookInfo.convertFormat
            // and kept, so the conversion runs only once.
            bookFormat = app.stats.BookInfo.convertFormat(bookFormat);//  转换下
        }
        return bookFormat;
    }

    /**
     * A null value is stored as null; anything else is trimmed and lower-cased, so " EPUB " is
     * stored as "epub".
     */
    public void setBookFormat(String bookFormat) {
        if (bookFormat != null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            bookFormat = StringUtils.toLowerCase(bookFormat.trim());
        }
        this.bookFormat = bookFormat;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public int getBookSize() {
        return bookSize;
    }

    public void setBookSize(int bookSize) {
        this.bookSize = bookSize;
    }

    public int getBookAverageRating() {
        return bookAverageRating;
    }

    public void setBookAverageRating(int bookAverageRating) {
        this.bookAverageRating = bookAverageRating;
    }

    public String getPrimaryCategory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return primaryCategory;
    }

    public void setPrimaryCategory(String primaryCategory) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.primaryCategory = primaryCategory;
    }

    public String getBookPublishedDate() {
        return bookPublishedDate;
    }

    public void setBookPublishedDate(String bookPublishedDate) {
        this.bookPublishedDate = bookPublishedDate;
    }

    public String getBookLastUpdateDate() {
        return bookLastUpdateDate;
    }

    public void setBookLastUpdateDate(String bookLastUpdateDate) {
        this.bookLastUpdateDate = bookLastUpdateDate;
    }

    /**
     * 将bookLastUpdateTime转换为long类型的时间
     * 支持的时间格式：
     * 1.String /date(数字)/  2.String 13位long
     * 3.String "yyyy-MM-dd HH:mm:ss" 4.String "yyyy-MM-dd"
     *
     * @return 返回时间0时，为无效数字
     */
    public long convertToLongByBookLastUpdateTime() {
        long time = 0;

        // Null or empty input returns 0, the value the Javadoc treats as invalid.
        if (StringUtils.isEmptyV2(bookLastUpdateDate)) {
            return 0l;
        }
        // 规范化时间 去除换行 转小写
        String bt = StringUtils.replaceTrim_R_N(bookLastUpdateDate).toLowerCase();
        // Example: "/Date(1446954701000+0800)/" is lowercased, and the slashes, letters and
        // brackets are removed, giving "1446954701000+0800". The text after the last "+" is
        // dropped, so the offset is ignored. Without a "+", the digits are used as they are.
        if (bt.startsWith("/date")) {//is /date(数字)/ +0800抛弃
            // Any parse failure in these branches is caught and leaves time at 0.
            try {
                String timeStr = bt.replaceAll("/", "").replaceAll("[a-z|A-z]+", "").replaceAll("[(|)]", "");
                timeStr = timeStr.lastIndexOf("+") >= 0 ? timeStr.substring(0, timeStr.lastIndexOf("+")) : timeStr;
                // A value that still holds other characters, such as "1446954701000-0800", does
                // not parse and leaves 0.
                time = Long.parseLong(timeStr);
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
            }
        } else if (bt.matches("\\d+")) {//is eg:1446954701000
            try {
                // Fewer than 13 digits are read as seconds, so "1446954701" becomes 1446954701000.
                // Longer values are read as milliseconds, and a value too large for a long throws
                // and leaves 0.
                if (bt.length() < 13) {
                    time = Long.valueOf(bt) * 1000;
                } else {
                    time = Long.valueOf(bt);
                }

            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
            }


        } else if (bt.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            try {
                String timeStr = bt;
                // SimpleDateFormat here uses the device's default time zone, so the same text
                // gives different millisecond values in different zones.
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr).getTime();
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
            }
        } else if (bt.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            try {
                // Takes the first 10 characters of the normalised value.
                // For example, "2015-11-08T12:00" parses as midnight of 2015-11-08.
                String timeStr = bt.substring(0, 10);
                time = new SimpleDateFormat("yyyy-MM-dd").parse(timeStr).getTime();
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
            }
        }

        // Text that matches none of the four patterns returns 0.
        return time;
    }

    public String getLastLoadedTime() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return lastLoadedTime;
    }

    public void setLastLoadedTime(String lastLoadedTime) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.lastLoadedTime = lastLoadedTime;
    }

    public int getLastReadingChapter() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return lastReadingChapter;
    }

    public void setLastReadingChapter(int lastReadingChapter) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.lastReadingChapter = lastReadingChapter;
    }

    public int getBookFrom() {
        return bookFrom;
    }

    public void setBookFrom(int bookFrom) {
        this.bookFrom = bookFrom;
    }

    public String getMd5BookId() {
        return md5BookId;
    }

    public void setMd5BookId(String md5BookId) {
        this.md5BookId = md5BookId;
    }

    public String getBookIntre() {
        return bookIntre;
    }

    public void setBookIntre(String bookIntre) {
        this.bookIntre = bookIntre;
    }

    public int getDownloadStatus() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.downloadStatus = downloadStatus;
    }

    public int getGroupId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return groupId;
    }

    public void setGroupId(int groupId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.groupId = groupId;
    }

    public String getGenericBookCoverURL() {
        return ImageUrlUtil.toGenericUrl(bookCoverURL);
    }

    public void setProgressIndex(int progressIndex) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.progressIndex = progressIndex;
    }

    public int getProgressIndex() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return progressIndex;
    }

    public ArrayList<HashMap<String, String>> getBookChapter() {
        return bookChapter;
    }

    public void setBookChapter(ArrayList<HashMap<String, String>> bookChapter) {
        this.bookChapter = bookChapter;
    }

    public ArrayList<HashMap<String, String>> getOpfchapter() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return opfchapter;
    }

    public void setOpfchapter(ArrayList<HashMap<String, String>> opfchapter) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.opfchapter = opfchapter;
    }

    /**
     * 是否是在线读书
     *
     * @return
     */
    public boolean isOnLineBook() {
        // 连载 完结
        if (getWritestatus() == 101 || getWritestatus() == 102) {
            return true;
        }
        // A bookID equal to the URL marks an online book; a null bookID never matches here.
        if (bookID != null && bookID.equals(getBookURL())) {
            return true;
        }
        // Reads the raw field rather than getBookFormat, so an empty format is not derived from
        // the URL in this check.
        if ("online".equalsIgnoreCase(bookFormat)) {
            return true;
        }
        return false;
    }

    /**
     * 是否可以阅读
     *
     * @return
     */
    public boolean canReading() {
        // Cartoon and mp3 books return false even when online. Any other book is readable only
        // when isOnLineBook holds, so a local TXT or EPUB returns false.
        if (isCartoonBook() || isMp3Book()) {
            return false;
        }

        if (isOnLineBook()) {
            return true;
        }

        return false;
    }

    /**
     * Cartoon and mp3 formats are reported as ONLINE. Otherwise the type text comes from
     * getBookFormat, which may itself be derived from the URL, then the URL suffix, then the
     * import-file suffix, and goes to getBookTypeByBookURL, which runs the online checks again.
     * Example: format null, URL "x/book.txt", writestatus 0 derives and stores "txt", giving TXT.
     */
    public BookType getBookType() {
        if (isCartoonBook()) {
            return BookType.ONLINE;
        }
        if (isMp3Book()) {
            return BookType.ONLINE;
        }

        String bookURL = null;
        if (getBookFormat() != null) {
            bookURL = getBookFormat();
        } else if (getBookURL() != null) {
            bookURL = FileUtil2.getFileSuffix(getBookURL());
        } else if (getTmpImportFilePath() != null) {
            bookURL = FileUtil2.getFileSuffix(getTmpImportFilePath());
        }
        if (bookURL != null) {
            bookURL = StringUtils.toLowerCase(bookURL);
        }
        return getBookTypeByBookURL(bookURL);
    }

    /**
     * Online checks come first and ignore the argument. After that the order of the substring
     * tests decides the result: "txt" wins over everything else, and "ylpdfv2" is tested before
     * "ylpdf" and "pdf" because it contains both. So "ylpdfv2" gives PDFV2, "ylpdf" gives PDF, and
     * a plain "pdf" gives PDFV2.
     */
    public BookType getBookTypeByBookURL(String bookURL) {
        // 如果是在线书籍，直接走在线书籍的途径包括连载完结
        if (getWritestatus() == 101 || getWritestatus() == 102) {
            return BookType.ONLINE;
        }

        if ("online".equalsIgnoreCase(bookFormat)) {
            return BookType.ONLINE;
        }

        if (bookID != null && bookID.equals(getBookURL())) {
            return BookType.ONLINE;
        }

        if (bookURL == null) {
            return BookType.UNKNOW;
        }

        bookURL = StringUtils.toLowerCase(bookURL).trim();

        if (bookURL.contains("txt")) {
            return BookType.TXT;
        }
        if (bookURL.contains("ylpdfv2")) {
            return BookType.PDFV2;
        }
        if (bookURL.contains("ylpdf")) {
            return BookType.PDF;
        }
        if (bookURL.contains("pdf")) {
            return BookType.PDFV2;
        }

        if (bookURL.contains("epub")) {
            return BookType.EPUB;
        }

        if (bookURL.contains("online")) {
            return BookType.ONLINE;
        }

        if (bookURL.contains("ebk2")) {
            return BookType.EBK2;
        }

        if (bookURL.contains("umd")) {
            return BookType.UMD;
        }

        if (bookURL.contains("cartoon") || bookURL.trim().equals("cartoon")) {
            return BookType.ONLINE;
        }

        return BookType.UNKNOW;
    }

    /**
     * Example: an import path "a.txt" (5 characters) makes the book imported; ".txt" (4
     * characters) does not, and then bookFrom decides.
     */
    public boolean isImportedBook() {
        if (StringUtils.isNotEmptyV2(tmpImportFilePath) && tmpImportFilePath.trim().length() > 4) {
            return true;
        }
        return bookFrom == 4 || bookFrom == 2 || bookFrom == 3 ||
                bookFrom == OLD_TO_NEW_IMPORTED;
    }

    /**
     * Exact negation of isImportedBook, so every book is exactly one of imported or downloaded.
     */
    public boolean isDownloadBook() {
        return !isImportedBook();
    }

    @Override
    public ItemDataType getItemDataType() {
        return ItemDataType.BOOK;
    }

    public String getTmpImportFilePath() {
        return tmpImportFilePath;
    }

    public void setTmpImportFilePath(String tmpImportFilePath) {
        this.tmpImportFilePath = tmpImportFilePath;
    }

    public int getWritestatus() {
        return writestatus;
    }

    public void setWritestatus(int writestatus) {
        this.writestatus = writestatus;
    }

    public int getPurchaseFlag() {
        return purchaseFlag;
    }

    public void setPurchaseFlag(int purchaseFlag) {
        this.purchaseFlag = purchaseFlag;
    }

    public int getBookWords() {
        return bookWords;
    }

    public void setBookWords(int bookWords) {
        this.bookWords = bookWords;
    }

    public int getLastUpdateChapterOrder() {
        return lastUpdateChapterOrder;
    }

    public void setLastUpdateChapterOrder(int lastUpdateChapterOrder) {
        this.lastUpdateChapterOrder = lastUpdateChapterOrder;
    }

    /**
     * 获取书籍的状态描述:
     * 完本(writestatus=0),连载(writestatus=101),完结(writestatus=102),短文（writestatus=51）
     *
     * @return 书籍状态描叙,如果不是以上状态就返回状态码
     */
    public String getWriteStatusText() {
        if (writestatus == 101) {
            return "连载";
        } else if (writestatus == 102) {
            return "完结";
        } else if (writestatus == 0) {
            return "完本";
        } else if (writestatus == 51) {
            return "短文";
        }
        // Any other code is returned as its decimal text, for example 7 gives "7".
        return writestatus + "";
    }

    public String getBookKey2() {
        return bookKey2;
    }

    public void setBookKey2(String bookKey2) {
        this.bookKey2 = bookKey2;
    }

    public String getOldBookFileName() {
        return oldBookFileName;
    }

    public void setOldBookFileName(String oldBookFileName) {
        this.oldBookFileName = oldBookFileName;
    }

    /**
     * Each getBookDesc call strips tags and rewrites the field. The first part before the row of
     * "=" characters is returned, trimmed and with full-width spaces removed. For example
     * "Intro\n====...\nNotes" gives "Intro". A description made only of the separator splits into
     * an empty array, which the final length check turns into "".
     */
    public String getRealBookDesc() {
        if (getBookDesc() == null || getBookDesc().trim().length() == 0) {
            return "";
        }
        String[] arr = getBookDesc().split("===========================");
        String[] strs = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            String temp = (arr[i] == null) ? "" : arr[i];
            strs[i] = temp.trim().replace("　", "");
        }
        return strs.length > 0 ? strs[0] : "";
    }

    /**
     * A non-empty bookIntre wins and gives a two-element array. Otherwise each part is cleaned
     * like getRealBookDesc, and the array can have one element when there is no separator, or none
     * when the text is only the separator.
     */
    public String[] splitBookDesc() {
        if (getBookIntre() != null && getBookIntre().length() > 0) {
            return new String[]{getBookIntre(), ""};
        }
        if (getBookDesc() == null || getBookDesc().trim().length() == 0) {
            return new String[]{"", ""};
        }
        String[] arr = getBookDesc().split("===========================");
        String[] strs = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            String temp = (arr[i] == null) ? "" : arr[i];
            strs[i] = temp.trim().replace("　", "");
        }
        return strs;
    }

    /**
     * 书籍标签
     */
    public int getBookTag() {
        // While BookPreparer reports the book as free, the tag reads as 3 and the stored tag is
        // hidden. Code that reads the bookTag field directly, such as notBatchBuy and
        // getTempInfoIsFull, sees the stored value instead.
        if (BookPreparer.isFreeNow(bookID)) {
            return 3;
        }
        return bookTag;
    }

    public void setBookTag(int bookTag) {
        this.bookTag = bookTag;
    }

    public String getBookPartner() {
        return bookPartner;
    }

    public void setBookPartner(String bookPartner) {
        this.bookPartner = bookPartner;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getBookOriginalScore() {
        return BookOriginalScore;
    }

    public void setBookOriginalScore(int bookOriginalScore) {
        BookOriginalScore = bookOriginalScore;
    }

    /**
     * 获取免费截止时间
     * 比较返回间隔
     *
     * @return
     */
    public String getFreeTimeOnCoupon() {

        // Takes the gap between the end date and SettingService.getLastSyncTime(). Using the
        // absolute value means an end date in the past still gives a positive count. Example: a
        // gap of 90,061,000 ms gives 1 day, 1 hour and 1 minute. An empty endDate makes the end
        // time 0, so the count covers the whole sync time.
        long l = getMillisByEndDate() - SettingService.getLastSyncTime();
        long abs = Math.abs(l);
        long day = abs / (24 * 60 * 60 * 1000);
        long hour = (abs % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minute = (abs % (60 * 60 * 1000)) / (60 * 1000);
        return String.format(Locale.CHINA, "还剩%d天%d时%d分", day, hour, minute);
    }

    /**
     * Any non-empty text that is not in the dash form is tried as the slash form. If parsing
     * throws, the stack trace is printed and 0 is returned.
     */
    public final long getMillisByEndDate() {
        String date = getEndDate();
        if (StringUtils.isEmptyV2(date)) {
            return 0;
        }
        long millons = 0;
        try {
            if (date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                millons = DateUtils.getMillonsByDateStrV2(date, "yyyy-MM-dd HH:mm:ss");
            } else
                millons = DateUtils.getMillonsByDateStrV2(date, "yyyy/MM/dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millons;
    }

    /**
     * Matches "cartoon" or "h5" on the trimmed raw field, in any letter case.
     */
    public boolean isCartoonBook() {
        return StringUtils.isNotEmptyV2(bookFormat) && ("cartoon".equalsIgnoreCase(bookFormat.trim()) ||
                "h5".equalsIgnoreCase(bookFormat.trim()));
    }

    public boolean isMp3Book() {
        return StringUtils.isNotEmptyV2(bookFormat) && "mp3".equalsIgnoreCase(bookFormat.trim());
    }

    /**
     * Object.clone copies fields shallowly, so the chapter lists, hotParam and tempCard are shared
     * with the copy. If cloning fails, the same instance is returned instead of null.
     */
    @Override
    public Book clone() {
        Book clone = null;
        try {
            clone = (Book) super.clone();
        } catch (Exception e) {

        }
        return clone != null ? clone : this;
    }

    /**
     * The blank test runs on the value with line breaks removed by StringUtils.replaceTrim_R_N,
     * but the untouched original is returned.
     */
    public String getLastUpdateTimeForOnLine() {
        if (StringUtils.isEmptyV2(StringUtils.replaceTrim_R_N(lastUpdateTimeForOnLine))) {
            return "";
        }
        return lastUpdateTimeForOnLine;
    }

    public void setLastUpdateTimeForOnLine(String lastUpdateTimeForOnLine) {
        this.lastUpdateTimeForOnLine = lastUpdateTimeForOnLine;
    }

    public String getBk3() {
        return bk3;
    }

    public void setBk3(String bk) {
        this.bk3 = bk;
    }

    /**
     * Reads the bookScore field directly, which ORMLite can fill from the column, and returns
     * false at 0 or below. Online books need a full purchase only while purchaseFlag is 0. EPUB,
     * TXT and PDFV2 always do, while PDF, EBK2, UMD and UNKNOW do not. Each getBookType call may
     * rewrite bookFormat.
     */
    public boolean isNeedBuyAll() {
        if (bookScore <= 0) {
            return false;
        }
        if (getBookType() == BookType.ONLINE && purchaseFlag == 0) {
            return true;
        }
        if (getBookType() == BookType.EPUB || getBookType() == BookType.TXT ||
                getBookType() == BookType.PDFV2) {
            return true;
        }
        return false;
    }

    public HotParam getHotParam() {
        return hotParam;
    }

    public void setHotParam(HotParam hotParam) {
        this.hotParam = hotParam;
    }

    public String getBookUploadedUserName() {
        return bookUploadedUserName;
    }

    public void setBookUploadedUserName(String bookUploadedUserName) {
        this.bookUploadedUserName = bookUploadedUserName;
    }

    public String getBookIdBak() {
        return bookIdBak;
    }

    public void setBookIdBak(String bookIdBak) {
        this.bookIdBak = bookIdBak;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getBookCommentsNum() {
        return bookCommentsNum;
    }

    public void setBookCommentsNum(long bookCommentsNum) {
        this.bookCommentsNum = bookCommentsNum;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Returns the first non-empty comma-separated entry, without trimming. For example ",,drama"
     * gives "drama" and "a, b" gives "a". If no entry is non-empty, the empty first entry is
     * returned, and text that splits into nothing gives "".
     */
    public String getFirstTagFromTags() {
        if (StringUtils.isEmptyV2(tags)) {
            return "";
        }
        String[] strs = tags.split(",");
        if (strs.length == 0) {
            return "";
        }
        String tag = strs[0];
        if (StringUtils.isEmptyV2(tag) && strs.length > 1) {
            int i = 1;
            for (; i < strs.length; i++) {
                String tag2 = strs[i];
                if (StringUtils.isNotEmptyV2(tag2)) {
                    tag = tag2;
                    break;
                }
            }
        }
        return tag;
    }

    /**
     * 是否有优惠
     *
     * @return
     */
    public boolean hasYouHui() {
        // A global free offer or a BookPreparer free window is enough on its own. Otherwise
        // endDate must parse in the dash form to a time later than the device clock, and the tag
        // must be 3 to 8 or 101 to 199. Tags 100 and 200 are outside both ranges.
        if (User.hasGlobalFree()) {
            return true;
        }
        if (BookPreparer.isFreeNow(getBookID())) {
            return true;
        }
        //限时逻辑
        String endDate2 = getEndDate();
        if (StringUtils.isEmptyV2(endDate2)) {
            return false;
        }
        long millonsByDateStrV2d = DateUtils.getMillonsByDateStrV2(endDate2, "yyyy-MM-dd HH:mm:ss");
        if (System.currentTimeMillis() < millonsByDateStrV2d) {
            int bookTag2 = getBookTag();
            if (bookTag2 >= 3 && bookTag2 <= 8) {
                return true;
            } else if (bookTag2 > 100 && bookTag2 < 200) {
                return true;
            }
        }
        return false;//不满足条件
    }


    /**
     * Title and description come from their getters, so they arrive filtered and stripped.
     * Categories and tags are split on commas without trimming into fixed-size Arrays.asList
     * lists, and are left unset when blank.
     */
    public BookInfo toBookItem() {
        BookInfo book = new BookInfo();
        book.setId(this.getBookID());
        book.setImg(this.getBookCoverURL());
        book.setTitle(this.getBookTitle());
        book.setAuthor(this.getBookAuthor());
        book.setDesc(this.getBookDesc());
        book.setIntro(this.getBookIntre());
        book.setRow1(this.getTempRow1());
        book.setRow2(this.getTempRow2());
        if (this.categoryName != null && this.categoryName.trim().length() > 0) {
            book.setCategories(Arrays.asList(categoryName.split(",")));
        }
        if (this.tags != null && this.tags.trim().length() > 0) {
            book.setTags(Arrays.asList(tags.split(",")));
        }
        return book;
    }

    public boolean hasFree() {
        return false;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getPreferentialChapterPrice() {
        return preferentialChapterPrice;
    }

    public void setPreferentialChapterPrice(int preferentialChapterPrice) {
        this.preferentialChapterPrice = preferentialChapterPrice;
    }

    public int getFreeChaperNum() {
        return freeChaperNum;
    }

    public void setFreeChaperNum(int freeChaperNum) {
        this.freeChaperNum = freeChaperNum;
    }

    public int getPreferentialBookGoldNum() {
        return preferentialBookGoldNum;
    }

    public void setPreferentialBookGoldNum(int preferentialBookGoldNum) {
        this.preferentialBookGoldNum = preferentialBookGoldNum;
    }

    /**
     * Source and time reuse the ebookURL and bookPublishedDate columns, so setEbookURL and
     * setBookPublishedDate overwrite them and the reverse.
     */
    public void setFromSource(String str) {
        ebookURL = str;
    }

    public String getFromSource() {
        return ebookURL;
    }

    public void setFromTime(String str) {
        bookPublishedDate = str;
    }

    public String getFromTime() {
        return bookPublishedDate;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * A null or empty map leaves any JSON already stored in bookUploadedUserName in place.
     */
    public void setFromMap(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        bookUploadedUserName = JsonUtil.getGson().toJson(map);
    }

    public String getFromMapStr() {
        return bookUploadedUserName;
    }

    /**
     * Returns null for empty text or for text that Gson rejects with a JsonSyntaxException; the
     * map is parsed anew on each call.
     */
    public Map<String, String> getFromMap() {
        String fromMapStr = getFromMapStr();
        if (StringUtils.isEmptyV2(fromMapStr)) {
            return null;
        }
        try {
            return JsonUtil.getGson().fromJson(fromMapStr, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean hasDiscount() {
        return false;
    }

    /**
     * Fills only what is missing and needs both code and time in the input. Source and time are
     * written only when getBookSF is null, meaning either stored value is empty. The map is
     * written only when the stored map is absent or empty. Example: a stored source "6" with a
     * time stays, and only a missing map is filled.
     */
    public void setBookSF(TaggedCode info) {
        if (info == null) {
            return;
        }
        if (StringUtils.isEmptyV2(info.getCode()) || StringUtils.isEmptyV2(info.getTime())) {
            return;
        }
        if (getBookSF() == null) {
            setFromSource(info.getCode());
            setFromTime(info.getTime());
        }
        if (getFromMap() == null || getFromMap().size() == 0) {
            setFromMap(info.getMap());
        }
    }

    /**
     * 所有都设置
     *
     * @param info
     */
    public void setBookSF2(TaggedCode info) {
        // Overwrites source and time. The map is replaced only when the input map is non-empty,
        // because setFromMap ignores null or empty maps.
        if (info == null) {
            return;
        }
        if (StringUtils.isEmptyV2(info.getCode()) || StringUtils.isEmptyV2(info.getTime())) {
            return;
        }
        setFromSource(info.getCode());
        setFromTime(info.getTime());
        setFromMap(info.getMap());
    }

    /**
     * Returns null unless both source and time are non-empty, and builds a new TaggedCode on every
     * call.
     */
    public TaggedCode getBookSF() {
        if (StringUtils.isEmptyV2(getFromSource()) || StringUtils.isEmptyV2(getFromTime())) {
            return null;
        }
        TaggedCode info = new TaggedCode(getFromSource(), getFromTime());
        Map<String, String> fromMap = getFromMap();
        if (fromMap != null) {
            info.setMap(fromMap);
        }
        return info;
    }

    /**
     * 是否不支持批量购买
     *
     * @return <code>boolean</code>
     */
    public boolean notBatchBuy() {
        // Reads the stored bookTag field, not getBookTag, so a free window from BookPreparer does
        // not count here.
        return this.hasFreeFor3() || bookTag == 5 || hasDiscount()
                || (bookScore > 0 && User.hasGlobalFree());
    }

    private boolean hasFreeFor3() {
        return false;
    }


    public int getDiscountGoldNum() {
        return 0;
    }

    public boolean isVip() {
        return false;
    }

    public String getTempRow1() {
        return tempRow1;
    }

    public void setTempRow1(String tempRow1) {
        this.tempRow1 = tempRow1;
    }

    public String getTempRow2() {
        return tempRow2;
    }

    public void setTempRow2(String tempRow2) {
        this.tempRow2 = tempRow2;
    }

    public String getTempCardName() {
        return tempCardName;
    }

    public void setTempCardName(String tempCardName) {
        this.tempCardName = tempCardName;
    }

    public Object getTempCard() {
        return tempCard;
    }

    public void setTempCard(Object tmpCard) {
        this.tempCard = tmpCard;
    }

    /**
     * Always puts book_id, even when its value is null, and repeat. request_id and card_info are
     * added only when present. The type label is chosen from tmpFromStatus: 2 selects the first
     * label and any other value the second.
     */
    @Override
    public Map<String, Object> buildParamsMap() {
        Map<String, Object> temp = new HashMap<>();
        temp.put("book_id", getBookID());
        String requestId = getRequestId();
        if (StringUtils.isNotEmptyV2(requestId)) {
            temp.put("request_id", requestId);
        }
        temp.put("repeat", getReplaceType());
        Object tempCard2 = getTempCard();
        if (tempCard2 != null) {
            temp.put("card_info", tempCard2);
        }
        String data = getTmpFromStatus() == 2 ? "大数据" : "运营配置";
        temp.put("type", data);
        return temp;
    }

    /**
     * Only source codes "6" and "7" have labels; any other source, or none, gives "".
     */
    public String getBuiltText() {
        String sourceFrom = getFromSource();
        if ("6".equals(sourceFrom)) {
            return "新安装";
        } else if ("7".equals(sourceFrom)) {
            return "非新安装";
        }
        return "";
    }

    public static long getSerialVersionUID() {
        return 1L;
    }

    /**
     * This method and the two unit methods below test mp3 before cartoon, so a format can only
     * ever match one of them. Anything else gets the chapter-style label.
     */
    public String getUnit3ByBookType() {
        if (isMp3Book()) {
            return "音频";
        }
        if (isCartoonBook()) {
            return "漫画";
        }
        return "电子书";
    }

    public String getUnit2() {
        if (isMp3Book()) {
            return "集数";
        }
        if (isCartoonBook()) {
            return "话数";
        }
        return "章节";
    }

    public String getUnit1() {
        if (isMp3Book()) {
            return "集";
        }
        if (isCartoonBook()) {
            return "话";
        }
        return "章";
    }

    /**
     * Reads the raw bookTag field, so a BookPreparer free window does not change the result.
     */
    public int getTempInfoIsFull() {
        int info = tempInfoIsFull;
        if (info == 0) {
            return info;
        }

        // Imported books count as complete unless the stored flag is already 0.
        if (isImportedBook()) {
            return 1;
        }
        // Tags 5 to 8 each need their own value to be non-zero: 5 preferentialChapterPrice, 6
        // freeChaperNum, 7 preferentialBookGoldNum, 8 discount. Example: tag 6 with freeChaperNum
        // 0 returns 0 even when endDate is set.
        if ((bookTag == 5) && (preferentialChapterPrice == 0)) {
            return 0;
        }
        if ((bookTag == 6) && (freeChaperNum == 0)) {
            return 0;
        }
        if ((bookTag == 7) && (preferentialBookGoldNum == 0)) {
            return 0;
        }
        if ((bookTag == 8) && (discount == 0)) {
            return 0;
        }
        // Time-limited tags also need an endDate. Example: tag 3 with any non-empty endDate
        // returns the stored flag, normally 1.
        if (bookTag >= 3 && bookTag <= 8) {
            //限时免费，需要查看时间
            if (StringUtils.isEmptyV2(endDate)) {
                return 0;
            }
            return tempInfoIsFull;
        } else if (bookTag > 100 && bookTag < 200) {
            //限时免费，需要查看时间
            if (StringUtils.isEmptyV2(endDate)) {
                return 0;
            }
            return tempInfoIsFull;
        }
        return tempInfoIsFull;
    }

    public void setTempInfoIsFull(int info) {
        tempInfoIsFull = info;
    }

    /**
     * Values other than 0 and 1, such as 2, make both this and paySupportCoinOnly false, but
     * canBuy still treats them like 0.
     */
    public boolean paySupportAll() {
        return payWay == 0 ? true : false;
    }

    public boolean paySupportCoinOnly() {
        return payWay == 1 ? true : false;
    }

    /**
     * Negative inputs are raised to 0 first. Example: payWay 0, book coins 30, coupon coins -5 and
     * cost 25 give 30 >= 25, so true. With payWay 1, book coins 20 and coupon coins 50, a cost of
     * 25 is false because coupons are ignored.
     */
    public boolean canBuy(int currentBookCoin, int currentCouponCoin, int cost) {
        currentBookCoin = Math.max(0, currentBookCoin);
        currentCouponCoin = Math.max(0, currentCouponCoin);
        cost = Math.max(0, cost);
        if (payWay == 1) {
            return currentBookCoin >= cost;
        }
        return (currentBookCoin + currentCouponCoin) >= cost;
    }

    /**
     * @return 0,金豆+书币 ，1 只能用书币
     */
    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public int getIsDaKa() {
        return isDaKa;
    }

    public void setIsDaKa(int isDaKa) {
        this.isDaKa = isDaKa;
    }

    public int getReplaceType() {
        return replaceType;
    }

    public void setReplaceType(int replaceType) {
        this.replaceType = replaceType;
    }

    public int getTmpFromStatus() {
        return tmpFromStatus;
    }

    public void setTmpFromStatus(int tmpFromStatus) {
        this.tmpFromStatus = tmpFromStatus;
    }
}
