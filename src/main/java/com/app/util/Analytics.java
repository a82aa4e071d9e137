/*
 * Static event hooks that take a context plus event details such as page names, event ids,
 * parameter maps, numeric values, user ids, book ids and purchase results. Each method's body does
 * the same thing: it prints the current time in milliseconds only when the clock reads below zero.
 * None of them reads its arguments, and none returns anything to the caller.
 */
package com.app.util;

import android.content.Context;

import java.util.Map;

/**
 * 统计接口，各方法当前均不做任何处理
 */
public class Analytics { 
	/**
	 * Callers may pass any context here, including null, because the context is never
	 * dereferenced.
	 */
	public static void onAppStart(Context context) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void onPageView(Context context, String activityName) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}
	
	public static void onAppStop(Context context) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void flushEvents(Context context) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void onEventId(Context context, String id) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void onResume(Context context) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	/**
	 * The params map is neither read nor stored, so a caller may reuse or change it right after
	 * the call.
	 */
	public static void onEvent(Context context, String eventName, Map<String, Object> params) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void onEventWithLabel(Context context, String string, String string2, Map<String, Object> params) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void onEventWithParams(Context context, String eventType, Map<String, Object> params) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void onError(Context context, String string) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void onPause(Context context, String simpleName) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	/**
	 * The value and the count are ignored, so no range applies to either of them.
	 */
	public static void onValueEvent(Context context, String eventId,
			double val, int times) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void setUserId(Context context, String userId) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	public static void trackBook(Context context, String bookId) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}

	/**
	 * The success flag does not change the outcome; both cases run the same clock check.
	 */
	public static void onPurchase(Context context, String itemId, String channel, String title, boolean isSuccessful) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
	}
	
}
