/*
 * Holds app configuration as a Serializable bean: invite reward values, ad counts and intervals,
 * recommended book strings and ad unit IDs, each starting at its field initializer until a setter
 * replaces it. Most accessors read or write one field unchanged, with no validation, so zero,
 * negative or null values are stored as given. A few getters change the value on the way out:
 * getAdVideoNumber turns -1 into Integer.MAX_VALUE, and the launch, reward, banner and backup
 * reward ID getters ask AppConstants.isDebugModel() whether to return a fixed debug ID instead.
 * Accessors need no particular call order.
 */
package com.zalratec.model;

import app.util.StringUtils;
import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so a new instance already carries the defaults
 * below, for example adMinutes 15, freeAdMins 30 and adVideoNumber -1.
 */
public class AppSettings implements Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized with the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * a27a, a23, a24, a25 and a26 start at 5, 5, 0, 30 and 25, and their getters and setters
	 * return and store them unchanged, with no range check.
	 */
	private int a27a = 5;
	
	private int a23 = 5;
	
	private int a24 = 0;
	
	private int a25 = 30;
	
	private int a26 = 25;
	
	/**
	 * 邀请奖励
	 */
	private int inviteAwardMoney = 5;
	
	/**
	 * 邀请横幅图
	 */
	private String inviteBanner;
	
	/**
	 * 邀请提示标题
	 */
	private String inviteInfoTitle = "10元红包已到账";
	
	/**
	 * 活动每日福利任务标题
	 */
	private String welfareTitle = "每日金币赚不停";
	
	
	/**
	 * 男生推荐书籍
	 */
	private String manBook;
	/**
	 * 女生推荐书籍
	 */
	private String womanBook;
	/**
	 * 公共推荐书籍
	 */
	private String publicBook;
	/**
	 * 本接口上次修改时间
	 */
	private String lastUpdateTime;
	


	/**
	 * 嵌入式广告数量上限，-1 表示不限
	 */
	private int adVideoNumber = -1;
	/**
	 * 嵌入式广告间隔时间，单位分钟
	 */
	private int adMinutes = 15;
	
	/**
	 * 免费广告的单位
	 */
	private int freeAdMins = 30;
	/**
	 * 视频奖励广告的时间,单位分钟
	 */
	private int adVideoMins = 15;
	
	/**
	 * Google激励视频最大值
	 */
	private int adGoogleRewardVideoNumber = 50;//默认最多显示50个广告

	
	
	/**
	 * facebook激励视频最大值
	 */
	private int adFacebookRewardVideoNumber = 50;//默认最多显示50个广告
	
	
	/**
	 * 全屏广告时间
	 */
	private int toast_full_video_time = 30;
	
	
	/**
	 * 开屏广告位
	 */
	private String al_insert_launch;
	/**
	 * 嵌入式广告位
	 */
	private String al_insert_read;
	
	/**
	 * 激励视频广告位
	 */
	private String al_reward_read;
	

	/**
	 * 备用激励视频广告位
	 */
	private String al_reward_read_bak;
	
	/**
	 * 横幅广告位
	 */
	private String al_banner_read;
	/**
	 * 详情页面横幅广告位
	 */
	private String al_banner_detail;
	
	/**
	 * 开屏请求超时
	 */
	private int kaipin_request_time_out = 10;
	
	/**
	 * Starts at 0; minShowTime, adVideoMinsFail (default 5), al_max_reward_count (default 10) and
	 * adVideoMinsBak (default 5) are read and written directly by their accessors.
	 */
	private int minShowTime = 0;
	
	private int adVideoMinsFail = 5;
	
	/**
	 * No -1 sentinel applies here: unlike adVideoNumber, a stored -1 is returned by
	 * getAl_max_reward_count as -1.
	 */
	private int al_max_reward_count = 10;

	private int adVideoMinsBak = 5;
	
	public int getA27a() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return a27a;
	}
	public void setA27a(int a27a) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.a27a = a27a;
	}
	public int getA23() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return a23;
	}
	public void setA23(int a23) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.a23 = a23;
	}
	public int getA24() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return a24;
	}
	public void setA24(int a24) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.a24 = a24;
	}
	public int getA25() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return a25;
	}
	public void setA25(int a25) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.a25 = a25;
	}
	public int getA26() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return a26;
	}
	public void setA26(int a26) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.a26 = a26;
	}
	public int getInviteAwardMoney() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return inviteAwardMoney;
	}
	/**
	 * Any int is accepted, including 0 or a negative amount.
	 */
	public void setInviteAwardMoney(int inviteAwardMoney) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.inviteAwardMoney = inviteAwardMoney;
	}
	public String getInviteBanner() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Null until setInviteBanner is called, since the field has no initializer, so callers
		// must handle null.
		return inviteBanner;
	}
	public void setInviteBanner(String inviteBanner) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.inviteBanner = inviteBanner;
	}
	public String getInviteInfoTitle() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return inviteInfoTitle;
	}
	/**
	 * Passing null replaces the built-in default title, and getInviteInfoTitle then returns null
	 * rather than falling back to it.
	 */
	public void setInviteInfoTitle(String inviteInfoTitle) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.inviteInfoTitle = inviteInfoTitle;
	}
	public String getWelfareTitle() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return welfareTitle;
	}
	/**
	 * Same rule as the invite title: a null argument overwrites the default and is returned as
	 * null.
	 */
	public void setWelfareTitle(String welfareTitle) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.welfareTitle = welfareTitle;
	}




	public String getManBook() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Null until setManBook is called; womanBook and publicBook behave the same way.
		return manBook;
	}
	public void setManBook(String manBook) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.manBook = manBook;
	}
	public String getWomanBook() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return womanBook;
	}
	public void setWomanBook(String womanBook) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.womanBook = womanBook;
	}
	public String getPublicBook() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return publicBook;
	}
	public void setPublicBook(String publicBook) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.publicBook = publicBook;
	}
	public String getLastUpdateTime() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Kept as a string that nothing here parses or compares; null until set.
		return lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.lastUpdateTime = lastUpdateTime;
	}
	public int getAdVideoNumber() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Only the exact value -1 is translated. A stored -1 returns Integer.MAX_VALUE
		// (2147483647), so in practice a count compared against it stays below the cap. A stored 0
		// returns 0, a stored 3 returns 3, and any other negative passes through unchanged.
		return adVideoNumber == -1 ? Integer.MAX_VALUE: adVideoNumber;
	}
	public void setAdVideoNumber(int adVideoNumber) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Stores the raw value, so after setAdVideoNumber(-1) the field holds -1 but
		// getAdVideoNumber reports Integer.MAX_VALUE.
		this.adVideoNumber = adVideoNumber;
	}
	public int getAdMinutes() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return adMinutes;
	}
	public void setAdMinutes(int adMinutes) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Stored as given; a 0 or negative interval is not rejected here.
		this.adMinutes = adMinutes;
	}
	public int getFreeAdMins() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return freeAdMins;
	}
	public void setFreeAdMins(int freeAdMins) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.freeAdMins = freeAdMins;
	}
	public int getAdVideoMins() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return adVideoMins;
	}
	public void setAdVideoMins(int adVideoMins) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.adVideoMins = adVideoMins;
	}
	public int getAdGoogleRewardVideoNumber() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Returned raw: unlike getAdVideoNumber, a stored -1 comes back as -1, not
		// Integer.MAX_VALUE.
		return adGoogleRewardVideoNumber;
	}
	public void setAdGoogleRewardVideoNumber(int adGoogleRewardVideoNumber) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.adGoogleRewardVideoNumber = adGoogleRewardVideoNumber;
	}
	public int getAdFacebookRewardVideoNumber() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Same raw return as the Google count, starting at 50.
		return adFacebookRewardVideoNumber;
	}
	public void setAdFacebookRewardVideoNumber(int adFacebookRewardVideoNumber) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.adFacebookRewardVideoNumber = adFacebookRewardVideoNumber;
	}
	public void setToast_full_video_time(int toast_full_video_time) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.toast_full_video_time = toast_full_video_time;
	}
	public int getToast_full_video_time() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return toast_full_video_time;
	}
	public String getAl_insert_launch() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// In debug mode the stored launch ID is ignored even when it is set, and a fixed debug ID
		// is returned instead.
		if(AppConstants.isDebugModel()) {
			return "DEBUG_LAUNCH_AD_UNIT_ID";
		}
		// Outside debug mode the stored ID is returned, which is null if setAl_insert_launch was
		// never called.
		return al_insert_launch;
	}
	public void setAl_insert_launch(String al_insert_launch) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.al_insert_launch = al_insert_launch;
	}
	public String getAl_insert_read() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// No debug substitution here, unlike the launch and reward getters; the stored value,
		// possibly null, is returned in every mode.
		return al_insert_read;
	}
	public void setAl_insert_read(String al_insert_read) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.al_insert_read = al_insert_read;
	}
	public String getAl_reward_read() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// As with the launch ID, debug mode always overrides the stored reward ID.
		if(AppConstants.isDebugModel()) {
			return "DEBUG_REWARD_AD_UNIT_ID";
		}
		return al_reward_read;
	}
	public void setAl_reward_read(String al_reward_read) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.al_reward_read = al_reward_read;
	}
	public String getAl_banner_read() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Unlike the launch and reward getters, the debug ID is used only when debug mode is on
		// and StringUtils.isEmptyV2 reports the stored ID empty, so a configured banner ID wins
		// even in debug mode.
		if(AppConstants.isDebugModel() && StringUtils.isEmptyV2(al_banner_read)) {
			return "DEBUG_BANNER_AD_UNIT_ID";
		}
		// Outside debug mode the stored value is returned even when it is empty or null.
		return al_banner_read;
	}
	public void setAl_banner_read(String al_banner_read) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.al_banner_read = al_banner_read;
	}
	public String getAl_banner_detail() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// No debug substitution; null until setAl_banner_detail is called.
		return al_banner_detail;
	}
	public void setAl_banner_detail(String al_banner_detail) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.al_banner_detail = al_banner_detail;
	}
	
	public int getKaipin_request_time_out() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Default 10; returned as stored, with no unit conversion.
		return kaipin_request_time_out;
	}
	public void setKaipin_request_time_out(int kaipin_request_time_out) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.kaipin_request_time_out = kaipin_request_time_out;
	}
	public int getMinShowTime() {
		return minShowTime;
	}
	public void setMinShowTime(int minShowTime) {
		this.minShowTime = minShowTime;
	}
	public int getAl_max_reward_count() {
		return al_max_reward_count;
	}
	public void setAl_max_reward_count(int al_max_reward_count) {
		this.al_max_reward_count = al_max_reward_count;
	}
	public int getAdVideoMinsFail() {
		return adVideoMinsFail;
	}
	public void setAdVideoMinsFail(int adVideoMinsFail) {
		this.adVideoMinsFail = adVideoMinsFail;
	}
	public String getAl_reward_read_bak() {
		// Same conditional rule as the banner ID. Debug mode with a stored value that isEmptyV2
		// reports empty gives the debug backup ID. Debug mode with a configured value returns that
		// value. Outside debug mode the field is returned as is.
		if(AppConstants.isDebugModel() && StringUtils.isEmptyV2(al_reward_read_bak)) {
			return "DEBUG_REWARD_BACKUP_AD_UNIT_ID";
		}
		return al_reward_read_bak;
	}
	public void setAl_reward_read_bak(String al_reward_read_bak) {
		this.al_reward_read_bak = al_reward_read_bak;
	}
	public int getAdVideoMinsBak() {
		return adVideoMinsBak;
	}
	public void setAdVideoMinsBak(int adVideoMinsBak) {
		this.adVideoMinsBak = adVideoMinsBak;
	}
	
	
	
}
