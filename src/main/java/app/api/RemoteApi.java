/*
 * Wraps the reading app's server endpoints as blocking Java calls: each method builds a parameter
 * map, sends it, checks the reply and returns a typed result or throws. Two request styles sit
 * side by side. URL-based calls go through post, get or upload, receive text and parse it with
 * Gson into ReturnResult, where a status of "1" usually means success. Factory calls take an
 * ApiRequest from ApiRequestFactory, go through send with a TypeToken for ApiResponse2, and are
 * checked with checkResult or isStatusInvalid before getData is read. Most errors are raised as
 * TaggedException carrying the endpoint's last path segment, so a failure names its endpoint; a
 * few methods return null or false instead.
 */
package app.api;

import android.graphics.Bitmap;

import app.flags.ActionType;
import app.flags.BindMode;

import app.exception.CodedDownloadException;
import app.exception.ParamException;
import app.exception.TaggedException;
import app.exception.UnknownException;

import app.model.ActivityList;
import app.model.BookState;
import app.model.ConfigDetail;
import app.model.FontList;
import app.model.JsonParser;
import app.model.MessageList;
import app.model.ScreenList;
import app.model.SignConfig;
import app.model.UrlHolder;

import app.ad.AdConfig2;
import app.ad.AdvConfig;
import app.ad.BookReward;
import app.ad.BookGroupConfig;
import app.ad.ItemPage;
import app.ad.RankList;

import app.recharge.PopupItem;
import app.recharge.VipDiscount;
import app.recharge.RechargeInfo;
import app.recharge.RewardInfo;

import app.stats.PayOrder;
import app.stats.PayPage;
import app.stats.PurchaseRecord;
import app.stats.TokenInfo;

import app.event.AppInfo;
import app.event.ApiResponse;
import app.event.PageId;
import app.event.StatBatch;
import app.event.StatRecord;

import com.aa.sdk.core.Logger;

import com.kk.base.SupperApplication;
import com.kk.service.SettingService;
import com.app.util.DeviceInfo;
import com.app.util.LoadState;
import com.app.util.PreferenceStore;
import com.app.util.ValueUtils;

import app.util.HttpClient;
import app.util.HttpRequestConfig;
import app.util.JsonUtil;
import app.util.Md5Util;
import app.util.PhoneUtil;
import app.util.StringUtils;

import com.sytaria.lz77.LZ77;
import com.google.gson.reflect.TypeToken;

import com.zalratec.model.ConfirmDialogInfo;
import com.zalratec.model.AdvertItem2;
import com.zalratec.model.ApiRequest;
import com.zalratec.model.ApiRequestFactory;
import com.zalratec.model.ApiResponse2;
import com.zalratec.model.AppAdvert;
import com.zalratec.model.AppLaunchInfo;
import com.zalratec.model.AppPage;
import com.zalratec.model.ArticleItem;
import com.zalratec.model.LandItem;
import com.zalratec.model.BannerItem;
import com.zalratec.model.Book;
import com.zalratec.model.BookAnnotation;
import com.zalratec.model.BookCategory;
import com.zalratec.model.BookFileHash;
import com.zalratec.model.BookInfo;
import com.zalratec.model.BookList2;
import com.zalratec.model.BookListResult;
import com.zalratec.model.BookPage;
import com.zalratec.model.BookPage2;
import com.zalratec.model.BookRef2;
import com.zalratec.model.BookSeries;
import com.zalratec.model.ClickResult;
import com.zalratec.model.CopywritingBundle;
import com.zalratec.model.CouponAccount;
import com.zalratec.model.CouponRecord;
import com.zalratec.model.DiscussDetail;
import com.zalratec.model.DiscussPage;
import com.zalratec.model.ExchangeReward;
import com.zalratec.model.ExchangeStatus;
import com.zalratec.model.AppInfoItem;
import com.zalratec.model.HomeConfig;
import com.zalratec.model.InviteInfo;
import com.zalratec.model.AppConstants;
import com.zalratec.model.PageResult;
import com.zalratec.model.PostList;
import com.zalratec.model.PrizeWinner;
import com.zalratec.model.ReadStats;
import com.zalratec.model.ReadTimeSlot;
import app.recharge.RechargeConfig;
import com.zalratec.model.RemoteInfo;
import com.zalratec.model.ResponseWrapper;
import com.zalratec.model.ResultInfo;
import com.zalratec.model.ReturnResult;
import com.zalratec.model.RewardInfo2;
import com.zalratec.model.ScreenAd;
import com.zalratec.model.SearchHotWord;
import com.zalratec.model.SearchHotWordList;
import com.zalratec.model.SignInStatus;
import com.zalratec.model.Prize;
import com.zalratec.model.TagList3;
import com.zalratec.model.TagPage;
import com.zalratec.model.TransPage;
import com.zalratec.model.UpdateProgressParam;
import com.zalratec.model.UrlInfo;
import com.zalratec.model.User;
import com.zalratec.model.UserInfo2;
import com.zalratec.model.UserProfile;
import com.zalratec.model.VipAccount;
import com.zalratec.model.VipInfoWrapper;
import com.zalratec.model.WelfareInfo;
import com.zalratec.model.WelfarePage;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 对外服务数据获取
 */
public class RemoteApi extends BaseApi {

	/**
	 * Loads the image served at JpegImage.aspx under BaseApi.getBaseUrl(). fetch is asked for
	 * Bitmap.class, so its result is cast straight to Bitmap with no further check, and no
	 * parameters are sent.
	 */
	public Bitmap getJpegImage() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		String url = BaseApi.getBaseUrl() + "/JpegImage.aspx";
		return (Bitmap) fetch(url, Bitmap.class);
	}

	/**
	 * 注册方式1
	 * 
	 * @param name
	 * @param pwd
	 * @param email
	 * @param nick
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public boolean register(String name, String pwd, String email, String nick,String code) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Posts the account fields as a form and reads the reply as plain text, not JSON. The
		// branches below run in order and the first match wins: "success" in any case, with
		// surrounding spaces ignored, returns true; text starting with "error" is thrown as is;
		// exactly "yzm error" becomes CodedDownloadException; any other non-blank text is thrown
		// trimmed; a null or blank reply gives the busy message.
		String url = BaseApi.getBaseUrl() + "/CN/RegisterForAjax.aspx";
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", name);
		params.put("password", pwd);
		params.put("nickname", nick);
		params.put("email", email);
		// The verification code the user typed goes under the key yzm, the same key that
		// registerByTel uses for its code.
		params.put("yzm", code);

		String responseStr = (String) post(url, params, String.class);
		if (responseStr != null && responseStr.trim().equalsIgnoreCase("success")) {
			return true;
		}

		else if (responseStr != null && StringUtils.toLowerCase(responseStr.trim()).startsWith("error")) {
			throw new Exception(responseStr);
		}

		else if (responseStr != null && responseStr.trim().equalsIgnoreCase("yzm error")) {
			throw new CodedDownloadException("验证码输入错误，请重新输入!");
		}

		else if (responseStr != null && responseStr.trim().length() > 0) {
			throw new Exception(responseStr.trim());
		} else {
			throw new Exception("服务器繁忙，请稍后再试!");
		}
	}

	/**
	 * 同步云书架
	 * 
	 * @param params
	 * @return
	 */
	public boolean syncCloudBooks(List<UpdateProgressParam> params) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Uploads the whole local shelf in one request. The list is serialized by the shared Gson
		// into a single JSON string stored under BookData, so that entry holds JSON text even
		// though the map is typed Map<String, Object>. The method returns true only once
		// checkResult returns and never returns false; every failure is an exception.
		ApiRequest request = ApiRequestFactory.SYNC_CLOUD_BOOKS();
		Map<String, Object> maps = new HashMap<>();
		maps.put("BookData", JsonUtil.getGson().toJson(params));
		// The app identifier is a fixed string, the same one that sendValidCode sends and signs.
		maps.put("AppId", "com.example.reader");
		ApiResponse2 data;
		try {
			// The raw ApiResponse2 type is enough here because no payload is read after the call.
			data = (ApiResponse2) send(request, maps, new TypeToken<ApiResponse2>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, request);
		return true;
	}

	/**
	 * 发送验证码
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean sendValidCode(String uuid, String phone) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Requests an SMS code with a signed GET. Every value in the signed string except checkKey
		// is also sent in the query, so changing one of these locals changes both a parameter and
		// the sign.
		String url = BaseApi.getApiUrl("SendValidCode");
		String PassID = "PASS_ID_PLACEHOLDER";
		// checkKey only goes into the signed string and is never put into params.
		String checkKey = LZ77.k3();
		String AppID = "com.example.reader";
		String channelID = SupperApplication.getChannel();
		// IdAndVer is the fixed prefix "com.kk|" followed directly by the version name from
		// SettingService.
		String IdAndVer = "com.kk|" + SettingService.getVersionName();
		String deviceType = "Android";
		String idfa = uuid;
		// The device id fills both the fourth and the eighth slot. With phone P, device id D and
		// key K the string reads P_PassID_IdAndVer_D_Android_AppID_channel_D_K, and sign is its
		// MD5 as produced by Md5Util.
		String s = String.format("%s_%s_%s_%s_%s_%s_%s_%s_%s", phone, PassID, IdAndVer, idfa, deviceType, AppID, channelID, idfa, checkKey);
		String sign = Md5Util.toMd5(s);

		Map<String, String> dataMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tel", phone);
		dataMap.put("phone_num", PhoneUtil.getAnonymousPhoneNum(phone));
		params.put("passID", PassID);
		params.put("idAndVer", IdAndVer);
		// deviceID and idfa both carry the uuid argument, matching the two D slots in the signed
		// string above.
		params.put("deviceID", idfa);
		params.put("deviceType", deviceType);
		params.put("appID", AppID);
		params.put("channelID", channelID);
		params.put("idfa", idfa);
		params.put("sign", sign);

		// taggedName is the text after the last slash, for example "SendValidCode" when the URL
		// ends in /SendValidCode. It tags every error thrown below.
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String respStr;
		try {
			// Network failures are wrapped so that the endpoint name travels with the original
			// cause.
			respStr = (String) get(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}

		if (StringUtils.isEmptyV2(respStr)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<HashMap<String, String>>>() {
		}.getType();

		ReturnResult<HashMap<String, String>> rrs = null;
		try {
			// A JSON syntax error is swallowed here and leaves rrs null, which the next check
			// reports as a convert failure.
			rrs = JsonUtil.getGson().fromJson(respStr, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			throw new TaggedException(taggedName, "data convert exception");
		}

		HashMap<String, String> result = rrs.getReturnJSON();

		// The reply map must exist and hold at least one entry before its msg key is read.
		if (result == null || result.size() == 0) {
			throw new TaggedException(taggedName, "data empty");
		}

		String msg = result.get("msg");
		// Success needs msg to equal "success", ignoring case and surrounding spaces. A missing
		// msg is thrown with a null message.
		if (msg == null || !msg.trim().equalsIgnoreCase("success")) {
			throw new TaggedException(taggedName, msg);
		}

		return true;
	}

	/**
	 * 发送验证码
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean sendVerifyCode(String phone) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Factory-built variant of the SMS request. It decodes ApiResponse2<ResultInfo> and checks
		// the payload before the status, so a reply with no ResultInfo gives the generic send
		// failure even when its status is not 200.
		ApiRequest request = ApiRequestFactory.GET_VERIFY_CODE_POST();
		String url = request.getUrl();
		// The endpoint name for error tags comes from the request's URL, cut after the last slash.
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", phone);
		ApiResponse2 data;
		try {
			Type type = new TypeToken<ApiResponse2<ResultInfo>>() {
			}.getType();
			// send returns Object, so the result is cast to the raw ApiResponse2 that the
			// TypeToken describes.
			data = (ApiResponse2) send(request, params, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (data == null) {
			throw new TaggedException(taggedName, "data convert exception");
		}
		int status = data.getStatus();
		ResultInfo ri = (ResultInfo) data.getData();
		if (ri == null) {
			throw new Exception("验证码发送失败，稍后再试");
		}
		// Only status 200 goes on, and the status appears in the message: a status of 500 gives
		// text ending in 错误码：500.
		if (status != 200) {
			throw new Exception("获取验证码失败，错误码：" + status);
		}
		// resultType 0 is the only success. Each of 1 to 4 maps to a fixed message, and any other
		// value is reported with its number, so 7 gives text ending in 错误码：7.
		switch (ri.getResultType()) {
		case 0:
			return true;
		case 1:
			throw new Exception("非法的电话号码");
		case 2:
			throw new Exception("超出发送次数上限");
		case 3:
			throw new Exception("未超过发送时间间隔");
		case 4:
			throw new Exception("验证码发送失败");
		default:
			throw new Exception("获取验证码失败，错误码：" + ri.getResultType());
		}
	}

	/**
	 * Registers an account by phone number using the form keys tel, password and yzm, and reads a
	 * plain-text reply. "success" returns true. A reply that reads "telexists" once spaces are
	 * removed and case is ignored means the number is already registered. Exactly "yzm error"
	 * means a wrong code. Anything else, including null, is wrapped in TaggedException with the
	 * raw reply.
	 */
	public boolean registerByTel(String tel, String pwd, String code) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		String url = BaseApi.getApiUrl("RegisterByTel");
		Map<String, String> params = new HashMap<String, String>();
		params.put("tel", tel);
		params.put("password", pwd);
		params.put("yzm", code);

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("phone_num", PhoneUtil.getAnonymousPhoneNum(tel));
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String responseStr;
		try {
			responseStr = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}

		if (responseStr != null && responseStr.trim().equalsIgnoreCase("success")) {
			return true;
		}

		else if (responseStr != null && StringUtils.toLowerCase(responseStr.trim().replace(" ", "")).startsWith("telexists")) {
			throw new Exception("该手机已注册");
		}

		else if (responseStr != null && responseStr.trim().equalsIgnoreCase("yzm error")) {
			throw new CodedDownloadException("验证码输入错误，请重新获取!");
		} else {
			throw new TaggedException(taggedName, "err =" + responseStr);
		}
	}

	/**
	 * Reports a finished task for a user under a source label and returns the String-to-Integer
	 * map from ReturnJSON. The reply must parse as ReturnResult and carry status 1, but the
	 * returned map may still be null or empty.
	 */
	public Map<String, Integer> fetchTaskSuccess(String userId, String source) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// getWebApiUrl takes a path with a leading slash here, unlike the bare names passed to
		// getApiUrl elsewhere in this class.
		String url = getWebApiUrl("/User/TaskSuccess");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("Source", source);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String respStr;
		try {
			respStr = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(respStr)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<Map<String, Integer>>>() {
		}.getType();

		ReturnResult<Map<String, Integer>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(respStr, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}
		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		// The status is compared after StringUtils.replaceTrim_R_N. Putting the "1" literal first
		// means a null status simply fails the test instead of throwing.
		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * Gson type for ReturnResult<User>, created once per instance. The anonymous TypeToken
	 * subclass is what keeps the generic argument available at run time.
	 */
	private final Type userResultType = new TypeToken<ReturnResult<User>>() {
	}.getType();

	/**
	 * 修改用户名
	 * 
	 * @param userId
	 * @param nickName
	 * @return
	 * @throws Exception
	 */
	public boolean modifyNickname(String userId, String nickName) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Posts the new nickname and reads a bare text flag. Null, blank or "0" is a generic
		// failure, "1" is success, and any other text is shown as the error. A reply of " 1 " is
		// trimmed and accepted, while "name too long" is thrown as that text.
		String url = BaseApi.getApiUrl("ModifyUser");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("nickName", nickName);

		String dataStr = (String) post(url, params, String.class);

		if (dataStr == null || dataStr.trim().length() == 0 || dataStr.trim().equalsIgnoreCase("0")) {
			throw new Exception("修改用户名失败");
		}

		else if (!dataStr.trim().equalsIgnoreCase("1")) {
			throw new Exception(dataStr.trim());
		}
		return true;
	}

	/**
	 * 支付VIP
	 * 
	 * @param userId
	 *            用户ID
	 * @param gold
	 *            金币数
	 * @param bindMode
	 *            用户类型
	 * @return
	 * @throws Exception
	 */
	public VipAccount payVip(String userId, int gold, BindMode bindMode) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Spends gold on VIP for the user. getApiUrl is given a full /Api/User path rather than a
		// bare name, and the device id goes along under idfa.
		String url = BaseApi.getApiUrl("/Api/User/PayVip");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// gold is sent as decimal text, so 300 becomes "300".
		params.put("gold", String.valueOf(gold));
		params.put("idfa", SettingService.getAppDeviceId());
		// bindMode is sent as its enum constant name under userType.
		params.put("userType", bindMode.name());

		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String data;
		try {
			// The reply is read as text and parsed below, so that a parse failure can be tagged
			// separately from a network failure.
			data = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}

		Type type = new TypeToken<ReturnResult<VipAccount>>() {
		}.getType();

		ReturnResult<VipAccount> rrs = null;

		try {
			rrs = JsonUtil.getGson().fromJson(data, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		// Here the status is compared ignoring case, without line-break cleanup. A status other
		// than "1" is thrown with the server message, and the "" + prefix turns a missing message
		// into the text "null".
		if (!"1".equalsIgnoreCase(rrs.getStatus())) {
			throw new Exception("" + rrs.getMessage());
		}

		VipAccount vipAccount = rrs.getReturnJSON();
		if (vipAccount == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			// A success reply without an account object is still treated as a failure.
			throw new TaggedException(taggedName, "data empty");
		}

		// The caller's userId is written onto the account before it is returned.
		vipAccount.setUserID(userId);
		return vipAccount;
	}

	/**
	 * 获取用户VIP信息
	 * 
	 * @param userId
	 * @param bindMode
	 * @return
	 * @throws Exception
	 */
	public VipInfoWrapper getUserVip(String userId, BindMode bindMode) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the user's VIP state. Unlike payVip, it adds every entry from
		// DeviceInfo.getInfo(), and it returns null rather than throwing when a success reply has
		// no payload.
		String url = BaseApi.getApiUrl("/Api/User/GetUserVip");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("idfa", SettingService.getAppDeviceId());
		params.put("userType", bindMode.name());

		Map<String, String> dataMap = DeviceInfo.getInfo();
		if (dataMap != null && dataMap.size() > 0) {
			// Device info is merged first. The puts that follow run after it, so macAddress,
			// channelId and the interval key overwrite any same-named entries the device map
			// brought in.
			params.putAll(dataMap);
		}

		params.put("macAddress", SettingService.getChannelId());
		params.put("channelId", SupperApplication.getChannel());
		params.put("__KEY_INVOKE_TIME_INTERVAL__", String.valueOf(10000));

		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String data;
		try {
			data = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}

		Type type = new TypeToken<ReturnResult<VipInfoWrapper>>() {
		}.getType();

		ReturnResult<VipInfoWrapper> rrs = null;

		try {
			rrs = JsonUtil.getGson().fromJson(data, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equalsIgnoreCase(rrs.getStatus())) {
			// The error text appends the status, so a message "expired" with status 0 becomes
			// "expired,status=0".
			throw new Exception(rrs.getMessage() + ",status=" + rrs.getStatus());
		}

		VipInfoWrapper vipInfo = rrs.getReturnJSON();
		if (vipInfo == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			// A success with no payload is not an error here; callers must handle a null return.
			return null;
		}

		// When the nested account is present, it gets the caller's userId the same way payVip sets
		// it.
		VipAccount _vipAccount = vipInfo.getVipInfo();
		if (_vipAccount != null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			_vipAccount.setUserID(userId);
		}

		return vipInfo;
	}

	/**
	 * paypal充值
	 * 
	 * @param paymentid
	 * @param userid
	 * @param paymoney
	 * @param goldnum
	 * @return
	 * @throws Exception
	 */
	public String payPal(String paymentid, String userid, float paymoney, int goldnum) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Reports a completed PayPal payment and returns the order status string produced by
		// fetchOrderStatus. Amounts are sent as text: a paymoney of 9.9f becomes "9.9" and a
		// goldnum of 990 becomes "990".
		String paypalUrl = getStaticBaseUrl() + "/PayPal/PaypalHandler.aspx";
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("paymentID", paymentid);
		parameterMap.put("userID", userid);
		parameterMap.put("paymoney", "" + paymoney);
		parameterMap.put("goldnum", "" + goldnum);
		return this.fetchOrderStatus(paypalUrl, parameterMap);
	}

	/**
	 * 查询订单状态
	 */
	private String fetchOrderStatus(String url, Map<String, String> parameters) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Shared by payment callbacks. It posts the given map to url and reads only ExtendInfo
		// from the reply, ignoring ReturnJSON and the status field. The result is the orderstatus
		// entry exactly as sent, untrimmed; a missing, empty or blank value is reported as "data
		// empty".
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String respStr;
		new HashMap<String, String>(parameters);

		try {
			respStr = (String) post(url, parameters, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		Type type = new TypeToken<ReturnResult<String>>() {
		}.getType();

		ReturnResult<String> rrs = null;

		try {
			// A parse failure is swallowed and shows up as rrs == null just below, where it is
			// tagged.
			rrs = JsonUtil.getGson().fromJson(respStr, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}
		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}
		// An absent or empty ExtendInfo map fails before the lookup, so the get below never runs
		// on null.
		Map<String, String> customResult = rrs.getExtendInfo();
		if (customResult == null || customResult.size() == 0) {
			throw new TaggedException(taggedName, "data empty");
		}
		String orderStatus = rrs.getExtendInfo().get("orderstatus");
		if (orderStatus == null || orderStatus.trim().length() == 0) {
			throw new TaggedException(taggedName, "data empty");
		}
		return orderStatus;
	}

	/**
	 * 通过ShareSDK校验验证码
	 */
	public ReturnResult<String> validateShareCode(String zone, String phone, String code, String type) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Asks the server to check an SMS code, sending the ShareSDK app key, the zone and the
		// phone. The whole ReturnResult is returned without any status test, so the caller must
		// read its status itself; only transport and parse failures throw.
		String url = BaseApi.getApiUrl("ValidateCodeByShareSDK");
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", "SHARESDK_APP_KEY");
		params.put("zone", zone);
		params.put("phone", phone);
		params.put("code", code);
		// The type argument travels under the key isValid.
		params.put("isValid", type);

		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String data;
		try {
			data = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}

		// Named type2 because the parameter named type already holds the isValid value.
		Type type2 = new TypeToken<ReturnResult<String>>() {
		}.getType();

		ReturnResult<String> rrs = null;

		try {
			rrs = JsonUtil.getGson().fromJson(data, type2);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}
		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		return rrs;
	}

	/**
	 * 该设备对应的用户列表
	 */
	public List<User> getUsersByIdfa() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Lists the accounts linked to this device id. Network and parse failures never throw. A
		// failed post leaves an empty string, which isValidJsonStr rejects, and each such path
		// returns null. A valid reply returns ReturnJSON, which may itself be null, with no status
		// check.
		String url = BaseApi.getApiUrl("getUsersByIdfa");
		Map<String, String> params = new HashMap<String, String>();
		params.put("idfa", SettingService.getAppDeviceId());

		String data = "";
		try {
			data = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			data = "";
		}

		// Also rejects a non-JSON body such as an HTML error page before Gson is tried.
		if (!StringUtils.isValidJsonStr(data)) {
			return null;
		}

		Type type = new TypeToken<ReturnResult<List<User>>>() {
		}.getType();

		ReturnResult<List<User>> rrs = null;

		try {
			rrs = JsonUtil.getGson().fromJson(data, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			return null;
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取捡金币参数
	 * 
	 * @return
	 */
	public LoadState getPickGoldConfig() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Posts with a null parameter map and expects ReturnResult<LoadState>. A null, blank or
		// "0" body and an unparsable body all give the same message. The status field is not
		// checked, so ReturnJSON may come back null.
		String url = BaseApi.getApiUrl("GetPickGoldNumConfig");
		String data = (String) post(url, null, String.class);

		if (data == null || data.trim().length() == 0 || data.trim().equalsIgnoreCase("0")) {
			throw new Exception("获取捡金币参数失败");
		}

		Type type = new TypeToken<ReturnResult<LoadState>>() {
		}.getType();

		ReturnResult<LoadState> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(data, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new Exception("获取捡金币参数失败");
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取应用信息
	 */
	public List<AppAdvert> getAdItems() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Loads ad app entries from a fixed ad-network URL with no parameters. A network error
		// leaves an empty string, which is then reported as a data-format error rather than as a
		// network error.
		String data = "";
		try {
			data = (String) get("http://ad.adnet.example/android/77de68daecd823babbb58edb1c8e14d7106e83bb/20726c47934b8a15011382c53f257fc86c2ab08a", null, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			data = "";
		}

		if (!StringUtils.isValidJsonStr(data)) {
			throw new Exception("数据格式异常!");
		}

		// The body is a top-level AppPage, not a ReturnResult wrapper, so the items come straight
		// from AppPage.getItems().
		Type type = new TypeToken<AppPage>() {
		}.getType();

		AppPage appPage = null;
		try {
			appPage = JsonUtil.getGson().fromJson(data, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (appPage == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new Exception("获取应用信息失败");
		}
		return appPage.getItems();
	}

	/**
	 * 应用点击上报
	 * 
	 * @param appId
	 * @param phone
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public String reportAdClick(int appId, String phone, String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Reports a click on an ad app to the ad network's click URL. It starts from
		// getCommonParams() and adds the ids. The phone argument is sent under idfa, and the
		// device id under both uuid and idfa2. Returns the raw response text.
		Map<String, String> params = getCommonParams();
		params.put("userId", userId);// 用户ID
		params.put("appid", String.valueOf(appId));// 应用ID
		params.put("uuid", SettingService.getAppDeviceId());
		params.put("idfa", phone);
		params.put("idfa2", SettingService.getAppDeviceId());
		params.put("osversion", SettingService.getVersionName());

		try {
			return (String) get("http://ad.adnet.example/click/77de68daecd823babbb58edb1c8e14d7106e83bb/20726c47934b8a15011382c53f257fc86c2ab08a", params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			// Any exception from get is replaced by one generic message, so the cause is not kept.
			throw new Exception("服务器错误,请稍候再试!");
		}
	}

	/**
	 * 搜索联想
	 */
	public BookInfo searchLenovo(String keyword) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches search suggestions for a keyword through the factory request. After checkResult,
		// the payload is cast to BookInfo and returned without a null check.
		ApiRequest request = ApiRequestFactory.GET_SEARCH_LENOVO();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		Type t = new TypeToken<ApiResponse2<BookInfo>>() {
		}.getType();
		ApiResponse2 data;
		try {
			data = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, request);
		return (BookInfo) data.getData();
	}

	public boolean updateUserDetail(String userId, String nickName, String gender, String intro, File file) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Uploads profile text and, optionally, a new avatar in one call. Success needs status 1
		// after line-break cleanup, and the method never returns false.
		String url = BaseApi.getApiUrl("/Api/User/UpdateUserDetail");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("NickName", nickName);
		params.put("Gender", gender);
		params.put("Intro", intro);

		Map<String, File> fileParams = null;
		// file.length() is 0 for a missing or empty file, so both cases skip the attachment and
		// upload receives a null file map.
		if (file != null && file.length() > 0) {
			fileParams = new HashMap<String, File>();
			fileParams.put("userIconFile", file);
		}

		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			// upload takes the file map first, then the URL, then the text fields.
			retultString = (String) upload(fileParams, url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}

		Type type = new TypeToken<ReturnResult<String>>() {
		}.getType();

		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		ReturnResult<String> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return true;
	}

	/**
	 * 获取用户经验信息
	 */
	public ReadStats findUserExperience(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Reads the user's reading stats with a GET to the web API. The steps are: wrap network
		// errors with the endpoint name, reject a blank body, parse ReturnResult, require status
		// 1, and return ReturnJSON, which may be null.
		String url = getWebApiUrl("/User/FindUserExperience");
		Map<String, String> params = new HashMap<String, String>();
		// This endpoint spells the key UserId, while others in this class use userID or userId.
		// Copy the spelling exactly for each endpoint.
		params.put("UserId", userId);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) get(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<ReadStats>>() {
		}.getType();
		ReturnResult<ReadStats> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取用户喜欢的书籍分类
	 */
	public List<BookCategory> findUserFavoriteCategories(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Same GET steps as findUserExperience, decoded as a list of BookCategory. Once status is
		// 1, a null or empty list is returned without complaint.
		String url = getWebApiUrl("/User/FindUserFavoriteCategories");
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", userId);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) get(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<BookCategory>>>() {
		}.getType();
		ReturnResult<List<BookCategory>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}
		return rrs.getReturnJSON();
	}

	/**
	 * 获取用户阅读时间
	 */
	public List<ReadTimeSlot> findUserReadTimes(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Same GET steps again, returning the user's reading time slots as a list of ReadTimeSlot.
		String url = getWebApiUrl("/User/FindUserReadTimes");
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", userId);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) get(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<ReadTimeSlot>>>() {
		}.getType();
		ReturnResult<List<ReadTimeSlot>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}
		return rrs.getReturnJSON();
	}

	public RechargeInfo getRechargeInfo(String id) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return null;
	}

	public PopupItem getRechargeBanner(String uid) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the recharge pop-up item for a user through the factory request. The payload is
		// returned as PopupItem after checkResult, with no null check of its own.
		ApiRequest request = ApiRequestFactory.GET_RECHARGE_BANNER();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userID", uid);
		Type t = new TypeToken<ApiResponse2<PopupItem>>() {
		}.getType();
		ApiResponse2 data;
		try {
			data = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, request);
		return (PopupItem) data.getData();
	}

	// 校验支付宝快捷充值
	public boolean validateOrderCode(String orderId, String code) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}

		// Submits an SMS code for a quick-pay order to a fixed host. Unlike most endpoints here,
		// success is status "0". post decodes straight into ReturnResult<String> through the given
		// Type; a null result, a blank status and any status other than "0" each throw their own
		// message.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderID", orderId);
		params.put("code", code);
		String url = "https://readers.example/SmsForBaiDu/ValidateCodeByZW.aspx";
		ReturnResult<String> rrs = (ReturnResult) post(url, params, new TypeToken<ReturnResult<String>>() {
		}.getType());

		if (rrs == null) {
			throw new Exception("验证码提交失败,result is null");
		}

		if (rrs.getStatus() == null || rrs.getStatus().trim().length() == 0) {
			throw new Exception("验证码提交失败,status is empty");
		}

		// The status is trimmed first, so " 0 " passes while "1" fails.
		if (!"0".equals(rrs.getStatus().trim())) {
			throw new Exception("验证码提交失败,msg=" + rrs.getMessage());
		}
		return true;
	}

	public List<AppLaunchInfo> getApps(boolean isWifi) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Lists the apps configured for this channel and app version. IsWifi is "1" or "0" from
		// the boolean, and status 1 is required.
		String url = getApiUrl("GetAppsForChannelID");
		Map<String, String> params = new HashMap<String, String>();
		// The numeric version code becomes text by concatenation with an empty string.
		params.put("appVersion", "" + SettingService.getVersionCode());
		params.put("channelID", SupperApplication.getChannel());
		params.put("IsWifi", isWifi ? "1" : "0");
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<AppLaunchInfo>>>() {
		}.getType();
		ReturnResult<List<AppLaunchInfo>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	public boolean submitParam(String apiInterface, String param, String sessionStr) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Posts a single param value to a full URL supplied by the caller, replaying an ASP.NET
		// session through the Cookie header. taggedName is cut from that URL, so .../Save.aspx
		// gives Save.aspx. Only status "0" counts as failure and is thrown with the server
		// message; any other status returns true.
		Map<String, String> map = new HashMap<String, String>();
		map.put("param", param);

		Map<String, String> headers = new HashMap<String, String>();
		// The header value is built as ASP.NET_SessionId=<sessionStr>, so pass just the session
		// id, not a whole cookie string.
		headers.put("Cookie", "ASP.NET_SessionId=" + sessionStr);

		String taggedName = apiInterface.substring(apiInterface.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			// This post overload takes a header map as its fourth argument.
			retultString = (String) post(apiInterface, map, String.class, headers);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}

		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<String>>() {
		}.getType();
		ReturnResult<String> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			// Unlike the other parsers in this class, a Gson failure here prints its stack trace
			// before rrs is found to be null.
			e.printStackTrace();
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (rrs.getStatus().equals("0")) {
			throw new Exception(rrs.getMessage());
		}
		return true;
	}

	public BookList2 getSearchDefaultWords() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the default search words for the user's last sent hobby tag, which goes out as
		// bigTagType.
		ApiRequest req = ApiRequestFactory.GET_SEARCH_DEFAULT_WORDS();
		Type type = new TypeToken<ApiResponse2<BookList2>>() {
		}.getType();
		Map<String, Object> params = new HashMap<String, Object>();
		// PreferenceStore supplies the last sent hobby tag id. The same value also feeds
		// getAppWidgetConfig, getWelfareCards and getDialogActivities.
		int hobbyId = PreferenceStore.getHobbyLastSendTagId();
		params.put("bigTagType", hobbyId);
		ApiResponse2<BookList2> data;
		try {
			data = (ApiResponse2) send(req, params, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, req);
		return data.getData();
	}

	public boolean changeTel(String oldTel, String newTel, String authCode) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Moves an account from oldTel to newTel after checking authCode. The reply is parsed as
		// ReturnResult<String[]>, and only its status is used.
		String url = BaseApi.getApiUrl("ChangeTel");
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldphone", oldTel);
		params.put("newphone", newTel);
		params.put("code", authCode);

		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}

		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<String[]>>() {
		}.getType();
		ReturnResult<String[]> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		// Known statuses map to fixed messages: 0 is a server error, 2 means the user already
		// exists, 3 a wrong code and 99 bad parameters. Any other status except 1 is thrown with
		// the server's own message.
		if (rrs.getStatus().equals("0")) {
			throw new Exception("服务器异常!");
		}
		if (rrs.getStatus().equals("2")) {
			throw new Exception("用户已经存在!");
		}
		if (rrs.getStatus().equals("3")) {
			throw new Exception("验证码错误!");
		}
		if (rrs.getStatus().equals("99")) {
			throw new Exception("params is Exception!");
		}
		if (!rrs.getStatus().equals("1")) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}
		return true;
	}

	/**
	 * 获取分类信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public ItemPage getCategories() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the category page with no parameters and returns it as ItemPage after
		// checkResult.
		ApiRequest request = ApiRequestFactory.GET_CATEGORY();
		Type t = new TypeToken<ApiResponse2<ItemPage>>() {
		}.getType();
		ApiResponse2 result = null;
		try {
			result = (ApiResponse2) send(request, null, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return (ItemPage) result.getData();
	}

	/**
	 * 获取所有读过的书籍
	 * 
	 * @param userId
	 * @param pwd
	 * @return
	 */
	public List<UpdateProgressParam> getProgressBooks(String userId, String pwd) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Downloads every book the user has progress on, sending the password along with the user
		// id. The status is not checked; a null ReturnJSON is the failure signal, and an empty
		// list is a valid result.
		String url = getApiUrl("GetProgressBookByUserID");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("password", pwd);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}

		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<UpdateProgressParam>>>() {
		}.getType();
		ReturnResult<List<UpdateProgressParam>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (rrs.getReturnJSON() == null) {
			throw new TaggedException(taggedName, "data empty");
		}
		return rrs.getReturnJSON();
	}

	/**
	 * 刷新分类书籍
	 * 
	 * @param userId
	 * @param pwd
	 * @param categoryId
	 * @param page
	 * @return
	 */
	public List<UpdateProgressParam> getProgressBooksByCategory(String userId, String pwd, String categoryId, String page) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Paged variant of getProgressBooks limited to one category. The page number is passed as
		// text under pageNumber, and the endpoint name is used exactly as written.
		String url = getApiUrl("getProgrossBookByCategoryID");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("password", pwd);
		params.put("pageNumber", page);
		params.put("categoryID", categoryId);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<UpdateProgressParam>>>() {
		}.getType();
		ReturnResult<List<UpdateProgressParam>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (rrs.getReturnJSON() == null) {
			throw new TaggedException(taggedName, "data empty");
		}

		return rrs.getReturnJSON();
	}

	public boolean deleteBookProgress(String userId, String bookId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Removes the progress record for one book. The status must equal "1" exactly, with no
		// trimming, unlike the replaceTrim_R_N checks elsewhere.
		String url = getApiUrl("DeleteBookProgressByID");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("bookID", bookId);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<String[]>>() {
		}.getType();
		ReturnResult<String[]> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!rrs.getStatus().equals("1")) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return true;
	}

	public List<UpdateProgressParam> searchProgressBooks(String userId, String keyword) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Searches the user's progress books by keywords. It follows the same null-list rule as
		// getProgressBooks, so no matches comes back as an empty list.
		String url = getApiUrl("GetProgrossBooksByKeyWords");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("keywords", keyword);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<UpdateProgressParam>>>() {
		}.getType();
		ReturnResult<List<UpdateProgressParam>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (rrs.getReturnJSON() == null) {
			throw new TaggedException(taggedName, "data empty");
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 更新笔记数据
	 * 
	 * @param userId
	 * @param jsonData
	 * @return
	 * @throws Exception
	 */
	public boolean updateNoteProgress(String userId, String jsonData) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Uploads the user's notes as a JSON string for the android platform. Transport and parse
		// failures throw, but a rejected update only returns false, because the result is just
		// whether the status equals "1".
		String url = getApiUrl("UpdateUserNoteProgress");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("platFormType", "android");
		params.put("jsonData", jsonData);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<String[]>>() {
		}.getType();
		ReturnResult<String[]> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}
		return rrs.getStatus().equals("1");
	}

	/**
	 * 获取有笔记的书籍
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public List<BookRef2> getUserNoteBookIds(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Lists the books that have notes for this user on android. A null ReturnJSON is an error,
		// but an empty list is returned as is.
		String url = getApiUrl("getUserNoteBookIDForUserID");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("platFormType", "android");
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<BookRef2>>>() {
		}.getType();
		ReturnResult<List<BookRef2>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (rrs.getReturnJSON() == null) {
			throw new TaggedException(taggedName, "data empty");
		}
		return rrs.getReturnJSON();
	}

	/**
	 * 获取书籍下的笔记
	 * 
	 * @param userId
	 * @param bookId
	 * @return
	 * @throws Exception
	 */
	public List<BookAnnotation> getUserNoteProgress(String userId, String bookId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the notes of one book. Unlike getUserNoteBookIds, an empty list is rejected as
		// well, so a book with no notes gives "data empty" instead of an empty result.
		String url = getApiUrl("getUserNoteProgressByBookID");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("bookID", bookId);
		params.put("platFormType", "android");
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<BookAnnotation>>>() {
		}.getType();
		ReturnResult<List<BookAnnotation>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (rrs.getReturnJSON() == null || rrs.getReturnJSON().size() == 0) {
			throw new TaggedException(taggedName, "data empty");
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取签到幸运榜
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<PrizeWinner> getSignLuckyDetails() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Posts only the common parameters and returns the list of lucky-draw winners. Neither the
		// status nor the list is checked, so the result may be null.
		String url = getApiUrl("getSignLuckyDetails");
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, getCommonParams(), String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<PrizeWinner>>>() {
		}.getType();
		ReturnResult<List<PrizeWinner>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取个人用户信息
	 * 
	 * @param userId
	 * @return
	 */
	public UserInfo2 getUserDetail(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// GETs the profile for userId from a full /Api/User path. The status must be 1 after
		// cleanup, and the UserInfo2 payload may still be null.
		String url = getApiUrl("/Api/User/UserDetail");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);

		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) get(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<UserInfo2>>() {
		}.getType();
		ReturnResult<UserInfo2> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取我的书籍
	 * 
	 * @param userId
	 * @param pageNumber
	 * @return
	 * @throws Exception
	 */
	public List<Book> findBookProgressList(String userId, String pageNumber) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Pages through the user's books with a GET. getApiUrl receives a /WebApi/User path here,
		// and the page number is passed as text under page.
		String url = getApiUrl("/WebApi/User/FindBookProgressList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("page", pageNumber);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) get(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<Book>>>() {
		}.getType();
		ReturnResult<List<Book>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取我关注的分类
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public List<String> findUserCategories(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Reads the ids of the categories the user follows, as strings, with the usual status-1
		// check.
		String url = getApiUrl("/WebApi/User/FindUserCategories");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) get(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<String>>>() {
		}.getType();
		ReturnResult<List<String>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 保存我关注的分类
	 * 
	 * @param userId
	 * @param categoryIds
	 * @return
	 * @throws Exception
	 */
	public boolean saveUserCategories(String userId, String categoryIds) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Saves the followed categories, passing categoryIds through unchanged as one string. The
		// reply is read with org.json rather than Gson and must hold a top-level isSuccess value.
		String url = getApiUrl("/WebApi/User/SaveUserCategory");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("CategoryIds", categoryIds);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		JSONObject rrs = null;
		try {
			// A body that is not a JSON object leaves rrs null and is reported with the same
			// "respStr is empty" text as a blank body.
			rrs = new JSONObject(retultString);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "respStr is empty");
		}

		try {
			// org.json's getBoolean also accepts the strings "true" and "false". A missing or
			// other-typed value throws, is caught, and falls through to the final throw.
			return rrs.getBoolean("isSuccess");
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		throw new TaggedException(taggedName, "respStr is empty");
	}

	/**
	 * 获取关注分类下的书籍
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public List<Book> findUserCategoryBooks(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// GETs the books in the followed categories, with the usual ReturnResult steps and a
		// status-1 check.
		String url = getApiUrl("/WebApi/User/FindUserCategoryBooks");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) get(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<Book>>>() {
		}.getType();
		ReturnResult<List<Book>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取用户书籍的MD5列表
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public List<BookFileHash> getBookMd5List(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Posts the user id and returns the list of book file hashes. The status must be 1 after
		// cleanup.
		String url = getApiUrl("GetMD5ByUserID");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<BookFileHash>>>() {
		}.getType();
		ReturnResult<List<BookFileHash>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取发现页配置
	 * 
	 * @return
	 * @throws Exception
	 */
	public BookGroupConfig getFoundConfigs() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the discovery-page book group config, sending getBaseParams() instead of a new
		// map. The payload is returned after checkResult.
		ApiRequest request = ApiRequestFactory.GET_FOUND_CONFIGS();
		request.getUrl();
		ApiResponse2<BookGroupConfig> result;
		try {
			result = (ApiResponse2) send(request, getBaseParams(), new TypeToken<ApiResponse2<BookGroupConfig>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	/**
	 * 创建支付宝订单
	 */
	public Map<String, String> createAlipayOrder(Map<String, String> params, String rechargeConfigId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Creates an Alipay order from the caller's params and returns the reply map. The caller's
		// map is changed in place: RechargeConfigId is always set, and IsDiscount is set when a
		// stored discount exists. Reusing the same map for another order carries these keys along.
		String url = getWebApiUrl("/Order/CreateAlipayOrder");
		Map<String, String> result = null;
		try {
			params.put("RechargeConfigId", rechargeConfigId);
			// IsDiscount is the text form of isValid(), "true" or "false". With no stored
			// discount, the key is left as the caller had it.
			VipDiscount discount = PreferenceStore.getRechargeDiscount();
			if (discount != null) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				params.put("IsDiscount", String.valueOf(discount.isValid()));
			}
			// This path posts for a String and parses it with Gson itself, so it can log the raw
			// reply. The other three order methods let post decode through a Type.
			String resultStr = (String) post(url, params, String.class);
			Logger.e(TAG, "createAlipayPayOrder(),resultStr=" + resultStr);
			Type type = new TypeToken<ReturnResult<Map<String, String>>>() {
			}.getType();
			ReturnResult<Map<String, String>> rrs = JsonUtil.getGson().fromJson(resultStr, type);
			if (rrs != null) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				result = rrs.getReturnJSON();
			}
		} catch (Exception e) {
			// Every failure inside the try, network or parse alike, is replaced by the same fixed
			// message, and the cause is dropped.
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new Exception("支付宝订单创建失败");
		}
		// A parsed reply with no map, or an empty one, is also a failure. The status field is
		// never read.
		if (result == null || result.size() == 0) {
			throw new Exception("支付宝订单创建失败");
		}
		return result;
	}

	/**
	 * 创建微信订单
	 */
	public Map<String, String> createWechatOrder(Map<String, String> params, String rechargeConfigId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		Map<String, String> result = null;
		// Same steps as createAlipayOrder against CreateWechatOrder, except that post decodes the
		// reply directly into ReturnResult<Map<String, String>>. The caller's map gains
		// RechargeConfigId and possibly IsDiscount.
		String url = getWebApiUrl("/Order/CreateWechatOrder");
		try {
			params.put("RechargeConfigId", rechargeConfigId);
			VipDiscount discount = PreferenceStore.getRechargeDiscount();
			if (discount != null) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				params.put("IsDiscount", String.valueOf(discount.isValid()));
			}
			ReturnResult<Map<String, String>> rrs = (ReturnResult) post(url, params, new TypeToken<ReturnResult<Map<String, String>>>() {
			}.getType());
			if (rrs != null) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				result = rrs.getReturnJSON();
			}
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new Exception("微信订单创建失败");
		}
		if (result == null || result.size() == 0) {
			throw new Exception("微信订单创建失败");
		}
		return result;
	}

	/**
	 * 创建QQ钱包订单
	 */
	public Map<String, String> createTenPayOrder(Map<String, String> params, String rechargeConfigId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// QQ wallet order with the same steps as createWechatOrder. Only the path and the failure
		// message differ.
		String url = getWebApiUrl("/Order/CreateTenPayOrder");
		Map<String, String> result = null;
		try {
			params.put("RechargeConfigId", rechargeConfigId);
			VipDiscount discount = PreferenceStore.getRechargeDiscount();
			if (discount != null) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				params.put("IsDiscount", String.valueOf(discount.isValid()));
			}
			ReturnResult<Map<String, String>> rrs = (ReturnResult) post(url, params, new TypeToken<ReturnResult<Map<String, String>>>() {
			}.getType());
			if (rrs != null) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				result = rrs.getReturnJSON();
			}
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new Exception("QQ钱包订单创建失败");
		}
		if (result == null || result.size() == 0) {
			throw new Exception("QQ钱包订单创建失败");
		}
		return result;
	}

	/**
	 * 创建银联订单
	 */
	public Map<String, String> createUnionPayOrder(Map<String, String> params, String rechargeConfigId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// UnionPay order, again with the same steps, its own path and its own failure message.
		String url = getWebApiUrl("/Order/CreateUnionPayOrder");
		Map<String, String> result = null;
		try {
			params.put("RechargeConfigId", rechargeConfigId);
			VipDiscount discount = PreferenceStore.getRechargeDiscount();
			if (discount != null) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				params.put("IsDiscount", String.valueOf(discount.isValid()));
			}
			ReturnResult<Map<String, String>> rrs = (ReturnResult) post(url, params, new TypeToken<ReturnResult<Map<String, String>>>() {
			}.getType());
			if (rrs != null) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				result = rrs.getReturnJSON();
			}
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new Exception("银联订单创建失败");
		}
		if (result == null || result.size() == 0) {
			throw new Exception("银联订单创建失败");
		}
		return result;
	}

	public RemoteInfo getRemoteInfo() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return null;
	}

	/**
	 * 获取优惠券列表(原始数据)
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public String findCouponList(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Returns the coupon list reply as raw text, with no parsing or status check. Only
		// transport errors and a blank body throw, so callers parse the text themselves.
		String url = getWebApiUrl("/User/FindCouponList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", userId);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}
		return retultString;
	}

	/**
	 * 获取某日的优惠券明细
	 * 
	 * @param userId
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public List<CouponRecord> findCouponItemList(String userId, String date) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Coupon details for one date, with the date string sent as given under Date. Uses the
		// usual ReturnResult steps with a status-1 check.
		String url = getWebApiUrl("/User/FindCouponItemList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", userId);
		params.put("Date", date);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<List<CouponRecord>>>() {
		}.getType();
		ReturnResult<List<CouponRecord>> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equals(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new TaggedException(taggedName, rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取弹窗活动
	 * 
	 * @param userId
	 * @param channelId
	 * @return
	 * @throws Exception
	 */
	public List<ConfirmDialogInfo> getDialogActivities(String userId, String channelId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Loads the pop-up activities for a user and channel. Predilection is the stored hobby tag
		// id turned into text.
		ApiRequest request = ApiRequestFactory.GET_DIALOG_ACTIVITY();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("channelId", channelId);
		params.put("Predilection", "" + PreferenceStore.getHobbyLastSendTagId());
		ApiResponse2<ActivityList> result = null;
		try {
			result = (ApiResponse2) send(request, params, new TypeToken<ApiResponse2<ActivityList>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			// Logs the failure, then rethrows the same exception unchanged.
			Logger.e(TAG, "Exception:", e);
			throw e;
		}
		checkResult(result, request);
		// The activity list can be null. It is returned as is and only logged when present.
		List<ConfirmDialogInfo> activities = result.getData().getAcivities();
		if (activities != null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			Logger.e(TAG, "loadHuoDongModel,lst.size()=" + activities.size());
		}
		return activities;
	}

	/**
	 * 获取签到信息
	 * 
	 * @param userID
	 * @return
	 * @throws Exception
	 */
	public ReturnResult findSignDetails(String userID) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Reads the sign-in state, starting from getCommonParams(). It returns the whole
		// ReturnResult rather than just the payload, so callers read ReturnJSON themselves. A
		// status other than 1 throws a plain Exception whose message starts with msg:.
		String url = getWebApiUrl("/User/FindSignDetails");
		Map<String, String> params = getCommonParams();
		params.put("userID", userID);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<SignInStatus>>() {
		}.getType();
		ReturnResult<SignInStatus> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equalsIgnoreCase(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new Exception("msg:" + rrs.getMessage());
		}

		return rrs;
	}

	/**
	 * 签到
	 * 
	 * @param userID
	 * @return
	 * @throws Exception
	 */
	public com.zalratec.model.RewardInfo sign(String userID) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Signs the user in and returns the reward from ReturnJSON. The result type is written as
		// com.zalratec.model.RewardInfo because the simple name RewardInfo is imported from
		// app.recharge.
		String url = getWebApiUrl("/User/Sign");
		Map<String, String> params = getCommonParams();
		params.put("userID", userID);
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<com.zalratec.model.RewardInfo>>() {
		}.getType();
		ReturnResult<com.zalratec.model.RewardInfo> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equalsIgnoreCase(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new Exception("msg:" + rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 补签
	 * 
	 * @param userID
	 * @param date
	 * @param isVip
	 * @return
	 * @throws Exception
	 */
	public com.zalratec.model.RewardInfo repairSign(String userID, String date, boolean isVip) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Makes up a missed sign-in for the given date, with isVip sent as "true" or "false".
		// Status handling is the same as in sign.
		String url = getWebApiUrl("/User/RepairSign");
		Map<String, String> params = getCommonParams();
		params.put("userID", userID);
		params.put("RepairDate", date);
		params.put("isVip", String.valueOf(isVip));
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<com.zalratec.model.RewardInfo>>() {
		}.getType();
		ReturnResult<com.zalratec.model.RewardInfo> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equalsIgnoreCase(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new Exception("msg:" + rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取签到抽奖信息
	 * 
	 * @param userID
	 * @return
	 * @throws Exception
	 */
	public Prize findSignLuckyDetail(String userID) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		String url = getWebApiUrl("/User/FindSignLuckyDetail");
		Map<String, String> params = getCommonParams();
		params.put("userID", userID);
		// Uses getApiName(url) for the tag instead of the inline substring used elsewhere.
		// Otherwise the steps match sign, and the result is a Prize.
		String taggedName = getApiName(url);
		String retultString = "";
		try {
			retultString = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, e);
		}
		if (StringUtils.isEmptyV2(retultString)) {
			throw new TaggedException(taggedName, "respStr is empty");
		}

		Type type = new TypeToken<ReturnResult<Prize>>() {
		}.getType();
		ReturnResult<Prize> rrs = null;
		try {
			rrs = JsonUtil.getGson().fromJson(retultString, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}

		if (rrs == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (!"1".equalsIgnoreCase(StringUtils.replaceTrim_R_N(rrs.getStatus()))) {
			throw new Exception("msg:" + rrs.getMessage());
		}

		return rrs.getReturnJSON();
	}

	/**
	 * 获取用户消息
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public List<ArticleItem> getMessageListC(String userId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Loads the user's messages through the factory request but checks the reply by hand
		// instead of with checkResult. A null reply, an invalid status and null data each throw
		// their own tagged message; then the message list is returned.
		ApiRequest readReq = ApiRequestFactory.GET_MESSAGE_LIST_C();
		String url = readReq.getUrl();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", userId);
		String taggedName = getApiName(url);
		Type t = new TypeToken<ApiResponse2<MessageList>>() {
		}.getType();
		ApiResponse2<MessageList> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		if (result == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		// isStatusInvalid runs before the payload is read, so an error reply that carries a body
		// still fails here.
		if (isStatusInvalid(result.getStatus())) {
			throw new TaggedException(taggedName, "status invalid");
		}

		if (result.getData() == null) {
			throw new TaggedException(taggedName, "data empty");
		}

		return result.getData().getMsgs();
	}

	public List<ArticleItem> getMessageListU(String userID) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Same message list through the other factory request, checked with checkResult. The list
		// is then read from the payload directly.
		ApiRequest request = ApiRequestFactory.GET_MESSAGE_LIST_U();

		Map<String, Object> requestBody = new HashMap();
		requestBody.put("UserID", userID);
		ApiResponse2<MessageList> resp;
		try {
			resp = (ApiResponse2) send(request, requestBody, new TypeToken<ApiResponse2<MessageList>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(resp, request);
		return resp.getData().getMsgs();
	}

	public List<ScreenAd> getOpenScreens() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the splash screen entries, sending an empty parameter map rather than null.
		ApiRequest readReq = ApiRequestFactory.GET_OPEN_SCREEN_INFO();
		Map<String, Object> params = new HashMap<String, Object>();
		ApiResponse2<ScreenList> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, new TypeToken<ApiResponse2<ScreenList>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData().getScreens();
	}

	public List<AppInfoItem> getFonts2() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Lists downloadable fonts. Even after checkResult passes, an empty or missing list
		// becomes a tagged "data empty" error.
		ApiRequest readReq = ApiRequestFactory.GET_FONT_LIST();
		ApiResponse2<FontList> result = null;
		try {
			result = (ApiResponse2) send(readReq, null, new TypeToken<ApiResponse2<FontList>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		List<AppInfoItem> fs = result.getData().getFonts();
		if (fs == null || fs.size() == 0) {
			String taggedName = getApiName(readReq.getUrl());
			throw new TaggedException(taggedName, "data empty");
		}
		return fs;
	}

	public Map<String, String> getAppConfigs() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the remote key-value app settings. An empty map is rejected as "data empty", so
		// a successful return always holds at least one entry.
		ApiRequest readReq = ApiRequestFactory.GET_APP_CONFIGS();
		String url = readReq.getUrl();
		Map<String, Object> pms = new HashMap<String, Object>();
		String taggedName = getApiName(url);
		ApiResponse2<ConfigDetail> data = null;
		try {
			Type type = new TypeToken<ApiResponse2<ConfigDetail>>() {
			}.getType();
			data = (ApiResponse2<ConfigDetail>) send(readReq, pms, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, readReq);
		Map<String, String> kvs = data.getData().getConfigDetail();
		if (kvs == null || kvs.size() == 0) {
			throw new TaggedException(taggedName, "data empty");
		}
		return kvs;
	}

	public DiscussPage getChapterDiscuss(String chapId, int pageIndex, int pageSize) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Pages a chapter's comments. The page index and size go into the Object map as boxed
		// ints.
		ApiRequest readReq = ApiRequestFactory.GET_CHAPTER_DISCUSS();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ChapterId", chapId);
		params.put("PageIndex", pageIndex);
		params.put("PageSize", pageSize);

		Type t = new TypeToken<ApiResponse2<DiscussPage>>() {
		}.getType();
		ApiResponse2<DiscussPage> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData();
	}

	public DiscussDetail getChapterDiscussReply(String discussId, int pageIndex, int pageSize) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Pages the replies to one comment, keyed by Id, with the caller's page index and size.
		ApiRequest readReq = ApiRequestFactory.GET_CHAPTER_DISCUSS_REPLY();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", discussId);
		params.put("PageIndex", pageIndex);
		params.put("PageSize", pageSize);

		Type t = new TypeToken<ApiResponse2<DiscussDetail>>() {
		}.getType();
		ApiResponse2<DiscussDetail> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData();
	}

	public boolean createDiscuss(String chapId, String content) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Posts a new comment on a chapter. It returns true once checkResult passes and gives no
		// other result.
		ApiRequest readReq = ApiRequestFactory.CREATE_DISCUSS();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ChapterId", chapId);
		params.put("Content", content);

		Type t = new TypeToken<ApiResponse2>() {
		}.getType();
		ApiResponse2 result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return true;
	}

	public boolean praiseDiscuss(String discussId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Likes a comment, with the same raw ApiResponse2 handling as createDiscuss.
		ApiRequest readReq = ApiRequestFactory.PRAISE_DISCUSS();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DiscussId", discussId);

		Type t = new TypeToken<ApiResponse2>() {
		}.getType();
		ApiResponse2 result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return true;
	}

	public boolean createDiscussReply(String discussId, String replyId, String content) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		ApiRequest readReq = ApiRequestFactory.CREATE_DISCUSS_REPLY();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("DiscussId", discussId);
		// An empty replyId is sent as the Integer 0, otherwise as the given string. So ReplyId
		// holds different value types: null or "" gives 0, while "57" gives "57".
		Object replyIdParam = StringUtils.isEmptyV2(replyId) ? 0 : replyId;
		params.put("ReplyId", replyIdParam);
		params.put("Content", content);
		Type t = new TypeToken<ApiResponse2>() {
		}.getType();
		ApiResponse2 result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return true;
	}

	public boolean updateDeviceToken(int favTag, boolean notifySetting) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Sends the favourite tag and the notification switch, as 1 for on and 0 for off.
		ApiRequest readReq = ApiRequestFactory.UPDATE_DEVICE_TOKEN();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("favTag", favTag);
		params.put("switch", notifySetting ? 1 : 0);
		Type t = new TypeToken<ApiResponse2>() {
		}.getType();
		ApiResponse2 result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return true;
	}

	public SignConfig getIrcGeneralInfo() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the sign configuration with an empty map and returns the SignConfig payload.
		ApiRequest readReq = ApiRequestFactory.GET_IRC_GENERAL_INFO();
		Map<String, Object> params = new HashMap<String, Object>();
		Type t = new TypeToken<ApiResponse2<SignConfig>>() {
		}.getType();
		ApiResponse2<SignConfig> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData();
	}

	public UserProfile getUserHomePage(String uid) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Loads a user's profile page by Id and returns the UserProfile payload after checkResult.
		ApiRequest readReq = ApiRequestFactory.GET_USER_HOME_PAGE();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", uid);
		Type t = new TypeToken<ApiResponse2<UserProfile>>() {
		}.getType();
		ApiResponse2<UserProfile> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData();
	}

	public TransPage getUserDynamics(String uid, int pageIndex) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Pages a user's activity feed, with the page size fixed at 50 entries.
		ApiRequest readReq = ApiRequestFactory.GET_USER_DYNAMICS();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", uid);
		params.put("PageIndex", pageIndex);
		params.put("PageSize", 50);
		Type t = new TypeToken<ApiResponse2<TransPage>>() {
		}.getType();
		ApiResponse2<TransPage> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData();
	}

	public ExchangeStatus getUserWeekReadTimes() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Reads the weekly reading time with no parameters, so no user id is passed from here.
		ApiRequest readReq = ApiRequestFactory.GET_USER_WEEK_READ_TIMES();
		Type t = new TypeToken<ApiResponse2<ExchangeStatus>>() {
		}.getType();
		ApiResponse2<ExchangeStatus> result = null;
		try {
			result = (ApiResponse2) send(readReq, null, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData();
	}

	public CouponAccount getTimeExchangeCoupon() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the coupon earned from reading time. The checks run in order: null reply,
		// invalid status, then isStatusEmpty, which returns null instead of throwing when there is
		// no coupon.
		ApiRequest readReq = ApiRequestFactory.GET_TIME_EXCHANGE_COUPON();
		String url = readReq.getUrl();
		String taggedName = getApiName(url);
		Type t = new TypeToken<ApiResponse2<CouponAccount>>() {
		}.getType();
		ApiResponse2<CouponAccount> result = null;
		try {
			result = (ApiResponse2) send(readReq, null, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}

		if (result == null) {
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (isStatusInvalid(result.getStatus())) {
			throw new TaggedException(taggedName, "status invalid");
		}

		if (isStatusEmpty(result.getStatus())) {// 奖券信息为空
			return null;
		}

		return result.getData();
	}

	public BookPage getBookProgressList(String uid, int pageIndex) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Pages another user's reading list, 15 books per page, keyed by OtherUserId. The checks
		// are done by hand, and a null page is rejected.
		ApiRequest readReq = ApiRequestFactory.GET_BOOK_PROGRESS_LIST();
		String taggedName = getApiName(readReq.getUrl());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("OtherUserId", uid);
		params.put("PageIndex", pageIndex);
		params.put("PageSize", 15);
		Type t = new TypeToken<ApiResponse2<BookPage>>() {
		}.getType();
		ApiResponse2<BookPage> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		if (result == null) {
			throw new TaggedException(taggedName, "data convert exception");
		}
		if (isStatusInvalid(result.getStatus())) {
			throw new TaggedException(taggedName, "status invalid");
		}

		BookPage bookPage = result.getData();
		if (bookPage == null) {
			throw new TaggedException(taggedName, "data empty");
		}

		return bookPage;
	}

	public String getShareUrl(String url) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Sends url and returns the url field of the UrlHolder payload. A null reply, an invalid
		// status and a missing payload each throw a tagged error.
		ApiRequest readReq = ApiRequestFactory.SHARE_URL();
		String baseUrl = readReq.getUrl();
		Map<String, Object> pms = new HashMap<String, Object>();
		pms.put("url", url);
		String taggedName = getApiName(baseUrl);
		ApiResponse2<UrlHolder> data = null;

		try {
			Type type = new TypeToken<ApiResponse2<UrlHolder>>() {
			}.getType();
			data = (ApiResponse2<UrlHolder>) send(readReq, pms, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}

		if (data == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, "data convert exception");
		}

		if (isStatusInvalid(data.getStatus())) {// 状态码不正常
			throw new TaggedException(taggedName, "status invalid");
		}

		if (data.getData() == null) {
			throw new TaggedException(taggedName, "data empty");
		}

		return data.getData().getUrl();
	}

	/**
	 * 上报用户行为，失败时忽略
	 * 
	 * @param uuid
	 * @param contentId
	 * @param actionType
	 * @param type
	 * @param pageId
	 * @param requestId
	 * @throws Exception
	 */
	public void uploadDgMessage(String uuid, String contentId, ActionType actionType, int type, String pageId, String requestId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Reports one user action. actionType.code is read before the try, so a null actionType
		// throws. Every failure from send is caught and dropped, and the method gives no result.
		ApiRequest readReq = ApiRequestFactory.UPLOAD_DG_MESSAGE();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Imei", uuid);// 串号
		params.put("ItemId", contentId);
		params.put("Type", actionType.code);
		// The type argument is sent as Num, while Type carries the action code.
		params.put("Num", type);
		params.put("ActionDetail", pageId);
		// RequestId is added only when non-empty; otherwise the key is left out rather than sent
		// blank.
		if (StringUtils.isNotEmptyV2(requestId)) {
			params.put("RequestId", requestId);
		}
		Type t = new TypeToken<ApiResponse2<Void>>() {
		}.getType();
		try {
			send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
		}
	}

	public BookReward exchange(String code) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Redeems a code and returns the BookReward payload after checkResult.
		ApiRequest readReq = ApiRequestFactory.EXCHANGE();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Code", code);
		Type t = new TypeToken<ApiResponse2<BookReward>>() {
		}.getType();
		ApiResponse2<BookReward> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData();
	}

	public RankList getAppWidgetConfig() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Reads the widget's rank list for the stored hobby tag, which is sent as tagId.
		int hobbyId = PreferenceStore.getHobbyLastSendTagId();
		ApiRequest readReq = ApiRequestFactory.GET_APP_WIDGET_CONFIG_INFO();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tagId", hobbyId);
		Type t = new TypeToken<ApiResponse2<RankList>>() {
		}.getType();
		ApiResponse2<RankList> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData();
	}

	/**
	 * Returns a fresh RemoteApi on every call rather than a shared instance.
	 */
	public static RemoteApi getInstance() {
		return new RemoteApi();
	}

	// 是否已经领取过
	public boolean hasTakenWechatPublic() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Checks whether the WeChat public-account reward was already claimed. The payload is
		// decoded as Map<String, Object>, so the hasTaked value is cast from Object to boolean.
		ApiRequest readReq = ApiRequestFactory.GET_WECHAT_PUBLIC();
		Type t = new TypeToken<ApiResponse2<Map<String, Object>>>() {
		}.getType();
		ApiResponse2<Map<String, Object>> result = null;
		try {
			result = (ApiResponse2) send(readReq, null, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}

		checkResult(result, readReq);

		// The cast unboxes a Boolean, so the payload must contain a JSON true or false under
		// hasTaked.
		return (boolean) result.getData().get("hasTaked");
	}

	public String getBookJs(String bookId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches a script URL for a book. The url entry of the payload map is returned through
		// toString, so the entry must be present.
		ApiRequest readReq = ApiRequestFactory.GET_BOOK_JS();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("BookId", bookId);
		Type t = new TypeToken<ApiResponse2<Map<String, Object>>>() {
		}.getType();
		ApiResponse2<Map<String, Object>> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}

		checkResult(result, readReq);

		Map<String, Object> map = result.getData();
		return map.get("url").toString();
	}

	/**
	 * 获取月偏好
	 * 
	 * @return
	 * @throws Exception
	 */
	public int getMonthPreferBigTag() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Reads the month's preferred big tag type. checkResult gets the endpoint name instead of
		// the request here, and the int comes from BookState.getBigTagType().
		ApiRequest request = ApiRequestFactory.GET_MONTH_PERFER();
		Map<String, Object> params = new HashMap<String, Object>();
		String taggedName = getApiName(request.getUrl());
		ApiResponse2<BookState> resp;
		try {
			resp = (ApiResponse2) send(request, params, new TypeToken<ApiResponse2<BookState>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(resp, taggedName);
		return resp.getData().getBigTagType();
	}

	public BookListResult getRecBooksByDate(String strDate) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches recommended books for a date string.
		ApiRequest request = ApiRequestFactory.GET_REC_BOOKS_BY_DATE();
		Map<String, Object> params = null;
		// With no date, params stays null and send receives null rather than an empty map.
		if (StringUtils.isNotEmptyV2(strDate)) {
			params = new HashMap<String, Object>();
			params.put("date", strDate);
		}
		ApiResponse2<BookListResult> resp;
		try {
			resp = (ApiResponse2) send(request, params, new TypeToken<ApiResponse2<BookListResult>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(resp, request);
		return resp.getData();
	}

	public void updatePerfId(String userId, int tagId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		ApiRequest request = ApiRequestFactory.UPDATE_PERF_ID();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PerfId", tagId);
		params.put("UserId", userId);
		ApiResponse2 resp;
		try {
			// A start event is recorded before sending. Failures are told apart: "A" when send
			// throws, after which the exception is rethrown, and "B" when checkResult rejects the
			// reply.
			SupperApplication.recordPageAction(PageId.background.name(), AppConstants.STAT("偏好上传_开始"));
			resp = (ApiResponse2) send(request, params, new TypeToken<ApiResponse2<Void>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			SupperApplication.recordPageAction(PageId.background.name(), AppConstants.STAT("偏好上传_失败_A"));
			throw e;
		}
		// A rejected reply does not escape. The method records the B event, prints the stack trace
		// and returns normally, so callers cannot tell a server rejection from success.
		try {
			checkResult(resp, request);
			SupperApplication.recordPageAction(PageId.background.name(), AppConstants.STAT("偏好上传_成功"));
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			SupperApplication.recordPageAction(PageId.background.name(), AppConstants.STAT("偏好上传_失败_B"));
			e.printStackTrace();
		}
	}

	public TokenInfo getTokenForUid(String uid) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches a token for a user and stamps it on receipt.
		ApiRequest request = ApiRequestFactory.GET_TOKEN_FOR_UID();
		Map<String, Object> pms = new HashMap<String, Object>();
		pms.put("userId", uid);
		ApiResponse2<TokenInfo> data = null;
		try {
			data = (ApiResponse2) send(request, pms, new TypeToken<ApiResponse2<TokenInfo>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, request);
		TokenInfo ti = data.getData();
		// createTime is set from this device's System.currentTimeMillis(), not taken from the
		// server, so token age is measured on the local clock.
		ti.setCreateTime(System.currentTimeMillis());
		return ti;
	}

	public PayOrder createUserSource(PurchaseRecord r) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Records a purchase on the server from a PurchaseRecord, copying its fields one by one
		// under capitalised keys, and returns the PayOrder payload.
		ApiRequest request = ApiRequestFactory.CREATE_USER_SOURCE();
		Map<String, Object> pms = new HashMap<String, Object>();
		pms.put("BookId", r.getBookId());
		pms.put("Method", r.getMethod());
		pms.put("Source", r.getSource());
		pms.put("SourceDate", r.getSourceDate());
		pms.put("Money", r.getMoney());
		pms.put("Gold", r.getGold());
		// getMapStr supplies the extra parameters as one string value under Params.
		pms.put("Params", r.getMapStr());
		ApiResponse2<PayOrder> data;
		try {
			data = (ApiResponse2) send(request, pms, new TypeToken<ApiResponse2<PayOrder>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, request);
		return (PayOrder) data.getData();
	}

	/**
	 * 创建微信单
	 *
	 * @return
	 */
	public String payOtherByWechat(Map<String, String> params) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Creates a WeChat web payment at a fixed URL and returns the data string from the reply.
		// The JSON is read with org.json; status must be 1 and data must be non-blank.
		String url = "http://tbook.readers.example/webapi/order/OtherPayByWechat";
		String taggedName = url.substring(42);
		String responseStr;
		try {
			responseStr = (String) post(url, params, String.class);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			// Only the cause's message is kept; the original exception object is not attached.
			throw new TaggedException("微信网页支付发生错误" + taggedName, e.getMessage());
		}

		if (StringUtils.isEmptyV2(responseStr)) {
			throw new TaggedException("微信网页支付发生错误" + taggedName, "respStr is empty,respStr=[" + responseStr + "]");
		}

		JSONObject json = new JSONObject(responseStr);
		// getInt throws a JSONException when status is missing or not numeric, and that exception
		// escapes as is.
		int status = json.getInt("status");
		if (status != 1) {
			throw new TaggedException("微信网页支付发生错误" + taggedName, "错误码:" + status);
		}
		String data = json.getString("data");

		if (StringUtils.isEmptyV2(data)) {
			throw new TaggedException("微信网页支付发生错误" + taggedName, "data is empty,data=[" + data + "]");
		}

		return data;
	}

	public TagPage getBookTailRecommend(int bigTagType, int brPageIndex) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches end-of-book recommendations for a big tag, with brPageSize fixed at 2 per page.
		ApiRequest request = ApiRequestFactory.GET_BOOK_TAIL_RECOMMEND();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bigTagType", bigTagType);
		params.put("brPageIndex", brPageIndex);
		params.put("brPageSize", 2);
		Type t = new TypeToken<ApiResponse2<TagPage>>() {
		}.getType();
		ApiResponse2<TagPage> result = null;
		try {
			result = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public BookPage getBookTailRecommendMore(String tagid, int pageIndex) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches more books for one tag, 20 per page.
		ApiRequest request = ApiRequestFactory.GET_BOOK_TAIL_RECOMMEND_MORE();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tagId", tagid);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 20);
		Type t = new TypeToken<ApiResponse2<BookPage>>() {
		}.getType();
		ApiResponse2<BookPage> result = null;
		try {
			result = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public WelfarePage getWelfareConfigs() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the welfare configuration page with no parameters and returns the WelfarePage
		// payload after checkResult.
		ApiRequest request = ApiRequestFactory.GET_WELFARE_CONFIGS();
		Type t = new TypeToken<ApiResponse2<WelfarePage>>() {
		}.getType();
		ApiResponse2<WelfarePage> result = null;
		try {
			result = (ApiResponse2) send(request, null, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public TagList3 getWelfareCards() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the welfare cards for the stored hobby tag, which is sent as tagType.
		ApiRequest request = ApiRequestFactory.GET_WELFARE_CARDS();
		int hobbyId = PreferenceStore.getHobbyLastSendTagId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tagType", hobbyId);
		Type t = new TypeToken<ApiResponse2<TagList3>>() {
		}.getType();
		ApiResponse2<TagList3> result = null;
		try {
			result = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public ExchangeReward takeWelfare(int welfare) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Chooses the claim request by welfare number: 1, 4, 5 and 6 each map to one factory
		// request. Any other number, including 2 and 3, throws before any request is sent.
		ApiRequest request = null;
		if (welfare == 1) {
			request = ApiRequestFactory.TAKE_FIRST_GIFT();
		} else if (welfare == 4) {
			request = ApiRequestFactory.TAKE_FIRST_RECHARGE();
		} else if (welfare == 5) {
			request = ApiRequestFactory.TAKE_READ_TIMES();
		} else if (welfare == 6) {
			request = ApiRequestFactory.TAKE_NEW_USER_FREE();
		}
		if (request == null) {
			throw new Exception("welfare type is error, please check");
		}
		Type t = new TypeToken<ApiResponse2<ExchangeReward>>() {
		}.getType();
		ApiResponse2<ExchangeReward> result = null;
		try {
			result = (ApiResponse2) send(request, null, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public List<SearchHotWord> getSearchHotWords2(int bigTagType) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		ApiRequest request;
		Map<String, Object> params = null;
		// -1 selects the general hot word list with no parameters. Any other value asks for the
		// recommended words for that tag, sent as tagType.
		if (bigTagType == -1) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			request = ApiRequestFactory.GET_SEARCH_HOT_WORDS();
		} else {
			request = ApiRequestFactory.GET_RECOMMEND_HOT_WORDS();
			params = new HashMap<String, Object>();
			params.put("tagType", bigTagType);
		}

		ApiResponse2<SearchHotWordList> result = null;
		try {
			result = (ApiResponse2) send(request, params, new TypeToken<ApiResponse2<SearchHotWordList>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		SearchHotWordList list = result.getData();
		return list.getSearchHotWords();
	}

	public boolean sendStats(List<StatRecord> records) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Uploads a batch of stat records as JSON to the stat host. A null or empty list returns
		// false without any request.
		boolean re = false;
		if (records == null || records.size() == 0) {
			return re;
		}

		StatBatch batch = new StatBatch();
		batch.setRecords(records);
		// AppInfo starts from its defaults, and only the app version is overridden, taken from the
		// first record.
		AppInfo appInfo = AppInfo.getDefault();
		try {
			StatRecord record = records.get(0);
			String appVer = null;
			// The assignment inside the condition reads pageParams once; it must be a JSON object
			// with an app_ver string. Pageparams of {"app_ver":"x"} set the version to "x". Any
			// parse problem is printed and the default version is kept.
			if (record != null && (appVer = record.getPageParams()) != null) {
				appVer = new JSONObject(appVer).getString("app_ver");
				if (StringUtils.isNotEmptyV2(appVer)) {
					appInfo.setAppVersion(appVer);
				}
			}
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}

		batch.setBase(appInfo);

		String url = "https://stat.bookstat.example/stat";

		// The batch is serialized with the shared Gson and sent as an application/json body, and
		// the Content-Type header is also set explicitly.
		RequestBody postBody = RequestBody.create(MediaType.parse("application/json"), JsonUtil.getGson().toJson(batch));
		Request request = new Request.Builder().url(url).post(postBody).addHeader("Content-Type", "application/json").build();

		// Exceptions from HttpClient.execute are not caught here and pass to the caller.
		Response response = (Response) HttpClient.execute(request, null);

		JsonParser parser = JsonParser.getDefaultInstance();
		Type type = new TypeToken<ApiResponse<Object>>() {
		}.getType();

		ApiResponse<Object> ar = (ApiResponse<Object>) parser.handResposne(response, type);

		// Success is either the parsed isSuccess flag or code 200. A null parse result gives
		// false.
		if (ar != null && (ar.isSuccess() || ar.getCode() == 200))
			return true;

		return false;
	}

	public BookPage2 searchBooksWithoutData(int pageIndex) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Pages the searchable book list, 50 per page, and returns the BookPage2 payload after
		// checkResult.
		ApiRequest readReq = ApiRequestFactory.BOOK_SEARCH_WITHOUT_DATA();
		Map<String, Object> pms = new HashMap<String, Object>();
		pms.put("pageIndex", pageIndex);
		pms.put("pageSize", 50);
		ApiResponse2<BookPage2> data = null;

		try {
			data = (ApiResponse2) send(readReq, pms, new TypeToken<ApiResponse2<BookPage2>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, readReq);
		return data.getData();
	}

	public BookSeries getBookAuthorInfo(String author, int pageIndex, String masterBookId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Pages an author's books, 10 per page. masterBookId is added only when non-empty.
		ApiRequest readReq = ApiRequestFactory.GET_BOOK_AUTHOR_INFO();
		Map<String, Object> pms = new HashMap<String, Object>();
		pms.put("bookAuthor", author);
		pms.put("pageIndex", pageIndex);
		pms.put("pageSize", 10);
		if (StringUtils.isNotEmptyV2(masterBookId)) {
			pms.put("masterBookId", masterBookId);
		}
		ApiResponse2<BookSeries> data = null;

		try {
			data = (ApiResponse2) send(readReq, pms, new TypeToken<ApiResponse2<BookSeries>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, readReq);
		return data.getData();
	}

	public BannerItem getActivityConfig() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the activity banner config with an empty map. checkResult gets the endpoint name
		// cut from the URL.
		ApiRequest readReq = ApiRequestFactory.GET_ACTIVITY_CONFIG();
		String url = readReq.getUrl();
		Map<String, Object> pms = new HashMap<String, Object>();
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		ApiResponse2<BannerItem> data = null;
		try {
			Type type = new TypeToken<ApiResponse2<BannerItem>>() {
			}.getType();
			data = (ApiResponse2<BannerItem>) send(readReq, pms, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, taggedName);
		return data.getData();
	}

	public VipDiscount getRechargeDiscount() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the recharge discount. Status 201 is tested before checkResult and answered with
		// a new VipDiscount on which invalid() has been called, so that status yields an object
		// instead of an error.
		ApiRequest readReq = ApiRequestFactory.TAKE_RECHARGE_DISCOUNT();
		String url = readReq.getUrl();
		Map<String, Object> pms = new HashMap<String, Object>();
		String taggedName = url.substring(url.lastIndexOf("/") + 1);
		ApiResponse2<VipDiscount> data = null;
		try {
			Type type = new TypeToken<ApiResponse2<VipDiscount>>() {
			}.getType();
			data = (ApiResponse2<VipDiscount>) send(readReq, pms, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		if (data != null && data.getStatus() == 201) {
			VipDiscount empty = new VipDiscount();
			empty.invalid();
			return empty;
		}

		checkResult(data, taggedName);
		return data.getData();
	}

	public RechargeConfig getRichConfig() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the recharge configuration with no parameters and returns the RechargeConfig
		// payload after checkResult.
		ApiRequest request = ApiRequestFactory.GET_RICH_CONFIG_INFO();
		Type t = new TypeToken<ApiResponse2<RechargeConfig>>() {
		}.getType();
		ApiResponse2<RechargeConfig> result = null;
		try {
			result = (ApiResponse2) send(request, null, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	// 社区首页头部
	public HomeConfig getCommunityHpTop() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the community home header with no parameters after checkResult.
		ApiRequest request = ApiRequestFactory.GET_COMMUNITY_HP_TOP();
		Type t = new TypeToken<ApiResponse2<HomeConfig>>() {
		}.getType();
		ApiResponse2<HomeConfig> result = null;
		try {
			result = (ApiResponse2) send(request, null, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public PostList getCommunityHpPost(int pageIndex, int type, int stype, String refreshStamp) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Pages community posts, 20 per page. The type parameter is sent as order and stype as
		// type. refreshStamp is added only when non-empty.
		ApiRequest request = ApiRequestFactory.GET_COMMUNITY_HP_POST();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 20);
		params.put("order", type);
		params.put("type", stype);
		if (StringUtils.isNotEmptyV2(refreshStamp)) {
			params.put("refreshStamp", refreshStamp);
		}
		Type t = new TypeToken<ApiResponse2<PostList>>() {
		}.getType();
		ApiResponse2<PostList> result = null;
		try {
			result = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public int registerApprentice(String code) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Registers with an invite code and returns the int from BookState.getBean() of the
		// payload.
		ApiRequest request = ApiRequestFactory.register_APPRENTICE();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		Type t = new TypeToken<ApiResponse2<BookState>>() {
		}.getType();
		ApiResponse2<BookState> result = null;
		try {
			result = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData().getBean();
	}

	public PageResult getBalancePost(int page, int pageSize) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Pages the balance posts with the caller's page and size and returns the PageResult
		// payload.
		ApiRequest request = ApiRequestFactory.GET_BALANCE_POST();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PageIndex", page);
		params.put("PageSize", pageSize);
		Type t = new TypeToken<ApiResponse2<PageResult>>() {
		}.getType();
		ApiResponse2<PageResult> result = null;
		try {
			result = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public LandItem getBannerInfo() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the banner entry with no parameters and returns the LandItem payload after
		// checkResult.
		ApiRequest future = ApiRequestFactory.GET_BANNER_INFO();
		Type type = new TypeToken<ApiResponse2<LandItem>>() {
		}.getType();
		ApiResponse2<LandItem> _data = null;
		try {
			_data = (ApiResponse2) send(future, null, type);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(_data, future);
		return _data.getData();
	}

	public UrlInfo getGoldBeanShareUrl() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		ApiRequest request = ApiRequestFactory.GET_GOLD_BEAN_SHARE_URL();
		Map<String, Object> params = new HashMap<String, Object>();
		long time = System.currentTimeMillis();
		// time is the current epoch time in milliseconds, sent as a long.
		params.put("time", time);

		Type t = new TypeToken<ApiResponse2<UrlInfo>>() {
		}.getType();
		ApiResponse2<UrlInfo> result = null;
		try {
			result = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public ResponseWrapper getApprentice(String code) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Sends an invite code and returns the ResponseWrapper payload after checkResult.
		ApiRequest request = ApiRequestFactory.APPRENTICE();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("code", code);
		ApiResponse2<ResponseWrapper> result;
		try {
			result = (ApiResponse2) send(request, maps, new TypeToken<ApiResponse2<ResponseWrapper>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public CopywritingBundle getShareCopywriting(int index) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		ApiRequest request = ApiRequestFactory.GET_SHARE_COPYWRITING();
		Map<String, Object> map = new HashMap<String, Object>();
		// The index is converted to text and sent under type.
		map.put("type", String.valueOf(index));
		ApiResponse2<CopywritingBundle> result;
		try {
			result = (ApiResponse2) send(request, map, new TypeToken<ApiResponse2<CopywritingBundle>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public List<WelfareInfo> getBeansWelfares(String message) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		ApiRequest request = ApiRequestFactory.GET_BEANS_WELFARES();
		Map<String, Object> map = null;
		// welfare is added only when ValueUtils reports message as non-empty; otherwise send
		// receives a null map.
		if (ValueUtils.isStringNotEmpty(message)) {
			map = new HashMap<String, Object>();
			map.put("welfare", message);
		}

		ApiResponse2<WelfarePage> result;
		try {
			result = (ApiResponse2) send(request, map, new TypeToken<ApiResponse2<WelfarePage>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData().getWelfares();
	}

	public RewardInfo2 welfareReward(int type) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		ApiRequest request = ApiRequestFactory.WELFARE_REWARD();
		Map<String, Object> maps = new HashMap<String, Object>();
		// The type argument is sent under the key source.
		maps.put("source", type);
		ApiResponse2<RewardInfo2> resp;
		try {
			resp = (ApiResponse2) send(request, maps, new TypeToken<ApiResponse2<RewardInfo2>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		// Checks the reply by hand: null reply, then code 3001 gives UnknownException, status 201
		// gives ParamException with the server msg, 202 gives a fixed message, and null data is
		// rejected. The code is tested before the statuses, so a 3001 reply is reported as unknown
		// whatever its status.
		String taggedName = getApiName(request.getUrl());
		if (resp == null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw new TaggedException(taggedName, taggedName + " : result is empty");
		}
		if (resp.getCode() == 3001) {
			throw new UnknownException();
		}
		if (resp.getStatus() == 201) {
			throw new ParamException(resp.getMsg());
		}
		if (resp.getStatus() == 202) {
			throw new Exception("[202] " + "服务器打盹了");
		}
		if (resp.getData() == null) {
			throw new TaggedException(taggedName, "data empty");
		}
		return resp.getData();
	}

	public InviteInfo getInvitationConfig() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the invitation config with no parameters and returns the InviteInfo payload
		// after checkResult.
		ApiRequest request = ApiRequestFactory.INVITATION_CONFIG();
		Type t = new TypeToken<ApiResponse2<InviteInfo>>() {
		}.getType();
		ApiResponse2<InviteInfo> result = null;
		try {
			result = (ApiResponse2) send(request, null, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return result.getData();
	}

	public PayPage createAppWapOrder(Map<String, Object> params) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Passes the caller's map to send unchanged and returns the PayPage payload.
		ApiRequest request = ApiRequestFactory.CREATE_APP_WAP_ORDER();
		Type t = new TypeToken<ApiResponse2<PayPage>>() {
		}.getType();
		ApiResponse2<PayPage> result = null;
		try {
			result = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return (PayPage) result.getData();
	}

	public RewardInfo receiveReward(Map<String, Object> params) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// RewardInfo here is the imported app.recharge.RewardInfo, not the com.zalratec.model type
		// that sign and repairSign return.
		ApiRequest request = ApiRequestFactory.RECEIVE_REWARD();
		Type t = new TypeToken<ApiResponse2<RewardInfo>>() {
		}.getType();
		ApiResponse2<RewardInfo> result = null;
		try {
			result = (ApiResponse2) send(request, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, request);
		return (RewardInfo) result.getData();
	}

	public AdvConfig getShowAdvertConfig() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the advert display config with an empty map and returns the AdvConfig payload.
		ApiRequest readReq = ApiRequestFactory.GET_IS_SHOW_ADVERT();
		Map<String, Object> pms = new HashMap<String, Object>();
		ApiResponse2<AdvConfig> data = null;

		try {
			data = (ApiResponse2) send(readReq, pms, new TypeToken<ApiResponse2<AdvConfig>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, readReq);
		return data.getData();
	}

	public BookPage searchOtherUploadBooks(int pageIndex, String keyword, String uid) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		ApiRequest readReq = ApiRequestFactory.SEARCH_OTHER_UPLOAD_BOOK();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PageIndex", pageIndex);
		params.put("PageSize", 20);
		params.put("Keywords", keyword);
		params.put("UserId", uid);
		Type t = new TypeToken<ApiResponse2<BookPage>>() {
		}.getType();
		ApiResponse2<BookPage> result = null;
		try {
			result = (ApiResponse2) send(readReq, params, t);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(result, readReq);
		return result.getData();
	}

	/**
	 * 获取广告位配置信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public AdConfig2 getAdvPosResult() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the advert slot config and converts it through toAdvPosResult.
		ApiRequest request = ApiRequestFactory.GET_SHOW_ADVERT_CONFIGS();
		Map<String, Object> ps = new HashMap<>();
		ApiResponse2<AdvConfig> resp;
		try {
			resp = (ApiResponse2) send(request, ps, new TypeToken<ApiResponse2<AdvConfig>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(resp, request);

		AdvConfig config = resp.getData();
		AdConfig2 result = config.toAdvPosResult();
		if (result != null) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			// The update time is stamped with the local clock only when the conversion produced a
			// result; a null result is returned as null.
			result.setUpdateTime(System.currentTimeMillis());
		}
		return result;
	}

	public List<AdvertItem2> getContentAdvertSelf(String pos) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Fetches the operator's own adverts for one slot, sent under AdPosition, and returns
		// getOperateAds() from the payload.
		ApiRequest request = ApiRequestFactory.GET_CONTENT_ADVERT_SELF();
		Map<String, Object> ps = new HashMap<>();
		ps.put("AdPosition", pos);
		ApiResponse2<AdvConfig> resp;
		try {
			resp = (ApiResponse2) send(request, ps, new TypeToken<ApiResponse2<AdvConfig>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(resp, request);
		AdvConfig data = resp.getData();
		return data.getOperateAds();
	}

	public boolean hasApplyMsg() throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		ApiRequest readReq = ApiRequestFactory.GET_APPLY_MSG_FLAG();
		ApiResponse2<Map<String, Boolean>> data = null;
		try {
			data = (ApiResponse2) send(readReq, null, new TypeToken<ApiResponse2<Map<String, Boolean>>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		checkResult(data, readReq);
		// The value is unboxed from Boolean, so the payload must contain isExist.
		return data.getData().get("isExist");
	}

	public boolean addUserPrivilege(String orderId) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Grants a privilege for an order. No checkResult is called; the result is whether the
		// status is 200, so a rejected request gives false.
		ApiRequest readReq = ApiRequestFactory.GET_ADD_USER_PRIVILEGE();
		User user = PreferenceStore.getUserInfo();
		Map<String, Object> pms = new HashMap<String, Object>();
		// UserId is added only when a stored user exists; otherwise only OrderId is sent.
		if (user != null)
			pms.put("UserId", user.getUserID());
		pms.put("OrderId", orderId);
		ApiResponse2 data = null;
		try {
			data = (ApiResponse2) send(readReq, pms, new TypeToken<ApiResponse2<Void>>() {
			}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			throw e;
		}
		return 200 == data.getStatus();
	}

	public boolean clickFaceBook(Map<String, String> params) throws Exception {
		// Takes the stored user id if there is one, or null, and builds user parameters from it.
		User user = PreferenceStore.getUserInfo();
		String uid = user != null ? user.getUserID() : null;
		Map<String, String> pms = getUserParams(uid);
		// The caller's params are merged last, so they override any same-named user parameters.
		pms.putAll(params);
		String url = "http://ext.bookstat.example/api/FaceBook/Click";
		// A GET to a fixed host through HttpClient, decoded as ClickResult. Only status 200
		// returns true; anything else throws IllegalStateException.
		ClickResult result = (ClickResult) HttpClient.execute(HttpClient.buildRequest(url, HttpRequestConfig.HttpMethod.GET, pms, null), ClickResult.class);
		if (result != null && result.getStatus() == 200) {
			return true;
		}
		throw new IllegalStateException("订单信息上传失败");
	}

}
