/*
 * Turns a list of ad slot entries into an AdConfig2 that holds one AdSelector per screen position,
 * each with source slots for up to five sources. toAdvPosResult sorts the configs list in place
 * and skips closed entries. For each remaining entry it builds an AdConfig from the id, app id and
 * weight, then routes it by position and source number. Some positions store the config straight
 * into a slot, so a later entry replaces an earlier one; others go through bindValue, which merges
 * the ids of later entries into the first stored config. The show and open flags combine into
 * isResult.
 */
package app.ad;

import com.aa.sdk.core.Logger;
import com.zalratec.model.AdvertItem2;
import com.zalratec.model.AppConstants;
import app.util.JsonUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class AdvConfig implements Serializable {
    /**
     * Explicit serial version, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Log tag for the debug dump of the sorted configs in toAdvPosResult.
     */
    private static final String TAG = AdvConfig.class.getSimpleName();

    private boolean isShow;//是否显示
    private boolean isOpen;        //是否开启
    public boolean isShow() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return isShow;
    }

    public void setShow(boolean show) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        isShow = show;
    }

    public boolean isOpen() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return isOpen;
    }

    public void setOpen(boolean open) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        isOpen = open;
    }

    /**
     * True only when both flags are set; for example isShow true with isOpen false gives false.
     */
    public boolean isResult() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return isShow && isOpen;
    }

    /**
     * Sets both flags to the same value, so a following isResult returns exactly the value passed.
     */
    public void setResult(boolean result) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        isOpen = result;
        isShow = result;
    }

    /**
     * Raw slot entries. toAdvPosResult sorts this very list in place, so the list must be
     * modifiable, and anyone holding it sees the new order.
     */
    private List<AdSlotInfo> configs;

    public List<AdSlotInfo> getConfigs() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return configs;
    }

    public void setConfigs(List<AdSlotInfo> configs) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.configs = configs;
    }

    private static final int use_adv_type = 1;
    private static final boolean use_force_mode = false;

    /**
     * Returns null for a null or empty list. Otherwise it returns a result whose twenty selectors
     * all exist, even for positions that no entry targets.
     */
    public AdConfig2 toAdvPosResult()
    {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        if(this.configs == null || this.configs.size() == 0) {
            return  null;
        }

        // Sorting by AdSlotInfo's natural order sets the binding order. For directly set slots,
        // the last open entry of a position and source wins. For bindValue positions, the first
        // one supplies the stored config.
        Collections.sort(this.configs);

        // Dumps the sorted list as JSON only in debug mode; it runs after the sort, so the log
        // shows the order used for binding.
        if (AppConstants.isDebugModel()) Logger.e(TAG, "config=" + JsonUtil.getGson().toJson(this.configs));

        AdConfig2 r = new AdConfig2();

        // Every selector is created before the loop, so the setters and bindValue below never meet
        // a null selector.
        r.setKaiPin(new AdSelector());
        r.setKaiPin2(new AdSelector());
        r.setVideoPage(new AdSelector());
        r.setVideoReward(new AdSelector());
        r.setVideoFreeReadReward(new AdSelector());
        r.setBanner(new AdSelector());
        r.setReadTopBanner(new AdSelector());
        r.setChapterEnd(new AdSelector());
        r.setPage(new AdSelector());
        r.setChapterContent(new AdSelector());
        r.setBookShelfBanner(new AdSelector());
        r.setBookShelfMF(new AdSelector());
        r.setBookShelfBD(new AdSelector());
        r.setBookCity_banner(new AdSelector());
        r.setBookCity_card(new AdSelector());
        r.setBookCity_notice(new AdSelector());
        r.setBookDetail(new AdSelector());
        r.setBookSearch_result(new AdSelector());
        r.setBookListAd(new AdSelector());
        r.setBookSelfListAd(new AdSelector());


        // Closed entries are skipped here, so they never create an AdConfig or touch a selector.
        for(AdSlotInfo item:configs){
            if(!item.isOpen()) {
                continue;
            }
            // Logs the id and priority of position 21 entries from sources 3 and 4 on every build,
            // not only in debug mode.
            if (item.getAdPosition() == 21 && (item.getAdSource() == 3 || item.getAdSource() == 4)) {
                Logger.e("RespAdvertConfig", item.getAdId() + "----" + item.getPri());
            }

            // A fresh AdConfig per entry carries its id, app id and weight; whether it is kept
            // depends on the position branch below.
            AdConfig c = new AdConfig();
            c.setAdId(item.getAdId());
            c.setAppId(item.getAppId());
            AppConstants.isDebugModel();
                c.setWeight(item.getWeight());//广告权重

            // Position 0 takes sources 0 to 4 by direct set, so with two open source 0 entries the
            // later one in sorted order replaces the earlier. Other source numbers are dropped.
            if(item.getAdPosition() == 0) {
                if(item.getAdSource() == 0) {
                    r.getKaiPin().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getKaiPin().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getKaiPin().setAdTt(c);
                }
                else if(item.getAdSource() == 3) {
                    r.getKaiPin().setAdGG(c);
                }
                else if(item.getAdSource() == 4) {
                    r.getKaiPin().setAdFB(c);
                }
            }
            else if(item.getAdPosition() == 1) {
                // Positions 1, 2, 7, 17, 21 and 39 go through bindValue, which merges the ids of
                // same-source entries instead of replacing the slot.
                this.bindValue(item, r.getBanner(), c);
            }
            else if(item.getAdPosition() == 2) {
                this.bindValue(item, r.getChapterEnd(), c);
            }
            else if(item.getAdPosition() == 4) {
                // Here, and at positions 5, 6, 8 to 14 and 18 to 20, only sources 0, 1 and 2 are
                // set, each directly. A source 3 or 4 entry at these positions is dropped.
                if(item.getAdSource() == 0) {
                    r.getChapterContent().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getChapterContent().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getChapterContent().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 5) {
                if(item.getAdSource() == 0) {
                    r.getBookShelfBD().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getBookShelfBD().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getBookShelfBD().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 6) {
                if(item.getAdSource() == 0) {
                    r.getBookShelfMF().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getBookShelfMF().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getBookShelfMF().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 7) {
                this.bindValue(item, r.getBookShelfBanner(), c);
            }
            else if(item.getAdPosition() == 8) {
                if(item.getAdSource() == 0) {
                    r.getBookCity_banner().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getBookCity_banner().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getBookCity_banner().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 9) {
                if(item.getAdSource() == 0) {
                    r.getBookCity_notice().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getBookCity_notice().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getBookCity_notice().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 10) {
                if(item.getAdSource() == 0) {
                    r.getBookCity_card().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getBookCity_card().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getBookCity_card().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 11) {
                if(item.getAdSource() == 0) {
                    r.getBookDetail().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getBookDetail().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getBookDetail().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 12) {
                if(item.getAdSource() == 0) {
                    r.getReadTopBanner().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getReadTopBanner().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getReadTopBanner().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 13) {
                if(item.getAdSource() == 0) {
                    r.getBookListAd().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getBookListAd().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getBookListAd().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 14) {
                if(item.getAdSource() == 0) {
                    r.getBookSearch_result().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getBookSearch_result().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getBookSearch_result().setAdTt(c);
                }
            }
            else if(item.getAdPosition() == 17) {
                this.bindValue(item, r.getPage(), c);
            }
            // Positions from 18 on are tested with separate ifs rather than the chain above; since
            // an entry has one position, at most one branch runs. Positions with no branch, such
            // as 3, 15 or 16, are ignored.
            if(item.getAdPosition() == 18) {
                if(item.getAdSource() == 0) {
                    r.getVideoPage().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getVideoPage().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getVideoPage().setAdTt(c);
                }
            }
            if(item.getAdPosition() == 19) {
                if(item.getAdSource() == 0) {
                    r.getVideoReward().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getVideoReward().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getVideoReward().setAdTt(c);
                }
            }
            if(item.getAdPosition() == 20) {
                if(item.getAdSource() == 0) {
                    r.getKaiPin2().setAdGdt(c);
                }else if(item.getAdSource() == 1) {
                    r.getKaiPin2().setAdBaiDu(c);
                }else if(item.getAdSource() == 2) {
                    r.getKaiPin2().setAdTt(c);
                }
            }
            //激励视频免费阅读
            if(item.getAdPosition() == 21) {
                this.bindValue(item, r.getVideoFreeReadReward(), c);
            }
            if(item.getAdPosition() == 39) {
                this.bindValue(item, r.getBookSelfListAd(), c);
            }
        }

        return r;

    }

    /**
     * Merges an entry into one source slot of selector r. The first open entry for a source stores
     * the result of adding its id to contrast. Later entries only add their ids to that stored
     * config, so their own contrast, weight and app id are discarded. Example: sorted entries a
     * then b, both source 0 at position 1, leave Banner's Gdt as a's config with ids a and b and
     * a's weight.
     */
    private void bindValue(AdSlotInfo item, AdSelector r, AdConfig contrast){
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        // Returns with r unchanged for closed entries; toAdvPosResult already skips them, so this
        // repeats that filter.
        if(!item.isOpen()) {
            return;
        }
        String adId = item.getAdId();

        if(item.getAdSource() == 0) {
            if(r.getAdGdt() != null) {
                r.getAdGdt().addAdIdToLst(adId);
            }
            else {
                r.setAdGdt(contrast.addAdIdToLst(adId));
            }
        }else if(item.getAdSource() == 1) {
            if(r.getAdBaiDu() != null) {
                r.getAdBaiDu()	.addAdIdToLst(adId);
            }
            else {
                r.setAdBaiDu(contrast.addAdIdToLst(adId));
            }
        }else if(item.getAdSource() == 2) {
            if(r.getAdTt()!= null) {
                r.getAdTt().addAdIdToLst(adId);
            }
            else {
                r.setAdTt(contrast.addAdIdToLst(adId));
            }
        }

        else if(item.getAdSource() == 3) {
            // Sources 3 and 4 use the two-argument addAdIdToLst with false, unlike sources 0 to 2.
            // Any other source number leaves r unchanged.
            if(r.getAdGG()!= null) {
                r.getAdGG().addAdIdToLst(adId,false);
            }
            else {
                r.setAdGG(contrast.addAdIdToLst(adId,false));
            }
        }

        else if(item.getAdSource() == 4) {
            if(r.getAdFB()!= null) {
                r.getAdFB().addAdIdToLst(adId,false);
            }
            else {
                r.setAdFB(contrast.addAdIdToLst(adId,false));
            }
        }
    }

    /**
     * Kept apart from configs; toAdvPosResult reads only configs and never touches this list.
     */
    private List<AdvertItem2> operateAds;
    public List<AdvertItem2> getOperateAds() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return operateAds;
    }
    public void setOperateAds(List<AdvertItem2> operateAds) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.operateAds = operateAds;
    }

    /**
     * Always returns false.
     */
    public static boolean isTestPageForFaceBook() {
        return  false ;
    }

}
