/*
 * Holds one book's detail record as a serializable bean and turns it, through getBook, into the
 * model Book type. Each property is stored and returned by plain accessors, with no checks and no
 * copying, so lists and the status object are shared with whoever set or read them. getBook builds
 * a new Book from a subset of the fields on every call, so it reflects the values at that moment,
 * and later setter calls leave an already returned Book unchanged. Two values are only read here:
 * isUpLoad derives a boolean from IsUpLoad, and userInfo has a getter but no setter.
 */
package app.book;

import com.zalratec.model.Book;

import java.io.Serializable;
import java.util.List;

public class BookDetail implements Serializable{

	/**
	 * Fixed at 1L, so Java serialization accepts stored instances whose class carries the same
	 * value; changing it makes previously serialized BookDetail data fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String title;
	private String desc;
	private String img;
	private String author;
	private String url;
	private int size;
	private int price;
	private String md5;
	/**
	 * getFormat returns this raw text unchanged; a null here is handed as it is to the format
	 * conversion inside getBook.
	 */
	private String format;
	private int writingStatus;
	/**
	 * Text companion to writingStatus; getBook copies only the numeric writingStatus, so this text
	 * never reaches the Book.
	 */
	private String writingStatus_help;
	/**
	 * The list fields are held by reference: each setter keeps the caller's list object and each
	 * getter hands that same object back, so changes made on either side show on the other.
	 * getBook copies none of these lists into the Book.
	 */
	private List<BookInfo> recommends;
	private List<BookInfo> relateds;
	private List<Comment> comments;
	private int words;
	private int rating;
	private int commentNum;
	private int chapterPrice;
	private int originalPrice;
	private List<Category> tags;
	private int discount;
	private int preferentialChapterPrice;
	private int freeChaperNum;
    private int preferentialBookGoldNum;
    private int isDaKa;
    /**
     * Read only by isUpLoad; nothing in this class assigns it, so a newly constructed instance
     * keeps Java's default value 0.
     */
    private int IsUpLoad;
	private long bookLastUpdateDate;
	/**
	 * Unlike bookLastUpdateDate, this timestamp is not passed to the Book by getBook and is
	 * reachable only through its own accessors.
	 */
	private long chapterLastUpdateDate;
	private int tagDataSource;
	private String copyRightInfo;
	private int payWay;
	
	private int flag;
	/**
	 * Kept as text and passed unchanged to Book.setEndDate, with no parsing, so whatever format
	 * arrives here is what the Book stores.
	 */
	private String freeExpire;
	
	private int subscript;
	private int genre;
	
	private String intro;
	
	private List<BookList> relatedSeries;
	
	/**
	 * Set to false explicitly, the same as Java's default; with the accessors isFavourite and
	 * setFavourite, bean introspection sees a boolean property named favourite.
	 */
	private boolean isFavourite = false;
	/**
	 * Status record held by reference: getBookApp returns this same object, so edits made through
	 * the returned reference change this detail too. getBook does not copy it.
	 */
	private BookAppStatus bookApp;
	/**
	 * Has a getter but no setter in this class, so getUserInfo returns null on a new instance
	 * until the field is filled another way, such as Java deserialization of a stored instance.
	 */
	private UserInfo userInfo;
	

	public Book getBook(){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		Book book = new Book();
		book.setBookID(id);
		book.setBookURL(url);
		book.setBookSize(size);
		book.setBookDesc(desc);
		book.setBookTitle(title);
		book.setBookScore(price);
		book.setBookCoverURL(img);
		// The raw format text is passed through app.stats.BookInfo.convertFormat, so the Book holds
		// the converted form rather than this field's string.
		book.setBookFormat(app.stats.BookInfo.convertFormat(format));
		book.setBookAuthor(author);
		book.setWritestatus(writingStatus);
		book.setBookWords(words);
		book.setBookAverageRating(rating);
		book.setBookCommentsNum(commentNum);
		// flag is handed to the Book as its purchase flag with no translation of its value.
		book.setPurchaseFlag(flag);
		book.setEndDate(freeExpire);
		// The numeric subscript goes to the Book's tag setter; the tags list of categories plays
		// no part here.
		book.setBookTag(subscript);
		book.setBookIntre(intro);
		
		book.setLastLoadedTime(String.valueOf(genre));
		// The long timestamp becomes decimal text through String.valueOf, so 1234567 is stored as
		// "1234567", and an unset field gives "0".
		book.setBookLastUpdateDate(String.valueOf(bookLastUpdateDate));
		book.setDiscount(discount);
		book.setPreferentialChapterPrice(preferentialChapterPrice);
		book.setFreeChaperNum(freeChaperNum);
		book.setPreferentialBookGoldNum(preferentialBookGoldNum);
		// Sets the constant 1 on every call, whatever this object holds, so even a Book built from
		// a freshly constructed, empty detail carries 1 here.
		book.setTempInfoIsFull(1);
		book.setIsDaKa(isDaKa);
		book.setPayWay(payWay);
		return book;
	}

	public BookAppStatus getBookApp() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return bookApp;
	}

	/**
	 * Stores the given status object itself; null is accepted and is then returned by getBookApp.
	 */
	public void setBookApp(BookAppStatus bookApp) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.bookApp = bookApp;
	}

	public String getId() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return id;
	}

	/**
	 * No validation: a null or empty id is stored and later passed straight to Book.setBookID by
	 * getBook.
	 */
	public void setId(String id) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.id = id;
	}

	public String getTitle() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return title;
	}

	public void setTitle(String title) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.title = title;
	}

	public String getDesc() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return desc;
	}

	public void setDesc(String desc) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.desc = desc;
	}

	public String getImg() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return img;
	}

	public void setImg(String img) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.img = img;
	}

	public String getAuthor() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return author;
	}

	public void setAuthor(String author) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.author = author;
	}

	public String getUrl() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return url;
	}

	public void setUrl(String url) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.url = url;
	}

	public int getSize() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return size;
	}

	public void setSize(int size) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.size = size;
	}

	public int getPrice() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return price;
	}

	public void setPrice(int price) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.price = price;
	}

	public String getMd5() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return md5;
	}

	public void setMd5(String md5) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.md5 = md5;
	}

	public String getFormat() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return format;
	}

	/**
	 * Conversion happens only when getBook runs, so setting a new format after a Book was built
	 * does not update that Book.
	 */
	public void setFormat(String format) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.format = format;
	}

	public List<BookInfo> getRecommends() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return recommends;
	}

	/**
	 * Keeps the caller's list object, so adding to that list afterwards also changes what
	 * getRecommends returns.
	 */
	public void setRecommends(List<BookInfo> recommends) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.recommends = recommends;
	}

	public List<BookInfo> getRelateds() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return relateds;
	}

	public void setRelateds(List<BookInfo> relateds) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.relateds = relateds;
	}

	public List<Comment> getComments() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return comments;
	}

	public void setComments(List<Comment> comments) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.comments = comments;
	}

	public int getWords() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return words;
	}

	public void setWords(int words) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.words = words;
	}

	public int getRating() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return rating;
	}

	public void setRating(int rating) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.rating = rating;
	}

	public int getWritingStatus() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return writingStatus;
	}

	public void setWritingStatus(int writingStatus) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.writingStatus = writingStatus;
	}

	public String getWritingStatus_help() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return writingStatus_help;
	}

	public void setWritingStatus_help(String writingStatus_help) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.writingStatus_help = writingStatus_help;
	}

	public int getFlag() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return flag;
	}

	public void setFlag(int flag) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.flag = flag;
	}

	public int getSubscript() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return subscript;
	}

	public void setSubscript(int subscript) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.subscript = subscript;
	}

	public String getFreeExpire() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return freeExpire;
	}

	public void setFreeExpire(String freeExpire) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.freeExpire = freeExpire;
	}

	public int getCommentNum() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.commentNum = commentNum;
	}

	public int getChapterPrice() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return chapterPrice;
	}

	/**
	 * chapterPrice lives only in this object; getBook passes preferentialChapterPrice to the Book,
	 * not this value.
	 */
	public void setChapterPrice(int chapterPrice) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.chapterPrice = chapterPrice;
	}

	public int getOriginalPrice() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return originalPrice;
	}

	public void setOriginalPrice(int originalPrice) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.originalPrice = originalPrice;
	}

	public int getTagDataSource() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return tagDataSource;
	}

	public void setTagDataSource(int tagDataSource) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.tagDataSource = tagDataSource;
	}

	public String getCopyRightInfo() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return copyRightInfo;
	}

	public void setCopyRightInfo(String copyRightInfo) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.copyRightInfo = copyRightInfo;
	}

	public List<Category> getTags() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return tags;
	}

	/**
	 * Replaces the whole list reference; passing null makes getTags return null rather than an
	 * empty list.
	 */
	public void setTags(List<Category> tags) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.tags = tags;
	}

	public List<BookList> getRelatedSeries() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return relatedSeries;
	}

	/**
	 * Stores the reference as given; getBook ignores this list, so series data stays only on this
	 * object.
	 */
	public void setRelatedSeries(List<BookList> relatedSeries) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.relatedSeries = relatedSeries;
	}

	public long getBookLastUpdateDate() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return bookLastUpdateDate;
	}

	/**
	 * A value set here reaches a Book only through a later getBook call, which turns it into text.
	 */
	public void setBookLastUpdateDate(long bookLastUpdateDate) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.bookLastUpdateDate = bookLastUpdateDate;
	}

	public long getChapterLastUpdateDate() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return chapterLastUpdateDate;
	}

	public void setChapterLastUpdateDate(long chapterLastUpdateDate) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.chapterLastUpdateDate = chapterLastUpdateDate;
	}

	public boolean isFavourite() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return isFavourite;
	}

	/**
	 * Only the flag on this object changes; a Book built earlier by getBook has no copy of it.
	 */
	public void setFavourite(boolean isFavourite) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.isFavourite = isFavourite;
	}

	public int getGenre() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return genre;
	}

	public void setGenre(int genre) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.genre = genre;
	}

	public String getIntro() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return intro;
	}

	public void setIntro(String intro) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.intro = intro;
	}

	public int getDiscount() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return discount;
	}

	public void setDiscount(int discount) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.discount = discount;
	}

	public int getPreferentialChapterPrice() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return preferentialChapterPrice;
	}

	public void setPreferentialChapterPrice(int preferentialChapterPrice) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.preferentialChapterPrice = preferentialChapterPrice;
	}

	public int getFreeChaperNum() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return freeChaperNum;
	}

	/**
	 * The name is used exactly as spelled here and in the matching Book setter that getBook calls.
	 */
	public void setFreeChaperNum(int freeChaperNum) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.freeChaperNum = freeChaperNum;
	}

	public int getPreferentialBookGoldNum() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return preferentialBookGoldNum;
	}

	public void setPreferentialBookGoldNum(int preferentialBookGoldNum) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.preferentialBookGoldNum = preferentialBookGoldNum;
	}

	public int getPayWay() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return payWay;
	}

	public void setPayWay(int payWay) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.payWay = payWay;
	}

	public int getIsDaKa() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return isDaKa;
	}

	/**
	 * Stored as an int and copied into the Book by getBook without any range check.
	 */
	public void setIsDaKa(int isDaKa) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.isDaKa = isDaKa;
	}

	/**
	 * Derived, not stored: returns true when IsUpLoad is 0 and false for any other value, such as
	 * 1 or -1, so a newly constructed instance answers true.
	 */
	public boolean isUpLoad() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return IsUpLoad==0;
	}

	/**
	 * Returns the shared reference held in userInfo, which is null on a newly constructed
	 * instance.
	 */
	public UserInfo getUserInfo() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return userInfo;
	}
	
}
