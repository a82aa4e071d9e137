package com.kk.base;

import android.content.Context;
import android.view.View;

/**
 * The holder of NewRecyclerViewAdapter rows; see BaseViewHolder.
 */
public abstract class RecyclerItemHolder extends BaseViewHolder {

    public RecyclerItemHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
