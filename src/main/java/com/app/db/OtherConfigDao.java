/*
 * Reads the single OtherConfig row. When the table has no rows, a new instance from
 * OtherConfig.getNewInstace is returned without being stored here; otherwise the row with id 1 is
 * returned. The Dao is fetched from DBHelper once and cached.
 */
package com.app.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.zalratec.model.OtherConfig;

@Singleton
public class OtherConfigDao {
	@Inject
	DBHelper dbHelper;
	
	Dao<OtherConfig, Integer> dao = null;
	
	public OtherConfig getOtherConfig() throws Exception {
		if (getDao().countOf() <= 0) {
			return OtherConfig.getNewInstace();
		} else {
			// If rows exist but none has id 1, ORMLite's queryForId returns null.
			return getDao().queryForId(1);
		}
	}
	
	private Dao<OtherConfig, Integer> getDao() throws Exception {
		if (dao == null) {
			dao = dbHelper.getDao(OtherConfig.class);
		}
		return dao;
	}

}
