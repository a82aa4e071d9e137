/*
 * Background task that posts a reply and returns whether the server accepted it. postContent first
 * checks typeId and content, then routes by BookClubAction. Comment and Seek go to new ForumApi
 * instances, Chapter goes to a new RemoteApi, and any other value returns false without posting.
 * Unlike the other forum tasks in this package, isOpened returns true.
 */
package com.kk.task.bookclub;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;

import app.api.ForumApi;
import app.api.RemoteApi;
import app.util.StringUtils;

/**
 * 发表帖子。
 */
public class BookClubPostTask extends BaseRoboAsyncTask<Boolean> {
    private String typeId, subId, content;
    /**
     * The constructor overwrites the Comment default, so passing a null type makes postContent
     * return false.
     */
    private BookClubAction type = BookClubAction.Comment;

    @Override
    protected Boolean run() throws Exception {
        return postContent();
    }

    /**
     * @param context 上下文环境
     * @param typeId 讨论主题id
     * @param subId 要回复的id (目前需要id时只有id非0)
     * @param content 内容
     * @param type 回复类型
     */
    public BookClubPostTask(Context context, String typeId, String subId, String content,BookClubAction type) {
        super(context);
        this.typeId = typeId;
        this.subId = subId;
        this.content = content;
        this.type = type;
    }

    protected Boolean postContent() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // An empty typeId or content ends the task with IllegalArgumentException before any
        // request. subId is not checked and is passed along as given, including null.
        if(StringUtils.isEmptyV2(typeId)){
            throw new IllegalArgumentException("typeId is null.");
        }
        if(StringUtils.isEmptyV2(content)){
            throw new IllegalArgumentException("content is null.");
        }

        if (type == BookClubAction.Comment) {
            return new ForumApi().addCommentReply(typeId,subId,content);
        }
        if (type == BookClubAction.Seek) {
            return new ForumApi().addPostReply(typeId,subId,content);
        }
        if (type == BookClubAction.Chapter) {
            return new RemoteApi().createDiscussReply(typeId,subId,content);
        }
        return false;
    }

    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return true;
    }
}
