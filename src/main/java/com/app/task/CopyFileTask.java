/*
 * Copies a file in the background through FileUtil2.copyFile and returns its Boolean result.
 */
package com.app.task;

import android.content.Context;

import app.util.FileUtil2;

import roboguice.util.RoboAsyncTask;

public class CopyFileTask extends RoboAsyncTask {

    String srcPath = null;
    String destPath = null;

    /**
     * The constructor takes the destination before the source, while copyFile passes the source
     * first.
     */
    public CopyFileTask(Context context,String destPath, String srcPath){
        super(context);
        this.destPath = destPath;
        this.srcPath = srcPath;
    }

    @Override
    public Object call() throws Exception {
        return this.copyFile();
    }

    public Boolean copyFile() throws Exception{

        return FileUtil2.copyFile(srcPath, destPath);
    }
}
