/*
 * Stores the reader's display settings as a single ReaderStyle row with id 1. saveReadStyle forces
 * that id, so every save overwrites the same row. getReadStyle reads it back and falls back to
 * ReaderStyle.createDefault() when the row is missing or the read throws. The static
 * getReadStyleDao builds its own instance, wired to the shared DBHelper.
 */
package com.app.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.kk.reader.core.ReaderStyle;

@Singleton
public class ReadStyleDao {
	
	@Inject
	DBHelper dbHelper;
	
	private volatile static ReadStyleDao rrDao=null;
	
	Dao<ReaderStyle, Integer> dao = null;
	
	/**
	 * 保存阅读设置
	 * @param readStyle
	 * @throws Exception
	 */
	public void saveReadStyle(ReaderStyle readStyle)throws Exception{
		if(readStyle!=null){
			readStyle.setId(1);
			getDao().createOrUpdate(readStyle);
		}
	}
	
	/**
	 * 获取阅读设置
	 * @return
	 * @throws Exception
	 */
	public ReaderStyle getReadStyle()throws Exception{
		ReaderStyle readStyle=null;
		try {
			readStyle=getDao().queryForId(1);
		} catch (Exception e) {
		}
		if(readStyle==null){
			readStyle=ReaderStyle.createDefault();
		}
		return readStyle;
	}
	
	
	private Dao<ReaderStyle, Integer> getDao()throws Exception{
		if(dao==null){
			dao=dbHelper.getDao(ReaderStyle.class);
		}
		return dao;
	}
	
	public void  setDbHelper(DBHelper dbHelper){
		this.dbHelper=dbHelper;
	}
	
	public static ReadStyleDao getReadStyleDao()
	{
		if(rrDao==null)
		{
			rrDao=new ReadStyleDao();
			rrDao.setDbHelper(DBHelper.getDBHelperInstance());
		}
		return rrDao;
	}
	
}
