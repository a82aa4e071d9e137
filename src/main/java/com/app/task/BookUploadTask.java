/*
 * Uploads a local book file to the server as a multipart form and reports percentage progress to
 * the task framework. startUploadTask gathers the file path, title, description, author, the Book
 * itself and the user ID into a params map and sends a TaskInfo naming this class with those
 * params. doInBackground runs uploadBook, which reads them back through getParams. For a logged-in
 * user, a marker file keyed by user ID and file MD5 records each successful upload, and a later
 * upload of the same bytes by that user returns a locally built success result without contacting
 * the server.
 */
package com.app.task;

import com.aa.sdk.core.MessageSender;
import com.aa.sdk.task.BaseTask;
import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.task.TaskService;
import com.aa.sdk.task.TaskType;
import com.aa.sdk.task.TaskWatcher;
import com.google.gson.reflect.TypeToken;
import com.kk.base.SupperApplication;
import com.zalratec.model.Book;
import com.zalratec.model.ReturnResult;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import app.api.ImageUrlUtil;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.HttpClient;
import app.util.Md5Util;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.model.JsonParser;
import app.progress.ProgressListener;
import app.progress.ProgressRequestBody;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//书籍上传任务
public class BookUploadTask extends BaseTask {


    /**
     * The Book being uploaded, taken from the "my_book" param, either lazily by getBook or at the
     * start of uploadBook.
     */
    private volatile Book myBook;

    /**
     * The last percentage published by onUploadProgress; because it starts at 0, no 0% update is
     * ever sent.
     */
    int lastProgress = 0;

    public BookUploadTask() {

    }

    @Override
    protected Object doInBackground() throws Exception {
        return uploadBook();
    }

    @Override
    public Object getExtraInfo() {
        return getBook();
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.upload;
    }

    //获取上传中的书籍对象
    public Book getBook() {

        // Filled lazily so getExtraInfo can return the book even before uploadBook has run.
        if (myBook == null && getParams() != null) {
            myBook = (Book) getParams().get("my_book");
        }
        return myBook;
    }

    //上传书籍
    protected ReturnResult<String> uploadBook() throws Exception {

        Map<String, String> bookFileUploadUrlMap = ImageUrlUtil.getCommonParams();
        Map<String, String> bookFormParamsMap = new HashMap<String, String>();
        HashMap<String, Serializable> params = getParams();

        if (params != null) {
            myBook = (Book) params.get("my_book");
        }

        // Every param other than the file path and the book becomes a form field, so each such
        // value must be a String or the cast throws; from startUploadTask these are bookTitle,
        // bookDesc, bookAuthor and bookUploadedUserID.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (!key.equals("file_path") && !key.equals("my_book")) {
                    bookFormParamsMap.put(key, (String) params.get(key));
                }
            }
        }

        String filePath = (String) getParams().get("file_path");
        File file = new File(filePath);
        String bookUplodUser = (String) getParams().get("bookUploadedUserID");

        //计算文件md5值
        String md5 = Md5Util.toMd5(file);
        String cachePath = "";

        // The cache shortcut needs a user ID. With one, an existing marker file at
        // uploadDir/userId/md5 means this user already uploaded identical bytes, so a status "1"
        // result is built locally and the title is written into the marker again.
        if (StringUtils.isNotEmptyV2(bookUplodUser)) {
            cachePath = buildCachePath(bookUplodUser, md5);
            if (FileUtil2.fileExist(cachePath)) {
                ReturnResult<String> returnResult = new ReturnResult<String>();
                returnResult.setStatus("1");
                returnResult.setMessage("success");
                returnResult.setReturnJSON("");
                returnResult.setVer(SettingService.getVersionName());
                saveBookTitle(cachePath, (String) getParams().get("bookTitle"));
                return returnResult;
            }
        }

        //添加md5参数
        bookFileUploadUrlMap.put("md5", md5);

        // Form params are added after md5, so a param named md5 would replace the computed hash.
        bookFileUploadUrlMap.putAll(bookFormParamsMap);

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("application/octet-stream"),
                        file);
        // The file goes in the fileData part; the merged common, md5 and form values each follow
        // as a plain text field.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("fileData", file.getName(), requestFile);

        for (String key : bookFileUploadUrlMap.keySet()) {
            builder.addFormDataPart(key, bookFileUploadUrlMap.get(key));
        }

        String url = ImageUrlUtil.getUrl("BookUpLoad");

        // ProgressRequestBody wraps the multipart body and calls back with bytes read and total
        // size, which onUploadProgress turns into a percentage.
        Request.Builder _builder = new Request.Builder()
                .url(url)
                .post(new ProgressRequestBody(builder.build(),
                        new ProgressListener() {
                            @Override
                            public void onProgress(long read_size, long total_size, File file) {
                                onUploadProgress(read_size, total_size);
                            }
                        }, file));
        Map<String, String> headerParamsMap = ImageUrlUtil.getHeaderParams(null);
        for (String key : headerParamsMap.keySet()) {
            _builder.addHeader(key, headerParamsMap.get(key));
        }
        Request request = _builder.build();
        Response response = (Response) HttpClient.execute(request, null);

        ReturnResult<String> retVal = (ReturnResult<String>) JsonParser.getDefaultInstance()
                .handResposne(response, new TypeToken<ReturnResult<String>>() {
                }.getType());

        // The marker is written only after the server reports status "1", so a failed upload is
        // sent again in full next time instead of being skipped.
        if (retVal.getStatus().equals("1") && StringUtils.isNotEmptyV2(bookUplodUser)) {
            saveBookTitle(cachePath, (String) getParams().get("bookTitle"));
        }
        return retVal;
    }

    //保存上传书籍基本信息到本地缓存
    private void saveBookTitle(String cachePath, String bookTitle) {
        // A failure to write the marker is swallowed and the upload result is still returned; the
        // only effect is that the next upload of the same file is not skipped.
        try {
            FileUtil.saveTextToFilePath(cachePath, bookTitle);
        } catch (Exception ex) {

        }
    }


    //构建书籍上传缓存标记文件路径
    private String buildCachePath(String bookUploadUser, String md5) {
        // For example, user u1 and hash abc give the upload directory followed by "u1/abc".
        return PathUtil.getUploadDir() + bookUploadUser + "/" + md5;
    }

    private void onUploadProgress(long read_size, long total_size) {

        BaseTask.Progress progress = new BaseTask.Progress();
        progress.setTaskId(getId());
        progress.setTaskType(getTaskType());
        progress.setCurrent(Long.valueOf(read_size).intValue());
        progress.setTotal(Long.valueOf(total_size).intValue());
        // Publishes only when the whole-percent value changes. For example, 512 of 2048 bytes
        // gives scale 25, and later callbacks still at 25 return early, so a rising upload sends
        // at most one update per percent.
        int scale = (int) (progress.getCurrent() * 100.0 / progress.getTotal());
        progress.setScale(scale);
        if (scale == lastProgress) {
            return;
        }
        lastProgress = scale;
        this.setProgress(progress);

    }

    /**
     * put 到 消息中心
     *
     * @param sender
     * @param watcher
     * @param book
     */
    public static <T> void startUploadTask(MessageSender sender,
                                           TaskWatcher<T> watcher, Book book) {

        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        File file = null;
        // Prefers the book's stored file and falls back to its temporary import path; if neither
        // exists, the user sees a toast and nothing is queued.
        String path = PathUtil.getBookFilePathByName(book);
        String tmpPath = book.getTmpImportFilePath();
        if (FileUtil2.fileExist(path)) {
            file = new File(path);
        } else if (FileUtil2.fileExist(tmpPath)) {
            file = new File(tmpPath);
        }

        if (file == null) {
            ToastUtils.show(SupperApplication.getInstance(), "文件不存在");
            return;
        }

        String bookTitle = book.getBookTitle();
        // A blank title falls back to the file name, which also goes into the task name below.
        if (StringUtils.isEmptyV2(bookTitle)) {
            bookTitle = file.getName();
        }
        params.put("bookTitle", bookTitle);
        params.put("bookDesc", book.getBookDesc());
        params.put("bookAuthor", book.getBookAuthor());
        params.put("my_book", book);

        // Without a logged-in user, no bookUploadedUserID is sent and uploadBook skips the MD5
        // marker cache.
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            params.put("bookUploadedUserID", user.getUserID());
        }

        params.put("file_path", file.getAbsolutePath());

        // The task carries this class, the book ID as its ID and the params map, which uploadBook
        // later reads through getParams.
        TaskInfo task = new TaskInfo(TaskService.LOCATION);
        task.setTaskId(book.getBookID());
        task.setTaskName("上传-" + bookTitle);
        task.setClazz(BookUploadTask.class);
        task.setOperatorFlags(22);
        task.setTaskFlags(16);
        task.setParams(params);
        //上传不重试
        task.setMaxRetryCount(0);
        task.setWatcher(watcher);
        sender.sendEvent(task);

    }
}
