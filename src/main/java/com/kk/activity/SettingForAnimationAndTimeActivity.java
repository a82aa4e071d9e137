/*
 * Shows a single-choice list of page-turn animations, screen-saver times or speakers, and hands
 * the picked entry back to the activity that started it. The three static factory methods each set
 * a different intent action. onActionBarCreate and initMenuItems both read that action to choose
 * the title and the rows. onCreate loads the speaker names, builds the adapter and attaches it to
 * the list. A tap returns the chosen MenuItem as the activity result and closes the screen.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.adapter.CommonRowItemAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.MenuItem;

import roboguice.inject.InjectView;

/**
 * 选择翻页动画、屏幕保护时间或发音人的界面
 * 
 */
public class SettingForAnimationAndTimeActivity extends SupperActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * These actions are the only link between a factory method and what the screen shows, so a new
	 * list needs its own action here plus matching branches in both onActionBarCreate and
	 * initMenuItems.
	 */
	private static final String ANIMATION_ACTION = "ACTION_ANIMATION";
	private static final String SCREEN_PROTECTED_TIME_ACTION = "ACTION_SCREEN_PROTECTED_TIME";
	private static final String SPEAKER_LIST_ACTION = "ACTION_SPEAKER_LIST";

	@InjectView(R.id.act_font_style_list_lv)
	PullToRefreshListView listView;

	/**
	 * Replaced with a fresh adapter by initMenuItems on every onCreate, so rows never pile up
	 * across recreations.
	 */
	CommonRowItemAdapter adapter = null;

	/**
	 * Each constant is passed into every MenuItem of its list, so whoever receives the result can
	 * tell which list the choice came from.
	 */
	public static final int TYPE_ANIMATION = 1;
	public static final int TYPE_SCREEN_PROTECTED_TIME = 2;
	public static final int TYPE_SPEAKER_LIST = 3;

	private String[] voicerEntries = null;

	@Override
	protected int getContentView() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return R.layout.act_font_style;
	}

	@Override
	protected ActionBarConfig onActionBarCreate() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// An unrecognised or missing action leaves the title empty, and initMenuItems adds no rows.
		String title = "";
		if (ANIMATION_ACTION.equals(getIntent().getAction())) {
			title = "选择翻页动画";
		} else if (SCREEN_PROTECTED_TIME_ACTION
				.equals(getIntent().getAction())) {
			title = "选择屏幕保护时间";
		} else if (SPEAKER_LIST_ACTION.equals(getIntent().getAction())) {
			title = "选择发音人";
		}
		return new ActionBarConfig(title);
	}

	public static Intent newAnimationIntent(Context context) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		Intent intent = new Intent(context,
				SettingForAnimationAndTimeActivity.class);
		intent.setAction(ANIMATION_ACTION);
		return intent;
	}

	public static Intent newScreenProtectedTimeIntent(Context context) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		Intent intent = new Intent(context,
				SettingForAnimationAndTimeActivity.class);
		intent.setAction(SCREEN_PROTECTED_TIME_ACTION);
		return intent;
	}

	public static Intent newSpeakerListIntent(Context context) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		Intent intent = new Intent(context,
				SettingForAnimationAndTimeActivity.class);
		intent.setAction(SPEAKER_LIST_ACTION);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		super.onCreate(savedInstanceState);
		// This must be loaded before initMenuItems(), which reads it for the speaker list and would
		// fail on a null array otherwise.
		voicerEntries = getResources().getStringArray(
				R.array.voicer_cloud_entries);
		initMenuItems();
		// initMenuItems creates the adapter even when no branch matches, so the list is never
		// given a null adapter, only an empty one.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initMenuItems() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		adapter = new CommonRowItemAdapter(this);
		if (ANIMATION_ACTION.equals(getIntent().getAction())) {
			MenuItem menuItem = new MenuItem(2,
					"3D", TYPE_ANIMATION, false);
			adapter.addItem(menuItem, null);
			adapter.addItem(
					new MenuItem(4,
							"左右平移", TYPE_ANIMATION, false), null);
			adapter.addItem(new MenuItem(3,
					"左右滑动", TYPE_ANIMATION, false), null);
			adapter.addItem(new MenuItem(10, "无动画",
					TYPE_ANIMATION, false), null);
		} else if (SCREEN_PROTECTED_TIME_ACTION
				.equals(getIntent().getAction())) {
			// The first value of each row equals the minutes shown in its label, for example 5 for
			// "5分钟".
			adapter.addItem(new MenuItem(2, "2分钟", TYPE_SCREEN_PROTECTED_TIME,
					false), null);
			adapter.addItem(new MenuItem(5, "5分钟", TYPE_SCREEN_PROTECTED_TIME,
					false), null);
			adapter.addItem(new MenuItem(10, "10分钟",
					TYPE_SCREEN_PROTECTED_TIME, false), null);
		} else if (SPEAKER_LIST_ACTION.equals(getIntent().getAction())) {
			// The array index becomes the item's first value, so the position in
			// voicer_cloud_entries identifies the chosen speaker.
			for (int i = 0; i < voicerEntries.length; i++) {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				adapter.addItem(new MenuItem(i, voicerEntries[i],
						TYPE_SPEAKER_LIST, false), null);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Header rows count toward the list position, so they are subtracted: with one header, a
		// tap at position 1 gives pos 0, the first adapter item.
		int pos = position - listView.getHeaderViewsCount();
		MenuItem menuItem = adapter.getItem(pos).getData();
		Intent data = new Intent();
		// The caller must read the result under the "data" key. MenuItem has to travel as an
		// intent extra for this call to compile.
		data.putExtra("data", menuItem);
		setResult(RESULT_OK, data);
		this.finish();
	}
}
