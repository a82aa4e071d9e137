/*
 * Feeds a recommendation RecyclerView with book rows in one of three layouts, plus divider and
 * empty-data rows. getLayoutResId picks a book layout from each BookItem2's layout number and
 * leaves other data to the base class. createViewHolder turns view type 0 into a divider holder, 1
 * into an empty-data holder and every other type into RecommendViewHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.DividerViewHolder;
import app.ui.holder.EmptyDataViewHolder;
import app.ui.holder.RecommendViewHolder;

import com.app.R;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.BookItem2;
import com.zalratec.model.EmptyInfo;
import com.zalratec.model.PlaceholderModelTwo;

import java.util.Set;

public class RecommendAdapter extends NewRecyclerViewAdapter<RecyclerItemHolder> {

    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The divider and empty-info types are registered first. createViewHolder expects divider
        // rows as view type 0 and empty rows as view type 1.
        addViewType(PlaceholderModelTwo.class,R.layout.layout_1dp_divider);
        addViewType(EmptyInfo.class,R.layout.item_without_data_layout);
        addViewType(BookItem2.class, R.layout.item_recommend_layout_0);
        addViewType(BookItem2.class, R.layout.item_recommend_layout_1);
        addViewType(BookItem2.class, R.layout.item_recommend_layout_2);

    }

    @Override
    protected int getLayoutResId(Object data, Set<Integer> viewTypes, int position) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (data instanceof BookItem2){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            BookItem2 item2 = (BookItem2)data;
            // Layouts 1 and 2 select their own layouts; any other value, such as 0 or 5, uses
            // item_recommend_layout_0.
            if (item2.getLayout() == 1){
                return R.layout.item_recommend_layout_1;
            } else if (item2.getLayout() == 2){
                return R.layout.item_recommend_layout_2;
            } else {
                return R.layout.item_recommend_layout_0;
            }
        }
        // Divider rows, empty-info rows and any other data take the base adapter's layout choice.
        return super.getLayoutResId(data, viewTypes, position);
    }

    @Override
    protected RecyclerItemHolder createViewHolder(View v, Context context, int viewType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        if(viewType == 0){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new DividerViewHolder(v,context);
        }else if(viewType == 1){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new EmptyDataViewHolder(v, context);
        }
        // All three book layouts share RecommendViewHolder.
        return new RecommendViewHolder(v, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }


}
