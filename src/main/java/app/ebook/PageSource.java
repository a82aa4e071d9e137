/*
 * Declares what a paginated book source provides: loading chapter data and text, turning chapter
 * text into PageItem lists, stepping to the current, previous and next Page, and reporting load,
 * emptiness and cover state. Page stepping, chapter loading and list building declare Exception.
 */
package app.ebook;

import android.graphics.Paint;

import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderStyle;

import java.util.ArrayList;

public interface PageSource {
	
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_TITLE = "";
    public static final int BUFFER_SIZE = 20 * 1024;
    /**
     * Upper bound, in characters, on each paragraph piece; UmdPageLoader cuts longer lines into
     * pieces of this size.
     */
    public static final int CHUNK_LENGTH = 2000;
	public void setConfig(ReaderStyle config);
	
	public Page getCurrentPage()throws Exception;
	
	public Page getPrevPage()throws Exception;

	public Page getNextPage()throws Exception;

	public  ArrayList<PageItem> createShowableList2(String chapterContent,int chapterIndex)throws Exception;
	
    public void loadChapters()throws Exception;    
    
    public Paint getPaint();
    
    public void release();
    
    public boolean isChapterEnd();
    
    public BookReadRecord getBookInfo();
    
    public boolean isLoaded();

    public String getChapterContent(int chapterIndex) throws Exception;
    
    public boolean isEmpty();
    
    public boolean isCoverReady();

}
