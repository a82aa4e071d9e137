/*
 * Holds a user's profile as received in JSON: identity, contact and role fields, a gold count, VIP
 * level and flag, gender, new-user and instant-message flags and two expiry strings. toUser copies
 * most of these into the User model, turning numbers and booleans into strings where that model
 * takes text. Gson fills the object through the implicit no-arg constructor, so the field
 * initializer runs and gender stays 2 when the JSON has no gender key. The VIP flag can be read
 * from either of two JSON keys.
 */
package app.stats;

import com.google.gson.annotations.SerializedName;
import com.zalratec.model.User;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String icon;
    private String roleId;
    /**
     * Kept as received and copied to User unparsed; nothing here checks its format.
     */
    private String timeNow;
    // 当前用户拥有游币数
    private int goldNum;
    // 当前用户手机号
    private String tel;
    /**
     * Passed unchanged to User through setLgaxy in toUser.
     */
    private String pwd;
    // VIP 级别
    private int vIPLevelId;
    // 当前用户的介绍
    private String intro;
    // 性别，默认为2
    private int gender = 2;
    /**
     * Not copied by toUser, so it is reachable only through this class's getter and setter.
     */
    private int bigTagType;
    // 是否vip
    @SerializedName(alternate = { "isvip"}, value = "isVIP")
    private boolean isVIP;

    // 是否是新用户，默认为false
    private boolean isNewUser;
    // 新用户过期时间
    private String newUserExpireTime;
    // 是否即时通讯用户，默认为false
    private boolean isInstantMessageUser;
    /**
     * Like bigTagType, left out of toUser.
     */
    private String haExpireDate;

    /**
     * Builds a new User on every call, so later changes to this object do not reach a User already
     * returned. Numbers and booleans become text by string concatenation: vIPLevelId 3 becomes
     * "3", isVIP true becomes "true", and the default gender becomes "2".
     */
    public User toUser() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        User user = new User();
        user.setUserID(id);
        user.setNickName(name);
        user.setUserIconURL(icon);
        user.setUserRoleID(roleId);
        user.setTimeNow(timeNow);
        user.setTel(tel);
        user.setLgaxy(pwd);
        user.setUserIntro(intro);
        // The gold count is passed on as an int, unchanged.
        user.setAndroidGoldNum(goldNum);
        user.setUserlevelname(vIPLevelId + "");
        user.setIsSubscriber(isVIP + "");
        user.setGender(gender + "");
        // The new-user flag is stored as the text "true" or "false" in the User's first-name
        // field, and the new-user expiry time in its email-address field, so code reading a User
        // must look in those fields for these values.
        user.setFirstName("" + isNewUser);
        user.setEmailAddress(newUserExpireTime);
        // The instant-message flag is the only field that keeps its boolean type in the User.
        user.setInstantMessageUser(isInstantMessageUser);
        return user;
    }

    public String getId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.id = id;
    }

    public String getName() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return name;
    }

    public void setName(String name) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.name = name;
    }

    public String getIcon() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return icon;
    }

    public void setIcon(String icon) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.icon = icon;
    }

    public String getRoleId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return roleId;
    }

    public void setRoleId(String roleId) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.roleId = roleId;
    }

    public String getTimeNow() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return timeNow;
    }

    public void setTimeNow(String timeNow) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.timeNow = timeNow;
    }

    public int getGoldNum() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return goldNum;
    }

    /**
     * Any int is accepted, negatives included, and toUser passes it on unchanged.
     */
    public void setGoldNum(int goldNum) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.goldNum = goldNum;
    }

    public String getTel() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return tel;
    }

    public void setTel(String tel) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.tel = tel;
    }

    public String getPwd() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return pwd;
    }

    public void setPwd(String pwd) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.pwd = pwd;
    }

    public int getvIPLevelId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return vIPLevelId;
    }

    public void setvIPLevelId(int vIPLevelId) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.vIPLevelId = vIPLevelId;
    }

    public String getIntro() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return intro;
    }

    public void setIntro(String intro) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.intro = intro;
    }

    public int getBigTagType() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return bigTagType;
    }

    public void setBigTagType(int bigTagType) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.bigTagType = bigTagType;
    }

    /**
     * These accessors are named isVIP and setVIP, so bean-style tools see a property named VIP,
     * while Gson uses the field directly and ignores them.
     */
    public boolean isVIP() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return isVIP;
    }

    public void setVIP(boolean VIP) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        isVIP = VIP;
    }

    public int getGender() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return gender;
    }

    /**
     * No range check; any int is stored here and reaches User as its decimal text.
     */
    public void setGender(int gender) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.gender = gender;
    }

    public boolean isNewUser() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return isNewUser;
    }

    /**
     * The setter name drops the is prefix, but Gson still maps the JSON key "isNewUser" because it
     * binds by field name.
     */
    public void setNewUser(boolean newUser) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        isNewUser = newUser;
    }

    public String getNewUserExpireTime() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return newUserExpireTime;
    }

    public void setNewUserExpireTime(String newUserExpireTime) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.newUserExpireTime = newUserExpireTime;
    }

    public boolean isInstantMessageUser() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return isInstantMessageUser;
    }

    public void setInstantMessageUser(boolean instantMessageUser) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        isInstantMessageUser = instantMessageUser;
    }

    public String getHaExpireDate() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return haExpireDate;
    }

    /**
     * Stored only here; toUser does not copy it, so a User built from this object has no value
     * from this field.
     */
    public void setHaExpireDate(String haExpireDate) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.haExpireDate = haExpireDate;
    }
}
