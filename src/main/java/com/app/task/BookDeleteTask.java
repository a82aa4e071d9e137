/*
 * Deletes book groups and books on a background task. deleteGroupsAndBooks removes the listed
 * groups, then either moves their books to group 0 or collects those books' IDs and deletes them,
 * and finally deletes the explicitly passed book IDs. deleteBookFiles clears extra data, cached
 * banner entries and read records, removes the files on disk, and only then deletes database rows,
 * in one batch, for books whose files were removed. The three DAOs are injected fields, so they
 * are set only once the base task has performed injection.
 */
package com.app.task;

import android.content.Context;

import app.util.FileUtil2;

import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.BookExtraStore;
import com.app.db.BookGroupDao;
import com.app.db.ReadRecordDao;
import com.kk.task.specialbook.BuildInBookLoadTask;
import com.app.util.Analytics;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.google.inject.Inject;
import com.zalratec.model.Book;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.zeroturnaround.zip.commons.FileUtils;

public class BookDeleteTask extends BaseRoboAsyncTask {
    @Inject
    BookGroupDao groupDao;
    @Inject
    BookDao bookDao;
    @Inject
    ReadRecordDao readRecordDao;

    @Override
    public Object run() throws Exception {
        return deleteGroupsAndBooks();
    }

    /**
     * Both lists may be null or empty, which skips the matching step.
     */
    List<Integer> groupIds = null;
    List<String> bookIds = null;
    /**
     * When false, deleting groups keeps their books and only ungroups them; when true, those books
     * are deleted too.
     */
    boolean deleteFiles = false;

    public BookDeleteTask(Context context, List<Integer> groups, List<String> bookIds, boolean deleteFiles) {
        super(context);
        this.groupIds = groups;
        this.bookIds = bookIds;
        this.deleteFiles = deleteFiles;
    }

    public Void deleteGroupsAndBooks() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Group rows are deleted first; their books are then handled by group ID.
        if (groupIds != null && groupIds.size() > 0) {
            groupDao.deleteGroupList(groupIds);
            if (!deleteFiles) {
                // 把相应书籍的分组ID设为0
                bookDao.updateBookGroupIdToZero(groupIds);
            } else {
                // 根据分组批量删除书籍
                List<Book> list = bookDao.queryBookListByGroupIds(groupIds);
                if (list != null && list.size() > 0) {
                    List<String> groupBookIds = new ArrayList<String>();
                    for (Book b : list) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        groupBookIds.add(b.getBookID());
                    }
                    deleteBookFiles(groupBookIds);
                }
            }
        }

        // The explicit IDs are processed on their own, after and independently of the group step.
        deleteBookFiles(bookIds);
        return null;
    }

    private void deleteBookFiles(List<String> bookIds) throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A null or empty list returns early, so no empty batch reaches bookDao.
        if (bookIds == null || bookIds.size() == 0) {
            return;
        }
        List<String> canDeleteBookIds = new ArrayList<String>();
        try {
            // Failure to remove extra data is only logged; file and row deletion still go ahead.
            BookExtraStore.deleteByIds(bookIds);
        } catch (Exception e1) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e1.printStackTrace();
        }
        for (String bookId : bookIds) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // Cache eviction and read-record removal happen for every ID, including IDs with no
            // stored book.
            GetBookShelfBannerTask.removeCachedBook(bookId);
            try {
                readRecordDao.deleteReadRecord(bookId);
            } catch (Exception e2) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                e2.printStackTrace();
            }
            boolean canDelete = true;
            try {
                Book b = bookDao.getBook(bookId);
                // An ID with no stored book is skipped before canDelete is checked, so no row
                // delete is issued for it.
                if (b == null) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    continue;
                }
                // 内置书籍相关的处理
                if ("7".equals(b.getFromSource())) {
                    // 内置书籍删除统计
                    PlatformHelper.trackEventWithParam("Shelf_Inside_Book_Delete", b.getBookTitle() + "_" + b.getBuiltText());
                    // Built-in books (source "7") are tracked and their ID is passed to
                    // saveHandedId.
                    BuildInBookLoadTask.saveHandedId(b.getBookID());
                }
                // Online books keep one directory per book ID; a failure deleting it is only
                // logged, and the row is still deleted.
                if (b.getBookType() == Book.BookType.ONLINE) {
                    try {
                        final String path = PathUtil.getOnlineBookDir(
                                b.getBookID());
                        File file = new File(path);
                        if (file.exists()) {
                            FileUtils.deleteDirectory(file);
                        }
                    } catch (Exception e) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        e.printStackTrace();
                    }
                } else {
                    final String path = PathUtil.getBookFilePath(b);
                    File file = new File(path);
                    // A plain file is deleted directly; a directory is first renamed to a
                    // timestamped path and deleted there, falling back to deleting it in place if
                    // the rename fails.
                    if (file.exists() && file.isFile()) {
                        FileUtil2.deleteFile(file);
                    } else if (file.exists() && file.isDirectory()) {
                        // 先重命名再删除文件夹
                        final File nf = new File(PathUtil.getTimestampedDir(path));
                        final File of = new File(path);
                        boolean renameResult = of.renameTo(nf);
                        if (renameResult) {
                            if (System.currentTimeMillis() < 0) {
                                System.out.println(System.currentTimeMillis());
                            }
                            FileUtil2.deleteDir(nf);
                        } else {
                            FileUtils.deleteDirectory(file);
                        }
                    }
                    // A second path derived from the book name is removed by command and
                    // force-deleted if it still exists; the finally sets canDelete from whether it
                    // remains, even when forceDelete throws and the catch below logs it.
                    final File fl = new File(PathUtil.getBookFilePathByName(b));
                    FileUtil2.deleteDirByCMD(fl.getAbsolutePath());
                    if (fl.exists()) {
                        try {
                            FileUtils.forceDelete(fl);
                        } finally {
                            canDelete = !FileUtil2.fileExist(PathUtil.getBookFilePathByName(b));
                        }
                    }
                }
            } catch (Exception e2) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                e2.printStackTrace();
            }
            if (canDelete) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                canDeleteBookIds.add(bookId);
            }
        }
        // May receive an empty list when no book qualified.
        bookDao.deleteBooks(canDeleteBookIds);
    }
}
