/*
 * Runs as a long-lived background service that saves reading data through DAOs, fills in missing
 * book covers, and holds process-wide static values such as the device id, channel id, app type
 * and last sync time. The static send* methods and saveReadProgress put a book, read record, style
 * or map into an AppEvent tagged with a code and pass it to a MessageSender; doExecuteEvent
 * matches the same codes and writes to the matching DAO. On creation the service submits a do-what
 * that doExecuteDoWhat turns into a cover pass, and doCreate starts the config and current-user
 * loading tasks. The cover pass asks the server about books that lack a cover file or key and
 * gives each result to a fixed pool of four threads. Event codes come one by one from a shared
 * counter, so their values depend on declaration order.
 */
package com.kk.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.WindowManager;

import app.api.BookApi;
import app.event.PageId;
import app.exception.CodedRetryException;
import app.load.MessageListTask;
import app.resource.ResourceProvider;

import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.FileUtil2;
import app.util.HttpClient;
import app.util.Http.HttpMethod;
import app.util.NetworkUtil;
import app.util.StringUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.BaseDoWhat;
import com.aa.sdk.core.BaseService;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.MessageSender;
import com.google.inject.Inject;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.app.db.BookDao;
import com.app.db.ReadRecordDao;
import com.app.db.ReadStyleDao;
import com.kk.fragment.BookShelfFragment;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.Book;
import com.zalratec.model.ContentSource;
import com.zalratec.model.User;
import com.app.task.BookDownloadTask;
import com.app.task.ConfigInfoLoadTask;
import com.app.task.CurrentUserTask;
import com.app.task.DeviceIdFilter;
import com.app.task.LoadChapterCountTask;
import com.app.task.LoadScreenInfoListTask;
import com.app.task.OtherConfigLoadTask;
import com.app.task.ReadRecordAllListLoadTask;
import com.app.task.SyncBookListTask;
import com.kk.task.specialbook.SeenSeriesTask;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.util.old.BookKeyStore;
import com.kk.util.old.DeviceUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;

/**
 * 设置事件处理
 */
public class SettingService extends BaseService {

    private static final String TAG = SettingService.class.getSimpleName();

    /**
     * Cached device id, filled by initDeviceId and filled again by getAppDeviceId whenever
     * DeviceIdFilter rejects the cached value; volatile so every thread sees the latest
     * assignment.
     */
    private static volatile String deviceId = null;

    @Inject
    BookDao bookDao;

    @Inject
    ReadRecordDao readRecordDao;

    @Inject
    ReadStyleDao readStyleDao;

    @Inject
    BookApi remoteBookService;

    /**
     * Source of every event code below: each getAndIncrement hands out the next integer, so codes
     * are unique and consecutive in declaration order. Inserting or removing a declaration shifts
     * the value of every code after it. The counter must stay declared above the codes, because
     * static fields are initialized top to bottom.
     */
    private static final AtomicInteger messageCodeCounter = new AtomicInteger(
            0x00aa);

    /**
     * These codes are computed when the class initializes, not at compile time, so they cannot be
     * used as switch case labels; callers compare them with == as doExecuteEvent does.
     */
    public static final int messageCodeD = messageCodeCounter.getAndIncrement();

    public static final int messageCodeE = messageCodeCounter.getAndIncrement();

    public static final int messageCodeF = messageCodeCounter.getAndIncrement();

    public static final int messageCodeG = messageCodeCounter.getAndIncrement();

    public static final int messageCodeH = messageCodeCounter.getAndIncrement();

    public static final int messageCodeI = messageCodeCounter.getAndIncrement();

    public static final int messageCodeJ = messageCodeCounter.getAndIncrement();

    /**
     * The book, read record, read style and list codes are private because only this class's own
     * send methods create events with them, and only doExecuteEvent consumes them.
     */
    private static final int bookSaveCode = messageCodeCounter
            .getAndIncrement();

    private static final int readRecordSaveCode = messageCodeCounter
            .getAndIncrement();

    private static final int readStyleSaveCode = messageCodeCounter
            .getAndIncrement();

    public static final int messageCodeK = messageCodeCounter.getAndIncrement();

    public static final int messageCodeL = messageCodeCounter.getAndIncrement();

    private static final int listSdCardSaveCode = messageCodeCounter
            .getAndIncrement();

    public static final int messageCodeM = messageCodeCounter.getAndIncrement();

    public static final int messageCodeN = messageCodeCounter.getAndIncrement();

    public static final int messageHandCode = messageCodeCounter
            .getAndIncrement();

    public static final int messageCodeP = messageCodeCounter.getAndIncrement();

    public static final int messageCodeQ = messageCodeCounter.getAndIncrement();

    public static final int messageCodeR = messageCodeCounter.getAndIncrement();

    public static final int messageCodeS = messageCodeCounter.getAndIncrement();

    public static final int messageCodeT = messageCodeCounter.getAndIncrement();

    public static final int messageCodeU = messageCodeCounter.getAndIncrement();

    public static final int messageCodeV = messageCodeCounter.getAndIncrement();

    public static final int messageCodeW = messageCodeCounter.getAndIncrement();

    public static final int messageCodeX = messageCodeCounter.getAndIncrement();

    public static final int messageCodeY = messageCodeCounter.getAndIncrement();

    public static final int messageCodeZ = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperA = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperB = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperC = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperD = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperE = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperF = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperG = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperH = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperI = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperJ = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperK = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperL = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperM = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperN = messageCodeCounter.getAndIncrement();

    /**
     * Code for marking a message as handled; sendMessageHandEvent puts msgId and handType into the
     * event extras, and doExecuteEvent reads those same two keys back.
     */
    public static final int messageExtraCode = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperP = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperQ = messageCodeCounter.getAndIncrement();

    /**
     * Login code: sendLoginEvent creates events with it, and doExecuteEvent reads the uid and pwd
     * extras from them to rebuild the synced book id list.
     */
    public static final int messageCodeUpperR = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperS = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperT = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperU = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperV = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperW = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperX = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperY = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUpperZ = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAa = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAb = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAc = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAd = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAe = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAf = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAg = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAh = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAi = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAj = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAk = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAl = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAm = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAn = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAo = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAp = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAq = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAr = messageCodeCounter.getAndIncrement();

    public static final int messageCodeAs = messageCodeCounter.getAndIncrement();

    /**
     * Last of the letter-named codes; the named codes below go on from the same counter, and
     * EVENT_BOOK_DETAIL_CHANGED reuses this value.
     */
    public static final int messageCodeAt = messageCodeCounter.getAndIncrement();

    // The codes below continue the sequence after messageCodeAt.

    public static final int EVENT_ACCOUNT_LOGIN = messageCodeCounter.getAndIncrement();

    public static final int EVENT_CREDENTIAL_LOGIN = messageCodeCounter.getAndIncrement();

    public static final int EVENT_CONNECT_CONFLICT = messageCodeCounter.getAndIncrement();

    public static final int EVENT_LOGIN_ELSEWHERE = messageCodeCounter.getAndIncrement();

    public static final int EVENT_NOOP = messageCodeCounter.getAndIncrement();

    public static final int EVENT_NOTIFY = messageCodeCounter.getAndIncrement();

    public static final int EVENT_OPEN_TAB = messageCodeCounter.getAndIncrement();

    public static final int EVENT_PENDING_LANDING = messageCodeCounter.getAndIncrement();

    /**
     * Aliases such as this one take an existing code instead of drawing a new one, so a listener
     * matching either name reacts to the same events; they do not move the counter.
     */
    public static final int EVENT_REFRESH_ALL = messageCodeF;

    public static final int EVENT_RESUME_SYNC = messageCodeCounter.getAndIncrement();

    public static final int EVENT_USER_CENTER_REFRESH = messageCodeG;

    public static final int EVENT_BOOK_DETAIL_CHANGED = messageCodeAt;

    public static final int EVENT_BOOK_INFO_LOADED = messageCodeCounter.getAndIncrement();

    public static final int EVENT_COVER_LOADED = messageCodeCounter.getAndIncrement();

    public static final int EVENT_SAVE_DOWNLOAD_LOG = messageCodeCounter.getAndIncrement();

    public static final int EVENT_RESET_STATUS_BAR = messageCodeUpperZ;

    public static final int EVENT_BOOK_SELECTED = messageCodeCounter.getAndIncrement();

    public static final int EVENT_BOOK_UNSELECTED = messageCodeCounter.getAndIncrement();

    public static final int EVENT_HOBBY_CHANGED = messageCodeCounter.getAndIncrement();

    public static final int MSG_HOBBY_RESET = messageCodeCounter.getAndIncrement();

    public static final int MSG_BOOK_CITY_REFRESH = messageCodeCounter.getAndIncrement();

    public static final int WHAT_NOTIFY_BOOK_CITY = messageCodeCounter.getAndIncrement();

    public static final int MSG_REFRESH_BOOK_SHELF = messageCodeCounter.getAndIncrement();

    public static final int MSG_DELAYED_INIT = messageCodeCounter.getAndIncrement();

    public static final int MSG_SCAN_PROGRESS = messageCodeCounter.getAndIncrement();

    public static final int REFRESH_EVENT = messageCodeUpperX;

    public static final int WHAT_PAGE_INDEX_LOW = messageCodeCounter.getAndIncrement();

    public static final int WHAT_PAGE_INDEX_HIGH = messageCodeCounter.getAndIncrement();

    public static final int WHAT_CLOSE_DIALOG = messageCodeUpperB;

    public static final int WHAT_REFRESH_TIME = messageCodeCounter.getAndIncrement();

    public static final int COMMUNITY_REFRESH_START = messageCodeCounter.getAndIncrement();

    public static final int COMMUNITY_REFRESH_COMPLETE = messageCodeCounter.getAndIncrement();

    public static final int COMMUNITY_RELOAD = messageCodeCounter.getAndIncrement();

    public static final int messageCodeBatchDownload = messageCodeCounter.getAndIncrement();

    public static final int messageCodeUserRefresh = messageCodeCounter.getAndIncrement();

    public static final int openBookBagEvent = messageCodeCounter.getAndIncrement();

    public static final int settingEventCode = messageCodeCounter.getAndIncrement();

    /**
     * Cache for isLargeScreen: screenCheckDone is set once the check starts, after which
     * largeScreen is returned as it stands without measuring the display again.
     */
    private static volatile boolean screenCheckDone;
    private static volatile boolean largeScreen;

    /**
     * Read through getLastError, which substitutes "err" when this is empty and stores that
     * substitute.
     */
    private static volatile String lastError = null;

    /**
     * Sender identity stamped on every AppEvent this class builds.
     */
    public static final EventSource EVENT_SOURCE = new EventSource(
            SettingService.class.getName());

    /**
     * Names pool threads "POOL-COVER#1", "POOL-COVER#2" and so on, using its own counter that
     * starts at 1, so cover threads can be told apart in thread dumps.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {

        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return new Thread(r, "POOL-COVER#" + counter.getAndIncrement());
        }
    };

    /**
     * Four core and four maximum threads with an unbounded queue: the pool never grows past four,
     * and extra CoverDownloadTasks wait in the queue. The 10-second keep-alive only affects
     * threads above the core size, so with core equal to max it has no effect unless core timeouts
     * are enabled elsewhere.
     */
    private final static ThreadPoolExecutor coverExecutor = new ThreadPoolExecutor(
            4, 4, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            threadFactory);

    /**
     * Holds the last sync time as text in "yyyy-MM-dd HH:mm:ss" form; setLastSyncTimeText ignores
     * empty input, so once set it is never cleared from here.
     */
    private static final AtomicReference<String> lastSyncTimeText = new AtomicReference<String>();

    private static volatile String channelId = null;

    private static volatile String deviceType = null;

    private static volatile String language = null;

    /**
     * -1 means not yet resolved; getAppType stores a value of 0 or more once it has read one from
     * resources.
     */
    private static final AtomicInteger appType = new AtomicInteger(-1);

    private static final AtomicReference<String> currentPageId = new AtomicReference<String>();

    /**
     * Submits the do-what that later runs the cover pass, then on Android O and later registers a
     * low-importance notification channel and promotes the service to foreground with a
     * notification built for that channel id. The channel id given to the builder and to
     * NotificationChannel must match, or the notification has no registered channel. Any failure
     * here is printed and the service carries on in the background.
     */
    @Override
    public void onCreate() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate();
        submitDoWhat(new BaseDoWhat(1517871));
        try {
            if (PlatformHelper.isAndroidOOrLater()) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(
                        this, "com.yd.zhmfxs");
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(
                        "com.yd.zhmfxs", "jymfxs_google",
                        NotificationManager.IMPORTANCE_LOW);
                if (notificationManager != null) {
                    notificationManager
                            .createNotificationChannel(notificationChannel);
                }
                startForeground(699051, builder.build());
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }

    }

    /**
     * Order matters: config and user loading start first, then the device id is read or generated
     * and stored, then the channel id is resolved and cached.
     */
    @Override
    protected void doCreate() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        loadConfigs(this);
        initDeviceId();
        getChannelId();

    }

    /**
     * The incoming flags are replaced with Service.START_STICKY before the call reaches the base
     * class; the startId passes through unchanged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Runs the base handling first, then compares the event's code with the private codes in turn
     * and runs the matching save. Each branch catches its own exceptions, so a bad payload in one
     * event does not affect the events after it.
     */
    @Override
    protected void doExecuteEvent(AppEvent broadcastEvent) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.doExecuteEvent(broadcastEvent);
        if (broadcastEvent == null)
            return;
        if (broadcastEvent.getWhat() == bookSaveCode) {// 保存书籍信息
            try {
                Book book = (Book) broadcastEvent.getData();
                if (book == null)
                    return;
                // An existing row's positive groupId is copied onto the incoming book so re-saving
                // it does not drop its shelf group. For example, a stored group of 3 overwrites
                // whatever group the new book object carries, while a stored 0 or -1 leaves the
                // incoming value alone.
                Book bookDb = bookDao.getBook(book.getBookID());
                int groupId = -1;
                if (bookDb != null) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    groupId = bookDb.getGroupId();
                }
                if (groupId > 0) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    book.setGroupId(groupId);
                }
                bookDao.saveBook(book);
                // Announced with the group the book ends up saved with, which may be the one just
                // copied from the database.
                SupperActivity.sendGroupChangedEvent(book.getGroupId());
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                Logger.e(TAG, "Book Save Exception:", e);
            }
        } else if (broadcastEvent.getWhat() == readRecordSaveCode) {// 保存阅读记录
            try {
                BookReadRecord record = (BookReadRecord) broadcastEvent
                        .getData();
                readRecordDao.saveReadRecord(record);
                // Refreshes the shelf after each saved record so progress shown there matches the
                // database.
                BookShelfFragment.refreshShelf(null, -1, this);
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        } else if (broadcastEvent.getWhat() == readStyleSaveCode) {// 保存阅读样式
            try {
                ReaderStyle style = (ReaderStyle) broadcastEvent.getData();
                readStyleDao.saveReadStyle(style);
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        } else if (broadcastEvent.getWhat() == listSdCardSaveCode) {// 保存阅读列表
            try {
                readRecordDao.saveListToSDCard();
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        } else if (broadcastEvent.getWhat() == messageExtraCode) {// 保存消息处理标记
            // A missing extras map or key ends in the catch block, which drops the error without
            // logging it.
            try {
                Map<String, String> extra = broadcastEvent.getExtra();
                MessageListTask.markStatus(extra.get("msgId"),
                        extra.get("handType"));
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
            }
        } else if (broadcastEvent.getWhat() == messageCodeUpperR) {// 登录成功
            // The synced id set is cleared before any network call, so if the fetch fails or
            // returns nothing the set stays empty. Only page 1 of the user's books is requested,
            // and the fetch runs only when both uid and pwd are non-empty.
            SyncBookListTask.clearBookIds();
            String uid = broadcastEvent.getExtra().get("uid");
            String pwd = broadcastEvent.getExtra().get("pwd");
            if (StringUtils.isNotEmptyV2(uid) && StringUtils.isNotEmptyV2(pwd)) {
                List<Book> books = null;
                try {
                    books = remoteBookService.getMyBooks(uid, pwd, 1);
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                }
                if (books != null && books.size() > 0) {
                    for (Book book : books) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        SyncBookListTask.addBookId(book.getBookID());
                    }
                }
            }

        }
    }

    /**
     * Matches the same value onCreate submits, so each service creation leads to one cover pass;
     * exceptions from that pass are printed and swallowed.
     */
    @Override
    protected void doExecuteDoWhat(BaseDoWhat baseDoWhat) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.doExecuteDoWhat(baseDoWhat);
        if (baseDoWhat.getWhat() == 1517871) {
            try {
                downloadBookCovers();
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void doDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    public static void init(Context context) {
    }

    /**
     * Returns the cached id unless DeviceIdFilter rejects it, in which case the stored preference
     * is read again or a new id is generated first.
     */
    public static String getAppDeviceId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (DeviceIdFilter.isErrorDeviceId(deviceId)) {
            initDeviceId();
        }
        return deviceId;
    }

    public static String getLastError() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (StringUtils.isEmptyV2(lastError)) {
            lastError = "err";
        }
        return lastError;
    }

    /**
     * Prefers the id saved in preferences; only when it is empty or rejected by the filter does it
     * generate a new id and save it, so later launches reuse the same value.
     */
    private static void initDeviceId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        deviceId = PreferenceStore.getDeviceId();
        if (StringUtils.isEmptyV2(deviceId)
                || DeviceIdFilter.isErrorDeviceId(deviceId)) {
            deviceId = DeviceUtils.getUniqueDeviceId();
            PreferenceStore.setDeviceId(deviceId);
        }
    }

    public static String getVersionName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return "5.63.5";
    }

    /**
     * Derived by removing the dots from the version name and parsing the rest, so "5.63.5" becomes
     * 5635. Names whose pieces have different widths can compare out of order this way, e.g.
     * "5.9.0" gives 590, which is less than 5635.
     */
    public static int getVersionCode() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return Integer.parseInt(getVersionName().replace(".", ""));
    }

    public static String getSdkVersion() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return "1.1.3";
    }

    // --------------------------------各种事件-----------------------------------
    /**
     * 发送书籍更新事件
     */
    public static void sendBookSaveEvent(Book book, MessageSender messageSender) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AppEvent appEvent = new AppEvent(EVENT_SOURCE, bookSaveCode);
        appEvent.setData(book);
        messageSender.sendEvent(appEvent);
    }

    /**
     * 发送记录保存事件
     */
    public static void sendReadRecordEvent(BookReadRecord readRecord,
                                           MessageSender messageSender) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        readRecord.setUserId(SupperApplication.getLoginUserId());
        AppEvent appEvent = new AppEvent(EVENT_SOURCE, readRecordSaveCode);
        appEvent.setData(readRecord);
        messageSender.sendEvent(appEvent);
    }

    public static void sendMessageHandEvent(String msgId, String handType,
                                            MessageSender messageSender) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AppEvent appEvent = new AppEvent(EVENT_SOURCE, messageExtraCode);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("msgId", msgId);
        map.put("handType", handType);
        appEvent.setExtra(map);
        messageSender.sendEvent(appEvent);
    }

    /**
     * 保存阅读进度
     */
    public static void saveReadProgress(String bookId, int chapterIndex,
                                        int chapterCount) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        String userId = SupperApplication.getLoginUserId();
        BookReadRecord readRecord = BookReadRecord.createForBook(bookId);
        readRecord.setUserId(userId);
        readRecord.setChapterIndex(chapterIndex);
        if (chapterIndex < 0) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            chapterIndex = 1;
        }
        if (chapterCount < chapterIndex) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            chapterCount = chapterIndex;
        }
        float readProgress100 = chapterCount > 0 ? chapterIndex * 100.0f / chapterCount : 0f;
        readRecord.setProgressOfAll(readProgress100);
        ReadRecordAllListLoadTask.putReadRecord(bookId, readRecord);
        sendReadRecordEvent(readRecord,
                BaseApplication.getDefaultMessageSender());
    }

    /**
     * 发送阅读样式事件
     */
    public static void sendReadStyleEvent(ReaderStyle style,
                                          MessageSender messageSender) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AppEvent appEvent = new AppEvent(EVENT_SOURCE, readStyleSaveCode);
        appEvent.setData(style);
        messageSender.sendEvent(appEvent);
    }

    /**
     * 发送列表保存事件
     */
    public static void sendListSaveEvent(MessageSender messageSender) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        AppEvent appEvent = new AppEvent(EVENT_SOURCE, listSdCardSaveCode);
        messageSender.sendEvent(appEvent);
    }

    /**
     * 发送登录信息
     */
    public static void sendLoginEvent(MessageSender messageSender, String uid,
                                      String pwd) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        SeenSeriesTask.clearSeen();
        AppEvent appEvent = new AppEvent(EVENT_SOURCE, messageCodeUpperR);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("pwd", pwd);
        appEvent.setExtra(map);
        messageSender.sendEvent(appEvent);
    }

    /**
     * 下载书籍封面
     */
    private void downloadBookCovers() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        List<Book> bookList = null;
        try {
            bookList = bookDao.getBookListByDownload();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        if (bookList == null || bookList.size() == 0)
            return;
        StringBuffer bookIds = new StringBuffer();
        for (int i = 0; i < bookList.size(); i++) {
            Book book = bookList.get(i);
            String coverPath = PathUtil.getBookCoverPath(book);
            File coverFile = new File(coverPath);
            String bookKey = BookKeyStore.getKeyForBook(book.getBookURL());
            if (!coverFile.exists() || coverFile.length() <= 0
                    || bookKey == null || bookKey.trim().length() <= 10) {
                if (bookIds.length() > 0) {
                    bookIds.append(":::");
                }
                bookIds.append(book.getBookID());
            }
        }
        if (bookIds.length() == 0)
            return;
        boolean isWifi = NetworkUtil.isWifi(this);
        if (!isWifi)
            return;
        List<Book> books = null;
        try {
            books = remoteBookService.getBookInfos(bookIds.toString());
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        if (books == null || books.size() == 0)
            return;
        for (Book book : books) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            coverExecutor.execute(new CoverDownloadTask(book));
        }
    }

    /**
     * Works on one server-returned book: downloads the cover only when the local file is missing
     * or under 10 bytes, and requests a key only when the stored key is null or blank. Both
     * thresholds are looser than the ones used to pick books, so a book picked for a short key
     * gets no new key here.
     */
    private static class CoverDownloadTask implements Runnable {

        Book book = null;

        private CoverDownloadTask(Book book) {
            this.book = book;
        }

        @Override
        public void run() {
            String coverPath = PathUtil.getBookCoverPath(book);
            File coverFile = new File(coverPath);
            if (!coverFile.exists() || coverFile.length() < 10) {
                Response response = null;
                try {
                    response = (Response) HttpClient.execute(
                            HttpClient.buildRequest(
                                    book.getGenericBookCoverURL(),
                                    HttpMethod.GET, null, null), null);
                    if (response != null && response.isSuccessful()) {
                        InputStream inputStream = response.body()
                                .byteStream();
                        // Writes to a side file and renames it only when it is non-empty, so an
                        // interrupted or empty download never replaces the cover path with a bad
                        // file. The rename's result is not checked.
                        String temCoverPath = coverPath + "_tmp_abc101";
                        FileUtil2.saveFileForInputStream(temCoverPath,
                                inputStream);
                        File temCoverFile = new File(temCoverPath);
                        if (temCoverFile.exists() && temCoverFile.length() > 0) {
                            temCoverFile.renameTo(new File(coverPath));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The response is closed in finally so its connection is released whether
                    // saving succeeded, failed or was skipped because the call was unsuccessful.
                    if (response != null) {
                        try {
                            response.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            String key = BookKeyStore.getKeyForBook(book.getBookURL());
            if (key == null || key.trim().length() == 0) {
                try {
                    BookDownloadTask.requestKey(book);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Falls back to the current time when no text is stored or it fails to parse. It also returns
     * the current time when the stored time is within 4 hours (14,400,000 ms) of now in either
     * direction. Example: a time stored 3 hours ago yields now, while one stored 5 hours ago is
     * returned as it is.
     */
    public static long getLastSyncTime() {

        String text = lastSyncTimeText.get();
        if (StringUtils.isEmptyV2(text)) {
            return System.currentTimeMillis();
        }
        long nowTime = System.currentTimeMillis();
        long lastSyncTime = 0;
        try {
            lastSyncTime = DateUtils.getMillonsByDateStrV2(text,
                    "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lastSyncTime <= 0) {
            lastSyncTime = System.currentTimeMillis();
        }
        if (Math.abs(nowTime - lastSyncTime) <= 1000 * 60 * 60 * 4) {
            return nowTime;
        }
        return lastSyncTime;

    }

    public static void setLastSyncTimeText(String timeText) {
        if (StringUtils.isNotEmptyV2(timeText)) {
            lastSyncTimeText.set(timeText);
        }
    }

    /**
     * Starts each loading task without waiting; the anonymous subclasses override isOpened to
     * return false. OtherConfigLoadTask runs only when the version code is below 511, which the
     * current version name (code 5635) does not meet.
     */
    private static void loadConfigs(Context context) {
        new ConfigInfoLoadTask(context) {
            @Override
            protected boolean isOpened() {
                return false;
            }
        }.execute();
        loadNetConfig(context);
        new LoadScreenInfoListTask(context) {
            @Override
            protected boolean isOpened() {
                return false;
            }
        }.execute();
        if (getVersionCode() < 511) {
            new OtherConfigLoadTask(context) {
                @Override
                protected boolean isOpened() {
                    return false;
                }
            }.execute();
        }
        new LoadChapterCountTask(context) {
        }.execute();
    }

    /**
     * Loads the current user; handleCurrentUser runs the base success handling first, then logs a
     * login event only when the user came from the server. onException returns in every case
     * without rethrowing, so any failure ends quietly here.
     */
    private static void loadNetConfig(final Context context) {

        new CurrentUserTask(context, true) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleCurrentUser((User) result);
            }

            protected void handleCurrentUser(final User user) throws Exception {
                super.onSuccess(user);
                if (user == null)
                    return;
                if (getLoginSource() != null) {
                    if (getLoginSource() == ContentSource.Server) {
                        logLoginEvent(user, PageId.background, null,
                                CurrentUserTask.getAccountType(getUserName(),
                                        user), null);
                    }
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (e instanceof CodedRetryException) {
                    return;
                }
            }
        }.execute();
    }

    /**
     * Loads once when the cache is null; after that the cached value, possibly an empty string, is
     * returned without another check.
     */
    public static String getChannelId() {
        if (channelId == null) {
            loadChannelId();
        }
        return channelId;
    }

    /**
     * Google's advertising id comes from Play services, which this build does not have, so there
     * is none to report.
     */
    public static String getGoogleAdvertId() {
        return "";
    }

    /**
     * Uses the MAC address saved in preferences when DeviceUtils accepts it. Otherwise it checks
     * the local channel value, saving and using it only if it passes the same test, and sets
     * channelId to an empty string when it does not.
     */
    public static void loadChannelId() {
        String channel = "";
        String savedMac = PreferenceStore.getDeviceMacAddress();
        if (DeviceUtils.isValidMac(savedMac)) {
            channelId = savedMac;
            return;
        }
        Context context = SupperApplication.getInstance();
        if (context != null) {
            channel = "";
        }
        if (DeviceUtils.isValidMac(channel)) {
            channelId = channel;
            PreferenceStore.setDeviceMacAddress(channelId);
        } else {
            channelId = "";
        }
    }

    /**
     * A stored value of 0 or more is returned right away. When a config provider exists, its
     * channel string is parsed and returned on each call without being stored. Otherwise the
     * app_type resource is parsed, with 0 if it fails to parse, and that result is cached. With no
     * application context it returns 0 and caches nothing.
     */
    public static int getAppType() {
        if (appType.get() >= 0) {
            return appType.get();
        }
        Context context = SupperApplication.getInstance();
        if (context == null)
            return 0;
        ResourceProvider resourceProvider = SupperApplication
                .getConfigProvider();
        if (resourceProvider != null) {
            return Integer.parseInt(resourceProvider.getChannel(context));
        }
        String typeStr = context.getResources().getString(R.string.app_type);
        int type = 0;
        try {
            type = Integer.parseInt(typeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appType.set(type);
        return type;
    }

    /**
     * Cached after the first non-empty read, so a later change of the default locale is not picked
     * up in this process.
     */
    public static String getLanguage() {
        if (StringUtils.isEmptyV2(language)) {
            Locale locale = Locale.getDefault();
            if (locale != null) {
                language = locale.getLanguage();
            }
        }
        return language;
    }

    /**
     * Resolved once: "AndroidPad" when DensityUtil reports a tablet, otherwise "Android",
     * including when the check throws.
     */
    public static String getDeviceType() {
        if (StringUtils.isEmptyV2(deviceType)) {
            boolean isTablet = false;
            try {
                isTablet = DensityUtil.isTablet(SupperApplication
                        .getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceType = isTablet ? "AndroidPad" : "Android";
        }
        return deviceType;
    }

    /**
     * Reads the package of the top activity in the most recent running task, returning an empty
     * string when no task is listed or the call is refused with a SecurityException.
     */
    public static String getTopPackageName(Context context) {
        String pkgName = "";
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
            runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ComponentName topActivity = runningTaskInfos.get(0).topActivity;
                pkgName = topActivity.getPackageName();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return pkgName;
    }


    /**
     * Checks the display's aspect ratio, using the long side over the short side of the full
     * display size. For example, 1080x2160 gives 2.0, which passes the 1.97 threshold, while
     * 1080x1920 gives about 1.78, which does not. The done flag is set before any early return, so
     * a pre-Lollipop device, a missing context or a missing window manager caches false for the
     * rest of the process.
     */
    @SuppressLint("NewApi")
    public static boolean isLargeScreen() {
        if (screenCheckDone)
            return largeScreen;
        screenCheckDone = true;
        largeScreen = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;
        Context context = SupperApplication.getInstance();
        if (context == null)
            return false;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null)
            return false;
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        float minVal = 0, maxVal = 0;
        if (point.x < point.y) {
            minVal = point.x;
            maxVal = point.y;
        } else {
            minVal = point.y;
            maxVal = point.x;
        }
        float sizeRatio = maxVal / minVal;
        if (sizeRatio >= 1.97f)// 18:9
        {
            largeScreen = true;
        }
        return largeScreen;
    }

    /**
     * Returns whatever the shared reference holds, which is null until something sets it.
     */
    public static String getCurrentPageId() {
        return currentPageId.get();
    }

}
