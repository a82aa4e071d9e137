/*
 * Builds the address of the page that checks membership for the stored user, then tries to resolve
 * that address through the injected RemoteApi. fetchFormalUserPage encrypts the user ID and
 * collects fixed values and device values in a sorted map. buildUrl then turns that map into the
 * query string.
 */
package com.app.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sytaria.lz77.LZ77;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.AesCipher;
import com.app.util.PreferenceStore;

import app.api.ImageUrlUtil;
import app.api.RemoteApi;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * 验证是否是会员
 */
public class CheckAccountIsFormalUserTask extends BaseRoboAsyncTask<String> {

	public CheckAccountIsFormalUserTask(Context context) {
		super(context);
	}

	@Inject
	RemoteApi decoder;

	@Override
	protected String run() throws Exception {
		return fetchFormalUserPage();
	}

	protected String fetchFormalUserPage() throws Exception {
		User user = PreferenceStore.getUserInfo();
		// With no stored user there is no ID to send, so the task fails before it builds any URL.
		if (user == null) {
			throw new Exception("请先登录!");
		}
		String pageUrl = ImageUrlUtil.getFullUrl("/GoodBooks/InvaildUser/newIndex.html");
		String encryptUserId = AesCipher.encrypt(user.getUserID(), LZ77.k1());
		TreeMap<String, String> param = new TreeMap<String, String>();
		param.put("appID", "com.example.reader");
		param.put("deviceID", SettingService.getAppDeviceId());
		param.put("deviceType", "Android");
		param.put("productID", "invite");
		param.put("Idfa", SettingService.getAppDeviceId());
		param.put("userID", encryptUserId.trim());
		pageUrl = buildUrl(pageUrl, param);   //会员判断URL
		try {
			// If resolving fails, the error is only printed and the locally built URL is returned
			// instead.
			pageUrl = decoder.getShareUrl(pageUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageUrl;
	}

	/**
	 * Appends the pairs in TreeMap key order, using '&' if the URL already has a non-blank query
	 * and '?' otherwise. For example, a base URL with no query gets
	 * '?Idfa=…&appID=…&deviceID=…&deviceType=…&productID=…&userID=…', because uppercase 'I' sorts
	 * before lowercase letters.
	 */
	private String buildUrl(String url, TreeMap<String, String> param) {
		StringBuilder sb = new StringBuilder(url);
		if (param == null || param.size() <= 0) {
			return sb.toString();
		}
		boolean paramed = false;
		String query = Uri.parse(url).getQuery();
		if (query != null) {
			if (query.trim().length() > 0) {
				paramed = true;
			}
		}

		Set<String> keys = param.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String k = it.next();
			if (paramed) {
				sb.append("&");
			} else {
				sb.append("?");
				paramed = true;
			}
			String v = param.get(k);
			if (TextUtils.isEmpty(v)) {
				continue;
			}
			// userID goes in as it stands, while every other value passes through Uri.encode.
			if (!k.equals("userID")) {
				v = Uri.encode(v);
			}
			sb.append(k + "=" + v);
		}
		return sb.toString();
	}

}
