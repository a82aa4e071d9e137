/*
 * Shows a row of up to three recommended books for a BookCategory2, with a header and a look-all
 * button. Each method uses getCats() to tell the two row kinds apart: null means a category row
 * and anything else a tag row. That choice picks the header word, the intent to open, the
 * page-from map and the stat labels. bindData writes titles and then covers into three fixed
 * slots, while onResume refreshes only the titles. onClick opens either the full list or one
 * book's details and then, only inside BookSearchActivityV2, records a stat row and a platform
 * event.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.ClassifyDetailsActivity;
import com.kk.base.SupperActivity;
import com.zalratec.model.BookCategory2;
import com.zalratec.model.Category;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;
import com.kk.base.BaseViewHolder;

import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.util.StringUtils;
import app.stats.Analytics;
import app.stats.TaggedCode;
import app.event.ActionType;
import app.event.PageId;

import java.util.List;

/**
 * Shows up to three books recommended for a category or a tag.
 */
public class BookListHolder3 extends BaseViewHolder implements View.OnClickListener {

    private TextView headerTitle;
    private TextView lookAllButton;
    /**
     * The covers and titles form three slots that pair by number with the first three books of
     * getBooks(); a slot's cover and its title lead to the same book.
     */
    ImageView book1Cover;
    ImageView book2Cover;
    ImageView book3Cover;
    TextView book1Title;
    TextView book2Title;
    TextView book3Title;

    public BookListHolder3(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initView(View itemView) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        headerTitle = findView(R.id.item_book_search_ct_title);
        lookAllButton = findView(R.id.item_book_search_ct_look_all);
        // The holder listens to the look-all button and to all six book views; onClick tells them
        // apart by identity.
        lookAllButton.setOnClickListener(this);
        book1Cover = itemView.findViewById(R.id.item_hot_0_iv_1);
        book2Cover = itemView.findViewById(R.id.item_hot_0_iv_2);
        book3Cover = itemView.findViewById(R.id.item_hot_0_iv_3);
        book1Cover.setOnClickListener(this);
        book2Cover.setOnClickListener(this);
        book3Cover.setOnClickListener(this);
        book1Title = itemView.findViewById(R.id.item_hot_0_title_1);
        book2Title = itemView.findViewById(R.id.item_hot_0_title_2);
        book3Title = itemView.findViewById(R.id.item_hot_0_title_3);
        book1Title.setOnClickListener(this);
        book2Title.setOnClickListener(this);
        book3Title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof BookCategory2) {
            BookCategory2 bookCategory = (BookCategory2) getItem().getData();
            // The look-all button opens the whole category or tag list and returns, so the book
            // lookup below never runs for it.
            if (v == lookAllButton) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                // A category row has no cats, so a Category is built from the row's id and name
                // for the category intent; a tag row passes its cats and id to the tag intent
                // instead.
                if (bookCategory.getCats() == null) {
                    Category category = new Category();
                    category.setId(bookCategory.getId());
                    category.setName(bookCategory.getName());
                    Intent intent = ClassifyDetailsActivity.newCategoryIntent(getContext(), category);
                    SupperActivity.putPageFrom(TaggedCode.createTitleMap("84", category.getName()), intent);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = ClassifyDetailsActivity.newTagIntent(getContext(), bookCategory.getCats(), bookCategory.getId());
                    SupperActivity.putPageFrom(TaggedCode.createTitleMap("85", bookCategory.getName()), intent);
                    getContext().startActivity(intent);
                }
                // Stats are recorded only when the holder lives inside BookSearchActivityV2. The
                // event id starts as the type click and switches to the label click for tag rows,
                // and the platform event parameter is the row name joined to "更多" by an
                // underscore.
                if (getContext() instanceof BookSearchActivityV2) {
                    BookSearchActivityV2 searchActivity = (BookSearchActivityV2) getContext();
                    String eventId = "Search_Result_Type_Click";
                    if (bookCategory.getCats() == null) {
                        Analytics.addToDB(searchActivity.createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), "分类_全部_button", bookCategory, searchActivity.getKeywordParams()));
                    } else {
                        Analytics.addToDB(searchActivity.createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), "标签_全部_button", bookCategory, searchActivity.getKeywordParams()));
                        eventId = "Search_Result_Label_Click";
                    }
                    PlatformHelper.trackEventWithParam(eventId, bookCategory.getName() + "_" + "更多");
                }
                return;
            }
            // which maps the tapped cover or title to its slot index 0, 1 or 2.
            int which = -1;
            if (v == book1Cover || v == book1Title) {
                which = 0;
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            } else if (v == book2Cover || v == book2Title) {
                which = 1;
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            } else if (v == book3Cover || v == book3Title) {
                which = 2;
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            }
            List<BookInfo> bookInfos = bookCategory.getBooks();
            if (bookInfos == null || bookInfos.size() == 0) return;
            // A tap on a slot with no book does nothing: with two books, a tap on the third slot
            // gives which 2, and 2 - 1 >= 2 is false.
            if (bookInfos.size() - 1 >= which) {
                BookInfo bookInfo = bookInfos.get(which);
                // The context's simple class name goes into the details intent, and the page-from
                // map uses the same category or tag choice as the look-all branch.
                Intent intent = BookDetailsActivityV2.intentFromIds(getContext(), bookInfo.getId(), bookInfo.getTitle(), getContext().getClass().getSimpleName());
                SupperActivity.putPageFrom(bookCategory.getCats() == null ? TaggedCode.createTitleMap("84", bookCategory.getName()) : TaggedCode.createTitleMap("85", bookCategory.getName()), intent);
                getContext().startActivity(intent);
                // As with look-all, stats are sent only inside BookSearchActivityV2; here the
                // record carries the book's params map, and the platform event parameter is the
                // row name joined to the book title.
                if (getContext() instanceof BookSearchActivityV2) {
                    BookSearchActivityV2 searchActivity = (BookSearchActivityV2) getContext();
                    String eventId = "Search_Result_Type_Click";
                    if (bookCategory.getCats() == null) {
                        Analytics.addToDB(searchActivity.createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), "分类_item", bookInfo.buildParamsMap(), searchActivity.getKeywordParams()));
                    } else {
                        Analytics.addToDB(searchActivity.createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), "标签_item", bookInfo.buildParamsMap(), searchActivity.getKeywordParams()));
                        eventId = "Search_Result_Label_Click";
                    }
                    PlatformHelper.trackEventWithParam(eventId, bookCategory.getName() + "_" + bookInfo.getTitle());
                }
            }
        }
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindBookTitles();
        bindBookCovers();
    }

    private void bindBookCovers() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof BookCategory2) {
            BookCategory2 bookCategory = (BookCategory2) getItem().getData();
            List<BookInfo> bookInfos = bookCategory.getBooks();
            // Three matches the three cover views; books past the third are never shown.
            final int maxBook = 3;
            ImageView[] imageViews = new ImageView[maxBook];
            imageViews[0] = book1Cover;
            imageViews[1] = book2Cover;
            imageViews[2] = book3Cover;
            // With a null or empty book list no slot changes; with fewer than three books only the
            // first slots are set and the rest are not touched.
            if (bookInfos != null && bookInfos.size() > 0) {
                for (int i = 0; i < maxBook; ++i) {
                    if (i < bookInfos.size()) {
                        BookInfo bookInfo = bookInfos.get(i);
                        // The placeholder is set first, so a slot whose cover URL is empty shows
                        // it rather than the image it showed before.
                        imageViews[i].setImageResource(R.drawable.ic_bk_03);
                        String coverUrl = bookInfo.getImg();
                        // An empty cover URL leaves the placeholder in that slot and moves on to
                        // the next slot.
                        if (StringUtils.isEmptyV2(coverUrl)) {
                            continue;
                        }
                        // If building the full URL throws, the trace is printed and null goes to
                        // the loader for that slot, so the rest of the bind still runs.
                        try {
                            coverUrl = ImageUrlUtil.buildImageUrl(coverUrl);
                        } catch (Exception e) {
                            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                            e.printStackTrace();
                            coverUrl = null;
                        }
                        ImageLoaderUtil.displayBookCategoryImage(coverUrl, bookInfo, imageViews[i]);
                    }
                }
            }
        }
    }

    private void bindBookTitles() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof BookCategory2) {
            BookCategory2 bookCategory = (BookCategory2) getItem().getData();
            // The header names the row and adds 分类 for a category row or 标签 for a tag row.
            String bookSourceName = bookCategory.getCats() == null ? "分类" : "标签";
            headerTitle.setText(String.format("根据“%1s”%2s推荐", bookCategory.getName(), bookSourceName));
            List<BookInfo> bookInfos = bookCategory.getBooks();
            final int maxBook = 3;
            TextView[] textViews = new TextView[maxBook];
            textViews[0] = book1Title;
            textViews[1] = book2Title;
            textViews[2] = book3Title;
            if (bookInfos != null && bookInfos.size() > 0) {
                for (int i = 0; i < maxBook; ++i) {
                    if (i < bookInfos.size()) {
                        BookInfo bookInfo = bookInfos.get(i);
                        textViews[i].setText(bookInfo.getTitle());
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindBookTitles();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }


}
