/*
 * Lists a comic's chapters in one of two row layouts: BookChapter items use the chapter info
 * layout with BookChapterHolder, and ChapterList items use the land layout with ChapterListHolder.
 * Both holders receive the column count and book ID given to the constructor.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookChapterHolder;
import app.ui.holder.ChapterListHolder;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.ChapterList;

public class CartoonChapterAdapter extends NewRecyclerViewAdapter<RecyclerItemHolder> {
    private int columns;
    private final String bookId;

    public CartoonChapterAdapter(Context context,int columns,String bookId) {
        super(context);
        this.columns=columns;
        this.bookId=bookId;
    }

    @Override
    protected void onInitViewType() {
        addViewType(BookChapter.class, R.layout.item_cartoon_chapter_info);
        addViewType(ChapterList.class, R.layout.item_cartoon_chapter_info_land);
    }

    @Override
    protected RecyclerItemHolder onCreateItemHolder(View itemView, Context context, int viewType) {
        // The holder is chosen by the layout behind the view type. A layout other than the two
        // registered returns null.
        int layId=getLayoutId(viewType);
        if(layId== R.layout.item_cartoon_chapter_info){
            return new BookChapterHolder(itemView,context,columns,bookId);
        }else if(layId== R.layout.item_cartoon_chapter_info_land){
            return new ChapterListHolder(itemView,context,columns,bookId);
        }
        return null;
    }

    @Override
    protected void onDestroy() {

    }

}
