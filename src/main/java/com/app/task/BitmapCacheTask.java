/*
 * Loads a Bitmap from a local cache file on a background RoboAsyncTask, deleting cache files that
 * are too small or fail to decode. The tips field is a plain holder that callers set and read;
 * loading does not use it.
 */
package com.app.task;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.FileUtil2;
import app.util.LayoutUtil;

import roboguice.util.RoboAsyncTask;

public class BitmapCacheTask extends RoboAsyncTask {
    String url = null;
    String localPath = null;

    public BitmapCacheTask(Context context, String url, String localPath) {
        super(context);
        this.url = url;
        this.localPath = localPath;
    }

    @Override
    public Object call() throws Exception {
        return loadBitmap();
    }

    public Bitmap loadBitmap() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // When url names an existing file, FileUtil2.copyFile is called with localPath and url
        // before the local file is examined.
        if (FileUtil2.fileExist(url)) {
            FileUtil2.copyFile(localPath, url);
        }
        Bitmap bm = null;
        if (FileUtil2.fileExist(localPath)) {// 如果文件存在;
            // Files of 1024 bytes or less are treated as damaged: they are deleted and null is
            // returned without an exception.
            if (FileUtil2.getFileSize(localPath) > 1024) {
                bm = LayoutUtil
                        .getBitmap(localPath);
                // A file that passes the size check but cannot be decoded is deleted and reported
                // by throwing, unlike the small-file case.
                if (bm == null) {// 图片文件已经损坏
                    FileUtil2.delete(localPath);
                    throw new Exception("can't load bitmap from file:"
                            + localPath + " url=" + url);
                }
            } else {// 文件已经损坏
                FileUtil2.delete(localPath);
            }
        }
        // Also null when no local file exists at all.
        return bm;
    }

    private String tips = null;

    public void setTips(String tips) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.tips = tips;
    }

    public String getTips() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.tips;
    }
}
