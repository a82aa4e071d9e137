/*
 * Sends the stored user's id, a book id and the user's VIP state to the remote repairSign call and
 * returns the reward info it answers with. With no stored user, or an empty user id, it returns
 * null without making a request.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.zalratec.model.RewardInfo;
import app.api.RemoteApi;
import com.app.util.PreferenceStore;
import app.util.StringUtils;

/**
 * 获取用户状态
 */
public class UserStatusTask extends  BaseRoboAsyncTask {
	@Inject
	RemoteApi apiClient;
	
	public UserStatusTask(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}
	
	private String bookId;
	/**
	 * This is set from the stored user during the run; getUserId returns null before then, or when
	 * no user is stored.
	 */
	private String userId;

	@Override
	protected Object run() throws Exception {
		return loadUserStatus();
	}

	protected RewardInfo loadUserStatus() throws Exception {
		User user = PreferenceStore.getUserInfo();
		if (user == null) {
			return null;
		}
		userId = user.getUserID();
		if (StringUtils.isEmptyV2(userId)){
			return null;
		}
		VipAccount vipAccount = PreferenceStore.getVipInfo();
		//判断是否vip账户，账户不为NULL且VIP免费时间大于0才为VIP
		boolean isVip = vipAccount!=null && vipAccount.getVipFreeTime() > 0 ;
		return apiClient.repairSign(userId,bookId,isVip);
	}

	public String getUserId() {
		return userId;
	}
}
