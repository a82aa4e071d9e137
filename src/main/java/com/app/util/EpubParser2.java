/*
 * Opens the book's EPUB zip and serves its metadata, chapter text and images. The constructor
 * first tries a JSON cache of EpubBook stored under the book id. If that cache is missing or
 * incomplete, it reads container.xml to find the OPF package file. It then parses the OPF with
 * OpfHandler and the NCX with NcxParseHandler, builds the spine and chapter lists, copies the
 * cover to local storage and writes the cache back. Every later entry read goes through openEntry
 * on the shared zipFile, and image paths are resolved against the OPF directory held in opfPath.
 * release clears the book and closes the zip.
 */
package com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Xml;

import com.aa.sdk.core.Logger;
import com.google.gson.reflect.TypeToken;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;
import com.zalratec.model.EpubBook;
import com.kk.util.old.BookKeyUtil;
import com.kk.util.old.NcxParseHandler;
import com.umeng.analytics.MobclickAgent;
import app.ebook.EpubAnalysis;
import app.exception.TaggedException;
import app.util.ExceptionUtil;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;

public class EpubParser2 {
    private static final String TAG = "AnalysisEpub";

    /**
     * Opened in the constructor and closed either by release or when parsing fails in the
     * constructor; every entry lookup scans this zip.
     */
    private ZipFile zipFile;
    /**
     * Cached or freshly parsed metadata and chapter lists; release sets it to null.
     */
    private EpubBook book = null;
    /**
     * Zip entry name of the OPF package document. Its directory part is prefixed to image paths,
     * so it is set on both the cache-hit and the parse path.
     */
    private String opfPath;
    /**
     * Supplies the book id for the cache path, plus the zip, nbk and cover paths looked up through
     * PathUtil.
     */
    private Book bookEntry = null;

    /**
     * The cache counts as usable only when the book is non-null, its extra map is non-empty, and
     * the NCX chapter list or the spine list has at least one entry. For example, a cached book
     * with 8 extras but two empty lists is parsed again.
     */
    public EpubParser2(Book book) throws Exception {
        bookEntry = book;
        zipFile = new ZipFile(PathUtil.getBookFilePathByName(book));
        this.book = loadBook();
        boolean iscacheOk = false;

        if (this.book != null && this.book.getBookChapter() != null
                && this.book.getBookChapter().size() > 0) {
            iscacheOk = true;
        }
        if (this.book != null && this.book.getSpineCharpterList() != null && this.book.getSpineCharpterList().size() > 0) {
            iscacheOk = true;
        }

        if (this.book == null || this.book.getExtraMap() == null
                || this.book.getExtraMap().size() <= 0 || !iscacheOk) {
            try {
                this.book = parseBook();
            } catch (Exception e) {
                // On failure the caller never receives this instance and cannot call release, so
                // the zip is closed here before rethrowing.
                zipFile.close();
                throw e;
            }
            saveBook();
        } else {
            // opfPath is not part of the cached JSON, so it is looked up again from container.xml.
            opfPath = findOpfPath();
        }

    }

    public EpubBook getBook() {
        return book;
    }

    /**
     * Serializes the book with Gson to the per-book config path. A write failure is ignored, which
     * only means the next construction parses the book again.
     */
    private void saveBook() {
        if (book == null) {
            return;
        }
        final String json = JsonUtil.getGson().toJson(book);
        final String nbkPath = PathUtil.getConfDataPath(bookEntry.getBookID());
        try {
            FileUtil.saveTextToFilePath(nbkPath, json);

        } catch (Exception e) {
        }

    }

    /**
     * Returns null when the cache file is missing, empty or not valid EpubBook JSON; the
     * constructor treats all three cases as a cache miss.
     */
    private EpubBook loadBook() {
        final String nbkPath = PathUtil.getConfDataPath(bookEntry.getBookID());
        String json = null;
        try {
            json = FileUtil.getTextByFilePath(nbkPath);
        } catch (Exception e) {

        }
        if (StringUtils.isEmptyV2(json)) {
            return null;
        }
        Type type = new TypeToken<EpubBook>() {
        }.getType();
        try {
            return JsonUtil.getGson().fromJson(json, type);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Copies the stream in 1 KB chunks and decodes the bytes with the platform default charset.
     * The caller closes the stream.
     */
    private String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int readBytes = 0;
        while ((readBytes = is.read(bytes)) != -1) {
            out.write(bytes, 0, readBytes);
        }
        return out.toString();
    }

    // Matches the first path exactly or by suffix; the optional second path must match exactly.
    private InputStream openEntry(String... pathPair) throws Exception {
        if (zipFile == null || pathPair == null || pathPair.length == 0) {
            return null;
        }
        // Every "../" is removed, so "../Images/a.jpg" becomes "Images/a.jpg" and then matches
        // "OEBPS/Images/a.jpg" by suffix. The first entry in zip order that matches is returned,
        // and the caller must close it. If nothing matches, null is returned.
        String targetPath = pathPair[0].replace("../", "");
        String chinessDecodePath = null;
        if (pathPair.length > 1) {
            chinessDecodePath = pathPair[1];
        }
        Enumeration namelist = zipFile.entries();
        ZipEntry entry = null;
        while (namelist.hasMoreElements()) {
            entry = (ZipEntry) namelist.nextElement();
            String etName = entry.getName();
            if (targetPath.equals(entry.getName()) || etName.endsWith(targetPath)) {
                return zipFile.getInputStream(entry);
            } else if (chinessDecodePath != null && chinessDecodePath.equals(entry.getName())) {
                return zipFile.getInputStream(entry);
            }
        }
        return null;
    }

    /**
     * Only a path that starts with "../" is changed, and then every occurrence is removed:
     * "../../img/a.png" becomes "img/a.png", while "img/../a.png" is returned as is.
     */
    private static String trimRelativePrefix(String pathValue) {
        if (StringUtils.isNotEmptyV2(pathValue) && pathValue.startsWith("../")) {
            return pathValue.replace("../", "");
        }
        return pathValue;
    }

    /**
     * Returns {width, height} by decoding bounds only, so no pixel memory is allocated. The result
     * is {0, 0} when the path is empty or the entry is missing. If the bytes are not a decodable
     * image, BitmapFactory reports -1.
     */
    public int[] getImageSize(String rawPath) {
        int[] size = {0, 0};
        rawPath = trimRelativePrefix(rawPath);
        // The path is relative to the OPF directory: opfPath "OEBPS/content.opf" plus
        // "Images/a.jpg" gives "OEBPS/Images/a.jpg".
        final String targetPath = this.getDirectory(opfPath) + rawPath;
        if (StringUtils.isNotEmptyV2(rawPath)) {
            byte[] bytes = readEntryBytes(targetPath);
            if (bytes != null) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                size[0] = opt.outWidth;
                size[1] = opt.outHeight;
            }
        }
        return size;
    }

    /**
     * Same bounds-only decode as getImageSize, but it reads a file on disk instead of a zip entry.
     * Any exception is printed and {0, 0} is returned.
     */
    public static int[] getFileImageSize(String rawPath) {
        int[] size = {0, 0};
        if (StringUtils.isNotEmptyV2(rawPath)) {
            try {
                byte[] bytes = FileUtil2.getFileForBytes(rawPath);
                if (bytes != null) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                    size[0] = opt.outWidth;
                    size[1] = opt.outHeight;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Loads a whole entry into memory. It returns null when the entry is missing or any exception
     * occurs, and the stream is closed in finally. available() only sets the starting buffer size.
     */
    private byte[] readEntryBytes(String targetPath) {
        if (zipFile == null) {
            return null;
        }
        byte[] result = null;
        InputStream is = null;
        try {
            is = openEntry(targetPath);
            if (is != null) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream(
                        is.available());
                byte[] buffer = new byte[2048];
                int read = 0;
                while ((read = is.read(buffer)) != -1) {
                    bout.write(buffer, 0, read);
                }
                result = bout.toByteArray();
                bout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * cover_path was stored already joined with the OPF directory at parse time, so it goes to
     * openEntry unchanged. A blank path, a missing entry or an exception all give null.
     */
    public Bitmap getCoverBitmap() {
        Bitmap bitmap = null;
        try {
            String coverPath = book.getExtraMap().get("cover_path");
            if (coverPath != null && coverPath.trim().length() != 0) {
                InputStream coverStream = openEntry(coverPath);
                if (coverStream != null) {
                    bitmap = BitmapFactory.decodeStream(coverStream);
                    coverStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uses the NCX-based chapter list and falls back to the spine list when that is null or empty.
     * Spine-list maps hold only id, title, src and order, so playOrder and NavLevel come through
     * as null for them.
     */
    public ArrayList<BookChapter> getChapters() throws Exception {

        ArrayList<HashMap<String, String>> chapters = book.getBookChapter();
        if (chapters == null || chapters.size() == 0) {
            chapters = book.getSpineCharpterList();
        }

        ArrayList<BookChapter> items2 = new ArrayList<BookChapter>();
        if (chapters != null) {
            for (HashMap<String, String> map : chapters) {
                BookChapter item = new BookChapter();
                item.setBookId(bookEntry.getBookID());
                String title = map.get("title");
                String src = map.get("src");
                String order = map.get("order");
                String playOrder = map.get("playOrder");
                String navLevel = map.get("NavLevel");
                item.setBookTitle(title);
                item.setUrl(src);
                item.setOrder(order);
                item.setPlayOrder(playOrder);
                item.setNavLevel(navLevel);
                items2.add(item);
            }
        }
        return items2;
    }

    /**
     * Decodes the full-size image without scaling. It does not strip "../" first, but openEntry
     * removes every "../" anyway. Returns null for an empty path or a missing entry.
     */
    public Bitmap getImageBitmap(String imgpath) throws Exception {
        Bitmap originalImage = null;
        final String targetPath = this.getDirectory(opfPath) + imgpath;
        if (StringUtils.isNotEmptyV2(imgpath)) {
            InputStream is = openEntry(targetPath);
            if (is != null) {
                originalImage = BitmapFactory.decodeStream(is);
                is.close();
            }
        }
        return originalImage;
    }

    /**
     * Reads the entry's bytes and leaves the fitting to w by h to LayoutUtil.getBitmap. Returns
     * null when the path is empty or the entry is missing.
     */
    public Bitmap getScaledImage(String rawPath, int w, int h) throws Exception {
        Bitmap result = null;
        rawPath = trimRelativePrefix(rawPath);
        final String targetPath = this.getDirectory(opfPath) + rawPath;
        if (StringUtils.isNotEmptyV2(rawPath)) {
            byte[] bytes = readEntryBytes(targetPath);
            if (bytes != null) {
                result = LayoutUtil.getBitmap(bytes, w, h);

            }
        }

        return result;
    }

    /**
     * Reads chapters from index previous up to, but not including, previous + preload into a map
     * keyed by the index string. For example, previous=3, preload=2 and 10 chapters give keys "3"
     * and "4". Returns null when previous is outside the list. Here the spine list is used only
     * when the NCX list is null, not when it is empty.
     */
    public HashMap<String, String> preloadChapters(int previous, int preload) throws Exception {
        long t = System.currentTimeMillis();
        HashMap<String, String> chapterMap = new HashMap<String, String>();
        try {
            String nbkPath = PathUtil.getBookNbkPath(bookEntry);

            ArrayList<HashMap<String, String>> chapters = book.getBookChapter();
            if (chapters == null) {
                chapters = book.getSpineCharpterList();
            }
            int chapterSize = chapters.size();
            if (previous < 0 || previous >= chapterSize) {
                return null;
            }
            InputStream is = null;
            for (int i = previous; i < chapterSize && i < previous + preload; i++) {
                String key = String.valueOf(i);
                is = openChapterStream(i, chapters);
                // When an nbk path exists, each chapter is read fully, decrypted in place with the
                // first 16 characters of that path, and wrapped again. A path shorter than 16
                // characters throws, and the exception is reported and rethrown.
                if (nbkPath != null && nbkPath.trim().length() > 0) {
                    byte[] bytes = EpubAnalysis.readAllBytes(is);
                    BookKeyUtil.decrypt(bytes, nbkPath.substring(0, 16));
                    is = new ByteArrayInputStream(bytes);
                }
                if (is != null) {
                    String v = readStream(is);
                    chapterMap.put(key, v);
                    is.close();
                }
            }
        } catch (Exception e) {

            reportError(e, "预加载章节出错1");
            throw e;
        }
        // Logs the elapsed milliseconds and how many chapters were loaded.
        Logger.i("chapterMap", "totalTime=" + (System.currentTimeMillis() - t) + ";size=" + chapterMap.size());
        return chapterMap;
    }

    /**
     * Returns an open stream that the caller must close, or null when the list is empty or the
     * position is out of range. For example, src "Text/ch%201.xhtml#s1" is URL-decoded to "Text/ch
     * 1.xhtml#s1" and the fragment is cut, giving "Text/ch 1.xhtml". If decoding throws, the raw
     * src is used.
     */
    public InputStream openChapterStream(int chapterPosition, ArrayList<HashMap<String, String>> chapters) {
        if (chapters == null || chapters.size() == 0 || chapterPosition < 0
                || chapterPosition >= chapters.size()) {
            return null;
        }
        InputStream is = null;
        try {
            final String src = chapters.get(chapterPosition).get("src");
            String srcDecode = "";
            try {
                srcDecode = Uri.decode(src);
            } catch (Exception e) {
                srcDecode = chapters.get(chapterPosition).get("src");
            }

            final int hashIndex = srcDecode.indexOf("#");
            String entryPath = ((hashIndex >= 0) ? srcDecode.substring(0, hashIndex) : srcDecode);
            is = openEntry(entryPath);
            if (is != null) {
                return is;
            }
            // Fall back to the next chapter's entry
            is = openEntry(chapters.size() - 1 >= chapterPosition + 1 ? chapters.get(chapterPosition + 1).get("src") : null);

        } catch (Exception e) {
            reportError(e, "预加载章节出错3");
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Chooses the NCX list unless it is null, otherwise the spine list. Errors are reported and
     * null is returned instead of thrown.
     */
    public InputStream openChapter(int chapterPosition) {
        InputStream is = null;
        try {
            is = openChapterStream(chapterPosition, (book.getBookChapter() == null ? book.getSpineCharpterList() : book.getBookChapter()));
        } catch (Exception e) {
            reportError(e, "预加载章节出错2");
        }
        return is;
    }

    /**
     * Finds META-INF/container.xml with a case-insensitive name match, decrypts it when an nbk
     * path exists, and returns its rootfile full-path. Returns null when the zip has no
     * container.xml.
     */
    private String findOpfPath() throws Exception {
        String opfPath = null;
        Enumeration namelist = zipFile.entries();
        ZipEntry entry = null;
        while (namelist.hasMoreElements()) {
            entry = (ZipEntry) namelist.nextElement();
            if ("META-INF/container.xml".equalsIgnoreCase(entry.getName())) {
                InputStream container = zipFile.getInputStream(entry);
                String nbkPath = PathUtil.getBookNbkPath(bookEntry);
                if (nbkPath != null && nbkPath.trim().length() > 0) {
                    byte[] bytes = EpubAnalysis.readAllBytes(container);
                    BookKeyUtil.decrypt(bytes, nbkPath.substring(0, 16));
                    container = new ByteArrayInputStream(bytes);
                }
                opfPath = parseRootFilePath(container);
                container.close();
                break;
            }
        }
        return opfPath;
    }

    /**
     * The steps run in a fixed order: OPF path, OPF parse, spine list, NCX parse, chapter list,
     * then the cover copy. The NCX path and the cover path both depend on the OPF handler's
     * results.
     */
    private EpubBook parseBook() throws Exception {
        EpubBook book = new EpubBook();
        Map<String, String> extrasMap = book.getExtraMap();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        opfPath = findOpfPath();
        if (StringUtils.isEmptyV2(opfPath)) {
            throw new Exception("opfURL is null");
        }

        // For "OEBPS/content.opf" this gives "OEBPS/"; it is the prefix for the NCX, cover and
        // image paths.
        String opfDir = this.getDirectory(opfPath);
        SAXParser parser = spf.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        // Do not resolve external entities from book content
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OpfHandler itemsHandler = new OpfHandler(opfDir);
        reader.setContentHandler(itemsHandler);

        Enumeration namelist = zipFile.entries();
        ZipEntry entry = null;
        while (namelist.hasMoreElements()) {
            entry = (ZipEntry) namelist.nextElement();
            // The OPF entry must match exactly here, unlike the suffix match in openEntry.
            if (opfPath.equals(entry.getName())) {
                InputStream opfZip = zipFile.getInputStream(entry);
                try {
                    reader.parse(new InputSource(opfZip));
                } catch (Exception e) {
                    // The retry reads a fresh stream of the same entry, with entity references
                    // removed, through the same handler.
                    reader.setContentHandler(itemsHandler);
                    parseWithFallback(zipFile.getInputStream(entry), reader);
                }
                if (opfZip != null) {
                    opfZip.close();
                }

                break;
            }
        }
        ArrayList<HashMap<String, String>> spine = itemsHandler.getSpineItems();
        HashMap<String, HashMap<String, String>> item_maps = itemsHandler.getManifest();
        // The NCX href from the OPF is relative to the OPF directory, so the prefix is added to
        // match the zip entry name.
        final String ncxPath = opfDir + itemsHandler.getNcxPath();
        extrasMap.put("author", itemsHandler.getAuthor());
        extrasMap.put("title", itemsHandler.getTitle());
        extrasMap.put("summary", itemsHandler.getSummary());
        extrasMap.put("publisher", itemsHandler.getPublisher());
        extrasMap.put("language", itemsHandler.getLanguage());
        extrasMap.put("subject", itemsHandler.getSubject());
        extrasMap.put("update_date", itemsHandler.getUpdateDate());
        // Stored with the OPF directory already joined, which is why getCoverBitmap and the cover
        // copy below pass it straight to openEntry.
        extrasMap.put("cover_path", opfDir + itemsHandler.getCoverHref());

        // Each spine itemref found in the manifest gets consecutive order numbers, and unmatched
        // ids are skipped without using a number. For spine ids a, b, c with b absent, a gets 0
        // and c gets 1.
        ArrayList<HashMap<String, String>> spineCharpterList = new ArrayList<HashMap<String, String>>();
        if (spine != null && item_maps != null) {
            int order = 0;
            for (Map<String, String> map : spine) {
                if (map == null) {
                    continue;
                }
                String mapId = map.get("id");
                Map<String, String> spineItem = item_maps.get(mapId + "");
                if (spineItem != null) {
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("id", spineItem.get("id"));
                    temp.put("title", spineItem.get("title"));
                    temp.put("src", spineItem.get("src"));
                    temp.put("order", order + "");
                    spineCharpterList.add(temp);
                    order++;
                }
            }
        }
        // Set only when non-empty, so a parsed book can still have a null spine list.
        if (spineCharpterList.size() > 0) {
            book.setSpineCharpterList(spineCharpterList);
        }

        // The same XMLReader is reused; swapping the content handler sends the NCX events to the
        // new handler.
        NcxParseHandler ncxHandler = new NcxParseHandler(ncxPath);
        reader.setContentHandler(ncxHandler);

        namelist = zipFile.entries();
        entry = null;
        while (namelist.hasMoreElements()) {
            entry = (ZipEntry) namelist.nextElement();
            if (ncxPath.equals(entry.getName())) {
                InputStream ncxZip = zipFile.getInputStream(entry);
                try {
                    reader.parse(new InputSource(ncxZip));
                } catch (Exception e) {
                    parseWithFallback(zipFile.getInputStream(entry), reader);
                }
                ncxZip.close();
                break;
            }
        }
        ArrayList<HashMap<String, String>> ncxCharpterList = ncxHandler
                .getNavPoints();
        // The NCX list is rebuilt from the spine when it is empty or has more than 5 fewer entries
        // than the spine list. For example, 3 navPoints against 20 spine items gives 3+5<20, so it
        // is rebuilt. 16 against 20 gives 21<20, which is false, so the NCX list is kept.
        if (ncxCharpterList == null || ncxCharpterList.size() < 1 || (ncxCharpterList.size() + 5 < spineCharpterList.size())) {
            ncxCharpterList = buildChapterList(spine, item_maps, ncxCharpterList);
        }
        if (ncxCharpterList != null && ncxCharpterList.size() > 0) {
            book.setBookChapter(ncxCharpterList);
        }
        // The cover entry is copied to the local cover path; any failure is ignored and does not
        // stop parsing.
        final String coverPath = extrasMap.get("cover_path");
        final String coverLocalPath = PathUtil.getBookCoverPath(bookEntry);
        if (StringUtils.isNotEmptyV2(coverPath)) {
            try {
                FileUtil2.saveFileForInputStream(coverLocalPath, openEntry(coverPath));
            } catch (Exception ex) {

            }
        }
        return book;
    }

    /**
     * Wraps the stack trace in a TaggedException and sends an analytics event named by its tag.
     * The event carries the trace under "err_msg" with a value of 1.
     */
    private void reportError(Exception e, String msg) {
        final String stackTrace = ExceptionUtil.getStackTrace(e);
        TaggedException exception = new TaggedException(msg, stackTrace);
        exception.setDetail(msg);
        Map<String, String> extraParams = exception.getExtras();
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        extraParams.put("err_msg", stackTrace);
        MobclickAgent.onEventValue(SupperApplication.getInstance(), exception.getTag(), extraParams, 1);
    }

    /**
     * Reads container.xml as UTF-8 and stops at the first rootfile whose full-path is not blank.
     * Parse errors are printed and whatever was found so far is returned. The caller closes the
     * stream.
     */
    private String parseRootFilePath(InputStream is) throws IOException {
        String s = null;
        if (is == null) {
            return null;
        }
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xmlPullParser.getName().equalsIgnoreCase("rootfile")) {
                        s = xmlPullParser.getAttributeValue(null, "full-path");
                    }
                }
                if (s != null && s.trim().length() > 0) {
                    break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Makes one chapter per spine item that exists in the manifest, with order and playOrder both
     * set to a running index and NavLevel "0". NCX titles are used only when srcChapters is
     * non-empty and its size differs from the manifest size by more than 5; otherwise each chapter
     * takes its manifest title.
     */
    private ArrayList<HashMap<String, String>> buildChapterList(
            final ArrayList<HashMap<String, String>> spine,
            HashMap<String, HashMap<String, String>> manifest,
            ArrayList<HashMap<String, String>> srcChapters) {
        ArrayList<HashMap<String, String>> chapters = new ArrayList<HashMap<String, String>>();
        if (spine == null || manifest == null) {
            return chapters;
        }
        HashMap<String, HashMap<String, String>> chapters2 = new HashMap<String, HashMap<String, String>>();
        int order = 0;

        if (srcChapters != null && srcChapters.size() > 0 && (Math.abs(manifest.size() - srcChapters.size()) > 5)) {
            for (HashMap<String, String> srcChapterMap : srcChapters) {
                String src = srcChapterMap.get("src");
                src = StringUtils.replaceTrim_R_N(src);
                // The key is the bare file name without the fragment, so
                // "Text/index_split_000.html#ch.1" becomes "index_split_000.html".
                src = src.substring(src.lastIndexOf("/") + 1);
                if (src.contains("#")) {//这里有可能会有一个章节多次定义的情况
                    //例src/index_split_000.html#ch.1
                    //例src/index_split_000.html#ch.2
                    src = src.substring(0, src.indexOf("#"));
                }
                // A later NCX entry for the same file overwrites an earlier one, so with #ch.1
                // then #ch.2 the title comes from #ch.2.
                chapters2.put(src, srcChapterMap);
            }
        }

        String t = "";
        int t_order = 1;
        for (HashMap<String, String> spineCharpterItem : spine) {
            HashMap<String, String> chapter = new HashMap<String, String>();
            if (spineCharpterItem == null) {
                continue;
            }
            String mapId = spineCharpterItem.get("id");
            String key = mapId + "";
            Map<String, String> spineItem = manifest.get(key);
            if (spineItem == null) {
                continue;
            }
            // Spine items that come before the first NCX match keep their manifest id as the
            // title.
            String title = key;
            if (chapters2.size() > 0) {
                // The lookup is by the bare file name of the manifest item's src.
                String srcKey = spineItem.get("src") + "";
                srcKey = srcKey.substring(srcKey.lastIndexOf("/") + 1);
                if (srcKey.contains("#")) {
                    srcKey = srcKey.substring(0, srcKey.indexOf("#"));
                }
                Map<String, String> ncxChapter = chapters2.get(srcKey);
                if (ncxChapter != null) {
                    title = StringUtils.replaceTrim_R_N(ncxChapter.get("title")).replace("　", "");
                    t = "　　" + title;
                    t_order = 1;
                } else if (!StringUtils.isEmptyV2(t)) {
                    t_order++;
                    title = t + "~" + t_order;
                }
            } else {
                title = spineItem.get("title");
            }
            chapter.put("id", spineItem.get("id"));
            chapter.put("title", title);
            chapter.put("src", spineItem.get("src"));
            chapter.put("order", order + "");
            chapter.put("playOrder", order + "");
            chapter.put("NavLevel", "0");
            chapters.add(chapter);
            order++;
        }
        return chapters;
    }

    /**
     * Keeps everything up to and including the last "/": "OEBPS/content.opf" gives "OEBPS/". A
     * null path or one without "/" gives "".
     */
    private String getDirectory(String opfPath) {
        return (StringUtils.isNotEmptyV2(opfPath) && opfPath.contains("/")) ? opfPath.substring(0, opfPath.lastIndexOf("/") + 1) : "";
    }

    // Strips entity references from the document and parses it again
    private void parseWithFallback(InputStream ins, XMLReader reader) throws Exception {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(ins));
            String line = null;
            while ((line = br.readLine()) != null) {
                // Removes named references of 1 to 8 characters, such as "&nbsp;", and decimal
                // references, such as "&#160;". Lines are joined with no separator, and the input
                // is read with the platform default charset.
                String l = line.replaceAll("&[a-z|A-Z|0-9]{1,8};", "").replaceAll("&#[0-9]{1,5};", "");
                sb.append(l);
            }
            // Content of 10 characters or fewer is not parsed, and the method returns without an
            // error.
            if (sb.length() > 10) {
                InputSource inputSource = new InputSource(new ByteArrayInputStream(sb.toString().getBytes()));
                reader.parse(inputSource);
            }
        } catch (Exception e) {
            Logger.e(TAG, "processRetryErr:" + e.getMessage());
            // Any read or parse error becomes a new Exception carrying the original message. Both
            // the reader and the input stream are closed in finally.
            throw new Exception("解析书籍信息出错！errMsg=" + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the extras and chapter lists in place, drops the book and closes the zip, so later
     * calls that need the book or the zip no longer work. A second call returns at once because
     * book is already null.
     */
    public void release() {
        if (book == null) {
            return;
        }
        if (book.getExtraMap() != null) {
            book.getExtraMap().clear();
        }
        if (book.getBookChapter() != null) {
            book.getBookChapter().clear();
        }
        book = null;
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
            }
        }
    }
}
