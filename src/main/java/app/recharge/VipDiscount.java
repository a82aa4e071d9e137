/*
 * Holds a VIP discount offer: a discount value, an expiry time string, a VIP count, a user id and
 * two description strings. isValid decides whether the offer applies now by checking, in order,
 * the discount range, that an expiry string is present, and that its parsed time has not passed.
 * invalid clears the discount and the expiry, so every later isValid call returns false until they
 * are set again.
 */
package app.recharge;

import java.io.Serializable;

import app.util.DateUtils;
import app.util.StringUtils;

public class VipDiscount implements Serializable {

    private static final long serialVersionUID = 1L;

    public int getDiscount() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return discount;
    }

    public void setDiscount(int discount) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.discount = discount;
    }

    public String getExpire() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return expire;
    }

    public void setExpire(String expire) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.expire = expire;
    }

    public int getVipCount() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return vipCount;
    }

    public void setVipCount(int vipCount) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.vipCount = vipCount;
    }

    /**
     * Checks run cheapest first, and any failure returns false at once. A discount of 50 with an
     * expiry a day ahead passes; the same discount with an unparseable expiry fails at the time
     * check.
     */
    public boolean isValid() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Same 1-to-99 bounds as RechargeItem.hasDiscount, so 0 and 100 both make the offer
        // invalid.
        if (discount <= 0 || discount >= 100) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            return false;
        }

        // Skips parsing when StringUtils.isEmptyV2 reports no expiry string.
        if (StringUtils.isEmptyV2(expire)) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            return false;
        }

        // Stays 0 if parsing throws, so an expiry that does not match yyyy-MM-dd HH:mm:ss counts
        // as already past and the method returns false.
        long expireTime = 0;
        try {
            expireTime = DateUtils.getMillonsByDateStrV2(expire, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            e.printStackTrace();
        }

        // An expiry equal to the current millisecond still passes; only earlier times fail.
        if (expireTime < System.currentTimeMillis()) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            return false;
        }

        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return true;
    }

    public String getUserId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return userId;
    }

    public void setUserId(String userId) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.userId = userId;
    }

    public String getDescV2() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return descV2;
    }

    public void setDescV2(String descV2) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.descV2 = descV2;
    }

    public String getDescV1() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return descV1;
    }

    public void setDescV1(String descV1) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.descV1 = descV1;
    }

    private int discount;
    private String expire;
    private int vipCount;
    private String userId;
    private String descV1;
    private String descV2;

    /**
     * Setting discount to 0 alone makes isValid fail at its first check, and emptying expire makes
     * the expiry check fail as well. vipCount, userId and both descriptions are kept.
     */
    public void invalid() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        expire = "";
        discount = 0;
    }
}
