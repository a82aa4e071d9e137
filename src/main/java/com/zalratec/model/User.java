/*
 * Models a user account that ORMLite stores in the "_user" table, keyed by userID, and that is
 * also Serializable for passing between components. Most fields map one-to-one onto columns;
 * IsSuccess and pt carry no DatabaseField annotation, so they exist only in memory and in Java
 * serialization. Several columns are reused for derived values: role code "04" or "4" marks a
 * temporary account, firstName carries a new-user flag, extra1 a coupon count, and emailAddress a
 * new-user expiry time. Static helpers fetch the stored user through PreferenceStore and compare
 * that expiry with SettingService's last sync time to build the free-period text.
 */
package com.zalratec.model;

import app.flags.LoginType;
import com.kk.service.SettingService;
import app.util.DateUtils;
import com.app.util.PreferenceStore;
import app.util.StringUtils;
import com.aa.sdk.ui.adapter.ListItem;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Locale;

/**
 * 用户信息
 */
@DatabaseTable(tableName = "_user")
public class User implements ListItem, Serializable {

	/**
	 * Role code; the value "04" or "4" makes isTempUser and isReallyTempUser true, which in turn
	 * drives getTempNickNameBy, canPublish and getPlatformText.
	 */
	@DatabaseField(columnName = "userRoleID")
	private String userRoleID;
	@DatabaseField(columnName = "timeNow")
	private String timeNow;
	@DatabaseField(columnName = "beginDate")
	private String beginDate;
	@DatabaseField(columnName = "endDate")
	private String endDate;
	@DatabaseField(columnName = "endDate1")
	private String endDate1;
	@DatabaseField(columnName = "userIconURL")
	private String userIconURL;
	@DatabaseField(columnName = "nickName")
	private String nickName;
	/**
	 * This column also holds the new-user expiry string, because setNewUserExpireTime writes here
	 * and getNewUserExpireTime parses it, so setEmailAddress and setNewUserExpireTime overwrite
	 * each other.
	 */
	@DatabaseField(columnName = "emailAddress")
	private String emailAddress;
	@DatabaseField(columnName = "isSubscriber")
	private String isSubscriber;
	@DatabaseField(columnName = "userlevelid")
	private String userlevelid;
	@DatabaseField(columnName = "userlevelname")
	private String userlevelname;
	/**
	 * Primary key of the table, so ORMLite identifies stored rows by this value.
	 */
	@DatabaseField(columnName = "userID", id = true)
	private String userID;
	@DatabaseField(columnName = "userStatus")
	private int userStatus;
	@DatabaseField(columnName = "createdDate")
	private String createdDate;
	/**
	 * isNewUser reads this column as a flag rather than as a name.
	 */
	@DatabaseField(columnName = "firstName")
	private String firstName;
	@DatabaseField(columnName = "goldNum")
	private int goldNum;
	@DatabaseField(columnName = "lastName")
	private String lastName;
	@DatabaseField(columnName = "userScore")
	private int userScore;
	@DatabaseField(columnName = "lgaxy")
	private String lgaxy;
	@DatabaseField(columnName = "AndroidGoldNum")
	private float AndroidGoldNum;
	/**
	 * getCoupon parses this column as an integer count.
	 */
	@DatabaseField(columnName = "extra1")
	private String extra1;
	@DatabaseField(columnName = "extra2")
	private String extra2;
	@DatabaseField(columnName = "tel")
	private String tel;
	@DatabaseField(columnName = "platform")
	private String platform = "unknown";
	@DatabaseField(columnName = "lastLoginDeviceID")
	private String lastLoginDeviceID;

	@DatabaseField(columnName = "IsLogin")
	private String IsLogin = "false";

	@DatabaseField(columnName = "gender")
	private String gender;

	@DatabaseField(columnName = "userIntro")
	private String userIntro;
	@DatabaseField(columnName = "isInstantMessageUser")
	private boolean isInstantMessageUser = false;

	private static final long serialVersionUID = 1L;


	/**
	 * Has no DatabaseField annotation, so it is not a table column, but as a non-transient field
	 * it still goes through Java serialization.
	 */
	private String IsSuccess = "";


	public final static String PLATFORM_SINA = "sina";

	public final static String PLATFORM_QQ = "qq";

	public final static String PLATFORM_PHONE = "phone";

	public final static String PLATFORM_YOULOFT = "youloft";

	public final static String PLATFORM_GOOGLE = "google";
	public final static String PLATFORM_FACEBOOK = "facebook";

	public String getUserID() {

		return userID;
	}

	public void setUserID(String userID) {

		this.userID = userID;
	}

	public String getNickName() {

		return nickName;
	}

	public void setNickName(String nickName) {

		this.nickName = nickName;
	}

	public String getUserIconURL() {

		return userIconURL;
	}

	public void setUserIconURL(String userIconURL) {

		this.userIconURL = userIconURL;
	}

	public int getUserStatus() {

		return userStatus;
	}

	public void setUserStatus(int userStatus) {

		this.userStatus = userStatus;
	}

	public String getCreatedDate() {

		return createdDate;
	}

	public void setCreatedDate(String createdDate) {

		this.createdDate = createdDate;
	}

	public String getFirstName() {

		return firstName;
	}

	public void setFirstName(String firstName) {

		this.firstName = firstName;
	}

	public String getLastName() {

		return lastName;
	}

	public void setLastName(String lastName) {

		this.lastName = lastName;
	}

	public int getUserScore() {

		return userScore;
	}

	public void setUserScore(int userScore) {

		this.userScore = userScore;
	}

	public String getEmailAddress() {

		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {

		this.emailAddress = emailAddress;
	}

	public String getUserRoleID() {

		return userRoleID;
	}

	public void setUserRoleID(String userRoleID) {

		this.userRoleID = userRoleID;
	}

	public String getIsSubscriber() {

		return isSubscriber;
	}

	public void setIsSubscriber(String isSubscriber) {

		this.isSubscriber = isSubscriber;
	}

	public String getUserlevelid() {

		return userlevelid;
	}

	public void setUserlevelid(String userlevelid) {

		this.userlevelid = userlevelid;
	}

	public String getUserlevelname() {

		return userlevelname;
	}

	public void setUserlevelname(String userlevelname) {

		this.userlevelname = userlevelname;
	}

	public String getBeginDate() {

		return beginDate;
	}

	public void setBeginDate(String beginDate) {

		this.beginDate = beginDate;
	}

	public String getEndDate() {

		return endDate;
	}

	public void setEndDate(String endDate) {

		this.endDate = endDate;
	}

	public String getEndDate1() {

		return endDate1;
	}

	public void setEndDate1(String endDate1) {

		this.endDate1 = endDate1;
	}

	public String getTimeNow() {

		return timeNow;
	}

	public boolean isInstantMessageUser() {
		return isInstantMessageUser;
	}

	public void setInstantMessageUser(boolean isInstantMessageUser) {
		this.isInstantMessageUser = isInstantMessageUser;
	}

	public void setTimeNow(String timeNow) {

		this.timeNow = timeNow;
	}

	public int getGoldNum() {

		return goldNum;
	}

	public void setGoldNum(int goldNum) {

		this.goldNum = goldNum;
	}

	public String getLgaxy() {

		return lgaxy;
	}

	public void setLgaxy(String lgaxy) {

		this.lgaxy = lgaxy;
	}

	public float getAndroidGoldNum() {

		return AndroidGoldNum;
	}

	public void setAndroidGoldNum(float androidGoldNum) {

		AndroidGoldNum = androidGoldNum;
	}

	public String getExtra1() {

		return extra1;
	}

	public void setExtra1(String extra1) {

		this.extra1 = extra1;
	}

	public String getExtra2() {

		return extra2;
	}

	public void setExtra2(String extra2) {

		this.extra2 = extra2;
	}

	public static long getSerialVersionUID() {

		return serialVersionUID;
	}

	public String getTel() {

		return tel;
	}

	public void setTel(String tel) {

		this.tel = tel;
	}

	public String getPlatform() {

		return platform;
	}

	public void setPlatform(String platform) {

		this.platform = platform;
	}

	public String getLastLoginDeviceID() {

		return lastLoginDeviceID;
	}

	public void setLastLoginDeviceID(String lastLoginDeviceID) {

		this.lastLoginDeviceID = lastLoginDeviceID;
	}

	/**
	 * 是否已经绑定手机了
	 * 
	 * @return
	 */
	public boolean isBoundPhone() {

		// Requires more than 10 characters after trimming, so an 11-character value counts as
		// bound, while null or a shorter string does not.
		return tel != null && tel.trim().length() > 10;
	}

	/**
	 * 是否临时用户
	 *
	 * @return
	 */
	public boolean isTempUser() {
		if ("04".equals(userRoleID) || "4".equalsIgnoreCase(userRoleID)) {
			return true;
		}

		return false;
	}


	/**
	 * 是否真实临时用户
	 * @return
	 */
	public boolean isReallyTempUser(){
		// Uses the same role test as isTempUser: "04" compared exactly, or "4" ignoring case.
		return "04".equals(userRoleID) || "4".equalsIgnoreCase(userRoleID);
	}

	/**
	 * 如果是临时用户则返回默认的昵称
	 * 
	 * @return
	 */
	public String getTempNickNameBy() {
		String nickName = getNickName();
		// Temporary accounts always get the fixed placeholder name, whatever nickName holds.
		return isTempUser() ? "临时账户" : nickName;
	}

	public String getIsSuccess() {

		return IsSuccess;
	}

	public void setIsSuccess(String isSuccess) {

		IsSuccess = isSuccess;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUserIntro() {
		return userIntro;
	}

	public void setUserIntro(String userIntro) {
		this.userIntro = userIntro;
	}

	public int getCoupon() {
		// An empty extra1 gives 0 at once; a non-numeric value is caught below, its stack trace is
		// printed, and 0 is returned as well.
		if (StringUtils.isEmptyV2(extra1))
			return 0;
		int temp = 0;
		try {
			temp = Integer.parseInt(extra1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}


	/**
	 * 是否可以发布内容
	 * 
	 * @return
	 */
	public boolean canPublish() {
		// Temporary accounts are refused first; any other account may publish only if tel is
		// non-empty.
		if (isReallyTempUser()) {
			return false;
		}
		return !StringUtils.isEmptyV2(tel);
	}

	/**
	 * 是否是新用户
	 * 
	 * @return
	 */
	public boolean isNewUser() {
		String firstName = getFirstName();
		// True only when firstName, once trimmed, equals "true" ignoring case, so " TRUE "
		// qualifies and any other text does not.
		return StringUtils.isNotEmptyV2(firstName)
				&& "true".equalsIgnoreCase(firstName.trim());
	}

	/**
	 * 是否全场限免
	 * 
	 * @return
	 */
	public static boolean hasGlobalFree() {
		// Always returns false, whatever the stored user or settings hold.
		return false;
	}

	/**
	 * GetTextOnGlobalFree
	 * 
	 * @return
	 */
	public static String getTextOnGlobalFree() {
		String timeText = getFreeTimeOnGlobalFree();
		// An empty time string, such as the "" returned when no user is stored, is passed back
		// without the prefix.
		if (StringUtils.isEmptyV2(timeText))
			return timeText;

		return "全场免费 " + timeText;
	}

	public static String getFreeTimeOnGlobalFree() {
		User user = PreferenceStore.getUserInfo();
		if (user == null)
			return "";

		// Math.abs makes the gap positive whether expiry is ahead of or behind the last sync. For
		// example, a gap of 90,061,000 ms gives 1 day, a remainder of 3,661,000 ms gives 1 hour,
		// and then 61,000 ms gives 1 minute; leftover seconds are dropped.
		long delta = Math.abs(user.getNewUserExpireTime() - SettingService.getLastSyncTime());
		long dayMills = 24 * 3600 * 1000;
		long hourMills = 3600 * 1000;
		long minMills = 60 * 1000;

		long day = delta / dayMills;
		long leftDelta = delta % dayMills;
		long hour = leftDelta / hourMills;
		leftDelta = leftDelta % hourMills;
		long minute = leftDelta / minMills;
		return String.format(Locale.CHINA, "还剩%d天%d时%d分", day, hour, minute);
	}

	public String getPlatformText() {
		// The checks run in order: an empty pt, then the temporary-role check, then the login
		// types. Because of that order, a temporary user reports the temporary label even when pt
		// names a login type.
		if (StringUtils.isEmptyV2(pt))
			return "empty";

		if (isTempUser())
			return "临时用户";

		String userID = getUserID();
		if (LoginType.yzm.name().equalsIgnoreCase(pt)) {
			return "手机号";
		} else if ((userID != null && userID.endsWith("weixin"))
				|| LoginType.other_weixin.name().equalsIgnoreCase(pt)) {
			return "微信";
		} else if ((userID != null && userID.endsWith("sina"))
				|| LoginType.other_sina.name().equalsIgnoreCase(pt)) {
			return "新浪";
		} else if (LoginType.other_qq.name().equalsIgnoreCase(pt)) {
			return "QQ";
		} else if (LoginType.other_hw.name().equalsIgnoreCase(pt)) {
			return "华为";
		} else if (LoginType.pwd.name().equalsIgnoreCase(pt)) {
			return "账号密码";
		}
		return "unknown";
	}

	public long getNewUserExpireTime() {
		// An empty column, or text that fails to parse in the "yyyy-MM-dd HH:mm:ss" format, leaves
		// the result at 0 after the exception is printed.
		if (StringUtils.isEmptyV2(emailAddress))
			return 0;

		long value = 0;
		try {
			value = DateUtils.getMillonsByDateStrV2(emailAddress,
					"yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public void setNewUserExpireTime(String expiretime) {
		setEmailAddress(expiretime);
	}

	/**
	 * Login-method marker held only in memory, with no DatabaseField, and defaulting to "unknown".
	 * getPlatformText and getLogin_Type both read it.
	 */
	private String pt = "unknown";

	/**
	 * 用于记录是哪种登录方式过来的
	 * 
	 * @return
	 */
	public String getPt() {

		return pt;
	}

	/**
	 * 用于记录是哪种登录方式过来的
	 * 
	 * @return
	 */
	public void setPt(String pt) {

		this.pt = pt;
	}

	public LoginType getLogin_Type() {
		// Enum.valueOf requires pt to match a LoginType constant name exactly, including case. It
		// throws IllegalArgumentException on a mismatch and NullPointerException when pt is null,
		// unlike the case-insensitive matching in getPlatformText.
		return LoginType.valueOf(pt);
	}
}
