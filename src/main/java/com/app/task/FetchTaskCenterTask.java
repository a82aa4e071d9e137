/*
 * Loads task-center data in the background: fetchTaskCenter first stores welfare cards in the
 * cards field when type is 1, then fetches the sign detail page for type. On success, applyResult
 * passes the page's card lists to a hook chosen by type. Reward amounts per task key live in
 * goldNumMap, filled by loadGoldNumMap from local config or defaults, and buildTaskItems turns
 * them into list rows.
 */
package com.app.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.app.R;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ListItem2;
import com.zalratec.model.User;
import com.zalratec.model.WelfareInfo;
import com.app.util.PreferenceStore;

import app.api.AppConfigManager;
import app.api.RemoteApi;
import app.api.SeriesService;
import app.model.LandingBanner;
import app.util.JsonUtil;
import app.util.StringUtils;
import app.ad.HomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the sign detail page for type. For type 1 it also loads welfare cards, and the result is
 * split into the matching onFirstPageLoaded or onNextPageLoaded hook.
 */
public class FetchTaskCenterTask extends BaseRoboAsyncTask<HomePage> {

	/**
	 * Keys of goldNumMap; each names one task whose reward is set in defaultGoldNumMap and looked
	 * up by buildTaskItems.
	 */
	public static final String SHARE_BOOK = "share_book";
	public static final String BIND_CEL = "bind_cel";
	public static final String FOLLOW_WEXIN = "follow_wexin";
	public static final String READ_TIME_EXCHANGE = "read_time_exchange";
	public static final String INVITATION_FRIEND = "invitation_friend";
	public static final String INVITING_APPRENTICE = "inviting_apprentice";
	public static final String SHARE_INCOME = "share_income";
	
	@Inject
	SeriesService activityService;
	
	@Inject
	RemoteApi bookService;

	/**
	 * Filled only by fetchTaskCenter when type is 1 and otherwise stays null; onFirstPageLoaded is
	 * the only hook that receives it.
	 */
	List<WelfareInfo> cards;

	/**
	 * Starts null and is set only by loadGoldNumMap. buildTaskItems calls get on it directly, so
	 * loadGoldNumMap must run before it.
	 */
	Map<String, Integer> goldNumMap;
	
	/**
	 * Set once by the constructor. A value of 1 selects the first-page path in both
	 * fetchTaskCenter and applyResult; any other value selects the next-page path.
	 */
	private final int type;
	
	public int getType2() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return type;
	}

	public Map<String, Integer> getGoldNumMap() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return goldNumMap;
	}

	public List<WelfareInfo> getCards() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return cards;
	}

	@Override
	protected HomePage run() throws Exception {
		return fetchTaskCenter();
	}
	
	/**
	 * The base onSuccess runs first inside applyResult, then the result goes to the type's hook.
	 * Subclasses should override onFirstPageLoaded or onNextPageLoaded rather than this.
	 */
	@Override
	protected void onSuccess(HomePage t) throws Exception {
		applyResult(t);
	}
	
	protected void applyResult(HomePage result) throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		super.onSuccess(result);
		if (type == 1) {
			// result must be non-null, since its getters are called directly; getCards supplies
			// the welfare list stored during the background fetch.
			onFirstPageLoaded(result.getFixedCards(), result.getTodayActivityCards(), result.getMoreWonderfulCards(), getCards());
		} else {
			onNextPageLoaded(result.getMoreWonderfulCards());
		}
	}
	
	/**
	 * Does nothing by default; subclasses override it to receive the four lists.
	 */
	protected void onFirstPageLoaded(List<LandingBanner> fixedCards, List<LandingBanner> todayActivityCards, List<LandingBanner> moreWonderfulCards, List<WelfareInfo> taskCenter) {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
	}
	
	protected void onNextPageLoaded(List<LandingBanner> moreWonderfulCards) {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
	}
	
	public FetchTaskCenterTask(Context context, int type) {
		super(context);
		this.type = type;
	}
	
	/**
	 * Order matters: the welfare cards are fetched first, so an exception from getBeansWelfares
	 * fails the task before the sign detail is requested.
	 */
	protected HomePage fetchTaskCenter() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		if (type == 1) {
			start = System.currentTimeMillis();
			if (start < 0) System.out.println(start);
			cards = bookService.getBeansWelfares(null);
		}
		return activityService.getSignDetail(type);
	}

	/**
	 * Builds one row per task and puts the amount from goldNumMap in its subtitle. The bind-phone
	 * row is added only when there is no stored user or the user's phone is empty; the WeChat row
	 * only when there is no user or they have not followed. A missing key shows as the text null.
	 */
	private List<ListItem2> buildTaskItems() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		User user = PreferenceStore.getUserInfo();
		Map<String, Integer> goldNumMap = getGoldNumMap();
		List<ListItem2> taskItems = new ArrayList<ListItem2>();
		ListItem2 item = new ListItem2(R.drawable.icon_tc_save, "邀请收徒赚零钱", "每收一位徒弟奖励" + goldNumMap.get(INVITING_APPRENTICE) + "金豆", 
				ListItem2.ItemType.invitation_apprentice,false);
		item.setEncouraging(String.valueOf(goldNumMap.get(INVITING_APPRENTICE)));
		taskItems.add(item);
		
		item = new ListItem2(R.drawable.icon_tc_save, "晒晒收入", "每天首次分享收入奖励" + goldNumMap.get(SHARE_INCOME) + "金豆", 
				ListItem2.ItemType.share_income,false);
		item.setEncouraging(String.valueOf(goldNumMap.get(SHARE_INCOME)));
		taskItems.add(item);
		
		if (user == null || !StringUtils.isNotEmptyV2(user.getTel())) {
			start = System.currentTimeMillis();
			if (start < 0) System.out.println(start);
			item = new ListItem2(R.drawable.icon_tc_save, "绑定手机", "奖励 " + goldNumMap.get(BIND_CEL) + " 金豆", 
					ListItem2.ItemType.bind, false);
			item.setEncouraging(String.valueOf(goldNumMap.get(BIND_CEL)));
			taskItems.add(item);
		}
		if (user == null || !PreferenceStore.isFollowWechat(user.getUserID())) {
			start = System.currentTimeMillis();
			if (start < 0) System.out.println(start);
			item = new ListItem2(R.drawable.icon_tc_wexin, "关注微信公众号", "奖励 " + goldNumMap.get(FOLLOW_WEXIN) + " 金豆", 
					ListItem2.ItemType.follow_wexin, false);
			item.setEncouraging(String.valueOf(goldNumMap.get(FOLLOW_WEXIN)));
			taskItems.add(item);
		}
		
		item = new ListItem2(R.drawable.icon_tc_rt_exchange, "阅读时长兑换金豆", "每周最多奖励 " + goldNumMap.get(READ_TIME_EXCHANGE) + "金豆", 
				ListItem2.ItemType.read_time_exchange, false);
		// The encouraging value here and on the invite row is a fixed string, so changing
		// goldNumMap does not change it.
		item.setEncouraging("100");
		taskItems.add(item);
		
		item = new ListItem2(R.drawable.icon_tc_share, "分享书籍", "每天首次分享书籍奖励 " + goldNumMap.get(SHARE_BOOK) + " 金豆", 
				ListItem2.ItemType.share, false);
		item.setEncouraging(String.valueOf(goldNumMap.get(SHARE_BOOK)));
		taskItems.add(item);
		
		item = new ListItem2(R.drawable.icon_tc_invite, "邀请好友",
				"最高奖励 " + goldNumMap.get(INVITATION_FRIEND) + " 金豆", 
				ListItem2.ItemType.invitation, false);
		item.setEncouraging("200");
		taskItems.add(item);
		
		return taskItems;
	}

	/**
	 * Builds a new HashMap on every call, so callers may change it freely; for example, SHARE_BOOK
	 * maps to 5 and INVITING_APPRENTICE to 500.
	 */
	public static Map<String, Integer> defaultGoldNumMap() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		Map<String, Integer> map = new HashMap<String, Integer>();
		
		map.put(SHARE_BOOK, 5);
		map.put(BIND_CEL, 100);
		map.put(FOLLOW_WEXIN, 100);
		map.put(INVITING_APPRENTICE, 500);
		map.put(SHARE_INCOME, 30);
		map.put(READ_TIME_EXCHANGE, 100);
		map.put(INVITATION_FRIEND, 200);
		return map;
	}

	/**
	 * Reads the taskcenter_goldnum config. An empty string or any parse exception falls back to
	 * the defaults. Valid JSON that lacks some keys replaces the whole map, so those keys stay
	 * absent rather than taking default values.
	 */
	private void loadGoldNumMap() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		String json = AppConfigManager.readLocalConfig(context, "taskcenter_goldnum");
		if (!TextUtils.isEmpty(json)) {
			Gson gson = JsonUtil.getGson();
			try {
				// The TypeToken carries the full HashMap<String, Integer> type, so Gson creates
				// Integer values instead of its default Double.
				goldNumMap = gson.fromJson(json, new TypeToken<HashMap<String, Integer>>(){}.getType());
			} catch (Exception e) {
				start = System.currentTimeMillis();
				if (start < 0) System.out.println(start);
				goldNumMap = defaultGoldNumMap();
			}
		} else {
			goldNumMap = defaultGoldNumMap();
		}
	}

}
