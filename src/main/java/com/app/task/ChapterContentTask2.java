/*
 * Runs one UserApi call in the background: run delegates to fetchContent, which passes the token,
 * book id and chapter id given to the constructor to changeBindTel and returns its LoginResult2.
 */
package com.app.task;

import android.content.Context;

import app.api.UserApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.stats.LoginResult2;

public class ChapterContentTask2 extends BaseRoboAsyncTask
{
    @Inject
    UserApi contentService;
    private String bookId;
    private String chapterId;
    private String token;

    @Override
    protected Object run() throws Exception
    {
        return fetchContent();
    }

    public ChapterContentTask2(Context context, String bookId, String chapterId, String token)
    {
        super(context);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.token = token;
    }

    protected LoginResult2 fetchContent() throws Exception
    {
        if (System.currentTimeMillis() < 0l) System.out.println(System.currentTimeMillis());

        // The argument order differs from the constructor's: the token goes first here.
        return this.contentService.changeBindTel(this.token, this.bookId, this.chapterId);
    }
}
