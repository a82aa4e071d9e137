/*
 * Loads one page of replies for a forum post, a book comment or a chapter discussion and reshapes
 * it into a CommentModel with a header and a reply list. run calls fetchDiscuss, which picks the
 * source from type. onSuccess then hands the model to applyResult, which calls the empty showEnd,
 * showHeader and showReplies hooks in turn. pageNo decides whether the header is passed on.
 */
package com.app.task;

import android.content.Context;

import app.api.ForumApi;
import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookComment;
import com.zalratec.model.CommentDetail;
import com.zalratec.model.CommentModel;
import com.zalratec.model.Discuss;
import com.zalratec.model.DiscussDetail;
import com.zalratec.model.Post;
import com.zalratec.model.PostDetail;
import com.zalratec.model.Reply;
import com.zalratec.model.Reply2;

import java.util.ArrayList;
import java.util.List;

public class DiscussDetailTask extends BaseRoboAsyncTask {

    /**
     * targetId
     */
    private String targetId;

    /**
     * 类型
     */
    private int type = 0;

    /**
     * 页码
     */
    private int pageNo = 1;

    @Override
    protected void onSuccess(Object result) throws Exception {
        // The cast means run must return a CommentModel, which fetchDiscuss does.
        applyResult((CommentModel) result);
    }

    @Override
    protected Object run() throws Exception {
        return fetchDiscuss();
    }

    /**
     * type selects the source: 0 is a post, 1 or 2 is a book comment and 3 is a chapter
     * discussion. Page 1 is the only page for which applyResult shows the header.
     */
    public DiscussDetailTask(Context context, String targetId, int type,
                             int page) {
        super(context);
        this.targetId = targetId;
        this.type = type;
        this.pageNo = page;
    }

    /**
     * Each branch builds its API client locally and maps the server's own field names onto
     * HeaderEntity and CommentReply. A type outside 0 to 3 returns an empty model with neither of
     * them set.
     */
    protected CommentModel fetchDiscuss() throws Exception {

        CommentModel commentModel = new CommentModel();
        List<Reply> datas = null;
        List<Reply2> data2s = null;
        CommentModel.HeaderEntity headerEntity = null;
        List<CommentModel.CommentReply> commentReplys = null;
        switch (type) {
            case 1:
            case 2:
                // Types 1 and 2 both load book comment replies; the two values are not told apart
                // here.
                ForumApi bookService1 = new ForumApi();
                CommentDetail discussResult1 = bookService1
                        .getBookCommentReplies(targetId, pageNo);
                // The header is built only when the response carries the comment itself; the reply
                // list is mapped separately below.
                BookComment discuss1 = discussResult1.getComment();
                if (discuss1 != null) {
                    headerEntity = new CommentModel.HeaderEntity();
                    headerEntity
                            .setUserId(discuss1.getUser().getId());
                    headerEntity.setIcon(discuss1.getUser().getIcon());
                    headerEntity.setNick(discuss1.getUser().getNick());
                    headerEntity.setDate(discuss1.getDate());
                    headerEntity.setContent(discuss1.getContent());
                    // Stars come from getRanking, the praise count from getRank and the comment
                    // count from getReply.
                    headerEntity.setStars(discuss1.getRanking());
                    headerEntity.setBook(discuss1.getBook());
                    headerEntity.setPraiseCount(discuss1.getRank());
                    headerEntity.setCommentCount(discuss1.getReply());
                    headerEntity.setUsers(discussResult1.getPraises());
                }

                // Each reply becomes a CommentReply, with its floor user stored as the follow
                // user; an empty or null list leaves commentReplys null.
                data2s = discussResult1.getReplys();
                if (data2s != null && data2s.size() > 0) {
                    commentReplys = new ArrayList<CommentModel.CommentReply>(
                            data2s.size());
                    for (Reply2 reply : data2s) {
                        CommentModel.CommentReply commentReply = new CommentModel.CommentReply();
                        commentReply.setId(reply.getId());
                        commentReply.setDate(reply.getDate());
                        commentReply.setContent(reply.getContent());
                        commentReply.setReplyUser(reply.getUser());
                        commentReply.setFollowUser(reply.getFloorUser());
                        commentReplys.add(commentReply);
                    }
                }
                // The end flag is copied even when both the header and the replies are absent.
                commentModel.setEnd(discussResult1.isEnd());
                break;
            case 3:
                RemoteApi bookService2 = new RemoteApi();
                DiscussDetail discussResult2 = bookService2
                        .getChapterDiscussReply(targetId, pageNo, 40);
                Discuss discuss2 = discussResult2.getDiscuss();
                if (discuss2 != null) {
                    headerEntity = new CommentModel.HeaderEntity();
                    headerEntity.setUserId(discuss2.getUser()
                            .getId());
                    headerEntity.setIcon(discuss2.getUser()
                            .getIcon());
                    headerEntity.setNick(discuss2.getUser()
                            .getNick());
                    headerEntity.setDate(discuss2.getCreateDate());
                    headerEntity.setContent(discuss2.getContent());
                    // Maps getPariseNum to the praise count; unlike the book comment branch, this
                    // branch sets no stars and no book.
                    headerEntity.setPraiseCount(discuss2.getPariseNum());
                    headerEntity.setCommentCount(discuss2.getReplyNum());

                    headerEntity.setUsers(discussResult2.getPraises());
                }
                data2s = discussResult2.getReplys();
                if (data2s != null && data2s.size() > 0) {

                    commentReplys = new ArrayList<CommentModel.CommentReply>(
                            data2s.size());
                    for (Reply2 reply : data2s) {
                        CommentModel.CommentReply commentReply = new CommentModel.CommentReply();
                        commentReply.setId(reply.getId());
                        commentReply.setDate(reply.getDate());
                        commentReply.setContent(reply.getContent());
                        commentReply.setReplyUser(reply.getUser());
                        commentReply.setFollowUser(reply.getFloorUser());
                        commentReplys.add(commentReply);
                    }
                }
                commentModel.setEnd(discussResult2.isEnd());
                break;
            case 0:
                ForumApi bookService = new ForumApi();
                PostDetail discussResult = bookService.getPostReplies(
                        targetId, pageNo);
                // For posts the user's intro is also set, and the post body comes from getIntro
                // rather than from a content getter.
                Post discuss = discussResult.getPost();
                if (discuss != null) {
                    headerEntity = new CommentModel.HeaderEntity();
                    headerEntity.setUserId(discuss.getUser().getId());
                    headerEntity.setIcon(discuss.getUser().getIcon());
                    headerEntity.setNick(discuss.getUser().getNick());
                    headerEntity.setIntro(discuss.getUser().getIntro());
                    headerEntity.setDate(discuss.getAddTime());
                    headerEntity.setContent(discuss.getIntro());
                    headerEntity.setPraiseCount(discuss.getPraiseCount());
                    headerEntity.setCommentCount(discuss.getReplyCount());
                    headerEntity.setUsers(discussResult.getPraiseUsers());
                }
                datas = discussResult.getReplies();
                if (datas != null && datas.size() > 0) {

                    commentReplys = new ArrayList<CommentModel.CommentReply>(
                            datas.size());
                    for (Reply reply : datas) {
                        CommentModel.CommentReply commentReply = new CommentModel.CommentReply();
                        // Post replies use Reply rather than Reply2, so the id, date and text come
                        // from getReplyId, getAddTime and getIntro.
                        commentReply.setId(reply.getReplyId());
                        commentReply.setDate(reply.getAddTime());
                        commentReply.setContent(reply.getIntro());
                        commentReply.setReplyUser(reply.getUser());
                        commentReply.setFollowUser(reply.getFloorUser());
                        commentReplys.add(commentReply);
                    }
                }
                commentModel.setEnd(discussResult.isEnd());
                break;
            default:
                // other types load nothing
                break;
        }

        // The header and the list are set only when they were built, so otherwise the model keeps
        // whatever defaults CommentModel gives them.
        if (headerEntity != null) {
            commentModel.setHeaderEntity(headerEntity);
        }
        if (commentReplys != null) {
            commentModel.setListEntity(commentReplys);
        }
        return commentModel;
    }

    protected void applyResult(CommentModel discussResult) throws Exception {
        // The base onSuccess runs first, and a null model is then rejected with
        // IllegalArgumentException. The hooks are then called in a fixed order: the end flag, then
        // the header (first page only), then the replies.
        super.onSuccess(discussResult);
        if (discussResult == null) {
            throw new IllegalArgumentException("This discussResult is null");
        }
        showEnd(discussResult.isEnd());
        if (pageNo == 1) {
            showHeader(discussResult.getHeaderEntity());
        }
        showReplies(discussResult.getListEntity());
    }

    /**
     * Empty here; override it to display the header, which is null when the response had no root
     * item.
     */
    protected void showHeader(CommentModel.HeaderEntity header) {

    }

    /**
     * Empty hook that receives this page's replies, or null when none came back.
     */
    protected void showReplies(List<CommentModel.CommentReply> datas) {

    }

    /**
     * Empty hook that receives the end flag copied from the response.
     */
    protected void showEnd(boolean isEnd) {

    }

    /**
     * Returns the page number this task requested; applyResult uses the same value to decide
     * whether to show the header.
     */
    public int getPageNo() {
        return pageNo;
    }

}
