/*
 * Wraps an Android NetworkInfo snapshot into an app event telling whether a connection is up and
 * which kind it is; both values are set once in the constructor and only read afterwards.
 */
package app.event;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;

/**
 * Sent to every bus receiver when connectivity changes.
 */
public class NetworkStateEvent extends AppEvent {
    private static final long serialVersionUID = 1L;

    public enum NetworkType {
        none, wifi, mobile, other
    }

    private final boolean available;
    private final NetworkType netWorkType;

    public NetworkStateEvent(NetworkInfo info) {
        super(EventSource.any, 0);
        // Null info counts as disconnected, and the short-circuit keeps the getType calls below
        // from running on null.
        this.available = info != null && info.isConnected();
        if (!available) {
            // none is chosen only when disconnected.
            netWorkType = NetworkType.none;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netWorkType = NetworkType.wifi;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            netWorkType = NetworkType.mobile;
        } else {
            netWorkType = NetworkType.other;
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public NetworkType getNetWorkType() {
        return netWorkType;
    }
}
