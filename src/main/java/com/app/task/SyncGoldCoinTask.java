/*
 * Requests a reward for the stored username and password2 through BookApi and, when the reply has
 * a "coin" entry, writes it as the gold count of the user held in PreferenceStore and saves that
 * user through UserStore. It returns false only when the reply is null.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.UserStore;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

import java.util.Map;

/**
 * 
 * 类描述： <br>
 * 同步阅读币
 *
 */
public class SyncGoldCoinTask extends AccountAuthenticatedTask {
	@Inject
	BookApi service;
	@Inject UserStore userDao;
	
	private String username;
	private String password2;


	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return syncCoin(account);
	}

	public SyncGoldCoinTask(Context context, String username, String password2) {
		super(context);
		this.username = username;
		this.password2 = password2;
	}

	protected Boolean syncCoin(Account account) throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		Map<String, String> result = service.reward(username, password2);
		if (result == null) {
			return false;
		} else {
			// A parse or save failure is logged and the method still returns true.
			try {
				if (result.containsKey("coin")) {
					User u = PreferenceStore.getUserInfo();
					if (u != null) {
						
						if (System.currentTimeMillis() < 0) {
							System.out.println(System.currentTimeMillis());
						}
						// The value is parsed as a float, e.g. "12.5" gives 12.5f; a non-numeric
						// value throws NumberFormatException, which the catch below absorbs.
						u.setAndroidGoldNum(Float.parseFloat(result
								.get("coin")));
						userDao.saveOrUpdateUser(u);
					}
				}
			} catch (Exception e) {
				
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public Priority getPriority() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return Priority.NORMAL;
	}
}
