/*
 * Handles the com.kk.RECORDCHANGE broadcast by passing its bookId, pageNow (default 1) and pageNum
 * (default 0) extras to SettingService.saveReadProgress; other actions are ignored.
 */
package com.kk.receiver;

import android.content.Context;
import android.content.Intent;

import com.aa.sdk.core.BaseReceiver;
import com.kk.service.SettingService;

public class PDFReaderUpdateRecordReciver extends BaseReceiver {
	private String recordChangeAction="com.kk.RECORDCHANGE";
	@Override
	protected void doReceive(Context context, Intent intent) {
		if (intent.getAction().equals(recordChangeAction)) {
			String bookKey = intent.getStringExtra("bookId");
			int pageNow = intent.getIntExtra("pageNow", 1);
			// The pageNum extra becomes the third argument of saveReadProgress.
			int chapter = intent.getIntExtra("pageNum", 0);
			SettingService.saveReadProgress(bookKey, pageNow, chapter);
	    }
	}
}
