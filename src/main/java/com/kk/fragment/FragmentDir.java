/*
 * Shows a book's chapters in a ListView built in code, loaded once through ChapterListTask when
 * the view is created. Each row gets a ChapterState that is true only for the current chapter, and
 * the list scrolls to that row. A tap returns the row's position as the chapter index and finishes
 * the host activity.
 */
package com.kk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.ui.holder.ChapterState;

import com.app.task.ChapterListTask;
import com.kk.adapter.ChapterListAdapter;
import com.kk.base.SuperFragment;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;

import java.util.List;

/**
 * Chapter tab of the reader's catalogue (BookDirNewActivityV2): the book's chapters with the one
 * being read marked; a tap returns ACTION_BOOK_DIR with the chapter's "index" to the reader.
 */
public class FragmentDir extends SuperFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ChapterListAdapter adapter;
    private Book book;
    /**
     * Read from "chapter_index"; it is 0 when that argument or the whole bundle is absent.
     */
    private int chapterIndex;

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            book = (Book) getArguments().getSerializable("data");
            chapterIndex = getArguments().getInt("chapter_index");
        }
        listView = new ListView(getActivity());
        mGlobalView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        adapter = new ChapterListAdapter(getActivity(), book);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Without a book nothing loads and the list stays empty.
        if (book != null) {
            loadChapters();
        }
    }

    private void loadChapters() {
        new ChapterListTask(getActivity(), book, false) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                super.onSuccess(data);
                List<BookChapter> chapters = (List<BookChapter>) data;
                // A null listView means the view was destroyed while the task ran.
                if (chapters == null || listView == null) {
                    return;
                }
                adapter.clearItems();
                for (int i = 0; i < chapters.size(); i++) {
                    // Only the current chapter's row gets true as its first flag; for example,
                    // with chapterIndex 3, only row 3 does.
                    adapter.addItem(chapters.get(i), new ChapterState(i == chapterIndex, true));
                }
                adapter.notifyDataSetChanged();
                // An index outside the list is not scrolled to, for example 12 when there are 10
                // chapters.
                if (chapterIndex >= 0 && chapterIndex < chapters.size()) {
                    listView.setSelection(chapterIndex);
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = new Intent("ACTION_BOOK_DIR");
        // Rows are added in chapter order with no header, so the position is the chapter index;
        // tapping the third row sends 2.
        data.putExtra("index", position);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.destory();
        }
        listView = null;
        super.onDestroyView();
    }
}
