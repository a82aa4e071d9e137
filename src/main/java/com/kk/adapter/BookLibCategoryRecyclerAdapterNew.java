/*
 * Recycler adapter for a book-library page that mixes three row kinds: ChannelItem body rows,
 * multi-picture ChannelCard banners and single-picture ChannelCard banners. resolveLayout picks a
 * layout from each item's data, and onCreateItemHolder maps that layout back to a holder. Under a
 * GridLayoutManager, a span lookup widens single-picture banners to a full row. The category given
 * to setCategory is handed to each holder as it is created, so it must be set before the first
 * rows are built.
 */
package com.kk.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ui.holder.BannerHolder2;
import app.ui.holder.BookCategoryHolder;
import app.ui.holder.SingleBannerHolder;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.kk.base.NewRecyclerViewAdapter;
import com.zalratec.model.ChannelCard;
import com.zalratec.model.ChannelItem;

import java.util.Set;

public class BookLibCategoryRecyclerAdapterNew extends NewRecyclerViewAdapter<RecyclerItemHolder> {
    /**
     * Page parameter given to each holder. A holder keeps the value that was current when it was
     * created.
     */
    private String category;

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public BookLibCategoryRecyclerAdapterNew setCategory(String category) {
        this.category = category;
        return this;
    }

    public BookLibCategoryRecyclerAdapterNew(Context context) {
        super(context);
    }

    @Override
    protected int resolveLayout(Object dataType, Set<Integer> viewTypeSet, int position) {
        // ChannelCard has two registered layouts, so the card itself decides: isSinglePic()
        // selects the single-picture layout, and otherwise the multi-picture one is used.
        if (dataType instanceof ChannelCard) {
            if (((ChannelCard) dataType).isSinglePic()) {
                return R.layout.item_fg_book_library_singlepic_list;
            } else {
                return R.layout.item_fg_book_library_pic_list;
            }
        }
        if (dataType instanceof ChannelItem) {
            return R.layout.item_fg_book_library_body_list;
        }
        // Any other data type falls back to the base class lookup.
        return super.resolveLayout(dataType, viewTypeSet, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for grid layouts; other layout managers keep their own
        // sizing.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // With a span count of 2, a single-picture banner returns 2 and fills its row.
                // Body rows and multi-picture banners return 1, so they sit two to a row.
                @Override
                public int getSpanSize(int position) {
                    // single-picture banners and trailing positions take the full row
                    return position >= getItemCount() ? gridManager.getSpanCount() : (getLayoutId(getItemViewType(position)) == R.layout.item_fg_book_library_singlepic_list ? gridManager.getSpanCount() : 1);
                }
            });
        }
    }

    @Override
    protected void onInitItemLayouts() {
        addViewType(ChannelItem.class, R.layout.item_fg_book_library_body_list);
        addViewType(ChannelCard.class, R.layout.item_fg_book_library_singlepic_list);
        // ChannelCard is registered twice, once for each layout, and resolveLayout chooses between
        // them for each item.
        addViewType(ChannelCard.class, R.layout.item_fg_book_library_pic_list);
    }

    @Override
    protected RecyclerItemHolder onCreateItemHolder(View view, Context context, int viewType) {
        // The holder is chosen by layout id rather than by data class, because both banner kinds
        // share ChannelCard.
        int layoutResId = getLayoutId(viewType);
        switch (layoutResId) {
            case R.layout.item_fg_book_library_body_list:
                return new BookCategoryHolder(view, context).setPageParams(category);
            case R.layout.item_fg_book_library_pic_list:
                return new BannerHolder2(view, context).setPageParams(category);
            case R.layout.item_fg_book_library_singlepic_list:
                return new SingleBannerHolder(view, context).setPageParams(category);
        }
        return null;
    }

    @Override
    protected void onReleaseItems() {
    }
}
