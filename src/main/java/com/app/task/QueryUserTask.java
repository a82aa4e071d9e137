package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import app.api.BookApi;
import app.util.StringUtils;
import com.zalratec.model.BookPage;

public class QueryUserTask extends AccountAuthenticatedTask {

	@Inject
	BookApi shelfService;

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return loadUser(account);
	}

	private String userId;
	private int type;
	
	public QueryUserTask(Context context,String userId, int type) {
		super(context);
		this.userId = userId;
		this.type = type;
	}
	

	protected BookPage loadUser(Account account) throws Exception {
		
		if (StringUtils.isEmptyV2(account.name)) {
			throw new Exception("userID is null");
		}

		return shelfService.getUploadBooks(this.userId,this.type);
	}

	public int getType() {
		return type;
	}

	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		return Priority.NORMAL;
	}
}
