/*
 * Supplies the recommended book ids for a new user, cached as a JSON array in a file under the app
 * base path. When no file exists, the server is asked using a gender label taken from the last
 * sent hobby tag, and the answer is written to the file. Later runs read only the file.
 * saveNewUserBookIds replaces the file's contents directly.
 */
package com.app.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.kk.base.AppPaths;
import com.kk.base.BaseRoboAsyncTask;
import app.util.FileUtil2;
import app.util.JsonUtil;
import com.app.util.PreferenceStore;

import app.api.BookApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetNewUserInBooksTask extends BaseRoboAsyncTask {
    @Override
    protected Object run() throws Exception {
        return loadNewUserBookIds();
    }

    public GetNewUserInBooksTask(Context context) {
        super(context);
    }

    protected List<String> loadNewUserBookIds() throws Exception {
        List<String> bookIds = null;
        String path = AppPaths.getInstance().getBasePath();
        path += "/bookshelf/inbook.ids";
        // While the file exists the server is never called, so its ids stay until
        // saveNewUserBookIds replaces them.
        if (FileUtil2.fileExist(path)) {
            String json = FileUtil2.getFileForText(path);
            Type tt = new TypeToken<ArrayList<String>>() {
            }.getType();
            bookIds = JsonUtil.getGson().fromJson(json, tt);
        } else {
            int hobbyTag = PreferenceStore.getHobbyLastSendTagId();
            String gender = "Unknown";
            // Tags other than 1, 2, 3 and 22 keep "Unknown"; for example, tag 22 sends "Publish".
            switch (hobbyTag) {
                case 1:
                    gender = "Man";
                    break;
                case 2:
                    gender = "Woman";
                    break;
                case 3:
                    gender = "Free";
                    break;
                case 22:
                    gender = "Publish";
                    break;
            }
            // A BookApi is built here rather than injected.
            BookApi bookApi = new BookApi();
            bookIds = bookApi.getNewUserRecommendBookIds(gender);
            String jsonArr = JsonUtil.getGson().toJson(bookIds);
            FileUtil2.saveFileForText(path, jsonArr);
        }
        return bookIds;
    }

    public static void saveNewUserBookIds(List<String> bookIds) {
        // A null list leaves the existing file untouched. Write errors are printed and swallowed.
        if (bookIds == null) return;
        try {
            String path = AppPaths.getInstance().getBasePath();
            path += "/bookshelf/inbook.ids";
            if (FileUtil2.fileExist(path)) {
                FileUtil2.delete(path);
            }
            String jsonArr = JsonUtil.getGson().toJson(bookIds);
            FileUtil2.saveFileForText(path, jsonArr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
