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
import com.kk.base.SuperFragment;
import com.zalratec.model.Book;
import com.zalratec.model.Bookmark;

import java.util.List;

/**
 * Bookmark tab of the reader's catalogue: the book's bookmarks; a tap returns ACTION_BOOK_MARK
 * with the bookmark as "data", a long press offers to delete it.
 */
public class FragmentBookmark extends SuperFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView listView;
    private BookmarkAdapter adapter;
    private Book book;

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            book = (Book) getArguments().getSerializable("data");
        }
        listView = new ListView(getActivity());
        mGlobalView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        adapter = new BookmarkAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadBookmarks();
    }

    private void loadBookmarks() {
        if (book == null) {
            return;
        }
        new GetBookMarkListTask(getActivity(), book.getBookID()) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                super.onSuccess(data);
                if (listView == null) {
                    return;
                }
                adapter.clearItems();
                List<Bookmark> marks = (List<Bookmark>) data;
                if (marks != null) {
                    for (Bookmark mark : marks) {
                        adapter.addItem(mark, null);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private Bookmark bookmarkAt(int position) {
        Object item = adapter.getItem(position);
        Object data = item instanceof ListItem2 ? ((ListItem2) item).getData() : item;
        return data instanceof Bookmark ? (Bookmark) data : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bookmark mark = bookmarkAt(position);
        Activity activity = getActivity();
        if (mark == null || activity == null) {
            return;
        }
        Intent data = new Intent("ACTION_BOOK_MARK");
        data.putExtra("data", mark);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Bookmark mark = bookmarkAt(position);
        if (mark == null) {
            return false;
        }
        new AlertDialog.Builder(getActivity()).setMessage("删除这个书签？").setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteBookMarkTask(getActivity(), mark.getUuid()) {
                            @Override
                            protected void onFinally() throws RuntimeException {
                                super.onFinally();
                                loadBookmarks();
                            }
                        }.execute();
                    }
                }).show();
        return true;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.release();
        }
        listView = null;
        super.onDestroyView();
    }
}
