/*
 * Builds and holds one purchase-statistics record for a book: the purchase method code, the
 * source, when that source was recorded, money, gold and the source parameters as a JSON string.
 * The public createBy...3 methods are the entry points. Each one serializes its map with the
 * shared Gson from JsonUtil and passes the result to a private createBy...2 helper. That helper
 * sets mapStr on a record made by a private base factory, which fixes the method code and stamps
 * the current time. None of the factories sets money or gold, so both stay 0 unless a caller sets
 * them afterwards.
 */
package app.stats;

import app.util.DateUtils;
import app.util.JsonUtil;
import com.zalratec.model.Book;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PurchaseRecord implements Serializable {

    private static final long serialVersionUID = 1L;
    private String bookId;
    // 购买方式, 1=买断、2=充值、3=包月
    private int method;
    // 来源
    private String source;
    // 来源的具体时间：yyyy-MM-dd HH:mm:ss
    private String sourceDate;
    /**
     * Defaults to 0.0, and gold below to 0, because no factory assigns either one; callers set
     * them afterwards, often through the chaining setters.
     */
    private float money;
    private int gold;
    /**
     * 来源参数（如 Book.getFromMap()）的 JSON 字符串
     */
    private String mapStr;

    /**
     * 创建一条充值记录
     */
    private static PurchaseRecord createByRecharge(String bookId, String source) {
        // The three base factories differ only in the method code they set; each one also takes
        // sourceDate from the clock at the moment the record is built, formatted with the pattern
        // noted on that field.
        PurchaseRecord record = new PurchaseRecord();
        record.setBookId(bookId);
        // Code 2 is recharge, following the table on the method field.
        record.setMethod(2);
        record.setSource(source);
        record.setSourceDate(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        return record;
    }

    private static PurchaseRecord createByVip(String bookId, String source) {
        PurchaseRecord record = new PurchaseRecord();
        record.setBookId(bookId);
        // Code 3 is monthly subscription.
        record.setMethod(3);
        record.setSource(source);
        record.setSourceDate(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        return record;
    }

    private static PurchaseRecord createByBuy(String bookId, String source) {
        PurchaseRecord record = new PurchaseRecord();
        record.setBookId(bookId);
        // Code 1 is outright purchase.
        record.setMethod(1);
        record.setSource(source);
        record.setSourceDate(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        return record;
    }

    public String getBookId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return bookId;
    }

    public void setBookId(String bookId) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.bookId = bookId;
    }

    public int getMethod() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return method;
    }

    public void setMethod(int method) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.method = method;
    }

    public String getSource() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return source;
    }

    /**
     * setSource, setSourceDate, setMoney and setGold return this so they can be chained, for
     * example record.setMoney(6f).setGold(600); the other setters return void.
     */
    public PurchaseRecord setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSourceDate() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return sourceDate;
    }

    public PurchaseRecord setSourceDate(String sourceDate) {
        this.sourceDate = sourceDate;
        return this;
    }

    public float getMoney() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return money;
    }

    public PurchaseRecord setMoney(float money) {
        this.money = money;
        return this;
    }

    public int getGold() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return gold;
    }

    public PurchaseRecord setGold(int gold) {
        this.gold = gold;
        return this;
    }

    public String getMapStr() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return mapStr;
    }

    public void setMapStr(String mapStr) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.mapStr = mapStr;
    }

    /**
     * Adds the source-parameter JSON to a freshly built base record; mapStr may be null, which the
     * public factories pass on when their map is null.
     */
    private static PurchaseRecord createByRecharge2(String bookId, String source, String mapStr) {
        PurchaseRecord record = createByRecharge(bookId, source);
        record.setMapStr(mapStr);
        return record;
    }

    private static PurchaseRecord createByVip2(String bookId, String source, String mapStr) {
        PurchaseRecord record = createByVip(bookId, source);
        record.setMapStr(mapStr);
        return record;
    }

    private static PurchaseRecord createByBuy2(String bookId, String source, String mapStr) {
        PurchaseRecord record = createByBuy(bookId, source);
        record.setMapStr(mapStr);
        return record;
    }

    public static PurchaseRecord createByRecharge3(String bookId, String source, Map<String, String> map) {
        // Serializes only a non-null map: null leaves mapStr null, while an empty map becomes the
        // JSON text "{}".
        return createByRecharge2(bookId, source, null != map ? JsonUtil.getGson().toJson(map) : null);
    }

    /**
     * Returns null for a null book and builds no record. Otherwise the id and source come from the
     * book, and mapStr holds the book's source map merged with from.
     */
    public static PurchaseRecord createByRecharge3(Book book, Map<String, String> from) {
        if (null == book) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            return null;
        }
        Map<String, String> map = book.getFromMap();
        // A null map from the book is replaced with an empty HashMap, so putAll and toJson always
        // get a map; a book with no map and an empty from gives mapStr "{}".
        if (null == map) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            map = new HashMap<String, String>();
        }
        // Null or empty from adds nothing; when a key is in both maps, the value from from
        // replaces the book's value.
        if (null != from && from.size() > 0) {
            map.putAll(from);
        }
        return createByRecharge2(book.getBookID(), book.getFromSource(), JsonUtil.getGson().toJson(map));
    }

    public static PurchaseRecord createByVip3(String bookId, String source, Map<String, String> map) {
        // Same null handling as the string-based createByRecharge3, but the record gets method
        // code 3.
        return createByVip2(bookId, source, null != map ? JsonUtil.getGson().toJson(map) : null);
    }

    public static PurchaseRecord createByBuy3(String bookId, String source, Map<String, String> map) {
        // Same null handling again, with method code 1.
        return createByBuy2(bookId, source, null != map ? JsonUtil.getGson().toJson(map) : null);
    }

}
