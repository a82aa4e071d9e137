/*
 * ImageView that remembers the last Bitmap passed to setImageBitmap, so getBitmap can hand it
 * back.
 */
package com.kk.reader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import lombok.val;

public class ReaderImageView extends ImageView
{
    // 加载图片时需要 Bitmap
    private Bitmap bitmap = null;

    public ReaderImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public ReaderImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ReaderImageView(Context context){
        super(context);
    }
    
    /**
     * The superclass updates the view first, then the reference is stored; passing null clears it.
     */
    @Override
    public void setImageBitmap(Bitmap bm){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        // 执行父类方法
        super.setImageBitmap(bm);
        
        // bitmap 获得 Bitmap 资源
        this.bitmap = bm;
    }
    
    /**
     * Only setImageBitmap updates the field, so images set through setImageResource or
     * setImageDrawable leave it null or stale, and getBitmap can disagree with what the view
     * shows.
     */
    public Bitmap getBitmap(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        return bitmap;
    }
}
