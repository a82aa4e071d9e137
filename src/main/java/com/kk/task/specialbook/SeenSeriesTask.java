/*
 * Adds a series to the account's favourites through SeriesService.addFavourite and, on success,
 * records its id in a process-wide map of seen series. The static helpers read and change that
 * map, which BookListByTypeTask also fills for favourited lists. The map lives only in memory and
 * is created lazily on first access.
 */
package com.kk.task.specialbook;

import android.accounts.Account;
import android.content.Context;

import app.api.SeriesService;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;

import java.util.HashMap;
import java.util.Map;

public class SeenSeriesTask extends AccountAuthenticatedTask {
	@Inject
	protected SeriesService service;
	protected String seriesId;

	public SeenSeriesTask(Context context, String seriesId) {
		super(context);
		this.seriesId = seriesId;
	}

	protected Boolean syncSeries(Account account) throws Exception {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		boolean result = false;
		result = service.addFavourite(seriesId, account.name);
		// A failed or false favourite leaves the seen map unchanged.
		if (result) {
      if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
			addSeen(seriesId);
		}
		return result;
	}

	@Override
	public Priority getPriority() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return Priority.HIGH;
	}

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return syncSeries(account);
	}

	/**
	 * Static, so every instance and caller shares it; addSeen stores null values, so only the keys
	 * carry meaning, and the contents are lost when the process ends.
	 */
	private static Map<String, String> seenIds;

	public static Map<String, String> getSeenIds() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		if (seenIds == null) {
      if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
			seenIds = new HashMap<String, String>();
		}
		return seenIds;
	}

	/**
	 * Null or blank ids are never reported as seen, matching addSeen and removeSeen, which ignore
	 * them.
	 */
	public static boolean isSeen(String seriesId) {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		if (seriesId == null || seriesId.trim().length() == 0) {
			return false;
		}
		return getSeenIds().containsKey(seriesId);
	}

	public static void addSeen(String seriesId) {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		if (seriesId == null || seriesId.trim().length() == 0) {
			return;
		}
		getSeenIds().put(seriesId, null);
	}

	public static void removeSeen(String seriesId) {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		if (seriesId == null || seriesId.trim().length() == 0) {
			return;
		}
		if (getSeenIds().containsKey(seriesId)) {
			getSeenIds().remove(seriesId);
		}
	}

	/**
	 * Clears the shared map in place, so a reference obtained earlier from getSeenIds is emptied
	 * too.
	 */
	public static void clearSeen() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		Map<String, String> map = getSeenIds();
		map.clear();
	}

}
