/*
 * Listener for the sign-in flow, which receives flow events, failures with a reason and exception,
 * loaded reward info, a received prize, and the final sign-in status with a success flag.
 */
package app.sign;

import com.zalratec.model.Prize;
import com.zalratec.model.RewardInfo;
import com.zalratec.model.SignInStatus;

/**
 * 签到流程的回调
 */
public interface SignCallback {

    void onEvent(EventType type);

    /**
     * 出错时回调
     *
     * @param reason    失败原因
     * @param throwable 异常
     */
    void onError(SignErrorType reason, Exception throwable);

    void onSignLoaded(RewardInfo info);

    void onRewardReceived(Prize prize);

    void onResultReceived(SignInStatus status, boolean success);
}
