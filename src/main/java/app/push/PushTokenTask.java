/*
 * Gets the Firebase push token, first with the synchronous call and then, if that gives nothing,
 * through the asynchronous instance-id request. The token is kept in a static AtomicReference that
 * getToken reads. Another caller can also supply a token through setToken. extractExtras turns a
 * push intent's extras into a plain string map.
 */
package app.push;

import android.content.Intent;
import android.os.Bundle;

import com.aa.sdk.core.Logger;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.util.StringUtils;

public class PushTokenTask implements Runnable{
    private final static AtomicReference<String> token = new AtomicReference<String>();
    private final static String tag = PushTokenTask.class.getSimpleName();
    @Override
    public void run() {
        Logger.d(tag, "run() begin");
        String t = null;
        try {
            // This may return null or throw. Either way, the code falls through to the
            // asynchronous request below.
            t = FirebaseInstanceId.getInstance().getToken();
            Logger.d(tag, t + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning inside finally skips the asynchronous fallback whenever a non-empty token
            // was already obtained.
            if (StringUtils.isNotEmptyV2(t)){
                PushTokenTask.setToken(t, tag + "");
                return;
            }
        }
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> PushTokenTask.onTokenComplete(task));
    }



    /**
     * On failure or a null result, the previously stored token is kept. On success, it turns on
     * auto-init and stores whatever token the result holds.
     */
    private static void onTokenComplete(Task task) {
        if (!task.isSuccessful()) {
            Logger.e(tag, "onComplete(), failed", task.getException());
            return;
        }

        // Get new Instance ID token
        InstanceIdResult r = (InstanceIdResult) task.getResult();
        if (r == null){
            Logger.e(tag, "onComplete(), result is null");
            return;
        }
        String token = r.getToken();
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // Log and store
        Logger.i(tag, "token=" + token);
        PushTokenTask.setToken(token, tag);
    }

    public static String getToken() {
       return PushTokenTask.token.get();
    }

    public static void setToken(String token, String from) {
        Logger.d(tag, "setToken(),from=" + from + ",token=" + token);
        synchronized (PushTokenTask.token){
            PushTokenTask.token.set(token);
        }
    }

    //从firebase push 消息中获取自定义数据
    public static Map<String, String> extractExtras(Intent intent){
        Map<String, String> data = new HashMap<>();
        if (intent == null) return data;
        Bundle bundle = intent.getExtras();
        // A null intent or empty extras give an empty map. Entries with an empty key, a null value
        // or an empty string value are skipped, and every other value is stored through toString.
        if (bundle != null && bundle.size() != 0){
            for (String key : bundle.keySet()) {
                if (StringUtils.isEmptyV2(key)) continue;
                Object obj = bundle.get(key);
                if (obj == null) continue;
                String v = obj.toString();
                if (StringUtils.isEmptyV2(v)) continue;
                data.put(key, v);
            }
        }
        return data;
    }
}
