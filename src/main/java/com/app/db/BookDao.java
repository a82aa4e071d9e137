/*
 * Reads and writes the _book table through an ORMLite Dao that getDao fetches from the injected
 * DBHelper on first use and then caches. Some methods use ORMLite query, update and delete
 * builders, and others run raw SQL whose rows come back as String arrays in select-column order.
 * Several methods print and swallow exceptions and return 0, false or null, while others let the
 * exception propagate. The dbHelper field must be injected before any call, since every method
 * goes through getDao. Only saveBook takes the static lock; the other writes run without it.
 */
package com.app.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.model.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.FileUtil2;
import app.util.NumberUtil;
import app.util.StringUtils;

@Singleton
public class BookDao {
    /**
     * A static lock shared by all instances; only saveBook synchronizes on it.
     */
    private static final Object tmpObject = new Object();

    @Inject
    DBHelper dbHelper;
    /**
     * Null until the first getDao call, then reused by every query in this class.
     */
    Dao<Book, String> dao = null;
                               
    /**
     * The keys of noGroupBook are group IDs as strings; results are filtered to groupId only when
     * the requested group is one of those keys, and otherwise every book is loaded. Example: for
     * groupId 5 and keys {"0","5"}, books in group 3 are first reset to group 0, and then only
     * group 5 is queried.
     */
    public List<Book> getBookList(int groupId, Map<String,String> noGroupBook) throws Exception {
        Map<String, Object> map2query = new HashMap<String, Object>();
        
        // groupId+"" turns the int into a string so it can match the map's string keys.
        if(noGroupBook != null && noGroupBook.containsKey(groupId+"")) {
        	map2query.put("groupId", groupId);
        }
        
        //本部分内容更新book表内容以保证groupid和groupids列表内容一致
        if(noGroupBook!=null && noGroupBook.size() > 0){
        	try {
        		//更新book表中groupId字段 (content?,?,?)
        		StringBuilder sb = new StringBuilder();
        		// Builds one placeholder per key: 3 keys give ",?,?,?", and substring(1) drops the
        		// leading comma to leave "?,?,?". The size check above guarantees there is at
        		// least one.
        		int count = noGroupBook.size();
        		for (int i = 0; i < count; i++) {
					sb.append(",?");
				}
        		String execSql = "update _book set groupId = '0' where groupId not in("+sb.substring(1)+")";
        		// The bound values are the key set, sized to match the placeholder count. A
        		// failure is printed and ignored, so the read below still runs on the unchanged
        		// table.
        		getDao().updateRaw(execSql, noGroupBook.keySet().toArray(new String[count]));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        List<Book> tmpResult;
        if(map2query.size()>0){
            // queryForFieldValues matches groupId by equality; without that filter the whole table
            // is read.
            tmpResult = getDao().queryForFieldValues(map2query);
        }else{
            tmpResult = getDao().queryForAll();
        }
        List<Book> result = new ArrayList<Book>();
        if(tmpResult!=null && tmpResult.size()>0){
            // Walks the list backward, so the result is in reverse query order, and books whose
            // primaryCategory is "0" are dropped.
            for (int i = tmpResult.size() - 1; i >= 0; i--) {
                Book tmpB = tmpResult.get(i);
                if("0".equals(tmpB.getPrimaryCategory()))continue;
                result.add(tmpB);
            }
        }
        return result;
    }
    
    public List<String> getBookIdListByOnLine101() throws Exception {
    	String sql = "select bookID from _book where writestatus=101 or writestatus=102";
        // Raw rows hold strings in select order, so arr[0] is the bookID.
        List<String[]> rows = getDao().queryRaw(sql).getResults();
        List<String> result = new ArrayList<String>();
        if(rows!=null && rows.size()>0){
            for (String[] arr : rows) 
            	result.add(arr[0]);
        }
        return result;
    }
    
    public List<String> getBookIdListByBuildIn() throws Exception {
    	String sql = "select bookID from _book where ebookURL=7";
        List<String[]> rows = getDao().queryRaw(sql).getResults();
        List<String> result = new ArrayList<String>();
        if(rows!=null && rows.size()>0){
            for (String[] arr : rows) 
            	result.add(arr[0]);
        }
        return result;
    }
    
    /**
     * Loads each matching ID again through getBook, one query per row; an ID that getBook cannot
     * load adds a null element.
     */
    public List<Book> getBookListByBuildIn() throws Exception {
    	String sql = "select bookID from _book where ebookURL=6";
        List<String[]> rows = getDao().queryRaw(sql).getResults();
        List<Book> result = new ArrayList<Book>();
        if(rows!=null && rows.size()>0){
            for (String[] arr : rows) 
            	result.add(getBook(arr[0]));
        }
        return result;
    }
    
    /**
     * Maps each groupId (as a string) to its row count; rows with a null groupId give a count of
     * 0, because count(column) skips nulls.
     */
    public Map<String,Integer> getBookCountByGroup() throws Exception{
    	String sql = "select groupId,count(groupId) from _book group by groupId";
    	List<String[]> rows = getDao().queryRaw(sql).getResults();
    	Map<String, Integer> result = new HashMap<String, Integer>();
    	if(rows!=null && rows.size()>0){
    		for(String[] arr : rows) {
    			result.put(arr[0], Integer.parseInt(arr[1]));
    		}
    	}
    	return result;
    }
    
    /**
     * Returns the number of rows changed, which is 0 when no row matched or the update threw.
     */
    public int updateBookId(String oldBookId,String newBookId){
    	int result = 0;
    	try {
			String sql = "update _book set bookID=? where bookID=?";
			result = getDao().updateRaw(sql,newBookId,oldBookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result;
    }

    public List<Book> getBookListByIds(List<String> bookIds) throws Exception {
        // A null list returns null rather than an empty list.
        if(bookIds==null) return null;
        QueryBuilder<Book, String> books = getDao().queryBuilder();
        Where<Book, String> where = books.where();
        where.in("bookID", bookIds);
        books.setWhere(where);
        return  books.query();
    }

    /**
     * Matches books in bookIds whose writestatus is any of the given values; neither argument is
     * null-checked, so a null array throws in the loop below.
     */
    public List<Book> getBookListByIds(List<String> bookIds, int[] includeWritstatus) throws Exception {
        QueryBuilder<Book, String> books = getDao().queryBuilder();
        Where<Book, String> where = books.where();
        // the statuses are passed one by one, not as a single array value
        List<Integer> statusList = new ArrayList<Integer>();
        // Boxes each int so that in() receives a collection of values.
        for (int status : includeWritstatus) {
            statusList.add(status);
        }
        where.in("bookID", bookIds).and().in("writestatus", statusList);
        books.setWhere(where);
        return  books.query();
    }

    public Book getBook(String bookID) throws Exception {
        Book bk = null;
        try {
            // Null means either no such row or a swallowed query failure.
            bk = getDao().queryForId(bookID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bk;
    }

    /**
     * Calls are serialized on the static lock and return false for null or blank IDs. The
     * description column is always written empty, and the caller's object gets its description
     * back afterwards. A failed write returns false; otherwise success is judged by a later
     * lookup.
     */
    public boolean saveBook(Book bk) throws Exception {
    	synchronized (tmpObject) {
	        if (bk == null) return false;
	        if (bk.getBookID() == null || bk.getBookID().trim().length() == 0) return false;
	        String desc = bk.getBookDesc();
	        bk.setBookDesc("");
	        try {
				// The download time is set only when it is not already positive, and it stays on
				// the caller's object even when the write fails.
				if(bk.getDownloadTime() <= 0) bk.setDownloadTime(System.currentTimeMillis());
				getDao().createOrUpdate(bk);
			} catch (Exception e) {
				e.printStackTrace();
				bk.setBookDesc(desc);
				return false;
			}
	        bk.setBookDesc(desc);
	        boolean result = false;
	        // This lookup is outside the try, so an exception here propagates to the caller
	        // instead of returning false.
	        Book queryBook = getDao().queryForId(bk.getBookID());
	        if (queryBook != null) {
	        	result = true;
	        }
	        return result;
    	}
    }
    
    /**
     * Uses the same clear-and-restore of the description as saveBook, but without the lock or the
     * download-time stamp, and every failure throws. groupdId is not written; it is only compared
     * with the stored row's groupId after the write.
     */
    public boolean saveBookThrowException(Book bk, int groupdId) throws Exception {
        if (bk == null) 
        	throw new RuntimeException("book is null");
        if (bk.getBookID() == null || bk.getBookID().trim().length() == 0) 
        	throw new RuntimeException("book.id is null");
        String desc = bk.getBookDesc();
        bk.setBookDesc("");
        getDao().createOrUpdate(bk);
        bk.setBookDesc(desc);
        Book queryBook = getDao().queryForId(bk.getBookID());
        if (queryBook == null) 
        	throw new RuntimeException("book insert failed");
        if (queryBook.getGroupId()!= groupdId)
    		throw new RuntimeException("bk.getGroupId() != groupdId");
        return true;
    }
    
    public long getBookCount(){
    	long result=0;
    	try {
			// A failed count returns 0, which looks the same as an empty table.
			result = getDao().countOf();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
                                       
    /**
     * Only rows with primaryCategory '1' are included, and IDs are lowercased, so callers must
     * lowercase before containsKey. Values are always null; the map serves as a set.
     */
    public Map<String,String> getAllBookIdMap() throws Exception{
    	Map<String,String> result = new HashMap<String, String>();
    	String sql = "select bookID from _book where primaryCategory = '1'";
    	List<String[]> rows = getDao().queryRaw(sql).getResults();
    	if(rows!=null && rows.size()>0){
    		for (String[] arr : rows) {
    			result.put(StringUtils.toLowerCase(arr[0]),null);
			}
    	}
    	
    	return result;
    }
    
    public int deleteBooks(List<String> bookIds) throws Exception{
    	int result = 0;
    	// A null or empty list returns 0 without touching the database; otherwise the result is
    	// the number of rows deleted.
    	if (bookIds==null || bookIds.size() == 0) return result;
    	result = getDao().deleteIds(bookIds);
    	return result;
    }
    
    public boolean deleteBookById(String id) throws Exception{
    	boolean result = false;
    	try {
			// True only when at least one row was removed; an exception gives false.
			result = getDao().deleteById(id)>0;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
    
    public boolean deleteBookByBookSize(long bookSize) throws Exception{
    	boolean result = false;
    	DeleteBuilder<Book, String> deleteBuilder = getDao().deleteBuilder();
    	Where<Book, String> where = deleteBuilder.where();
		where.eq("bookSize", bookSize).and().in("bookFrom", 2,3,Book.OLD_TO_NEW_IMPORTED);
		deleteBuilder.setWhere(where);
		int executeDelete = deleteBuilder.delete();
		result = executeDelete > 0;
    	
    	return result;
    }
    
    public String getBookKey2ById(String id){
    	String result = null;
    	
    	String sql = "select bookKey2 from _book where bookID=?";
    	try {
			// Takes bookKey2 from the first row only; no row or a failed query leaves null.
			List<String[]> rows = getDao().queryRaw(sql, id).getResults();
			if(rows!=null && rows.size()>0){
				for (String[] arr : rows) {
					result = arr[0];
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
    
    public int updateBooksGroupId(List<String> bookIds,int groupId) throws Exception{
    	int result = 0;
    	
    	// A null or empty list returns 0; otherwise a single UPDATE moves every listed book to
    	// groupId and returns the row count.
    	if(bookIds==null || bookIds.size() == 0)
    		return result;
    	
    	UpdateBuilder<Book, String> ub = getDao().updateBuilder();
    	Where<Book, String> where = ub.where();
    	where.in("bookID", bookIds);
    	ub.updateColumnValue("groupId", groupId).setWhere(where);
    	result = ub.update();
    	
    	return result;
    }
    
    /**
     * Moves every book in the listed groups to group 0; an empty or null list does nothing.
     */
    public void updateBookGroupIdToZero(List<Integer> groupIds) throws Exception{
    	if(groupIds==null || groupIds.size() == 0) return ;
    	
    	UpdateBuilder<Book, String> ub = getDao().updateBuilder();
    	Where<Book, String> where = ub.where();
    	where.in("groupId", groupIds);
    	ub.updateColumnValue("groupId", 0).setWhere(where);
    	ub.update();
    }
    
	public List<Book> queryBookListByGroupIds(List<Integer> ids)
			throws Exception {
		// An empty or null input returns null rather than an empty list.
		if (ids == null || ids.size() == 0)
			return null;

		QueryBuilder<Book, String> query = getDao().queryBuilder();
		Where<Book, String> where = query.where();
		where.in("groupId", ids);
		query.setWhere(where);
		return query.query();
	}
    
    /**
     * Collects into one key set every bookID, plus the non-blank names that
     * FileUtil2.getFileNameNoSuffix derives from bookURL and ebookCoverURL; all values are null.
     */
    public Map<String, String> queryForImported() throws Exception{
    	String sql = "select bookID,bookURL,ebookCoverURL from _book";
    	
    	List<String[]> rows = getDao().queryRaw(sql).getResults();
    	
    	Map<String,String> result = new HashMap<String, String>();
    	if(rows!=null && rows.size()>0){
    		for (String[] arr : rows) {
    			result.put(arr[0], null);
    			String bookUrl = FileUtil2.getFileNameNoSuffix(arr[1]);
    			if(bookUrl!=null && bookUrl.trim().length()>0){
    				result.put(bookUrl,null);
    			}
    			
    			String bookCover = FileUtil2.getFileNameNoSuffix(arr[2]);
    			if(bookCover!=null && bookCover.trim().length()>0){
    				result.put(bookCover,null);
    			}
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Keys each BookInfo by the file name derived from bookURL. Rows whose derived name is blank
     * are skipped, and a later row with the same name replaces an earlier one.
     */
    public Map<String, BookInfo> getBookUrlMapFromDB() throws Exception {
    	Map<String, BookInfo> result = new HashMap<String, BookDao.BookInfo>();
    	
    	String sql = "select bookURL,bookFrom,bookID,writestatus from _book";
    	List<String[]> rows = getDao().queryRaw(sql).getResults();
    	if (rows == null || rows.size() == 0) 
    		return result;
    	for (String[] tmps : rows) {
    		BookInfo bookInfo = new BookInfo();
    		// writestatus stays 0 when the column is null, blank or not numeric.
    		int writestatus = 0;
    		String writestatusStr = tmps[3];
    		if(writestatusStr != null && writestatusStr.trim().length() != 0)	{
    			try {
    				writestatus = Integer.parseInt(writestatusStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		bookInfo.setWritestatus(writestatus);
    		bookInfo.setBookId(tmps[2]);
    		try {
    			bookInfo.setBookFrom(Integer.valueOf(tmps[1]));
    		} catch (Exception e) {
    			// bookFrom stays unset when the column is not numeric
    		}
    		String filePath = tmps[0];
    		// A blank bookURL falls back to the bookID, so the file name is then derived from the
    		// ID.
    		if (filePath == null || filePath.trim().length() == 0) 
    			filePath = bookInfo.getBookId();
			bookInfo.setFilePath(filePath);
    		String fileName = FileUtil2.getFileNameNoSuffix(filePath);
    		if (fileName == null || fileName.trim().length() == 0) 
    			continue;
    		bookInfo.setFileName(fileName);
    		result.put(fileName, bookInfo);
    	}
    	
		return result;
	}
    
    /**
     * A row summary filled by getBookUrlMapFromDB; int fields default to 0 when not set.
     */
    public static class BookInfo{
    	private String fileName;
    	private String bookId;
    	private String filePath;
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public String getBookId() {
			return bookId;
		}
		public void setBookId(String bookId) {
			this.bookId = bookId;
		}
		public String getFilePath() {
			return filePath;
		}
		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
		
		private int bookFrom;
		public int getBookFrom() {
			return bookFrom;
		}
		public void setBookFrom(int bookFrom) {
			this.bookFrom = bookFrom;
		}
		private int writestatus;
		public int getWritestatus() {
			return writestatus;
		}
		public void setWritestatus(int ws) {
			this.writestatus = ws;
		}
		public boolean isImportedBook(){
			// True for bookFrom 4, 2, 3 or Book.OLD_TO_NEW_IMPORTED; the default of 0 counts as
			// not imported.
			return bookFrom == 4 || bookFrom == 2 || bookFrom == 3 || bookFrom == Book.OLD_TO_NEW_IMPORTED;
		}
    }
    
    /**
     * Returns partial Book objects holding only bookID, bookKey2 and bookURL for rows whose
     * bookFrom is 0 or 1; the other fields keep the Book defaults.
     */
    public List<Book> getBookListByDownload() throws Exception{
    	List<Book> result = new ArrayList<Book>();
    	String sql = "select bookID,bookKey2,bookURL from _book where bookFrom=0 or bookFrom=1";
    	List<String[]> rows = getDao().queryRaw(sql).getResults();
    	if(rows!=null && rows.size()>0){
    		for (String[] arr : rows) {
    			Book b = new Book();
    			b.setBookID(arr[0]);
    			b.setBookKey2(arr[1]);
    			b.setBookURL(arr[2]);
    			result.add(b);
			}
    	}
    	
    	return result;
    }
    
   /**
    * Each map has "name" and "size". The bookSize column is divided by 1024 and labelled " KB",
    * and above 1024 it is divided again and labelled "MB". Example: 2048 gives 2 KB, and 3145728
    * gives 3072, then 3 MB. An unparsable size keeps the 未知 placeholder.
    */
   public List<Map<String, String>> getBookListByWifiUpload() throws Exception {
    	List<Map<String, String>> result = new ArrayList<Map<String,String>>();
    	String sql = "select bookTitle,bookSize from _book where bookFrom=4";
    	List<String[]> rows = getDao().queryRaw(sql).getResults();
    	if(rows!=null && rows.size()>0){
    		for (String[] arr : rows) {
    			Map<String,String> map = new HashMap<String, String>();
    			map.put("name", arr[0]);
    			String bookSize = "未知";
        		try{
        			float size = Float.valueOf(arr[1]);
        			size = size/1024;
        			bookSize = NumberUtil.formatNumber(size,1)+" KB";
        			if(size>1024){
        				size = size/1024;
        				bookSize = NumberUtil.formatNumber(size,1)+"MB";
        			}
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        		map.put("size",bookSize);
        		result.add(map);
			}
    	}
    	
    	return result;
    }
   
   /**
    * Returns the first book with this exact title and bookFrom "4", or null when none matches.
    */
   public Book getBookByWifiAndTitle(String bookTitle) throws Exception{
	   Book result = null;
	   
	   Map<String,Object> map2query = new HashMap<String,Object>();
	   map2query.put("bookTitle",bookTitle);
	   map2query.put("bookFrom","4");
	   List<Book> list = getDao().queryForFieldValues(map2query);
	   if(list!=null && list.size()>0)
		   result = list.get(0);
	   
	   return result;
   }
    
    public Dao<Book, String> getDao() throws Exception {
        // This lazy init is unsynchronized; concurrent first calls may each fetch the Dao.
        if (dao == null) {
            dao= dbHelper.getDao(Book.class);
        }
        return dao;
    }

	/**
	 * Returns every bookID as a key with a null value.
	 */
	public Map<String, String> queryForImportedToBookReview() throws Exception {
		String sql = "select bookID from _book";
    	
    	List<String[]> rows = getDao().queryRaw(sql).getResults();
    	
    	Map<String,String> result = new HashMap<String, String>();
    	if(rows!=null && rows.size()>0){
    		for (String[] arr : rows) {
    			result.put(arr[0], null);
    		}
    	}
    	
    	return result;
	}

	public List<Book> getBookListByImported() throws Exception {
		QueryBuilder<Book, String> query = getDao().queryBuilder();
		Where<Book, String> where = query.where();
		where.eq("bookFrom", 2).or().eq("bookFrom", 4);
		query.setWhere(where);
		return query.query();
	}
	
}
