/*
 * Shows one comic chapter at a time as a web page in a WebView and surrounds it with native
 * reading controls: toolbars, a page seek bar, a brightness cover, chapter buttons, a battery and
 * network status line, and a chapter drawer. onCreate restores brightness, builds the views and
 * WebView, applies the saved orientation, loads or creates the read record, and starts a
 * ChapterListTask that loads the current chapter URL. Each finished page gets a script injected;
 * its URL is fetched once by LookupStringTask and then kept in scriptContent. The page reports
 * progress back through the "comic" JavaScript bridge, which updates the seek bar and labels and
 * records pageIndex. onPause writes pageIndex into readRecord; readRecord and chapters are the
 * state shared by navigation, the bridge and saving.
 */
package com.kk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.menu.MenuDrawer;
import com.aa.sdk.ui.menu.OverlayDrawer;
import com.google.inject.Inject;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.app.db.ReadRecordDao;
import com.kk.fragment.BookShelfFragment;
import com.kk.fragment.CartoonMenuFragment;
import com.zalratec.model.Book;
import com.app.task.ChapterListTask;
import com.app.task.LookupStringTask;
import com.app.util.PreferenceStore;
import com.kk.widget.BatteryView;

import java.util.ArrayList;

import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class CartoonReadingH5Activity extends SupperActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener
{
	@InjectView(R.id.cartoon_reading_bottom_status_curr_time)
	TextView currTimeView;
	@InjectView(R.id.cartoon_reading_bottom_status_curr_chapter)
	TextView currChapterView;
	@InjectView(R.id.cartoon_reading_content_title)
	TextView titleView;
	@InjectView(R.id.layout_reader_bottom_menu_night_iv)
	ImageView nightModeIcon;
	@InjectView(R.id.cartoon_content_cover_panel)
	View coverPanel;

	/**
	 * Movement threshold in pixels from ViewConfiguration; handleTouch treats an up/down distance
	 * below it as a tap rather than a scroll.
	 */
	private int touchSlop;
	private float downY;
	private float upY;
	private CartoonMenuFragment menuFragment;
	/**
	 * Last page reported by the page through cartoonReadProgress; saveReadRecord copies it into
	 * readRecord, and jumpToChapter resets it to 0.
	 */
	private int pageIndex;
	/**
	 * False until the first progress report after start-up; that first report makes the page jump
	 * to the saved page. jumpToChapter does not reset it, so later chapters only report progress.
	 */
	private boolean chapterLoaded;
	private String pageLabel;
	@Inject
	ReadRecordDao readRecordStore;

	@InjectView(R.id.act_webview_wv_layout)
	RelativeLayout webLayout;
	@InjectView(R.id.act_webview_wv_pro)
	ProgressBar webProgress;
	WebView webView;

	@InjectView(R.id.act_cartoon_menu_drawer)
	OverlayDrawer drawer;

	@InjectView(R.id.cartoon_reading_content_back)
	View backButton;
	@InjectView(R.id.cartoon_reading_content_dir)
	View dirButton;
	@InjectView(R.id.cartoon_reading_content_light)
	View lightButton;
	@InjectView(R.id.cartoon_reading_content_read_mode)
	View readModeButton;
	@InjectView(R.id.cartoon_reading_content_orientation)
	View orientationButton;
	@InjectView(R.id.cartoon_reading_content_more)
	View moreButton;
	@InjectView(R.id.cartoon_reading_content_comment)
	View commentButton;
	@InjectView(R.id.cartoon_reading_content_bottom_change_chapter)
	View changeChapterButton;
	@InjectView(R.id.layout_reader_progress_show_index)
	TextView pageIndexView;
	@InjectView(R.id.layout_reader_progress_chapter_layout)
	View chapterLayout;
	@InjectView(R.id.cartoon_reading_content_bottom_chapter_progress)
	SeekBar chapterSeekBar;
	@InjectView(R.id.cartoon_reading_content_bottom_chapter_pre)
	View prevChapterButton;
	@InjectView(R.id.cartoon_reading_content_bottom_chapter_next)
	View nextChapterButton;
	@InjectView(R.id.cartoon_reading_content_bottom_chapter_pre)
	View prevChapterButtonDup;
	@InjectView(R.id.cartoon_reading_content_bottom_chapter_next)
	View nextChapterButtonDup;

	@InjectView(R.id.cartoon_reading_content_bottom_change_light)
	View changeLightButton;
	@InjectView(R.id.cartoon_reading_content_bottom_reduce_light)
	View reduceLightButton;
	@InjectView(R.id.cartoon_reading_content_bottom_plus_light)
	View plusLightButton;
	@InjectView(R.id.cartoon_reading_content_bottom_light_progress)
	SeekBar lightSeekBar;

	@InjectView(R.id.cartoon_reading_bottom_status_battery)
	BatteryView batteryView;
	@InjectView(R.id.cartoon_reading_bottom_status_net_mode)
	TextView netModeView;

	private boolean portraitMode = true;
	/**
	 * Deserialized from the "book" extra in onCreate; onDestroy, onPageFinished and the
	 * read-record code dereference it.
	 */
	volatile Book book = null;
	private BatteryReceiver batteryReceiver = null;
	private BookReadRecord readRecord = null;

	private RectF touchArea = null;
	/**
	 * Main-frame URL whose load failed, recorded by PageWebViewClient and reloaded by onRetry.
	 */
	private volatile String failedUrl = null;
	private ArrayList<BookChapter> chapters = null;

	/**
	 * Wraps a script URL into a javascript: URL that appends a script element with that src to the
	 * page body; injectScript fills %s with scriptContent.
	 */
	private final String scriptTemplate = "javascript:(function(){var s=document.createElement('script');s.src=\"%s\";document.body.appendChild(s);})()";
	/**
	 * Empty until LookupStringTask returns a non-empty value; while empty, each finished page
	 * triggers another lookup.
	 */
	private String scriptContent = "";
	/**
	 * Carries only the Book, so reading resumes from the stored read record.
	 */
	public static Intent createIntent(Context context, Book book)
	{
		Intent intent = new Intent(context, CartoonReadingH5Activity.class);
		intent.putExtra("book", book);
		return intent;
	}

	/**
	 * The index extra is read back in onDestroy and passed to BookShelfFragment.refreshBook;
	 * without it, -1 is passed.
	 */
	public static Intent createIntentAtIndex(Context context, Book book, int index)
	{
		Intent intent = new Intent(context, CartoonReadingH5Activity.class);
		intent.putExtra("book", book);
		intent.putExtra("book_index", index);
		return intent;
	}

	/**
	 * The chapter id is matched case-insensitively against the loaded chapter ids in
	 * onChaptersLoaded and overrides the stored chapter index.
	 */
	public static Intent createIntentAtChapter(Context context, Book book, String chapterId){
		Intent intent = new Intent(context, CartoonReadingH5Activity.class);
		intent.putExtra("book", book);
		intent.putExtra("startChapterId", chapterId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		float light = PreferenceStore.getReaderPageLightness();
		coverPanel.setAlpha(light);
		// Inverts the seek bar mapping in onProgressChanged so the thumb matches the stored alpha;
		// for example, alpha 0.25 gives (0.5 - 0.25) / 0.005 = progress 50.
		lightSeekBar.setProgress((int)((0.5f - light) / 0.005f));

		setUpViews();
		createWebView();

		// A true value makes applyReadingOrientation request portrait, and false requests
		// landscape. The same flag also picks which toolbar toggleMenuBars toggles.
		portraitMode = PreferenceStore.getCartoonScreenOrientation();
		applyReadingOrientation();
		setUpDrawer();
		// Read after setUpViews and createWebView, but before anything that dereferences book:
		// loadReadRecord, loadChapters and the title all use it.
		book = (Book) getIntent().getSerializableExtra("book");
		findMenuFragment();
		bindMenuFragment();
		loadReadRecord();
		// Passes the same object held in readRecord, so chapter changes made in the task's
		// callback are seen by the rest of the activity.
		loadChapters(readRecord);
		titleView.setText(book.getBookTitle());
	}

	@Override
	protected int getContentView(){
		return R.layout.act_cartoon_reading_h5;
	}

	@Override
	protected boolean isStatusBarTranslucent(){
		return true;
	}

	@Override
	protected boolean shouldForcePortrait()
	{
		return false;
	}

	@Override
	protected int getStatusBarColorType()
	{
		// Returns a parsed ARGB color value rather than a type constant.
		return Color.parseColor("#191919");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Saving on pause keeps the page position even if the process is later killed without
		// onDestroy.
		saveReadRecord();
	}

	@Override
	protected void onDestroy()
	{
		if (batteryReceiver != null)
		{
			unregisterReceiver(batteryReceiver);
		}
		// Defaults to -1 when the activity was started without a shelf index.
		int bookIndex = getIntent().getIntExtra("book_index", -1);
		BookShelfFragment.refreshBook(book.getBookID(), bookIndex, this);
		if (coverPanel != null)
		{
			// Persists brightness a second time, in case the alpha changed without a seek bar drag
			// ending.
			PreferenceStore.setReaderPageLightness(coverPanel.getAlpha());
		}
		super.onDestroy();
		// The WebView is detached from its parent and cleared before destroy(), after
		// super.onDestroy has run.
		if (webView != null)
		{
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null)
			{
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/**
	 * Shows or hides the toolbars as a pair. The bottom bar is used in portrait and the left float
	 * button in landscape, and the chapter controls are reset to match. Once the top bar is
	 * hidden, the window goes full screen with the navigation bar hidden; once it is visible
	 * again, full screen is cleared.
	 */
	private void toggleMenuBars()
	{
		// Refreshes the network and clock labels each time the bars are toggled, because they are
		// not updated anywhere else.
		updateStatusBar();
		View topNav = findViewById(R.id.cartoon_reading_content_top_nav);
		toggleVisibility(topNav);
		if (portraitMode)
		{
			View bottomNav = findViewById(R.id.cartoon_reading_content_bottom_nav);
			toggleVisibility(bottomNav);
			if (bottomNav.getVisibility() == View.VISIBLE)
			{
				changeLightButton.setVisibility(View.GONE);
				changeChapterButton.setVisibility(View.VISIBLE);
				chapterLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				changeLightButton.setVisibility(View.GONE);
				changeChapterButton.setVisibility(View.GONE);
				chapterLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			View floatNav = findViewById(R.id.cartoon_reading_content_left_floatButton);
			toggleVisibility(floatNav);
			if (floatNav.getVisibility() == View.VISIBLE)
			{
				changeLightButton.setVisibility(View.GONE);
				changeChapterButton.setVisibility(View.VISIBLE);
				chapterLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				changeLightButton.setVisibility(View.GONE);
				changeChapterButton.setVisibility(View.GONE);
				chapterLayout.setVisibility(View.GONE);
			}
		}
		updateNightModeIcon();
		// Reads the state after the toggle: true means the top bar has just been hidden.
		boolean show = topNav.getVisibility() != View.VISIBLE;
		try
		{
			if (show)
			{
				addFullScreenFlag();
				hideNavigationBar();
			}
			else
			{
				clearFullScreenFlag();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Picks system UI flags by API level: immersive, stable-layout hiding on KitKat and later,
	 * hiding only the navigation bar on Jelly Bean, and 0 below that. The flags are applied only
	 * from Honeycomb on, where setSystemUiVisibility exists.
	 */
	private void hideNavigationBar(){
		try{
			int uiOptions = 0;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				uiOptions =
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
								| View.SYSTEM_UI_FLAG_IMMERSIVE;
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(uiOptions);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void toggleVisibility(View view)
	{
		view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void closeDrawerMenu()
	{
		drawer.closeMenu();
	}

	private void setUpViews(){
		int top = getStatusBarHeight();
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		addFullScreenFlag();
		hideNavigationBar();
		// Queues a second hide on the view's message queue so it runs after the first layout pass,
		// once the decor view is attached.
		nextChapterButtonDup.post(
				new Runnable()
				{
					@Override
					public void run()
					{
						hideNavigationBar();
					}
				});

		// The status bar is translucent, so the drawer content and the top bar are pushed down by
		// its height.
		drawer.getMenuContainer().getChildAt(0).setPadding(0, top, 0, 0);

		RelativeLayout.LayoutParams topNavLP = (RelativeLayout.LayoutParams) findViewById(R.id.cartoon_reading_content_top_nav).getLayoutParams();
		topNavLP.setMargins(0, top, 0, 0);

		backButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		plusLightButton.setOnClickListener(this);
		prevChapterButtonDup.setOnClickListener(this);
		lightButton.setOnClickListener(this);
		nextChapterButtonDup.setOnClickListener(this);
		reduceLightButton.setOnClickListener(this);
		dirButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		readModeButton.setOnClickListener(this);
		prevChapterButton.setOnClickListener(this);
		nextChapterButton.setOnClickListener(this);
		orientationButton.setOnClickListener(this);
		chapterSeekBar.setOnSeekBarChangeListener(this);
		drawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener()
		{
			@Override
			public void onDrawerStateChange(int oldState, int newState)
			{
				// 8: drawer fully opened
				if (newState == 8 && menuFragment != null)
				{
					// Highlights the chapter currently held in readRecord each time the drawer
					// finishes opening.
					menuFragment.selectChapter(getCurrentChapterIndex());
					menuFragment.getTabIndex2();
				}
			}

			@Override
			public void onDrawerSlide(float openRatio, int offsetPixels)
			{

			}
		});

		commentButton.setVisibility(View.GONE);

		lightSeekBar.setOnSeekBarChangeListener(this);

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
		// at once; onDestroy unregisters the receiver.
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, batteryFilter);
	}
	/**
	 * Toggles the bars on a tap that starts inside the middle vertical band of the view. Only top
	 * and bottom are tested, so the horizontal position does not matter. The band is computed on
	 * the first ACTION_DOWN from that view's size and then cached.
	 */
	private boolean handleTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				if (touchArea == null)
				{
					touchArea = createCenterRect(v.getWidth(), v.getHeight());
				}
				// Resetting upY here means a down with no movement measures a zero distance.
				upY = downY = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				upY = event.getY();
				if (downY >= touchArea.top && downY <= touchArea.bottom)
				{
					if (Math.abs(upY - downY) < touchSlop)
					{
						toggleMenuBars();
						return true;
					}
				}
				break;
			}
		}

		return false;
	}

	/**
	 * Builds a rectangle spanning a quarter of each dimension around the centre; for 1080x1920
	 * this gives left 405, right 675, top 720 and bottom 1200.
	 */
	private RectF createCenterRect(int width, int height)
	{
		RectF rectf = new RectF();
		int centerY = height / 2;
		int fixY = height / 8;
		rectf.top = (centerY - fixY);
		rectf.bottom = (centerY + fixY);
		int centerX = width / 2;
		int fixX = width / 8;
		rectf.left = (centerX - fixX);
		rectf.right = (centerX + fixX);
		return rectf;
	}
	private void createWebView()
	{
		// Uses the application context and inserts the WebView at child index 0, so the other
		// children of webLayout, such as the progress bar and error view, draw above it.
		webView = new WebView(getApplicationContext());
		webLayout.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// An https page may still load http images, but not http scripts, since the page has
			// the comic bridge.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// With LOAD_NO_CACHE, every chapter page is fetched from the network rather than from the
		// HTTP cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		// Page script reaches JsBridge through the global name "comic", for example
		// comic.cartoonReadProgress(page, total).
		webView.addJavascriptInterface(new JsBridge(), "comic");
	}
	private class PageWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			super.shouldOverrideUrlLoading(view, url);
			removeErrorView();
			if (url != null && url.trim().length() != 0)
			{
				return super.shouldOverrideUrlLoading(view, url.trim());
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			super.onReceivedError(view, request, error);
			// Failures of sub-resources such as single images are ignored; only a failed main
			// document shows the error view.
			if (!request.isForMainFrame())
			{
				return;
			}
			// Stored so that onRetry can reload the page that failed.
			failedUrl = view.getUrl();
			addErrorViewTo(webLayout, new Exception(error.toString()));
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			super.onReceivedSslError(view, handler, error);
			// The load is cancelled, so a page with a certificate error is not shown.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			if (StringUtils.isEmptyV2(scriptContent)){
				loadScript(book.getBookID());
			}else {
				injectScript();
			}
		}
	}

	private class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			// The progress bar is hidden only at 100 and made visible again for any lower value.
			if (newProgress == 100)
			{
				webProgress.setProgress(100);
				webProgress.setVisibility(View.GONE);
			}
			else
			{
				webProgress.setProgress(newProgress);
				webProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Requests the orientation only when it differs from the current request.
	 */
	private void applyReadingOrientation()
	{
		int element = getRequestedOrientation();
		if (portraitMode)
		{
			if (element != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		else
		{
			if (element != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	private void setUpDrawer()
	{
		DisplayMetrics dm = new DisplayMetrics();
		Display display = DensityUtil.getDisplay(this);
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		drawer.setTouchMode(1);
		drawer.setTouchBezelSize(1);
		// Makes the drawer as wide as the screen, so the open menu covers the whole reading area.
		drawer.setMenuSize(screenWidth);
	}

	private void findMenuFragment()
	{
		try
		{
			if (menuFragment == null)
			{
				menuFragment = (CartoonMenuFragment) getSupportFragmentManager().findFragmentById(R.id.mdMenu);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void bindMenuFragment()
	{
		if (menuFragment == null)
		{
			return;
		}
		menuFragment.setBook(book);
		menuFragment.setBottomBarHidden(true);
	}

	/**
	 * The finally block guarantees a record exists even if the store throws or returns null; the
	 * fallback starts at chapter 0, page 0. pageIndex is then seeded from whichever record is
	 * used.
	 */
	private void loadReadRecord()
	{
		try
		{
			readRecord = readRecordStore.getReadRecord(book.getBookID());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (readRecord == null)
			{
				readRecord = new BookReadRecord();
				readRecord.setBookId(book.getBookID());
				readRecord.setChapterIndex(0);
				readRecord.setPageIndex(0);
			}
		}
		pageIndex = readRecord.getPageIndex();
	}

	@Override
	public void onClick(View v){
		if (v == backButton)
		{
			finish();
		}
		else if (v == dirButton){
			drawer.openMenu();
		}
		else if (v == lightButton)
		{
			// Switches the bottom area between brightness controls and chapter controls; the night
			// icon tint follows which one is visible.
			boolean b = changeLightButton.getVisibility() == View.VISIBLE;
			if (b)
			{
				changeLightButton.setVisibility(View.GONE);
				changeChapterButton.setVisibility(View.VISIBLE);
				chapterLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				changeLightButton.setVisibility(View.VISIBLE);
				changeChapterButton.setVisibility(View.GONE);
				chapterLayout.setVisibility(View.GONE);
			}
			updateNightModeIcon();
		}
		else if (v == readModeButton)
		{
		}
		else if (v == orientationButton)
		{
			// Flips and applies the orientation, then persists it so onCreate restores it next
			// time.
			portraitMode = !portraitMode;
			applyReadingOrientation();
			PreferenceStore.setCartoonScreenOrientation(portraitMode);
		}
		else if (v == commentButton)
		{
		}
		else if (v == moreButton)
		{
			startActivity(BookDetailsActivityV2.intentFromBook(this, book, getClass().getSimpleName()));
		}
		else if (v == reduceLightButton)
		{
		}
		else if (v == plusLightButton)
		{
		}
		else if (v == prevChapterButton)
		{
			if(readRecord != null && chapters != null && chapters.size() != 0){
				// Steps back one position in the chapter list; at index 0 this gives -1, a toast
				// is shown, and nothing loads.
				int nextArrayIndex = readRecord.getChapterIndex() - 1;
				if (nextArrayIndex < 0)
				{
					ToastUtils.show(this, "暂无上一章节!");
					return;
				}

				BookChapter c = chapters.get(nextArrayIndex);
				String chId = c.getBook().getId();
				// Navigates by the chapter's id, so jumpToChapter updates readRecord and loads the
				// URL.
				selectChapter(chId);
			}
		}
		else if (v == nextChapterButton)
		{
			if(readRecord != null && chapters != null && chapters.size() != 0){
				// With 10 chapters, index 9 gives 10, which is past size - 1 = 9, so a toast is
				// shown instead of loading.
				int nextArrayIndex = readRecord.getChapterIndex() + 1;
				if (nextArrayIndex > (chapters.size() - 1))
				{
					ToastUtils.show(this, "已无下一章节!");
					return;
				}

				BookChapter c = chapters.get(nextArrayIndex);
				String chId = c.getBook().getId();
				selectChapter(chId);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// Back first closes an open drawer; otherwise it finishes the activity as usual.
			if (drawer.isMenuVisible())
			{
				closeDrawerMenu();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private int getCurrentChapterIndex()
	{
		return readRecord.getChapterIndex();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only user drags are handled. setProgress calls from the JS bridge are not echoed back to
		// the page, and the initial setProgress in onCreate does not change the alpha.
		if (seekBar == lightSeekBar && fromUser)
		{
			// Progress 0 gives alpha 0.5 and progress 100 gives alpha 0.
			float fp = seekBar.getProgress() * 0.005f;
			float alpha = 0.5f - fp;
			coverPanel.setAlpha(alpha);
		}
		else if (seekBar == chapterSeekBar && fromUser){
			setPageProgress(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Brightness is persisted when a drag ends rather than on every progress step.
		if (seekBar == lightSeekBar)
		{
			PreferenceStore.setReaderPageLightness(coverPanel.getAlpha());
		}
	}

	private void loadChapters(BookReadRecord record)
	{
		new ChapterListTask(this, book, false)
		{

			@Override
			protected void onSuccess(final Object value) throws Exception
			{
				@SuppressWarnings("unchecked")
				ArrayList<BookChapter> data = (ArrayList<BookChapter>) value;
				onChaptersLoaded(data);
			}

			@Override
			public Object run() throws Exception
			{
				return loadChapters();
			}

			@Override
			public ArrayList<BookChapter> loadChapters()
					throws Exception
			{

				if (isCategorySet()){
					if (StringUtils.isNotEmptyV2(getBookId()))
					{
						PreferenceStore.setLastReadBookId(getBookId());
					}
				}
				return super.loadChapters();
			}

			// Picks the chapter URL from the record's chapter index. A non-empty startChapterId
			// extra overrides it: on a match at a different index, the record moves to that
			// chapter at page 1. chapters is assigned only after loading starts, and an empty list
			// leaves chapters null.
			protected void onChaptersLoaded(ArrayList<BookChapter> data) throws Exception
			{
				super.onSuccess(data);
				if (data != null && data.size() != 0)
				{
					String url = data.get(record.getChapterIndex()).getBook().getUrl();
					String chapterId = getIntent().getStringExtra("startChapterId");
					if(StringUtils.isNotEmptyV2(chapterId)){
						for(int i = 0;i < data.size();i++){
							if(data.get(i).getBook().getId().equalsIgnoreCase(chapterId)){
								if(readRecord.getChapterIndex() != i){
									readRecord.setChapterIndex(i);
									readRecord.setPageIndex(1);
								}
								url = data.get(i).getBook().getUrl();
								break;
							}
						}
					}
					webView.loadUrl(url);
					// Shows the chapter number counted from 1; index 2 is shown as chapter 3.
					currChapterView.setText(String.format("第%d话",readRecord.getChapterIndex() + 1));
					chapters = data;
				}
			}
		}.execute();
	}

	private void loadScript(String bookId){
		new LookupStringTask(this, bookId)
		{
			@Override
			protected void onSuccess(Object value) throws Exception
			{
				String script = (String) value;
				applyValue(script);
			}

			// A non-empty result is cached in scriptContent and injected at once; an empty one
			// leaves scriptContent empty, so the next page finish looks it up again.
			protected void applyValue(String value) throws Exception
			{
				super.onSuccess(value);
				if (StringUtils.isNotEmptyV2(value)){
					scriptContent = value;
					injectScript();
				}
			}
		}.execute();
	}
	@Override
	protected void onRetry(){
		super.onRetry();
		if (StringUtils.isNotEmptyV2(failedUrl)){
			webView.loadUrl(failedUrl);
		}
	}

	/**
	 * Scans the whole list comparing ids case-insensitively, without stopping at the first match,
	 * so with duplicate ids the last match is the one left loaded. Each match resets pageIndex and
	 * moves readRecord to that chapter.
	 */
	private void jumpToChapter(String chapterId){
		for(int i = 0;i < chapters.size();i++){
			if(chapters.get(i).getBook().getId().equalsIgnoreCase(chapterId)){
				pageIndex = 0;
				readRecord.setChapterIndex(i);
				String url = chapters.get(i).getBook().getUrl();
				webView.loadUrl(url);
			}
		}
	}

	private void setPageProgress(int page){
		// Calls the page's setCurrentPage function with the seek bar value.
		webView.loadUrl(String.format("javascript:setCurrentPage(%d)",page));
	}

	private void saveReadRecord(){
		try{
			// pageIndex is the last page reported by the bridge, not necessarily the value loaded
			// from the record.
			readRecord.setPageIndex(pageIndex);
			readRecord.setLastReadDate(DateUtils.formatDateV2(System.currentTimeMillis(),
					"yyyy-MM-dd HH:mm:ss"));
			// Any failure while saving is only logged, so pausing never fails because of it.
			readRecordStore.saveReadRecord(readRecord);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private class BatteryReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action))
			{
				// 当前电量
				int currentLevel = intent.getExtras().getInt("level");
				// The raw level extra is passed to the BatteryView as is.
				batteryView.setPower(currentLevel);
			}
		}
	}

	/**
	 * scriptContent is used as the src of the appended script element, so it must be a script URL.
	 */
	private void injectScript(){
		String url = String.format(scriptTemplate,scriptContent);
		webView.loadUrl(url);
	}

	/**
	 * Methods here are called from the page's JavaScript on a WebView thread, so each one hands
	 * its work to the UI thread through postRunOnUi.
	 */
	private class JsBridge{
		@JavascriptInterface
		public void cartoonReadProgress(final int page,final int total){
			postRunOnUi(new UITask()
			{
				@Override
				public void run()
				{
					// The maximum is reset only when the page reports a different total, and the
					// progress is then set directly.
					if (chapterSeekBar.getMax() != total){
						chapterSeekBar.setMax(total);
					}
					chapterSeekBar.setProgress(page);
					// On the first report, the page is asked to jump to the saved page and the
					// label gets the saved page appended. pageIndex is not touched here, so it
					// keeps the stored value until the next report.
					if (!chapterLoaded){
						webView.loadUrl(String.format("javascript:setCurrentPage(%d)",readRecord.getPageIndex()));
						pageLabel = currChapterView.getText().toString()+"\t"+readRecord.getPageIndex()+"/"+total;
						currChapterView.setText(pageLabel);
						pageIndexView.setText(readRecord.getPageIndex()+"/"+total);
						chapterLoaded = true;
					}else {
						if (chapters != null && chapters.size() != 0){
							// For chapter index 2, page 5 and total 20, the label reads chapter 3
							// followed by 5 / 20; %2d pads a total below 10 to two characters.
							pageLabel = String.format("第%d话\t%1d / %2d",readRecord.getChapterIndex()+1,page,total);
						} else {
							pageLabel = page+"/"+total;
						}
						currChapterView.setText(pageLabel);
						pageIndexView.setText(page+"/"+total);
						// Recording the page here is what saveReadRecord later persists.
						pageIndex = page;
					}
				}
			});
		}

		@JavascriptInterface
		public void showCartoonToolBar(){
			// Both showCartoonToolBar and hideCartoonToolBar call toggleMenuBars, so each call
			// flips the current state rather than setting it.
			postRunOnUi(new UITask()
			{
				@Override
				public void run()
				{
					toggleMenuBars();
				}
			});
		}

		@JavascriptInterface
		public void hideCartoonToolBar(){
			postRunOnUi(new UITask()
			{
				@Override
				public void run()
				{
					toggleMenuBars();
				}
			});
		}

		@JavascriptInterface
		public void loadPreChapter(){
			postRunOnUi(new UITask()
			{
				@Override
				public void run()
				{
					// Going through performClick reuses the bounds checks and toasts in onClick.
					prevChapterButton.performClick();
				}
			});
		}

		@JavascriptInterface
		public void loadNextChapter(){
			postRunOnUi(new UITask()
			{
				@Override
				public void run()
				{
					nextChapterButton.performClick();
				}
			});
		}
	}

	public void selectChapter(String chapterId){
		jumpToChapter(chapterId);
	}
	/**
	 * Tints the icon white while the brightness controls are shown, and with the col_529bff color
	 * otherwise.
	 */
	private void updateNightModeIcon(){
		boolean lightMode = changeLightButton.getVisibility() == View.VISIBLE;
		nightModeIcon.setColorFilter(lightMode ? Color.WHITE:getResources().getColor(R.color.col_529bff));
	}

	private void updateStatusBar(){
		if (NetworkUtil.isAvailable(this)){
			// Any connection other than Wi-Fi is labelled GPRS.
			netModeView.setText(NetworkUtil.isWifi(this) ? "WIFI":"GPRS");
		} else {
			netModeView.setText("网络不通");
		}
		currTimeView.setText(DateUtils.formatDateV2(System.currentTimeMillis(),"HH:mm"));
	}
}
