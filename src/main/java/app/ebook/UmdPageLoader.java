/*
 * Adapts a UMD book file to the paging loader. The file is parsed lazily into umdBook, which
 * loadChapters and getChapterContent share and either may create. loadChapters fills in the book's
 * title, author and cover and appends one BookChapter per parsed chapter, while getChapterContent
 * slices the book's full text by a chapter's offset and length. createShowableList2 turns such
 * text into PageItem lists: it keeps the body, queues image references, places images around
 * paragraphs through addItem, which caches image files locally, and cuts long lines into
 * CHUNK_LENGTH pieces. prepare runs loadChapters before resetShowableIndices, which needs the
 * chapter list.
 */
package app.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aa.sdk.core.Logger;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.Book;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import app.util.FileUtil2;
import app.util.HttpClient;
import app.util.HttpConfig;
import app.util.StringUtils;

import umd.UmdBook;
import umd.UmdChapter;
import umd.UmdParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

public class UmdPageLoader extends PageLoader {
    
    /**
     * Null until the first call to loadChapters or getChapterContent parses filePath; both methods
     * then reuse the same parsed book.
     */
    UmdBook umdBook = null;
    /**
     * Captures the quoted xlink:href value of an <image> tag, e.g. <image xlink:href="p1.png"/>
     * gives p1.png; createShowableList2 applies it case-insensitively.
     */
    private static final String IMAGE_XLINK_REGEX = "<image[^>]*\\s+xlink:href\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>"; 
    
    private final String filePath;
    
    public UmdPageLoader(Context context, ReaderStyle config, BookReadRecord bookInfo,String filePath,Book book) {
        super(context, config, bookInfo,book);
        this.filePath = filePath;
    }
    
    /**
     * The order matters: resetShowableIndices returns without loading anything when the chapter
     * list is still null or empty.
     */
    public void prepare() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        
        loadChapters();
        resetShowableIndices();
    }

    /**
     * Loads the chapter at the cursor, then the one after it, then the one before it; the
     * neighbour indices are passed unchecked, so on the first chapter currentChapter - 1 is -1.
     */
    private void resetShowableIndices() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        
        if(chapters==null||chapters.size()==0){
            return;
        }
        
        int currentChapter = cursor.getChapterIndex();
        loadChapter(true, currentChapter);
        loadChapter(true, currentChapter + 1);
        loadChapter(true, currentChapter - 1);
    }

    @Override
    public void loadChapters() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        
        if(umdBook==null){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            
            // Parsing happens only while umdBook is null, so later calls reuse the stored result.
            umdBook = new UmdParser().parse(new File(this.filePath));
        }
        
        List<UmdChapter> chapterList = umdBook.getBlock().chapters;

        if(chapters == null){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            
            chapters = new ArrayList<BookChapter>();
        }
        
        // The title and author from the parsed file overwrite whatever the book object held
        // before.
        book.setBookTitle(umdBook.getTitle());
        book.setBookAuthor(umdBook.getAuthor());
        
        String bookCover = PathUtil.getBookCoverPath(book);
        
        // The cover is written only when no file exists yet at the cover path and the UMD carries
        // cover bytes, so an already stored cover is kept.
        if(!FileUtil2.fileExist(bookCover) && umdBook.getCover() != null){
            byte[] coverBuffer = umdBook.getCover();
            
            Bitmap bitmap = BitmapFactory.decodeByteArray(coverBuffer, 0, umdBook.getCover().length);
            // decodeByteArray returns null for bytes it cannot decode; then nothing is saved and
            // the cover URL stays as it was.
            if(bitmap != null){
                boolean bret = false;
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                
                try {
                    // Saved at quality 90; a thrown exception is printed and leaves bret false, so
                    // the cover URL is set only after a successful save.
                    bret = FileUtil2.saveBitmap(bookCover, bitmap, 90);
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    
                    e.printStackTrace();
                }
                if(bret){
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    
                    book.setBookCoverURL(bookCover);
                }
                
                // The bitmap is recycled whether or not saving worked, since it is needed only to
                // write the file.
                bitmap.recycle();
            }
        }
        
        // One BookChapter per parsed chapter is appended in the parser's order; the UMD offset
        // goes to setStartIndex and its length to setEndIndex.
        for(UmdChapter umdChapter:chapterList){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            
            BookChapter bookChapter = new BookChapter();
            bookChapter.setBookId(book.getBookID());
            bookChapter.setBookTitle(umdChapter.title);
            bookChapter.setStartIndex(umdChapter.offset);
            bookChapter.setEndIndex(umdChapter.length);
            chapters.add(bookChapter);
        }
    }

    @Override
    public String getChapterContent(int chapterIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        
        if(umdBook==null){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            
            umdBook = new UmdParser().parse(new File(this.filePath));
        }
        // A null result from the parser ends in an exception with an empty message.
        if(umdBook==null){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            
            throw new Exception("");
        }
        
        if(umdBook.getBlock()==null){
            throw new Exception("mUMD Block is null");
        }
        // A missing chapter list or empty book text is reported as an exception rather than by
        // returning an empty string.
        if(umdBook.getBlock().chapters==null||umdBook.getBlock().chapters.size()==0){
            throw new Exception("mUMD Block chapter is null");
        }
        if(StringUtils.isEmptyV2(umdBook.getContent())){
            throw new Exception("mUMD content is null");
        }
        // chapterIndex is not range-checked, so an index outside the list makes get throw. The
        // slice runs from offset to offset + length, e.g. offset 120 and length 300 give
        // characters 120 to 419.
        UmdChapter umdChapter = umdBook.getBlock().chapters.get(chapterIndex);
        return umdBook.getContent().substring(umdChapter.offset, umdChapter.offset+umdChapter.length);
    }

    @Override
    public ArrayList<PageItem> createShowableList2(String chapterContent,int chapterIndex) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        
        long startTime=System.currentTimeMillis();
        ArrayList<PageItem> rst = new ArrayList<>();
        // Image paths are queued in the order found: every <img src> match first, then every
        // <image xlink:href> match.
        Queue<String> imgQueue = new ConcurrentLinkedQueue<>();

        // A null chapter becomes two full-width spaces, so the parsing below always has a string
        // to work on.
        if (chapterContent == null)
            chapterContent = "　　";

        int scriptStartIndex = 0;
        int scriptEndIndex = 0;
        int bodyStartIndex = 0;
        int bodyEndIndex = 0;
        
        // The body text starts just after the '>' that closes an opening <body or <BODY tag; e.g.
        // in "<html><body class=x>Hi</body>" '<body' is at 6 and '>' at 19, so the text starts at
        // 20. Without either tag, or when the tag has no '>' and indexOf gives -1, the start is 0.
        scriptStartIndex = chapterContent.indexOf("<body");
        if (scriptStartIndex > -1) {
            scriptEndIndex = chapterContent.indexOf(">", scriptStartIndex);
            bodyStartIndex = scriptEndIndex + 1;
        }
        else {
            scriptStartIndex = chapterContent.indexOf("<BODY");
            if (scriptStartIndex > -1) {
                scriptEndIndex = chapterContent.indexOf(">", scriptStartIndex);
                bodyStartIndex = scriptEndIndex + 1;
            }
            else {
                bodyStartIndex = 0;
            }
        }
        
        // The body text ends at the last </body> or </BODY>, otherwise at the end of the string;
        // in the example above that is 22, which keeps "Hi". Mixed spellings such as </Body> are
        // not found.
        bodyEndIndex = chapterContent.lastIndexOf("</body>");
        if (bodyEndIndex == -1)
            bodyEndIndex = chapterContent.lastIndexOf("</BODY>");
        if (bodyEndIndex == -1)
            bodyEndIndex = chapterContent.length();
        chapterContent = chapterContent.substring(bodyStartIndex, bodyEndIndex);
        chapterContent = chapterContent.trim();
        // Only &gt; is turned back into '>' before the image patterns run; other entities are left
        // as they are.
        chapterContent = chapterContent.replace("&gt;", ">");
        
        
        // Captures the src value of each <img> tag in any letter case; the quotes are optional, so
        // src=a.jpg also matches.
        Pattern pattern = Pattern.compile("<img[^>]*\\s+src\\s*=\\s*['\"]*([^'\"]+)['\"]*[^>]*>", Pattern.CASE_INSENSITIVE);
        Matcher matchers = pattern.matcher(chapterContent);
        while(matchers.find()){
            imgQueue.add(matchers.group(1));
        }
        
        pattern = Pattern.compile(IMAGE_XLINK_REGEX,Pattern.CASE_INSENSITIVE);
        matchers = pattern.matcher(chapterContent);
        while(matchers.find()){
            imgQueue.add(matchers.group(1));
        }

        //如果有图片 先加到最上方
        if(imgQueue.size() > 0){
            // Polls until the queue gives null or an empty string; an empty src therefore stops
            // this loop and leaves later paths queued for the per-paragraph placement below. Each
            // image here is followed by two RewardTipItems holding full-width spaces.
            String imgPath;
            while(true){
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                
                imgPath = imgQueue.poll();
                if(StringUtils.isEmptyV2(imgPath)){
                    break;
                }
                TextContentItem item = new TextContentItem(imgPath);
                 addItem(item, rst);
                 addItem(new RewardTipItem("　　"),rst);
                 addItem(new RewardTipItem("　　"),rst);
            }
        }
        
        
        PageItem item = null;
        String[] lines = null;
        int linesLengh = 0;
        boolean hasParagraphStep = false;
        String line = null;
        
        // The normalised text is split on the ##p# marker, and each piece is treated as one
        // paragraph.
        String text = OnlineChapterLoader.normalizeParagraphs(chapterContent);
        
        int plStartIndex=0;
        // A leading marker gets a second marker in front and the loop starts at 1, so pl[0] is
        // skipped; e.g. "##p#abc" becomes "##p###p#abc", which splits into "", "" and "abc".
        if(text.startsWith("##p#")){
            text="##p#"+text;
            plStartIndex=1;
        }
        String [] pl = text.split("##p#");
        
        for(int plIdx =plStartIndex ; plIdx < pl.length; plIdx++ ){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            
            // Pieces that are blank after trimming are skipped without adding items or taking an
            // image from the queue.
            if(pl[plIdx].trim().length()<1){
                continue;
            }
            lines = pl[plIdx].split("##p#");
            // The flag is false only for piece 1 when the text began with a marker: that piece may
            // take a queued image before its text, and every other piece may take one after its
            // text.
            hasParagraphStep = (plIdx == 1 && plStartIndex ==1)? false : true;
            //首段之前先插入一张图片
            if(!hasParagraphStep){
                String imgPathX;
                imgPathX=imgQueue.poll();
                if(imgPathX!=null){
                    item = new TextContentItem(imgPathX);
                    addItem(item, rst);
                    addItem(new RewardTipItem("　　"),rst);
                }
            }
            
            linesLengh=lines.length;
            for(int lineIdx=0;lineIdx<linesLengh;lineIdx++){
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                
                line = lines[lineIdx];
                // Null or empty lines are turned into "" and still passed to addParagraph.
                if(line==null||line.length()==0){
                    line = "";
                }

                // Lines longer than CHUNK_LENGTH are cut into consecutive pieces, e.g. 4500
                // characters give 2000, 2000 and 500; the start == end test stops the loop once
                // the whole line is used. A line of exactly 2000 characters is added whole.
                if(line.length()>CHUNK_LENGTH){
                   int start = 0;
                   int end = 0;
                   while(true){
                       end = start+CHUNK_LENGTH;
                       if(end>line.length()){
                           end=line.length();
                       }
                       if(start==end){
                           if (System.currentTimeMillis() < 0L) {
                               System.out.println(System.currentTimeMillis());
                           }
                           
                           break;
                       }
                       String temp = line.substring(start, end);
                       addParagraph(rst, temp);
                       start = end;
                   } 
                }else{
                    addParagraph(rst, line);
                }
            }
            if(hasParagraphStep){
                String imgPathY = imgQueue.poll();
                if(imgPathY!=null){
                    item = new TextContentItem(imgPathY);
                    addItem(item, rst);
                    addItem(new RewardTipItem("　　"),rst);
                }
            }
        }
        
        //没有添加到前面才有可能添加到后面
        while (!imgQueue.isEmpty()) {
            // Images still queued after the last paragraph are appended here, each followed by one
            // full-width-space RewardTipItem.
            String imgPathY = imgQueue.poll();
            if (imgPathY != null) {
                item = new TextContentItem(imgPathY);
                addItem(item, rst);
                addItem(new RewardTipItem("　　"),rst);
            }

        }
        // Logs the number of items built and the elapsed milliseconds.
        Logger.i(logTag,"createShowableList(),mShowableList.size()="+rst.size()+",usedTime="+(System.currentTimeMillis()-startTime));
        // Makes sure the result is never empty by adding one full-width-space item; this happens
        // before the optional item below, which therefore never stands alone.
        if(rst.size()==0){
            addItem(new RewardTipItem("　　"),rst);
        }
        
		BookChapter chapter = getChapter(chapterIndex);
		// When the preference allows it, an item with empty content and ct 1 is appended straight
		// to rst, bypassing addItem.
		if (hasAdConfig(book, chapter)) {
			rst.add(new RewardTipItem("").setCt(1));
		}
		
        return rst;
    }
    
    /**
     * Appends pageItem to rst. For a TextContentItem the content is first treated as an image URL
     * and replaced by a path in the cache directory, and the image is downloaded only when that
     * file does not exist yet.
     */
    private void addItem(PageItem pageItem, ArrayList<PageItem> rst) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        
        if (pageItem instanceof TextContentItem) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            
            String url = pageItem.getContent();
            try {
                String filename = StringUtils.getFileName(url);
                String cacheDir = PathUtil.getCacheDir();
                // The path is built by plain string concatenation, so the resulting name is
                // checked against the cache directory before any download.
                String filepath = cacheDir + filename;
                if (!isInsideDir(cacheDir, filepath)) {
                    // This exception is caught below, so a rejected name is only printed and the
                    // item keeps its original URL as content.
                    throw new IOException("Image file name outside cache dir: " + filename);
                }
                if (!FileUtil2.fileExist(filepath)) {
                    // Only a successful response is written to disk; on a null or failed response
                    // nothing is saved, yet the content still becomes the local path below.
                    Response response = (Response) HttpClient.execute(HttpClient.buildRequest(url,
                            HttpConfig.HttpMethod.GET, null, null), null);
                    if (response != null && response.isSuccessful()) {
                        InputStream is = response.body().byteStream();
                        FileUtil2.saveFileForInputStream(filepath, is);
                    }
                }
                pageItem.setContent(filepath);
            }
            catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                
                // Any failure is printed and swallowed; the item is still added with whatever
                // content it held at that point.
                e.printStackTrace();
            }
        }
        
        rst.add(pageItem);
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links; e.g. dir /data/cache
     * and path /data/cache/../x.png give /data/x.png, which lacks the prefix /data/cache/, so the
     * result is false. The trailing separator keeps /data/cache2/x.png from matching /data/cache.
     * A null dir is treated as "", whose canonical path is the working directory.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir == null ? "" : dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Both arguments are ignored; the answer comes only from the stored preference, so every
     * chapter of a UMD book gets the same decision.
     */
    @Override
    public boolean hasAdConfig(Book book, BookChapter chapter) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        
        return PreferenceStore.isNeedShowAdv2();
    }
    
}
