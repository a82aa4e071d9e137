/*
 * Lists local files for the file browser through MyBaseAdapter. Each LocalFile row gets a
 * FileBrowserItemHolder typed with FileBrowserState as its second type argument.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.FileBrowserItemHolder;
import app.ui.holder.FileBrowserState;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.LocalFile;

public class FileBrowserAdapter extends MyBaseAdapter<LocalFile, FileBrowserState> {

	public FileBrowserAdapter(Context context) {
		super(context);
	
	}

	@Override
	protected void onInitViewType() {
		addViewType(LocalFile.class, R.layout.item_file_browser);
	}

	@Override
	protected BaseItemHolder<LocalFile, FileBrowserState> onCreateViewHolder(
			View view, Context context) {
		 return new FileBrowserItemHolder(view, context);
	}

	@Override
	protected void onDestory() {

	}

}
