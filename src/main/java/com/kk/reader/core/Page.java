/*
 * Holds one laid-out reading page: its ordered PageItem list, display settings, state flags, note
 * regions and an optional ad response. Most query methods walk the contents list. They join item
 * text, render items of content type 2 as img tags, test getCt codes for images and media, and
 * parse the first type-4 item into a NativeAdResponse with Gson. getSelections groups consecutive
 * non-image items that share a showable index into one PagePositionRecord each. Note regions added
 * through addNoteTag are kept per rid and hit-tested by findNoteTagAt.
 */
package com.kk.reader.core;

import android.graphics.Bitmap;

import app.ebook.PageItem;

import app.util.JsonUtil;

import com.zalratec.model.NoteRegion;
import com.zalratec.model.PagePositionRecord;
import com.zz.adt.NativeAdResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Page implements Serializable {
    private static final long serialVersionUID = 1L;
    private int pageNumber;
    private int position;
    private Bitmap image;
    private ArrayList<PageItem> contents = new ArrayList<>();
    private PagePositionRecord selection;
    private boolean full = false;
    private boolean selected = false;
    private boolean highlighted;
    private boolean loaded = false;
    /**
     * Stays null until the first addNoteTag call. LinkedHashMap keeps rids in insertion order,
     * which is the order findNoteTagAt checks them.
     */
    private LinkedHashMap<String, List<NoteRegion>> noteTagsByRid = null;
    private BookReadRecord layout;
    private String title;
    private int selectedIndex = 0;
    private float lineSpacing;
    private float margin;
    private float topMargin;
    private int columnCount;
    private int fontSize;
    private boolean visible;
    private boolean locked;
    private String footer;
    private String header;
    private String chapterTitle;
    private String bookTitle;
    private Object tag;
    private boolean cached = false;
    private NativeAdResponse adResponse;
    /**
     * Both start at -1, so the page-type-1 shortcut in hasMediaContent and the mode-1 override in
     * isFull stay off until a setter assigns 1.
     */
    private int pageType = -1;
    private int mode = -1;
    private int leftMargin;
    private int rightMargin;
    /**
     * Only the first item with content type 4 is parsed. If parsing throws, the method returns
     * null at once without trying later type-4 items. The result is built fresh from contents; the
     * adResponse field is neither read nor set here.
     */
    public NativeAdResponse findAdResponse(){
        if(contents != null && contents.size()>0){
            for(int i=0;i<contents.size();i++){
                // content type 4 carries a serialized ad response
                if(contents.get(i).getContentType()== 4){
                    try{
                        String adStr = contents.get(i).getContent();
                        return JsonUtil.getGson().fromJson(adStr,NativeAdResponse.class);
                    }catch(Exception e){
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Concatenates every item's content with no separator, image items included. Returns an empty
     * string when contents is null or empty.
     */
    public String getPlainText(){
        if(contents==null || contents.size()==0) return "";
        StringBuffer sb = new StringBuffer();
        for(PageItem item : contents){
            sb.append(item.getContent());
        }
        return sb.toString();
    }
    /**
     * Same walk as getPlainText, except that items with content type 2 become an img tag whose src
     * is the item's raw content.
     */
    public String getHtmlText(){
        if(contents==null || contents.size()==0) return "";
        StringBuffer sb = new StringBuffer();
        for(PageItem item : contents){
            if(item.getContentType()== 2){
                sb.append("<img src=\""+item.getContent()+"\"/>");
            }else{
                sb.append(item.getContent());
            }
        }
        return sb.toString();
    }
    /**
     * True only when the page holds exactly one item and that item's getCt is 1.
     */
    public boolean isSingleImage(){
        return contents!=null && contents.size()==1 && contents.get(0).getCt()== 1;
    }
    public boolean isLastContentImage(){
        return contents!=null && contents.size()>0 && contents.get(contents.size()-1).getCt()==1;
    }
    /**
     * A page type of 1 returns true before contents are checked, so even an empty page counts.
     * Otherwise any item whose getCt is 1 or 1000 makes this true.
     */
    public boolean hasMediaContent(){

        if(getPageType()==1) return true;

        if(contents==null || contents.size()==0) return false;
        for(PageItem item : contents){
            int ct = item.getCt();
            if(ct==1 || ct==1000){
                return true;
            }
        }
        return false;
    }

    public boolean isFull() {
        // Mode 1 forces true whatever the stored flag says, so setFull(false) has no visible
        // effect while mode is 1.
        if(getMode()== 1) return true;
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    /**
     * Builds a new queue on every call; it is empty when contents is null or empty, or when the
     * page is marked selected. Items with getCt 1 are skipped. Each run of consecutive items with
     * the same showable index becomes one record. Its start comes from the run's first item, its
     * end index from the run's last item, and its text is the items joined. Example: A and B at
     * index 3 and C at index 4 give two records, A+B then C.
     */
    public Queue<PagePositionRecord> getSelections() {
        Queue<PagePositionRecord> queue = new LinkedBlockingQueue<>();
        if(contents==null || contents.size()==0) return queue;
        if(isSelected()) return queue;
        // The page-start values come from the first item even when that item is an image and is
        // skipped below, and they are copied into every record.
        int pageStartShowableIndex = contents.get(0).getShowableIndex();
        int pageStartIndexOfShowable = contents.get(0).getStartIndexOfShowable();
        int currentShowableIndex = 0;
        PagePositionRecord startPr = null;
        PagePositionRecord endPr = null;
        PageItem current = null;
        StringBuffer sb = null;
        for(PageItem item : contents){
            if(item.getCt()==1) continue;
            String text = item.getContent();
            currentShowableIndex = item.getShowableIndex();
            // The showable index changed, so the open record is closed with the previous item's
            // end index before a new one starts. current is non-null here because startPr was set
            // on an earlier pass.
            if(startPr!=null && currentShowableIndex!=startPr.getStartShowableIndex()){//换行
                endPr = startPr;
                endPr.setEndIndexOfShowable(current.getEndIndexOfShowable());
                endPr.setSelectText(sb.toString());
                queue.offer(endPr);
                startPr = null;
                sb = null;
            }
            if(startPr==null){
                startPr = new PagePositionRecord();
                startPr.setStartShowableIndex(currentShowableIndex);
                startPr.setStartIndexOfShowable(item.getStartIndexOfShowable());
                // End showable index equals the start index, because a record never spans more
                // than one showable index.
                startPr.setEndShowableIndex(currentShowableIndex);

                startPr.setPageStartShowableIndex(pageStartShowableIndex);
                startPr.setPageStartIndexOfShowable(pageStartIndexOfShowable);

            }
            if(sb==null) sb = new StringBuffer();
            sb.append(text);
            current = item;
        }
        // Flushes the last open run. startPr is still null only when every item was skipped as an
        // image, and then the queue stays empty.
        if(startPr!=null){
            endPr = startPr;
            endPr.setEndIndexOfShowable(current.getEndIndexOfShowable());
            endPr.setSelectText(sb.toString());
            queue.offer(endPr);
        }

        return queue;
    }

    public ArrayList<PageItem> getContents() {
        return contents;
    }

    public void setContents(ArrayList<PageItem> contents) {
        this.contents = contents;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Returns null both when no tags exist at all and when the rid has no entry.
     */
    public List<NoteRegion> getNoteTagsByRid(String rid) {
        if(noteTagsByRid==null || noteTagsByRid.size()==0) return null;
        return noteTagsByRid.get(rid);
    }

    /**
     * tag and tag.getPpr() must be non-null or this throws. The same tag added twice is stored
     * twice, since lists are appended without checks.
     */
    public void addNoteTag(NoteRegion tag){
        if(noteTagsByRid==null) noteTagsByRid = new LinkedHashMap<>();
        String rid = tag.getPpr().getRid();
        if(noteTagsByRid.containsKey(rid)){
            noteTagsByRid.get(rid).add(tag);
        }else{
            List<NoteRegion> tagList = new ArrayList<NoteRegion>();
            tagList.add(tag);
            noteTagsByRid.put(rid,tagList);
        }
    }
    /**
     * Note-tag regions get a 40-unit margin on every side, while other regions use their exact
     * bounds. The top edge is exclusive (clickY must exceed startY) and the other edges are
     * inclusive. The first match in map order wins, and null is returned if nothing matches.
     * Example: a note tag spanning (100,200) to (150,220) accepts x in 60..190 and y in (160,
     * 260], so a click at (60,165) hits.
     */
    public NoteRegion findNoteTagAt(float clickX,float clickY){
        NoteRegion region = null;
        if(noteTagsByRid==null || noteTagsByRid.size()==0) return region;
        boolean hasFound = false;
        for(List<NoteRegion> tagList:noteTagsByRid.values()){
            if(tagList==null || tagList.size()==0) continue;
            for(NoteRegion nr:tagList){
                if(nr.isNoteTag()){
                    if(clickX>= nr.getStartX()-40
                            && clickX<= nr.getEndX()+40
                            && clickY>nr.getStartY()-40
                            && clickY<= nr.getEndY()+40){
                        region = nr;
                        hasFound = true;
                        break;
                    }
                }else{
                    if(clickX>= nr.getStartX()
                            && clickX<= nr.getEndX()
                            && clickY>nr.getStartY()
                            && clickY<= nr.getEndY()){
                        region = nr;
                        hasFound = true;
                        break;
                    }
                }

            }
            // The inner break only leaves the per-rid list, so this flag also stops the outer loop
            // once a match is found.
            if(hasFound){
                break;
            }
        }
        return region;
    }

    public BookReadRecord getLayout() {
        return layout;
    }

    public void setLayout(BookReadRecord layout) {
        this.layout = layout;
    }

    public PagePositionRecord getSelection() {
        return selection;
    }

    public void setSelection(PagePositionRecord selection) {
        this.selection = selection;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public NativeAdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(NativeAdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }
}
