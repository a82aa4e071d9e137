/*
 * Loads a user's reading experience from the remote service. Favorite categories and read-time
 * slots are kept in fields, and the experience stats object is the task result. The three calls
 * run in order, so getCategoryList and getInfoList return null until loadExperience has passed the
 * matching call.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookCategory;
import com.zalratec.model.ReadStats;
import com.zalratec.model.ReadTimeSlot;
import com.app.util.PathUtil;

import java.util.List;

import app.api.RemoteApi;
import app.util.StringUtils;

public class ExperienceLoadTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi dataService;

    private final String categoryKey = "experience_category";
    private final String readTimeKey = "experience_readTime";
    private final String infoKey = "experience_info";

    private List<BookCategory> categoryList = null;
    private List<ReadTimeSlot> infoList = null;

    private String userId;

    @Override
    protected Object run() throws Exception {
        return loadExperience();
    }

    public ExperienceLoadTask(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    protected ReadStats loadExperience() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // An empty user id fails the task before any remote call is made.
        if (StringUtils.isEmptyV2(userId)) {
            throw new Exception("userID is null");
        }

        // If a later call throws, lists already fetched stay in their fields even though the task
        // produces no result.
        categoryList = dataService.findUserFavoriteCategories(userId);

        infoList = dataService.findUserReadTimes(userId);

        return dataService.findUserExperience(userId);
    }


    public String getUserId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return userId;
    }

    private static String buildFilePath(String userId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // No separator is added between the parts; a user id "u1" gives the cache dir followed by
        // "u1experience_info_lst.data".
        return PathUtil.getCacheDir() + userId + "experience_info_lst.data";
    }

    public List<ReadTimeSlot> getInfoList() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return infoList;
    }

    public List<BookCategory> getCategoryList() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return categoryList;
    }
}
