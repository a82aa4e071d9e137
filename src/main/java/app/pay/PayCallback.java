package app.pay;

/**
 * Called by the pay module with the outcome of a step (SDK set up, VIP bought).
 */
public interface PayCallback {
    void onResult(Object result);
}
