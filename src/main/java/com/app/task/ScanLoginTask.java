/*
 * Confirms a scanned login code for the signed-in account. It picks the login address, builds a
 * sign string from the account name, app device id and scan token, and encrypts it with AesCipher.
 * It then submits the result with the token and returns the server's Boolean reply, running at
 * high priority.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.sytaria.lz77.LZ77;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.service.SettingService;
import com.app.util.AesCipher;
import app.api.AppConfigManager;
import app.api.RemoteApi;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.util.Map;

/**
 * 扫码登录
 */

public class ScanLoginTask extends AccountAuthenticatedTask {
	@Inject
	RemoteApi apiClient;
	String scanToken;

	public ScanLoginTask(Context context, String scanToken) {
		super(context);
		this.scanToken = scanToken;
	}

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	protected Boolean runWithAccount(Account account) throws Exception {
		//默认的扫码登录地址！
		String url = "https://www.reader.example/WebApi/Scan/Login";
		//读取配置中的扫码登录地址！
		String json = AppConfigManager.readLocalConfig(getContext(), "all_intent_search_url");
		// A non-empty "scan_code_login_url" in the local config replaces the default address;
		// unreadable JSON is ignored and the default is kept.
		if(StringUtils.isNotEmptyV2(json)) {
			try {
				Map<String, String> map = JsonUtil.getGson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
				if(map!=null) {
					String url_ = map.get("scan_code_login_url");
					if(StringUtils.isNotEmptyV2(url_)){
						//重新配制
						url = url_;
					}
				}
			} catch (Exception e) {
			}
		}

		// The cipher key comes from LZ77.k1().
		String psw = LZ77.k1();
		// The parts are joined with ":::" in a fixed order: account name, device id, scan token,
		// login path. For example, "u1", "d9" and "t5" give "u1:::d9:::t5:::/WebApi/Scan/Login".
		String params = account.name+":::"+SettingService.getAppDeviceId()+":::"+scanToken+":::/WebApi/Scan/Login";
		String sign =AesCipher.encrypt(params,psw);
		return  apiClient.submitParam(url,sign,scanToken);
	}
}
