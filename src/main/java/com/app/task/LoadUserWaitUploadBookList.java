/*
 * Builds the list of imported books whose files have not yet been uploaded for the account. Each
 * usable local file has a JSON record under the user's upload directory, named by the MD5 of its
 * absolute path. The record holds the MD5 of the file content and an upload flag. All pending
 * content MD5s go to the server in one call. Those the server already has are marked uploaded in
 * their records and removed, and the rest are returned.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.Book;
import com.zalratec.model.FileUploadStatus;
import com.app.db.BookDao;
import app.api.SeriesService;
import com.app.util.PathUtil;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.Md5Util;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadUserWaitUploadBookList extends AccountAuthenticatedTask {

    @Inject
    SeriesService uploadService;

    @Inject
    BookDao bookDao;


    @Override
    public boolean isSingleTask() {
        return true;
    }

    public LoadUserWaitUploadBookList(Context context) {
        super(context);
    }

    /**
     * Returns null, not an empty list, when the user id is empty, no books are imported or no
     * candidate file is found. After the server check, the list can still be empty.
     */
    protected List<Book> loadWaitUploadBooks(Account account) throws Exception {
        String userId = account.name;

        if (StringUtils.isEmptyV2(userId)) {
            return null;
        }

        List<Book> importedBookList = bookDao.getBookListByImported();
        if (importedBookList == null || importedBookList.size() == 0) {
            return null;
        }

        // Keyed by content MD5, so two books with identical file content become one entry, and the
        // later book wins. LinkedHashMap keeps the result in import order.
        Map<String, Book> fileMd5BookList = new LinkedHashMap<String, Book>();
        // Maps content MD5 back to path MD5, so the record file can be found again once the server
        // has replied.
        Map<String, String> fileMd5WthdataFileMd5 = new HashMap<String, String>();

        for (Book book : importedBookList) {
            File localFile = null;
            String bookFileName = PathUtil.getBookFilePathByName(book);
            if (FileUtil2.fileExist(bookFileName)) {
                localFile = new File(bookFileName);
            } else {
                // fall back to the temporary import file
                if (FileUtil2.fileExist(book.getTmpImportFilePath())) {
                    localFile = new File(book.getTmpImportFilePath());
                }
            }

            if (localFile == null) {
                // SD file not exist
                continue;
            }

            String suffix_File = FileUtil2.getFileSuffix(localFile);
            // The suffix is compared with the dot and ignoring case, so "BOOK.MOBI" is skipped as
            // well.
            if (suffix_File.equalsIgnoreCase(".umd") || suffix_File.equalsIgnoreCase(".ebk2")
                    || suffix_File.equalsIgnoreCase(".mobi")) {
                // ignore file
                continue;
            }

            String bookFileUri = localFile.getAbsolutePath();
            // book file URI MD5
            String md5Uri = Md5Util.toMd5(bookFileUri);

            // check local file in device
            String dataFile = buildDataFilePath(userId, md5Uri); // user id/md5/.data

            FileUploadStatus fileUploadStatus = null;
            if (FileUtil2.fileExist(dataFile)) {
                try {
                    String dateFileJSON = FileUtil.getTextByFilePath(dataFile);
                    if (StringUtils.isNotEmptyV2(dateFileJSON)) {
                        fileUploadStatus = JsonUtil.getGson().fromJson(dateFileJSON, new TypeToken<FileUploadStatus>() {
                        }.getType());
                    }
                } catch (Exception ex) {
                    // A record that can't be read or parsed is treated as missing, so the file is
                    // hashed again and its record is reset to pending.
                    fileUploadStatus = null;
                }
            }

            // The full file content is hashed only when no record exists. Later runs reuse the MD5
            // stored in the record.
            if (fileUploadStatus == null) {
                // new book, not upload any time
                String fileMd5 = Md5Util.toMd5(localFile);
                // status 0: not uploaded
                fileUploadStatus = new FileUploadStatus(fileMd5, 0);
                fileMd5BookList.put(fileMd5, book);

                // The pending record is written before the server is asked. If the write fails,
                // the next run simply hashes the file again.
                saveUploadRecord(dataFile, fileUploadStatus); // save file record
                fileMd5WthdataFileMd5.put(fileMd5, md5Uri);

                continue;
            }

            // status 1: already uploaded
            if (fileUploadStatus.getUploadStatus() == 1) {
                // book file, no need to check for uploads
                continue;
            }

            // Any flag other than 1 counts as pending, and the MD5 stored in the record is used
            // without hashing again.
            String fileMd5 = fileUploadStatus.getFileMd5();
            fileMd5BookList.put(fileMd5, book);

            fileMd5WthdataFileMd5.put(fileMd5, md5Uri);
        }

        // can't find any book to check remote with md5 code
        if (fileMd5BookList.size() == 0) {
            return null;
        } else {
            // ask the server which of the file MD5s it already has
            String bookJSON = JsonUtil.getGson().toJson(new ArrayList<String>(fileMd5BookList.keySet()));

            Map<String, String> bookFileFileMd5 = uploadService.checkBookByMd5(bookJSON, userId);

            // remove book which is uploaded yet
            for (String remoteFileMd5Key : bookFileFileMd5.keySet()) {
                String rtn = bookFileFileMd5.get(remoteFileMd5Key);
                // A non-empty value in the reply means the server already has that content MD5.
                if (StringUtils.isNotEmptyV2(rtn)) {
                    // Only MD5s sent from this run have a record to update. Any other key in the
                    // reply is just removed from the map, which has no effect.
                    if (fileMd5WthdataFileMd5.containsKey(remoteFileMd5Key)) {
                        try {
                            String md5Uri = fileMd5WthdataFileMd5.get(remoteFileMd5Key);
                            String dataFile = buildDataFilePath(userId, md5Uri);

                            FileUploadStatus fileUploadStatus = new FileUploadStatus(remoteFileMd5Key, 1);
                            // The record is overwritten with flag 1, so later runs skip the file
                            // without asking the server. If the write fails, the error is
                            // swallowed and the book is checked again next time.
                            FileUtil.saveTextToFilePath(dataFile, JsonUtil.getGson().toJson(fileUploadStatus));
                        } catch (Exception e) {
                        }
                    }

                    fileMd5BookList.remove(remoteFileMd5Key);
                }
            }

            return new ArrayList<Book>(fileMd5BookList.values());
        }
    }

    private String buildDataFilePath(String userId, String md5Uri) {
        // For user "42" and path MD5 "abc", the result is getUploadDir() followed by
        // "42/abc.data".
        return PathUtil.getUploadDir() + userId + "/" + md5Uri + ".data";
    }

    private void saveUploadRecord(String path, FileUploadStatus record) {
        try {
            FileUtil.saveTextToFilePath(path, JsonUtil.getGson().toJson(record));
        } catch (Exception ex) {
        }
    }

    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        return AccountAuthenticatedTask.Priority.HIGH;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadWaitUploadBooks(account);
    }
}
