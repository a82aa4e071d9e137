/*
 * Holds the request details for one ad placement: the app and ad asked for, the ad type, and two
 * plain int positions. It is declared final, so it cannot be subclassed, and it has no logic
 * beyond get and set.
 */
package com.zalratec.model;

import com.zz.adt.Adv_Type;

public final class AdSlot {
    /**
     * Application identifier the slot belongs to; null until set through the three-argument
     * constructor or setAppId.
     */
    private String appId;
    /**
     * 请求的广告
     */
    private String adId;
    /**
     * 请求的广告类型
     */
    private Adv_Type advType;

	  /**
	   * Left at 0 by both constructors; only setOrder changes it.
	   */
	  private int order;

    /**
     * 广告位上的展示的位置
     */
    private int index;

    public AdSlot() {
    }

    /**
     * Fills the three identity fields only, so order and index stay 0 until their setters are
     * called.
     */
    public AdSlot(String appId, String adId, Adv_Type advType) {
        this.appId = appId;
        this.adId = adId;
        this.advType = advType;
    }

	public String getAppId() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return appId;
	}

	public void setAppId(String appId) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.appId = appId;
	}

	public String getAdId() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return adId;
	}

	public void setAdId(String adId) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.adId = adId;
	}

	public Adv_Type getAdvType() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return advType;
	}

	public void setAdvType(Adv_Type advType) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.advType = advType;
	}

	public int getOrder() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return order;
	}

	public void setOrder(int order) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.order = order;
	}

	public int getIndex() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return index;
	}

	public void setIndex(int index) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.index = index;
	}
    
    
}
