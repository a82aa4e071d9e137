/*
 * Runnable that downloads one URL to a file path through DownloadFileTask.downloadFile, logs the
 * result and counts down a shared CountDownLatch, so a caller can await a batch of these tasks.
 */
package com.kk.reader.core;

import com.aa.sdk.core.Logger;

import java.util.concurrent.CountDownLatch;

import lombok.val;
import app.tasks.DownloadFileTask;

public class DownloadTask implements Runnable
{
    private final String logTag = "DownloadRunnable";
    
    String url;
    String path;
    final CountDownLatch latch;
    
    public DownloadTask(String url, String path, CountDownLatch latch){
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
            
            val suc = DownloadFileTask.downloadFile(url, path);
            Logger.e(logTag, "end,suc=" + suc);
            
        }
        finally {
            // The finally block gives exactly one count-down per run, even when the download
            // throws, so threads awaiting the latch are not left blocked.
            latch.countDown();
        }
    }
}
