/*
 * Wraps remote book-series, reward, sign-in, membership and tag calls in typed methods. Each
 * method builds a parameter map, sends it through inherited BaseService helpers, and turns the
 * reply into model objects or exceptions. One path takes a URL from getApiUrl, posts string
 * parameters with post or postFiles, parses the raw reply with Gson into ReturnResult, and checks
 * for the text status "1". The other path takes an ApiRequest from ApiRequestFactory, hands it to
 * request with a Gson TypeToken type, and expects an ApiResponse2 whose numeric status is 200. The
 * class declares no fields of its own, and most failures it detects are thrown as TaggedException
 * tagged with the endpoint's last URL segment, or as plain Exception in the later methods.
 */
package app.api;

import app.flags.BookListType;

import app.exception.TaggedException;

import app.model.SignPage;
import app.model.SignEntrance;
import app.model.SignEntranceList;
import app.model.VipLevelHolder;

import app.ad.HomePage;

import com.google.gson.reflect.TypeToken;
import com.zalratec.model.RewardPage;
import com.zalratec.model.SeriesPage;
import com.zalratec.model.ExtraPage;
import com.zalratec.model.ApiRequest;
import com.zalratec.model.ApiRequestFactory;
import com.zalratec.model.ApiResponse2;
import com.zalratec.model.ReturnResult;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.SeriesDetail;
import com.zalratec.model.SpecialSeries;
import com.zalratec.model.BookTag2;
import com.zalratec.model.TagBox;
import com.zalratec.model.MembershipPlan;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;

/**
 * 书系信息API
 *
 */
public class SeriesService extends BaseService
{
	/**
	 * 
	 * 创建书系信息
	 * @param seriesName 书系名称
	 * @param seriesDesc 书系描述
	 * @param bookInfo 书籍信息
	 * @param userId 用户ID
	 * @param uploadImageFile 书系描述图片
	 * @return boolean
	 * 
	 */
	public boolean createSeries(String seriesName,String seriesDesc,String bookInfo,String userId,File uploadImageFile) throws Exception
	{
	    if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	    
		// Sends the new series as string fields, plus a file part when an image with content is
		// given. It returns true only after a status of "1" and throws in every other outcome, so
		// callers never receive false.
		Map<String, String> params=new HashMap<String, String>();
		params.put("seriesName", seriesName);
		params.put("seriesDesc", seriesDesc);
		params.put("bookInfo", bookInfo);
		params.put("userID", userId);
		
		// The string from getApiUrl is both the post target and the source of the error tag
		// derived a few lines below.
		String bURL=getApiUrl("CreateBookSeries");
		
		ReturnResult<String> resResult=null;
		Map<String, File> fileParams=null;
		// A null file, or one whose length() is 0 (File also reports 0 for a path that does not
		// exist), leaves fileParams null, and that null is what postFiles receives.
		if(uploadImageFile!=null && uploadImageFile.length()>0)
		{
			fileParams=new HashMap<String, File>();
			fileParams.put("uploadimagefile", uploadImageFile);
		}
		
		// The error tag is the text after the last slash: for "a/b/CreateBookSeries", lastIndexOf
		// finds the final slash and +1 starts after it, giving "CreateBookSeries". A URL with no
		// slash gives -1 + 1 = 0, so the whole string is kept.
		String callName=bURL.substring(bURL.lastIndexOf("/")+1);
		String respStr=null;
		try {
			// A transport failure is rethrown as TaggedException built from the endpoint tag and
			// the caught exception, so the caller can tell which call broke.
			respStr=this.postFiles(fileParams, bURL, params, String.class);
		} catch (Exception e) {
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        throw new TaggedException(callName,e);
		}
		// An empty reply is rejected with its own message before parsing, because Gson would
		// return null for empty input and the failure would otherwise look like a conversion
		// error.
		if(StringUtils.isEmptyV2(respStr))
		    throw new TaggedException(callName,"respStr is empty");
		
		try{
			// The anonymous TypeToken subclass keeps the generic ReturnResult<String> type at
			// runtime so Gson can build the right object. A parse exception is swallowed here and
			// simply leaves resResult null.
			resResult=JsonUtil.getGson().fromJson(respStr, new TypeToken<ReturnResult<String>>(){}.getType());
		}catch(Exception e)
		{	
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
		
		// A null result means either malformed JSON from the step above or a reply that was the
		// JSON literal null; both end as "data convert exception".
		if(resResult==null) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw new TaggedException(callName,"data convert exception");
		}
		
		// The status is compared as text after replaceTrim_R_N, so only a value that comes out
		// equal to "1" passes. Any other status throws with the server's message.
		if(!("1".equals(StringUtils.replaceTrim_R_N(resResult.getStatus()))))
			throw new TaggedException(callName,resResult.getMessage());
		
		return true;
	}
	
	/**
	 * 
	 * 添加书籍书系收藏
	 * @param seriesId 书系ID
	 * @param userId 用户ID
	 * @return boolean
	 * 
	 */
	public boolean addFavourite(String seriesId,String userId) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
		// Marks a series as a favourite for a user using the same post, empty check, parse and
		// status check as createSeries, without a file part. It either returns true or throws.
		Map<String, String> params=new HashMap<String, String>();
		params.put("seriesID", seriesId);
		params.put("userID", userId);
		
		// The error tag below comes from this URL, so error messages name this endpoint's last
		// path segment.
		String bURL=getApiUrl("FavouritedSeries");
		String callName=bURL.substring(bURL.lastIndexOf("/")+1);
		String respStr=null;
		try {
			respStr=this.post(bURL, params, String.class);
		} catch (Exception e) {
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        throw new TaggedException(callName,e);
		}
		
		if(StringUtils.isEmptyV2(respStr)) throw new TaggedException(callName,"respStr is empty");
		
		ReturnResult<String> resResult=null;
		try{
			// The payload type here is String, so only the status and message of the reply are
			// used; the payload is never read.
			resResult=JsonUtil.getGson().fromJson(respStr, new TypeToken<ReturnResult<String>>(){}.getType());
		}catch(Exception e)
		{	
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
		
		if(resResult==null) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		    throw new TaggedException(callName,"data convert exception");
		}
		
		if(!("1".equals(StringUtils.replaceTrim_R_N(resResult.getStatus()))))
			throw new TaggedException(callName,resResult.getMessage());
		
		return true;
	}
	
	/**
	 * 
	 * 删除书籍书系收藏
	 * 
	 * @param seriesId 书系ID
	 * @param userId 用户ID
	 * @return boolean
	 * 
	 */
	public boolean removeFavourite(String seriesId,String userId) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
		// Undoes addFavourite against a different endpoint name but with the same seriesID and
		// userID keys. As there, the only return value is true.
		Map<String, String> params=new HashMap<String, String>();
		params.put("seriesID", seriesId);
		params.put("userID", userId);
		
		String bURL=getApiUrl("RemoveMyFavoriteSeries");

		String callName=bURL.substring(bURL.lastIndexOf("/")+1);
		
		ReturnResult<String> resResult=null;
		String respStr=null;
		try {
			respStr=this.post(bURL, params, String.class);
		} catch (Exception e) {
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        throw new TaggedException(callName,e);
		}
		
		// A blank reply throws at once and the parse step is skipped.
		if(StringUtils.isEmptyV2(respStr)) throw new TaggedException(callName,"respStr is empty");
		
		try{
			resResult=JsonUtil.getGson().fromJson(respStr, new TypeToken<ReturnResult<String>>(){}.getType());
		}catch(Exception e)
		{	
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
		
		if(resResult==null) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw new TaggedException(callName,"data convert exception");
		}
		
		if(!("1".equals(StringUtils.replaceTrim_R_N(resResult.getStatus()))))
			throw new TaggedException(callName,resResult.getMessage());
		
		return true;
	}
	
	/**
	 * 
	 * 根据Md5获取书籍信息
	 * 
	 * @param md5 书籍MD5
	 * @param userId 用户ID
	 * @return Map<String,String>
	 * 
	 */
	public Map<String, String> checkBookByMd5(String md5,String userId) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
		// Looks up a book by its MD5 for a user and returns the reply's payload as a flat
		// string-to-string map.
		Map<String, String> params=new HashMap<String, String>();
		params.put("MD5", md5);
		params.put("userID", userId);
		
		String bURL=getApiUrl("BookCheckByMD5");
		
		String callName=bURL.substring(bURL.lastIndexOf("/")+1);
		
		ReturnResult<Map<String,String>> resResult=null;
		
		String respStr=null;
		try {
			respStr=this.post(bURL, params, String.class);
		} catch (Exception e) {
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        throw new TaggedException(callName,e);
		}
		
		if(StringUtils.isEmptyV2(respStr)) throw new TaggedException(callName,"respStr is empty");
		
		try{
			// Gson can turn JSON numbers into String values, but an object or array value cannot
			// become a String. Such a reply fails here and ends as "data convert exception" below.
			resResult=JsonUtil.getGson().fromJson(respStr, new TypeToken<ReturnResult<Map<String,String>>>(){}.getType());
		}catch(Exception e)
		{	
	            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
		
		if(resResult==null) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		    throw new TaggedException(callName,"data convert exception");
		}
		
		if(!("1".equals(StringUtils.replaceTrim_R_N(resResult.getStatus()))))
			throw new TaggedException(callName,resResult.getMessage());
		
		// The returned map is whatever object Gson built for the payload; this method adds no copy
		// and no check of its own.
		return resResult.getReturnJSON();
	}
	
	/**
	 * 
	 * 获取书系列表
	 * @param pageNumber 页数
	 * @param type 书系类型
	 * @param userId 用户ID
	 * @return List<SeriesInfo>
	 * 
	 */
	public List<SeriesInfo> getSeriesList(int pageNumber,String type,String userId) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
		// Requests one page of series. pageNumber is always sent, as decimal text, so page 3 goes
		// out as "3".
		Map<String, String> params=new HashMap<String, String>();
		params.put("pageNumber", String.valueOf(pageNumber));
		// type and userID are optional: when isNotEmptyV2 rejects them they are left out of the
		// map entirely rather than sent as empty values.
		if(StringUtils.isNotEmptyV2(type))params.put("type",type);
		if(StringUtils.isNotEmptyV2(userId)) params.put("userID", userId);
		
		String bURL=getApiUrl("getSeries");
		
		String callName=bURL.substring(bURL.lastIndexOf("/")+1);
		String respStr=null;
		try {
			respStr=this.post(bURL, params, String.class);
		} catch (Exception e) {
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        throw new TaggedException(callName,e);
		}
		if(StringUtils.isEmptyV2(respStr)) throw new TaggedException(callName,"respStr is empty");
		
		ReturnResult<List<SeriesInfo>> resResult=null;
		try{
			resResult=JsonUtil.getGson().fromJson(respStr, new TypeToken<ReturnResult<List<SeriesInfo>>>(){}.getType());
		}catch(Exception e)
		{	
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
		
		// Only a null parse result is rejected here. No status comparison follows, so any reply
		// that parses is returned with its payload whatever its status.
		if(resResult==null) throw new TaggedException(callName,"data convert exception");
		return resResult.getReturnJSON();
	}
	
	/**
	 * 
	 * 书系打赏
	 * @param goldNum 金币数目
	 * @param seriesId 书系ID
	 * @param fromUserId 用户ID
	 * @return boolean
	 * 
	 */
	public Boolean rewardSeries(int goldNum,String seriesId,String fromUserId) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
		// Sends a gold reward for a series. The return type is the boxed Boolean, but the only
		// value this method returns is true.
		Map<String, String> params=new HashMap<String, String>();
		
		// goldNum is converted with String.valueOf, so 50 is sent as "50". The method applies no
		// range check, so 0 or a negative value goes out unchanged.
		params.put("goldNum", String.valueOf(goldNum));
		
		// seriesID and fromUserID are added only when non-empty, so a missing id is omitted from
		// the request rather than sent blank.
		if(StringUtils.isNotEmptyV2(seriesId))params.put("seriesID", seriesId);
		if(StringUtils.isNotEmptyV2(fromUserId))params.put("fromUserID", fromUserId);
		
		String bURL=getApiUrl("ExceptionalSeries");
		String callName=bURL.substring(bURL.lastIndexOf("/")+1);
		String respStr=null;
		try {
			respStr=this.post(bURL, params, String.class);
		} catch (Exception e) {
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        throw new TaggedException(callName,e);
		}
		
		if(StringUtils.isEmptyV2(respStr)) throw new TaggedException(callName,"respStr is empty");;
		
		ReturnResult<String> resResult=null;
		try{
			resResult=JsonUtil.getGson().fromJson(respStr, new TypeToken<ReturnResult<String>>(){}.getType());
		}catch(Exception e)
		{	
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
		
		if(resResult==null) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		    throw new TaggedException(callName,"data convert exception");
		}
		
		// The status check is the same as in the other ReturnResult calls: anything other than "1"
		// throws with the server's message instead of returning false.
		if(!("1".equals(StringUtils.replaceTrim_R_N(resResult.getStatus()))))
			throw new TaggedException(callName,resResult.getMessage());
		
		return true;
	}
	
	/**
	 * 获取书籍打赏列表
	 * 
	 * @param bookId 书籍ID
	 * @param pageIndex pageSize固定为20
	 * @return RewardPage
	 * @throws Exception 
	 */
	public RewardPage getBookGrantList(String bookId,int pageIndex) throws Exception{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
		// A blank book id is rejected before any request is built, with IllegalArgumentException
		// rather than the TaggedException used elsewhere in this method.
		if(StringUtils.isEmptyV2(bookId)){
			throw new IllegalArgumentException("Book id is null.");
		}
		// This method uses the factory path. The map is typed to Object, but every value put here
		// is a String, unlike the Integer values in getSpecialSeries.
		ApiRequest apiRequest=ApiRequestFactory.GET_BOOK_GRANT_LIST();
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("ID", bookId);
		params.put("PageIndex", String.valueOf(pageIndex));
		// The page size is fixed at 20. pageIndex is passed unchanged, so whether the first page
		// is 0 or 1 is decided by the server.
		params.put("PageSize", String.valueOf(20));
		
		String methodName=apiRequest.getUrl();
		methodName=methodName.substring(methodName.lastIndexOf("/")+1);
		
		ApiResponse2<RewardPage> resResult=null;
		try{
			// request returns its result as an untyped value that is cast to the generic response.
			// Because generics are erased, the cast itself checks only the raw ApiResponse2 class.
			resResult=(ApiResponse2<RewardPage> )this.request(apiRequest, params, new TypeToken<ApiResponse2<RewardPage>>(){}.getType());
		}catch(Exception e)
		{	
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
			throw new TaggedException(methodName,e);
		}
		
		if(resResult==null)  {
			
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        
			throw new TaggedException(methodName,"data convert exception");
		}
		
		// The factory endpoints report success as the integer 200. Any other status throws with
		// getMsg as the message.
		if(!(200 == resResult.getStatus()))
		{
			throw new TaggedException(methodName,resResult.getMsg());
		}
		
		// The data object is returned as is, even when null, whereas getSpecialSeries and the page
		// methods below reject null data.
		return resResult.getData();
	}
	
	/**
	 * 
	 * 获取书系额外数据
	 * 
	 * @param seriesId 书系ID
	 * @return SeriesDetail
	 * 
	 */
	public SeriesDetail getSeriesExtra(String seriesId) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
		// Only seriesID is sent. Contrast getBookExtra, which starts from getBaseParams().
		Map<String, String> params=new HashMap<String, String>();
		params.put("seriesID", seriesId);
		
		String bURL=getApiUrl("syncBookseriesExtra");
		
		String callName=bURL.substring(bURL.lastIndexOf("/")+1);
		String respStr=null;
		try {
			respStr=this.post(bURL, params, String.class);
		} catch (Exception e) {
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        throw new TaggedException(callName,e);
		}
		if(StringUtils.isEmptyV2(respStr)) throw new TaggedException(callName,"respStr is empty");;
		ReturnResult<SeriesDetail> resResult=null;
		try{
			resResult=JsonUtil.getGson().fromJson(respStr, new TypeToken<ReturnResult<SeriesDetail>>(){}.getType());
		}catch(Exception e)
		{	
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
		
		if(resResult==null) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw new TaggedException(callName,"data convert exception");
		}
		
		// Both this and getBookExtra parse into SeriesDetail, so one model serves both series and
		// book extras.
		if(!("1".equals(StringUtils.replaceTrim_R_N(resResult.getStatus()))))
			throw new TaggedException(callName,resResult.getMessage());
		
		return resResult.getReturnJSON();
	}
	
	/**
	 * 
	 * 书籍打赏
	 * @param bookId 书籍ID
	 * @param fromUserId 用户ID
	 * @param goldNum 打赏的金币数
	 * @return boolean
	 * 
	 */
	public boolean rewardBook(String bookId,String fromUserId,int goldNum) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
		// bookID and fromUserID are put even when null, which HashMap allows; unlike rewardSeries,
		// they are not filtered by isNotEmptyV2.
		Map<String, String> params=new HashMap<String, String>();
		params.put("bookID", bookId);
		params.put("fromUserID", fromUserId);
		params.put("goldNum", String.valueOf(goldNum));
		
		String bURL=getApiUrl("ExceptionalBook");
		
		String callName=bURL.substring(bURL.lastIndexOf("/")+1);
		String respStr=null;
		try {
			respStr=this.post(bURL, params, String.class);
		} catch (Exception e) {
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        throw new TaggedException(callName,e);
		}
		
		// An empty reply still throws, so the false result below is reached only for a reply that
		// parsed.
		if(StringUtils.isEmptyV2(respStr)) throw new TaggedException(callName,"respStr is empty");;
		ReturnResult<String> resResult=null;
		try{
			resResult=JsonUtil.getGson().fromJson(respStr, new TypeToken<ReturnResult<String>>(){}.getType());
		}catch(Exception e)
		{	
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
		
		if(resResult==null) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw new TaggedException(callName,"data convert exception");
		}
		
		// A status other than "1" returns false instead of throwing. The status is compared after
		// StringUtils.replaceTrim_R_N.
		return "1".equals(StringUtils.replaceTrim_R_N(resResult.getStatus()));
	}
	
	/**
	 * 
	 * 获取书籍额外数据
	 * @param bookId 书id
	 * @return SeriesDetail
	 * 
	 */
	public SeriesDetail getBookExtra(String bookId) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
		// getBaseParams supplies the starting map, and bookID is added to it. Whatever
		// getBaseParams puts in the map goes along with this request.
		Map<String, String> params=getBaseParams();
		params.put("bookID", bookId);
		String bURL=getApiUrl("syncBookExtra");
		
		String callName=bURL.substring(bURL.lastIndexOf("/")+1);
		String respStr=null;
		try {
			respStr=this.post(bURL, params, String.class);
		} catch (Exception e) {
	        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
	        throw new TaggedException(callName,e);
		}
		// From here on the steps match getSeriesExtra, with the error tag taken from this
		// endpoint's URL.
		if(StringUtils.isEmptyV2(respStr)) throw new TaggedException(callName,"respStr is empty");;
		
		ReturnResult<SeriesDetail> resResult=null;
		try{
			
			resResult=JsonUtil.getGson().fromJson(respStr, new TypeToken<ReturnResult<SeriesDetail>>(){}.getType());
		}catch(Exception e)
		{	
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
		
		if(resResult==null) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw new TaggedException(callName,"data convert exception");
		}
		
		if(!("1".equals(StringUtils.replaceTrim_R_N(resResult.getStatus()))))
			throw new TaggedException(callName,resResult.getMessage());
		
		return resResult.getReturnJSON();
	}
	
	/**
	 * 
	 * 获取书系
	 * 
	 * @param specialId 专题id
	 * @return {@link SpecialSeries}
	 * @throws Exception
	 */
	public SpecialSeries getSpecialSeries(String specialId) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
        // An empty specialId throws a plain Exception before any request is made.
        if(StringUtils.isEmptyV2(specialId))
        {
            throw new Exception("getSpecialSeries params specialId is null");
        }
        
        ApiRequest apiRequest=ApiRequestFactory.GET_BOOK_SERIES_C();
        String tmpStr=apiRequest.getUrl();
        
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("ID", specialId);
        // Always asks for page 1 with size 100, as Integer values, so a caller cannot ask for any
        // other page.
        params.put("PageIndex", 1);
        params.put("PageSize", 100);
        
       // The tag is built with the same last-segment rule as in createSeries and is used only in
       // the messages below.
       String methodName=tmpStr.substring(tmpStr.lastIndexOf("/")+1);
       
       Type typeS=new TypeToken<ApiResponse2<SpecialSeries>>(){}.getType();
       ApiResponse2<SpecialSeries> resResult=null;          
      
       try {
           // The TypeToken type is built once into typeS and handed to request, which decides how
           // the reply is parsed.
           resResult=(ApiResponse2<SpecialSeries>) request(apiRequest,params,typeS);
       } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
           // The caught exception is rethrown unchanged, with no endpoint tag added.
           throw e;
       }
       if(resResult==null)
       {
           if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
           // The name and text are joined with no space, so an endpoint segment "X" gives the
           // message "Xresult is null".
           throw new Exception(methodName+"result is null");
       }
       if(resResult.getStatus()!=200)
       {
           // The message is only the status digits, so a 404 reply throws Exception("404").
           throw new Exception(""+resResult.getStatus());
       }
       SpecialSeries specialSeries = resResult.getData();
       if(specialSeries==null)
       {
           if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
           // A 200 reply with no data also fails, so the caller always receives a non-null
           // SpecialSeries.
           throw new Exception(methodName+"data is null");
       }
       
       return specialSeries;
	}
	
	/**
	 * @param specialId 打赏专题id
	 * @param pageIndex 页码
	 * @return 打赏专题打赏列表
	 * @throws Exception 
	 */
	public ExtraPage getExceptionalSeriesPage(String specialId,int pageIndex) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
        if(StringUtils.isEmptyV2(specialId))
        {
            // The message text is the one shown, even though this method's own name differs.
            throw new Exception("getSpecialGrants params specialId is null");
        }
        ApiRequest apiRequest=ApiRequestFactory.GET_EXCETIONAL_SERIES();
        String tmpStr=apiRequest.getUrl();
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("ID", specialId);
        // The page size is fixed at 40 here; only the page index comes from the caller.
        params.put("PageSize", 40);
        params.put("PageIndex",pageIndex);
        
        String methodName=tmpStr.substring(tmpStr.lastIndexOf("/")+1);
        
        Type typeS=new TypeToken<ApiResponse2<ExtraPage>>(){}.getType();
        ApiResponse2<ExtraPage> resResult=null;
        
        try {
            //根据打赏专题id获取打赏列表
            resResult=(ApiResponse2<ExtraPage>) this.request(apiRequest, params,typeS);
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw e;
        }
       if(resResult==null)
       {
           if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
           throw new Exception(methodName+"result is null");
       }
       if(resResult.getStatus()!=200)
       {
           throw new Exception(""+resResult.getStatus());
       }
       ExtraPage extraPage = resResult.getData();
       if(extraPage==null)
       {
           if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
           throw new Exception(methodName+"data is null");
       }
       
       return extraPage;
	}
	
	/**
	 * 
	 * 书系列表
	 * 
	 * @param pageIndex 页码
	 * @param sourceType 来源类型
	 * @return {@link SeriesPage}
	 * @throws Exception
	 */
	public SeriesPage getSeriesPageBySource(int pageIndex,BookListType sourceType) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
        ApiRequest apiRequest=ApiRequestFactory.GET_SERIES_LIST();
        String tmpStr=apiRequest.getUrl();
        
        Map<String, Object> params=new HashMap<String, Object>();

        // pageIndex is passed as an Integer without adjustment, and the page size is fixed at 20.
        params.put("PageIndex",pageIndex);
        params.put("PageSize", 20);
        // The code field of sourceType is what is sent, so a null sourceType throws
        // NullPointerException here, before any request.
        params.put("SourceType",sourceType.code);
        
        String methodName=tmpStr.substring(tmpStr.lastIndexOf("/")+1);
        
        Type typeS=new TypeToken<ApiResponse2<SeriesPage>>(){}.getType();
        ApiResponse2<SeriesPage> resResult=null;
        
        try {
            resResult=(ApiResponse2<SeriesPage>) this.request(apiRequest, params,typeS);
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw e;
        }
       if(resResult==null)
       {
           if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
           throw new Exception(methodName+"result is null");
       }
       if(resResult.getStatus()!=200)
       {
           throw new Exception(""+resResult.getStatus());
       }
       SeriesPage seriesPage = resResult.getData();
       if(seriesPage==null)
       {
           if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
           throw new Exception(methodName+"data is null");
       }
       
       return seriesPage;
	}
	
	/**
	 * 获取用户的书系
	 * 
	 * @param userId 用户ID
	 * @param sourceType 来源类型
	 * @return {@link SeriesPage}
	 * @throws Exception
	 */
	public SeriesPage getUserSeriesPage(String userId,BookListType sourceType,int pageIndex) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
        ApiRequest apiRequest=ApiRequestFactory.GET_BOOK_SERIES_U();
        String tmpStr=apiRequest.getUrl();
        
        Map<String, Object> params=new HashMap<String, Object>();
        // UserId is put as given, even null. The last parameter, pageIndex, becomes PageIndex.
        params.put("UserId",userId);
        params.put("PageIndex",pageIndex);
        params.put("PageSize", 20);
        // As in getSeriesPageBySource, reading sourceType.code needs a non-null sourceType.
        params.put("SourceType",sourceType.code);
        
        String methodName=tmpStr.substring(tmpStr.lastIndexOf("/")+1);
        
        Type typeS=new TypeToken<ApiResponse2<SeriesPage>>(){}.getType();
        ApiResponse2<SeriesPage> resResult=null;
        
        try {
            resResult=(ApiResponse2<SeriesPage>) this.request(apiRequest, params,typeS);
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw e;
        }
       if(resResult==null)
       {
           if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
           throw new Exception(methodName+"result is null");
       }
       if(resResult.getStatus()!=200)
       {
           throw new Exception(""+resResult.getStatus());
       }
       SeriesPage seriesPage = resResult.getData();
       if(seriesPage==null)
       {
           if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
           throw new Exception(methodName+"data is null");
       }
       // The result is guaranteed non-null by the check above.
       return seriesPage;
	}
	/**
	 * Fetches the fixed sign-in entrances, sending no parameters. Response checking is delegated
	 * to the inherited checkResponse with the request it belongs to.
	 */
	public List<SignEntrance> getSignFixedEntrance2() throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        ApiRequest apiRequest=ApiRequestFactory.GET_SIGN_FIXED_ENTRANCE();
        Type typeS=new TypeToken<ApiResponse2<SignEntranceList>>(){}.getType();
        ApiResponse2<SignEntranceList> resResult=null;
        
        try {
            // A null parameter map is handed to request, because this endpoint takes no inputs
            // here.
            resResult=(ApiResponse2<SignEntranceList>) this.request(apiRequest, null,typeS);
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw e;
        }
        
        checkResponse(resResult,apiRequest);
        SignEntranceList signEntranceList=resResult.getData();
        // The list is read straight from the data object; unless checkResponse has already thrown,
        // a null data object makes this line throw NullPointerException.
        return signEntranceList.getSignFixedEntrance();
	}
	
	/**
	 * Loads one page of sign-in cards, ten per page. This endpoint uses lowercase keys pageIndex
	 * and pageSize, unlike the capitalised keys of the other factory calls.
	 */
	public SignPage getSignInterFaceCards(int pageIndex) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        ApiRequest apiRequest=ApiRequestFactory.GET_SIGN_INTER_FACE_CARDS();
        
        
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);

        Type typeS=new TypeToken<ApiResponse2<SignPage>>(){}.getType();
        ApiResponse2<SignPage> resResult=null;
        
       
        try {
            resResult=(ApiResponse2<SignPage>) this.request(apiRequest, params,typeS);
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw e;
        }
        checkResponse(resResult,apiRequest);
        // Whatever data checkResponse lets through is returned without a null check.
        return resResult.getData();

	}
	/**
	 * Returns the list of membership plans held inside the VipLevelHolder reply. The call takes no
	 * parameters.
	 */
	public List<MembershipPlan> getVipLevels() throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        
        ApiRequest apiRequest=ApiRequestFactory.GET_VIP_LEVEL();

        Type typeS=new TypeToken<ApiResponse2<VipLevelHolder>>(){}.getType();
        ApiResponse2<VipLevelHolder> resResult=null;
        
       
        try {
            resResult=(ApiResponse2<VipLevelHolder>) this.request(apiRequest, null,typeS);
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw e;
        }
        
        checkResponse(resResult,apiRequest);
        // The cast repeats the type already given by the generic response. The following line
        // needs a non-null holder.
        VipLevelHolder vipLevelHolder=(VipLevelHolder) resResult.getData();
        return  vipLevelHolder.getVipLevelItems();

	}
	/**
	 * Fetches the tags configured for the page named by showPage, which is sent under ShowPage
	 * without any emptiness check.
	 */
	public List<BookTag2> getTagsByPage(String showPage) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        ApiRequest apiRequest=ApiRequestFactory.GET_TAGS_BY_PAGE();

        Type typeS=new TypeToken<ApiResponse2<TagBox>>(){}.getType();
        ApiResponse2<TagBox> resResult=null;
        Map<String, Object> params=new HashMap<String,Object>();
        params.put("ShowPage",showPage );
        try {
        	resResult=(ApiResponse2<TagBox>) this.request(apiRequest,params,typeS);
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw e;
        }
        
        checkResponse(resResult,apiRequest);
        TagBox box = resResult.getData();
        // Only the tag list is kept from the TagBox; a null box here would throw
        // NullPointerException.
        return box.getTags();
	}
	/**
	 * Lists series carrying tagId, sorted by order, 20 per page. Order and PageIndex go out as
	 * Integers, and TagId as given.
	 */
	public SeriesPage getSeriesPageByTag(int order,String tagId,int pageIndex) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        ApiRequest apiRequest=ApiRequestFactory.GET_SERIES_LIST2();

        Type typeS=new TypeToken<ApiResponse2<SeriesPage>>(){}.getType();
        ApiResponse2<SeriesPage> resResult=null;
       Map<String, Object> params =new HashMap<String,Object>();
       params.put("Order", order);
       params.put("TagId",tagId);
       params.put("PageIndex", pageIndex);
       params.put("PageSize", 20);
        try {
        
        	resResult=(ApiResponse2<SeriesPage>) this.request(apiRequest,params,typeS);
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw e;
        }
        
        checkResponse(resResult,apiRequest);
        // Returns the page data without a null check of its own, relying only on checkResponse.
        return resResult.getData();
	}
	/**
	 * Loads one page of sign-in detail, 20 per page, as a HomePage. Like getSignInterFaceCards, it
	 * sends lowercase paging keys.
	 */
	public HomePage getSignDetail(int pageIndex) throws Exception
	{
        if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
        ApiRequest apiRequest =ApiRequestFactory.GET_SIGN_DETAIL_NEW();
        
        Map<String, Object> params=new HashMap<String, Object>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize",20);
        ApiResponse2<HomePage> resResult=null;

        try {
            resResult=(ApiResponse2<HomePage>) this.request(apiRequest, params,new TypeToken<ApiResponse2<HomePage>>(){}.getType());
        } catch (Exception e) {
            if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
            throw e;
        }
         checkResponse(resResult,apiRequest);
       // The data is returned as is after checkResponse, so callers should allow for whatever that
       // check lets pass.
       return  resResult.getData();
	}
	
}
