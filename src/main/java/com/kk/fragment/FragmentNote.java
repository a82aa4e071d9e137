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
import com.app.task.PagePositionTask;
import com.app.task.UpdateBookOpStateTask;
import com.kk.adapter.PageInfoPositionRecordAdapter;
import com.kk.base.SuperFragment;
import com.zalratec.model.Book;
import com.zalratec.model.PagePositionRecord;

import java.util.List;

/**
 * Note tab of the reader's catalogue: the notes taken in the book; a tap returns
 * ACTION_BOOK_NOTE with the note as "data", a long press offers to delete it.
 */
public class FragmentNote extends SuperFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView listView;
    private PageInfoPositionRecordAdapter adapter;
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
        adapter = new PageInfoPositionRecordAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadNotes();
    }

    private void loadNotes() {
        if (book == null) {
            return;
        }
        new PagePositionTask(getActivity(), book.getBookID()) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                super.onSuccess(data);
                if (listView == null) {
                    return;
                }
                adapter.clearItems();
                List<PagePositionRecord> notes = (List<PagePositionRecord>) data;
                if (notes != null) {
                    for (PagePositionRecord note : notes) {
                        adapter.addItem(note, null);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private PagePositionRecord noteAt(int position) {
        Object item = adapter.getItem(position);
        Object data = item instanceof ListItem2 ? ((ListItem2) item).getData() : item;
        return data instanceof PagePositionRecord ? (PagePositionRecord) data : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PagePositionRecord note = noteAt(position);
        Activity activity = getActivity();
        if (note == null || activity == null) {
            return;
        }
        Intent data = new Intent("ACTION_BOOK_NOTE");
        data.putExtra("data", note);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final PagePositionRecord note = noteAt(position);
        if (note == null) {
            return false;
        }
        new AlertDialog.Builder(getActivity()).setMessage("删除这条笔记？").setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new UpdateBookOpStateTask(getActivity(), note.getRid(), true) {
                            @Override
                            protected void onFinally() throws RuntimeException {
                                super.onFinally();
                                loadNotes();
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
