/*
 * Carries server-sent client settings: cache sizes, feature and ad switches, limits and list
 * flags, each with a default used until the server supplies a value. Nearly every member is a
 * plain getter and setter over one field. The a9 string differs: it is stored raw and parsed on
 * read, so getShakyDescModel splits it into a TimedNotice, and getA9 returns only that notice's
 * text, and only when the notice parses and reports itself valid.
 */
package com.zalratec.model;

import app.util.StringUtils;
import java.io.Serializable;

/**
 * 服务器配置信息
 * 
 */
public class AppConfig implements Serializable {
	/**
	 * Kept at 1 so serialized copies stay readable after fields are added; a field missing from an
	 * older stream is left at its Java default (0 or null), not at the initializer written below.
	 */
	private static final long serialVersionUID = 1l;
	/**wifi情况下缓存的章节数*/
	private int chapterCacheByWifi = 20;
	/**3g&2g情况下缓存的章节数*/
	private int chapterCacheBy3g = 5;
	/** 书籍缓存更新时间间隔，单位毫秒*/
	private long bookCacheTime = 1800000L;
	/** 安装类任务是否显示*/
	private int showInstallTask = 0;
	/** 配置最后更新时间*/
	private long lastUpdateTime = 0L;
	/** 是否开启cdn*/
	private int cdnOpened = 0;
	/** 三级域名*/
	private String cdnPre = "d1";
	/** 是否开启切换渠道号*/
	private int openDiskGuaHao = 1;
	
	/** 分享次数控制*/
	private int maxShareCount = 5;
	/** 是否显示开屏*/
	private int a1_intent = 1;
	/**是否显示banner广告*/
	private int a2 = 1;
	/**是否显示退出广告*/
	private int a3 = 1;
	/**是否显示意图广告*/
	private int a4 = 1;
	/**是否显示接新手指引语*/
	private int a6 = 0;
	/**是否显示签到功能*/
	private int a7 = 1;
	/**摇一摇说明信息，格式：text#startTime#endTime#id#url*/
	private String a9 = "";
	/** 男频热门榜单*/
	private String manHotFlag = "0,1";
	/** 女频热门榜单*/
	private String womanHotFlag = "0,1";
	/**第三方渠道热门榜单*/
	private String publishHotFlag = "0,3,5";
	
	/**配置过期时间，单位毫秒*/
	private long a11 = 0L;
	/**是否显示充值业务*/
	private int a12 = 1;
	/**是否显示免费书籍标示*/
	private int a13 = 1;
	/**书籍评论提醒标示*/
	private int a14 = 0;
	/** 首页是否有排行榜tab*/
	private int a15 = 1;
	/**任务栏轮询时间间隔*/
	private int a16 = 30;
	/**请求超时时间设置*/
	private int a17 = 3000;
	/**首页捷径弹窗*/
	private int a18 = 1;
	/**service是否开启红包任务*/
	private int a19 = 1;
	/**service是否做限制配置，排列的任务数量*/
	private int a20 = 20;
	/**新用户免费礼包功能标识*/
	private int a21 = 1;
	/**优惠充值活动广而告之内容*/
	private String a22 = "";
	/**VIP等级限制，0 普通 1 正版VIP 2 资深VIP*/
	private int a23 = 2;
	/**签到大于多少天后才触发签到闪屏 大于等于*/
	private int a24 = 9;
	/**免费阅读章节数量*/
	private int a25 = 15;
	/**引导评分的阀值*/
	private int a26 = 25;
	/**每日小眼睛天领奖次数上限*/
	private int a27 = 5;
	
	/**签到、问候小机器人被点击后设置上限*/
	private int a27a = 5;
	
	/**书架广点通是否开启*/
	private int a28 = 1;
	
	/**书架免费书刷新间隔时长 单位分钟*/
	private int a29 = 30;
	
	/**是否显示启动欢迎页*/
	private int a01 = 1;
	
	/**启动欢迎页延迟闪屏时长 秒*/
	private int a02 = 6;
	
	/** 修复一次花费金币数 */
	private int repairGold = 25;
	
	/**VIP特权页面是否显示专属福利入口,0不显示，1显示 */
	private int showVipMoreMeal = 0;
	
	/**书籍详情页是否显示VIP按钮,0不显示，1显示 */
	private int showBookDetailVipBtn = 1;
	
	/**是否使用华为推送SDK */
	private int useHuawei = 1;
	/**是否在主界面中添加一个免费阅读Tab */
	private int addMainFlowTab = 1;
	/**Google视频广告展示次数 */
	private int googleVideoAdCount = 7;
	/**Google视频广告展示间隔 */
	private int googleVideoAdSpaceTime = 2;
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 * The defaults give 20 chapters on wifi against 5 on mobile data.
	 */
	public int getChapterCacheByWifi() {
		return chapterCacheByWifi;
	}
	/**
	 * Like the other setters here, this stores the value without range checks, so 0 or a negative
	 * count reaches callers unchanged.
	 */
	public void setChapterCacheByWifi(int chapterCacheByWifi) {
		this.chapterCacheByWifi = chapterCacheByWifi;
	}
	public int getChapterCacheBy3g() {
		return chapterCacheBy3g;
	}
	public void setChapterCacheBy3g(int chapterCacheBy3g) {
		this.chapterCacheBy3g = chapterCacheBy3g;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	/**
	 * The default of 1800000 ms is 30 minutes.
	 */
	public long getBookCacheTime() {
		return bookCacheTime;
	}
	public void setBookCacheTime(long bookCacheTime) {
		this.bookCacheTime = bookCacheTime;
	}
	public int getShowInstallTask() {
		return showInstallTask;
	}
	public void setShowInstallTask(int showInstallTask) {
		this.showInstallTask = showInstallTask;
	}
	public int getCdnOpened() {
		return cdnOpened;
	}
	public void setCdnOpened(int cdnOpened) {
		this.cdnOpened = cdnOpened;
	}
	public String getCdnPre() {
		return cdnPre;
	}
	public void setCdnPre(String cdnPre) {
		this.cdnPre = cdnPre;
	}
	public int getOpenDiskGuaHao() {
		return openDiskGuaHao;
	}
	public void setOpenDiskGuaHao(int openDiskGuaHao) {
		this.openDiskGuaHao = openDiskGuaHao;
	}
	public int getMaxShareCount() {
		return 1;
	}
	public void setMaxShareCount(int maxShareCount) {
		this.maxShareCount = maxShareCount;
	}
	public int getA1_intent() {
		return a1_intent;
	}
	public void setA1_intent(int a1_intent) {
		this.a1_intent = a1_intent;
	}
	public int getA2() {
		return a2;
	}
	public void setA2(int a2) {
		this.a2 = a2;
	}
	public int getA3() {
		return a3;
	}
	public void setA3(int a3) {
		this.a3 = a3;
	}
	public int getA4() {
		return a4;
	}
	public void setA4(int a4) {
		this.a4 = a4;
	}
	public int getA6() {
		return a6;
	}
	public void setA6(int a6) {
		this.a6 = a6;
	}
	public int getA7() {
		return a7;
	}
	public void setA7(int a7) {
		this.a7 = a7;
	}
	
	/**
	 * Returns the parsed notice text, not the raw a9 string, so getA9 and setA9 do not round-trip:
	 * after setA9("Hi#1#2#7#u") this returns "Hi" if that notice is valid, and "" otherwise.
	 */
	public String getA9() {
		// Checking for an empty value here returns "" without calling the parser at all.
		if(StringUtils.isEmptyV2(a9)){
			return "";
		}
		// A null model covers a9 having too few fields or a time that does not parse.
		TimedNotice model = getShakyDescModel();
		if(model == null){
			return "";
		}
		// Whatever TimedNotice.isValid rejects also yields an empty string rather than null.
		if(!model.isValid()){
			return "";
		}
		return model.getText();
	}
	
	/**
	 * Parses a9 afresh on each call into text, start time, end time, id and url, in that order;
	 * returns null when a9 is empty, has fewer than five '#'-separated fields, or either time is
	 * not a valid long.
	 */
	public TimedNotice getShakyDescModel() {
		if(StringUtils.isEmptyV2(a9)){
			return null;
		}
		// split drops trailing empty strings, so "Hi#1#2#7#" yields four fields and is rejected,
		// while a sixth field or more is ignored; a '#' inside the text shifts every later field.
		String[] params = a9.split("#");
		if(params.length < 5){
			return null;
		}
		TimedNotice model = new TimedNotice();
		try {
			//text,startTime,endTime,id,url
			model.setText(params[0]);
			// Long.valueOf throws NumberFormatException for text such as "abc" or a number beyond
			// the long range; the catch below turns that into a null result.
			model.setStartTime(Long.valueOf(params[1]));
			model.setEndTime(Long.valueOf(params[2]));
			model.setId(params[3]);
			model.setUrl(params[4]);
		} catch (Exception e) {
			// The stack trace is printed and the half-filled model dropped, so callers see the
			// same null as for a malformed string.
			e.printStackTrace();
			model = null;
		}
		return model;
	}
	/**
	 * Stores the raw text#startTime#endTime#id#url string unchecked; parsing happens only when it
	 * is read.
	 */
	public void setA9(String a9) {
		this.a9 = a9;
	}
	public int getRepairGold() {
		return repairGold;
	}
	public void setRepairGold(int repairGold) {
		this.repairGold = repairGold;
	}
	/**
	 * Returns the comma-separated flag list as stored, such as the default "0,1", without
	 * splitting it.
	 */
	public String getManHotFlag() {
		return manHotFlag;
	}
	public void setManHotFlag(String manHotFlag) {
		this.manHotFlag = manHotFlag;
	}
	public String getWomanHotFlag() {
		return womanHotFlag;
	}
	public void setWomanHotFlag(String womanHotFlag) {
		this.womanHotFlag = womanHotFlag;
	}
	public String getPublishHotFlag() {
		return publishHotFlag;
	}
	public void setPublishHotFlag(String publishHotFlag) {
		this.publishHotFlag = publishHotFlag;
	}
	/**
	 * The value is returned as is; nothing in this class compares it with the current time.
	 */
	public long getA11() {
		return a11;
	}
	public void setA11(long a11) {
		this.a11 = a11;
	}
	public int getA12() {
		return a12;
	}
	public void setA12(int a12) {
		this.a12 = a12;
	}
	
	public int getShowVipMoreMeal() {
		return showVipMoreMeal;
	}
	public void setShowVipMoreMeal(int showVipMoreMeal) {
		this.showVipMoreMeal = showVipMoreMeal;
	}
	
	public int getShowBookDetailVipBtn() {
		return showBookDetailVipBtn;
	}
	public void setShowBookDetailVipBtn(int showBookDetailVipBtn) {
		this.showBookDetailVipBtn = showBookDetailVipBtn;
	}
	
	public int getUseHuawei() {
		return useHuawei;
	}
	public void setUseHuawei(int useHuawei) {
		this.useHuawei = useHuawei;
	}
	public int getAddMainFlowTab() {
		return addMainFlowTab;
	}
	public void setAddMainFlowTab(int addMainFlowTab) {
		this.addMainFlowTab = addMainFlowTab;
	}
	public int getA13() {
		return a13;
	}
	public void setA13(int a13) {
		this.a13 = a13;
	}
	public int getA14() {
		return a14;
	}
	public void setA14(int a14) {
		this.a14 = a14;
	}
	public int getA15() {
		return a15;
	}
	public void setA15(int a15) {
		this.a15 = a15;
	}
	public int getA16() {
		return a16;
	}
	public void setA16(int a16) {
		this.a16 = a16;
	}
	public int getA17() {
		return a17;
	}
	public void setA17(int a17) {
		this.a17 = a17;
	}
	public int getA18() {
		return a18;
	}
	public void setA18(int a18) {
		this.a18 = a18;
	}
	public int getA19() {
		return a19;
	}
	public void setA19(int a19) {
		this.a19 = a19;
	}
	public int getA20() {
		return a20;
	}
	public void setA20(int a20) {
		this.a20 = a20;
	}
	public int getA21() {
		return a21;
	}
	public void setA21(int a21) {
		this.a21 = a21;
	}
	public String getA22() {
		return a22;
	}
	public void setA22(String a22) {
		this.a22 = a22;
	}
	/**
	 * Any int set here is returned, including values outside 0 to 2.
	 */
	public int getA23() {
		return a23;
	}
	public void setA23(int a23) {
		this.a23 = a23;
	}
	public int getA24() {
		return a24;
	}
	public void setA24(int a24) {
		this.a24 = a24;
	}
	public int getA25() {
		return a25;
	}
	public void setA25(int a25) {
		this.a25 = a25;
	}
	public int getA26() {
		return a26;
	}
	public void setA26(int a26) {
		this.a26 = a26;
	}
	public int getA27() {
		return a27;
	}
	public void setA27(int a27) {
		this.a27 = a27;
	}
	public int getA27a() {
		return a27a;
	}
	public void setA27a(int a27a) {
		this.a27a = a27a;
	}
	public int getA28() {
		return a28;
	}
	public void setA28(int a28) {
		this.a28 = a28;
	}
	public int getA29() {
		return a29;
	}
	public void setA29(int a29) {
		this.a29 = a29;
	}
	public int getA01() {
		return a01;
	}
	public void setA01(int a01) {
		this.a01 = a01;
	}
	public int getA02() {
		return a02;
	}
	public void setA02(int a02) {
		this.a02 = a02;
	}
	public int getGoogleVideoAdCount() {
		return googleVideoAdCount;
	}
	public int getGoogleVideoAdSpaceTime() {
		return googleVideoAdSpaceTime;
	}
	public void setGoogleVideoAdSpaceTime(int googleVideoAdSpaceTime) {
		this.googleVideoAdSpaceTime = googleVideoAdSpaceTime;
	}
	public void setGoogleVideoAdCount(int googleVideoAdCount) {
		this.googleVideoAdCount = googleVideoAdCount;
	}
	

}
