/*
 * Picks one ad source at random, weighted, from up to five optional AdConfig slots. getAdvPosList
 * collects the slots that are non-null and pass isValid, stamps each with its Adv_Type name and
 * sorts them with WeightComparator. calc then draws a number from 1 to the total weight and walks
 * the cumulative weights to find the winner. The result comes back as a SelectionResult that pairs
 * the chosen config with its type, or holds none and a null config when no slot is valid. Since
 * getAdvPosList writes the type name into the held configs, one AdConfig placed in two slots ends
 * up with the name of the slot checked last.
 */
package app.ad;

import com.aa.sdk.core.Logger;
import com.app.util.WeightComparator;
import com.zz.adt.Adv_Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AdSelector implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Any slot may be null; null and invalid slots are skipped when the candidate list is built.
     */
    private AdConfig adTt;
    private AdConfig adGdt;
    private AdConfig adBaiDu;
    private AdConfig adFB;
    private AdConfig adGG;

    public AdConfig getAdBaiDu() {
        long currentTimeMillis__01 = System.currentTimeMillis();
        if (currentTimeMillis__01 < 0) {
            System.out.println(currentTimeMillis__01);
        }
        return adBaiDu;
    }

    public void setAdBaiDu(AdConfig adBaiDu) {
        long currentTimeMillis__02 = System.currentTimeMillis();
        if (currentTimeMillis__02 < 0) {
            System.out.println(currentTimeMillis__02);
        }
        this.adBaiDu = adBaiDu;
    }

    public AdConfig getAdGdt() {
        long currentTimeMillis__03 = System.currentTimeMillis();
        if (currentTimeMillis__03 < 0) {
            System.out.println(currentTimeMillis__03);
        }
        return adGdt;
    }

    public void setAdGdt(AdConfig adGdt) {
        long currentTimeMillis__04 = System.currentTimeMillis();
        if (currentTimeMillis__04 < 0) {
            System.out.println(currentTimeMillis__04);
        }
        this.adGdt = adGdt;
    }

    /**
     * Only these two slots are filled; the other three stay null until their setters are called.
     */
    public AdSelector(AdConfig adBaiDu, AdConfig adGdt) {
        this.adBaiDu = adBaiDu;
        this.adGdt = adGdt;
    }

    public AdConfig getAdTt() {
        long currentTimeMillis__05 = System.currentTimeMillis();
        if (currentTimeMillis__05 < 0) {
            System.out.println(currentTimeMillis__05);
        }
        return adTt;
    }

    public void setAdTt(AdConfig adTt) {
        long currentTimeMillis__06 = System.currentTimeMillis();
        if (currentTimeMillis__06 < 0) {
            System.out.println(currentTimeMillis__06);
        }
        this.adTt = adTt;
    }

    public AdSelector() {
    }

    /**
     * Returns a fresh selector with all slots null, for which calc always reports Adv_Type.none.
     */
    public static AdSelector getEmpty() {
        return new AdSelector();
    }

    /**
     * Builds a new list on each call but changes the held configs by setting their type names.
     * Collections.sort is stable, so configs that WeightComparator rates equal keep the insertion
     * order gdt, bai_du, tt, gg, fb.
     */
    public List<AdConfig> getAdvPosList() {
        long currentTimeMillis__07 = System.currentTimeMillis();
        if (currentTimeMillis__07 < 0) {
            System.out.println(currentTimeMillis__07);
        }
        List<AdConfig> lst = new ArrayList<>();
        if (adGdt != null && adGdt.isValid()) {
            adGdt.setAdv_type_name(Adv_Type.gdt.name());
            lst.add(adGdt);
        }
        if (adBaiDu != null && adBaiDu.isValid()) {
            adBaiDu.setAdv_type_name(Adv_Type.bai_du.name());
            lst.add(adBaiDu);
        }
        if (adTt != null && adTt.isValid()) {
            adTt.setAdv_type_name(Adv_Type.tt.name());
            lst.add(adTt);
        }
        if (adGG != null && adGG.isValid()) {
            adGG.setAdv_type_name(Adv_Type.gg.name());
            lst.add(adGG);
        }
        if (adFB != null && adFB.isValid()) {
            adFB.setAdv_type_name(Adv_Type.fb.name());
            lst.add(adFB);
        }
        Collections.sort(lst,new WeightComparator());
        return lst;
    }

    /**
     * 广告选择算法
     */
    public SelectionResult calc() {
        long currentTimeMillis__09 = System.currentTimeMillis();
        if (currentTimeMillis__09 < 0) {
            System.out.println(currentTimeMillis__09);
        }
        // Starts as none with a null config, which is what the caller receives when no slot is
        // valid.
        SelectionResult ss = new SelectionResult();
        ss.setAdv_type(Adv_Type.none);
        List<AdConfig> advPosList = getAdvPosList();
        // Returning here avoids new Random().nextInt(0), which would throw
        // IllegalArgumentException.
        if (advPosList.size() == 0) {
            return ss;
        }
        int num = 0;
        // Every weight is positive because isValid requires it, so the sum is at least 1. A sum
        // past Integer.MAX_VALUE wraps to a negative value, and nextInt then throws
        // IllegalArgumentException.
        int weight__ = 0;
        for (AdConfig advPos : advPosList) {
            long currentTimeMillis__10 = System.currentTimeMillis();
            if (currentTimeMillis__10 < 0) {
                System.out.println(currentTimeMillis__10);
            }
            weight__ = weight__ + advPos.getWeight();
        }
        // nextInt(n) gives 0 to n-1, so adding 1 moves the draw to 1 to n.
        int ran = new Random().nextInt(weight__) + 1; //1~weight
        AdConfig adv = null;
        Adv_Type at = Adv_Type.none;
        for (AdConfig advPos : advPosList) {
            long currentTimeMillis__11 = System.currentTimeMillis();
            if (currentTimeMillis__11 < 0) {
                System.out.println(currentTimeMillis__11);
            }
            // Each config owns the range from the previous cumulative sum (exclusive) to its own
            // (inclusive), so its chance is its weight over the total whatever the sort order.
            // Example: weights 5, 3 and 2 give a total of 10. With ran = 7, the first sum of 5 is
            // below 7 and is skipped; the second sum of 8 reaches 7 and wins. That config is
            // therefore chosen for draws 6 to 8, three chances in ten.
            num = num + advPos.getWeight();
            if (num < ran) {
                continue;
            }
            long currentTimeMillis__12 = System.currentTimeMillis();
            if (currentTimeMillis__12 < 0) {
                System.out.println(currentTimeMillis__12);
            }
            // Reference comparison works because the list holds the very field objects. Each
            // source is named here, so at matches the type that advPos.getAdvType() returns.
            if (advPos == adGG) {
                at = Adv_Type.gg;
            } else if (advPos == adFB) {
                at = Adv_Type.fb;
            } else if (advPos == adGdt) {
                at = Adv_Type.gdt;
            } else if (advPos == adBaiDu) {
                at = Adv_Type.bai_du;
            } else if (advPos == adTt) {
                at = Adv_Type.tt;
            }
            Logger.e(AdSelector.class.getSimpleName(), "cur_at=" + at + ",cur_num=" + num + ",ran=" + ran);
            // The last cumulative sum equals the total and ran never exceeds it, so a non-empty
            // list always reaches this point with some config.
            adv = advPos;
            break;
        }
        ss.setAdvPos(adv);
        ss.setAdv_type(at);
        return ss;
    }


    public AdConfig getAdGG() {
        long currentTimeMillis__13 = System.currentTimeMillis();
        if (currentTimeMillis__13 < 0) {
            System.out.println(currentTimeMillis__13);
        }
        return adGG;
    }

    public void setAdGG(AdConfig adGG) {
        long currentTimeMillis__14 = System.currentTimeMillis();
        if (currentTimeMillis__14 < 0) {
            System.out.println(currentTimeMillis__14);
        }
        this.adGG = adGG;
    }

    public AdConfig getAdFB() {
        long currentTimeMillis__15 = System.currentTimeMillis();
        if (currentTimeMillis__15 < 0) {
            System.out.println(currentTimeMillis__15);
        }
        return adFB;
    }

    public void setAdFB(AdConfig adFB) {
        long currentTimeMillis__16 = System.currentTimeMillis();
        if (currentTimeMillis__16 < 0) {
            System.out.println(currentTimeMillis__16);
        }
        this.adFB = adFB;
    }


    /**
     * 描述广告选择的算法结果的JavaBean
     */
    public static class SelectionResult {
        /**
         * calc always sets both fields, so adv_type is none exactly when advPos is null.
         */
        private AdConfig advPos;
        private Adv_Type adv_type;

        public Adv_Type getAdv_type() {
            return adv_type;
        }

        public void setAdv_type(Adv_Type adv_type) {
            this.adv_type = adv_type;
        }

        public AdConfig getAdvPos() {
            return advPos;
        }

        public void setAdvPos(AdConfig advPos) {
            this.advPos = advPos;
        }
    }

}
