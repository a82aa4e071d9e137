/*
 * Describes one purchasable recharge offer: price, currency unit, id, coins, coupon, VIP count, a
 * label and a discount value, usable as a ListItem. getShowPriceText turns money and unit into
 * display text. isFirstRechargeItem and hasDiscount derive flags from the label and the discount.
 * The static getPayType maps a PayType to a PayOption with its display name and drawable.
 * RechargeConfig.getDefault builds instances through the four-argument constructor.
 */
package app.recharge;

import com.app.R;
import com.kk.pay.PayType;
import com.aa.sdk.ui.adapter.ListItem;
import com.zalratec.model.PayOption;

import java.io.Serializable;

import app.util.StringUtils;

public class RechargeItem implements ListItem, Serializable {
    private static final long serialVersionUID = 1L;

    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return serialVersionUID;
    }
    public String getId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return id;
    }
    public void setId(String id) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.id = id;
    }
    public float getMoney() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return money;
    }
    public void setMoney(float money) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.money = money;
    }
    public int getUnit() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return unit;
    }
    public void setUnit(int unit) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.unit = unit;
    }

    public int getCoin() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return coin;
    }
    public void setCoin(int coin) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.coin = coin;
    }
    public int getCoupon() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return coupon;
    }
    public void setCoupon(int coupon) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.coupon = coupon;
    }

    public String getImgUrl() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.imgUrl = imgUrl;
    }

    //支付金额
    private float money;
    //货币单位
    private int unit;
    private String id;
    //金币
    private int coin;
    //优惠券
    private int coupon;

    /**
     * The initializer runs for both constructors, so any item never passed to setPlatform carries
     * 27.
     */
    private int platform = 27;
	public int getPlatform() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		return platform;
	}
	public void setPlatform(int platform) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		this.platform = platform;
	}

    private String imgUrl;

	public int getVipCount() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		return vipCount;
	}
	public void setVipCount(int vipCount) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		this.vipCount = vipCount;
	}

	public String getSaveMoneyLabel() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		return saveMoneyLabel;
	}

	public void setSaveMoneyLabel(String saveMoneyLabel) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		this.saveMoneyLabel = saveMoneyLabel;
	}

	private int vipCount;
	private String saveMoneyLabel;

    /**
     * Leaves every field at its Java default except platform, which is 27. With money and unit
     * both 0, getShowPriceText returns "0元".
     */
    public RechargeItem() {

    }

    /**
     * Leaves unit at 0, so getShowPriceText labels these prices with 元. vipCount, discount, label
     * and image stay unset.
     */
    public RechargeItem(String id, float money, int coin, int coupon) {
        this.id = id;
        this.money = money;
        this.coin = coin;
        this.coupon = coupon;
    }

    /**
     * Builds the price label in two steps. A whole amount drops its decimal part, and any other
     * amount uses Float's string form. Then unit 1 prefixes "$ ", unit 2 prefixes "HK$ ", and
     * every other unit, including the default 0, appends 元. For example, money 15 with unit 2
     * gives "HK$ 15", and 19.9 with unit 0 gives "19.9元".
     */
    public String getShowPriceText() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        String value = "";
        // The cast truncates toward zero, and comparing the result back with money detects a whole
        // amount: 30.0 matches 30, while 30.5 does not.
        int rel = (int) money;
        if (money == rel) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            value = rel + "";
        } else {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            value = money + "";
        }
        if (this.unit == 1) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            value = "$ " + value;
        } else if (this.unit == 2) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            value = "HK$ " + value;
        } else {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            value += "元";
        }
        return value;
    }

    /**
     * Each of the seven listed PayType constants gets a new PayOption with a fixed label and
     * drawable. Any other constant throws a RuntimeException naming it. A null payType passes
     * every == test and then throws NullPointerException at payType.name().
     */
    public static PayOption getPayType(PayType payType) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        PayOption option;
        if (payType == PayType.paypal) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            option = new PayOption(payType, "PayPal", R.drawable.pay_paypal);
        } else if (payType == PayType.wxpay) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            option = new PayOption(payType, "微信", R.drawable.pay_weixin);
        } else if (payType == PayType.alipay) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            option = new PayOption(payType, "支付宝", R.drawable.pay_alipay);
        } else if (payType == PayType.qq_pay) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            option = new PayOption(payType, "QQ钱包", R.drawable.pay_qq);
        } else if (payType == PayType.union_pay) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            option = new PayOption(payType, "银行卡", R.drawable.pay_bank);
        } else if (payType == PayType.credit_pay) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            option = new PayOption(payType, "信用卡", R.drawable.pay_credit);
        } else if (payType == PayType.gg_pay) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            option = new PayOption(payType, "GooglePay", R.drawable.pay_google);
        } else {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            throw new RuntimeException("unSupport PAY_TYPE :" + payType.name());
        }
        return option;
    }

    /**
     * True only when the trimmed label is exactly 首充. The && short-circuits, so trim is reached
     * only after StringUtils.isNotEmptyV2 passes.
     */
    public boolean isFirstRechargeItem() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return StringUtils.isNotEmptyV2(saveMoneyLabel) && "首充".equals(saveMoneyLabel.trim());
    }

	public int getDiscount() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		return discount;
	}

	public void setDiscount(int discount) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		this.discount = discount;
	}

    /**
     * Only values from 1 to 99 count. The default 0 and anything of 100 or more do not: 85 gives
     * true, while 0 and 100 give false. VipDiscount.isValid applies the same bounds.
     */
    public boolean hasDiscount() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return discount > 0 && discount < 100;
    }

    /**
     * Defaults to 0, which hasDiscount treats as no discount.
     */
    private int discount;
}
