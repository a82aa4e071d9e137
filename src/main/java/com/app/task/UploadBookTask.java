/*
 * Uploads a local book file to the server as a queued task. enqueueUpload finds the file, packs
 * the book fields, uploader id and file path into params, and sends a TaskInfo naming this class.
 * doInBackground later reads those params in uploadBook, which hashes the file. If a marker for
 * that user and hash exists, the upload is skipped. Otherwise it posts a signed multipart request
 * with progress and checks the reply. Success with a user id writes the marker holding the title.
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
import com.zalratec.model.ApiResponse2;
import com.zalratec.model.Book;
import com.zalratec.model.BookStatus;
import com.zalratec.model.JwtPostRequest;
import com.zalratec.model.User;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import app.api.ImageUrlUtil;
import app.exception.GenericException;
import app.model.JsonParser;
import app.progress.ProgressListener;
import app.progress.ProgressRequestBody;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.HttpClient;
import app.util.Md5Util;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadBookTask extends BaseTask {

    /**
     * Last percentage passed to setProgress; it starts at 0, so a first callback at 0% is not
     * reported.
     */
    int lastProgress = 0;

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

    /**
     * Filled lazily from the my_book param, by getBook or at the start of uploadBook; volatile
     * makes a write on one thread visible to readers on other threads.
     */
    private volatile Book book;

    public Book getBook() {
        if(book == null) {
            if(getParams() != null) {
                book = (Book) getParams().get("my_book");
            }
        }
        return book;
    }

    protected ApiResponse2<BookStatus> uploadBook() throws Exception {
        Map<String, String> commonParams = ImageUrlUtil.getCommonParams();
        Map<String, String> apiParam = new HashMap<String, String>();
        HashMap<String, Serializable> params = getParams();
        if(params != null) {
            book = (Book) params.get("my_book");
        }
        // Every param except file_path and my_book becomes a form field, and the cast assumes each
        // of these values is a String.
        if(params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if(key.equals("file_path") || key.equals("my_book")) {
                    continue;
                }
                apiParam.put(key, (String) params.get(key));
            }
        }
        String file_path = (String) getParams().get("file_path");
        File file = new File(file_path);
        String bookUploadedUserID = (String) getParams().get("bookUploadedUserID");
        // The file's MD5 identifies it both to the server and in the local marker path.
        String md5 = Md5Util.toMd5(file);
        String uploadFilePath = "";
        // Without an uploader id no marker is checked or written and no userId field is sent.
        if (StringUtils.isNotEmptyV2(bookUploadedUserID)) {
            uploadFilePath = buildFilePath(bookUploadedUserID, md5);
            // Already uploaded by this user: report success without sending the file again
            if (FileUtil2.fileExist(uploadFilePath)) {
                ApiResponse2<BookStatus> response = new ApiResponse2<BookStatus>();
                response.setStatus(200);
                response.setMsg("success");
                String bookID = (String) getParams().get("bookId");
                BookStatus bs = new BookStatus(bookID, 0);
                response.setData(bs);
                // The marker is rewritten with the current title even on this shortcut path.
                saveText(uploadFilePath, (String) getParams().get("bookTitle"));
                return response;
            }
            apiParam.put("userId", bookUploadedUserID);
        }
        apiParam.put("md5", md5);
        // commonParams now holds the common params plus every form field and is used only to build
        // the signed headers below.
        commonParams.putAll(apiParam);

        RequestBody timestamp = RequestBody.create(MediaType
                .parse("application/octet-stream"), file);
        MultipartBody.Builder mpbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), timestamp);
        Set<String> keySet = apiParam.keySet();
        for(String key : keySet) {
            mpbuilder.addFormDataPart(key, "" + apiParam.get(key));
        }
        JwtPostRequest pr = new JwtPostRequest("api/user/UserUpLoadBook");
        String url = pr.setUseJWT(true).getUrl();
        // The listener forwards each byte count to publishProgress, which turns it into a
        // percentage.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(mpbuilder.build(), new ProgressListener() {
            @Override
            public void onProgress(long totalBytesRead, long contentLength, File targetFile) {
                UploadBookTask.this.publishProgress(totalBytesRead, contentLength);
            }
        }, file);

        Request.Builder requestBuilder = new Request.Builder().url(url).post(progressRequestBody);
        Map<String, String> headers = ImageUrlUtil.getCommonHeaders(null);
        headers.putAll(ImageUrlUtil.getSignedHeaders(commonParams));
        for (String key : headers.keySet()) {
            requestBuilder.addHeader(key, headers.get(key));
        }
        Request request = requestBuilder.build();
        Response execute = (Response) HttpClient.execute(request, null);

        Type type = new TypeToken<ApiResponse2<BookStatus>>() {}.getType();
        ApiResponse2<BookStatus> response2 = (ApiResponse2<BookStatus>) JsonParser
                .getDefaultInstance().handResposne(execute, type);
        // A missing response, missing data or a status other than 200 all fail the task with an
        // Exception that has no message.
        if(response2 == null || response2.getData() == null
                || response2.getStatus() != 200) {
            throw new Exception();
        }
        // Data status 0 is success and writes the marker, 1 fails with a plain Exception and 2
        // with GenericException; any other status is returned as is.
        if(response2.getData().getStatus() == 0) {
            if (StringUtils.isNotEmptyV2(bookUploadedUserID)) {
                saveText(uploadFilePath, (String) getParams().get("bookTitle"));
            }
        } else if(response2.getData().getStatus() == 1) {
            throw new Exception();
        } else if(response2.getData().getStatus() == 2) {
            throw new GenericException();
        }

        return response2;
    }

    private void saveText(String uploadFilePath, String bookTitle) {
        try {
            FileUtil.saveTextToFilePath(uploadFilePath, bookTitle);
        } catch (Exception e) {
        }
    }

    private String buildFilePath(String bookUploadedUserID, String md5) {
        return PathUtil.getUploadDir() + bookUploadedUserID + "/" + md5;
    }

    private void publishProgress(long totalBytesRead, long contentLength) {
        BaseTask.Progress progressInfo = new BaseTask.Progress();
        progressInfo.setTaskId(getId());
        progressInfo.setTaskType(getTaskType());
        // Byte counts are cut to int, and scale is current*100/total truncated, e.g. 512 of 2048
        // bytes gives 25.
        progressInfo.setCurrent(Long.valueOf(totalBytesRead).intValue());
        progressInfo.setTotal(Long.valueOf(contentLength).intValue());
        int scale = (int) (progressInfo.getCurrent() * 100.0 / progressInfo.getTotal());
        progressInfo.setScale(scale);
        // Only report when the percentage actually changes
        if(scale == lastProgress)
            return;
        lastProgress = scale;
        setProgress(progressInfo);
    }

    /**
     * Shows a toast and enqueues nothing when neither the library copy nor the temporary import
     * file exists; the library path wins when both exist.
     */
    public static <T> void enqueueUpload(MessageSender messageSender, TaskWatcher<T> watcher, Book book) {
        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        File file = null;
        String path = PathUtil.getBookFilePathByName(book);
        String tmpUri = book.getTmpImportFilePath();
        if (FileUtil2.fileExist(path)) {
            file = new File(path);
        } else if (FileUtil2.fileExist(tmpUri)){
            file = new File(tmpUri);
        }
        if (file == null) {
            ToastUtils.show(SupperApplication.getInstance(), "文件不存在");
            return;
        }
        String title = book.getBookTitle();
        // An empty title falls back to the file name, which also names the task.
        if (StringUtils.isEmptyV2(title)){
            title = file.getName();
        }
        params.put("bookId", book.getBookID());
        params.put("bookTitle", title);
        params.put("bookDesc", book.getBookDesc());
        params.put("bookAuthor", book.getBookAuthor());
        params.put("my_book", book);
        User userInfo = PreferenceStore.getUserInfo();
        if(userInfo != null) {
            // Without a stored user no bookUploadedUserID param is set, so the upload runs without
            // the marker shortcut.
            params.put("bookUploadedUserID", userInfo.getUserID());
        }
        params.put("file_path", file.getAbsolutePath());

        TaskInfo task = new TaskInfo(TaskService.LOCATION);
        // The book id doubles as the task id.
        task.setTaskId(book.getBookID());
        task.setTaskName("上传-" + title);
        task.setClazz(UploadBookTask.class);
        task.setOperatorFlags(22);
        task.setTaskFlags(16);
        task.setParams(params);
        task.setMaxRetryCount(0);
        task.setWatcher(watcher);
        messageSender.sendEvent(task);
    }

}
