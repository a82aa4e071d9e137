/*
 * Abstract recycler adapter base that only limits its holder type to BaseShelfHolder subclasses
 * and passes the context up.
 */
package com.kk.adapter;

import android.content.Context;

import app.ui.holder.BaseShelfHolder;

import com.kk.base.NewRecyclerViewAdapter;

public abstract class BaseClassifyAdapter<Holder extends BaseShelfHolder> extends NewRecyclerViewAdapter<Holder> {

    public BaseClassifyAdapter(Context context) {
        super(context);
    }
}
