/*
 * Holds one book's catalogue, pricing and promotion fields as a serializable bean filled through
 * plain setters, and toBook copies them into a new Book model. Most fields pass across one to one
 * under different setter names, but the format code is mapped to a name through convertFormat,
 * endDate falls back to freeExpire, the tag list is joined into one comma-separated string, and
 * only the first category is kept. toBook reads only the fields' current values, so it reflects
 * whatever setters ran before it.
 */
package app.stats;

import com.zalratec.model.Book;

import java.io.Serializable;
import java.util.List;

import app.util.StringUtils;

public class BookInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;//书籍ID
    private String title;//书籍标题
    private String desc;//书籍简介
    private String author;//作者
    /**
     * Copied in toBook to setBookScore, not to a price setter, so the Book side sees this value as
     * its score.
     */
    private int price;//书籍价格
    private String img;//封面
    private String url;//书籍URL
    private String originalFileName;//原始文件名
    /**
     * Kept as the raw code string, such as "1"; getFormat returns it unchanged, while toBook
     * passes it through convertFormat first.
     */
    private String format; //书籍格式
    private int status; //书籍状态
    private int size; //文件体积大小
    private int rating; //评分
    private int writingStatus;//连载状态
    private String primaryCategory;//大类
    private String bookLastUpdateDate;//书籍最后更新时间
    private String chapterLastUpDate;//章节最后更新时间
    private int words;//字数
    private int preferentialChapterPrice;//章节优惠价
    private int freeChaperNum;//免费章节数
    private int preferentialBookGoldNum;//整本优惠价

    /**
     * This and preferentialPrice are free-form strings that toBook stores in the Book's tempRow1
     * and tempRow2 slots without parsing.
     */
    private String primePrice;//原售价
    private String preferentialPrice;//优惠信息
    private int payWay;//支付方式
    private int isDaKa;//是否打卡日
    /**
     * Passed to setPurchaseFlag in toBook.
     */
    private int flag;//精品标记
    /**
     * Passed to setBookTag in toBook.
     */
    private int subscript;//角标
    private String partner;//供应商
    private int originalScore;//原始积分
    /**
     * Takes precedence over freeExpire when toBook picks the Book's end date.
     */
    private String endDate;//有效期
    private String intro;//介绍
    /**
     * Joined with commas by toBook; setTags stores the caller's list reference, so later changes
     * to that list still show up when toBook runs.
     */
    private List<String> tags;//标签
    private int commentsNum;//书籍评论数
    /**
     * Only the element at index 0 reaches the Book, as its category name; the rest are ignored.
     */
    private List<String> categories;//小分类
    private int discount;//折扣
    /**
     * Read by toBook only as a fallback, when endDate fails isNotEmptyV2.
     */
    private String freeExpire;//限时免费截止时间


    /**
     * Builds a fresh Book on every call and never changes this object. String fields left unset
     * pass across as null, and int fields left unset pass across as 0.
     */
    public Book toBook() {
        Book book = new Book();
        book.setBookID(id);
        book.setBookTitle(title);
        book.setBookDesc(desc);
        book.setBookAuthor(author);
        book.setBookScore(price);
        book.setBookCoverURL(img);
        book.setBookURL(url);
        book.setBookOriginalFileName(originalFileName);
        book.setBookFormat(convertFormat(format));
        book.setBookStatus(status);
        book.setBookSize(size);
        book.setBookAverageRating(rating);
        book.setPrimaryCategory(primaryCategory);
        book.setBookLastUpdateDate(bookLastUpdateDate);
        book.setLastUpdateTimeForOnLine(chapterLastUpDate);
        book.setWritestatus(writingStatus);
        book.setBookWords(words);
        book.setPurchaseFlag(flag);
        book.setBookTag(subscript);
        book.setBookPartner(partner);
        book.setBookOriginalScore(originalScore);
        // When neither endDate nor freeExpire passes isNotEmptyV2, setEndDate is not called, so
        // the Book keeps whatever end date it starts with.
        if (StringUtils.isNotEmptyV2(endDate)) {
            book.setEndDate(endDate);
        } else if(StringUtils.isNotEmptyV2(freeExpire)) {
            book.setEndDate(freeExpire);
        }
        book.setBookIntre(intro);
        book.setTempRow1(primePrice);
        book.setTempRow2(preferentialPrice);
        book.setPayWay(payWay);
        book.setIsDaKa(isDaKa);

        // 处理标签，以逗号拼接
        if (tags != null && tags.size() > 0) {
            StringBuffer tagsStr = new StringBuffer();
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                tagsStr.append(tags.get(i));
                if (i != (size - 1)) {
                    tagsStr.append(",");
                }
            }
            book.setTags(tagsStr.toString());
        }

        book.setBookCommentsNum(commentsNum);
        // The size check guards get(0); a null or empty list leaves the category name unset on the
        // Book.
        if (categories != null && categories.size() > 0) {
            book.setCategoryName(categories.get(0));
        }

        // 折扣，章节优惠价，免费章节数，整本优惠价
        book.setDiscount(discount);
        book.setPreferentialChapterPrice(preferentialChapterPrice);
        book.setFreeChaperNum(freeChaperNum);
        book.setPreferentialBookGoldNum(preferentialBookGoldNum);

        return book;
    }

    public String getFreeExpire() {
        return freeExpire;
    }

    public void setFreeExpire(String freeExpire) {
        this.freeExpire = freeExpire;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int bookStatus) {
        this.status = bookStatus;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int bookSize) {
        this.size = bookSize;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int bookRating) {
        this.rating = bookRating;
    }

    public String getPrimaryCategory() {
        return primaryCategory;
    }

    public void setPrimaryCategory(String primaryCategory) {
        this.primaryCategory = primaryCategory;
    }

    public String getBookLastUpdateDate() {
        return bookLastUpdateDate;
    }

    public void setBookLastUpdateDate(String bookLastUpdateDate) {
        this.bookLastUpdateDate = bookLastUpdateDate;
    }

    public String getChapterLastUpDate() {
        return chapterLastUpDate;
    }

    public void setChapterLastUpDate(String chapterLastUpDate) {
        this.chapterLastUpDate = chapterLastUpDate;
    }

    public int getWritingStatus() {
        return writingStatus;
    }

    public void setWritingStatus(int writeStatus) {
        this.writingStatus = writeStatus;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int bookWords) {
        this.words = bookWords;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSubscript() {
        return subscript;
    }

    public void setSubscript(int subscript) {
        this.subscript = subscript;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public int getOriginalScore() {
        return originalScore;
    }

    public void setOriginalScore(int originalScore) {
        this.originalScore = originalScore;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public String getPrimePrice() {
        return primePrice;
    }

    public void setPrimePrice(String primePrice) {
        this.primePrice = primePrice;
    }

    public String getPreferentialPrice() {
        return preferentialPrice;
    }

    public void setPreferentialPrice(String preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getPreferentialChapterPrice() {
        return preferentialChapterPrice;
    }

    public void setPreferentialChapterPrice(int preferentialChapterPrice) {
        this.preferentialChapterPrice = preferentialChapterPrice;
    }

    public int getFreeChaperNum() {
        return freeChaperNum;
    }

    public void setFreeChaperNum(int freeChaperNum) {
        this.freeChaperNum = freeChaperNum;
    }

    public int getPreferentialBookGoldNum() {
        return preferentialBookGoldNum;
    }

    public void setPreferentialBookGoldNum(int preferentialBookGoldNum) {
        this.preferentialBookGoldNum = preferentialBookGoldNum;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public int getIsDaKa() {
        return isDaKa;
    }

    public void setIsDaKa(int isDaKa) {
        this.isDaKa = isDaKa;
    }

    /**
     * 将格式编号转换为格式名，未知编号原样返回
     */
    public static String convertFormat(String format) {
        if (StringUtils.isEmptyV2(format)) {
            return "";
        }
        // Trimming first lets padded codes match; it also means an unrecognised code comes back
        // trimmed rather than exactly as passed in.
        format = format.trim();
        if (format.equals("1")) {
            format = "epub";
        } else if (format.equals("2")) {
            format = "pdf";
        } else if (format.equals("3")) {
            format = "txt";
        } else if (format.equals("4")) {
            format = "online";
        } else if (format.equals("5")) {
            format = "h5";
        } else if (format.equals("6")) {
            format = "cartoon";
        } else if (format.equals("7")) {
            format = "mp3";
        }
        return format;
    }
}
