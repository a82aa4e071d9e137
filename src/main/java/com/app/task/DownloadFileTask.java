package com.app.task;

import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.aa.sdk.task.SdkTask;

import app.util.FileUtil2;
import app.util.HttpClient;
import app.util.Http.HttpMethod;

/**
 * 下载文件
 */
public class DownloadFileTask extends SdkTask {

    private String filePath;
    private String url;

    public DownloadFileTask(String filePath, String downloadUrl) {
        this.filePath = filePath;
        this.url = downloadUrl;
    }

    @Override
    protected Object doInBackground() throws Exception {
        return downloadFile();
    }

    /**
     * An existing file counts as done without checking its contents.
     */
    protected Boolean downloadFile() throws Exception {
        if (FileUtil2.fileExist(filePath)) {
            return true;
        }

        Request request = HttpClient.buildRequest(url, HttpMethod.GET, null, null);
        Response response = (Response) HttpClient.execute(request, null);
        // A null or non-2xx response, or a missing body, yields false.
        if (response == null || !response.isSuccessful()) {
            return false;
        }

        ResponseBody body = response.body();
        if (body == null) {
            return false;
        }
        try {
            InputStream is = body.byteStream();
            FileUtil2.saveFileForInputStream(filePath, is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body is closed after the save attempt. Write errors are only printed.
        body.close();
        return true;
    }
}
