/*
 * Lists a book's chapters, marks and scrolls to the reading position, and opens the reader at the
 * tapped chapter. The book and chapter index come from the fragment arguments; an app event
 * carrying a BookDetail replaces the book and reloads with fromLocal true. Each load keeps two
 * lists: chapters, the rows shown, and allChapters, the task's getChapters() list, which also goes
 * to BookReadingActivityV2. findChapterPosition and toDisplayIndex convert positions between these
 * lists when their sizes differ.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.view.View;

import app.ui.holder.ChapterState;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.app.task.ChapterListTask;
import com.app.R;
import com.kk.activity.BookReadingActivityV2;
import com.kk.adapter.ChapterInfoAdapter;
import com.kk.base.SuperFragment;
import com.kk.divider.WrapRecyclerView;
import com.kk.divider.WrapRecyclerView.OnItemClickListener;
import com.zalratec.model.Book;
import com.kk.reader.core.BookChapter;
import com.kk.service.SettingService;
import app.book.BookDetail;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class BookDetailDirFragment extends SuperFragment implements OnItemClickListener {

    @InjectView(R.id.fg_book_detail_dir_wrv)
    WrapRecyclerView recyclerView;

    /**
     * Indexed by the reading position and used when opening the reader.
     */
    private List<BookChapter> allChapters;
    /**
     * The rows shown, exactly as the task returned them.
     */
    private ArrayList<BookChapter> chapters;
    ChapterInfoAdapter adapter = null;
    /**
     * Index into allChapters of the chapter being read; 0 when the argument is absent.
     */
    private int chapterIndex = 0;//阅读章节索引

    Book book = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            book = (Book) getArguments().getSerializable("data");
            chapterIndex=getArguments().getInt("chapter_index");
        }

        adapter = new ChapterInfoAdapter(getActivity(), book);
        recyclerView.setAdapter(adapter);


        recyclerView.setOnItemClickListener(this);

        // First load with fromLocal false.
        loadChapters(false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null)
            adapter.release();
    }

    @Override
    public void executeEvent(AppEvent appEvent) {
        super.executeEvent(appEvent);
        if (appEvent.getWhat() == SettingService.messageCodeAt) {

            postRunOnUi(new UITask(getActivity(), appEvent.getData()) {

                @Override
                public void run() {

                    BookDetail detail = (BookDetail) getData();
                    book = detail.getBook();
                    loadChapters(true);
                }
            });
        }
    }

    private void loadChapters(boolean fromLocal) {

        // Without a book nothing is loaded and the list stays empty.
        if (book == null)
            return;
        new ChapterListTask(getActivity(), book, fromLocal) {

            @Override
            protected void onSuccess(Object data) throws Exception {
                handleChapters((ArrayList<BookChapter>) data);
            }

            protected void handleChapters(ArrayList<BookChapter> bookChapters) throws Exception {
                // An empty result keeps the previous lists and rows.
                if (bookChapters==null||bookChapters.size()==0)
                    return;
                chapters=bookChapters;
                allChapters=getChapters();
                BookReadingActivityV2.setChapterList(book.getBookID(), allChapters);


                int chapterPosition=findChapterPosition(chapterIndex);
                adapter.clearItems();
                int index = 0;
                for (BookChapter chapter : bookChapters) {
                    // Only the row at chapterPosition is marked, and the second flag is false only
                    // for the last row; marking uses the unclamped position, so an out-of-range
                    // value marks no row.
                    adapter.addItem(chapter, new ChapterState(index == chapterPosition, index != bookChapters.size() - 1));
                    index = index + 1;
                }

                // Clamping affects the scroll only: with 10 rows, position 12 scrolls to row 9.
                if(chapterPosition>=bookChapters.size()){
                    chapterPosition=bookChapters.size()-1;
                }else if(chapterPosition<0){
                    chapterPosition=0;
                }
                recyclerView.smoothScrollToPosition(chapterPosition);

                adapter.notifyDataSetChanged();


            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
            }
        }.execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null || adapter.getItemCount() == 0)
            return;
        if (position < 0 || position > adapter.getItemCount() - 1)
            return;
        // The row is converted to an allChapters index, which supplies both the chapter id and the
        // index passed on.
        int idx=toDisplayIndex(position);
        startActivity(BookReadingActivityV2.createIntentByBookIdAndChapter(getActivity(), book.getBookID(), false, allChapters.get(idx).getChapterId(),idx));
    }

    /**
     *
     * @param servIdx   服务器章节索引
     * @return    UI展示的索引
     */
    private int findChapterPosition(int servIdx){
        // With either list missing or both the same size, the index is returned unchanged.
        if(allChapters==null ||chapters==null)
            return servIdx;
        if (allChapters.size()==chapters.size())
            return servIdx;

        BookChapter chapter=allChapters.get(servIdx);
        // The search runs forward from servIdx: if allChapters[5] matches chapters[7], the result
        // is 7; with no match servIdx is returned.
        for(int i=servIdx;i<chapters.size();i++){
            if(chapter.isSameChapter(chapters.get(i))){
                return i;
            }
        }

        return servIdx;
    }

    /**
     *
     * @param uiIdx    UI章节索引
     * @return  server索引
     */
    private int toDisplayIndex(int uiIdx){
        if(allChapters==null ||chapters==null)
            return uiIdx;
        if (allChapters.size()==chapters.size())
            return uiIdx;

        // A negative row is treated as row 0 before the whole of allChapters is searched.
        if(uiIdx<0)
            uiIdx=0;
        BookChapter chapter=chapters.get(uiIdx);
        for(int i=0;i<allChapters.size();i++){
            if(allChapters.get(i).isSameChapter(chapter)){
                return i;
            }
        }
        // With no match the row is capped at the last allChapters index, e.g. row 15 with 12
        // entries gives 11.
        return Math.min(uiIdx, allChapters.size()-1);
    }


    @Override
    protected int getContentView() {
        return R.layout.fg_book_detail_dir_layout;
    }
}
