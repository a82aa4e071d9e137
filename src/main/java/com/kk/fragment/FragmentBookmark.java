/*
 * Shows a book's bookmarks in a ListView built in code inside mGlobalView, filled by an async load
 * task keyed by the book's ID. A tap and a long press both find the row's object through itemAt,
 * which only accepts objects of itemClass(). The protected hooks supply the adapter, row type,
 * result action, delete question and both tasks, so a subclass changes only those while the load,
 * show, pick and delete flow stays here. After a delete, the delete task reloads the whole list.
 */
package com.kk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aa.sdk.ui.adapter.ListItem2;
import com.app.task.DeleteBookMarkTask;
import com.app.task.GetBookMarkListTask;
import com.kk.adapter.BookmarkAdapter;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.NewBaseViewAdapter;
import com.kk.base.SuperFragment;
import com.zalratec.model.Book;
import com.zalratec.model.Bookmark;

import java.util.List;

/**
 * Bookmark tab of the reader's catalogue: the book's bookmarks; a tap returns ACTION_BOOK_MARK
 * with the bookmark as "data", a long press offers to delete it. FragmentNote is the same list
 * for notes, through the hooks below.
 */
public class FragmentBookmark extends SuperFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView listView;
    private NewBaseViewAdapter adapter;
    /**
     * Protected so a subclass's load task can read the book's ID; it stays null when there are no
     * arguments, and loadItems then does nothing.
     */
    protected Book book;

    @Override
    protected int getContentView() {
        // Nothing comes from a layout here: the list is built in onViewCreated and added to
        // mGlobalView.
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            book = (Book) getArguments().getSerializable("data");
        }
        listView = new ListView(getActivity());
        // A height of 0 with weight 1 lets the list take the space left in the LinearLayout.
        mGlobalView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The adapter must exist before loadItems runs, because showItems writes into it.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadItems();
    }

    protected NewBaseViewAdapter createAdapter() {
        return new BookmarkAdapter(getActivity());
    }

    protected Class<?> itemClass() {
        return Bookmark.class;
    }

    protected String resultAction() {
        return "ACTION_BOOK_MARK";
    }

    protected String deleteQuestion() {
        return "删除这个书签？";
    }

    protected BaseRoboAsyncTask createLoadTask() {
        // The book is known to be non-null here, because loadItems returns before creating the
        // task when it is null.
        return new GetBookMarkListTask(getActivity(), book.getBookID()) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                super.onSuccess(data);
                // Rows are replaced only on success; if the load fails, the list keeps its earlier
                // rows.
                showItems((List<?>) data);
            }
        };
    }

    protected BaseRoboAsyncTask createDeleteTask(java.io.Serializable item) {
        // The cast matches because itemAt only returns instances of itemClass(), which is Bookmark
        // here.
        return new DeleteBookMarkTask(getActivity(), ((Bookmark) item).getUuid()) {
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The reload is in onFinally, so the list is refreshed whether the delete
                // succeeded or failed.
                loadItems();
            }
        };
    }

    protected void loadItems() {
        if (book == null) {
            return;
        }
        createLoadTask().execute();
    }

    protected void showItems(List<?> items) {
        // listView is nulled in onDestroyView, so a load that finishes after the view is gone is
        // ignored.
        if (listView == null) {
            return;
        }
        // Each load replaces the whole list; a null result leaves it empty.
        adapter.clearItems();
        if (items != null) {
            for (Object item : items) {
                adapter.addItem(item, null);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private java.io.Serializable itemAt(int position) {
        Object item = adapter.getItem(position);
        // Rows added through addItem may come back wrapped in ListItem2, so the row is unwrapped
        // to its data.
        Object data = item instanceof ListItem2 ? ((ListItem2) item).getData() : item;
        // A row of any other type gives null, and both click handlers then do nothing.
        return itemClass().isInstance(data) ? (java.io.Serializable) data : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        java.io.Serializable mark = itemAt(position);
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached.
        if (mark == null || activity == null) {
            return;
        }
        Intent data = new Intent(resultAction());
        data.putExtra("data", mark);
        // The intent's action tells the caller whether a bookmark or a note was picked.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final java.io.Serializable mark = itemAt(position);
        if (mark == null) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
        new AlertDialog.Builder(getActivity()).setMessage(deleteQuestion()).setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete runs only from the positive button; the negative button just
                        // closes the dialog.
                        createDeleteTask(mark).execute();
                    }
                }).show();
        return true;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.release();
        }
        // Nulling listView makes later task callbacks skip showItems.
        listView = null;
        super.onDestroyView();
    }
}
