/*
 * Manages queued statistics records in the tj_stat_record table through one static Dao, which
 * getDao creates on first use from the application-wide DBHelper. Records are created with a
 * creation timestamp and selected by status and upload_count for uploading. After an upload
 * attempt, updateStatusByIds marks them. Cleanup removes records whose upload_count exceeds 3, and
 * trims the oldest rows by create_time when the table grows past a limit the caller gives. Most
 * methods pass database errors to the caller. create and the two cleanup methods catch them and
 * report through their return values.
 */
package com.app.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.kk.base.SupperApplication;
import app.event.StatRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatRecordDao {

	private volatile static Dao<StatRecord, String> dao = null;

	public static List<StatRecord> getList() throws Exception {
		return getDao().queryForAll();
	}

	/**
	 * 获取指定状态的列表
	 *
	 * @param status 状态
	 * @param uploadcount 上传次数
	 * @return
	 * @throws Exception
	 */
	public static List<StatRecord> getWaitUploadList(int status, int uploadcount) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", status);
		// An uploadcount of 0 or less leaves upload_count out of the filter, so rows with any
		// count match: e.g. (1, 0) returns every row with status 1.
		if (uploadcount > 0) {
			map.put("upload_count", uploadcount);
		}
		return getDao().queryForFieldValues(map);
	}

	/**
	 * 获取指定状态的ID列表
	 *
	 * @param status 状态
	 * @param uploadcount 上传次数
	 * @return
	 * @throws Exception
	 */
	public static List<String> getIdList(int status, int uploadcount) throws Exception {
		String sql = "select rid from tj_stat_record where status = ? and upload_count = ?";
		// Unlike getWaitUploadList, upload_count is always filtered here, so an uploadcount of 0
		// matches only rows whose count is 0.
		List<String[]> resultList = getDao().queryRaw(sql, "" + status, "" + uploadcount).getResults();
		List<String> idlist = new ArrayList<String>();
		if (resultList != null && resultList.size() > 0) {
			for (String[] objects : resultList) {
				idlist.add(objects[0]);
			}
		}
		return idlist;
	}


	/**
	 * 获取指定状态的总数
	 * @param status
	 * @return
	 * @throws Exception
	 */
	public static long getCountByStatus(int status) throws Exception {
		QueryBuilder<StatRecord, String> builder = getDao().queryBuilder();
		builder.setWhere(builder.where().eq("status", status));
		return builder.countOf();
	}

	/**
	 * 创建统计记录
	 *
	 * @param statRecord
	 * @return
	 */
	public static boolean create(StatRecord statRecord) {
		if (statRecord == null)
			return false;
		statRecord.setupParams();
		Dao.CreateOrUpdateStatus updateStatus = null;
		try {
			// A tempCreateTime above 0 is kept, so saving a record again does not reset its
			// creation time.
			if(statRecord.getTempCreateTime()<=0l)
			statRecord.setTempCreateTime(System.currentTimeMillis());
			updateStatus = getDao().createOrUpdate(statRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (updateStatus != null) {
			return updateStatus.isCreated() || updateStatus.isUpdated();
		}
		return false;
	}

	/**
	 * 删除统计记录
	 *
	 * @param statIdList
	 * @return
	 * @throws Exception
	 */
	public static int deleteByIds(List<String> statIdList) throws Exception {
		return getDao().deleteIds(statIdList);
	}

	public static int deleteInvalidIds() {
		try {
			//上传3次还失败的删除.
			DeleteBuilder<StatRecord, String> builder = getDao().deleteBuilder();
			// Only counts strictly greater than 3 are removed, so a record with count 3 stays.
			Where<StatRecord, String> queryOver = builder.where().gt("upload_count",3);
			builder.setWhere(queryOver);
			return builder.delete();
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}

	}


	/**
	 * 由于数据库空间超过规定的最大值, 所以需要删除一些数据
	 * @param maxStatRecordNum
	 * @return 如果 == -1 表示不需要删除 , > 0, 表示删除的数目. 其他为异常编号
	 */
	public static int deleteInvalidIdsOnDataTooLarge(int maxStatRecordNum) {
		int result = 0;
		try {
				long totalCount = getDao().countOf();
				if(totalCount <= maxStatRecordNum ){
					return -1;
				}

				// First pass: delete exactly the descCount oldest rows by create_time. E.g. 105
				// rows with a limit of 100 gives descCount 5, and the method returns 5. If this
				// deletes nothing or throws (-100), the second pass below runs.
				long descCount = totalCount - maxStatRecordNum;

				result = getDao().executeRaw("delete from tj_stat_record where rid in ( select rid from tj_stat_record order by create_time asc limit 0 , ? )",
						String.valueOf(descCount));


		}catch(Exception e){
			result = -100;
		}
		if(result > 0){
			return result;
		}



		try {
			long totalCount = getDao().countOf();
			if(totalCount <= maxStatRecordNum ){
				return -2;
			}

			long descCount = totalCount - maxStatRecordNum;

			// Second pass: offset descCount is 0-based, so with descCount 5 this reads the
			// 6th-oldest create_time. Deleting every row at or before that time removes at least 6
			// rows, and more when times tie. The pass returns -2 if the table is already within
			// the limit, 0 if no row is found, and -200 on error.
			String[] firstObject = getDao().queryRaw("select create_time from tj_stat_record order by create_time asc limit ?,1",
					String.valueOf(descCount)).getFirstResult();
			if(firstObject != null && firstObject.length > 0){
				String creatTime = firstObject[0];
				result = getDao().executeRaw("delete from tj_stat_record where create_time <= ?",creatTime);
			}

		}catch(Exception e){
			result = -200;
		}
		return result;
	}

	/**
	 * Both overloads return 0 for a null or empty list without running a query. This overload also
	 * writes upload_count and upload_time.
	 */
	public static int updateStatusByIds(int wantStatus, List<String> statIdList, int uploadCount, long uploadTime) throws Exception {
		if (statIdList == null || statIdList.size() == 0)
			return 0;
		UpdateBuilder<StatRecord, String> builder = getDao().updateBuilder();
		Where<StatRecord, String> queryOver = builder.where().in("rid", statIdList);
		builder.updateColumnValue("status", wantStatus);
		builder.updateColumnValue("upload_count", uploadCount);
		builder.updateColumnValue("upload_time", uploadTime);
		builder.setWhere(queryOver);
		return builder.update();
	}

	public static int updateStatusByIds(int wantStatus, List<String> statIdList) throws Exception {
		if (statIdList == null || statIdList.size() == 0) {
			return 0;
		}
		UpdateBuilder<StatRecord, String> builder = getDao().updateBuilder();
		Where<StatRecord, String> queryOver = builder.where().in("rid", statIdList);
		builder.updateColumnValue("status", wantStatus);
		builder.setWhere(queryOver);
		return builder.update();
	}

	private static Dao<StatRecord, String> getDao() throws Exception {
		if (dao == null) {
			// The single static Dao is shared by every caller. It is fetched from
			// DBHelper.getDBHelperInstance with the application instance, not through injection.
			dao = DBHelper.getDBHelperInstance(SupperApplication.getInstance()).getDao(StatRecord.class);
		}
		return dao;
	}

}
