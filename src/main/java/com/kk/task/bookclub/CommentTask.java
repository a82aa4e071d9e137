/*
 * Submits a comment on a book, optionally tied to a chapter, as a high-priority task that needs an
 * account. runWithAccount hands the account to submitComment. That method requires the account
 * name to resolve in userStore and a non-empty bookId and content before it calls addBookComment
 * and returns its string result.
 */
package com.kk.task.bookclub;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;

import app.api.ForumApi;
import app.util.StringUtils;

public class CommentTask extends AccountAuthenticatedTask {

    @Inject
    ForumApi api;

    private String bookId;
    private String chapterId;
    private String content;
    /**
     * The default of 4 never takes effect, because the only constructor always overwrites type
     * with its argument.
     */
    private int type = 4;

    public CommentTask(Context context, String bookId, String chapterId, String content, int type) {
        super(context);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.content = content;
        this.type = type;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return submitComment(account);
    }

    /**
     * Checks run in order: the account must resolve to a user in the user store before the arguments
     * are looked at. Only bookId and content are required; chapterId may be empty.
     */
    protected String submitComment(final Account account)
            throws Exception {
        String userId = account.name;
        // A missing user fails with a plain Exception rather than IllegalArgumentException, so
        // callers can tell a login problem from bad arguments by the exception type.
        if(userStore.getUser(userId) == null)
            throw new Exception("请先登录");
        if (StringUtils.isEmptyV2(bookId)) {
            throw new IllegalArgumentException("Book id is null.");
        }
        if (StringUtils.isEmptyV2(content)) {
            throw new IllegalArgumentException("Comment content is null.");
        }
        return api.addBookComment(bookId, chapterId, content,type);
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }
}
