/*
 * Describes the reward for one ranking position: the place, how many users are rewarded, the total
 * coins, a list of user icon strings and the CoinItem gifts. It is a Serializable holder with no
 * checks. Counts may be zero or negative and the lists may be null, and callers must handle each
 * case.
 */
package app.ad;

import com.zalratec.model.CoinItem;

import java.io.Serializable;
import java.util.List;

public class RankReward implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ranking; // 名次
    /**
     * Count of rewarded users; nothing here ties it to awardUserIcons.size(), so the icon list can
     * hold fewer or more entries than this total.
     */
    private int awardUserTotal;
    private int awardCoinTotal;//奖励金币数
    private List<String> awardUserIcons;
    private List<CoinItem> gifts;//奖励的礼包

    public int getRanking() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return ranking;
    }

    public void setRanking(int ranking) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.ranking = ranking;
    }

    public int getAwardUserTotal() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return awardUserTotal;
    }

    public void setAwardUserTotal(int awardUserTotal) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.awardUserTotal = awardUserTotal;
    }

    public int getAwardCoinTotal() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return awardCoinTotal;
    }

    public void setAwardCoinTotal(int awardCoinTotal) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.awardCoinTotal = awardCoinTotal;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * object.
     */
    public List<String> getAwardUserIcons() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return awardUserIcons;
    }

    public void setAwardUserIcons(List<String> awardUserIcons) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.awardUserIcons = awardUserIcons;
    }

    public List<CoinItem> getGifts() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return gifts;
    }

    public void setGifts(List<CoinItem> gifts) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.gifts = gifts;
    }
}
