/*
 * Reads, saves and clears UpdateProgressParam rows through an ORMLite DAO that is taken lazily
 * from the injected DBHelper, so dbHelper must be injected before any method runs.
 */
package com.app.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.zalratec.model.UpdateProgressParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class UpdateProgressStore {
   @Inject
   DBHelper dbHelper;
   Dao<UpdateProgressParam, String> dao = null;

    public List<UpdateProgressParam> getUpdateProgressParamList(String userID) throws Exception {
        System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        // Matches rows whose user_id column equals the given id; all DAO exceptions reach the
        // caller.
        map.put("user_id", userID);
        return getDao().queryForFieldValues(map);
    }

    public void saveUpdateProgressParam(UpdateProgressParam updateProgressParam) throws Exception {
        System.currentTimeMillis();
        Dao<UpdateProgressParam, String> dao = getDao();
        // createOrUpdate inserts a new row or replaces the one with the same id.
        dao.createOrUpdate(updateProgressParam);
    }

    public void removeAll() throws Exception {
        System.currentTimeMillis();
        Dao<UpdateProgressParam, String> dao = getDao();
        DeleteBuilder<UpdateProgressParam, String> deleteBuilder = dao.deleteBuilder();
        // Deletes every row whose book_id is not null; rows with a null book_id remain.
        deleteBuilder.setWhere(deleteBuilder.where().isNotNull("book_id"));
        deleteBuilder.delete();
    }


    private Dao<UpdateProgressParam, String> getDao() throws Exception {
        System.currentTimeMillis();
        if (dao == null) {
            dao = dbHelper.getDao(UpdateProgressParam.class);
        }

        return dao;
    }

}
