/*
 * Runs an account-authenticated task that loads one chapter of a book through the advert content
 * call rather than a coin purchase. runWithAccount hands control to buyChapterForAdv, which
 * resolves the user id, fetches the book's chapter list, picks the single chapter matching
 * chapterId, sets the book's automatic advert-buy flag, requests that chapter's content and, when
 * content comes back, saves the book record merged with its local copy. userId and chapterIndex
 * are filled only by that run, so their getters return null and 0 before it.
 */
package com.kk.task.online;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import app.exception.EmptyDataException;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.activity.GuideActivityV2;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.ChapterContent;
import com.zalratec.model.PurchaseInfo;
import com.zalratec.model.Chapter;
import com.zalratec.model.User;
import com.zalratec.model.Book;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.app.db.BookDao;
import app.api.BookApi;
import app.stats.TaggedCode;
import app.util.NetworkUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BuyChapterForAdvTask extends AccountAuthenticatedTask {
    final Book book;
    /**
     * Trimmed in place during the run, so getChapterId returns the trimmed id afterwards.
     */
    String chapterId;

    @Inject
    BookApi purchaser;

    @Inject
    BookDao bookDb;

    /**
     * Position of the requested chapter in the fetched chapter list; stays 0 when the id is empty
     * or not found.
     */
    private int chapterIndex = 0;
    private int payNum = 0;
    /**
     * Set from the account name and then replaced by the stored user's id when one exists;
     * getAccountName returns it.
     */
    private String userId = null;
    final int taskType = 1;

    private Bundle extras;

    public BuyChapterForAdvTask(Context context, Book book, String chapterId) {
        super(context);
        this.book = book;
        this.chapterId = chapterId;
    }

    // 获取请求来源
    public static void fillBookSource(Book book, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // The source tag is copied from the activity's intent only when the book has no source
        // yet, the context is a SupperActivity and the tag is non-null; an existing source is
        // never overwritten.
        if (book != null && context != null) {
            if (StringUtils.isEmptyV2(book.getFromSource()) && context instanceof SupperActivity) {
                TaggedCode taggedCode = ((SupperActivity) context).getPageFromIntent();
                if (taggedCode != null) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }

                    book.setBookSF(taggedCode);
                }
            }

        } else {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

        }
    }

    public int getPayNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.payNum;
    }

    /**
     * Always returns null when it completes; failures surface as exceptions.
     */
    protected PurchaseInfo buyChapterForAdv(Account account) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // 获取bookId
        String bookId = this.book.getBookID();
        this.userId = account.name;
        // A stored user takes priority over the account name, so the account name only counts when
        // no user info is stored.
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            this.userId = user.getUserID();
        }

        // 章节内容
        List chapterList = DownloadOnLineFreeBookTask.getAndSaveChapterInfoList(bookId);
        // A null or empty chapter list fails before the login and network checks are reached.
        if (chapterList != null && chapterList.size() != 0) {
            if (StringUtils.isEmptyV2(this.userId)) {
                throw new Exception("请先登录");
            } else if (!NetworkUtil.isAvailable(this.getContext())) {
                throw new EmptyDataException();
            } else {
                // Reset so a rerun of the same task does not keep the index from an earlier run.
                this.chapterIndex = 0;
                ArrayList getBuyedIdList = new ArrayList();
                ArrayList buyedChapterList = new ArrayList();
                // 读取章节
                if (StringUtils.isNotEmptyV2(this.chapterId)) {
                    this.chapterId = this.chapterId.trim();
                    boolean found = false;

                    // Collects at most one chapter: the first whose id equals chapterId ignoring
                    // case. Example: ids [a, b, c] with chapterId "B " trimmed to "B" give
                    // chapterIndex 1 and the list [b], then the loop breaks.
                    for (int index = 0; index < chapterList.size(); ++index) {
                        Chapter chapter = (Chapter) chapterList.get(index);
                        if (chapter != null) {
                            if (chapter.getId().equalsIgnoreCase(this.chapterId) && !found) {
                                found = true;
                                this.chapterIndex = index;
                            }

                            if (found) {
                                if (System.currentTimeMillis() < 0L) {
                                    System.out.println(System.currentTimeMillis());
                                }

                                getBuyedIdList.add(chapter.getId());
                                buyedChapterList.add(chapter);
                                chapter.getCoin();
                            }

                            if (getBuyedIdList.size() >= 1) {
                                break;
                            }
                        }
                    }
                }

                // 开启自动订购
                PathUtil.setAdvertBuyFlagAuto(bookId, true);

                // 获取书籍内容
                String packageSign = "BuyChapterTaskForAdv";
                // An empty or unmatched chapterId leaves the id list empty, so get(0) throws
                // IndexOutOfBoundsException here.
                ChapterContent chapterContent = this.purchaser.loadAdvertChapterContent(bookId, (String) getBuyedIdList.get(0), packageSign);
                List onlineChapterContent;
                if (chapterContent != null) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }

                    onlineChapterContent = new ArrayList();
                    onlineChapterContent.add(chapterContent.buildOnLineChapterContent());
                } else {
                    onlineChapterContent = null;
                }

                // The book is saved only when the content call returned something; otherwise the
                // run ends without touching the database.
                if (onlineChapterContent != null && onlineChapterContent.size() > 0) {
                    // The last entry of the fetched list supplies the latest chapter order
                    // recorded on the book.
                    Chapter lastChapter = (Chapter) chapterList.get(chapterList.size() - 1);
                    this.book.setLastUpdateChapterOrder(lastChapter.getOrder());
                    this.book.setDownloadStatus(1);
                    long downloadTime = System.currentTimeMillis();
                    int groupId = 0;
                    // When a local copy exists, its group, first download time and primary
                    // category are kept so re-saving does not reset them; otherwise group 0 and
                    // the current time are used.
                    Book localBook = this.bookDb.getBook(this.book.getBookID());
                    if (localBook != null) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }

                        groupId = localBook.getGroupId();
                        downloadTime = localBook.getDownloadTime();
                        this.book.setPrimaryCategory(localBook.getPrimaryCategory());
                    }

                    this.book.setDownloadTime(downloadTime);
                    this.book.setGroupId(groupId);
                    this.bookDb.saveBook(this.book);
                }

                return null;
            }
        } else {
            throw new Exception("获取章节信息失败");
        }
    }

    /**
     * True when the guide screen needs no permissions, or when all of its required permissions are
     * already granted to the application context.
     */
    public static boolean checkPermissions() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return GuideActivityV2.noPermissionsRequired()
                || EasyPermissions.hasPermissions(SupperApplication.getInstance(), GuideActivityV2.requiredPermissions);
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return this.buyChapterForAdv(account);
    }

    @Override
    public String getAccountName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.userId;
    }

    public Book getBook() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.book;
    }

    public String getChapterId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.chapterId;
    }

    public int getTaskType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // Returns the constant 1, matching the taskType field.
        return 1;
    }

    public int getChapterIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.chapterIndex;
    }

    @Override
    public Priority getPriority() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return Priority.NORMAL;
    }

    public Bundle getExtras() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.extras;
    }

    public void setExtras(Bundle extras) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        this.extras = extras;
    }
}
