/*
 * Maps page identifiers to Chinese display names for statistics. One static HashMap is filled once
 * in the static initializer with two kinds of keys: enum names of PageId constants or bare string
 * ids, and fully qualified class names of activities, fragments and a widget provider. This lets a
 * page be looked up either by its id or by the class that shows it. getPage resolves a class or
 * file name and falls back to the part after the last dot. getPageText and getPageTextByAuto
 * resolve ids and fall back to returning the id unchanged. The map is written only during class
 * initialization, and every later method only reads it.
 */
package app.event;

import com.kk.activity.AuthorHomePageActivity;
import com.kk.activity.BarHasSharedWebActivityV2;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.BookReCommendationActivity;
import com.kk.activity.BookReadChapterDiscussActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.BookReadingRewardActivity;
import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.BookShelfRecommendAddActivityV2;
import com.kk.activity.CartoonReadingActivity;
import com.kk.activity.ClassifyDetailsActivity;
import com.kk.activity.FreeLimitActivity;
import com.kk.activity.GuideActivityV2;
import com.kk.activity.LoginActivityNew;
import com.kk.activity.MainActivityV2;
import com.kk.activity.MessageCenterActivity;
import com.kk.activity.MyAccountActivityV2;
import com.kk.activity.MyGoldBeansActivity;
import com.kk.activity.NewBookListActivity;
import com.kk.activity.NewcomerWelfareActivity;
import com.kk.activity.OpenVipActivity;
import com.kk.activity.PersonHomePageActivityNew;
import com.kk.activity.R1Activity;
import com.kk.activity.SettingActivity;
import com.kk.activity.SignDetailActivity;
import com.kk.activity.SignleBuyActivity;
import com.kk.activity.SignlePurchaseActivity;
import com.kk.activity.SpecialBookDetailsActivity;
import com.kk.activity.SpecialBookGrantedListActivityV2;
import com.kk.activity.SpecialBookListActivityV2;
import com.kk.activity.TodayReadingActivityV2;
import com.kk.activity.UserCloudBookShelfActivity;
import com.kk.activity.UserExchangeCenterActivityV2;
import com.kk.activity.VIPZoneActivity;
import com.kk.activity.VipClassifyDetailActivity;
import com.kk.activity.WebViewActivityV2;
import com.kk.activity.WelfareCenterActivityV2;
import com.kk.fragment.BookCityFragmentChildV2;
import com.kk.fragment.BookCityFragmentNewV2;
import com.kk.fragment.BookCityFragmentV2;
import com.kk.fragment.BookLibraryFragment;
import com.kk.fragment.BookSearchFragmentNew;
import com.kk.fragment.BookShelfFragment;
import com.kk.fragment.CommunityHomePageFragment;
import com.kk.fragment.CommunityHomePageFragmentAll;
import com.kk.fragment.CommunityHomePageFragmentEssence;
import com.kk.fragment.UserCenterFragment;
import com.kk.fragment.UserUploadListFragment;
import com.kk.widget.MyAppWidgetProviderNew;

import java.util.HashMap;
import java.util.Map;

import app.util.StringUtils;

/**
 * 用于友好显示的page命名(获取友好显示的page名字)
 *
 */
public class PageNames {

	/**
	 * The key space mixes PageId names, bare string ids and class names in a single map, so a key
	 * repeated anywhere below silently replaces the earlier label, because put keeps the last
	 * value.
	 */
	private static final Map<String,String> map = new HashMap<String,String>();
	
	/**
	 * Both keys are built from the search activity's class name plus a suffix, giving search
	 * results and the LENOVO entry labels of their own that stay distinct from the search page;
	 * for a class named a.b.Search this key is a.b.Search_RESULT.
	 */
	public static final String KEY_SEARCH_RESULT = BookSearchActivityV2.class.getName() + "_RESULT";//搜索结果存入map的key 
	public static final String KEY_SEARCH_LENOVO = BookSearchActivityV2.class.getName() + "_LENOVO";//联想词存入map的key 

	static {
		// These keys are enum constant names, so renaming a PageId constant changes its key, and a
		// later lookup then falls back to the raw name instead of the label.
		map.put(PageId.launcher.name(), "APP启动");
		map.put(PageId.background.name(),"后台");
		map.put(PageId.page_self.name(), "页面");
		map.put(PageId.page_end.name(), "页面end");
		map.put(PageId.xin_ren_hong_bao.name(), "现金红包");
		map.put(PageId.cps_fen_xiao.name(), "cps分销");
		
		// Class keys use getName(), the fully qualified name, so callers must look up with that
		// same form and not with getSimpleName().
		map.put(SpecialBookListActivityV2.class.getName(),"书单列表");
		map.put(SettingActivity.class.getName(), "设置界面");


		// From here on, many labels are registered twice, once under an id and once under the
		// class that shows the page, so both lookup routes yield the same text.
		map.put(PageId.ge_ren_zhong_xin.name(), "个人中心");
		map.put(UserCenterFragment.class.getName(), "个人中心");
		map.put(PageId.login.name(), "登录");
		map.put(LoginActivityNew.class.getName(), "登录");
		map.put(PageId.tui_song.name(), "推送");
		map.put(PageId.kai_pin.name(), "开屏");
		map.put(GuideActivityV2.class.getName(), "开屏");
		map.put(PageId.shu_jia.name(), "书架");
		map.put(BookShelfFragment.class.getName(), "书架");
		map.put(PageId.qian_dao.name(), "签到");
		map.put(SignDetailActivity.class.getName(), "签到");
		map.put(PageId.qian_dao_tui_jian.name(), "签到推荐");
		map.put(PageId.jin_xuan.name(), "精选");
		map.put(BookCityFragmentV2.class.getName(), "精选");
		map.put(BookCityFragmentChildV2.class.getName(), "精选");
		map.put(BookCityFragmentNewV2.class.getName(), "精选");
		map.put(PageId.mian_fei.name(), "免费");
		map.put(PageId.xin_yuan_shu_dan.name(), "心愿书单");
		
		// Bare string literals serve as ids here instead of PageId constants; a caller's id must
		// match one of them exactly, including case, or it gets the fallback.
		map.put("xiang_qing", "书籍详情");
		map.put(BookDetailsActivityV2.class.getName(),"书籍详情");
		map.put("yu_du", "阅读");
		map.put(BookReadingActivityV2.class.getName(), "阅读");
		map.put("fen_lei", "分类详情");
		map.put(ClassifyDetailsActivity.class.getName(), "分类详情");
		
		map.put("tan_chuang", "全局弹窗");
		map.put("jin_ri_bi_du", "今日必读");
		map.put(TodayReadingActivityV2.class.getName(), "今日必读");
		
		//搜索结果,联想
		map.put("shou_suo_jie_guo", "搜索结果");
		// The derived search keys share their labels with the string ids on the neighbouring
		// lines.
		map.put(KEY_SEARCH_RESULT, "搜索结果");
		map.put("shou_suo_lian_xiang", "搜索联想");
		map.put(KEY_SEARCH_LENOVO, "搜索联想");
		map.put("shou_suo", "搜索");
		map.put(BookSearchActivityV2.class.getName(), "搜索");
		
		map.put("shu_dan_xiang_qing", "书单详情");
		map.put(SpecialBookDetailsActivity.class.getName(), "书单详情");
		
		map.put("vip_shu_ku", "VIP书库");
		map.put(VipClassifyDetailActivity.class.getName(), "VIP书库");
		map.put("vip_zhu_ye", "VIP主页");
		map.put(VIPZoneActivity.class.getName(), "VIP主页");
		map.put("vip_open", "VIP开通页");
		map.put(OpenVipActivity.class.getName(), "VIP开通页");
		map.put("xiao_xi_zhong_xin", "消息中心");
		map.put(MessageCenterActivity.class.getName(), "消息中心");
		
		map.put("yun_shu_jia_fen_lei", "云书架分类");
		map.put(UserCloudBookShelfActivity.class.getName(), "云书架分类");
		map.put("shu_ku", "书库");
		map.put(BookLibraryFragment.class.getName(), "书库");
		map.put("fa_xian", "发现");
		map.put(BookSearchFragmentNew.class.getName(), "发现");
		map.put("h5", "H5页面");
		map.put(WebViewActivityV2.class.getName(), "H5页面");
		map.put(BarHasSharedWebActivityV2.class.getName(), "H5页面");
		map.put("xin_shou_ren_wu", "新手任务");
		map.put(NewcomerWelfareActivity.class.getName(), "新手任务");
		map.put("jin_ri_bi_du_added_for_book_shelf", "今日必读已加入书架列表");
		map.put(BookShelfRecommendAddActivityV2.class.getName(), "今日必读已加入书架列表");
		map.put("shu_wei_tui_jiang", "书尾推荐");
		map.put(BookReCommendationActivity.class.getName(), "书尾推荐");
		//Widget传来的点击参数
		map.put("widget", "widget");
		// The widget provider class gets the same literal label as the "widget" id registered
		// above it.
		map.put(MyAppWidgetProviderNew.class.getName(), "widget");
		
		map.put("man_hua_yu_du", "漫画阅读");
		map.put(CartoonReadingActivity.class.getName(), "漫画阅读");
		map.put("zuo_zhe_zhu_ye", "作者主页");
		map.put(AuthorHomePageActivity.class.getName(), "作者主页");
		map.put(PageId.recharge_dialog.name(), "充值弹窗");
		map.put(PageId.recharge.name(), "充值页面");
		map.put(R1Activity.class.getName(), "充值页面");
		map.put(PageId.signle_buy.name(), "单章购买");
		map.put(SignleBuyActivity.class.getName(), "单章购买");
		map.put(PageId.signle_buy_new.name(), "单章购买（看广告免费阅读）");
		map.put(SignlePurchaseActivity.class.getName(), "单章购买（看广告免费阅读）");
		map.put(PageId.batch_buy_dialog.name(), "批量购买弹窗");
		
		
		
		map.put(PageId.ting_shu_bo_fang.name(), "听书播放页");
		map.put(PageId.bo_fang_lie_biao.name(), "播放列表");
		map.put(PageId.ting_shu_bo_fang_ye_xuan_fu_ru_kou.name(), "听书播放页-悬浮入口");
		map.put(PageId.mfyd_banner_advert.name(), "客户端邀请广告");
		map.put(PageId.ke_hu_duan_yao_qing_ye.name(), "客户端邀请页");
		// This class is registered by a literal name string rather than a class reference, so the
		// compiler does not check it, and renaming or moving that class silently stops the match.
		map.put("com.kk.xsmfyd.activity.InvitationFriendExplainActivity", "客户端邀请页");
		
		map.put(PageId.shequ.name(), "社区");
		map.put(CommunityHomePageFragment.class.getName(), "社区");
		map.put(PageId.main.name(), "主界面");
		map.put(MainActivityV2.class.getName(), "主界面");
		map.put(PageId.wo_de_jin_dou.name(), "我的金豆");
		map.put(MyGoldBeansActivity.class.getName(), "我的金豆");

		map.put(PageId.zhao_shu_shen_qi.name(), "找书神器");
		// NewBookListActivity, PageId.pub_book_list and BookListActivityV2 all map to the same
		// generic list label, so their display names cannot be told apart.
		map.put(NewBookListActivity.class.getName(), "公用书籍列表");
		map.put(PageId.pian_hao_xuan_zhe.name(), "偏好选择");
		map.put(PageId.pub_book_list.name(), "公用书籍列表");
		map.put(BookListActivityV2.class.getName(), "公用书籍列表");
		map.put(SpecialBookGrantedListActivityV2.class.getName(), "书单打赏");
		map.put(BookReadingRewardActivity.class.getName(),"书籍打赏");

		map.put(CommunityHomePageFragmentEssence.class.getName(),"社区主页-精华");
		map.put(CommunityHomePageFragmentAll.class.getName(),"社区主页-全部");
		map.put(BookReadChapterDiscussActivityV2.class.getName(),"章节讨论");
		map.put(MyAccountActivityV2.class.getName(),"我的账户");
		map.put(UserUploadListFragment.class.getName(),"用户上传列表");
		map.put(UserExchangeCenterActivityV2.class.getName(),"兑换中心");
		map.put(PageId.ge_ren_zhu_ye.name(), "个人主页");
		map.put(PersonHomePageActivityNew.class.getName(), "个人主页");
		map.put(FreeLimitActivity.class.getName(), "书架优惠页面");
		map.put(PageId.fu_li_zhong_xin.name(), "福利中心");
		map.put(WelfareCenterActivityV2.class.getName(), "福利中心");
		map.put(PageId.ji_li_shi_pin.name(), "激励视频");
	}
	
	/**
	 * Returns null for input that StringUtils.isEmptyV2 treats as empty, the mapped label when the
	 * key is present, and otherwise the text after the last dot; an unmapped "a.b.FooActivity"
	 * gives "FooActivity".
	 */
	public static String getPage(String fileName) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		if(StringUtils.isEmptyV2(fileName)){
			return null;
		}
		String find_value = map.get(fileName);
		if(find_value == null){//未找到 自动截取
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			try {
				// When there is no dot, lastIndexOf returns -1 and the start index becomes 0, so
				// the whole name comes back; a name ending in a dot yields an empty string.
				find_value = fileName.substring(fileName.lastIndexOf(".") +1);//取最后一个.到字符串末尾位置
			} catch (Exception e) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
				
			}
		}
		return find_value;
		
	}


    /**
     * Passes the enum constant's name, so this reaches only the PageId-keyed entries; a null
     * pageId throws NullPointerException at name().
     */
    public static String getPageText(PageId pageId) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return  getPageTextByAuto(pageId.name());

	}

	/**
	 * Unlike getPage, an unknown id is returned whole rather than cut after its last dot, and
	 * there is no empty check: an unmapped "foo.bar" returns "foo.bar", and null is returned for
	 * null because no null key is ever stored.
	 */
	public static String getPageTextByAuto(String page_id_from_website){
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return map.containsKey(page_id_from_website) ? map.get(page_id_from_website) : page_id_from_website;
	}
	
}
