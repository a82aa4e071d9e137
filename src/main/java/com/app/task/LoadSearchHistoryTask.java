/*
 * Stores the user's search history as a JSON list of strings in a file under the config directory.
 * The task returns the saved list, while the static addSearchHistory and clearSearchHistory edit
 * the same file directly without running the task. The newest word is at index 0, and additions
 * keep the list at 50 entries at most.
 */
package com.app.task;

import android.content.Context;

import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PathUtil;
import app.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoadSearchHistoryTask extends BaseRoboAsyncTask<List<String>> {

    @Override
    protected List<String> run() throws Exception {
        return loadSearchHistory();
    }

    public LoadSearchHistoryTask(Context context) {
        super(context);
    }

    protected List<String> loadSearchHistory() throws Exception {
        return readSearchHistory();
    }


    private static List<String> readSearchHistory() {
        // A missing, empty or unparseable file yields an empty list, since parse errors are caught
        // and the initial list is kept.
        List<String> history = new ArrayList<String>();
        String filePath = PathUtil.getConfDir() + "search_history_lst.data";
        try {
            String value = FileUtil.getTextByFilePath(filePath);
            if(StringUtils.isNotEmptyV2(value)) {
                Type type = new TypeToken<List<String>>(){}.getType();
                history = JsonUtil.getGson().fromJson(value, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return history;
    }

    public static void addSearchHistory(String word) {
        List<String> history = readSearchHistory();
        // Guards against a null parse result before the list is modified.
        if(history == null) {
            history = new ArrayList<String>();
        }
        // Removing an earlier copy moves a repeated word to the front instead of duplicating it.
        if(history.contains(word)) {
            history.remove(word);
        }
        // At 50 entries the last, oldest word is dropped before inserting; a repeated word has
        // already freed its own slot, so re-adding it drops nothing else.
        if(history.size() >= 50) {
            history.remove(history.size() - 1);
        }
        history.add(0,word);

        String filePath = PathUtil.getConfDir() + "search_history_lst.data";

        try {
            FileUtil.saveTextToFilePath(filePath, JsonUtil.getGson().toJson(history));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearSearchHistory() {
        String filePath = PathUtil.getConfDir() + "search_history_lst.data";
        // After deletion, readSearchHistory finds no file and returns an empty list.
        FileUtil2.delete(filePath);
    }


}
