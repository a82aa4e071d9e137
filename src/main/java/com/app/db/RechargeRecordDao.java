/*
 * Reads and writes recharge records keyed by orderId, through a RechargeRecord Dao created on
 * first use from the injected DBHelper. Lookups go by order id or by user id. Two raw queries
 * select only records with noticeStatus 0 and match userId without regard to case. saveOrUpdate
 * inserts or updates one record and reports whether a row changed.
 */
package com.app.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalratec.model.RechargeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class RechargeRecordDao {
	
	@Inject
	DBHelper dbHelper;
	
	Dao<RechargeRecord, String> dao = null;
	
	
	/**
	 * 根据订单ID取得充值记录
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public RechargeRecord getRechargeRecord(String orderId)throws Exception{
		return getDao().queryForId(orderId);
	}
	
	/**
	 * 根据用户ID取得充值记录列表
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public List<RechargeRecord> getRechargeRecordListByUserId(String userId)throws Exception{
		QueryBuilder<RechargeRecord, String> builder=getDao().queryBuilder();
		builder.setWhere(builder.where().eq("userId", userId));
		return builder.query();
	}
	
	/**
	 * 根据用户ID取得未成功充值记录列表
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public Map<String,String> getUnSuccessRechargeRecordListByUserId(String userId)throws Exception{
		// The result maps orderId to payChannel. Since orderId is the map key, each order appears
		// once. When nothing matches, an empty map is returned, never null.
		String sql="select orderId,payChannel from _recharge_record where noticeStatus=0 and LOWER(userId)=LOWER(?)";
		List<String[]> rgList=getDao().queryRaw(sql, userId).getResults();
		Map<String,String> rrMap=new HashMap<String, String>();
		if(rgList!=null&&rgList.size()>0){
			for (String[] orderIds : rgList) {
				rrMap.put(orderIds[0], orderIds[1]);
			}
		}
		return rrMap;
	}
	
	/**
	 * 根据用户ID取得未通知的Paypal充值记录列表
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public List<RechargeRecord> getPaypalRecordListByUserId(String userId)throws Exception{
		// Only rows with payChannel 9 and noticeStatus 0 are read. Each one becomes a partial
		// RechargeRecord with just orderId, userId, price and goldNum set, parsed from the raw
		// string columns. A null or non-numeric price or goldNum makes the parse throw out of the
		// method.
		String sql="select orderId,userId,price,goldNum from _recharge_record where payChannel=9 and noticeStatus=0 and LOWER(userId)=LOWER(?)";
		List<String[]> rrList=getDao().queryRaw(sql, userId).getResults();
		List<RechargeRecord> list=new ArrayList<>();
		if(rrList!=null&&rrList.size()>0){
			for (String[] prs : rrList) {
				RechargeRecord rechargeRecord=new RechargeRecord();
				rechargeRecord.setOrderId(prs[0]);
				rechargeRecord.setUserId(prs[1]);
				rechargeRecord.setPrice(Float.valueOf(prs[2]));
				rechargeRecord.setGoldNum(Integer.parseInt(prs[3]));
				list.add(rechargeRecord);
			}
		}
		return list;
	}
	
	
	/**
	 * 保存充值记录
	 * @param record
	 * @return
	 * @throws Exception
	 */
	public boolean saveOrUpdate(RechargeRecord record)throws Exception{
		boolean isSuccess=false;
		if(record==null){
			return isSuccess;
		}
		Dao.CreateOrUpdateStatus updateStatus= getDao().createOrUpdate(record);
		if(updateStatus!=null){
			// True when the record was inserted or an existing row was updated. A null record
			// returns false without touching the database.
			isSuccess=updateStatus.isCreated()||updateStatus.isUpdated();
		}
		return isSuccess;
	}
	
	private Dao<RechargeRecord, String> getDao()throws Exception{
		if(dao==null){
			dao=dbHelper.getDao(RechargeRecord.class);
		}
		return dao;
	}
}
