package com.aa.sdk.core;

/**
 * Sends events on the bus. Activities, fragments, services and the application's default sender
 * implement it.
 */
public interface MessageSender {
    void sendEvent(AppEvent event);
}
