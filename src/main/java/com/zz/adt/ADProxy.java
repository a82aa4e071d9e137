/*
 * Attaches a callback to an ADRunnable, starts its load only when that callback is non-null, and
 * hands back the same runnable.
 */
package com.zz.adt;

public class ADProxy {

    public ADProxy() {
    }

    public static ADProxy getInstance() {
        return new ADProxy();
    }

    public ADRunnable bind(ADRunnable runnable, ADCallback callback) {
        runnable.setCallback(callback);
        // only start loading when someone is listening
        if (callback != null) {
            runnable.load();
        }
        return runnable;
    }
}
