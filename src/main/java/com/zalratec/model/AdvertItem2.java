package com.zalratec.model;

import java.io.Serializable;

/**
 * Serializable holder for an operation ad. Fields are stored exactly as set, with no checks or
 * defaults, so every String and land may be null and every int starts at 0.
 */
public class AdvertItem2 implements Serializable {
	/**
	 * The serial version is fixed, so changing the fields changes the serialized form without any
	 * version signal to readers of stored instances.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String fire;
	private String expire;
	private LandTarget land;
	/**
	 * tmpAllTotal and tmpTotal are separate counters, and neither setter checks one against the
	 * other.
	 */
	private int tmpAllTotal;
	private int tmpTotal;
	private int weight;
	private String name;
	private int screenSource;
	private String img;
	/**
	 * Exposes the fixed serial version to callers outside the class.
	 */
	public static long getSerialVersionUID() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return serialVersionUID;
	}
	public String getId() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return id;
	}
	public void setId(String id) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.id = id;
	}
	public String getFire() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return fire;
	}
	public void setFire(String fire) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.fire = fire;
	}
	public String getExpire() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return expire;
	}
	public void setExpire(String expire) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.expire = expire;
	}
	public LandTarget getLand() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return land;
	}
	public void setLand(LandTarget land) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.land = land;
	}
	public int getTmpAllTotal() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return tmpAllTotal;
	}
	public void setTmpAllTotal(int tmpAllTotal) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.tmpAllTotal = tmpAllTotal;
	}
	public int getTmpTotal() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return tmpTotal;
	}
	public void setTmpTotal(int tmpTotal) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.tmpTotal = tmpTotal;
	}
	public int getWeight() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return weight;
	}
	public void setWeight(int weight) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.weight = weight;
	}
	public String getName() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return name;
	}
	public void setName(String name) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.name = name;
	}
	/**
	 * True only when screenSource is exactly 1. Any other value, including the default 0 on a new
	 * object, counts as not an advert.
	 */
	public boolean isAdvert(){
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return screenSource == 1;
	}
	public int getScreenSource() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return screenSource;
	}
	public void setScreenSource(int screenSource) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.screenSource = screenSource;
	}
	public String getImg() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return img;
	}
	public void setImg(String img) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.img = img;
	}
}
