/*
 * Keeps one reading-progress record per book in _book_read_record and answers queries over it, all
 * through a BookReadRecord Dao that getDao builds on first use from dbHelper. dbHelper comes
 * either from injection or from setDbHelper, which the static getReadRecordDao accessor calls with
 * the shared DBHelper instance. saveReadRecord stamps the current time and deletes the book's
 * existing rows before writing. The other methods read records back by book, by id list, all at
 * once, or as id lists. saveListToSDCard dumps the whole table as JSON to a file.
 */
package com.app.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.kk.reader.core.BookReadRecord;
import app.util.DateUtils;
import app.util.FileUtil2;
import app.util.JsonUtil;
import com.app.util.PathUtil;
import com.aa.sdk.core.Logger;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class ReadRecordDao {
	
	/**
	 * Holds only the instance handed out by getReadRecordDao, which is created with new and is not
	 * the instance built by injection.
	 */
	private volatile static ReadRecordDao rrDao=null;
	
	@Inject
	DBHelper dbHelper;
	
	Dao<BookReadRecord, String> dao = null;
	
	
	public void  setDbHelper(DBHelper dbHelper){
		this.dbHelper=dbHelper;
	}
	
	/**
	 * 获取阅读记录
	 * @param bookId
	 * @return
	 * @throws Exception
	 */
	public BookReadRecord getReadRecord(String bookId)throws Exception{
		BookReadRecord readRecord=null;
		try {
			QueryBuilder<BookReadRecord, String> builder=getDao().queryBuilder();
			builder.setWhere(builder.where().eq("bookID", bookId));
			List<BookReadRecord> records=builder.query();
			if(records!=null&&records.size()>0){
				// When several rows share the bookID, the last one in result order is returned.
				// Any query error is printed and gives null.
				readRecord=records.get(records.size()-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return readRecord;
	}
	
	public List<BookReadRecord> getReadRecordListByIds(List<String> ids)throws Exception{
		QueryBuilder<BookReadRecord, String> builder=getDao().queryBuilder();
		builder.setWhere(builder.where().in("bookID", ids));
		return builder.query();
	}
	
	/**
	 * 删除阅读记录
	 * @param bookId
	 * @throws Exception
	 */
	public void deleteReadRecord(String bookId)throws Exception{
		DeleteBuilder<BookReadRecord, String> builder=getDao().deleteBuilder();
		builder.setWhere(builder.where().eq("bookID", bookId));
		builder.delete();
	}
	
	/**
	 * 保存阅读记录
	 * @param bookReadRecord
	 * @throws Exception
	 */
	public void saveReadRecord(BookReadRecord bookReadRecord)throws Exception{
		// The timestamp is set first, so the row written below always carries the time of this
		// save.
		bookReadRecord.setLastReadDate(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		// Deleting by bookID first removes any row for the book whose primary key differs from
		// this record's. After that, createOrUpdate leaves a single row for the book.
		deleteReadRecord(bookReadRecord.getBookId());
		getDao().createOrUpdate(bookReadRecord);
	}
	
	/**
	 * 查询所有的阅读记录
	 * @return
	 * @throws Exception
	 */
	public List<BookReadRecord> getReadRecordList()throws Exception{
		return getDao().queryForAll();
	}
	
	/**
	 * 获取最后阅读书籍
	 * @return
	 * @throws Exception
	 */
	public String getLastReadBookStr()throws Exception{
		// The join with _book counts only books that still exist there. The order is on the text
		// date, which sorts by time for the yyyy-MM-dd HH:mm:ss format that saveReadRecord writes.
		// The result is "bookID,bookTitle", or null when no row matches.
		String sql="select b.bookID,b.bookTitle from _book_read_record r,_book b where r.bookID=b.bookID and r.lastReadDate is not null order by r.lastReadDate desc limit 1";
		List<String[]> resultList=getDao().queryRaw(sql).getResults();
		String resultStr=null;
		if(resultList!=null&&resultList.size()>0){
			for (String[] objects : resultList) {
				resultStr=objects[0]+","+objects[1];
				break;
			}
		}
		return resultStr;
	}
	
	
	public List<String> getBookIdList()throws Exception
	{
		List<String[]> resultList=getDao().queryRaw("select bookID from _book_read_record ").getResults();
		List<String> idList=new ArrayList<>();
		if(resultList!=null&&resultList.size()>0)
		{
			for (String[] objects : resultList) {
				idList.add(objects[0]);
			}
		}
		return idList;
	}
	
	
	public List<String> getBookIdListOrderByDateDesc()throws Exception
	{
		// Sorts on lastReadDate_millis rather than the text date, and logs each row's date at
		// error level.
		List<String[]> resultList=getDao().queryRaw("select bookID,lastReadDate from _book_read_record order by lastReadDate_millis desc").getResults();
		List<String> idList=new ArrayList<>();
		Logger.e("ReadRecordDao","=========================");
		if(resultList!=null&&resultList.size()>0)
		{
			for (String[] objects : resultList) {
				idList.add(objects[0]);
				Logger.e("ReadRecordDao","lastReadDate="+objects[1]);
			}
		}
		return idList;
	}
	
	
	/**
	 * 将阅读记录保存到SD卡上
	 */
	public void saveListToSDCard(){
		try {
			List<BookReadRecord> list=getDao().queryForAll();
			// An empty table writes an empty list, so the file matches the table. Errors are only
			// logged.
			if(list!=null){
				String json=JsonUtil.getGson().toJson(list);
				FileUtil2.saveFileForText(PathUtil.getReadRecordPath(), json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private Dao<BookReadRecord, String> getDao()throws Exception{
		if(dao==null){
			dao=dbHelper.getDao(BookReadRecord.class);
		}
		return dao;
	}
	
	
	/**
	 * Creates the shared instance on the first call and wires it to DBHelper.getDBHelperInstance()
	 * instead of relying on injection.
	 */
	public static ReadRecordDao getReadRecordDao()
	{
		if(rrDao==null)
		{
			rrDao=new ReadRecordDao();
			rrDao.setDbHelper(DBHelper.getDBHelperInstance());
		}
		return rrDao;
	}
}
