/*
 * Bundles a recharge setup: the list of RechargeItem offers, a list of platform codes, a
 * first-recharge flag, a VipDiscount, a RewardDetail and the PayMethods settings. getDefault
 * builds a fallback instance with a fixed platform list and six fixed offers, and leaves the other
 * fields at Java defaults (false and null). useWap reads the PayMethods settings and returns true
 * only when the entry for WeChat or Alipay reads "web".
 */
package app.recharge;

import com.kk.pay.PayType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class RechargeConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<RechargeItem> getConfigs() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return configs;
    }
    public void setConfigs(List<RechargeItem> configs) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.configs = configs;
    }
    public List<Integer> getPlatforms() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return platforms;
    }
    public void setPlatforms(List<Integer> platforms) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.platforms = platforms;
    }

    private List<RechargeItem> configs;

    /**
     * Builds a new instance on every call, so a caller that changes its lists does not change
     * later defaults. The discount, reward detail and methods stay null, so useWap on this config
     * returns false.
     */
    public static RechargeConfig getDefault()
    {
        RechargeConfig config = new RechargeConfig();
        List<Integer> list = new ArrayList<>();
        list.add(2);
        list.add(1);
        list.add(8);
        list.add(16);
        config.setPlatforms(list);
        config.setConfigs(getCfgList());
        return config;
    }
    /**
     * Six offers given as (id, money, coin, coupon), with coin equal to money times 100 in each
     * row, e.g. 15 gives 1500 and 618 gives 61800. Unit stays 0 and platform stays 27 from
     * RechargeItem's field defaults, so getShowPriceText renders these as e.g. "15元".
     */
    private static List<RechargeItem> getCfgList()
    {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        List<RechargeItem> list = new ArrayList<RechargeItem>();
        list.add(new RechargeItem("39d932ad2432847ef343630c35a98a29", 15f , 1500, 0));
        list.add(new RechargeItem("39d91dc118ef9352fe5d2f3d90a5902b", 30f , 3000, 200));
        list.add(new RechargeItem("39d91dc38db004ce3442e41a7fa9bf24", 60f , 6000, 500));
        list.add(new RechargeItem("39d932ad6995ffe854916a7d80eb7524", 98f , 9800, 1000));
        list.add(new RechargeItem("39d93d67326680d20101b96063bb87c8", 198f , 19800, 3000));
        list.add(new RechargeItem("39d932adb1be847cc495ac3b0adea34e", 618f , 61800, 10000));
        return list;
    }

    public boolean isFirstRecharge() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return isFirstRecharge;
    }
    public void setFirstRecharge(boolean isFirstRecharge) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.isFirstRecharge = isFirstRecharge;
    }
    /**
     * False until setFirstRecharge is called; this class only exposes it through its accessors.
     */
    private boolean isFirstRecharge;
    private List<Integer> platforms;

	public VipDiscount getDiscount() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return discount;
	}
	public void setDiscount(VipDiscount discount) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.discount = discount;
	}
	public RewardDetail getRewardDetail() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return rewardDetail;
	}
	public void setRewardDetail(RewardDetail rewardDetail) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.rewardDetail = rewardDetail;
	}


	/**
	 * Both start null; getDefault does not set them, so callers that read them must allow for
	 * null.
	 */
	private VipDiscount discount;
	private RewardDetail rewardDetail;

	public PayMethods getMethods() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		return methods;
	}
	public void setMethods(PayMethods methods) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
		this.methods = methods;
	}


    /**
     * When null, useWap returns false for every pay type.
     */
    private PayMethods methods;

    /**
     * Picks the configured string for the channel and compares it, lowercased and trimmed, with
     * "web". For example, a wechat value of "Web " gives true for PayType.wxpay.
     */
    public boolean useWap(PayType payType) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if(methods == null) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            return false;
        }

        // Starts empty, so pay types other than wxpay and alipay compare an empty string against
        // "web" and get false.
        String method = "";
        if(payType == PayType.wxpay) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            method = methods.getWechat();
        } else if(payType == PayType.alipay) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            method = methods.getAlipay();
        }
        // The literal sits on the left, so equals is called on "web" and not on the computed
        // value.
        return "web".equals(StringUtils.toLowerCase(method).trim());
    }
}
