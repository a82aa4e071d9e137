/*
 * Manages the app's SQLite database through ORMLite. It builds the schema for a fixed set of
 * entity classes, seeds three tables from JSON files found on disk, and migrates older schemas
 * step by step. The platform calls onCreate for a brand-new database file and onUpgrade when the
 * stored version is lower than DATA_BASE_VERSION; both rely on createTable and getDao. A static
 * field holds the most recently constructed helper, and the static accessors hand it out.
 * Migration steps catch and print their own failures, so an upgrade keeps going past columns or
 * tables that already exist.
 */
package com.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalratec.model.BookExtraInfo;
import com.zalratec.model.BookPurchaseRecord;
import com.zalratec.model.BookGroup;
import com.zalratec.model.Bookmark;
import com.zalratec.model.BuyRecord;
import com.zalratec.model.FontTheme;
import com.zalratec.model.OtherConfig;
import com.zalratec.model.PagePositionRecord;
import com.zalratec.model.ProgressSyncDate;
import com.zalratec.model.RechargeRecord;
import com.zalratec.model.BookUpdateInfo2;
import com.zalratec.model.UpdateProgressParam;
import com.zalratec.model.User;
import com.zalratec.model.Book;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ReaderStyle;
import app.event.StatRecord;
import com.aa.sdk.core.Logger;
import com.app.util.PathUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.DateUtils;
import app.util.StringUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

/**
 * DATA_BASE_VERSION 56201 equals the highest threshold tested in onUpgrade, so a database already
 * at that version skips every migration block. A new migration needs both a higher version
 * constant and a matching block placed at the end of onUpgrade.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "DBHelper";

	/** 数据库名称 */
	public static final String DATA_BASE_NAME = "ireader.db";
	/** 数据库版本 */
	private static final int DATA_BASE_VERSION = 56201;
	
	/**
	 * Set by every constructor call, not only by the accessor, so constructing a second helper
	 * replaces the cached one; it stays null until some helper is constructed.
	 */
	private static DBHelper mDBHelperInstace;

	/**
	 * Passes the fixed file name and version to the platform helper, with the default cursor
	 * factory. onCreate or onUpgrade runs later, when the database is first opened, not during
	 * construction.
	 */
	public DBHelper(Context context) {
		//CursorFactory设置为null,使用默认值
		super(context, getDbFileName(context), null, DATA_BASE_VERSION);
		DBHelper.mDBHelperInstace = this;
	}

	/**
	 * 获取数据库实例
	 * 
	 * @return
	 */
	public static DBHelper getDBHelperInstance() {
		// Returns null if no helper has been constructed yet; a caller that cannot be sure of
		// earlier construction should use the Context overload.
		return mDBHelperInstace;
	}
	/**
	 * Builds the helper on the first call and returns the cached one afterwards. The constructor
	 * already stores itself in the static field, so this assignment and the constructor's point at
	 * the same object.
	 */
	public static DBHelper getDBHelperInstance(Context contex){
		if(mDBHelperInstace!=null){
			return mDBHelperInstace;
		}else{
			mDBHelperInstace = new DBHelper(contex);
		}
		return mDBHelperInstace;
	}

	/**
	 * The file name is always the constant, whatever the context. Changing it would make the app
	 * open a different, empty file, and onCreate would run again for it.
	 */
	private static String getDbFileName(Context context) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return DATA_BASE_NAME;
	}

	/**
	 * 创建指定表
	 * 
	 * @param clazz
	 * @throws SQLException
	 */
	public <T> void createTable(Class<T> clazz) throws SQLException {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Does nothing when the table already exists, so onCreate and the 51001 migration can both
		// call it on a database that may already hold these tables.
		TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
	}

	/**
	 * 删除指定表
	 * 
	 * @param clazz
	 * @throws SQLException
	 */
	public <T> void dropTable(Class<T> clazz) throws SQLException {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// The true flag makes ORMLite ignore errors, so dropping a table that is not there does
		// not throw; the table's rows are lost along with it.
		TableUtils.dropTable(getConnectionSource(), clazz, true);
	}

	/**
	 * 清空指定表
	 * 
	 * @param clazz
	 * @throws SQLException
	 */
	public <T> void clearTable(Class<T> clazz) throws SQLException {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Deletes every row but keeps the table and its columns.
		TableUtils.clearTable(getConnectionSource(), clazz);
	}

	/**
	 * 获取指定表所对应的Dao实体对象
	 * 
	 * @param clazz
	 * @return
	 * @throws SQLException
	 */
	public <T> Dao<T, Integer> getEntityDao(Class<T> clazz) throws SQLException {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Delegates to the parent helper for the entity's DAO, with the id type fixed to Integer
		// for callers.
		return super.getDao(clazz);
	}

	/**
	 * Runs once for a new database file: first all tables, then the optional JSON imports. The
	 * imports insert into the BookGroup, Bookmark and BookReadRecord tables, so the loop above
	 * them must finish first.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Seventeen entity classes. A new entity must be listed here for fresh installs and also
		// created in an onUpgrade block for existing databases, as was done for BuyRecord,
		// StatRecord and BookUpdateInfo2.
		Class<?>[] DBTables = new Class<?>[] { User.class,
                BookReadRecord.class,
                Book.class,
                ReaderStyle.class,
                BookGroup.class,
                FontTheme.class,
                Bookmark.class,
                OtherConfig.class,
                UpdateProgressParam.class,
                ProgressSyncDate.class ,
                PagePositionRecord.class ,
                RechargeRecord.class,
                BuyRecord.class ,
                BookExtraInfo.class,
                BookPurchaseRecord.class,
                StatRecord.class,
                BookUpdateInfo2.class,

        };
		
		for (Class<?> clazz : DBTables) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			// Each table gets its own try, so a class that fails is logged with its simple name
			// and the remaining tables are still created.
			try {
				createTable(clazz);
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				Logger.e(TAG,
						"create table[" + clazz.getSimpleName() + "] Exception:",
						e);
			}
		}

		// 本地书架分组书籍分组

		String bookGroupPath = PathUtil.getBookGroupPath();
		// The import runs only when the file exists. If reading fails, getStrByFilePath returns
		// null; any exception from parsing or inserting lands in the catch below, so a bad file
		// never stops onCreate.
		if (FileUtil2.fileExist(bookGroupPath)) {
			try {
				String jsonStr = getStrByFilePath(bookGroupPath);
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// BookGroup objects instead of untyped maps.
				Type type = new TypeToken<List<BookGroup>>() {
				}.getType();
				List<BookGroup> localList = JsonUtil.getGson().fromJson(
						jsonStr, type);
				// A null or empty list inserts nothing. Otherwise entries go in file order, and an
				// insert that throws ends the loop: earlier rows stay and later entries are not
				// inserted.
				if (localList != null && localList.size() > 0) {
					Dao<BookGroup, Integer> dao = getDao(BookGroup.class);
					for (BookGroup bookGroup : localList) {
						if (System.currentTimeMillis() < 0) {
							System.out.println(System.currentTimeMillis());
						}
						dao.create(bookGroup);
					}
				}
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}

		// 阅读进度书签书籍分组
		String bookMarkPath = PathUtil.getBookMarkPath();
		// Same read, parse and insert sequence as the group import, applied to bookmarks.
		if (FileUtil2.fileExist(bookMarkPath)) {
			try {
				String jsonStr = getStrByFilePath(bookMarkPath);
				Type type = new TypeToken<List<Bookmark>>() {
				}.getType();
				List<Bookmark> localList = JsonUtil.getGson().fromJson(jsonStr,
						type);
				if (localList != null && localList.size() > 0) {
					Dao<Bookmark, Integer> dao = getDao(Bookmark.class);
					for (Bookmark bookMark : localList) {
						if (System.currentTimeMillis() < 0) {
							System.out.println(System.currentTimeMillis());
						}
						dao.create(bookMark);
					}
				}

			} catch (Exception e) {

				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}

		// 阅读记录书籍分组
		String readRecordPath = PathUtil.getReadRecordPath();
		// Same sequence for read records. Imported records keep whatever millis value the JSON
		// carries, because onCreate does not derive it from lastReadDate the way the 53902
		// migration does.
		if (FileUtil2.fileExist(readRecordPath)) {
			try {
				String jsonStr = getStrByFilePath(readRecordPath);
				Type type = new TypeToken<List<BookReadRecord>>() {
				}.getType();
				List<BookReadRecord> localList = JsonUtil.getGson().fromJson(
						jsonStr, type);
				if (localList != null && localList.size() > 0) {
					Dao<BookReadRecord, Integer> dao = getDao(BookReadRecord.class);
					for (BookReadRecord bookReadRecord : localList) {
						if (System.currentTimeMillis() < 0) {
							System.out.println(System.currentTimeMillis());
						}
						dao.create(bookReadRecord);
					}

				}
			} catch (Exception e) {

				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the file text, or null when reading throws; the callers pass the result straight to
	 * Gson.
	 */
	private String getStrByFilePath(String filePath) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		String str = null;
		try {
			str = FileUtil2.getFileForText(filePath);

		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Each block runs when oldVersion is below its threshold, and the blocks are written in
	 * ascending order, so an old database passes through every later block in turn. For example,
	 * oldVersion 54700 first clears the two tables at the top, skips the blocks up to and
	 * including the 54700 one, then runs the 54701 and 56201 blocks. A fresh install runs onCreate
	 * instead and never reaches this method.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource source,
			int oldVersion, int newVersion) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// 在更新数据库的时候提前清除上面用到的表(根据数据库需求更新清除的表)
		try {
			// Runs on every upgrade, whatever the versions: a null where-clause deletes every row
			// of both tables, while their schemas stay in place.
			database.delete("_font_theme", null, null);
			database.delete("_book_chapter", null, null);
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
		
		// The thresholds 423 and 430 sit below all the five-digit ones, so the chain stays
		// ascending. This block drops and recreates the table, so stored OtherConfig rows are
		// discarded and the table returns with the entity's current columns.
		if(oldVersion <423 ){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				TableUtils.dropTable(source, OtherConfig.class,
						true);
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				createTable(OtherConfig.class);
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		if(oldVersion<430){
			//书签表添加的字段
			try {
				// SQLite has no add-column-if-missing form, so each alter sits in its own try. A
				// column that already exists makes execSQL throw, the error is only printed, and
				// the next alter still runs.
				database.execSQL("alter table _bookmark add column showableIndex integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				database.execSQL("alter table _bookmark add column indexOfShowable integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			//阅读记录表新添加的字段
			try {
				database.execSQL("alter table _book_read_record add column showableIndex integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				database.execSQL("alter table _book_read_record add column indexOfShowable integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			//_book表
			try {
				database.execSQL("alter table _book add column tmpImportFilePath string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			//_user表
			try {
				database.execSQL("alter table _user add column AndroidGoldNum float");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				database.execSQL("alter table _user add column extra1 string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				database.execSQL("alter table _user add column extra2 string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				// Creates the page-position table only if it is absent, so databases that already
				// have it keep their rows.
				TableUtils.createTableIfNotExists(source, PagePositionRecord.class);
			} catch (SQLException e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			//创建充值记录表的语句
			try {
				TableUtils.createTableIfNotExists(source, RechargeRecord.class);
			} catch (SQLException e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}

		}
		
		// Adds four integer columns to _book; each one is attempted independently of the others.
		if(oldVersion<43001){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				database.execSQL("alter table _book add column writestatus integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				database.execSQL("alter table _book add column purchaseFlag integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				database.execSQL("alter table _book add column bookWords integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				database.execSQL("alter table _book add column last_update_chapter_order integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		if(oldVersion<43501){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			//添加bookKey2
			try {
				database.execSQL("alter table _book add column bookKey2 string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			try {
				database.execSQL("alter table _book add column oldBookFileName string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		if(oldVersion<43701){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				database.execSQL("alter table _recharge_record add column payChannel integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		if(oldVersion<43702){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				TableUtils.createTableIfNotExists(source, BuyRecord.class);
			} catch (SQLException e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		if(oldVersion<43801){
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
			try {
				database.execSQL("alter table _user add column tel string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		if(oldVersion<44201){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				database.execSQL("alter table _user add column lastLoginDeviceID string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		if(oldVersion < 44601){

			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				database.execSQL("alter table _bookmark add column descStr string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<44602){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				// These four alters share one try, so if one throws, the alters after it in this
				// block are not attempted during this upgrade.
				database.execSQL("alter table _book add column bookTag integer");
				database.execSQL("alter table _book add column bookPartner string");
				database.execSQL("alter table _book add column endDate string");
				database.execSQL("alter table _book add column BookOriginalScore integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
		}
		if(oldVersion<45101){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				database.execSQL("alter table _user add column IsLogin string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<46101){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				database.execSQL("alter table _book add column bk3 string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<46301){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				database.execSQL("alter table _book add column last_update_time_online string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
		}
		
		if(oldVersion<46501){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				database.execSQL("alter table _user add column gender string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
			try {
				database.execSQL("alter table _user add column userIntro string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<46601){
			//新加_PageInfoPositionRecord表本地字段
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				database.execSQL("alter table _PageInfoPositionRecord add column bookTitle string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
			try {
				database.execSQL("alter table _PageInfoPositionRecord add column bookAuthor string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
			try {
				database.execSQL("alter table _PageInfoPositionRecord add column bookCoverUrl string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
			try {
				database.execSQL("alter table _PageInfoPositionRecord add column bookFrom string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
			try {
				database.execSQL("alter table _PageInfoPositionRecord add column extraInfo string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
			try {
				database.execSQL("alter table _PageInfoPositionRecord add column opState integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
			try {
				database.execSQL("alter table _PageInfoPositionRecord add column lastModifyTime integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
			//新加_bookmark表本地字段
			try {
				database.execSQL("alter table _bookmark add column opState integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
			try {
				database.execSQL("alter table _bookmark add column lastModifyTime integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
		}
		
		if(oldVersion <50101){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				database.execSQL("alter table _book add column bookIdBak string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<51001){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			// Goes through createTable, which is create-if-not-exists, so a database that already
			// had either table keeps its rows.
			Class<?>[] mTables = new Class<?>[]{
				BookExtraInfo.class,
				BookPurchaseRecord.class
			};
			
			for (Class<?> clazz : mTables) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				try {
					createTable(clazz);
				} catch (Exception e) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					Logger.e(TAG,
							"create table[" + clazz.getSimpleName() + "] Exception:",
							e);
				}
			}
			
		}
		
		if(oldVersion<51002){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				database.execSQL("alter table _PageInfoPositionRecord add column lastSyncTime integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
		}
		
		if(oldVersion <51101){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				database.execSQL("alter table _book add column bookIntre string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion <51601){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				// Three alters share one try; a failure in an earlier one leaves the later columns
				// unadded in this pass.
				database.execSQL("alter table _book add column tags string");
				database.execSQL("alter table _book add column bookCommentsNum integer");
				database.execSQL("alter table _book add column categoryName string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion < 52201){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				database.execSQL("alter table _book_group add column tagId string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion < 53401){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				database.execSQL("alter table _book add column nbk string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion <53701){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				// Four alters share one try: the first one that throws stops the rest of this
				// block.
				database.execSQL("alter table _book add column discount integer");
				database.execSQL("alter table _book add column preferentialChapterPrice integer");
				database.execSQL("alter table _book add column freeChaperNum integer");
				database.execSQL("alter table _book add column preferentialBookGoldNum integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<53801){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				// The statistics table is created here for existing databases; the next blocks
				// then add columns to tj_stat_record.
				TableUtils.createTableIfNotExists(source, StatRecord.class);
			} catch (SQLException e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<53802){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				// Both alters share one try, so if upload_count cannot be added, upload_time is
				// not attempted either.
				database.execSQL("alter table tj_stat_record add column upload_count integer");
				database.execSQL("alter table tj_stat_record add column upload_time integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		
		if(oldVersion<53803){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				database.execSQL("alter table tj_stat_record add column parentPageParams string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<53806){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			//添加requestId
			try {
				database.execSQL("alter table _book add column requestId string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<53807){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			//添加create_time
			try {
				database.execSQL("alter table tj_stat_record add column create_time integer");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
			
		}
		
		//书籍更新信息表2
		if (oldVersion < 53901) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				TableUtils.createTableIfNotExists(source, BookUpdateInfo2.class);
			} catch (SQLException e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		//增加 lastReadDate_millis 字段
		
		if(oldVersion<53902){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				// Everything after this alter is inside the same try. If adding
				// lastReadDate_millis throws, the title column and the whole backfill below are
				// skipped for this upgrade.
				database.execSQL("alter table _book_read_record add column lastReadDate_millis integer");
				// The entity mapping below also reads lastReadChapterTitle, so add it before querying.
				try {
					database.execSQL("alter table _book_read_record add column lastReadChapterTitle string");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//把以前的数据遍历一遍，数据库更新时
				
				Dao<BookReadRecord,Integer> mDao = getDao(BookReadRecord.class);
				// Loads every read record into memory in one list before converting them one at a
				// time.
				List<BookReadRecord> datas = mDao.queryForAll();
				if(datas!=null && datas.size()>0){
					
					for (BookReadRecord bookReadRecord : datas) {
						
						if (System.currentTimeMillis() < 0) {
							System.out.println(System.currentTimeMillis());
						}
						
						String lastReadDate = bookReadRecord.getLastReadDate();
						String PATTERN = "yyyy-MM-dd HH:mm:ss";
						
						// Records whose lastReadDate is empty are skipped and keep whatever value
						// the new column holds by default.
						if(!StringUtils.isEmptyV2(lastReadDate)){
							try {
								// The text must follow PATTERN, a four-digit year then month, day
								// and 24-hour time with seconds. A value that fails to parse
								// throws into the per-record catch, so only that record is
								// skipped. createOrUpdate matches on the record's id, so existing
								// rows are updated in place rather than duplicated.
								long lastReadDateMillis = DateUtils.getMillonsByDateStrV2(lastReadDate, PATTERN);
								
								//更新到bean
								bookReadRecord.setLastReadDateMillis(lastReadDateMillis);
								//更新到数据库
								mDao.createOrUpdate(bookReadRecord);
								
							} catch (Exception e) {
								if (System.currentTimeMillis() < 0) {
									System.out.println(System.currentTimeMillis());
								}
								e.printStackTrace();
							}
						}
					}
				}
				
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		if(oldVersion<54100){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				// The two alters share one try: if payWay cannot be added, isDaKa is not
				// attempted.
				database.execSQL("alter table _book add column payWay integer");
				
				database.execSQL("alter table _book add column isDaKa integer");
				
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		
		//书籍上传人名字
		if(oldVersion<54700){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			try {
				database.execSQL("alter table _book add column bookUploadedUserName string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
        if(oldVersion<54701){
            try {
                // Declared as boolean; the _user entity mapping must read this column with a
                // matching type.
                database.execSQL("alter table _user add column isInstantMessageUser boolean");
            } catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
                e.printStackTrace();
            }
        }

		//阅读记录加上最近一章的名字
		if(oldVersion<56201){
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			
			try {
				// If the 53902 block ran and added this column, this alter throws and the catch
				// absorbs it. Databases upgraded from 53902 or later get the column only here.
				database.execSQL("alter table _book_read_record add column lastReadChapterTitle string");
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
	}

	
}
