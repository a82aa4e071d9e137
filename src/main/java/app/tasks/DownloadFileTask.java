/*
 * Downloads a URL to a save path as a background task that can resume from a partial file.
 * doInBackground reads download_url, save_path and the optional data_len from the task params.
 * When save_path + "_bak" already holds bytes, it sends a GET with a Range header. It then hands
 * the response to saveDataToFile, which writes the _bak file, reports percent progress, checks for
 * cancellation per chunk and moves the _bak file onto the save path. createTask builds and posts
 * the TaskInfo carrying those params; downloadFile is a separate synchronous download without
 * resume or progress that shares RENAME_LOCK.
 */
package app.tasks;

import com.aa.sdk.core.Logger;
import com.aa.sdk.core.MessageSender;
import com.aa.sdk.task.BaseTask;
import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.task.TaskService;
import com.aa.sdk.task.TaskWatcher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

import app.util.FileUtil2;
import app.util.HttpClient;
import util.HttpCommon;
import app.util.Md5Util;
import app.util.StringUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.zeroturnaround.zip.commons.FileUtils;

/**
 * Resumable download. Bytes go to the save path + "_bak", and the file moves to the save path only
 * when the byte count matches the expected total, or, when no total is known, when a 200 body was
 * read to its end.
 */
public class DownloadFileTask extends BaseTask {
    private static final String TAG = "DownloadFileTask";
    /**
     * Shared by every caller. downloadFile holds it both while picking a temp file and while
     * moving that file into place, so those steps from concurrent downloadFile calls don't
     * interleave.
     */
    public static final Object RENAME_LOCK = new Object();
    // 文件长度
    int dataLen = -1;
    // 上次下载的进度
    int lastScale = 0;

    @Override
    protected String doInBackground() throws Exception {
        String downloadUrl = (String) getParams().get("download_url");
        String fileToSavePath = (String) getParams().get("save_path");
        // data_len is parsed only when it is a String, which is how createTask stores it. A
        // non-numeric string makes parseInt throw and fails the task. Otherwise the field stays -1
        // and only serves as a fallback length in saveDataToFile.
        Object dataLen = getParams().get("data_len");
        if (dataLen != null && dataLen instanceof String) {
            this.dataLen = Integer.parseInt(dataLen.toString());
        }

        File fileToSave = new File(fileToSavePath);
        File fileToSaveParentDir = fileToSave.getParentFile();
        // The parent directory is created up front; mkdirs returning false ends the task with an
        // IOException.
        if (fileToSaveParentDir != null && !fileToSaveParentDir.exists()) {
            Boolean created = fileToSaveParentDir.mkdirs();
            if (!created)
                throw new IOException("File created failed,Path=" + fileToSaveParentDir.getAbsolutePath());
        }

        // 临时文件路径
        String bakFilePath = getTmpDataFileName(fileToSavePath);

        HashMap<String, String> headers = new HashMap<String, String>();
        String agent = "Android_User_Agent";
        headers.put("User-Agent", agent);

        // A positive size of the _bak file asks the server for the rest; for example, 1000 bytes
        // on disk gives "Range: bytes=1000-".
        long downloadedLength = FileUtil2.getFileSize(bakFilePath);
        if (downloadedLength > 0) {
            // 指定从哪开始下载
            headers.put("Range", "bytes=" + downloadedLength + "-");
        }

        // 构造请求,底总是去尝试使用断点续传
        HttpCommon.HttpMethod method = HttpCommon.HttpMethod.GET;
        // A null response becomes an exception, so the task fails here rather than passing null
        // on.
        Response response = (Response) HttpClient.execute(HttpClient.buildRequest(downloadUrl, method, null, headers), null);
        if (null == response)
            throw new Exception("response is null");

        // 开始保存文件
        boolean result;
        try {
            result = this.saveDataToFile(response, bakFilePath, fileToSavePath);
        } finally {
            if (response.body() != null)
                response.body().close();
        }

        if (!result)
            throw new RuntimeException("Download the unfinished");

        return fileToSavePath;
    }

    /**
     * Writes the response body into bakFilePath and returns true once the target is complete. It
     * throws on a bad status, an incomplete body, cancellation or a failed move. It re-reads the
     * _bak size itself, so it relies on the same file state that doInBackground used for the Range
     * header.
     */
    private boolean saveDataToFile(Response response, String bakFilePath, String fileToSavePath) throws Exception {
        boolean result = false;
        ResponseBody responseBody = response.body();
        if (responseBody == null)
            throw new IOException("saveDataToFile() HTTP body is null");

        InputStream io = responseBody.byteStream();
        if (io == null)
            throw new IOException("saveDataToFile() HTTP InputStream may not be null");

        // 已经下载的大小
        long fileSize = FileUtil2.getFileSize(bakFilePath);

        int code = response.code();
        // Only 200 and 206 are accepted; any other status deletes the partial file, so the next
        // attempt starts from byte 0.
        if (code != HttpStatus.SC_OK && code != HttpStatus.SC_PARTIAL_CONTENT) {
            FileUtil2.delete(bakFilePath);
            throw new IOException("Invalid ResponseCode for " + code);
        }

        long downloadedLength;
        // With 206 the server continues after the existing bytes, so counting starts at the _bak
        // size. With 200 the whole body is resent, so counting restarts at 0 and the _bak file is
        // later opened without append.
        if (code == HttpStatus.SC_PARTIAL_CONTENT) {
            downloadedLength = fileSize;
        } else {
            downloadedLength = 0L;
        }

        BufferedOutputStream output = null;
        // A 200 reply to a resume request means the Range header was ignored, and the download
        // restarts from the beginning.
        if (fileSize > 0 && code != HttpStatus.SC_PARTIAL_CONTENT) {
            Logger.e(tag, "任务:[" + getName() + "]不支持断点续传!");
        }
        // 总大小
        long total = 0;
        // 获取响应的内容长度
        total = responseBody.contentLength();
        // try getting dataLength from header
        if (total <= 0) {
            // Falls back to the raw Content-Length header, then to data_len. A malformed header
            // makes Long.valueOf throw NumberFormatException.
            String str_contentLength = response.header("Content-Length");
            if (str_contentLength != null && str_contentLength.trim().length() > 0) {
                Long longContentLength = Long.valueOf(str_contentLength.trim());
                total = longContentLength;
            } else if (dataLen > 0) {
                total = dataLen;
            }
        }

        // No Content-Length and no data_len: the length is unknown, and a 200 body read to its end
        // counts as complete.
        boolean lengthKnown = total > 0;
        // 文件总大小 注意断点
        total = total + downloadedLength;
        // 验证文件是否已存在
        File fileToDownload = new File(fileToSavePath);
        // For 206 the body length covers only the remainder, so adding the resumed bytes gives the
        // full size: 1000 on disk plus a length of 4000 gives a total of 5000. A save-path file of
        // exactly that size counts as already downloaded, and the body is not read. A file of any
        // other size is deleted and the count is reset to 0, so the _bak file is rewritten.
        boolean valid = false;
        if (fileToDownload.exists()) {
            long existingSize = fileToDownload.length();
            if (existingSize == total) {
                // 可验证文件
                valid = true;
            } else {
                FileUtil2.delete(fileToSavePath);
                downloadedLength = 0;
            }
        }

        if (valid) {
            return true;
        }

        // 说明支持断点续传
        if (downloadedLength > 0) {
            // Append mode keeps the bytes already on disk when continuing after them.
            output = new BufferedOutputStream(new FileOutputStream(bakFilePath, true));
        } else {
            // 是否是断点续传
            output = new BufferedOutputStream(new FileOutputStream(bakFilePath));
        }

        byte[] buffer = new byte[4096];
        int length = -1;
        boolean stop = false;
        try {
            // Reads 4096-byte chunks and flushes after each one, so the _bak file on disk matches
            // the count that the next resume will use. Status is checked after each read, so a
            // cancel takes effect at most one chunk late, and that chunk is not written.
            while ((length = io.read(buffer, 0, 4096)) != -1) {
                if (getStatus() == Status.CANCELED || getStatus() == Status.ERROR_STOPED) {
                    stop = true;
                    break;
                }
                output.write(buffer, 0, length);
                output.flush();
                downloadedLength += length;
                sendProgress(downloadedLength, total);
            }

            // 完美终结
            sendProgress(downloadedLength, total);
            output.close();
            output = null;
            // A stop that left the file short keeps the _bak file for a later resume and reports
            // the last sent percent.
            if (stop && downloadedLength != total) {
                throw new CancellationException("任务" + this.getName() + "已取消。已下载:" + lastScale + "%");
            }
            // Complete means the count reached the total, or, with no known length, the 200 body
            // reached end of stream. Any other count deletes the _bak file.
            if (downloadedLength == total || (!lengthKnown && code == HttpStatus.SC_OK)) {
                result = true;
            } else {
                FileUtil2.delete(bakFilePath);// 失败了，删除临时文件
                throw new Exception("下载失败,数据包不完整。receivedLength="
                        + downloadedLength + ",total=" + total);
            }
        } finally {
            // output is null after a normal close, so this closes it only on the exception paths.
            HttpCommon.closeFileOutPutStream(output);// 半完成直接关闭吧
        }
		/*
		 * 移动临时文件到下载目录
		 */
        try {
            // If the move fails, both files are deleted, so no half-moved target can pass the size
            // check on the next run.
            FileUtils.moveFile(new File(bakFilePath), new File(fileToSavePath));
        } catch (IOException e) {
            FileUtil2.delete(fileToSavePath);
            FileUtil2.delete(bakFilePath);
            throw e;
        }
        return result;
    }

    /**
     * Counts are held as ints, and the percent is current*100/total truncated; for example, 2500
     * of 5000 gives 50. setProgress is called only when the percent changes. lastScale also feeds
     * the cancel message.
     */
    private void sendProgress(long downloadedLength, long total) {
        Progress progress = new Progress();
        progress.setCurrent(Long.valueOf(downloadedLength).intValue());
        progress.setTotal(Long.valueOf(total).intValue());
        int scale = (int) (progress.getCurrent() * 100.0 / progress.getTotal());
        progress.setScale(scale);

        if (scale == lastScale)
            return;

        lastScale = scale;
        this.setProgress(progress);
    }

    /**
     * Posts a download task to the sender. A null sender or a blank url or path returns without
     * doing anything. The task id is the MD5 of the url, so tasks for the same url share an id.
     * Flag 0x10 and the watcher are added only when a watcher is given. Only the first dataLen
     * value is used, stored as a String for doInBackground, and the task may be retried up to 5
     * times.
     */
    public static <T> void createTask(MessageSender sender, TaskWatcher<T> watcher, String url, String saveFilePath, int... dataLen) {
        if (sender == null)
            return;

        if (url == null || url.trim().length() == 0)
            return;

        if (saveFilePath == null || saveFilePath.trim().length() == 0)
            return;

        TaskInfo task = new TaskInfo(TaskService.LOCATION);
        task.setTaskId(Md5Util.toMd5(url));
        task.setTaskName(getFileName(saveFilePath));
        task.setClazz(DownloadFileTask.class);
        task.setOperatorFlags(6);
        if (watcher != null) {
            task.setOperatorFlags(task.getOperatorFlags() | 0x10);
            task.setWatcher(watcher);
        }
        task.setTaskFlags(4);

        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("download_url", url);
        params.put("save_path", saveFilePath);
        if (dataLen != null && dataLen.length > 0) {
            params.put("data_len", String.valueOf(dataLen[0]));
        }
        task.setParams(params);

        int retry = 5;
        task.setMaxRetryCount(retry);
        sender.sendEvent(task);
    }

    /**
     * Returns the text after the last slash or backslash; for example, "d\\e/f.apk" gives "f.apk".
     * A path with neither is returned whole, and a blank path gives the literal "null".
     */
    private static String getFileName(String path) {
        if (path == null || path.trim().length() == 0)
            return "null";
        String nPath = path.replaceAll("\\\\", "/");
        int index = nPath.lastIndexOf("/");
        if (index < 0)
            return nPath;
        return nPath.substring(index + 1);
    }

    /**
     * Besides deriving the temp name, this creates the parent directory when it is missing and
     * throws if that fails. A null path yields "null_bak".
     */
    private String getTmpDataFileName(String saveFilePath) throws Exception {
        if (saveFilePath != null) {
            File fileToSave = new File(saveFilePath);
            File fileToSaveParentDir = fileToSave.getParentFile();
            if (fileToSaveParentDir != null && !fileToSaveParentDir.exists()) {
                boolean created = fileToSaveParentDir.mkdirs();
                if (!created)
                    throw new Exception(fileToSaveParentDir.getAbsolutePath() + " can't created!");
            }
        }

        return saveFilePath + "_bak";
    }

    /**
     * Synchronous download with no resume or progress. It returns true at once if local exists and
     * false for an empty path. The body goes to a temp file, which is moved into place only when
     * saving reports success; a failed move deletes the temp file. Any exception, including one
     * from a null response, is printed and gives false, and the body is closed in every case.
     */
    public static boolean downloadFile(String url, String local) {
        boolean result = false;

        InputStream is = null;
        ResponseBody responseBody = null;
        try {
            if (StringUtils.isEmptyV2(local)) {
                return result;
            }

            File file = new File(local);
            if (file.exists()) {
                return true;
            }
            Response response = (Response) HttpClient.execute(HttpClient.buildRequest(url, HttpCommon.HttpMethod.GET, null, null), null);

            File cacheFile = null;
            synchronized (RENAME_LOCK) {
                cacheFile = FileUtils.getTempFileFor(file);
            }

            responseBody = response.body();
            is = responseBody.byteStream();
            if (FileUtil2.saveFileForInputStream(cacheFile.getAbsolutePath(), is)) {
                synchronized (RENAME_LOCK) {
                    try {
                        FileUtils.moveFile(cacheFile, file);
                        result = true;
                    } catch (IOException ioe) {
                        FileUtils.forceDelete(cacheFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
