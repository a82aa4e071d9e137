package com.kk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import ebook.ChapterListener;
import app.ebook.PageItem;
import app.event.ActionType;
import app.event.PageId;
import app.stats.Analytics;
import app.util.NetworkUtil;
import app.util.ToastUtils;
import com.app.sdk.core.Logger;
import com.app.R;
import com.kk.base.SupperApplication;
import com.app.util.GlobalSearchUtil;
import com.app.util.PreferenceStore;
import com.kk.adapter.GlobalSearchAdapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderEventListener;
import com.kk.core.wdiget.SimpleReaderView;
import com.zalratec.model.TouchInterceptor;
import com.kk.widget.BatteryView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import roboguice.inject.InjectView;

/**
 * 阅读界面  V2
 *
 */
public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ChapterListener,
		ErrorHandler, ReaderEventListener {


	@InjectView(R.id.act_book_reading_layout)
	private volatile SimpleReaderView readerView;

	@InjectView(R.id.act_book_reading_progress_loading)
	View loadingView;

	@InjectView(R.id.act_book_reading_battery_tv)
	BatteryView batteryView;

	@InjectView(R.id.act_book_reading_progress_layout_child_pro)
	ProgressBar progressBar;

	@InjectView(R.id.act_book_reading_adv_tips2)
	ImageView advTipsImage;

	@InjectView(R.id.act_read_sel_start_iv)
	ImageView selectionStartImage;



	/**
	 * 字号新 ui
	 */
	@InjectView(R.id.layout_reader_style_font_size_plus)
	TextView fontSizePlusView;
	/**
	 * 目录
	 */
	@InjectView(R.id.layout_reader_bottom_menu_dir)
	View bottomMenuDir;


	class RewardClickListener implements View.OnClickListener {
		private final boolean buyMode;

		RewardClickListener(boolean buyMode) {
			this.buyMode = buyMode;
		}

		@Override
		public void onClick(View v) {
			// Only the non-buy path records the click event.
			if (buyMode) {
				receiveFreeReadTime2();
			} else {
				int al_max_reward_count = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
				int rewardCount = PreferenceStore.getGoogleFacebookRewardCount();
				// Clamped at 0. With a max of 5 and 2 rewards used this gives 3; with 7 used it
				// gives 0, not -2.
				int rewardIndex = Math.max(0, al_max_reward_count - rewardCount);

				Map extras = new HashMap<>();
				extras.put("count", String.valueOf(rewardIndex));

				Analytics.addToDB(createPageStat(PageId.yu_du, ActionType.click, extras, "看广告领时长_button")
						.addParamForPage(getPageParams(0)));

				showRewardAd2();
			}
		}
	}


	public static class SearchResultHandler extends Handler {
		private WeakReference<GlobalSearchAdapter> adapterRef = null;

		public SearchResultHandler(GlobalSearchAdapter adapter) {
			if (adapter != null)
				this.adapterRef = new WeakReference<GlobalSearchAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages are dropped if no adapter was given or it has been collected. The weak
			// reference keeps this handler from holding the adapter alive.
			if (adapterRef == null || adapterRef.get() == null) {
				return;
			}
			GlobalSearchAdapter adapter = adapterRef.get();
			// Messages with any other code are ignored.
			if (msg.what == 1380095568) {
				GlobalSearchUtil.SearchResult result = (GlobalSearchUtil.SearchResult) msg.obj;
				adapter.addItem(result, null);
				adapter.notifyDataSetChanged();
			} 
		}
	}

	private int chapterIndex2;
	public final AtomicLong downloadCounter = new AtomicLong(0);

	private class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getExtras().getInt("level");// 獲得當前電量

				batteryView.setPower(level);
			}
		}

	}

	private class ChapterTouchListener implements TouchInterceptor {

		float downX;
		float downY;

		@Override
		public boolean onMyTouch(MotionEvent event) {

			try {
				// The down position is kept across events, and each ACTION_UP is measured against
				// the last ACTION_DOWN.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				}

				Page currentPage = null;
				ArrayList<PageItem> contentList = null;
				if (readerView != null) {
					currentPage = readerView.getCurPageInfo();
					if (currentPage != null)
						contentList = currentPage.getContents();
				}

				// Only pages whose second item has type 2 are handled here. Any other page, or one
				// with fewer than two items, returns false so the touch goes on to normal
				// handling.
				if (contentList == null || contentList.size() <= 1 || contentList.get(1).getCt() != 2) {
					return false;
				}
				int index = 1;
				if (event.getAction() == MotionEvent.ACTION_UP) {// 先决条件（点击]没有]动
					PageItem pitem = contentList.get(index);

					// A move of more than 10 pixels on either axis between down and up counts as a
					// drag, not a tap. For example, down at (100, 200) and up at (100, 212) is
					// ignored.
					if (Math.abs(event.getX() - downX) > 10 ||
							Math.abs(event.getY() - downY) > 10) {
						return false;
					}
					Logger.e(tag, "startY=" + downY + ",rawStartY=" + pitem.getRawStartY() + ",rawEndY=" + pitem.getRowEndY());

					// Both bounds are strict, so a tap exactly on the item's top or bottom edge
					// does not count.
					if (downY > pitem.getRawStartY() && downY < pitem.getRowEndY()) { // 仅需要再判断y范围即可

						SupperApplication application = SupperApplication.getInstance();
						if (!NetworkUtil.isAvailable(application)) {
							ToastUtils.show(application, "请把你的网络打开后再试！");
							// The tap is still consumed when the network is off, so the page does
							// not also react to it.
							return true;
						}

						try {
							int chapterIndex = currentPage.getSelection().getChapterIndex();
							BookReadRecord rec = new BookReadRecord();
							rec.setChapterIndex(chapterIndex);

							String source = "onMyTouch()";
							startBookOpenInitTask(rec, false, source);

						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}

	private class ActionRunnable implements Runnable {

		private BookReadRecord chapterPage;
		private final String source;

		public ActionRunnable(BookReadRecord chapterPage, String source) {
			this.chapterPage = chapterPage;
			this.source = source;
		}

		@Override
		public void run() {
			Intent intent = getIntent();
			if (intent != null) {
				int intValue = intent.getIntExtra("WHAT_SEL_INDEX", -1);
				if (intValue >= 0) {
					if (chapterPage == null) {
						chapterPage = BookReadRecord.createForBook(getCurBook().getBookID());
					}
					chapterPage.setChapterIndex(intValue);
				}
			}

			// This runs after the intent extra, so a non-negative chapterIndex2 wins. It also
			// restarts at the first showable item and marks the record dirty.
			if (chapterIndex2 >= 0) {
				if (chapterPage == null) {
					chapterPage = BookReadRecord.createForBook(getCurBook().getBookID());
				}
				chapterPage.setChapterIndex(chapterIndex2);
				chapterPage.setIndexOfShowable(0);
				chapterPage.setIndexOfShowable(0);
				chapterPage.setDirty(true);
			}

			startBookOpenInitTask(chapterPage, true, "MyRunnable(" + source + ")");
		}
	}

}
