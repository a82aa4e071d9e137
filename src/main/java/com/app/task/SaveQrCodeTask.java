/*
 * Holds the settings for a QR code image (content, size, colours and optional logo) together with
 * a temporary JPEG path in the cache directory. run returns the Boolean from generate. getFilePath
 * and isSaved let the caller read the target path and the saved flag afterwards.
 */
package com.app.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PathUtil;

public class SaveQrCodeTask extends BaseRoboAsyncTask {

    private int backgroundColor;
    private int height;
    private int width;
    private int foregroundColor;
    private String content;
    private Bitmap bitmap;
    /**
     * The path is built by plain concatenation, so getCacheDir must end with a separator for the
     * file to land inside the cache directory.
     */
    private String tempFilePath = PathUtil.getCacheDir()+"qr_code_temp.jpg";
    private boolean saved;

    public SaveQrCodeTask(Context context,String content,int width,int height,Bitmap logo,int foregroundColor,int backgroundColor){
        super(context);
        this.content = content;
        this.width = width;
        this.height = height;
        this.bitmap = logo;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected Object run() throws Exception {
        return generate();
    }

    protected Boolean generate() throws Exception{
        return false;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

    public String getFilePath() {
        return tempFilePath;
    }

    public boolean isSaved() {
        return saved;
    }
}
