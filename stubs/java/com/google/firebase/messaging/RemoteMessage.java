// Stand-in for Firebase Cloud Messaging (firebase-messaging): not the vendor's library; the
// served versions are AndroidX-era. There is no push service: no message or token ever arrives
// and topic requests fail.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * One push message. The stand-in never receives one, so none is ever made.
 */
public abstract class RemoteMessage {

    public abstract String getMessageId();

    public abstract Map<String, String> getData();

    public abstract Notification getNotification();

    public abstract static class Notification {
        public abstract String getBody();
    }
}
