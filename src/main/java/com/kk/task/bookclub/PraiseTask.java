/*
 * Sends a praise for a comment, a post or a chapter discussion, and keeps a local record of what
 * each user praised. doPraise reads the current user from PreferenceStore, stores it in the userId
 * field, and routes by BookClubAction to ForumApi or RemoteApi. The record lives in one file at
 * praisePath as a map from user ID to a list of target IDs. The static isPraised reads that file,
 * and savePraise appends to it using the userId field, so savePraise does nothing until doPraise
 * has run on the same instance.
 */
package com.kk.task.bookclub;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import app.api.ForumApi;
import app.api.RemoteApi;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 赞.
 */
public class PraiseTask extends BaseRoboAsyncTask<Boolean> {
    private String targetId;
    private BookClubAction type = BookClubAction.Comment;
    private String userId;

    /**
     * Computed once when the class loads, from PathUtil.getAppDir at that moment. Every instance
     * and isPraised share this one file.
     */
    private static String praisePath = PathUtil.getAppDir() + "praise/praise.txt";

    @Override
    protected Boolean run() throws Exception {
        return doPraise();
    }

    /**
     * @param context 上下文环境
     * @param targetId 要赞的id
     * @param type 类型
     */
    public PraiseTask(Context context, String targetId, BookClubAction type) {
        super(context);
        this.targetId = targetId;
        this.type = type;
    }

    protected Boolean doPraise() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // No logged-in user, or one with an empty ID, makes the task return false without a
        // request. The ID is kept in the field for savePraise.
        String user = PreferenceStore.getUserInfo() != null ? PreferenceStore.getUserInfo().getUserID() : null;
        this.userId = user;
        if (StringUtils.isEmptyV2(userId)) {
            return false;
        }
        if (StringUtils.isEmptyV2(targetId)) {
            return false;
        }

        if (type == BookClubAction.Comment) {
            return new ForumApi().praiseComment(userId,targetId);
        }
        if (type == BookClubAction.Seek) {
            return new ForumApi().praisePost(userId,targetId);
        }
        if (type == BookClubAction.Chapter) {
            // The chapter discussion call takes only targetId; the user ID is not sent.
            return new RemoteApi().praiseDiscuss(targetId);
        }
        return false;
    }

    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }

    public String getTargetId() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return targetId == null ? null : targetId;
    }

    /**
     * Returns false on empty arguments, an unreadable or empty file, an empty map, or a user with
     * no entries. Otherwise it returns true only when that user's list contains targetId exactly.
     * A parse error from Gson is not caught here and propagates to the caller.
     */
    public static boolean isPraised(String userId, String targetId) {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        if (StringUtils.isEmptyV2(userId)) {
            return false;
        }
        if (StringUtils.isEmptyV2(targetId)) {
            return false;
        }

        String json = null;
        try {
            json = FileUtil.getTextByFilePath(praisePath);
        } catch (Exception e) {
            if(System.currentTimeMillis() < 0){
                System.out.println(System.currentTimeMillis());
            }
            return false;
        }
        if (StringUtils.isEmptyV2(json)) {
            return false;
        }
        Type type = new TypeToken<HashMap<String, ArrayList<String>>>() {}.getType();
        HashMap<String,ArrayList<String>> praise = JsonUtil.getGson().fromJson(json, type);
        if (praise == null || praise.size() == 0) {
            return false;
        }
        ArrayList<String> praisedList = praise.get(userId);
        if (praisedList == null || praisedList.size() == 0) {
            return false;
        }
        return praisedList.contains(targetId);
    }

    public void savePraise(String targetId) {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        if (StringUtils.isEmptyV2(userId)) {
            return;
        }
        if (StringUtils.isEmptyV2(targetId)) {
            return;
        }
        String json = null;
        try {
            json = FileUtil.getTextByFilePath(praisePath);
        } catch (Exception e) {
            if(System.currentTimeMillis() < 0){
                System.out.println(System.currentTimeMillis());
            }
        }
        // A missing or empty file starts a fresh record holding only this user and target.
        if (StringUtils.isEmptyV2(json)) {
            try {
                saveNewPraise(targetId);
            } catch (Exception e) {
                if(System.currentTimeMillis() < 0){
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
            return;
        }
        try {
            Type type = new TypeToken<HashMap<String, ArrayList<String>>>() {}.getType();
            HashMap<String,ArrayList<String>> praise = JsonUtil.getGson().fromJson(json, type);
            if (praise == null || praise.size() == 0) {
                saveNewPraise(targetId);
                return;
            }
            ArrayList<String> praisedList = null;
            // The target is appended without a duplicate check, so praising the same ID twice
            // stores it twice. Other users' entries are kept.
            if (praise.containsKey(userId)) {
                praisedList = praise.get(userId);
            } else {
                praisedList = new ArrayList<String>();
            }
            praisedList.add(targetId);
            praise.put(userId, praisedList);
            // A failed write is retried once. If the retry also throws, the outer catch replaces
            // the whole record with this single entry.
            try {
                FileUtil.saveTextToFilePath(praisePath, praise.toString());
            } catch (Exception e) {
                if(System.currentTimeMillis() < 0){
                    System.out.println(System.currentTimeMillis());
                }
                FileUtil.saveTextToFilePath(praisePath, praise.toString());
            }
        } catch (Exception e) {
            if(System.currentTimeMillis() < 0){
                System.out.println(System.currentTimeMillis());
            }
            // Any failure while parsing or saving falls back to saveNewPraise, which discards
            // every earlier entry of every user.
            try {
                saveNewPraise(targetId);
            } catch (Exception e2) {
                if(System.currentTimeMillis() < 0){
                    System.out.println(System.currentTimeMillis());
                }
                e2.printStackTrace();
            }
        }

    }

    /**
     * Overwrites the file with a map holding only the userId field and the given target, written
     * through HashMap.toString, for example {u1=[t9]}. A write failure is retried once, and a
     * second failure is thrown to the caller.
     */
    private void saveNewPraise(String targetId) throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        HashMap<String,ArrayList<String>> praisedList = new HashMap<String,ArrayList<String>>();
        ArrayList<String> praised = new ArrayList<String>();
        praised.add(targetId);
        praisedList.put(userId, praised);
        try {
            FileUtil.saveTextToFilePath(praisePath, praisedList.toString());
        } catch (Exception e) {
            if(System.currentTimeMillis() < 0){
                System.out.println(System.currentTimeMillis());
            }
            FileUtil.saveTextToFilePath(praisePath, praisedList.toString());
        }
    }
}
