/*
 * Builds the mixed rows of a book search result. onInitViewType registers layouts per data class,
 * several for ReadingRecord and for BookInfo. getLayoutId picks one layout from the item's fields,
 * and onCreateViewHolder picks the holder from its class. The two must agree for a row to bind: a
 * ReadingRecord of type 1 gets the banner layout and a BannerHolder, any other type the second
 * banner layout and a BannerCardHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.AuthorHolder;
import app.ui.holder.BannerCardHolder;
import app.ui.holder.BannerHolder;
import app.ui.holder.BookListHolder3;
import app.ui.holder.BookRecommendHolder;
import app.ui.holder.BookSearchItemHolder;
import app.ui.holder.AdHolder2;
import app.ui.holder.RecommendHolder;
import app.ui.holder.SearchBlankViewHolder;
import app.ui.holder.SearchPlaceholderViewHolder;
import app.ui.holder.TagsHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.AuthorInfo;
import com.zalratec.model.BookList;
import com.zalratec.model.BookCategory2;
import com.zalratec.model.BookPageResult;
import com.zalratec.model.PlaceholderModel;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.ReadingRecord;
import com.zalratec.model.TagList2;
import com.zz.adt.NativeAdResponse;

import java.util.Set;

public class NewBookListSearchAdapter extends NewBaseViewAdapter {

	public NewBookListSearchAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(BookList.class, R.layout.item_book_search_recommend);
		addViewType(AuthorInfo.class, R.layout.item_book_search_author);
		addViewType(BookCategory2.class, R.layout.item_book_search_category_tag);
		addViewType(TagList2.class, R.layout.item_book_search_find);
		// Both banner layouts share one data class; getLayoutId tells them apart by getType.
		addViewType(ReadingRecord.class, R.layout.item_book_search_banner);
		addViewType(ReadingRecord.class, R.layout.item_book_search_banner2);
		addViewType(PlaceholderModel.class, R.layout.item_hot_5);
		addViewType(PlaceholderModelTwo.class, R.layout.item_hot_7);
		// Six BookInfo layouts, chosen in getLayoutId from the cartoon flag, subscript and score.
		// All of them are bound by the fallback BookSearchItemHolder.
		addViewType(BookInfo.class, R.layout.item_book_list_search);
		addViewType(BookInfo.class, R.layout.item_book_list_search_vip);
		addViewType(BookInfo.class, R.layout.item_book_list_search_cartoon);
		addViewType(BookInfo.class, R.layout.item_book_list_search_vip_cartoon);
		addViewType(BookInfo.class, R.layout.item_book_list_search_free);
		addViewType(BookInfo.class, R.layout.item_book_list_search_free_cartoon);
		addViewType(BookPageResult.class,R.layout.item_book_search_recommend2);
		addViewType(NativeAdResponse.class,R.layout.item_book_search_adv_layout);

	}

	@Override
	protected BaseViewHolder onCreateViewHolder(View itemView, Context context, int viewType, Object data) {
		if (data instanceof BookList) {
			return new RecommendHolder(itemView, context);
		}
		if (data instanceof AuthorInfo) {
			return new AuthorHolder(itemView, context);
		}
		if (data instanceof BookCategory2) {
			return new BookListHolder3(itemView, context);
		}
		if (data instanceof ReadingRecord) {
			// Must use the same type test as getLayoutId, or a holder would be paired with the
			// wrong banner layout.
			return ((ReadingRecord) data).getType() == 1 ? new BannerHolder(itemView, context) : new BannerCardHolder(itemView, context);
		}
		if (data instanceof PlaceholderModel) {
			return new SearchPlaceholderViewHolder(itemView, context);
		}
		if (data instanceof PlaceholderModelTwo) {
			return new SearchBlankViewHolder(itemView, context);
		}
		if (data instanceof BookPageResult) {
			return new BookRecommendHolder(itemView, context);
		}
		if (data instanceof TagList2) {
			return new TagsHolder(itemView, context);
		}
		if (data instanceof NativeAdResponse) {
			return new AdHolder2(itemView, context);
		}
		// BookInfo rows, and any class not tested above, end up here.
		return new BookSearchItemHolder(itemView, context);
	}

	/**
	 * Overrides the base lookup only for BookInfo and ReadingRecord. Every other class goes to
	 * super with the registered type set.
	 */
	@Override
	protected int getLayoutId(Object data, Set<Integer> viewTypeSet) {
		if (data instanceof BookInfo) {
			BookInfo bookInfo = (BookInfo) data;
			if(bookInfo.isCartoonBook()){
				// The free test comes before the VIP test. So a cartoon with subscript 200 but
				// score 0 still gets the free cartoon layout; with score 5 it gets the VIP cartoon
				// layout.
				if(bookInfo.getSubscript() == 3||bookInfo.getBookScore() == 0){
					return R.layout.item_book_list_search_free_cartoon;
				}
				if(bookInfo.getSubscript() == 200){
					return R.layout.item_book_list_search_vip_cartoon;
				}
				return R.layout.item_book_list_search_cartoon;
			}
			// Same order for non-cartoon books: subscript 3 or score 0 means free, and 200 means
			// VIP. Anything else drops to the final return.
			if(bookInfo.getSubscript() == 3||bookInfo.getBookScore() == 0){
				return R.layout.item_book_list_search_free;
			}
			if(bookInfo.getSubscript() == 200){
				return R.layout.item_book_list_search_vip;
			}
		}else if(data instanceof ReadingRecord){
			// Type 1 selects the first banner layout; every other value, including 0, selects the
			// second.
			if(((ReadingRecord)data).getType()==1){
				return R.layout.item_book_search_banner;
			}else {
				return R.layout.item_book_search_banner2;
			}

		}
		// Any other BookInfo gets the plain search row layout; other data classes their own layout.
		return data instanceof BookInfo ? R.layout.item_book_list_search : super.getLayoutId(data, viewTypeSet);
	}

	@Override
	protected void onDestroy() {

	}
}
