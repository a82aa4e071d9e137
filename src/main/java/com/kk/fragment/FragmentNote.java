/*
 * Reuses FragmentBookmark's load, show, pick and delete flow for notes by overriding each hook. It
 * loads with PagePositionTask by book ID and deletes through UpdateBookOpStateTask with the note's
 * rid. After that task finishes, the list is reloaded.
 */
package com.kk.fragment;

import com.app.task.PagePositionTask;
import com.app.task.UpdateBookOpStateTask;
import com.kk.adapter.PageInfoPositionRecordAdapter;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.PagePositionRecord;

import java.io.Serializable;
import java.util.List;

/**
 * Note tab of the reader's catalogue: the notes taken in the book; a tap returns
 * ACTION_BOOK_NOTE with the note as "data", a long press offers to delete it.
 */
public class FragmentNote extends FragmentBookmark {

    @Override
    protected NewBaseViewAdapter createAdapter() {
        return new PageInfoPositionRecordAdapter(getActivity());
    }

    @Override
    protected Class<?> itemClass() {
        return PagePositionRecord.class;
    }

    @Override
    protected String resultAction() {
        return "ACTION_BOOK_NOTE";
    }

    @Override
    protected String deleteQuestion() {
        return "删除这条笔记？";
    }

    @Override
    protected BaseRoboAsyncTask createLoadTask() {
        // The book is non-null here, because loadItems checks it before calling this hook.
        return new PagePositionTask(getActivity(), book.getBookID()) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                super.onSuccess(data);
                showItems((List<?>) data);
            }
        };
    }

    @Override
    protected BaseRoboAsyncTask createDeleteTask(Serializable item) {
        // The cast matches because itemAt only lets PagePositionRecord rows through.
        return new UpdateBookOpStateTask(getActivity(), ((PagePositionRecord) item).getRid(), true) {
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The reload runs whether the update succeeded or failed.
                loadItems();
            }
        };
    }
}
