/*
 * Supplies the web page addresses the app opens, as a serializable bean whose fields start out
 * equal to built-in defaults and can each be replaced through a setter. The public constants
 * repeat those defaults as separate literals rather than being read by the fields, so a default
 * changed in one place stays unchanged in the other. The comment club and comment detail constants
 * have no matching field. The static makeCheckTokenUrl pair builds an address by appending path
 * segments to a base string.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Deserializing does not rerun the field initializers, so each field takes the value written in
 * the stream. A field missing from data serialized earlier under the same serialVersionUID is left
 * null rather than reset to its default.
 */
public class WebUrls implements Serializable {

    /**
     * Holds the same string as the initial userAgreement field; the names differ, so pair
     * constants with fields by value rather than by name.
     */
    public static final String DEFAULT_USE_AND_SERVER_URL = "https://act.novel.example/app-service-agreement?hostsdk=unshareable";
    /**
     * Holds the same string as the initial value of privacyPolicyUrl.
     */
    public static final String DEFAULT_PRIVACY_POLICY_URL = "http://nact.novel.example/zh_privacy_agreement?app2=sample";

    //关于金豆
    public static final String DEFAULT_ABOUT_GOLD_BEAN_URL = "https://h.novel.example/about?hostsdk=fullscreen";

    //VIP详情
    public static final String DEFAULT_VIP_DESC = "https://d.webpages.example/WebResource/page/spa/vipDetail.html?hostsdk=unshareable";

    //兑换提现
    public static final String DEFAULT_EXCHANGE_PUT_FORWARD_URL = "https://h.novel.example/exchange?hostsdk=fullscreen";

    /**
     * Also the initial value of the exchangeRecord field.
     */
    public static final String DEFAULT_EXCHANGE_RECORD = "https://d.webpages.example/WebResource/page/spa/prizeManage.html?hostsdk=fullscreen";

    //邀请徒弟
    public static final String DEFAULT_INVITATION_APPRENTICE_URL = "https://h.novel.example/invite?hostsdk=fullscreen";

    //意见反馈前缀
    public static final String DEFAULT_FEED_BACK_PRE = "https://act.novel.example/feedback/dialog?hostsdk=fullscreen";

    /**
     * Starts feedbackHomePage, while DEFAULT_FEED_BACK_PRE starts feedbackPre; the two are
     * separate pages and are not derived from each other.
     */
    public static final String DEFAULT_FEED_BACK_HOME_PAGE_URL = "https://act.novel.example/qa?channelInfoType=overseas&hostsdk=unshareable";

    /**
     * Holds the same string as the initial weekendLucky field.
     */
    public static final String DEFAULT_WEEKEND_LUCKY = "https://d.webpages.example/WebResource/page/weekendPrize/weekendPrize.html?hostsdk=fullscreen";

    //声明页
    public static final String DEFAULT_STATEMENT_URL = "https://activity.novel.example/statement";


    /**
     * Has no field or accessor in this class, so it cannot be replaced per instance and is read
     * only through the constant.
     */
    public static final String DEFAULT_COMMENT_CLUB_URL = "https://m.novel.example/client/community/home/";

    /**
     * Ends in a slash, so passing it to makeCheckTokenUrl with one id segment puts the id directly
     * after that slash; for example the segment 15 turns the trailing postId/ into postId/15.
     */
    public static final String DEFAULT_COMMENT_DETAIL_URL = "https://m.novel.example/client/community/detail/postId/";

    //免费页面地址

    //免费领金豆
    public static final String DEFAULT_FREE_GOLD_BEANS_URL = "https://activity.novel.example/free-read/wallet.html?type=0&hostsdk=fullscreen";

    //免费兑换
    public static final String DEFAULT_FREE_CHANGE_URL = "https://activity.novel.example/free-read/wallet.html?type=1&hostsdk=fullscreen";

    //免费邀请好友
    public static final String DEFAULT_FREE_INVITE_FRIENDS_URL = "https://activity.novel.example/free-read/friend.html?hostsdk=unshareable";

    //免费问答
    public static final String DEFAULT_FREE_QA = "https://activity.novel.example/free-read/ask.html?hostsdk=fullscreen";

    //免费分享
    public static final String DEFAULT_FREE_SHARE_EXCUSE = "https://activity.novel.example/free-read/welfare.html";

    /**
     * Kept at 1L; changing it makes data serialized under the old value fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field below starts as a literal copy of one DEFAULT_ constant: weekendLucky of
     * DEFAULT_WEEKEND_LUCKY, feedbackPre of DEFAULT_FEED_BACK_PRE, vipDesc of DEFAULT_VIP_DESC and
     * exchangeRecord of DEFAULT_EXCHANGE_RECORD.
     */
    private String weekendLucky = "https://d.webpages.example/WebResource/page/weekendPrize/weekendPrize.html?hostsdk=fullscreen";

    private String feedbackPre = "https://act.novel.example/feedback/dialog?hostsdk=fullscreen";

    private String vipDesc = "https://d.webpages.example/WebResource/page/spa/vipDetail.html?hostsdk=unshareable";

    private String exchangeRecord = "https://d.webpages.example/WebResource/page/spa/prizeManage.html?hostsdk=fullscreen";

    /**
     * userAgreement copies DEFAULT_USE_AND_SERVER_URL, and privacyPolicyUrl on the next field
     * copies DEFAULT_PRIVACY_POLICY_URL.
     */
    private String userAgreement = "https://act.novel.example/app-service-agreement?hostsdk=unshareable";

    private String privacyPolicyUrl = "http://nact.novel.example/zh_privacy_agreement?app2=sample";

    /**
     * invitation copies DEFAULT_INVITATION_APPRENTICE_URL, exchange copies
     * DEFAULT_EXCHANGE_PUT_FORWARD_URL and about copies DEFAULT_ABOUT_GOLD_BEAN_URL.
     */
    private String invitation = "https://h.novel.example/invite?hostsdk=fullscreen";

    private String exchange = "https://h.novel.example/exchange?hostsdk=fullscreen";

    private String about = "https://h.novel.example/about?hostsdk=fullscreen";

    /**
     * feedbackHomePage and statementUrl copy DEFAULT_FEED_BACK_HOME_PAGE_URL and
     * DEFAULT_STATEMENT_URL.
     */
    private String feedbackHomePage = "https://act.novel.example/qa?channelInfoType=overseas&hostsdk=unshareable";

    private String statementUrl = "https://activity.novel.example/statement";

    /**
     * friend, ask, welfare, gold and change copy, in that order, DEFAULT_FREE_INVITE_FRIENDS_URL,
     * DEFAULT_FREE_QA, DEFAULT_FREE_SHARE_EXCUSE, DEFAULT_FREE_GOLD_BEANS_URL and
     * DEFAULT_FREE_CHANGE_URL.
     */
    private String friend = "https://activity.novel.example/free-read/friend.html?hostsdk=unshareable";

    private String ask = "https://activity.novel.example/free-read/ask.html?hostsdk=fullscreen";

    private String welfare = "https://activity.novel.example/free-read/welfare.html";

    /**
     * gold and change point at the same page and differ only in the type query value, 0 for gold
     * and 1 for change.
     */
    private String gold = "https://activity.novel.example/free-read/wallet.html?type=0&hostsdk=fullscreen";

    private String change = "https://activity.novel.example/free-read/wallet.html?type=1&hostsdk=fullscreen";

    /**
     * Returns whatever was last set, which is null if a caller passed null; no getter here falls
     * back to the matching default constant.
     */
    public String getFriend() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return friend;
    }

    /**
     * Replaces the value for this instance only; the DEFAULT_ constant and other instances keep
     * their own values.
     */
    public void setFriend(String friend) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.friend = friend;
    }

    public String getAsk() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return ask;
    }

    public void setAsk(String ask) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.ask = ask;
    }

    public String getWelfare() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return welfare;
    }

    public void setWelfare(String welfare) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.welfare = welfare;
    }

    public String getGold() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return gold;
    }

    public void setGold(String gold) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.gold = gold;
    }

    public String getChange() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return change;
    }

    public void setChange(String change) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.change = change;
    }

    /**
     * Wraps the single segment in a one-element list and delegates, so it behaves like the list
     * form with one entry: the base followed by the segment, with no slash added. A null segment
     * still makes a list of size one, and StringBuilder appends it as the text null.
     */
    public static final String makeCheckTokenUrl(String baseUrl,
                                                 String endSplit) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        List<String> endSplits = new ArrayList<String>(1);
        endSplits.add(endSplit);
        return makeCheckTokenUrl(baseUrl, endSplits);
    }

    /**
     * Appends the segments to baseUrl in list order, with a slash between segments but none before
     * the first or after the last, so the base must already end in a slash if one is wanted. For
     * example, base a/ with segments b and c gives a/b/c, and with only b gives a/b.
     */
    public static final String makeCheckTokenUrl(String baseUrl,
                                                 List<String> endSplits) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A null or empty list skips building entirely and returns baseUrl unchanged, even when
        // baseUrl is null.
        if (endSplits != null && endSplits.size() != 0) {
            // A null baseUrl reaches this point only with a non-empty list, and the StringBuilder
            // constructor then throws NullPointerException.
            StringBuilder sb = new StringBuilder(baseUrl);
            // The size is read once, so the list must not shrink while the loop runs or get throws
            // IndexOutOfBoundsException.
            final int len = endSplits.size();
            for (int i = 0; i < len; i++) {
                sb.append(endSplits.get(i));
                // Skipping the slash at index len - 1 keeps the result free of a trailing slash;
                // with len 3, slashes follow indexes 0 and 1 only.
                if (i != len - 1) {
                    sb.append("/");
                }
            }
            baseUrl = sb.toString();
        }
        return baseUrl;
    }

    /**
     * Returns the same 1L held in the serialVersionUID field.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public String getWeekendLucky() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return weekendLucky;
    }

    public void setWeekendLucky(String weekendLucky) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.weekendLucky = weekendLucky;
    }

    public String getFeedbackPre() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return feedbackPre;
    }

    public void setFeedbackPre(String feedbackPre) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.feedbackPre = feedbackPre;
    }

    public String getVipDesc() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return vipDesc;
    }

    public void setVipDesc(String vipDesc) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.vipDesc = vipDesc;
    }

    public String getExchangeRecord() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return exchangeRecord;
    }

    public void setExchangeRecord(String exchangeRecord) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.exchangeRecord = exchangeRecord;
    }

    public String getUserAgreement() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.userAgreement = userAgreement;
    }

    public String getInvitation() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return invitation;
    }

    public void setInvitation(String invitation) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.invitation = invitation;
    }

    public String getExchange() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return exchange;
    }

    public void setExchange(String exchange) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.exchange = exchange;
    }

    public String getAbout() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return about;
    }

    public void setAbout(String about) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.about = about;
    }

    public String getFeedbackHomePage() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return feedbackHomePage;
    }

    public void setFeedbackHomePage(String feedbackHomePage) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.feedbackHomePage = feedbackHomePage;
    }

    /**
     * Returns the stored value directly, which may be the default, a replaced address or null.
     */
    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    /**
     * Initially DEFAULT_STATEMENT_URL, which, unlike most of the defaults, carries no query
     * string.
     */
    public String getStatementUrl() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return statementUrl;
    }

    public void setStatementUrl(String statementUrl) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.statementUrl = statementUrl;
    }

}
