/*
 * Builds file-system path strings for books, covers, keys, caches, configuration and per-book
 * online data, mostly by joining a directory field with a fixed name or an id. At class load the
 * directories sit under the storage root plus getAppFolderName(), whose result depends on
 * SettingService.getAppType() and the package name. initBasePath() may then move them onto a
 * stored or custom base with undotted folder names. makeDirs() creates whatever directories the
 * fields name when it runs, so calling it before initBasePath() creates the old set. A few methods
 * also write and read small per-book flag files holding 1 or 0.
 */
package com.app.util;

import android.content.Context;
import android.os.Environment;

import com.aa.sdk.core.Logger;
import com.kk.base.AppPaths;
import com.kk.base.SupperApplication;
import com.zalratec.model.AdvertItem;
import com.zalratec.model.Book;
import com.zalratec.model.Book.BookType;
import com.zalratec.model.Category2;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.kk.util.old.BookKeyStore;
import com.kk.util.old.BookKeyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.FileUtil2;
import app.util.Md5Util;
import app.util.StringUtils;

/**
 * Central registry of on-disk paths. The static fields start under the external storage root, and
 * initBasePath() may move most of them to another base. Getters read the current field values, so paths
 * taken before initBasePath() keep the old base.
 */
public class PathUtil {
    private final static String TAG = PathUtil.class.getSimpleName();
    // SD卡绝对路径
    public static String sdRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    //==============自定义的一级目录===================
    // 应用文件目录
    private static String appDir = sdRootPath + getAppFolderName();
    // 缓存目录
    private static String cacheDir = appDir + "cache/";
    // 配置目录
    public static String confDir = appDir + ".conf/";
    // 解压电子书目录
    private static String unzipDir = appDir + ".books_unzip/";
    // 小封面目录
    public static String coverDir = appDir + ".cover/";
    // key目录
    private static String keyDir = appDir + ".keydir/";
    // 下载临时目录
    public static String tempDir = appDir + ".temp/";
    // 大封面网络及临时目录
    public static String tempCoverDir = appDir + ".temp_cover/";
    // 字体存store目录
    public static String CUSTOM_FONT_DIR = appDir + "fonts/";
    // 壁纸存放目录
    private static String wallpaperDir = appDir + "wallpaper/";
    // 闪屏存放目录
    public static String splashDir = appDir + "splash/";
    // 数据库
    public static String DB_PATH = confDir + "ireader.db";
    /**
     * Like the fields above, this starts under appDir and is reassigned by initBasePath().
     */
    private static String onlineDir = appDir + "online/";

    /**
     * initBasePath() never changes this, so it always stays under the storage root read at class load.
     */
    public static String downloadDir = sdRootPath + "AllIntentDownload/";

    /**
     * 在线阅读目录
     */
    public static String getOnlineDir() {
        return onlineDir;
    }

    /**
     * 上传目录
     */
    public static String getUploadDir() {
        return getAppDir() + "upload/";
    }

    /**
     * Returns true only for a non-blank path that exists and that File.canWrite() reports as
     * writable; a null or blank path, a missing file or an exception while checking all give
     * false.
     */
    private static boolean isWritable(String s) {
        boolean writable = false;
        if (s != null && s.trim().length() != 0) {
            if (!new File(s).exists())
                return false;
            try {
                writable = new File(s).canWrite();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return writable;
    }

    /**
     * The argument is only logged. The list holds the path suffixed with the app type first and
     * the plain one second, e.g. for app type 2 the first is the storage root plus Android/.did_2.
     */
    public static List<String> getNewDeviceIdPaths(String s) {
        Logger.e("DeviceUtils", "PathUtil->getNewDeviceIdPaths(),from=" + s);
        List<String> list = new ArrayList<String>();
        // This reads the storage root directly instead of sdRootPath, so these paths are not
        // affected by initBasePath().
        String root = Environment.getExternalStorageDirectory() + "/";
        list.add((new StringBuilder(root).append("Android/.did_").append(SettingService.getAppType()).toString()));
        list.add((new StringBuilder(root).append("Android/.did").toString()));
        return list;
    }

    /**
     * The stored root from PreferenceStore is the default, and AppPaths' custom base replaces it
     * when non-empty. An exception is printed and leaves whatever fields were assigned before it.
     */
    public static void initBasePath(Context context) {
        try {
            String basePath = PreferenceStore.getAppRootDir();
            String apath = AppPaths.getInstance().getCustomBasePath();
            if (StringUtils.isNotEmptyV2(apath)) {
                basePath = apath;
            }
            // A null base leaves every path at its class-load value; only the log line runs.
            if (basePath != null) {
                sdRootPath = basePath;
                // This saves the path before the trailing slash is added, so the stored value may
                // lack it. The next initBasePath() adds the slash again.
                PreferenceStore.setAppRootDir(basePath);
                if (!sdRootPath.endsWith("/")) {
                    sdRootPath = sdRootPath + "/";
                }
                // From here appDir is the base itself, with no app folder name appended, e.g. base
                // /data/x gives appDir /data/x/ and coverDir /data/x/cover/ instead of a .cover/
                // folder.
                appDir = sdRootPath;
                // cacheDir alone comes from AppPaths rather than the base, so it need not lie
                // under appDir.
                cacheDir = AppPaths.getInstance().getCacheDir() + "/";
                unzipDir = appDir + "books_unzip/";
                coverDir = appDir + "cover/";
                keyDir = appDir + "keydir/";
                tempDir = appDir + "temp/";
                tempCoverDir = appDir + "temp_cover/";
                CUSTOM_FONT_DIR = appDir + "fonts/";
                wallpaperDir = appDir + "wallpaper/";
                splashDir = appDir + "splash/";
                confDir = appDir + "conf/";
                // DB_PATH has to be rebuilt after confDir. Its static value was derived from the
                // old confDir when the class loaded.
                DB_PATH = confDir + "ireader.db";
                onlineDir = appDir + "online/";
            }
            Logger.i("PathUtil", "basePath=" + basePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建各级目录
     */
    public static void makeDirs() {
        // tempDir and tempCoverDir are not among the directories created here.
        FileUtil2.mkDirV2(appDir);
        FileUtil2.mkDirV2(cacheDir);
        FileUtil2.mkDirV2(unzipDir);
        FileUtil2.mkDirV2(coverDir);
        FileUtil2.mkDirV2(keyDir);
        FileUtil2.mkDirV2(CUSTOM_FONT_DIR);
        FileUtil2.mkDirV2(wallpaperDir);
        FileUtil2.mkDirV2(splashDir);
        FileUtil2.mkDirV2(confDir);
        FileUtil2.mkDirV2(onlineDir);
    }

    /**
     * 获取闪屏数据配置文件路径
     */
    public static String getSplashConfPath() {
        return splashDir + "conf_data";
    }

    /**
     * 获取闪屏图片路径
     */
    public static String getSplashImagePath(String url) {
        // The MD5 of the URL names the file, so one splash URL always maps to the same file and a
        // new URL gives a new name.
        String key = Md5Util.toMd5(url);
        return splashDir + key + "_x_jpg";
    }

    /**
     * 获取热词缓存文件路径
     */
    public static String getHotKeysPath() {
        return cacheDir + "hotkeys.dat";
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    /**
     * 下载更新apk文件路径
     */
    public static String getUpdateApkPath() {
        return cacheDir + "reader_new.apk";
    }

    /**
     * 下载语音apk文件路径
     */
    public static String getSpeechApkPath() {
        return cacheDir + "SpeechService.apk";
    }

    /**
     * 书城系列封面文件路径
     */
    public static String getSeriesCoverPath(SeriesInfo info) {
        return cacheDir + "spec_" + info.getSeriesID() + ".jpgx";
    }

    /**
     * 书城分类推荐封面文件路径
     */
    public static String getCategoryCoverPath(Category2 info) {
        return cacheDir + "category_" + info.getId() + ".jpgx";
    }

    /**
     * 获取我的页面大小图标路径
     */
    public static String getUserIconPath(User user) {
        // Hashing the icon URL means a changed icon URL yields a different file name.
        String k = Md5Util.toMd5(user.getUserIconURL());
        return confDir + "user_" + k + ".jpgx";
    }

    public static String getTempTextPath() {
        return cacheDir + "000_TEMP.TXT";
    }

    public static String getTempImagePath() {
        return cacheDir + "000_TEMP.jpg";
    }

    /**
     * 获取书籍列表缓存文件路径
     */
    public static String getBookListCachePath(int pageNo, String c) {
        // Both keys go into the name, e.g. c "hot" and pageNo 2 give book_list_hot_2.dat in the
        // cache directory.
        return cacheDir + "book_list_" + c + "_" + pageNo + ".dat";
    }

    /**
     * 获取书单，专题，活动列表缓存文件路径
     */
    public static String getSpecialListCachePath(int type) {
        return cacheDir + "special_list_" + type + ".dat";
    }

    /**
     * 获取关联列表缓存文件路径
     */
    public static String getRelatedListCachePath(String bookId) {
        return cacheDir + "releated_list_" + bookId + ".dat";
    }

    /**
     * 获取壁纸路径
     */
    public static String getWallpaperPath() {
        return wallpaperDir + "wallpaper.jpgx";
    }

    /**
     * 获取封面文件路径
     */
    public static String getBookCoverPath(Book book) {
        return coverDir + book.getBookID() + "jpgx";
    }

    /**
     * 获取大封面路径
     */
    public static String getBookImagePath(Book book) {
        // Large covers go in the cache directory while getBookCoverPath puts small ones in
        // coverDir; both join the book ID and jpgx directly, e.g. ID 123 gives 123jpgx.
        return cacheDir + book.getBookID() + "jpgx";
    }

    /**
     * 获取分类图标路径
     */
    public static String getCategoryIconPath(String type) {
        return cacheDir + type + "jpgx";
    }

    /**
     * 获取移除已读book.id数组
     */
    public static String getPushRemoveIdListPath() {
        return confDir + "push_remove_id_list.dat";
    }

    /**
     * 获取缓存封面文件路径。
     */
    public static String getCoverCachePath(Book book) {
        // Cached covers are named from the cover URL's file name, not from the book ID.
        return getCoverFilePath(book.getBookCoverURL());
    }

    /**
     * 获取缓存封面文件路径。
     */
    public static String getCoverFilePath(String coverUrl) {
        String fileName = StringUtils.getFileName(coverUrl);
        if (fileName != null) {
            // Names ending in jpgx, pngx or jpegx, compared case-insensitively, are kept; any
            // other name gets an x appended, e.g. a.jpg becomes a.jpgx while b.PNGX stays.
            if (!fileName.toLowerCase().endsWith("jpgx") && !fileName.toLowerCase().endsWith("pngx")
                    && !fileName.toLowerCase().endsWith("jpegx"))
                fileName = fileName + "x";
        } else {
            fileName += "x";
        }
        return coverDir + fileName;
    }

    /**
     * 获取安装包存在路径。
     */
    public static String getAppDir() {
        return appDir;
    }

    public static String getInstallApkPath(String md5) {
        return getAppDir() + "install/" + md5 + ".apk";
    }

    /**
     * 获取电子书存放路径。
     */
    public static String getBookDir() {
        // Books use appDir itself, so book files sit beside the subfolders rather than in a folder
        // of their own.
        return appDir;
    }

    /**
     * 获取电子书存放路径。
     */
    public static String getBooksUnzipDir() {
        return unzipDir;
    }

    /**
     * 获取解压电子书的存放路径
     */
    public static String getUnzipPath(Book book) {
        // TXT and PDFV2 books use the book directory directly; every other type gets a folder of
        // its own under unzipDir named by book ID, e.g. unzipDir plus 123/.
        String localPath;
        BookType type = book.getBookType();
        if (type == BookType.TXT) {
            localPath = getBookDir();
        } else if (type == BookType.PDFV2) {
            localPath = getBookDir();
        } else {
            localPath = getBooksUnzipDir() + book.getBookID() + "/";
        }
        return localPath;
    }

    /**
     * 生成临时文件路径
     */
    public static String getTimestampedDir(String s) {
        // Replaces the last path segment with the current time in milliseconds, keeping the parent
        // and its trailing slash, e.g. /a/b/ and /a/b both give /a/ followed by the millis. Input
        // with no slash gives just the millis, because lastIndexOf returns -1 and substring(0, 0)
        // is empty.
        String tempDir = s;
        if (tempDir.endsWith("/")) {
            tempDir = tempDir.substring(0, tempDir.length() - 1);
        }
        int i = tempDir.lastIndexOf("/");
        tempDir = tempDir.substring(0, i + 1);
        return tempDir + System.currentTimeMillis();
    }

    /**
     * 获取电子书密钥存放路径。
     */
    public static String getKeyDir() {
        return keyDir;
    }

    /**
     * 获取电子书密钥存放路径。
     */
    public static String getDeviceKeyPath() {
        return keyDir + "DEVICE.txt";
    }

    /**
     * 获取电子书密钥存放路径。
     */
    public static String getImportKeyPath() {
        return keyDir + "import.dat";
    }

    /**
     * 获取自己的广告配置路径
     */
    public static String getSelfAdvConfigPath() {
        return keyDir + "adv_self_config.dat";
    }

    /**
     * 获取友盟的广告配置路径
     */
    public static String getUmengAdvConfigPath() {
        return keyDir + "adv_umeng_config.dat";
    }

    /**
     * 获取附加广告配置路径
     */
    public static String getExtraConfigPath() {
        return keyDir + "extra_config.dat";
    }

    /**
     * 获取口令。
     */
    public static String getBookNbkPath(Book book) {
        // A non-empty nbk value stored on the book wins; otherwise BookKeyUtil supplies the key,
        // and it also gets any null book.
        if (book != null && StringUtils.isNotEmptyV2(book.getNbk())) {
            return book.getNbk();
        } else
            return BookKeyUtil.getBookKey(book);
    }

    /**
     * 获取本地缓存路径
     */
    public static String getBookFilePath(Book book) {
        // TXT goes through getTxtLocalPath, EPUB and PDFV2 through the URL file name, and PDF
        // resolves to its unzip folder; UNKNOW only logs, and it and any other type return null.
        String localPath = null;
        BookType type = book.getBookType();
        if (type == BookType.TXT) {
            localPath = getTxtLocalPath(book);
        } else if (type == BookType.EPUB) {
            localPath = getBookFilePathByName(book);
        } else if (type == BookType.PDF) {
            localPath = getUnzipPath(book);
        } else if (type == BookType.PDFV2) {
            localPath = getBookFilePathByName(book);
        } else if (type == BookType.UNKNOW) {
            Logger.w(TAG, "UnKnow BookType,book.id=" + book.getBookID() + " book.title=" + book.getBookTitle());
        }

        return localPath;
    }

    /**
     * 获取本地缓存路径
     */
    public static String getTxtLocalPath(Book book) {
        String fileName = StringUtils.getFileName(book.getBookURL());
        String z = "";
        // A name whose extension starts with .yltxt, ignoring case, gets .yltxte appended, e.g.
        // book.yltxt becomes book.yltxt.yltxte; other names are kept as they are.
        if (fileName.lastIndexOf(".") >= 0 && fileName.substring(fileName.lastIndexOf(".")).toLowerCase().startsWith(".yltxt")) {
            z = ".yltxte";
        }
        return getBookDir() + fileName + z;
    }

    /**
     * 获取当前环境电子书路径
     */
    public static String getBookFilePathByName(Book book) {
        String fileName = StringUtils.getFileName(book.getBookURL());
        // Falls back from the book URL to the temporary import file, then to the literal unknow,
        // so a path inside the book directory is returned even when both names are blank.
        if (fileName == null || fileName.trim().length() == 0) {
            fileName = StringUtils.getFileName(book.getTmpImportFilePath());
        }
        if (fileName == null || fileName.trim().length() == 0) {
            fileName = "unknow";
        }

        return getBookDir() + fileName;
    }

    ///////////////////////////////广告相关//////////////

    /**
     * 获取广告图片文件路径
     */
    public static String getLocalAdvPath(AdvertItem item) {
        // Ad images are keyed by the lowercase MD5 of the cover URL, so the same image URL reuses
        // one cache file.
        String k = BookKeyStore.md5Lower(item.getCoverUrl());
        return cacheDir + "adv_loc_" + k + ".x";
    }

    public static String getKinfoPath(String bookId) {
        // Only the lowercased last segment of bookId is used; an id with no slash or with a
        // trailing slash gives null, and so does this method.
        String f = getLastPathSegment(bookId);
        if (f == null)
            return null;
        return getKeyDir() + f + ".kinfo2";
    }

    /**
     * 用户已读信息
     */
    public static String getReadRecordPath() {
        return confDir + "book_read_record.conf";
    }

    /**
     * 书签
     */
    public static String getBookMarkPath() {
        return confDir + "book_mark.conf";
    }

    /**
     * 书架-分组
     */
    public static String getBookGroupPath() {
        return confDir + "book_group.conf";
    }

    /**
     * 用户信息
     */
    public static String getUserConfPath() {
        return confDir + "user.conf";
    }

    /**
     * Returns the lowercased text after the last slash of the trimmed link, e.g. a/B/Book1 gives
     * book1. Null, blank, a trailing slash or no slash at all yields null.
     */
    public static String getLastPathSegment(String subLink) {
        if (subLink == null || subLink.trim().length() == 0) {
            return null;
        } else {
            subLink = subLink.trim().toLowerCase();
        }

        if (subLink.endsWith("/")) {
            return null;
        }
        int index = subLink.lastIndexOf("/");
        if (index < 0) {
            return null;
        } else {
            return subLink.substring(index + 1);
        }
    }

    ///////////////////////////xpath解析项目内容///////

    /**
     * 获取xpath
     */
    public static String getXpathPath() {
        return onlineDir + "xpath.dat";
    }

    /**
     * 获取在线阅读存放路径 getOnlinePath.
     */
    public static String getOnlineBookDir(String bookId) {
        // The chapter data, chapter list, read record, bought list and both auto-buy flags all sit
        // in this folder, keyed by the raw bookId.
        return onlineDir + bookId + "/";
    }

    /**
     * 解析章节列表路径 getParseDataPath
     */
    private static String getParseDataDir(String bookId) {
        // The folder name is the hash of the string _, hash of bookId, _, so it is a decimal int
        // and may begin with a minus sign.
        int k1 = String.valueOf("_" + bookId.hashCode() + "_").hashCode();
        return onlineDir + k1 + "/";
    }

    /**
     * 章节数据文件路径
     */
    public static String getOnlineBookFile(String bookId, String chapterName) {
        return getOnlineBookDir(bookId) + chapterName + ".dat";
    }

    public static String getHashedBookFile(String bookId, String chapterName) {
        // Chapter names get the same double hashing and go in the hashed book folder, not in
        // getOnlineBookDir, with the .dat3 extension.
        int k1 = String.valueOf("_" + chapterName.hashCode() + "_").hashCode();
        return getParseDataDir(bookId) + k1 + ".dat3";
    }

    public static String getChapterInfoListPath(String bookId) {
        return getOnlineBookDir(bookId) + "chapter_info_list.online";
    }

    public static String getChapterReadRecordPath(String bookId) {
        return getOnlineBookDir(bookId) + "chapter_info_read_record.online";
    }

    public static String getBuyedListPath(String bookId) {
        return getOnlineBookDir(bookId) + "buyed_list.dat";
    }

    public static String getAdvertAutoBuyFlagPath(String bookId) {
        return getOnlineBookDir(bookId) + "advert_buy_flag_auto.dat";
    }

    /**
     * The book's online folder is created before writing 1 or 0. Turning this flag on writes 0 to
     * the subscription flag through setBuyFlagAuto(bookId, false), which does not call back
     * because its argument is false. So setting one flag on through these methods leaves the other
     * at 0. Failures are printed and swallowed.
     */
    public static void setAdvertBuyFlagAuto(String bookId, boolean bAutomatic) {
        try {
            String filePath = getAdvertAutoBuyFlagPath(bookId);
            FileUtil2.mkDirV2(getOnlineBookDir(bookId));
            FileUtil2.saveFileForText(filePath, bAutomatic ? "1" : "0");
            if (bAutomatic) {
                setBuyFlagAuto(bookId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAdvertBuyFlagAuto(String bookId) {
        String filePath = getAdvertAutoBuyFlagPath(bookId);
        File file = new File(filePath);
        boolean result = false;
        // A missing, empty or non-regular file reads as off, and only text equal to 1 reads as on;
        // a read error is printed and also gives false.
        if (file.exists() && file.length() != 0 && file.isFile()) {
            try {
                result = "1".equals(FileUtil2.getFileForText(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 我的订阅自动购买
     */
    public static String getBuyFlagAutoPath(String bookId) {
        return getOnlineBookDir(bookId) + "buy_flag_auto.dat";
    }

    /**
     * This mirrors setAdvertBuyFlagAuto: turning this flag on turns the advert flag off.
     */
    public static void setBuyFlagAuto(String bookId, boolean bAutomatic) {
        try {
            String filePath = getBuyFlagAutoPath(bookId);
            FileUtil2.mkDirV2(getOnlineBookDir(bookId));
            FileUtil2.saveFileForText(filePath, bAutomatic ? "1" : "0");
            // Passing false stops the mutual call after one step.
            if (bAutomatic) {
                setAdvertBuyFlagAuto(bookId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isBuyFlagAuto(String bookId) {
        String filePath = getBuyFlagAutoPath(bookId);
        File file = new File(filePath);
        boolean result = false;
        // Same rule as isAdvertBuyFlagAuto: only a regular, non-empty file whose text equals 1
        // gives true.
        if (file.exists() && file.length() != 0 && file.isFile()) {
            try {
                result = "1".equals(FileUtil2.getFileForText(filePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 主页首页infos的固定缓存地址
     */
    public static String getHomeInfosPath(int id) {
        return cacheDir + "home_infos_" + id + ".dat";
    }

    /**
     * 获取友盟用户中心配置路径
     */
    public static String getUmengUserCenterCfgPath() {
        return cacheDir + "umeng_user_center_cfg.dat";
    }

    /**
     * The appDir field initializer calls this during class loading, so SettingService, and for
     * special types the application instance, must be ready when PathUtil is first used. Special
     * types nest a folder named by the package suffix, e.g. package com.x.lite gives
     * AIReader/lite/.
     */
    public static String getAppFolderName() {
        String path = "AIReader/";
        if (hasSpecialSetting()) {
            String aiReaderPath = getPackageSuffix();
            if (StringUtils.isNotEmptyV2(aiReaderPath)) {
                path = "AIReader/" + aiReaderPath + "/";
            }
        }
        return path;
    }

    public static String getPackageSuffix() {
        String packageName = SupperApplication.getInstance().getPackageName();
        // Splits on a literal dot and takes the last part, so a package name with no dot is
        // returned whole.
        String pp[] = packageName.split("\\.");
        if (pp.length == 0)
            return "";
        return pp[pp.length - 1];
    }

    public static boolean isDefaultSetting() {
        return SettingService.getAppType() == 0;
    }

    public static boolean hasSpecialSetting() {
        // App types 1, 2, 4, 5, 6 and 7 count as special; 0 is the default, and 3 or any other
        // value is neither.
        int typeId = SettingService.getAppType();
        return typeId == 1 || typeId == 2 || typeId == 4 || typeId == 5 || typeId == 6 || typeId == 7;
    }

    public static String getConfDir() {
        return confDir;
    }

    public static String getMyCategoryListPath() {
        String path = getConfDir();
        return path + "my_category_lst.dat";
    }

    public static String getConfDataPath(String bookId) {
        String path = getConfDir();
        return path + bookId + ".dat";
    }

    /**
     * Reads the storage root on every call and ignores any base set by initBasePath().
     */
    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory() + "/";
    }

    public static String getBackupZipPath() {
        String s = "backup_sx_yj.zip";
        String s1 = StringUtils.toLowerCase(s);
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(Environment.getExternalStorageDirectory().getPath());
        String s2 = stringbuilder.toString();
        // A slash is added only when the root path is non-empty and lacks one, before the
        // lowercased file name is appended.
        if (StringUtils.isNotEmptyV2(s2) && !s2.endsWith("/")) {
            stringbuilder.append("/");
        }
        stringbuilder.append(s1);
        return stringbuilder.toString();
    }

    /**
     * A file of the cache directory.
     */
    public static String getCacheFilePath(String name) {
        return cacheDir + name;
    }

    /**
     * A sub-directory of the cache directory, created if missing, ending with "/".
     */
    public static String getFolderPath(String folder) {
        // The folder is created on every call before it is returned, so callers can write into it
        // at once.
        String path = cacheDir + folder + "/";
        FileUtil2.mkDirV2(path);
        return path;
    }

    public static String getImagePath(String str) {
        return cacheDir + str + "jpgx";
    }
}
