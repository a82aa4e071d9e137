/*
 * Uploads today's accumulated reading time and coins. uploadReadTime runs in the background and
 * needs a network, a stored DailyStats for the current date, remaining upload quota, and non-zero
 * time and coins. It then calls UserApi and posts a TimeGold event to the user center. The
 * returned model reaches onSuccess, which records the upload through PreferenceStore only when the
 * model is non-null.
 */
package com.app.task;

import android.content.Context;

import com.aa.sdk.core.Logger;
import app.api.UserApi;
import app.util.DateUtils;
import app.util.NetworkUtil;
import com.app.util.PreferenceStore;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.fragment.UserCenterFragment;
import com.zalratec.model.DailyStats;
import com.zalratec.model.TimeGold;

/**
 * 上传阅读时长
 */
public class UpLoadReadTimeTask extends BaseRoboAsyncTask{
	private final String logTag = "UpLoadReadTimeTask";
	
	@Inject
	UserApi readTimeUploader;

	@Override
	protected void onSuccess( Object model ) throws Exception{
		handleUploadResult( (DailyStats)model );
	}

	@Override
	protected DailyStats run() throws Exception {
		return uploadReadTime();
	}

	public UpLoadReadTimeTask(Context context) {
		super(context);
	}

	protected DailyStats uploadReadTime() throws Exception {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}

		if( !NetworkUtil.isAvailable(getContext()) ){
			return null;
		}
		
		DailyStats model = PreferenceStore.getReadTimeInfo();
		if( model == null ){
			Logger.e(logTag , "readTimeModel is null");
			return null;
		}
		
		String curDate = DateUtils.formatDateV2( System.currentTimeMillis(), "yyyy-MM-dd" );
		// A record from an earlier day is reset to zero, restamped with today's date and saved,
		// and this run uploads nothing.
		String recordDate = model.getDate();
		
		//判断是否是同一天的阅读时间
		if( !curDate.equals( recordDate ) ){
			//不是同一天的时长，重置数值
			model.setNumber( 0 );
			model.setGoldCoin( 0 );
			model.setDate( curDate );
			model.setUploadCount( 0 );
			
			PreferenceStore.setReadTimeInfo( model );
			Logger.e(logTag , "date is changed");
			return null;
		}
		
		//判断上传的次数是否达到阅读时长的上限
		if( model.getSpaceTime() != 0 && model.getUploadCount() >= ( model.getMaxTime() / model.getSpaceTime() ) ){
			// The daily cap is maxTime / spaceTime uploads; for example, 60 / 10 allows 6. Integer
			// division rounds down, and a spaceTime of 0 sets no cap.
			Logger.e(logTag , "upload count is full");
			return null;
		}
		
		//准备数据
		int gold = model.getGoldCoin();
		int readTime = model.getNumber();
		
		if( readTime == 0 || gold == 0)
		{
			//没有金币或者阅读时长为0时不上传
			Logger.e(logTag , "gold or number is empty");
			return null;
		}
		
		//上传阅读时长
		readTimeUploader.uploadReadTime( readTime , gold , recordDate );
		
		// 通知个人中心，增加阅读金币
		UserCenterFragment.postDataEvent( new TimeGold(0 , gold ) );
		
		Logger.e(logTag , "gold="+gold+";number="+readTime);
		
		return model;
	}

	protected void handleUploadResult( DailyStats model ) throws Exception {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		
		// The base handler runs first, before the stored totals are updated.
		super.onSuccess(model);
		
		if( model != null )
			PreferenceStore.accumulateUploadReadTime( model );
		else
			Logger.e(logTag , "onSuccess");
	}

}
