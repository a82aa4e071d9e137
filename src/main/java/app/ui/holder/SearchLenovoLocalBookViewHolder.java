/*
 * Shows a book from the local shelf as a suggestion row: a cover, the title with the current
 * keyword coloured in it, and a read button that opens the book and logs the click. bindData runs
 * bindTitle and then bindCover; each first checks that the item's data is a Book and otherwise
 * does nothing. The cover starts as a placeholder picked by book type and is replaced by a remote
 * image only when the book has a cover URL. onRefresh does not rebind, so a refresh leaves the
 * views exactly as the last bind set them.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookSearchActivityV2;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.app.util.HighlightTextHelper;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;

import java.util.HashMap;
import java.util.Map;

import app.event.ActionType;
import app.event.PageId;
import app.stats.Analytics;
import app.stats.TaggedCode;
import app.util.StringUtils;

public class SearchLenovoLocalBookViewHolder extends BaseViewHolder {

    /**
     * All three are found once in initViews; bindCover and setCoverByType write coverView, and
     * bindTitle writes the title and sets the read button's listener.
     */
    ImageView coverView;
    TextView titleView;
    TextView readView;

    public SearchLenovoLocalBookViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        coverView = findView(R.id.item_book_search_lenovo_bf_icon);
        titleView = findView(R.id.item_book_search_lenovo_bf_title);
        readView = findView(R.id.item_book_search_lenovo_bf_read);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindTitle();
        bindCover();
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onRefresh() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    private void bindTitle(){
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        Object object = getItem().getData();
        if(object instanceof Book){
            final Book book = (Book)object;
            titleView.setText(book.getBookTitle());

            // The plain title set just above is replaced here by a copy with the keyword held by
            // BookSearchActivityV2 coloured in.
            SpannableStringBuilder title = HighlightTextHelper.buildColorSpan(book.getBookTitle(), BookSearchActivityV2.getCurrentKeyword(), Color.parseColor(AppConstants.GLOBAL_COLOR_STR));
            titleView.setText(title);

            // Each bind attaches a new listener that captures this book, replacing the listener
            // left by the row's previous item.
            readView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                    // The book opens from any context, but the stats below are recorded only
                    // inside BookSearchActivityV2, because both the record builder and the keyword
                    // parameters come from that activity.
                    BookDetailsActivityV2.openBook(book, getContext(), TaggedCode.createNull());
                    if(getContext() instanceof BookSearchActivityV2){
                        BookSearchActivityV2 bookSearchActivityV2 = (BookSearchActivityV2) getContext();
                        Map<String, Object> meta = new HashMap<>();
                        // book_id holds the book ID, but for an imported book the same key is
                        // overwritten with the title, so the map has exactly one entry either way.
                        meta.put("book_id", book.getBookID());
                        if (book.isImportedBook()) {
                            meta.put("book_id", book.getBookTitle());
                        }
                        // The click is reported twice: once as a platform event carrying the
                        // title, and once as a stored click record for the suggestion page, built
                        // by the activity from this meta map and its keyword parameters.
                        PlatformHelper.trackEventWithParam("Search_Think_Local_Click", book.getBookTitle());
                        Analytics.addToDB(bookSearchActivityV2.createStatRecord(ActionType.click, PageId.shou_suo_lian_xiang.name(), "本地书架_item",
                                meta, bookSearchActivityV2.getKeywordParams()));
                    }
                }
            });
        }
    }

    private void bindCover(){
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        Object object = getItem().getData();
        if(object instanceof Book) {
            final Book book = (Book) object;

            // The type placeholder is set before the URL check, so a book without a cover URL
            // still shows a default image instead of the previous item's cover.
            setCoverByType(book);

            if(StringUtils.isEmptyV2(book.getBookCoverURL())) return;

            String coverUrl = null;

            // If getGenericBookCoverURL throws, the stack trace is printed and coverUrl stays
            // null; that null is still handed to ImageLoaderUtil.
            try {
                coverUrl = book.getGenericBookCoverURL();
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                e.printStackTrace();
            }

            ImageLoaderUtil.displayBookItemImage(coverUrl, book, coverView);
        }
    }

    /**
     * TXT, EBK2 and UMD share the txt cover, PDF and PDFV2 share the pdf cover, EPUB and ONLINE
     * each have their own, and any other type, including null, gets the folder image.
     */
    private void setCoverByType(Book book) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        if (book.getBookType() == Book.BookType.TXT) {
            coverView.setImageResource(R.drawable.cover_default_txt);
        } else if (book.getBookType() == Book.BookType.EPUB) {
            coverView.setImageResource(R.drawable.cover_default_epub);
        } else if (book.getBookType() == Book.BookType.PDF) {
            coverView.setImageResource(R.drawable.cover_default_pdf);
        } else if (book.getBookType() == Book.BookType.PDFV2) {
            coverView.setImageResource(R.drawable.cover_default_pdf);
        } else if (book.getBookType() == Book.BookType.ONLINE) {
            coverView.setImageResource(R.drawable.ic_bk_03);
        } else if (book.getBookType() == Book.BookType.EBK2) {
            coverView.setImageResource(R.drawable.cover_default_txt);
        } else if (book.getBookType() == Book.BookType.UMD) {
            coverView.setImageResource(R.drawable.cover_default_txt);
        } else {
            coverView.setImageResource(R.drawable.bookfolder);
        }
    }
}
