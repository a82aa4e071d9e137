package app.recharge;

import java.io.Serializable;
import java.util.List;

/**
 * The recharge rewards of a recharge configuration: a description and the reward steps.
 */
public class RewardDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rewardDesc;
    private List<RechargeReward> rewardConfigs;

    public String getRewardDesc() {
        return rewardDesc;
    }

    public List<RechargeReward> getRewardConfigs() {
        return rewardConfigs;
    }
}
