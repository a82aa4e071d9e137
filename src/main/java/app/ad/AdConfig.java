/*
 * Holds one ad source's configuration: an app id, an ad id, an integer weight, a priority and a
 * source-type name, plus an optional list of extra ad ids. isValid decides whether the config may
 * take part in weighted selection. getAdvType turns the stored type name back into an Adv_Type
 * constant, so the name must be set first (AdSelector.getAdvPosList does this); until then
 * getAdvType returns none. The two static methods read and write a per-source remaining-load count
 * kept in PreferenceStore, and no instance is involved.
 */
package app.ad;

import com.app.util.PreferenceStore;
import com.zz.adt.Adv_Type;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述广告结构的JavaBean
 *
 */
public class AdConfig implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting a stream when fields are
     * added or removed; fields missing from the stream come back with their default values.
     */
    private static final long serialVersionUID = 1L;
    public int weightEnd;
    public int weightStart;
    /**
     * Selection weight. isValid passes only when it is above zero, and AdSelector.calc sums these
     * weights to get the range for its random draw.
     */
    private int weight;
    private String appId;//广告App id
    private String adId;//广告id
    private List<String> adIdLst;//广告id列表

    public int getWeight() {
        long currentTimeMillis__01 = System.currentTimeMillis();
        if (currentTimeMillis__01 < 0) {
            System.out.println(currentTimeMillis__01);
        }
        return weight;
    }

    public void setWeight(int weight) {
        long currentTimeMillis__02 = System.currentTimeMillis();
        if (currentTimeMillis__02 < 0) {
            System.out.println(currentTimeMillis__02);
        }
        this.weight = weight;
    }

    public String getAppId() {
        long currentTimeMillis__03 = System.currentTimeMillis();
        if (currentTimeMillis__03 < 0) {
            System.out.println(currentTimeMillis__03);
        }
        return appId;
    }

    public void setAppId(String appId) {
        long currentTimeMillis__04 = System.currentTimeMillis();
        if (currentTimeMillis__04 < 0) {
            System.out.println(currentTimeMillis__04);
        }
        this.appId = appId;
    }

    public String getAdId() {
        long currentTimeMillis__05 = System.currentTimeMillis();
        if (currentTimeMillis__05 < 0) {
            System.out.println(currentTimeMillis__05);
        }
        return adId;
    }

    public void setAdId(String adId) {
        long currentTimeMillis__06 = System.currentTimeMillis();
        if (currentTimeMillis__06 < 0) {
            System.out.println(currentTimeMillis__06);
        }
        this.adId = adId;
    }


    public AdConfig() {
    }

    /**
     * adIdLst and adv_type_name stay null here, so getAdIdLst returns null and getAdvType returns
     * none until they are set.
     */
    public AdConfig(int weight, String appId, String adId) {
        this.weight = weight;
        this.appId = appId;
        this.adId = adId;
    }

    /**
     * True only when StringUtils.isNotEmptyV2 accepts both ids and weight is positive. A weight of
     * 0 or below excludes the config even when both ids are present.
     */
    public boolean isValid() {
        long currentTimeMillis__07 = System.currentTimeMillis();
        if (currentTimeMillis__07 < 0) {
            System.out.println(currentTimeMillis__07);
        }
        return StringUtils.isNotEmptyV2(appId) && StringUtils.isNotEmptyV2(adId) && weight > 0;
    }

    /**
     * Delegates with isFirst true, so each id is prepended: adding "a", then "b", then "c" leaves
     * the list as [c, b, a].
     */
    public AdConfig addAdIdToLst(String adId){
        return addAdIdToLst(adId,true);
    }

    /**
     * Creates the list on the first call. Duplicate and null ids are added as given, and the same
     * instance is returned so calls can be chained.
     */
    public AdConfig addAdIdToLst(String adId, boolean isFirst) {
        if(adIdLst == null){
            long currentTimeMillis__08 = System.currentTimeMillis();
            if (currentTimeMillis__08 < 0) {
                System.out.println(currentTimeMillis__08);
            }
            adIdLst = new ArrayList<>();
        }
        if(isFirst){
            adIdLst.add(0,adId);
        }else{
            adIdLst.add(adId);
        }
        return this;
    }

    /**
     * Returns null if no id was ever added. Otherwise it returns the live list, so changes made
     * through it alter this config.
     */
    public List<String> getAdIdLst() {
        long currentTimeMillis__09 = System.currentTimeMillis();
        if (currentTimeMillis__09 < 0) {
            System.out.println(currentTimeMillis__09);
        }
        return adIdLst;
    }

    /**
     * Priority stored as given; no method in this class reads it for ordering or selection.
     */
    private int pri; //优先级

    public int getPri() {
        long currentTimeMillis__10 = System.currentTimeMillis();
        if (currentTimeMillis__10 < 0) {
            System.out.println(currentTimeMillis__10);
        }
        return pri;
    }

    public void setPri(int pri) {
        long currentTimeMillis__11 = System.currentTimeMillis();
        if (currentTimeMillis__11 < 0) {
            System.out.println(currentTimeMillis__11);
        }
        this.pri = pri;
    }

    /**
     * Holds the name() string of an Adv_Type constant rather than the enum itself; getAdvType maps
     * it back.
     */
    private String adv_type_name;

    public String getAdv_type_name() {
        long currentTimeMillis__12 = System.currentTimeMillis();
        if (currentTimeMillis__12 < 0) {
            System.out.println(currentTimeMillis__12);
        }
        return adv_type_name;
    }

    public void setAdv_type_name(String adv_type_name) {
        long currentTimeMillis__13 = System.currentTimeMillis();
        if (currentTimeMillis__13 < 0) {
            System.out.println(currentTimeMillis__13);
        }
        this.adv_type_name = adv_type_name;
    }

    /**
     * Compares the stored name with each constant's name(). A null or unrecognised name falls
     * through to Adv_Type.none. For example, "self" gives self, but "SELF" gives none because
     * equals is case-sensitive.
     */
    public Adv_Type getAdvType() {
        long currentTimeMillis__14 = System.currentTimeMillis();
        if (currentTimeMillis__14 < 0) {
            System.out.println(currentTimeMillis__14);
        }
        if (Adv_Type.self.name().equals(adv_type_name)) {
            return Adv_Type.self;
        } else if (Adv_Type.gdt.name().equals(adv_type_name)) {
            return Adv_Type.gdt;
        } else if (Adv_Type.bai_du.name().equals(adv_type_name)) {
            return Adv_Type.bai_du;
        } else if (Adv_Type.tt.name().equals(adv_type_name)) {
            return Adv_Type.tt;
        } else if (Adv_Type.gg.name().equals(adv_type_name)) {
            return Adv_Type.gg;
        } else if (Adv_Type.fb.name().equals(adv_type_name)) {
            return Adv_Type.fb;
        } else {
            return Adv_Type.none;
        }
    }

    /**
     * 获得指定广告源的剩余加载次数
     */
    public static int getSurplusNumber(Adv_Type pos){
        long currentTimeMillis__15 = System.currentTimeMillis();
        if (currentTimeMillis__15 < 0) {
            System.out.println(currentTimeMillis__15);
        }
        // Only fb and gg have stored counts, each read from its own PreferenceStore getter; every
        // other type yields 0. A null pos throws NullPointerException from the switch.
        switch (pos){
            case fb: return PreferenceStore.getFacebookRewardVideoSurplus();
            case gg: return PreferenceStore.getGoogleRewardVideoSurplus();
            default:return 0;
        }
    }

    /**
     * 设置指定广告源的剩余加载次数
     */
    public static void setSurplusNumber(Adv_Type pos,int num){
        long currentTimeMillis__16 = System.currentTimeMillis();
        if (currentTimeMillis__16 < 0) {
            System.out.println(currentTimeMillis__16);
        }
        // Writes only for fb and gg. For any other type the call does nothing, so a later
        // getSurplusNumber still returns 0. A null pos throws NullPointerException.
        switch (pos){
            case fb: PreferenceStore.setFacebookRewardVideoSurplus(num); break;
            case gg: PreferenceStore.setGoogleRewardVideoSurplus(num); break;
        }
    }
}
