/*
 * Serializable holder for a list of BannerItem entries, set and read through plain accessors.
 */
package app.ad;

import com.zalratec.model.BannerItem;

import java.io.Serializable;
import java.util.List;

public class BannerList implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<BannerItem> banners;

    /**
     * Static accessor that returns the constant serial version, 1.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public List<BannerItem> getBanners() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return banners;
    }

    /**
     * Stores the given list reference itself with no copy, so later changes by the caller show
     * through.
     */
    public void setBanners(List<BannerItem> banners) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.banners = banners;
    }

}
