/*
 * Client for user account, reward and reading-time endpoints, reached through one lazily created
 * shared instance. Each method takes an ApiRequest from ApiRequestFactory and puts its arguments
 * into a parameter map, or passes null. It then calls the inherited send with a Gson TypeToken
 * that names the ApiResponse2 payload type. Most responses go through the inherited checkResponse
 * or checkResponseLite before their data is returned or turned into a smaller result. Login
 * methods add the selected hobby tag from PreferenceStore, and two of them also store the no-ad
 * expiry that comes back with the user.
 */
package app.api;

import app.exception.TaggedException;
import app.model.BookState;
import app.stats.LoginResult2;
import app.stats.UserInfo;

import com.google.gson.reflect.TypeToken;
import com.zalratec.model.ApiRequest;
import com.zalratec.model.ApiRequestFactory;
import com.zalratec.model.ApiResponse2;
import com.zalratec.model.AppSettings;
import com.zalratec.model.BookListPage;
import com.zalratec.model.GoldInfo;
import com.zalratec.model.MoneyInfo;
import com.zalratec.model.MoneyResponse;
import com.zalratec.model.ReadRecord;
import com.zalratec.model.ReadReport;
import com.zalratec.model.RewardConfig;
import com.zalratec.model.SignInfo;
import com.zalratec.model.User;
import com.zalratec.model.UserInfoWrapper;
import com.app.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends BaseApi{    
    
    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, which is on the first
     * getInstance call. JVM class initialization runs that only once, even under concurrent
     * callers.
     */
    public static UserApi getInstance(){
    	return InstanceHolder.INSTANCE;
    }
    
    
    private static class InstanceHolder{
    	private static final UserApi INSTANCE=new UserApi();
    }
    
    
    /**
     * 手机号码登陆
     */
    public LoginResult2 loginByPhone(String phone,String code,String callFrom)throws Exception{
    	// Returns the raw LoginResult2 without examining its resultType or storing anything,
    	// unlike loginByOther and loginByPassword.
    	ApiRequest request=ApiRequestFactory.USER_LOGIN_BY_PHONE();
    	Map<String,Object> param=new HashMap<String,Object>();
    	param.put("call_from", callFrom);
    	// perfId is sent only once the user has selected hobbies; otherwise the key is absent from
    	// the request.
    	if(PreferenceStore.isHobbySelected()){
    		param.put("perfId", PreferenceStore.getHobbyLastSendTagId());
    	}
    	param.put("PhoneNum", phone);
    	param.put("Yzm", code);
    	ApiResponse2<LoginResult2> response;
    	try {
			// The anonymous TypeToken subclass keeps the full generic type
			// ApiResponse2<LoginResult2> at runtime, so Gson can build the nested payload type.
			response = (ApiResponse2<LoginResult2>) send(request, param, new TypeToken<ApiResponse2<LoginResult2>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	return response.getData();
    }
    
    /**
     * 第三方账号登陆
     */
    public User loginByOther(String userName,String nickName,String icon,String wxUniqueId,String callFrom)throws Exception{
    	// Maps the server's resultType to a User or to an exception. Type 1 with a user stores the
    	// no-ad expiry and converts the UserInfo. Types 2, 3 and 4 throw with fixed messages for
    	// login failure, invalid user name and wrong password.
    	ApiRequest request=ApiRequestFactory.USER_LOGIN_By_OTHER();
    	Map<String,Object> param=new HashMap<String,Object>();
    	param.put("call_from", callFrom);
    	if(PreferenceStore.isHobbySelected()){
    		param.put("perfId", PreferenceStore.getHobbyLastSendTagId());
    	}
    	param.put("UserName", userName);
    	param.put("NickName", nickName);
    	param.put("Icon", icon);
    	param.put("WxUniqueId", wxUniqueId);
    	ApiResponse2<LoginResult2> response;
    	try {
			response = (ApiResponse2<LoginResult2>) send(request, param, new TypeToken<ApiResponse2<LoginResult2>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
		LoginResult2 res=response.getData();
		// Type 1 with a null user falls through to the final throw as "unknown resultType:1"; any
		// other value, say 5, ends there as "unknown resultType:5".
		if(res.getResultType()==1){
			UserInfo info=res.getUser();
			if(info!=null){
				// The expiry is stored before the conversion, so it persists even if the caller
				// discards the returned User.
				PreferenceStore.setNoAdvExpireTime(info.getHaExpireDate());
				return info.toUser();
			}
		}else if(res.getResultType()==2){
			throw new Exception("登录失败");
		}else if(res.getResultType()==3){
			throw new Exception("无效的用户名");
		}else if(res.getResultType()==4){
			throw new Exception("密码错误");
		}
		throw new Exception("unknown resultType:"+res.getResultType());
    }
    
    /**
     * 账号+密码登陆
     */
    public User loginByPassword(String userName,String password,String callFrom)throws Exception{
    	// Same resultType handling as loginByOther, with user name and password sent as the
    	// credentials.
    	ApiRequest request=ApiRequestFactory.USER_LOGIN_By_PWD();
    	Map<String,Object> param=new HashMap<String,Object>();
    	param.put("call_from", callFrom);
    	if(PreferenceStore.isHobbySelected()){
    		param.put("perfId", PreferenceStore.getHobbyLastSendTagId());
    	}
    	param.put("UserName", userName);
    	param.put("PassWord", password);
    	ApiResponse2<LoginResult2> response;
    	try {
			response = (ApiResponse2<LoginResult2>) send(request, param, new TypeToken<ApiResponse2<LoginResult2>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
		LoginResult2 res=response.getData();
		if(res.getResultType()==1){
			UserInfo info=res.getUser();
			if(info!=null){
				PreferenceStore.setNoAdvExpireTime(info.getHaExpireDate());
				return info.toUser();
			}
		}else if(res.getResultType()==2){
			throw new Exception("登录失败");
		}else if(res.getResultType()==3){
			throw new Exception("无效的用户名");
		}else if(res.getResultType()==4){
			throw new Exception("密码错误");
		}
		throw new Exception("unknown resultType:"+res.getResultType());
    }

    /**
     * 绑定手机
     */
    public GoldInfo bindTel(String code, String tel)throws Exception{
    	// Uses checkResponseLite rather than checkResponse, as do changeBindTel, receiveGoldBean
    	// and userSign.
    	ApiRequest request=ApiRequestFactory.USER_BIND_TEL();
    	Map<String,Object> param=new HashMap<String,Object>();
    	param.put("Code", code);
    	param.put("Tel", tel);
    	ApiResponse2<GoldInfo> response;
    	try {
			response = (ApiResponse2<GoldInfo>) send(request, param, new TypeToken<ApiResponse2<GoldInfo>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponseLite(response, request);
    	
    	return response.getData();
    }
    
    /**
     * 检查手机号码和验证码是否正确
     * @param phone 手机号码
     * @param code 验证码
     */
    public int verifyCode(String phone,String code)throws Exception{
    	// Sends the phone number and code and returns the raw resultType, leaving its meaning to
    	// the caller; nothing is stored.
    	ApiRequest request=ApiRequestFactory.USER_VERIFY_CODE();
    	Map<String,Object> param=new HashMap<String,Object>();
    	param.put("PhoneNum", phone);
    	param.put("Yzm", code);
    	ApiResponse2<LoginResult2> response;
    	try {
			response = (ApiResponse2<LoginResult2>) send(request, param, new TypeToken<ApiResponse2<LoginResult2>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
		LoginResult2 res=response.getData();
		return res.getResultType();
    }
    
    /**
     * 修改密码
     * @param phone 手机号码
     * @param code 验证码
     * @param password 新密码
     */
    public User changePassword(String phone,String code,String password)throws Exception{
    	// Reuses the login resultType mapping, so a successful change yields the User. Unlike
    	// loginByOther and loginByPassword, it does not store the no-ad expiry.
    	ApiRequest request=ApiRequestFactory.USER_CHANGE_PWD();
    	Map<String,Object> param=new HashMap<String,Object>();
    	param.put("Yzm", code);
    	param.put("PhoneNum", phone);
    	param.put("PassWord", password);
    	ApiResponse2<LoginResult2> response;
    	try {
			response = (ApiResponse2<LoginResult2>) send(request, param, new TypeToken<ApiResponse2<LoginResult2>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
		LoginResult2 res=response.getData();
		if(res.getResultType()==1){
			UserInfo info=res.getUser();
			if(info!=null){
				return info.toUser();
			}
		}else if(res.getResultType()==2){
			throw new Exception("登录失败");
		}else if(res.getResultType()==3){
			throw new Exception("无效的用户名");
		}else if(res.getResultType()==4){
			throw new Exception("密码错误");
		}
		throw new Exception("unknown resultType:"+res.getResultType());
    }
    
    /**
     * 更改绑定手机
     */
    public LoginResult2 changeBindTel(String code,String oldPhone,String newPhone)throws Exception{
    	ApiRequest request=ApiRequestFactory.CHANGE_BIND_TEL();
    	Map<String,Object> param=new HashMap<String,Object>();
    	param.put("Yzm", code);
    	param.put("OldPhone", oldPhone);
    	param.put("NewPhone", newPhone);
    	ApiResponse2<LoginResult2> response;
    	try {
			response = (ApiResponse2<LoginResult2>) send(request, param, new TypeToken<ApiResponse2<LoginResult2>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponseLite(response, request);
    	return response.getData();
    }
    
    
    /**
     * 领取金豆
     * */
    public MoneyInfo receiveGoldBean ()throws Exception{
    	// Sends no parameters; a null map is passed straight to send.
    	ApiRequest request=ApiRequestFactory.RECEIVE_GOLD_BEAN();
    	ApiResponse2<MoneyInfo> response;
    	try {
			response = (ApiResponse2<MoneyInfo>) send(request, null, new TypeToken<ApiResponse2<MoneyInfo>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponseLite(response,request);
    	return response.getData();
    }
    
    /**
     * 与收徒之间进行绑定 
     */
    public MoneyResponse bindMaster(String code) throws Exception{
    	ApiRequest request = ApiRequestFactory.BIND_MASTER();
    	Map<String,Object> param=new HashMap<String,Object>();
    	param.put("code", code);
    	ApiResponse2<MoneyResponse> response;
    	try {
    		response = (ApiResponse2<MoneyResponse>) send(request, param, new TypeToken<ApiResponse2<MoneyResponse>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	return response.getData();
    }
    
    /**
     * 加载用户信息
     */
    public ReadReport loadUserInfo() throws Exception{
    	ApiRequest request = ApiRequestFactory.LOAD_USERINFO();
    	ApiResponse2<ReadReport> response;
    	try {
    		response = (ApiResponse2<ReadReport>) send(request, null, new TypeToken<ApiResponse2<ReadReport>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	return response.getData();
    }
    
    /**
     * 通过code获取信息
     */
    public UserInfoWrapper getUserInfoByCode(String code) throws Exception{
    	ApiRequest request = ApiRequestFactory.GET_USER_INFO_BY_CODE();
    	Map<String, Object> params = new HashMap<>();
    	params.put("code", code);
    	ApiResponse2<UserInfoWrapper> res;
    	try {
			 res = (ApiResponse2<UserInfoWrapper>) send(request, params, new TypeToken<ApiResponse2<UserInfoWrapper>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(res, request);
    	return res.getData();
    }
 
    /**
     * 福利中心
     * 签到信息
     */
    public SignInfo loadWelfare() throws Exception{
    	ApiRequest request = ApiRequestFactory.LOAD_WELFARE();
    	ApiResponse2<SignInfo> response;
    	try {
			response = (ApiResponse2<SignInfo>) send(request, null, new TypeToken<ApiResponse2<SignInfo>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	return response.getData();
    }
    
    /**
     * 用户签到
     */
    public GoldInfo userSign() throws Exception{
    	ApiRequest request = ApiRequestFactory.USER_SIGN();
    	ApiResponse2<GoldInfo> response;
    	try {
			response = (ApiResponse2<GoldInfo>) send(request, null, new TypeToken<ApiResponse2<GoldInfo>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponseLite(response, request);
    	return response.getData();
    }
    
    /**
     * 获取阅读文章配置
     */
    public RewardConfig loadReadConfig() throws Exception{
    	ApiRequest request = ApiRequestFactory.LOAD_READ_CONFIG();
    	ApiResponse2<RewardConfig> response;
    	try {
			response = (ApiResponse2<RewardConfig>) send(request, null, new TypeToken<ApiResponse2<RewardConfig>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	return response.getData();
    }
    
    /**
     * 阅读文章上传阅读时间
     */
    public void uploadReadTime(int number, int gold, String readDate) throws Exception{
    	// The response is neither checked nor returned, and any exception from send is printed and
    	// swallowed. Callers therefore see no failure despite the throws clause.
    	ApiRequest request = ApiRequestFactory.UPLOAD_READ_TIME();
    	Map<String,Object> param = new HashMap<String, Object>();
    	param.put("Number", number);
    	param.put("Gold", gold);
    	param.put("ReadDate", readDate);
    	try {
			ApiResponse2<Void> response = (ApiResponse2<Void>) send(request, param, new TypeToken<ApiResponse2<Void>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 分享奖励
     */
    public GoldInfo shareReward() throws Exception{
    	ApiRequest request = ApiRequestFactory.SHARE_REWARD();
    	ApiResponse2<GoldInfo> response;
    	try {
			response = (ApiResponse2<GoldInfo>) send(request, null, new TypeToken<ApiResponse2<GoldInfo>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	return response.getData();
    }
    
    /**
     * 是否关闭指定广告
     */
    public boolean isSpecificAdClosed() throws Exception{
    	// Returns the close flag from the BookState payload.
    	ApiRequest request = ApiRequestFactory.SPECIFIC_AD_TOGGLE();
    	ApiResponse2<BookState> response;
    	try {
			response = (ApiResponse2<BookState>) send(request,null, new TypeToken<ApiResponse2<BookState>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	BookState data = response.getData();
    	return data.isClose();
    }
    
    /***根据服务器配置决定客户端的该项配置*/
    public AppSettings getGlobalServerConfig() throws Exception{
    	ApiRequest request = ApiRequestFactory.GET_GLOBAL_SERVER_CONFIG();
    	ApiResponse2<AppSettings> response;
    	try {
			response = (ApiResponse2<AppSettings>) send(request,null, new TypeToken<ApiResponse2<AppSettings>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	return response.getData();
    }
    
    /**
     * 获取广告免费阅读时长
     */
    public ReadRecord getFreeReadAdTimes() throws Exception{
    	// Builds a ReadRecord from the response. Its date is the first ten characters of the
    	// response's T field, and its free read time is the minsecends entry of the payload map.
    	ApiRequest request = ApiRequestFactory.GET_FREE_READ_AD_TIMES();
    	ApiResponse2<Map<String, Long>> response;
    	try {
			response = (ApiResponse2<Map<String, Long>>) send(request,null, new TypeToken<ApiResponse2<Map<String, Long>>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	
    	checkResponse(response, request);
    	ReadRecord record = new ReadRecord();
    	String dateStr = response.getT();
    	// A null T, or one shorter than ten characters, leaves the record's date unset instead of
    	// throwing.
    	if(dateStr!=null && dateStr.length()>=10){
    		record.setDate(dateStr.substring(0, 10));
    	}
    	Map<String, Long> data = response.getData();
    	Long time = data.get("minsecends");
    	// The entry is unboxed only after the null check, so a missing key gives 0 instead of a
    	// NullPointerException.
    	if(time!=null){
        	record.setAdvFreeReadTime(time);        		
    	} else{
			record.setAdvFreeReadTime(0l);
		}
    	return record;
    }
    
    /**
     * 领取广告后免费阅读时长
     */
    public ReadRecord getFreeReadReceive() throws Exception{
    	// Unlike the other methods, this one reads the payload before checkResponse runs, and code
    	// 1001 returns early without any check.
    	ApiRequest request = ApiRequestFactory.GET_FREE_READ_RECIVE();
    	ApiResponse2<Map<String, Long>> response;
    	try {
			response = (ApiResponse2<Map<String, Long>>) send    			(request,null, new TypeToken<ApiResponse2<Map<String, Long>>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	// A null response is reported with the request URL, before any field of it is read.
    	if(response==null){
    		throw new TaggedException(request.getUrl(), "result is empty");
    	}
    	ReadRecord record = new ReadRecord();
    	String dateStr = response.getT();
    	if(dateStr!=null && dateStr.length()>=10){
    		record.setDate(dateStr.substring(0, 10));
    	}
    	
    	// Code 1001 is reported as a receive time of -1 rather than as an exception, so callers
    	// must test for that value.
    	if(response.getCode()==1001){
    		record.setReceiveTime(-1l);
    		return record;
    	}else{
    		Map<String, Long> data = response.getData();
    		Long time = data.get("mins");
    		// A missing mins entry leaves the receive time at whatever ReadRecord holds by
    		// default.
    		if(time!=null){
    			record.setReceiveTime(time);        		
    		}
    	}
    	checkResponse(response, request);
    	return record;
    }
    
    /**
     * 获取外链-免费阅读时长
     */
    public long getFreeReadForeignTime(String type, String orderId) throws Exception{
    	// VideoSource and AdSource are the same fixed values on every call; only type and orderId
    	// vary.
    	Map<String, Object> params = new HashMap<>();
    	params.put("VideoSource", "7");
    	params.put("AdSource", "6");
    	params.put("OrderId", orderId);
    	params.put("type", type);
    	
    	ApiRequest request = ApiRequestFactory.GET_FREE_READ_FOREIGN();
    	ApiResponse2<Map<String, Long>> response;
    	try {
			response = (ApiResponse2<Map<String, Long>>) send(request,params, new TypeToken<ApiResponse2<Map<String, Long>>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	Map<String, Long> data = response.getData();
    	Long time = data.get("mins");
    	if(time!=null){
    		return time;
    	}
    	// Returned when the payload has no mins entry.
    	return 300000;
    }
    
    /**
     * 获取外链标签的书
     */
    public BookListPage loadForeignTagInfo(String tagId,int pageIndex)throws Exception{
    	ApiRequest request = ApiRequestFactory.LOAD_FOREIGN_TAG_INFO();
    	Map<String,Object> param = new HashMap<String, Object>();
    	param.put("TagId",tagId);
    	param.put("PageIndex", pageIndex);
    	// Page size is fixed at 20, so successive pageIndex values step through the tag's books
    	// twenty at a time.
    	param.put("PageSize", 20);
    	ApiResponse2<BookListPage> response;
    	try {
			response = (ApiResponse2<BookListPage>) send(request, param, new TypeToken<ApiResponse2<BookListPage>>() {}.getType());
		} catch (Exception e) {
			throw e;
		}
    	checkResponse(response, request);
    	return response.getData();
    }
}
