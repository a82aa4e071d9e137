package app.recharge;

import java.io.Serializable;

/**
 * Reply type of RemoteApi.getRechargeInfo, which the client no longer requests.
 */
public class RechargeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
