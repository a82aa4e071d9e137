/*
 * Shows a pull-to-refresh list of comments for the user whose id arrives in the "userId" extra,
 * loads them page by page through FetchBookInfoTask2, and opens a detail screen when one is
 * tapped. onActionBarCreate reads the extra and picks the title, so userId is set before onCreate
 * starts the first load with a progress dialog. A top refresh reloads page 1, and a bottom refresh
 * asks for the page after the last one stored. The isLoading flag drops any request made while
 * another is running, and isEnd, taken from each result, stops bottom refreshes. Page 1 results
 * replace the adapter's items; later pages are appended.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.model.WebUrls;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.adapter.PersonHomePageCommentAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.Comment;
import com.zalratec.model.TransPage;
import com.zalratec.model.User;
import com.app.task.FetchBookInfoTask2;
import com.app.util.PreferenceStore;

import java.util.List;

import roboguice.inject.InjectView;

public class PersonHomePageCommentListActivity extends SupperActivity implements
        AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener {
    @InjectView(R.id.act_ph_comment_list)
    PullToRefreshListView commentList;
    private PersonHomePageCommentAdapter adapter;

    /**
     * Set before a task starts and cleared in that task's onFinally, so at most one fetch runs at
     * a time.
     */
    private boolean isLoading;
    /**
     * Last page that came back with items; an empty result leaves it unchanged, so the next bottom
     * refresh asks for the same page number again.
     */
    private int page = 1;
    private boolean isEnd;
    private String userId;
    /**
     * Stays false when no user is stored, which selects the other-user title.
     */
    private boolean isSelf;


    /**
     * The id must be passed here, because onActionBarCreate reads it back from the "userId" extra
     * before the first load.
     */
    public static Intent createIntent(Context context, String userId) {
        Intent intent = new Intent(context, PersonHomePageCommentListActivity.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_ph_comment;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        userId = getIntent().getStringExtra("userId");
        User user=PreferenceStore.getUserInfo();
        if (user!=null){
            isSelf=userId.equals(user.getUserID());
        }
        String title=isSelf?"我的评论":"TA的评论";
        return new ActionBarConfig(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PersonHomePageCommentAdapter(this);
        commentList.setAdapter(adapter);
        commentList.setOnItemClickListener(this);
        commentList.setOnRefreshListener(this);
        loadComments(page, true);
    }

    @Override
    public void onTopRefresh() {
        loadComments(1, false);
    }

    @Override
    public boolean onBottomRefresh() {
        // Returning false tells the list no more data will come. True means a load was requested,
        // though loadComments may still drop it while another load is running.
        if (isEnd) {
            return false;
        } else {
            loadComments(page + 1, false);
            return true;
        }
    }

    private void loadComments(int page, final boolean showDialog) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        new FetchBookInfoTask2(this, userId,page) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleResult((TransPage) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (showDialog) {
                    PersonHomePageCommentListActivity.this.showProgressDialog("正在加载...");
                }
            }

            // isEnd is updated before the empty check, so even an empty page can stop further
            // bottom refreshes.
            protected void handleResult(TransPage result) throws Exception {
                super.onSuccess(result);
                isEnd = result.isEnd();
                List<Comment> list = result.getTrans();
                if (list == null || list.size() == 0) {
                    return;
                }

                // Stores the index the task reports. After a bottom refresh from page 2 asks for
                // page 3 and gets items, the next bottom refresh asks for page 4.
                PersonHomePageCommentListActivity.this.page = getIndex();

                // Page 1 comes from the first load or a top refresh, so the old items are cleared
                // first to avoid showing them twice.
                if (getIndex() == 1) {
                    adapter.clearItems();
                }
                for (Comment com : list) {
                    adapter.addItem(com, null);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Both refresh indicators are closed whichever kind of load ran, and isLoading is
                // cleared so the next request can start.
                super.onFinally();
                if (showDialog) {
                    PersonHomePageCommentListActivity.this.closeProgressDialog();
                }
                isLoading = false;

                commentList.setTopRefreshComplete();
                commentList.setBottomRefreshComplete();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions include header views, so subtracting them gives the adapter index; a
        // negative result means a header was tapped.
        final int finalPosition = position - commentList.getHeaderViewsCount();
        if (finalPosition < 0) {
            return;
        }
        Comment comment = (Comment) adapter.getItem(finalPosition).getData();
        openComment(comment);
    }

    private void openComment(Comment comment) {
        if (comment == null) {
            return;
        }
        Intent intent = null;
        int type = comment.getCommentType();
        String id = comment.getId();
        String from = PersonHomePageCommentListActivity.class.getName();
        // Types 0 and 1 open a web page with the id added through WebUrls.makeCheckTokenUrl, and 2
        // and 3 open the seek form of the discussion detail. Any other type opens the comment
        // detail with its chapter name. The detail screens receive this class name as the source.
        switch (type) {
            case 0:
            case 1:
                String url = "https://m.bookapp.example/client/community/detail/postId/";
                url = WebUrls.makeCheckTokenUrl(url, id);
                intent = WebViewActivityV2.createIntent(this, comment.getName(), url,
                        false);
                break;
            case 2:
            case 3:
                intent = DiscussDetailActivity.buildSeekIntent(this, id, from);
                break;
            default:
                String chapterName = comment.getChapterName();
                intent = DiscussDetailActivity.buildCommentIntent(this, id,
                        chapterName, from);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
}
