/*
 * Runs one remote search by kind, key and value in the background and returns the resulting page
 * of books; the kind stays readable afterwards so a caller can tell which search a result came
 * from.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookPage;
import app.api.RemoteApi;

import javax.inject.Inject;

/**
 * 根据类型和关键字获取书籍！
 */
public class AiResultTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi apiClient;
	private int kind;
	private String key;
	private String value;

	public AiResultTask(Context context,int kind,String key,String value) {
		super(context);
		this.kind = kind;
		this.key = key;
		this.value = value;
	}

	@Override
	protected Object run() throws Exception {
		return loadAiResult();
	}

	protected BookPage loadAiResult() throws Exception {
		//根据关键字展示书籍！
		return apiClient.searchOtherUploadBooks(kind,key, value);
	}

	public int getKind() {
		return kind;
	}

}
