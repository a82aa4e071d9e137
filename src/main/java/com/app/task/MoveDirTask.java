/*
 * Moves the app's data folder from one root directory to another. moveDir first deletes the books
 * unzip directory and appends the app folder name to both roots. It then creates the target folder
 * and switches the stored root and base paths before copying. If the copy throws, the stored root
 * and base path go back to the source and the error is rethrown with its stack trace in the
 * message.
 */
package com.app.task;

import android.content.Context;

import com.aa.sdk.core.BaseApplication;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import app.exception.ServerErrorCode;
import app.util.ExceptionUtil;

import java.io.File;

import org.zeroturnaround.zip.commons.FileUtils;

public class MoveDirTask extends BaseRoboAsyncTask {

    private final String srcDir;
    private final String dstDir;

    @Override
    public Object run() throws Exception {
        return moveDir();
    }

    public MoveDirTask(Context context, String srcDir, String dstDir) {
        super(context);
        this.srcDir = srcDir;
        this.dstDir = dstDir;
    }

    /** 移动目录. */
    public Boolean moveDir() throws Exception {
        ServerErrorCode errorCode = ServerErrorCode.ERR_BY_CHANGE_APP_ROOT_DIR;
        BaseApplication.collectDeviceInfo(SupperApplication.getInstance());
        // 1. 删除解压目录
        try {
            // Failures while deleting the unzip directory are ignored so the move still goes
            // ahead.
            String unzipDir = PathUtil.getBooksUnzipDir();
            FileUtils.deleteDirectory(new File(unzipDir));
        } catch (Exception ex) {
        }
        // 2. 拷贝目录
        String srcDirStr = this.srcDir;
        String dstDirStr = this.dstDir;
        String srcDirPath = srcDirStr;
        String dstDirPath = dstDirStr;
        // A slash is added only when missing, so "/sdcard" and "/sdcard/" both yield "/sdcard/"
        // followed by the folder name.
        if(!srcDirPath.endsWith("/")) {
            srcDirPath += "/";
        }
        if(!dstDirPath.endsWith("/")) {
            dstDirPath += "/";
        }
        String appFolderName = PathUtil.getAppFolderName();
        srcDirPath += appFolderName;
        dstDirPath += appFolderName;
        // 2.1. 创建目录
        File file = new File(dstDirPath);
        if(!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if(!mkdirs) {
                throw new Exception("目录创建失败");
            }
        }
        // The root is switched before copying so that makeDirs builds the folder layout under the
        // new root; the stored value is the bare root, not the path that includes the folder name.
        PreferenceStore.setAppRootDir(this.dstDir);
        PathUtil.initBasePath(SupperApplication.getInstance());
        PathUtil.makeDirs();
        // 2.2. 拷贝目录
        try {
            FileUtils.
                    copyDirectory(new File(srcDirPath), new File(dstDirPath), true);
        } catch (Exception ex) {
            // 回滚
            PreferenceStore.setAppRootDir(this.srcDir);
            PathUtil.initBasePath(SupperApplication.getInstance());

            String errMsg = "转移目录时出错,errMsg=[" +
                    ExceptionUtil.getStackTrace(ex)
                    + "]";
            throw new Exception(errMsg);
        }
        return Boolean.TRUE;
    }

    public String getSrcDir() {
        return srcDir;
    }

    public String getDstDir() {
        return dstDir;
    }
}
