/*
 * Shows a tabbed pager for one book, filled by a FragmentDirAdapter built from the Book and
 * chapter index in the launching intent, under a custom bar with the book title and a back button.
 * The intent from newIntent must carry a Book under "data": onCreate reads it for the title and
 * createDirAdapter reads it again for the adapter. The global view is registered with ThemeManager
 * in onCreate and unregistered in onDestroy, and resume and pause are reported to two analytics
 * services.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.ui.adapter.BaseTabPagerAdapter;
import com.app.R;
import com.kk.base.SuperTablePagerActivity;
import com.kk.base.SupperActivity;
import com.app.util.Analytics;
import com.kk.adapter.FragmentDirAdapter;
import com.zalratec.model.Book;
import com.umeng.analytics.MobclickAgent;

import app.resource.manager.ThemeManager;

import roboguice.inject.InjectView;

public class BookDirNewActivityV2 extends SuperTablePagerActivity implements View.OnClickListener {
	
	public static final String ACTION_BOOK_DIR = "ACTION_BOOK_DIR";
	
	public static final String ACTION_BOOK_MARK = "ACTION_BOOK_MARK";
	
	public static final String ACTION_BOOK_NOTE = "ACTION_BOOK_NOTE";
	
	@InjectView(R.id.act_tabhost_bar_container)
	View containerView;
	@InjectView(R.id.act_tabhost_back_layout)
	View backView;
	@InjectView(R.id.act_tabhost_bar_title)
	TextView titleView;
	
	/**
	 * The chapter index is read back in createDirAdapter, which falls back to 0 when the extra is
	 * absent.
	 */
	public static Intent newIntent(Context context, Book book, int chapterIndex) {
		Intent intent = new Intent(context, BookDirNewActivityV2.class);
		intent.putExtra("data", book);
		intent.putExtra("chapter_index", chapterIndex);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SupperActivity.hideSystemUi(this);
		super.onCreate(savedInstanceState);
		ThemeManager.getInstance().registerView(getGlobalView());
		Book book = (Book) getIntent().getSerializableExtra("data");
		// Newline and carriage-return characters are removed from the title before it is shown in
		// the bar.
		titleView.setText(book.getBookTitle().replace("\n", "").replace("\r", ""));
		backView.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if(v == backView){
			finish();
		}
	}
	
	@Override
	protected int getContentView() {
		return R.layout.act_tabhost_new;
	}
	
	@Override
	protected BaseTabPagerAdapter createAdapter() {
		return createDirAdapter();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(BookDirNewActivityV2.this);
		Analytics.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(BookDirNewActivityV2.this);
		Analytics.onPause(this, getClass().getSimpleName());
	}
	
	/**
	 * Reads the same "data" extra as onCreate, passing the activity itself and the chapter index
	 * to the adapter.
	 */
	protected FragmentDirAdapter createDirAdapter(){
		Book book = (Book) getIntent().getSerializableExtra("data");
		int chapterIndex = getIntent().getIntExtra("chapter_index", 0);
		return new FragmentDirAdapter(getSupportFragmentManager(), book, this, chapterIndex);
	}
	
	@Override
	protected int getItemLayout() {
		return R.layout.item_tab_custom;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registerView call made in onCreate.
		ThemeManager.getInstance().unregisterView(getGlobalView());
	}
}
