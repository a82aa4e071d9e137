/*
 * Broadcast receiver whose onReceive returns immediately and does nothing with any intent it
 * receives.
 */
package com.kk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QIntegralReceiver extends BroadcastReceiver {
	private static final String TAG="QIntegralReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
