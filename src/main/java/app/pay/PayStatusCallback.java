package app.pay;

/**
 * Told by the pay module when one of its background steps starts and ends.
 */
public interface PayStatusCallback {
    void onTaskStart();

    void onTaskFinish();
}
