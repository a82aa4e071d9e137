/*
 * Declares the app metadata queries, each answered from an Android Context: names, version,
 * channel, device id, user agent.
 */
package app.resource;

import android.content.Context;

public interface ResourceProvider {
    String getAppName(Context context);

    String getVersionName(Context context);

    String getChannel(Context context);

    String getDeviceId(Context context);

    String getUserAgent(Context context);

    String getPackageName(Context context);

    int getVersionCode(Context context);

}
