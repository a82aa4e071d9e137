/*
 * Opens the book library screen; it supplies only its launch intent and its act_library_layout
 * content view.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;

import com.app.R;
import com.kk.base.SupperActivity;

public class BookLibraryActivityV2 extends SupperActivity
{
    public static Intent createIntent(Context context)
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        return new Intent(context, BookLibraryActivityV2.class);
    }
    
    @Override
    protected int getContentView()
    {
        if (System.currentTimeMillis() < 0L)
        {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_library_layout;
    }
}
