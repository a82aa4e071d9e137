/*
 * Requests a reward of the given type from RemoteApi.welfareReward for the authenticated account.
 * When the reward carries beans or coupons, it bumps a per-account counter in PreferenceStore: the
 * share count for type 5 and the share income for type 1. The account name captured in loadReward
 * is shared with onException, which on a ParamException calls rollbackReward on the counter for
 * the same type.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.kk.account.AccountAuthenticatedTask;
import app.api.RemoteApi;
import app.exception.ParamException;
import com.app.util.PreferenceStore;
import app.util.StringUtils;
import com.zalratec.model.RewardInfo2;
import com.zalratec.model.ShareRecord;

import javax.inject.Inject;

public class DailyRewardTask extends AccountAuthenticatedTask {

	@Inject
	RemoteApi userService;

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return loadReward(account);
	}

	private String userName;
	private int type;
	
	public DailyRewardTask(Context context, int type) {
		super(context);
		this.type = type;
	}
	
	protected RewardInfo2 loadReward(Account account) throws Exception {
		// userName stays null when no account is passed, which makes both recordReward and
		// rollbackReward return early.
		if (account != null){
			userName = account.name;
		}

		RewardInfo2 result = userService.welfareReward(this.type);
		
		recordReward(result,userName);
		
		return result;
	}
	
	
	@Override
	protected void onException(Exception cause) throws RuntimeException {
		super.onException(cause);
		
		if(cause instanceof ParamException){
			rollbackReward();
		}
	}


	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		return Priority.NORMAL;
	}

	public int getType() {
		return type;
	}

	private void recordReward(RewardInfo2 item, String account) {

		if (item == null) {
			return;
		}

		try {

			// A reward with neither beans nor coupons above zero, such as bean 0 and coupon 0,
			// leaves the counters untouched.
			if (item.getBean() <= 0 && item.getCoupon() <= 0) {
				return;
			}

			if(StringUtils.isEmptyV2(account)){
				return;
			}

			if (type == 5) {
				ShareRecord record = PreferenceStore.getShareCountRecord(account);

				// Once a record is finished by task, no further counting is done for this account.
				if (record != null && record.isFinishedByTask()) {
					return;
				}

				PreferenceStore.addShareCount(account);
			}

			if (type == 1) {
				ShareRecord record = PreferenceStore.getShareIncomeRecord(account);

				if (record != null && record.isFinishedByTask()) {
					return;
				}

				PreferenceStore.addShareIncome(account);
			}

		} catch (Exception e) {
			// PreferenceStore failures are printed and ignored, so the reward still reaches the
			// caller.
			e.printStackTrace();
		}

	}
	
	private void rollbackReward(){
		if(StringUtils.isEmptyV2(userName)){
			return;
		}
		if (type == 5) {

			PreferenceStore.addShareCount(userName);
		}

		if (type == 1) {

			PreferenceStore.addShareIncome(userName);
		}
	}
}
