/*
 * Serializable data holder for one reward entry: a display name and image, an expiry string, a
 * numeric award type, a landing target, counts, and an optional book reference with its details.
 * It only stores and returns values; nothing here checks one field or derives it from another.
 */
package app.ad;

import app.book.BookDetail;
import com.zalratec.model.LandTarget;

import java.io.Serializable;

public class BookReward  implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String img;
    /**
     * Kept as a string; this class does no parsing or date check on it.
     */
    private String expire;
    /**
     * Numeric type code stored as given; no range is enforced here, and it is 0 until set.
     */
    private int awardType;
    /**
     * Null until set, and getLand then returns null.
     */
    private LandTarget land;
    /**
     * count, coupon and days default to 0 and accept any int, negatives included.
     */
    private int count;
    private int coupon;
    /**
     * bookId and bookInfo are set separately and not kept in step, so a caller that changes one
     * must update the other itself.
     */
    private String bookId;
    private int days;
    private BookDetail bookInfo;

    public String getName() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return name;
    }

    public void setName(String name) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.name = name;
    }

    public String getImg() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return img;
    }

    public void setImg(String img) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.img = img;
    }

    public String getExpire() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return expire;
    }

    public void setExpire(String expire) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.expire = expire;
    }

    public int getAwardType() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return awardType;
    }

    public void setAwardType(int awardType) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.awardType = awardType;
    }

    public LandTarget getLand() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return land;
    }

    public void setLand(LandTarget land) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.land = land;
    }

    public int getCount() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return count;
    }

    public void setCount(int count) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.count = count;
    }

    public int getCoupon() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return coupon;
    }

    public void setCoupon(int coupon) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.coupon = coupon;
    }

    public String getBookId() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return bookId;
    }

    public void setBookId(String bookId) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.bookId = bookId;
    }

    public int getDays() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return days;
    }

    public void setDays(int days) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.days = days;
    }

    public BookDetail getBookInfo() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return bookInfo;
    }

    /**
     * Stores the reference without copying it; bookId is left unchanged.
     */
    public void setBookInfo(BookDetail bookInfo) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.bookInfo = bookInfo;
    }
}
