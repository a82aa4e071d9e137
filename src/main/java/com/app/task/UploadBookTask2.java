/*
 * Uploads a book file for the signed-in account together with its title, author, description and
 * MD5, reporting progress through a ProgressListener. uploadBook posts to the BookUpLoad endpoint
 * and treats only a status of "1" as success. Every other outcome is thrown as an exception, so
 * the task's Boolean result is either true or an error.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.ReturnResult;

import app.api.BookApi;
import app.progress.ProgressListener;
import app.util.Md5Util;
import app.util.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传书籍
 */
public class UploadBookTask2 extends AccountAuthenticatedTask {

    File bookFile;
    ProgressListener callback;
    String title;
    String author;
    String description;

    public UploadBookTask2(Context context,File bookFile, ProgressListener callback,String title,String author,String description) {
        super(context);
        this.bookFile = bookFile;
        this.callback = callback;
        this.title = title;
        this.author = author;
        this.description = description;
    }

    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        return AccountAuthenticatedTask.Priority.NORMAL;
    }

    @Override
    public Object runWithAccount(Account account) throws Exception {
        return this.uploadBook(account);
    }

    public Boolean uploadBook(Account account) throws Exception{

        BookApi bookApi = new BookApi();
        // The Gson TypeToken keeps the generic ReturnResult<String> type so the response is parsed
        // with its String payload.
        Type type = new TypeToken<ReturnResult<String>>() {}.getType();
        String url = BookApi.getUploadApiUrl("BookUpLoad");

        Map<String, String> args = new HashMap<String, String>();
        args.put("bookTitle", title);
        args.put("bookDesc", description);
        args.put("bookAuthor", author);
        // The account name is sent as the uploader's user id.
        args.put("bookUploadedUserID",account.name);
        args.put("md5", Md5Util.toMd5(bookFile));

        ReturnResult<String> status = (ReturnResult<String>) bookApi.uploadFile(bookFile, url, args, type, callback);
        if (status == null) {
            throw  new Exception("文件上传失败");
        }

        // The status is first passed through StringUtils.replaceTrim_R_N, and only the exact
        // string "1" after that counts as success.
        String code = StringUtils.replaceTrim_R_N(status.getStatus());
        if ("1".equals(code)) {
            return true;
        }else{
            throw new Exception("上传失败,errMsg="+status.getMessage());
        }
    }
}
