/*
 * Hands each broadcast straight to doReceive, the one method a subclass must implement.
 */
package com.aa.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        doReceive(context, intent);
    }

    protected abstract void doReceive(Context context, Intent intent);
}
