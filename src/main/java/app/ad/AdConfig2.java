/*
 * Holds one AdSelector per ad slot plus an update time, as a Serializable config that can be
 * stored and read back whole. getEmptyInstance fills fifteen of the twenty slots with
 * AdSelector.getEmpty() and leaves kaiPin2, videoPage, videoReward, videoFreeReadReward and
 * readTopBanner null. The static getAdvTypeBy methods ignore any instance. Each fetches the saved
 * config from PreferenceStore.getAdvertConfig(), picks one slot and hands it to getAdvType.
 * getAdvType runs the selector's calc() and turns the chosen Adv_Type into the app's AdvType,
 * falling back to AdvType.none.
 */
package app.ad;

import com.app.util.PreferenceStore;
import com.zz.adt.Adv_Type;

import java.io.Serializable;

public class AdConfig2 implements Serializable {
    /**
     * Fixed at 1 so Java serialization does not reject stored configs when the class changes in
     * compatible ways, such as adding a slot; a slot missing from older stored data reads back as
     * null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each slot's AdSelector is resolved on demand by calc(), whose result supplies the ad
     * position and network type that getAdvType reads.
     */
    private AdSelector kaiPin;
    /**
     * Left null by getEmptyInstance, unlike kaiPin.
     */
    private AdSelector kaiPin2;
    private AdSelector banner;
    private AdSelector chapterEnd;

    /**
     * 小视频
     */
    private AdSelector videoPage;

    /**
     * 激励广告
     */
    private AdSelector videoReward;
    /**
     * 免费看章节激励广告
     */
    private AdSelector videoFreeReadReward;
    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * Getters hand back the stored selector itself, not a copy; it is null for any slot never set,
     * so callers that bypass getAdvType must check for null.
     */
    public AdSelector getKaiPin() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return kaiPin;
    }

    public void setKaiPin(AdSelector kaiPin) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.kaiPin = kaiPin;
    }

    public AdSelector getBanner() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return banner;
    }

    public void setBanner(AdSelector banner) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.banner = banner;
    }

    public AdSelector getChapterEnd() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return chapterEnd;
    }

    public void setChapterEnd(AdSelector chapterEnd) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.chapterEnd = chapterEnd;
    }

    public AdSelector getPage() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return page;
    }

    public void setPage(AdSelector page) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.page = page;
    }

    public AdSelector getBookDetail() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookDetail;
    }

    public void setBookDetail(AdSelector bookDetail) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookDetail = bookDetail;
    }

    public AdSelector getBookCity_banner() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookCity_banner;
    }

    public void setBookCity_banner(AdSelector bookCity_banner) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookCity_banner = bookCity_banner;
    }

    public AdSelector getBookCity_notice() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookCity_notice;
    }

    public void setBookCity_notice(AdSelector bookCity_notice) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookCity_notice = bookCity_notice;
    }

    public AdSelector getBookCity_card() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookCity_card;
    }

    public void setBookCity_card(AdSelector bookCity_card) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookCity_card = bookCity_card;
    }

    public AdSelector getBookShelfBD() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookShelfBD;
    }

    public void setBookShelfBD(AdSelector bookShelfBD) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookShelfBD = bookShelfBD;
    }

    public AdSelector getBookShelfMF() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookShelfMF;
    }

    public void setBookShelfMF(AdSelector bookShelfMF) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookShelfMF = bookShelfMF;
    }

    public AdSelector getBookShelfBanner() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookShelfBanner;
    }

    public void setBookShelfBanner(AdSelector bookShelfBanner) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookShelfBanner = bookShelfBanner;
    }

    public AdSelector getChapterContent() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return chapterContent;
    }

    public void setChapterContent(AdSelector chapterContent) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.chapterContent = chapterContent;
    }

    public AdSelector getBookSearch_result() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookSearch_result;
    }

    public void setBookSearch_result(AdSelector bookSearch_result) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookSearch_result = bookSearch_result;
    }

    /**
     * readTopBanner is not filled by getEmptyInstance, so this returns null on an empty config.
     */
    public AdSelector getReadTopBanner() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return readTopBanner;
    }

    public void setReadTopBanner(AdSelector readTopBanner) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.readTopBanner = readTopBanner;
    }

    public AdSelector getBookListAd() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookListAd;
    }

    public void setBookListAd(AdSelector bookListAd) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookListAd = bookListAd;
    }

    /**
     * Second group of slot fields, declared after their accessors; Java lets fields be used
     * anywhere in the class body, so their position here changes nothing.
     */
    private AdSelector page;
    private AdSelector bookDetail;
    private AdSelector bookCity_banner;
    private AdSelector bookCity_notice;
    private AdSelector bookCity_card;
    private AdSelector bookShelfBD;
    private AdSelector bookShelfMF;
    private AdSelector bookShelfBanner;
    private AdSelector chapterContent;
    private AdSelector bookSearch_result;
    private AdSelector readTopBanner;
    private AdSelector bookListAd;
    private AdSelector bookSelfListAd;

    /**
     * Sets fifteen slots to AdSelector.getEmpty() so their getters return a selector instead of
     * null. kaiPin2, videoPage, videoReward, videoFreeReadReward and readTopBanner are not set and
     * stay null, and updateTime stays 0. Code reading those five slots from an empty config must
     * still handle null; getAdvType does this by returning none.
     */
    public static AdConfig2 getEmptyInstance() {
        AdConfig2 advertConfig = new AdConfig2();
        advertConfig.setKaiPin(AdSelector.getEmpty());
        advertConfig.setBanner(AdSelector.getEmpty());
        advertConfig.setChapterContent(AdSelector.getEmpty());
        advertConfig.setChapterEnd(AdSelector.getEmpty());
        advertConfig.setPage(AdSelector.getEmpty());
        advertConfig.setBookDetail(AdSelector.getEmpty());
        advertConfig.setBookCity_banner(AdSelector.getEmpty());
        advertConfig.setBookCity_notice(AdSelector.getEmpty());
        advertConfig.setBookCity_card(AdSelector.getEmpty());
        advertConfig.setBookShelfBD(AdSelector.getEmpty());
        advertConfig.setBookShelfMF(AdSelector.getEmpty());
        advertConfig.setBookShelfBanner(AdSelector.getEmpty());
        advertConfig.setBookSearch_result(AdSelector.getEmpty());
        advertConfig.setBookListAd(AdSelector.getEmpty());
        advertConfig.setBookSelfListAd(AdSelector.getEmpty());
        return advertConfig;
    }


    public AdSelector getKaiPin2() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return kaiPin2;
    }

    public void setKaiPin2(AdSelector kaiPin2) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.kaiPin2 = kaiPin2;
    }


    /**
     * Like videoReward and videoFreeReadReward, this video slot is skipped by getEmptyInstance and
     * stays null until set.
     */
    public AdSelector getVideoPage() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return videoPage;
    }

    public void setVideoPage(AdSelector videoPage) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.videoPage = videoPage;
    }

    public AdSelector getVideoReward() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return videoReward;
    }

    public AdSelector getVideoFreeReadReward() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return videoFreeReadReward;
    }

    public void setVideoFreeReadReward(AdSelector videoFreeReadReward) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.videoFreeReadReward = videoFreeReadReward;
    }

    public void setVideoReward(AdSelector videoReward) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.videoReward = videoReward;
    }

    /**
     * updateTime is only stored here; getEmptyInstance leaves it at 0 and no method in this class
     * reads or compares it.
     */
    public long getUpdateTime() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.updateTime = updateTime;
    }


    /**
     * Turns one slot into a network type. Every path ends in either AdvType.none or the value from
     * AdvType.fill, so the result is never null. calc() runs again on each call rather than being
     * cached.
     */
    private static AdvType getAdvType(AdSelector adSelector) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Checked first because calling calc() on a null slot would throw; the slots
        // getEmptyInstance leaves unset reach here as null.
        if (adSelector == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return AdvType.none;
        }
        AdSelector.SelectionResult selection = adSelector.calc();
        // A result without an advPos counts as no ad and gives none, even if it names a network
        // type.
        if (selection != null && selection.getAdvPos() != null) {
            Adv_Type adv_type = selection.getAdv_type();
            // fill matches by name. For example, a selection whose Adv_Type is named tt becomes
            // AdvType.tt with value 4, while Adv_Type.none or a null type becomes AdvType.none
            // with value -1.
            return AdvType.fill(adv_type);
        }
        return AdvType.none;
    }

    /**
     * Reads the config saved in PreferenceStore at call time, not any AdConfig2 instance, so the
     * answer follows the most recently stored config; the other static lookups below work the same
     * way.
     */
    public static AdvType getAdvTypeByBookDetail() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AdSelector bookDetail = PreferenceStore.getAdvertConfig().getBookDetail();
        return getAdvType(bookDetail);
    }

    public static AdvType getAdvTypeByBookCityBanner() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AdSelector bookCity_banner = PreferenceStore.getAdvertConfig().getBookCity_banner();
        return getAdvType(bookCity_banner);
    }

    public static AdvType getAdvTypeByBookCityNotice() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AdSelector bookCity_notice = PreferenceStore.getAdvertConfig().getBookCity_notice();
        return getAdvType(bookCity_notice);
    }

    public static AdvType getAdvTypeByBookCityCard() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AdSelector bookCity_card = PreferenceStore.getAdvertConfig().getBookCity_card();
        return getAdvType(bookCity_card);
    }

    /**
     * Reads the bookShelfMF slot; the shelf banner slot has its own lookup further down.
     */
    public static AdvType getAdvTypeByBookShelf() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AdSelector bookShelfMF = PreferenceStore.getAdvertConfig().getBookShelfMF();
        return getAdvType(bookShelfMF);
    }

    public static AdvType getAdvTypeByBookSearchResult() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AdSelector bookSearch_result = PreferenceStore.getAdvertConfig().getBookSearch_result();
        return getAdvType(bookSearch_result);
    }

    /**
     * Classify detail pages use the bookListAd slot.
     */
    public static AdvType getAdvTypeByClassifyDetail() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AdSelector bookListAd = PreferenceStore.getAdvertConfig().getBookListAd();
        return getAdvType(bookListAd);
    }

    /**
     * Uses bookShelfBanner, separate from the bookShelfMF slot used by getAdvTypeByBookShelf.
     */
    public static AdvType getAdvTypeByBookShelfBanner() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AdSelector bookShelfBanner = PreferenceStore.getAdvertConfig().getBookShelfBanner();
        return getAdvType(bookShelfBanner);
    }

    /**
     * videoFreeReadReward is null on a config from getEmptyInstance, so there this returns none
     * through getAdvType's null check.
     */
    public static AdvType getAdvTypeByFreeReadRewardVideo() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AdSelector videoFreeReadReward = PreferenceStore.getAdvertConfig().getVideoFreeReadReward();
        return getAdvType(videoFreeReadReward);
    }

    public AdSelector getBookSelfListAd() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookSelfListAd;
    }

    public void setBookSelfListAd(AdSelector bookSelfListAd) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookSelfListAd = bookSelfListAd;
    }
}
