/*
 * Shows BookInfo items in a recycler view using the cartoon recommend row layout.
 * onCreateViewHolder does no work of its own and forwards to the protected createHolder, which
 * builds a CartoonRecommendHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CartoonRecommendHolder;
import app.book.BookInfo;

import com.app.R;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.base.RecyclerItemHolder;
public class CartoonRecommendAdapter extends NewRecyclerViewAdapter {
    @Override
    protected RecyclerItemHolder onCreateViewHolder(View view, Context context, int viewType) {
        return createHolder(view, context, viewType);
    }

    public CartoonRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(BookInfo.class, R.layout.item_cartoon_recommend_recycler);
    }

    /**
     * A subclass can override this to change the holder, but the return type limits it to
     * CartoonRecommendHolder or a subtype; viewType is passed in but not used here.
     */
    protected CartoonRecommendHolder createHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new CartoonRecommendHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
