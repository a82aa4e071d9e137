/*
 * Shows the reader's extra settings as a list of rows and switches, lets the user change them
 * through choice screens or dialogs, and sends the edited style back when the screen closes.
 * onCreate reads the ReaderStyle and Book from the intent, keeps a copy of the style and fills the
 * adapter. Row taps in onItemClick start choice screens under numbered request codes, and
 * onActivityResult writes each returned choice into the shared readerStyle and relabels its row
 * through a helper that finds the row by item id. Switch rows go through switchListener instead.
 * onDestroy compares the style with the saved copy and sends an AppEvent if anything changed.
 */
package com.kk.activity;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.Logger;
import com.app.R;
import com.kk.adapter.ReadSettingItemAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.ReaderStyle;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.zalratec.model.AppInfoItem;
import com.zalratec.model.Book;
import com.zalratec.model.CheckableItem;
import com.zalratec.model.CheckableOption;
import com.zalratec.model.Filler;
import com.zalratec.model.FontChoice;
import com.zalratec.model.FontTheme;
import com.zalratec.model.ListRowItem;
import com.zalratec.model.Placeholder;
import com.kk.service.SettingService;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.WindowUtils;

import dialog.ButtonClickListener;
import dialog.DismissListener;
import app.resource.manager.ThemeManager;
import app.util.FileUtil2;
import app.util.LayoutUtil;
import app.util.PhotoIntentUtils;
import app.util.ToastUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BookReadSetting extends SupperActivity implements OnItemClickListener {

	/**
	 * Style passed in by the caller and edited in place by every handler; onDestroy sends this
	 * same object on.
	 */
	ReaderStyle readerStyle;
	@InjectView(value = R.id.act_reader_setting_list)
	ListView settingList;
	@InjectView(value = R.id.act_reader_setting_root)
	LinearLayout rootLayout;

	private ReadSettingItemAdapter adapter;

	/**
	 * Hands out row ids starting at 100 in declaration order, so eyeProtectItemId is 100 and
	 * traditionalSimplifiedItemId is 111; handlers tell rows apart only by these ids.
	 */
	private static final AtomicInteger idGenerator = new AtomicInteger(100);

	private static final int eyeProtectItemId = idGenerator.getAndIncrement();
	private static final int autoBuyItemId = idGenerator.getAndIncrement();
	private static final int autoBuyBookItemId = idGenerator.getAndIncrement();
	private static final int volumeKeyItemId = idGenerator.getAndIncrement();
	private static final int pageAnimationItemId = idGenerator.getAndIncrement();
	private static final int pageMarginItemId = idGenerator.getAndIncrement();
	private static final int lineSpacingItemId = idGenerator.getAndIncrement();
	private static final int fontItemId = idGenerator.getAndIncrement();
	private static final int textColorItemId = idGenerator.getAndIncrement();
	private static final int backgroundImageItemId = idGenerator.getAndIncrement();
	private static final int screenOffItemId = idGenerator.getAndIncrement();
	private static final int traditionalSimplifiedItemId = idGenerator.getAndIncrement();
	private LinearLayout actionBarLeftLayout;

	private boolean canConvertChinese;
	/**
	 * Snapshot taken in onCreate before any edit; onDestroy compares readerStyle against it to
	 * decide whether to send an update.
	 */
	ReaderStyle savedReaderStyle;
	Book book;
	/**
	 * Holds what PreferenceStore.getTtsSpeedNum() returned at creation; onDestroy reads it again
	 * and treats a different value as a change.
	 */
	int originalScreenOffTimeout = 0;

	/**
	 * Both objects travel as Serializable extras under the keys onCreate reads back; readerStyle
	 * must not be null, because onCreate calls copy() on it.
	 */
	public static Intent createIntent(Context context, ReaderStyle readerStyle, Book book) {
		Intent intent = new Intent(context, BookReadSetting.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("readerStyle", readerStyle);
		bundle.putSerializable("book", book);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_book_setting;
	}

	@Override
	protected ActionBarConfig onActionBarCreate() {
		return new ActionBarConfig("更多设置");
	}

	@Override
	protected View inflateActionBarView() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_actionbar_night, null);
		actionBarLeftLayout = (LinearLayout) view.findViewById(R.id.action_bar_left_linear_layout);

		// With a translucent status bar the bar would draw over the action bar, so the view is
		// padded down by the status bar height.
		if (PlatformHelper.isLollipopOrLater()) {

			if (isStatusBarTranslucent()) {
				view.setPadding(0, getStatusBarHeight(), 0, 0);
			}
		}

		return view;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		ThemeManager.getInstance().registerView(getGlobalView());

		styleActionBarBack();
		readerStyle = (ReaderStyle) getSerializableByKey("readerStyle");
		book = (Book) getSerializableByKey("book");
		// The copy has to be taken before addSettingItems or any handler changes readerStyle, or
		// onDestroy could not detect edits.
		savedReaderStyle = readerStyle.copy();
		adapter = new ReadSettingItemAdapter(this);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(this);
		// The adapter must be set and attached before rows are added, because addSettingItems
		// calls notifyDataSetChanged on it.
		addSettingItems();

		// On Lollipop and later the status bar colour and the back button ripple follow the
		// current theme; only the night theme changes the status bar colour.
		if (PlatformHelper.isLollipopOrLater()) {
			if (ThemeManager.getInstance().getThemeName().equals("night")) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.col_101418));
				if (actionBarLeftLayout != null) {
					setViewBackground(actionBarLeftLayout, R.drawable.back_ripple_xdf_night);
				}
			} else {
				if (actionBarLeftLayout != null) {
					setViewBackground(actionBarLeftLayout, R.drawable.back_ripple_day_def);
				}
			}
		}
		originalScreenOffTimeout = PreferenceStore.getTtsSpeedNum();
	}

	private final int typeCode1 = 1;

	private final int typeCode2 = 2;

	private final int typeCode3 = 3;

	private final int typeCode4 = 4;

	private final int typeCode5 = 5;

	private final int typeCode6 = 6;

	private final int typeCode7 = 7;

	private final int typeCode8 = 8;

	/**
	 * Builds the rows in a fixed order; the eye protection switch must stay at adapter index 1
	 * (after the first divider), because onActivityResult and switchListener reach it by that
	 * index.
	 */
	private void addSettingItems() {

		adapter.addItem(ListRowItem.getLineBItem(), null, switchListener);

		adapter.addItem(new CheckableOption("护眼模式", eyeProtectItemId, WindowUtils.isShowing()), null, switchListener);
		adapter.addItem(ListRowItem.getLineSItem(), null);
		boolean useSoundKey = readerStyle.getUseSoundControl() == 1;
		adapter.addItem(new CheckableOption("音量键翻页", volumeKeyItemId, useSoundKey), null, switchListener);
		adapter.addItem(ListRowItem.getLineBItem(), null);
		String flipEffect = getPageAnimationLabel(readerStyle);
		adapter.addItem(new ListRowItem("翻页动画", flipEffect, pageAnimationItemId, 0), null);
		adapter.addItem(ListRowItem.getLineSItem(), null);
		// The spacing text is a signed step count from the base rate, so 0 reads as the default
		// and positive values get a plus sign: a rate of 10.9 gives "3" and shows "+3", while 10.4
		// gives "-2" and shows "-2".
		String lineSpacing = getLineSpacingText(readerStyle);
		if (lineSpacing.equals("0")) {
			lineSpacing = "默认";
		}
		String showLineSpacing = "";
		// The "默认" check comes first so Integer.parseInt never sees that label.
		if (lineSpacing.equals("默认") || Integer.parseInt(lineSpacing) <= 0) {
			showLineSpacing = lineSpacing;
		} else {
			showLineSpacing = "+" + lineSpacing;
		}
		adapter.addItem(new ListRowItem("行间距", showLineSpacing, lineSpacingItemId, 0), null);
		adapter.addItem(ListRowItem.getLineSItem(), null);
		// Margin is shown as tens of units away from 60, rounded: a clamped padding of 80 shows
		// "+2", 30 shows "-3", 60 shows the default label, and the clamp keeps the range at -6 to
		// +5.
		int marginValue = Math.round((getPageMarginValue(readerStyle) - 60) / 10F);
		String showMarginValue = "";
		if (marginValue != 0) {
			if (marginValue > 0) {
				showMarginValue = "+" + marginValue;
			} else {
				showMarginValue += marginValue;
			}
		} else {
			showMarginValue = "默认";
		}
		adapter.addItem(new ListRowItem("页边距", showMarginValue, pageMarginItemId, 0), null);
		adapter.addItem(ListRowItem.getLineBItem(), null);

		canConvertChinese = true;
		adapter.addItem(ListRowItem.getLineSItem(), null);
		if (!canConvertChinese && !readerStyle.isLanguageSimple()) {
			readerStyle.setLanguageSimple(true);
		}
		String chineseType = "繁体";
		if (readerStyle.isLanguageSimple()) {
			chineseType = "简体";
		}
		adapter.addItem(new ListRowItem("简繁切换", chineseType, traditionalSimplifiedItemId, 0), null);
		adapter.addItem(ListRowItem.getLineBItem(), null);

		// The screen time row shows the stored minutes with a minutes suffix, the same format
		// setScreenOffText writes later.
		String openTime = readerStyle.getScreenOpenTime() + "分钟";
		adapter.addItem(new ListRowItem("屏幕保护时间", openTime, screenOffItemId, 0), null);

		adapter.notifyDataSetChanged();

	}

	/**
	 * Returns true only when at least one activity answers the action with MATCH_DEFAULT_ONLY; any
	 * exception from the package manager is printed and counts as false.
	 */
	public boolean isIntentResolvable(Context context, String action) {
		boolean isIntentExist = false;
		try {
			List<ResolveInfo> list = context.getPackageManager()
					.queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				isIntentExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isIntentExist;
	}

	/**
	 * Reads both auto-buy flags for this book again from PathUtil and pushes them into the
	 * matching switches, so the two rows agree after either one is toggled.
	 */
	private void refreshAutoBuyOptions() {

		List<ListItem2> ll = adapter.getItems();
		for (ListItem2 item : ll) {
			if (!(item.getData() instanceof CheckableOption)) {
				continue;
			}
			CheckableOption checkableOption = (CheckableOption) item.getData();
			if (checkableOption.getItemId() == autoBuyItemId) {
				checkableOption.setCheck(PathUtil.isBuyFlagAuto(book.getBookID()));
			} else if (checkableOption.getItemId() == autoBuyBookItemId) {
				checkableOption.setCheck(PathUtil.isAdvertBuyFlagAuto(book.getBookID()));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// An empty or missing adapter means no row to resolve, so the tap is ignored.
		if (adapter == null || adapter.getCount() < 1) {
			return;
		}

		ListItem2 listItem = adapter.getListItem(arg2);
		Object object = listItem.getData();
		// Dividers, fillers and switch rows have no click action here; switches are handled by
		// switchListener.
		if (object instanceof Placeholder || object instanceof Filler || object instanceof CheckableItem) {
			return;
		}
		if (object instanceof CheckableOption) {
			return;
		}
		ListRowItem rowItem = (ListRowItem) object;

		// Each row starts its own screen under a request code that onActivityResult uses to route
		// the result: 1 margin, 2 line spacing, 3 font, 4 page animation, 5 image pick, 7 screen
		// time, 8 language.
		int itemId = rowItem.getItemId();
		if (itemId == pageAnimationItemId) {
			startActivityForResult(
					BookReadSettingForChoiceActivityV2.createFlipEffectIntent(this, readerStyle.getSimpleFlipEffect()),
					4);
		} else if (itemId == pageMarginItemId) {
			startActivityForResult(BookReadSettingForChoiceActivityV2.createPageMarginIntent(this, getPageMarginValue(readerStyle), readerStyle), 1);
		} else if (itemId == lineSpacingItemId) {
			startActivityForResult(
					BookReadSettingForChoiceActivityV2
							.createLineSpacingIntent(this, Integer.parseInt(getLineSpacingText(readerStyle)), readerStyle),
					2);
		} else if (itemId == fontItemId) {
			startActivityForResult(BookReadChoiceFontActivityV2.createIntent(this, getFontStyleLabel(readerStyle)), 3);
		} else if (itemId == textColorItemId) {
			showTextColorPicker();
		} else if (itemId == backgroundImageItemId) {
			// If the helper's picker intent cannot be started, a plain ACTION_PICK on external
			// images is tried under the same request code 5.
			Intent intent = PhotoIntentUtils.createPhotoPickerIntent();
			try {
				startActivityForResult(intent, 5);
			} catch (Exception e) {
				e.printStackTrace();
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, 5);
			}
		} else if (itemId == screenOffItemId) {
			startActivityForResult(BookReadSettingForChoiceActivityV2.createScreenTimeIntent(this, readerStyle.getScreenOpenTime()), 7);
		} else if (itemId == traditionalSimplifiedItemId) {
			// When the font does not allow conversion a toast is shown and no choice screen opens.
			if (!canConvertChinese) {
				ToastUtils.show(this, "当前字体不支持简繁切换");
			} else {
				startActivityForResult(BookReadSettingForChoiceActivityV2.createLanguageIntent(this, readerStyle.isLanguageSimple()), 8);
			}
		}
	}

	/**
	 * Request code shared by both overlay permission screens opened from switchListener.
	 */
	private final int overlayRequestCode = 2002;
	/**
	 * Set by the background crop and text colour handlers, whose changes live in the theme and
	 * preferences rather than in fields that isSameStyle would compare.
	 */
	private boolean readerStyleChanged = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This branch runs before the result code check, because the settings screen's result code
		// is not used; permission is read directly instead.
		if (requestCode == overlayRequestCode) {

			boolean isMIUI = PreferenceStore.isMiuiSystem();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays(SupperApplication.getInstance())) {
					PreferenceStore.setTipsForEye(true);
					WindowUtils.show(BookReadSetting.this);
					PlatformHelper.trackEventWithParam("Read_Setting_Used", "护眼开启");
				} else {
					ToastUtils.show(BookReadSetting.this, "未获取到“允许在其它应用的上层显示”权限，护眼模式将不能正常使用");
				}
			} else {
				if (isMIUI) {
					if (hasOverlayPermission(BookReadSetting.this)) {
						PreferenceStore.setTipsForEye(true);
						WindowUtils.show(BookReadSetting.this);
						PlatformHelper.trackEventWithParam("Read_Setting_Used", "护眼开启");
					}
				}
			}

			((CheckableOption) adapter.getListItem(1).getData()).setCheck(WindowUtils.isShowing());
			adapter.notifyDataSetChanged();
		}
		if (resultCode != RESULT_OK) {
			return;
		}

		// Request 5 receives the picked image and chains into the crop screen as request 6;
		// request 6 only looks for the cropped file at the wallpaper path.
		if (requestCode == 5) {
			String path = LayoutUtil.getLocalPathFromUri(data.getData(), this);
			if (path == null || path.trim().length() == 0) {
				ToastUtils.show(this, "图片路径获取失败");
				return;
			}

			String backgroundImagePath = PathUtil.getWallpaperPath();
			Intent intent = null;
			// The crop output goes to the wallpaper path, never to the picked image. From API 24 on
			// it is passed as a content Uri of that file.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				intent = PhotoIntentUtils.createPhotoCropIntent(data.getData(), backgroundImagePath, SupperApplication.getScreenWidth(), SupperApplication.getScreenHeight());
			} else {
				Uri out = FileProvider.getUriForFile(getApplication(), getPackageName() + ".FileProvider", new File(backgroundImagePath));
				intent = PhotoIntentUtils.createPhotoCropIntent(data.getData(), out, SupperApplication.getScreenWidth(), SupperApplication.getScreenHeight());
			}
			startActivityForResult(intent, 6);
		} else if (requestCode == 6) {
			Logger.d(tag, "裁剪成功");
			FontTheme theme = com.kk.reader.core.ThemeManager.getThemeById(readerStyle.getThemeId());
			String backgroundImagePath = PathUtil.getWallpaperPath();
			// The background is only applied when the crop really wrote the file; otherwise
			// nothing changes and no update is flagged.
			if (FileUtil2.fileExist(backgroundImagePath)) {
				theme.setBgLocalPath(backgroundImagePath);
				readerStyle.setThemeId(theme.getId());
				readerStyleChanged = true;
				PreferenceStore.setBgLocalPath(theme.getBgLocalPath());
			}
		}

		// The remaining requests all read their choice from the result intent's "data" extra, so
		// without an intent there is nothing to apply.
		if (data == null) {
			return;
		}
		// Font results carry an AppInfoItem instead of a CheckableItem, so they are handled and
		// returned before the cast below.
		if (requestCode == 3) {
			AppInfoItem appInfoItem = (AppInfoItem) data.getSerializableExtra("data");
			if (appInfoItem != null) {
				String font = BookReadChoiceFontActivityV2.getFontPath(appInfoItem.getUrl(),
						appInfoItem.getNameCN());
				if (FileUtil2.fileExist(font)) {
					// A font file found on disk is stored with a "[custom]" prefix before its
					// path; a missing file falls back to the default font.
					readerStyle.setFontStyle("[custom]" + font);
				} else {
					readerStyle.setFontStyle("默认");
				}
				String fontLable = appInfoItem.getNameCN();
				setFontRightText(fontLable);
				PlatformHelper.trackEventWithParam("Read_Setting_Used", fontLable);

				// Only the default font allows simplified/traditional conversion; any other font
				// forces simplified text and relabels that row.
				canConvertChinese = fontLable.equals("默认");
				if (!canConvertChinese) {
					readerStyle.setLanguageSimple(true);
					setTraditionalSimplifiedText("简体");
				}
			}
			return;
		}
		// For requests 1, 2, 4, 7 and 8 the chosen item's id is the value itself and its title is
		// the label shown on the row.
		CheckableItem item = (CheckableItem) data.getSerializableExtra("data");
		if (item == null) {
			return;
		}
		String showLable = "";
		if (requestCode == 4) {
			int index = item.getItemId();
			readerStyle.setSimpleFlipEffect(index);
			showLable = item.getItemTitle();
			setPageAnimationText(showLable);
			PlatformHelper.trackEventWithParam("Read_Setting_Used", showLable);
		} else if (requestCode == 1) {
			int index = item.getItemId();
			// Left and right padding are set to the same value, so getPageMarginValue can read the
			// left one alone.
			readerStyle.setPaddingLeft(index);
			readerStyle.setPaddingRight(index);
			showLable = item.getItemTitle();
			setPageMarginText(showLable);
			PlatformHelper.trackEventWithParam("Read_Setting_Used", "页边距:" + showLable);
		} else if (requestCode == 2) {
			int index = item.getItemId();
			// This is the reverse of getLineSpacingText: index 3 gives a rate of 10.9, and index 0
			// gives the base rate 10.6.
			float spaceRate = (10.6F + index / 10F);
			readerStyle.setLineSpaceRate(spaceRate);
			showLable = item.getItemTitle();
			setLineSpacingText(showLable);
			PlatformHelper.trackEventWithParam("Read_Setting_Used", "行间距：" + showLable);
		} else if (requestCode == 7) {
			int index = item.getItemId();
			// The id is a count of minutes; 5 becomes a system timeout of 300000 ms.
			readerStyle.setScreenOpenTime(index);

			setScreenOffText(index);
			// Writing system settings can throw, for example when the app may not change them; the
			// error is printed and the stored style keeps the new value anyway.
			try {
				android.provider.Settings.System.putInt(getContentResolver(),
						android.provider.Settings.System.SCREEN_OFF_TIMEOUT, index * 60 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			PlatformHelper.trackEventWithParam("Read_Setting_Used", "屏幕保护时间:" + index);
		} else if (requestCode == 8) {
			// Item id 0 means simplified; choosing traditional with a non-default font resets the
			// font to the default, since only that font allows conversion.
			boolean isSimple = item.getItemId() == 0;
			readerStyle.setLanguageSimple(isSimple);
			if (!isSimple) {
				String currentFont = getFontStyleLabel(readerStyle);
				if (!currentFont.equals("默认")) {
					readerStyle.setFontStyle("默认");
					setFontRightText("默认");
				}
			}
			showLable = item.getItemTitle();
			setTraditionalSimplifiedText(showLable);
			PlatformHelper.trackEventWithParam("Read_Setting_Used", showLable);
		}
		return;
	}

	/**
	 * Below KitKat no app op exists to check, so permission is taken as granted.
	 */
	public static boolean hasOverlayPermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 24 is the app op for drawing over other apps
			return checkAppOp(context, 24);
		}
		return true;
	}

	/**
	 * Calls AppOpsManager.checkOp(int, int, String) through reflection with the given op,
	 * Binder.getCallingUid() (the app's own uid outside a binder call) and the package name, and
	 * is true only for MODE_ALLOWED; any reflection or call failure leaves it false.
	 */
	private static boolean checkAppOp(Context context, int op) {
		boolean v = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// API 19
			AppOpsManager alarmAppOp = (AppOpsManager) context.getSystemService("appops");
			try {
				Class<?> appOpClz = AppOpsManager.class;
				Method method = appOpClz.getDeclaredMethod("checkOp",
						new Class[] { Integer.TYPE, Integer.TYPE, String.class });
				Object res = method.invoke(alarmAppOp, new Object[] { op, Binder.getCallingUid(), context.getPackageName() });
				v = (Integer) res == AppOpsManager.MODE_ALLOWED;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.e("BookReadSetting checkOp", "Below API 19 cannot invoke!");
		}
		return v;
	}

	/**
	 * Like the other row text helpers, this changes only the first row with the matching id and
	 * still refreshes the list when no row matches.
	 */
	private void setFontRightText(String name) {
		List<ListItem2> items = adapter.getItems();
		for (ListItem2 m : items) {
			if (m.getData() instanceof ListRowItem) {
				if (((ListRowItem) m.getData()).getItemId() == fontItemId) {
					((ListRowItem) m.getData()).setRightTv(name);
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void setPageAnimationText(String name) {

		List<ListItem2> items = adapter.getItems();
		for (ListItem2 m : items) {
			if (!(m.getData() instanceof ListRowItem)) {
				continue;
			}
			ListRowItem listItem = (ListRowItem) m.getData();
			if (listItem.getItemId() == pageAnimationItemId) {
				listItem.setRightTv(name);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void setPageMarginText(String name) {

		List<ListItem2> items = adapter.getItems();
		for (ListItem2 m : items) {
			if (!(m.getData() instanceof ListRowItem)) {
				continue;
			}
			ListRowItem listItem = (ListRowItem) m.getData();
			if (listItem.getItemId() == pageMarginItemId) {
				listItem.setRightTv(name);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void setLineSpacingText(String name) {
		List<ListItem2> items = adapter.getItems();
		for (ListItem2 m : items) {
			if (!(m.getData() instanceof ListRowItem)) {
				continue;
			}
			ListRowItem listItem = (ListRowItem) m.getData();
			if (listItem.getItemId() == lineSpacingItemId) {
				listItem.setRightTv(name);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Takes minutes and formats them the same way addSettingItems does, so the row looks the same
	 * after a change.
	 */
	private void setScreenOffText(int minute) {
		List<ListItem2> items = adapter.getItems();
		for (ListItem2 m : items) {
			if (!(m.getData() instanceof ListRowItem)) {
				continue;
			}
			ListRowItem listItem = (ListRowItem) m.getData();
			if (listItem.getItemId() == screenOffItemId) {
				listItem.setRightTv(minute + "分钟");
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void setTraditionalSimplifiedText(String name) {
		List<ListItem2> items = adapter.getItems();
		for (ListItem2 m : items) {
			if (!(m.getData() instanceof ListRowItem)) {
				continue;
			}
			ListRowItem listItem = (ListRowItem) m.getData();
			if (listItem.getItemId() == traditionalSimplifiedItemId) {
				listItem.setRightTv(name);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Maps the stored effect code to a label: 2 is 3D, 3 is slide, 4, 5 and 6 share the pan label,
	 * and any other code shows no animation.
	 */
	private String getPageAnimationLabel(ReaderStyle readerStyle) {
		if (readerStyle.getSimpleFlipEffect() == 2) {
			return "3D";
		}
		if (readerStyle.getSimpleFlipEffect() == 4) {
			return "左右平移";
		}
		if (readerStyle.getSimpleFlipEffect() == 3) {
			return "左右滑动";
		}
		if (readerStyle.getSimpleFlipEffect() == 6) {
			return "左右平移";
		}
		if (readerStyle.getSimpleFlipEffect() == 5) {
			return "左右平移";
		}
		if (readerStyle.getSimpleFlipEffect() == 10) {
		}
		return "无动画";
	}

	/**
	 * Clamps left padding into 0 to 110 so the margin label and the value passed to the choice
	 * screen stay in range; 150 becomes 110 and -5 becomes 0.
	 */
	private int getPageMarginValue(ReaderStyle readerStyle) {
		int value = readerStyle.getPaddingLeft();
		if (value > 110) {
			value = 110;
		} else if (value < 0) {
			value = 0;
		}
		return value;
	}

	/**
	 * Rounds the offset from the base rate 10.6 in tenths, so 10.9 returns "3" and 10.6 returns
	 * "0".
	 */
	private String getLineSpacingText(ReaderStyle readerStyle) {
		int value = Math.round((readerStyle.getLineSpaceRate() - 10.6f) * 10);
		return String.valueOf(value);
	}

	private String getFontStyleLabel(ReaderStyle readerStyle) {
		return FontChoice.getFontStyleLable(readerStyle);

	}

	@Override
	protected void onDestroy() {

		if (readerStyle != null) {

			// Any of three changes triggers the update: a theme-level edit flagged in
			// readerStyleChanged, a style field that differs from the snapshot, or a new
			// preference value.
			int screenOffTimeout = PreferenceStore.getTtsSpeedNum();
			if (readerStyleChanged || !readerStyle.isSameStyle(savedReaderStyle)
					|| originalScreenOffTimeout != screenOffTimeout) {

				AppEvent event = new AppEvent(BookReadingActivityV2.logger, SettingService.messageCodeU);
				event.setData(readerStyle);
				sendEvent(event);
			}
		}
		// The adapter is released and the view unregistered only after the update event has been
		// sent from the still-live style.
		super.onDestroy();
		adapter.release();
		ThemeManager.getInstance().unregisterView(getGlobalView());
	}

	/**
	 * Opens a colour picker seeded with the current theme's text colour; only OK applies a colour,
	 * and cancel or live changes do nothing.
	 */
	private void showTextColorPicker() {
		final FontTheme theme = com.kk.reader.core.ThemeManager.getThemeById(readerStyle.getThemeId());
		int initialColor = theme.getTextColor();

		AmbilWarnaDialog.OnAmbilWarnaListener ambilWarnaListener = new AmbilWarnaDialog.OnAmbilWarnaListener() {

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// The change flag is set only when the colour really differs, so confirming the
				// same colour does not trigger an update on close.
				if (theme.getTextColor() != color) {
					readerStyleChanged = true;
				}

				List<ListItem2> ll = adapter.getItems();
				for (ListItem2 item : ll) {
					ListRowItem listItem = (ListRowItem) item.getData();
					if (listItem.getItemId() == textColorItemId) {
						listItem.setRightTvColor(color);
						break;
					}
				}
				adapter.notifyDataSetChanged();

				// The colour is written into the shared theme object and saved to preferences, and
				// the theme id is set again so readerStyle points at that theme.
				theme.setTextColor(color);
				readerStyle.setThemeId(theme.getId());

				PreferenceStore.setBgTextColor(theme.getTextColor());
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {

			}

			public void onColorChanged(AmbilWarnaDialog dialog, int color) {
			}
		};

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, initialColor, ambilWarnaListener);

		dialog.show();
	}

	/**
	 * Handles every switch row by item id, reading the option's current check state to decide
	 * whether to turn a feature on or off.
	 */
	private final ItemClickListener switchListener = new ItemClickListener() {

		@Override
		public void onItemClick(ListItem2 item, View view, int... position) {

			CheckableOption setting = (CheckableOption) item.getData();
			if (setting.getItemId() == autoBuyItemId) {

				// Auto-buy flags are stored per book through PathUtil, not in readerStyle, so they
				// take effect without the onDestroy event.
				PathUtil.setBuyFlagAuto(book.getBookID(), setting.isCheck());
				if (setting.isCheck()) {
					PlatformHelper.trackEventWithParam("Read_Setting_Used", "自动购买开启");
				} else {
					PlatformHelper.trackEventWithParam("Read_Setting_Used", "自动购买关闭");
				}
				refreshAutoBuyOptions();
			} else if (setting.getItemId() == autoBuyBookItemId) {
				PathUtil.setAdvertBuyFlagAuto(book.getBookID(), setting.isCheck());
				refreshAutoBuyOptions();
			} else if (setting.getItemId() == volumeKeyItemId) {
				// The style stores volume key paging as 1 for on and 0 for off, matching the check
				// in addSettingItems.
				int plus = setting.isCheck() ? 1 : 0;
				readerStyle.setUseSoundControl(plus);

				if (setting.isCheck()) {
					PlatformHelper.trackEventWithParam("Read_Setting_Used", "音量键翻页开启");
				} else {
					PlatformHelper.trackEventWithParam("Read_Setting_Used", "音量键翻页关闭");
				}
			} else if (setting.getItemId() == eyeProtectItemId) {
				boolean isCheck = setting.isCheck();
				if (isCheck) {
					boolean isMIUI = PreferenceStore.isMiuiSystem();

					boolean isShowTips = !PreferenceStore.isTipsForEye();
					// On Marshmallow and later the overlay permission is required; the user is
					// asked to open the system overlay screen, and the switch stays checked until
					// onActivityResult resets it from the window state.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(SupperApplication.getInstance())) {

						SupperActivity.showConfirmDialog(BookReadSetting.this, "提示", "护眼功能必须要获取“允许在其它应用的上层显示”的权限才能正常使用，是否前往授权?",
								null, new ButtonClickListener.ButtonCallback() {

									@Override
									public void onOK(Bundle data) {

										try {
											Intent intent1;
											if (isIntentResolvable(BookReadSetting.this,
													"android.settings.action.MANAGE_OVERLAY_PERMISSION")) {
												intent1 = new Intent(
														"android.settings.action.MANAGE_OVERLAY_PERMISSION",
														Uri.parse("package:" + BookReadSetting.this.getPackageName()));
											} else {
												// If no activity handles the overlay settings
												// action, the dialog closes without opening
												// anything.
												return;
											}
											startActivityForResult(intent1, overlayRequestCode);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onCancel(Bundle data) {
									}
								}, "取消", "去授权");
					} else {

						// A MIUI device whose tip has not been shown yet gets a one-time guide to
						// the app details page; the switch is unchecked and the window hidden
						// until permission returns through request 2002.
						if (isShowTips && isMIUI) {

							SupperActivity.showAlertDialog(BookReadSetting.this, "MIUI用户提示",
									"开启护眼模式需进入\"系统设置>应用>示例阅读\"中打开\"显示悬浮窗\"设置", "去设置",
									new DismissListener.DismissCallback() {

										@Override
										public void onDismiss(Context mContext, Bundle data) {
											Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
											i.setComponent(new ComponentName("com.android.settings",
													"com.android.settings.applications.InstalledAppDetails"));
											i.setData(Uri.parse("package:" + BookReadSetting.this.getPackageName()));

											startActivityForResult(i, overlayRequestCode);
											// Marking the tip as shown means a later enable on
											// MIUI skips this guide and shows the window directly.
											PreferenceStore.setTipsForEye(true);
										}
									}, null);
							((CheckableOption) adapter.getListItem(1).getData()).setCheck(false);
							WindowUtils.hide();
						} else {

							WindowUtils.show(BookReadSetting.this);
							PlatformHelper.trackEventWithParam("Read_Setting_Used", "护眼开启");
						}
					}
				} else {
					WindowUtils.hide();
					PlatformHelper.trackEventWithParam("Read_Setting_Used", "护眼关闭");
				}
			}
		}
	};

}
