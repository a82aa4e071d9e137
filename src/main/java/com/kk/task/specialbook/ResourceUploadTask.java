/*
 * Uploads a file together with a key, name and value through SeriesService.createSeries under the
 * signed-in account's name, runs at high priority, and returns the service's boolean as the task
 * result.
 */
package com.kk.task.specialbook;

import android.accounts.Account;
import android.content.Context;

import app.api.SeriesService;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;

import java.io.File;

public class ResourceUploadTask extends AccountAuthenticatedTask {
	@Inject SeriesService service;
	private String key, name, value;
	private File file;
	
	public ResourceUploadTask(Context context, String key, String name, String value,
		 File file) {
    super(context);
    this.key = key;
    this.name = name;
    this.value = value;
    this.file = file;
	}
	
	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return uploadResource(account);
	}

	protected Boolean uploadResource(Account account) throws Exception {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		// Service exceptions propagate to the base task; nothing is retried here.
		return service.createSeries(key, name, value, account.name, file);
	}
	

	@Override
	public Priority getPriority() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return Priority.HIGH;
	}
}
