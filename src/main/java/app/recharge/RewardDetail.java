package app.recharge;

import java.io.Serializable;

public class RewardDetail implements Serializable {
    private static final long serialVersionUID = 1L;
}
