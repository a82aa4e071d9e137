/*
 * Reports an advert click to the remote API, sending the advert id, the device IMEI as the device
 * key and the stored user's id, and returns the server's string reply.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.AppAdvert;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;
import app.api.RemoteApi;
import com.app.util.DeviceInfo;

/**
 * 手机绑定！
 */
public class DeviceBindTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi apiClient;
	
	public DeviceBindTask(Context context,AppAdvert book) {
		super(context);
		this.book = book;
	}
	
	private AppAdvert book;

	@Override
	protected Object run() throws Exception {
		return loadDeviceInfo();
	}
	
	protected String loadDeviceInfo() throws Exception {
        User user = PreferenceStore.getUserInfo();
        // With no locally stored user, the task fails with a log-in-first message before the
        // device id is read.
        if (user == null) {
            throw new Exception("请先登录!");
        }
		String deviceKey = DeviceInfo.getIMEI(getContext());
		return apiClient.reportAdClick(book.getId(),deviceKey,user.getUserID());
	}

	public AppAdvert getBook() {
		return book;
	}


}
