/*
 * Reads and writes the per-user progress sync timestamp in the _ProgressSyncDate table, through an
 * ORMLite Dao that getDao creates on first use from the injected DBHelper. getProgressSyncDate
 * finds the stored id by matching the user id without regard to case, then loads that row. If no
 * row is found it returns a new, unsaved object dated 1970-01-01 00:00:00, so it never returns
 * null. updateSyncTimeToDefault writes that same start date back into the table.
 */
package com.app.db;

import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalratec.model.ProgressSyncDate;

import java.util.List;

import app.util.StringUtils;

public class ProgressSyncDateDao {
	
	@Inject
	DBHelper dbHelper;
	
	Dao<ProgressSyncDate, String> dao = null;
	
	/**
	 * 获取进度最后一次更新或下载同步时间
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public ProgressSyncDate getProgressSyncDate(String userId)throws Exception{
		String selectID = null;
		// The two case-insensitive lookups run in turn. If the first one throws, the error is
		// printed and the second runs. The loop stops at the first query that returns rows, and
		// only that query's first id is kept.
		String [] laryy=new String[]{"select _id from _ProgressSyncDate where LOWER(_id)=LOWER(?)",
				"select _id from _ProgressSyncDate where _id =? COLLATE NOCASE"};
		
		for (String sql : laryy) {
			try {
				List<String[]> rslist=getDao().queryRaw(sql, userId).getResults();
				if(rslist!=null && rslist.size()>0){
					for (String[] obj : rslist) {
						selectID = obj[0];
						break;
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		ProgressSyncDate progressSyncDate = null;
		
		try {
			// The stored id, not userId, goes to queryForId because its case may differ: e.g. a
			// userId of "Ab" finds a row saved as "ab".
			if(StringUtils.isNotEmptyV2(selectID))
			progressSyncDate=getDao().queryForId(selectID);
		} catch (Exception e) {e.printStackTrace();}
		
		if(progressSyncDate==null){
			progressSyncDate=new ProgressSyncDate();
			progressSyncDate.setUserId(userId);
			progressSyncDate.setLastUpdateDate("1970-01-01 00:00:00");
		}
		return progressSyncDate;
	}

	
	
	/**
	 * 更新或保存ProgressSyncDate
	 * @param progressSyncDate
	 * @throws Exception
	 */
	public void createOrUpdate(ProgressSyncDate progressSyncDate)throws Exception{
		if(progressSyncDate!=null)getDao().createOrUpdate(progressSyncDate);
	}
	
	/**
	 * 更新同步时间为最开始的时间
	 * @throws Exception
	 */
	public void updateSyncTimeToDefault()throws Exception{
		// No where clause is set, so the update hits every row in the table.
		UpdateBuilder<ProgressSyncDate, String> updateBuilder=getDao().updateBuilder();
		updateBuilder.updateColumnValue("lastUpdateDate", "1970-01-01 00:00:00");
		updateBuilder.update();
	}
	
	/**
	 * 获取dao对象
	 * @return
	 * @throws Exception
	 */
	private Dao<ProgressSyncDate, String> getDao()throws Exception{
		if(dao==null){
			dao=dbHelper.getDao(ProgressSyncDate.class);
		}
		return dao;
	}
}
