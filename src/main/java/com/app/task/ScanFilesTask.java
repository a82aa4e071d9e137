/*
 * Walks a directory tree in the background to find book files, posting each one's absolute path to
 * a Handler as it is found and returning the list at the end. The shared fileFilter decides which
 * entries pass and updates the directory and file counters as a side effect. scanDirectory
 * recurses into accepted directories. Directories named like the app's package are skipped.
 */
package com.app.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.aa.sdk.core.Logger;
import com.kk.activity.FileBrowserActivityV2;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 开始扫描文件
 */
public class ScanFilesTask extends BaseRoboAsyncTask {

    /**
     * Message code sent with each found path, which travels in msg.obj.
     */
    public static final int MSG_FILE_FOUND = 0xCCAA;
    String rootPath = null;
    List<File> foundFiles = new ArrayList<>();
    int fileCount = 0;
    /**
     * Starts at 1 so the root directory is counted, and the filter adds one per accepted
     * subdirectory.
     */
    int dirCount = 1;

    public ScanFilesTask(Context context,Handler handler,String rootPath) {
        super(context,handler);
        this.rootPath = rootPath;
    }

    @Override
    protected Object run() throws Exception {
        return this.scanFiles();
    }

    protected List<File> scanFiles() throws Exception  {
        long start = System.currentTimeMillis();
        File rootFile = new File(rootPath);

        scanDirectory(rootFile);

        long cost = System.currentTimeMillis() - start;

        Logger.d(tag,"共扫描目录:"+dirCount+"个,文件:"+fileCount+"个,耗时:"+cost+"毫秒");

        return foundFiles;
    }

    /**
     * 扫描目录下面的文件
     */
    private void scanDirectory(File rootFile) {
        if (rootFile == null || !rootFile.exists()) {
            return;
        }

        // A root that is itself a file is posted to the handler if it is a book file, but it is
        // not added to the returned list.
        if (rootFile.isFile()) {
            if(FileBrowserActivityV2.isBookFile(rootFile)){
                Message msg = new Message();
                msg.what = MSG_FILE_FOUND;
                msg.obj = rootFile.getAbsolutePath();
                handler().sendMessage(msg);
            }
            return;
        }

        File[] subFiles = rootFile.listFiles(fileFilter);
        if (subFiles == null || subFiles.length == 0) {
            return;
        }

        for (File subFile : subFiles) {
            if (subFile.isDirectory()) {
                String name = subFile.getName();
                if (!name.equalsIgnoreCase(getContext().getPackageName())) {
                    scanDirectory(subFile);
                }
            } else if (subFile.isFile()) {
                // Files reaching this branch already passed fileFilter, so they are non-empty book
                // files and need no further check.
                Message msg = new Message();
                msg.what = MSG_FILE_FOUND;
                msg.obj = subFile.getAbsolutePath();
                handler().sendMessage(msg);
                foundFiles.add(subFile);
            }

        }
    }


    /**
     * 文件过滤器
     */
    private final FileFilter fileFilter = new FileFilter() {

        @Override
        public boolean accept(File pathname) {

            if (pathname.isDirectory()) {
                String name = pathname.getName();
                if (SupperApplication.getInstance().getPackageName().equalsIgnoreCase(name)) {
                    return false;
                }
                dirCount++;
                return true;
            }

            // Counts every non-directory entry seen, including the empty and non-book files that
            // are then rejected.
            fileCount++;
            if(pathname.isFile() && pathname.length() == 0){
                return false;
            }

            return FileBrowserActivityV2.isBookFile(pathname);
        }
    };
}
