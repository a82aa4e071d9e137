/*
 * Binds a ListItem whose data may be a Book, plus an ItemFlags state that drives a selection
 * checkbox. onBindItem fills the texts through bindBook and then the cover through bindCover,
 * while onRefreshView repeats only bindBook. Checkbox changes are written back into the item's
 * ItemFlags and reported through notifyStateChanged. The optional read button opens either the
 * reader or the details screen.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.sdk.ui.adapter.ListItem;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.zalratec.model.Book;
import com.app.util.ImageLoaderUtil;

import app.util.DensityUtil;
import app.util.StringUtils;

public class BookListHolder extends com.kk.base.BaseItemHolder<ListItem, ItemFlags> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private final String tag = BookListHolder.class.getSimpleName();

    CheckBox selectCheck;
    ImageView coverImage;
    TextView titleText;
    TextView authorText;
    TextView descText;
    TextView tagFirstText;
    TextView categoryText;
    View readButton;
    /**
     * Set before binding; when false the category label is hidden whatever the book holds.
     */
    private boolean showCategory = true;

    public BookListHolder(View convertView, Context context) {
        super(convertView, context);
    }

    public void setShowCategory(boolean flag) {
        this.showCategory = flag;
    }

    @Override
    protected void onInitViews(View convertView) {
        coverImage = (ImageView) find(R.id.item_book_list_iv);
        titleText = (TextView) find(R.id.item_book_list_title);
        authorText = (TextView) find(R.id.item_book_list_author);
        descText = (TextView) find(R.id.item_book_list_desc);
        selectCheck = (CheckBox) find(R.id.item_book_list_cb);
        tagFirstText = (TextView) find(R.id.item_book_list_tag_first);
        categoryText = (TextView) find(R.id.item_book_list_category_name);

        readButton = find(R.id.item_cell_common_to_read_tv);
        // Not every layout has the read button, so the click listener is attached only when it is
        // found.
        if (readButton != null) {
            readButton.setOnClickListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The selection is stored in the item's shared ItemFlags so it survives view recycling.
        // This listener is attached only after bindBook has seen non-null flags, so flags are
        // present here.
        ItemFlags flags = getItem().getState();
        flags.setSelected(isChecked);

        getItem().notifyStateChanged(buttonView, posIndex);
    }

    @Override
    public void onClick(View v) {
        if (v == readButton) {
            ListItem itemData = getItem().getData();

            if (itemData instanceof Book) {
                Book book = (Book) itemData;

                // A readable book opens the reader by id. Otherwise the details screen opens with
                // the id, the title and this class's simple name as the source.
                if (book.canReading()) {
                    v.getContext().startActivity(BookReadingActivityV2.createIntentByBookId2(v.getContext(), book.getBookID()));
                } else {
                    // 查看详情
                    v.getContext().startActivity(
                            BookDetailsActivityV2.intentFromIds(v.getContext(), book.getBookID(), book.getBookTitle(), BookListHolder.class.getSimpleName()));
                }
            }

        }
    }

    @Override
    protected void onBindItem() {
        // 更新书籍数据
        bindBook();

        bindCover();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindBook();

    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
    }

    private void bindBook() {
        Book book = null;

        ListItem item = getItem().getData();
        if (item instanceof Book) {
            book = (Book) item;
        }

        final Book bookData = book;
        // Non-Book data or a missing text view skips the whole text bind, including the checkbox.
        if (bookData == null || titleText == null || authorText == null || descText == null) {
            return;
        }

        // 更新书名
        titleText.setText(bookData.getBookTitle());

        // 更新作者
        String authorValue = "";
        // A null or whitespace-only author shows an empty string, which also clears text left from
        // a recycled item.
        if (bookData.getBookAuthor() != null && bookData.getBookAuthor().trim().length() > 0) {
            authorValue += bookData.getBookAuthor();
        }
        authorText.setText(authorValue);


        // 更新简介
        String displayDesc = bookData.getBookIntre();
        if (StringUtils.isNotEmptyV2(displayDesc)) {
            descText.setText(displayDesc);
        } else {
            // Fallback to the first part of splitBookDesc; when that returns null, the description
            // view is left untouched.
            String[] descArr = bookData.splitBookDesc();
            if (descArr != null) {
                descText.setText(descArr[0]);
            }
        }

        // 更新标签
        String tagValue = bookData.getFirstTagFromTags();
        if (StringUtils.isNotEmptyV2(tagValue)) {
            tagFirstText.setText(tagValue);
            // Visibility is set again on each bind because a recycled view may have been hidden
            // for a previous book.
            if (tagFirstText.getVisibility() != View.VISIBLE) {
                tagFirstText.setVisibility(View.VISIBLE);
            }
        } else {
            // 隐藏
            tagFirstText.setVisibility(View.GONE);
        }


        // 更新分类
        if (showCategory) {
            String categoryName=  bookData.getCategoryName();
            if(StringUtils.isNotEmptyV2(categoryName)) {
                categoryText.setText(categoryName);

                if (categoryText.getVisibility() != View.VISIBLE) {
                    categoryText.setVisibility(View.VISIBLE);
                }
            } else {
                categoryText.setVisibility(View.GONE);
            }
        } else {
            categoryText.setVisibility(View.GONE);
        }



        // 更新选中状态标记
        ItemFlags flags = getItem().getState();
        // Items without flags hide the checkbox and leave its listener as it was.
        if (flags == null) {
            selectCheck.setVisibility(View.GONE);
            return;
        }

        int visibility = flags.isSelectable() ? View.VISIBLE : View.GONE;
        // The listener is removed before setChecked. Otherwise restoring a recycled item's checked
        // value would fire onCheckedChanged, rewrite the flags and notify. It is reattached
        // afterwards.
        selectCheck.setOnCheckedChangeListener(null);
        selectCheck.setVisibility(visibility);
        selectCheck.setChecked(flags.isSelected());
        selectCheck.setOnCheckedChangeListener(this);
    }

    private void bindCover()  {
        if (sReadButtonWidth == 0) {
            // Static cache of 80dp in pixels, computed by the first bind of any instance.
            sReadButtonWidth = DensityUtil.dip2px(getMyContext(), 80);
        }

        ListItem data = getItem().getData();
        Book book = null;
        if (data instanceof Book) {
            book = (Book) data;
        }

        if (book == null) return;

        // 首先加载默认图片
        coverImage.setImageResource(R.drawable.ic_bk_03);
        if (book.getBookCoverURL() == null || book.getBookCoverURL().trim().length() == 0) {
            return;
        }

        String coverUrl = null;
        // Any exception from building the generic URL is printed, and coverUrl stays null when
        // passed to the loader.
        try {
            coverUrl = book.getGenericBookCoverURL();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 代码加载相关封面图片
        ImageLoaderUtil.displayBookItemImage(coverUrl, book, coverImage);
    }

    /**
     * Shared by all instances; 0 means not yet computed.
     */
    private static int sReadButtonWidth = 0;
}
