/*
 * Holds one recharge reward tier and derives its progress state from how much the user has
 * recharged so far. The server-side status and the target amount money are set first;
 * generateRechargeStatus then turns them into rechargeStatus (0 not reached, 1 claimable, 2
 * claimed). The generate*ReceiveDetail methods, isFinished, isReceived and getStatusDesc all read
 * that derived state. They therefore give meaningful output only after generateRechargeStatus has
 * run.
 */
package app.recharge;

import com.app.util.ValueUtils;

public class RechargeReward {
    private String icon;
    private String rewardDetails;
    private int money;
    private  String receiveDetails;
    /**
     * Status as reported by the server; only the value 2 (already claimed) is acted on, in
     * generateRechargeStatus.
     */
    private int status = -1;
    /**
     * Derived state in the range 0 to 2 once computed; the initial -1 matches none of the branches
     * below, so getStatusDesc reports "unknown" and both receive-detail generators leave
     * receiveDetails untouched.
     */
    private int rechargeStatus = -1;
    private int num;
    private String cid;
    private String rewardNum;
    private String rewardTypeDesc;
    private String rewardDesc;

    public int getRechargeStatus() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rechargeStatus;
    }
    public void setRechargeStatus(int rechargeStatus) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rechargeStatus = rechargeStatus;
    }

    public String getReceiveDetails() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return receiveDetails;
    }

    public void setReceiveDetails(String receiveDetails) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.receiveDetails = receiveDetails;
    }

    public int getMoney() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return money;
    }

    public void setMoney(int money) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.money = money;
    }

    public int getNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return num;
    }

    public void setNum(int num) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.num = num;
    }

    public String getCid() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return cid;
    }

    public void setCid(String cid) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.cid = cid;
    }

    public String getRewardDetails() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rewardDetails;
    }

    public void setRewardDetails(String rewardDetails) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rewardDetails = rewardDetails;
    }

    public String getIcon() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return icon;
    }

    public void setIcon(String icon) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.icon = icon;
    }

    public int getStatus() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return status;
    }

    public void setStatus(int status) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.status = status;
    }

    public String getRewardNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rewardNum;
    }

    public void setRewardNum(String rewardNum) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rewardNum = rewardNum;
    }

    public String getRewardTypeDesc() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rewardTypeDesc;
    }

    public void setRewardTypeDesc(String rewardTypeDesc) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rewardTypeDesc = rewardTypeDesc;
    }

    public String getRewardDesc() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rewardDesc;
    }

    public void setRewardDesc(String rewardDesc) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rewardDesc = rewardDesc;
    }

    /**
     * Writes a plain-text claim message into receiveDetails based on rechargeStatus; any state
     * outside 0 to 2 leaves the previous value in place.
     */
    public void generateReceiveDetail(double rechargedMoney) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if(this.rechargeStatus == 0) {
            // Shortfall to reach the target: money 100 with 30.5 recharged gives 69.5, formatted
            // through ValueUtils.formatNumber with 2 passed as its second argument.
            double remainMoney = (this.money - rechargedMoney);
            // Reads as "still short by X yuan before it can be claimed".
            receiveDetails = "还差" + ValueUtils.formatNumber(remainMoney, 2) + "元可领取";
        } else if(this.rechargeStatus == 1) {
            receiveDetails = "可领取";
        } else if(this.rechargeStatus == 2) {
            receiveDetails = "已领取";
        }
    }

    /**
     * Same branching as generateReceiveDetail, but wraps the amount or the whole message in HTML
     * font color tags, so the result must go to a view that renders HTML markup.
     */
    public void generateColorfulReceiveDetail(double rechargedMoney) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if(this.rechargeStatus == 0) {
           double remainMoney = (this.money - rechargedMoney);
            receiveDetails = "还差<font color='#FFB444'>" + ValueUtils.formatNumber(remainMoney, 2) + "元</font>可领取";
        } else if(this.rechargeStatus == 1) {
            receiveDetails = "<font color='#FF9901'>可领取</font>";
        } else if(this.rechargeStatus == 2) {
            receiveDetails = "<font color='#AEAEAE'>已领取</font>";
        }
    }

    /**
     * Joins the amount and the type text, for example "5" and a type description giving "5"
     * followed by that description; returns "unknown" if either part is null or empty, as judged
     * by ValueUtils.isStringNotEmpty.
     */
    public String getReward() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if(ValueUtils.isStringNotEmpty(this.rewardNum) && ValueUtils.isStringNotEmpty(this.rewardTypeDesc)) {
            return this.rewardNum + this.rewardTypeDesc;
        }

        return "unknown";
    }

    /**
     * 可领取或者已领取的判断方式和其他不一样，
     * 已领取的判断：服务器status 为2则表示已领取，其余显示为未完成或者待领取均是判断充值金额是否大于等于目标金额
     * @param rechargedMoney
     */
    public void generateRechargeStatus(double rechargedMoney) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A server status of 2 overrides the amount comparison, so a claimed tier stays claimed
        // even if rechargedMoney is below money.
        if(this.status == 2) {
            setRechargeStatus(this.status);
            return;
        }

        // The boundary counts as reached: with money 100, a recharge of 99.99 gives 0 and exactly
        // 100 gives 1. The int money is widened to double for the comparison.
        setRechargeStatus(rechargedMoney < this.money ? 0 : 1);
    }

    /**
     * True for claimable (1) and claimed (2); false for 0 and for the uncomputed -1.
     */
    public boolean isFinished() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.rechargeStatus > 0;
    }

    /**
     * Only the claimed state counts, so a claimable tier that has not been taken yet returns
     * false.
     */
    public boolean isReceived() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rechargeStatus == 2;
    }

    /**
     * Maps rechargeStatus to a label: 0 "not completed", 1 "awaiting claim", 2 "claimed", anything
     * else, including the initial -1, "unknown".
     */
    public String getStatusDesc() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        String desc = "";
        switch (rechargeStatus) {
            case 0 :
                desc = "未完成";
                break;
            case 1 :
                desc = "待领取";
                break;
            case 2 :
                desc = "已领取";
                break;
            default:
                desc = "未知";
        }

        return desc;
    }
}
