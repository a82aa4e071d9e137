/*
 * Firebase Cloud Messaging service whose callbacks mostly log. The one with an effect is
 * onNewToken, which hands each new registration token to PushTokenTask.setToken together with this
 * class's simple name. Every override calls the superclass first.
 */
package com.kk.service;

import com.aa.sdk.core.Logger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.util.JsonUtil;
import app.push.PushTokenTask;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String tag = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage rm) {
        super.onMessageReceived(rm);
        // A null message is logged and ignored.
        if (rm == null) {
            Logger.d(tag, "onMessageReceived(),rm is null");
            return;
        }
        String msgId = rm.getMessageId();
        Logger.d(tag, "onMessageReceived(),msgId=" + msgId);
        Map<String, String> mp = rm.getData();
        // The data payload is logged as JSON only when it has entries; a notification payload's
        // body is logged separately when present.
        if (mp != null && mp.size() > 0) {
            Logger.d(tag, "mp=" + JsonUtil.getGson().toJson(mp));
        }
        RemoteMessage.Notification nf = rm.getNotification();
        if (nf != null) {
            Logger.d(tag, "nf.body=" + nf.getBody());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Logger.d(tag, "onDeletedMessages()");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.d(tag, "onNewToken()");
        PushTokenTask.setToken(token, tag);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Logger.d(tag, "onMessageSent(),s=" + s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        // Only the message id is logged here; the exception itself is not.
        Logger.e(tag, "onSendError(),s=" + s);
    }
}
