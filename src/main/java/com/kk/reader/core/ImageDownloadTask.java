/*
 * Runnable that downloads an image URL into the online-book directory for a given path and counts
 * down a shared latch when it finishes. The file name is the string from
 * BookKeyStore.md5Lower(url) with "_jpgx" appended.
 */
package com.kk.reader.core;

import com.aa.sdk.core.Logger;
import com.app.util.PathUtil;
import com.kk.util.old.BookKeyStore;

import java.util.concurrent.CountDownLatch;

import lombok.val;
import app.tasks.DownloadFileTask;

/**
 * 把网络图片下载到路径
 */
public class ImageDownloadTask implements Runnable
{
    private final String logTag = "DownloadRunnable";
    
    String url;
    String path;
    final CountDownLatch latch;
    
    public ImageDownloadTask(String url, String path, CountDownLatch latch){
        super();
        this.url = url;
        this.path = path;
        this.latch = latch;
    }
    
    @Override
    public void run(){
        final long start1 = System.currentTimeMillis();
        if (start1 < 0) {
            System.out.println(start1);
        }
        try {
            String md5 = BookKeyStore.md5Lower(url);
            // The name depends only on the url, so the same image requested twice under one path
            // targets the same file.
            md5 += "_jpgx";
            
            Logger.e(logTag, "start,fn=" + md5);
            
            String pt = PathUtil.getOnlineBookDir(path) + md5;
            val suc1 = DownloadFileTask.downloadFile(url, pt);
            Logger.e(logTag, "end,suc=" + suc1 + ",fn=" + md5);
            
        }
        finally {
            // Runs even when the download throws, so each run counts down once.
            latch.countDown();
        }
    }
}
