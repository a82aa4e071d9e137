package com.kk.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import ebook.ChapterListener;
import app.ebook.PageItem;
import app.ebook.PageLoader;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.flags.ExistStatus;
import app.stats.Analytics;
import app.stats.PurchaseRecord;
import app.ui.holder.ThemeState;
import theme.ThemeManager;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.adapter.ListItem2;
import com.google.inject.Inject;
import com.app.R;
import com.kk.adapter.FontThemeAdapter;
import com.kk.adapter.GlobalSearchAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.FontThemeRegistry;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderEventListener;
import com.kk.reader.core.ReaderStyle;
import com.kk.core.wdiget.SelectionView;
import com.kk.core.wdiget.SimpleReaderView;
import com.app.db.ReadStyleDao;
import com.zalratec.model.Book;
import com.zalratec.model.FontTheme;
import com.zalratec.model.ReadLogManager;
import com.zalratec.model.ReadRecord2;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.ScreenBrightnessUtils;
import com.zz.adt.ADCallback;
import com.zz.adt.Adv_Type;
import dialog.DialogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import app.util.DateUtils;
import app.util.DensityUtil;
import util.StringUtils;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
SeekBar.OnSeekBarChangeListener, ChapterListener, ErrorHandler, ReaderEventListener {
	public final static String chapterContentLabel = "章节内容";
	public static final EventSource logger=new EventSource(BookReadingActivityV2.class.getName());
	/**
	 * Static, so the reading style is shared by every instance of this activity.
	 */
	private static volatile ReaderStyle readStyle = null;
@Inject ReadStyleDao bookDbHelper;
@InjectView(R.id.layout_reader_progress_seekbar_day)
SeekBar daySeekBar;
@InjectView(R.id.layout_reader_progress_seekbar_night)
SeekBar nightProgressSeekBar;
@InjectView(R.id.act_book_reading_top_panel)
View topPanel;
@InjectView(R.id.act_book_reading_adv_tips)
TextView advTipsText;
@InjectView(R.id.act_book_reading_adv_tips2)
ImageView advTipsImage;
@InjectView(R.id.act_book_reading_layout)
private volatile SimpleReaderView readerView;
@InjectView(R.id.act_book_reading_progress_loading)
View loadingView;
@InjectView(R.id.act_book_reading_progress_layout_child_pro)
ProgressBar progressBar;
@InjectView(R.id.act_read_sel_canvas_sv)
SelectionView selectionView;
	@InjectView(R.id.layout_reader_style_content_group)
	ViewGroup styleContentGroup;//内容
@InjectView(R.id.layout_reader_style_root)
ViewGroup styleRoot;
@InjectView(R.id.layout_reader_style_seekbar_day)
SeekBar styleDaySeekBar;
@InjectView(R.id.layout_reader_style_seekbar_night)
SeekBar nightSeekBar;
	@InjectView(R.id.layout_reader_style_font_theme_lv)
	GridView fontThemeGrid;
	FontThemeAdapter fontThemeAdapter;
	@InjectView(R.id.layout_reader_bottom_menu_root)
	ViewGroup bottomMenuRoot;
@InjectView(R.id.layout_reader_bottom_menu_layout)
View bottomMenuLayout;
@InjectView(R.id.layout_reader_progress_menu_root)
View progressMenuRoot;
@InjectView(R.id.layout_reader_bottom_menu_more_iv)
View bottomMenuMoreIcon;
public final AtomicLong downloadCounter = new AtomicLong(0);
public final AtomicLong lastAdTime = new AtomicLong(0);
private int pageIndex = 0;
GlobalSearchAdapter globalSearchAdapter = null;
private final AtomicLong chapterStartTime;
private final AtomicInteger chapterIndex;
private final AtomicLong adLoadTime;
private volatile int pendingReadMinutes;
private final AtomicLong dialogCounter;
int scrollState;
private volatile ExistStatus bookStatus;
private Adv_Type advType;
class RewardClickListener implements View.OnClickListener{
	private final boolean buyMode;
	RewardClickListener(boolean buyMode) {
		super();
		this.buyMode = buyMode;
	}
	@Override
	public void onClick(View v) {
		// In buy mode the button grants free read time directly, with no ad and no stat.
		if(buyMode) {receiveFreeReadTime2();return;}
  		int count = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
  		int googleFacebookRewardCount = PreferenceStore.getGoogleFacebookRewardCount();
  		Map<String, String> actionParam = new HashMap<String, String>();
  		// The remaining reward count never goes below 0. With a cap of 5 and 7 used, it logs 0.
  		actionParam.put("count", ""+Math.max(0, count-googleFacebookRewardCount));
  		StatRecord stat = createPageStat(PageId.yu_du, ActionType.click, actionParam, "看广告领时长_button");
  		
		Analytics.addToDB(stat.addParamForPage(getPageParams(0)));
		showRewardAd2();
	}
	
}
/**
 * Only ad clicks are reported. Present, dismiss and failure are ignored.
 */
private class BuyAdCallback implements ADCallback {

	@Override
	public void onAdPresent(Object object) {
	}

	@Override
	public void onAdDismissed() {
	}

	@Override
	public void onAdFailed(Object object) {
	}

	@Override
	public void onAdClick(Object object) {
		reportMiddleClick();
	}

};

private class AdClickCallback implements ADCallback {

	@Override
	public void onAdPresent(Object object) {
	}

	@Override
	public void onAdDismissed() {
	}

	@Override
	public void onAdFailed(Object object) {
	}

	@Override
	public void onAdClick(Object object) {
		reportChapterEndClick(object);
	}

};

private class ActionAdCallback implements ADCallback {

	@Override
	public void onAdPresent(Object object) {
	}

	@Override
	public void onAdDismissed() {
	}

	@Override
	public void onAdFailed(Object object) {
	}

	@Override
	public void onAdClick(Object object) {
		reportInterstitialClick(object);
	}

};
@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	super.onItemClick(parent, view, position, id);
	if (parent == this.fontThemeGrid) {
		PageLoader.resetPageCounter();
		FontTheme theme = fontThemeAdapter.getItem(position).getData();
		String themeId = theme.getId();
		// Sets every item's state from an id match, so exactly the tapped theme shows as selected.
		for(ListItem2<FontTheme, ThemeState> item:fontThemeAdapter.getItems()){
			boolean selected=item.getData().getId().equals(themeId);
			item.getState().setSelected(selected);
		}
		this.readStyle.setThemeId(themeId);
		// Picking a background theme always leaves night mode, and the brightness bars switch to
		// their day variant.
		if (this.isNightMode()) {
			ThemeManager.getInstance().setMode("day");
			sendEvent(new AppEvent(EventSource.any,
					SettingService.messageCodeUpperZ));
			this.styleDaySeekBar.setVisibility(View.VISIBLE);
			this.nightSeekBar.setVisibility(View.GONE);
		}
		// Resets the chapter start time before the style is applied.
		this.chapterStartTime.set(System.currentTimeMillis());
		applyReadStyle(true);
		fontThemeAdapter.notifyDataSetChanged();
		PlatformHelper.trackEventWithParam("Read_Setting_Used",
				"背景_" + fontThemeAdapter.getItem(position).getData().getName());	
		applyThemeTextColor(theme);
	}
}
private void applyThemeTextColor(FontTheme theme) {
	int textColor = theme.getTextColor();
	// Only the RGB channels are compared, so any alpha of gray 51,51,51 gets 0xFFFF991B for the ad
	// tip text and icon.
	if(Color.red(textColor)==51&&Color.green(textColor)==51&&Color.blue(textColor)==51){
		textColor = 0xFFFF991B;
	}
	this.advTipsText.setTextColor(textColor);
	this.advTipsImage.setColorFilter(textColor);		
}
@Override
public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
	if (seekBar == this.styleDaySeekBar || seekBar == this.nightSeekBar) {
		if (fromUser == true) {
			boolean writeSetting=true;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)writeSetting=Settings.System.canWrite(this);
			// Without WRITE_SETTINGS on API 23+, the change is dropped and one settings request is
			// made (code 112). The pending flag stops repeated requests while the user drags.
			if(writeSetting==false&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				if(this.writeSettingsPending.get()) return;
				this.requestWriteSettings(112,"屏幕亮度调节");
				return;
			}
			// Auto brightness is switched off first, or the system would override the manual
			// level.
			if(ScreenBrightnessUtils.isAutoBrightness(getContentResolver())){
				ScreenBrightnessUtils.stopAutoBrightness(this);
			}
			int cProgress = Math.max(seekBar.getProgress(), 0);
			// Maps brightness progress to the overlay alpha: 0 gives 0.5 and 40 gives 0.3. A
			// higher value means a more transparent overlay and a brighter page.
			float alpha = (0.5f) - (cProgress * 0.005f);
			this.topPanel.setAlpha(alpha);
			// The day and night bars mirror each other, so switching mode shows the same level.
			if (seekBar == this.nightSeekBar) {
				this.styleDaySeekBar.setProgress(cProgress);
			} else if (seekBar == this.styleDaySeekBar) {
				this.nightSeekBar.setProgress(cProgress);
			}
		}
	} else if (seekBar == this.daySeekBar
			|| seekBar == this.nightProgressSeekBar) {
		if (fromUser == true) {
			// Capped at 99 so the jump never targets the very end of the chapter. The -1 value
			// checked on release means no position has been chosen.
			int min = Math.min(99, seekBar.getProgress());
			this.chapterIndex.set(min);
		}
	}
}
private void setScreenBrightness( int light){
	 Settings.System.putInt(this.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,light);
     int screen_brightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
     WindowManager.LayoutParams lp = getWindow().getAttributes();
     // Window brightness is applied only when the read-back value is within 1..255. For example,
     // 128 gives 128/255 ≈ 0.50.
     if((1 <= screen_brightness) && (screen_brightness <= 255)){
           float ff = Float.valueOf(screen_brightness) / 255f;
           lp.screenBrightness = ff;
           getWindow().setAttributes(lp);
     }	
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
	if (seekBar == this.daySeekBar || seekBar == this.nightProgressSeekBar) {
		if (this.chapterIndex.get() != -1) {
			BookReadRecord bookReadRecord = findPositionByPercent(
					this.chapterIndex.get(), readerView.getHelper());
			if (bookReadRecord != null) {
				try {
					PageLoader.resetPageCounter();
					readerView.getHelper().restoreCursor(
							bookReadRecord);
					bookReadRecord.report(tag);
					readerView.loadCurPageInfoByFirst();
					refreshCurrentPage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	} else if (seekBar == this.styleDaySeekBar
			|| seekBar == this.nightSeekBar) {
		PreferenceStore.setBrightness(topPanel.getAlpha());
	}
}
public static BookReadRecord findPositionByPercent(float percent,
		PageLoader pageLoader) {
	// Only the upper bound is clamped; callers pass the seek bar value, which is already capped at
	// 99.
	if (percent > 100) {
		percent = 100;
	}
	if (pageLoader == null)return null;
	ArrayList<PageItem> pageItems = pageLoader
			.getCurrentPages();
	BookReadRecord record = pageLoader.getBookInfo();
	// With no saved record, a fresh one starts at chapter 0 of the loader's book, so the jump
	// always has a book id.
	if (record == null) {
		record = new BookReadRecord();
		record.setChapterIndex(0);
		record.setBookId(pageLoader.getBook().getBookID());
	}
	// With no pages loaded, the record comes back without a page index or offset.
	if (pageItems == null || pageItems.size() == 0) {
		return record;
	}
	int chapterSize = 0;
	for (PageItem item : pageItems) {
		int length = item.getContent().length();
		chapterSize += length;
	}
	// Maps the percent onto the chapter's total character count. With pages of 300, 500 and 200
	// characters, 50 gives position 500, which lands in page 1 at offset 500 - (800 - 500) = 200.
	int position = (int) ((percent / 100) * chapterSize);
	int size=0;
	int index=0;
	for (PageItem item : pageItems) {
		int itemLen = item.getContent().length();
		size += itemLen;
		// Uses >= so a position that lands exactly on a page boundary stays at the end of that
		// page and does not move to the start of the next.
		if (size >= position) {
			record.setShowableIndex(index);
			record.setIndexOfShowable(itemLen - (size - position));
			break;
		} else {
			index++;
		}
	}
	return record;
}
@Override
public void onStart2(){
try {
	// Runs directly on the UI thread; otherwise the refresh is posted to it
	super.checkRunOnUI();
	refreshCurrentPage();
} catch (Exception e) {
	postRunOnUi(new UITask() {
		@Override
		public void run() {
			try {
				refreshCurrentPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
} finally {
	// Always posted, whether or not the refresh above ran inline, so the read time is flushed and
	// the banners update after each page turn.
	postRunOnUi(new UITask() {
		@Override
		public void run() {
		try {
			Page curPageInfo=readerView.getCurPageInfo();
			if(curPageInfo!=null&&curPageInfo.isLastContentImage()){
				PlatformHelper.trackEventWithParam("Read_Reward_PV", getCurBook().getBookTitle());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BookReadingActivityV2.this.flushReadTimeNow();
		BookReadingActivityV2.this.scheduleIdleMessage();
		BookReadingActivityV2.this.loadChapterComments2(false);
		BookReadingActivityV2.this.reportBottomBannerShow(0);
		BookReadingActivityV2.this.setBannerVisibility(0, "onNextPage()");
		}
	});
}
}
private void flushReadTimeNow(){
	flushReadTime(0);
}
private void flushReadTime(int source){
	// Locked on dialogCounter because it holds the start time of the current reading interval, and
	// flushes can come from more than one path.
	synchronized(this.dialogCounter){
		long stime = this.dialogCounter.get();
		if (stime > 0) {
			long etime = System.currentTimeMillis();
			// Each flush counts at most 120 seconds, so a long idle gap between page turns counts
			// as 120. Math.abs keeps a clock moved backwards from giving a negative time.
			long subTime=Math.abs(etime-stime);
			long secondTime=subTime/1000;
			int toIntValue=Math.min((int)secondTime, 120);
			pendingReadMinutes+=toIntValue;
			this.adLoadTime.addAndGet(Math.min(subTime, 120));
			String readEndTime = DateUtils.formatDateV2(
					System.currentTimeMillis(),
					"yyyy-MM-dd HH:mm:ss");
			int minV=120;
			if(source==1) {
                minV=0;
            }
			// The log is saved only once at least 120 has built up. Source 1 saves whatever is
			// pending, even 0.
			if(pendingReadMinutes>=minV){
				ReadLogManager.saveReadLog2(
						new ReadRecord2(
								getCurBook().getBookID(), pendingReadMinutes,
								readEndTime), true);
				pendingReadMinutes=0;
			}
			// Resets the interval start to now, so the next flush counts only time since this one.
			// A start of 0 or less disables counting.
			this.dialogCounter.set(etime);
		}
	}

}
/**
 * 加载进度
 */
@Override
public void onProgress(long progress) {
         com.aa.sdk.core.Logger.i(tag,"onLoadFinished("+progress+")");
	// -1 closes a still-visible loading view after a one-second delay, and 2 closes it at once.
	if (progress == -1) {
		if (loadingView.getVisibility() == View.VISIBLE)
			this.sendEmptyMessageDelayed(
					SettingService.messageCodeUpperB, 1000);
	} else if (progress == 2) {
		if (loadingView.getVisibility() == View.VISIBLE)
			this.sendEmptyMessage(SettingService.messageCodeUpperB);
	}
}
@Override
public void onVisibilityChanged(boolean visibility) {
	this.turnPageOnUiThread(visibility);
}

@Override
public void onRefresh() {
	try {
		// checkRunOnUI throws off the UI thread, and the catch posts the same toggle to it.
		super.checkRunOnUI();
		this.toggleBottomMenu("clickCenter_1");
	} catch (Exception e) {
		this.postRunOnUi(new UITask() {
			@Override
			public void run() {
				BookReadingActivityV2.this.toggleBottomMenu("clickCenter_2");
			}
		});
	}
}
@Override
public void onStop2() {
	try {
		super.checkRunOnUI();
		this.refreshCurrentPage();
	} catch (Exception e) {
		this.postRunOnUi(new UITask() {
			@Override
			public void run() {
				try {
					BookReadingActivityV2.this.refreshCurrentPage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	} finally {
		this.postRunOnUi(new UITask() {
			@Override
			public void run() {
				BookReadingActivityV2.this.flushReadTimeNow();
				BookReadingActivityV2.this.loadChapterComments2(false);
				BookReadingActivityV2.this.reportBottomBannerShow(0);
				BookReadingActivityV2.this.setBannerVisibility(0, "onPrePage()");
			}
		});
	}
}

@Override
public void executeEvent(final AppEvent event) {
	super.executeEvent(event);
	if (event.getWhat() == SettingService.messageCodeD) {
		return;
	}
	if (event.getWhat() == SettingService.messageCodeE) {
		postRunOnUi(new UITask(this, event) {
			@Override
			public void run() {
				try {
					// Nothing is reported until the ad loader exists.
					if(BookReadingActivityV2.this.adLoader==null)return;
					try {
						checkPermissionGrant(new String[] {"1"});
					} catch (Exception e) {
						e.printStackTrace();
					}
					AppEvent dataEvent = (AppEvent) this.getData();
					if (dataEvent != null) {
						String path = this.getClass().getName();
						if (isReportable(path)) {
							Book book = getCurBook();
							Map<String, String> extra = dataEvent
									.getExtra();
							if (extra != null) {
								Map<String, String> fromMap = null;
								String fromSource = null;
								if (book != null) {
									fromMap = book.getFromMap();
									fromSource = book.getFromSource();
								}
								// A purchase record is sent only when the book has a source and
								// the event has extras. A missing or non-numeric _gold_ or _money_
								// throws and is caught below, so nothing is submitted.
								if (fromSource != null) {
									PurchaseRecord pr = PurchaseRecord
											.createByRecharge3(
													book.getBookID(),
													fromSource, fromMap);
									pr.setGold(Integer.parseInt(extra
											.get("_gold_")));
									pr.setMoney(Float.parseFloat(extra
											.get("_money_")));
									Analytics.submit(pr);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


	} else if (event.getWhat()==SettingService.messageCodeU) {
			ReaderStyle rs = (ReaderStyle) event.getData();
			if (rs == null) {
				com.aa.sdk.core.Logger.w(tag,"executeEvent(),style is null");
				return;
			}
			BookReadingActivityV2.this.setReaderCallback(rs);
			try {
				// Saves the shared static readStyle, not rs directly.
				bookDbHelper.saveReadStyle(readStyle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if(readerView.getHelper()==null){
							return;
						}
						if (readStyle != null) {
							ThemeManager.getInstance().resetSkin(getGlobalView());	
	 						ThemeManager.getInstance().applySkin(
	 								getGlobalView());
	 						// The view gets a copy, so later edits to the shared style do not
	 						// change the view until it is pushed again.
	 						readerView.updateReaderStyle(readStyle.copy(),true);							
						}
						refreshCurrentPage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		
	} else if (event.getWhat() == SettingService.messageCodeN) {
		User cursersUser = PreferenceStore
				.getUserInfo();
		if (cursersUser == null)return;
		String userID = cursersUser.getUserID();
		// No user id is applied for a missing user or an empty id.
		if(StringUtils.isEmptyV2(userID))return;
		applyUserId(userID);
	}
}
private void setupFontThemes(){
	String themeId = this.readStyle.getThemeId();
	this.fontThemeAdapter = new FontThemeAdapter(this);
	for (FontTheme theme : FontThemeRegistry.getThemeList()) {
		boolean selected=theme.getId().equals(themeId);
		fontThemeAdapter.addItem(theme, new ThemeState(selected));
		if(selected){
			applyThemeTextColor(theme);
		}
	}
	this.fontThemeGrid.setAdapter(fontThemeAdapter);
	this.fontThemeGrid.setOnItemClickListener(this);
	this.fontThemeGrid.setOnTouchListener(this);	
	int count = this.fontThemeAdapter.getCount();
		// Sizes the grid as one horizontal row of all themes: four columns span the screen less a
		// 25dp margin. With a screen width of 1080, a margin of 75px and 6 themes, each column is
		// 1005/4 - 15 = 236 and the grid is 75 + 236*6 = 1491 wide.
		int w1=DensityUtil.dip2px(this, 25);
		int w = SupperApplication.getScreenWidth()-w1;
		int columnWidth = (w / 4)-(w1/5);
		int width = w1+(columnWidth * count);
		
		LinearLayout.LayoutParams pms = (LinearLayout.LayoutParams) this.fontThemeGrid
				.getLayoutParams();
		if (pms == null) {
			pms = new LinearLayout.LayoutParams(width,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			pms.width = width;
		}
		this.fontThemeGrid.setLayoutParams(pms);
		this.fontThemeGrid.setColumnWidth(columnWidth);
		this.fontThemeGrid.setHorizontalSpacing(0);
		this.fontThemeGrid.setStretchMode(GridView.NO_STRETCH);
		this.fontThemeGrid.setNumColumns(count);
}
private void toggleBottomMenu(String from) {
	com.aa.sdk.core.Logger.e("BookReadingActivityNew",
			"toggleForBottomMenuLayout()," + "from=" + from);
	this.applyStatusBarStyle();
	int visibility = this.bottomMenuRoot.getVisibility() == View.VISIBLE ? View.GONE
			: View.VISIBLE;
	this.bottomMenuRoot.setVisibility(visibility);
	if (visibility == View.VISIBLE) {
		reportTopBannerShow(advType);
		// When a dialog is showing, the root opens but its menu and progress rows stay hidden.
		int menuVisibility = isDialogShowing() ? View.GONE : View.VISIBLE;
		this.bottomMenuLayout.setVisibility(menuVisibility);
		this.progressMenuRoot.setVisibility(menuVisibility);
	}
	Book book = this.getCurBook();
	// The buy icon is hidden only for local books with a score of 0.
	if (book != null && book.getBookType() != Book.BookType.ONLINE
			&& book.getBookScore() == 0f) {
		this.hideBuyIcon(false, "toggleForBottomMenuLayout()");
	}
	int old=this.scrollState;
	// The delayed message is sent only when the menu opens while scrollState is 0.
	if (old == 0 && visibility == View.VISIBLE) {
		int progress = ReaderStyle.isNightMode() ? this.nightProgressSeekBar
				.getProgress() : this.daySeekBar.getProgress();
		
		sendEmptyMessageDelayed(
				SettingService.messageCodeZ, 300);
	}
	this.refreshNightButtons();
	// Reads the visibility after the toggle. Closing the menu hides the navigation bar and zeroes
	// the margin, and opening it leaves full screen.
	boolean hideFlag=this.bottomMenuRoot.getVisibility() != View.VISIBLE;
	try {
		if (hideFlag) {
			this.hideNavigationBar("toggleForBottomMenuLayout("
							+ from + ")");
			this.updateBottomMenuMargin(0);
		} else {
			exitFullScreen();
			this.updateBottomMenuMargin(this.pageIndex);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	hideBannerViews();

}
private void toggleStylePanel(){
	int visibility=this.styleRoot.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE;
	this.styleRoot.setVisibility(visibility);
	this.refreshStyleSeekBars();
}
private void exitReader(){
	// -1 is Activity.RESULT_OK.
	setResult(-1);
	Book book= this.getCurBook();
	// An online book not on the shelf does not finish here. It opens the buy page when buy history
	// exists, and otherwise asks whether to add the book to the shelf.
	if(book!=null&&book.getBookType()==Book.BookType.ONLINE&&this.bookStatus==ExistStatus.unexists){
		HashMap<String, String> buyRecords=BookReadingActivityV2.getBuyHistory();
		if(buyRecords.size()>0){
			openBuyPage(true);
		}else{
			  SupperActivity.showConfirmDialog(this,"提示", "喜欢本书就放入书架吧！" , null, new DialogUtils.ButtonCallback(){

				@Override
				public void onOK(Bundle extra) {
					StatRecord events = buildStatEvent(ActionType.click, null, "加入书架_button");
					try {
						events.addParamForAction(
								"chapter_id",
								readerView.getCurPageInfo().getTitle());
					} catch (Exception e) {
						e.printStackTrace();
					}
							Analytics.addToDB(events);
					openBuyPage(true);
				}

				@Override
				public void onCancel(Bundle extra) {
					dismissBuyDialog();
					
				}});
			  // The view event is logged when the dialog is shown, and the click event is logged
			  // only on OK.
			  StatRecord events = buildStatEvent(ActionType.view, null, "加入书架_button");
				try {
					events.addParamForAction(
							"chapter_id",
							readerView.getCurPageInfo().getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
						Analytics.addToDB(events);
		}
		return;
	}
	finish();
}

}
