/*
 * Background task that fetches a CommentPage of the current user's forum items from ForumApi,
 * choosing between two calls by the action code. The two-argument constructor leaves action at 0,
 * so it requests the ACTION_FIRST list unless setAction changes the choice before run. isOpened is
 * overridden to return false.
 */
package com.kk.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.CommentPage;

import app.api.ForumApi;

/**
 * 书友社区相关特殊请求Task。
 */
public class BookClubActionTask extends BaseRoboAsyncTask {
    @Inject
    ForumApi bookClubService;

    /** 标识请求"我发起的话题"，标识请求"我回复的话题" */
    public static final int ACTION_FIRST = 0, ACTION_SECOND = 1;
    /**
     * id starts at 1, but every constructor overwrites it. action defaults to 0, which equals
     * ACTION_FIRST.
     */
    private int action, id = 1;

    @Override
    protected Object run() throws Exception {
        return fetchByAction();
    }

    /**
     * 构造书友点评请求，默认为"我发起的"。
     * 
     * @param context 上下文环境
     * @param id 参数id
     */
    public BookClubActionTask(Context context, int id) {
        super(context);
        this.id = id;
    }

    /**
     * 构造书友讨论请求。
     * 
     * @param context 上下文环境
     * @param action 方法，"我发起的"还是"我回复的"
     * @param id 参数id
     */
    public BookClubActionTask(Context context, int action, int id) {
        super(context);
        this.action = action;
        this.id = id;
    }

    public int getAction() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return action;
    }

    public void setAction(int action) {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        this.action = action;
    }

    protected CommentPage fetchByAction() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // Any action other than 0 or 1 ends the task with IllegalArgumentException rather than
        // returning an empty page. For example, setAction(2) before run makes the task fail.
        switch (action) {
            case ACTION_FIRST:
                return bookClubService.getMyIssueBookComments(id);

            case ACTION_SECOND:
                return bookClubService.getMyReplyBookComments(id);

            default:
                throw new IllegalArgumentException("Action unknown.");
        }
    }
    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }

    public int getId() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return id;
    }
}
