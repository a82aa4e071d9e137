/*
 * Binds a BookInfo row in search results: title, author, description, first tag, first category,
 * word count in units of ten thousand, and the cover image. When the item state is a CheckState,
 * the action button gets a rounded outlined read style and the recommend flag follows the checked
 * value. Tapping that button passes the click to the item's click listener with the row position.
 * onBindItem binds text and cover, while onRefreshView rebinds text only.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.util.ImageLoaderUtil;
import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.util.DensityUtil;
import app.util.StringUtils;

import java.util.List;

/**
 * 书籍搜索列表项holder
 *
 */
public class BookSearchItemHolder extends com.kk.base.BaseViewHolder implements View.OnClickListener {

    //封面
    ImageView coverView;
    //书名
    TextView titleView;
    //作者
    TextView authorView;
    //简介
    TextView descView;
    //第一个标签
    private TextView tagFirstView;
    //第一个分类
    private TextView categoryNameView;
    //推荐标签
    ImageView commendFlag;
    //字数
    private TextView wordsView;
    //阅读按钮
    private TextView addShelfView;
    //封面高度
    private int coverHeight = 0;


    public BookSearchItemHolder(View itemView, Context context) {
        super(itemView, context);
    }

    /**
     * 初始化控件
     *
     * @param itemView
     */
    @Override
    protected void onInitViews(View itemView) {
        coverView = (ImageView) findView(R.id.item_book_list_search_iv);
        titleView = (TextView) findView(R.id.item_book_list_search_title);
        authorView = (TextView) findView(R.id.item_book_list_search_author);
        descView = (TextView) findView(R.id.item_book_list_search_desc);
        tagFirstView = (TextView) findView(R.id.item_book_list_search_tag_first);
        categoryNameView = (TextView) findView(R.id.item_book_list_search_category_name);
        wordsView = (TextView) findView(R.id.item_book_list_search_words);
        addShelfView = (TextView) findView(R.id.item_book_list_search_add_shelf);

        commendFlag = (ImageView) findView(R.id.item_book_list_search_commend_flag);
        // Only the action button gets a click listener here; the rest of the row has none from
        // this class.
        addShelfView.setOnClickListener(this);
    }

    /**
     * 绑定数据
     */
    @Override
    protected void onBindItem() {
        bindBookInfo();
        loadCover();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRefreshView() {
        bindBookInfo();
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void onClick(View view) {
        if (view == addShelfView) {
            // The holder starts no screen itself; the item's listener decides what a tap on the
            // button does.
            getItem().getClickListener().onItemClick(getItem(), view, position);
        }
    }

    /**
     * 绑定书籍信息
     */
    private void bindBookInfo() {
        // The defaults are declared outside the BookInfo branch; when the data is some other type
        // they stay unused and the text views keep their old content.
        String tag = "";
        int wordCount = 0;
        String itemCategory = "";
        if (getItem().getData() instanceof BookInfo) {
            BookInfo bookInfo = (BookInfo) getItem().getData();
            //书名
            titleView.setText(bookInfo.getTitle());
            //作者
            String author = "";
            if (bookInfo.getAuthor() != null && bookInfo.getAuthor().trim().length() > 0) {
                author += bookInfo.getAuthor();
            }
            authorView.setText(author);
            //简介
            descView.setText(bookInfo.getDesc());
            //获取第一个tag
            List<String> tags = bookInfo.getTags();
            // Only the first tag is shown; a missing or empty list leaves an empty string, and the
            // label is then hidden.
            if (tags != null && tags.size() > 0) {
                tag = tags.get(0);
            }


            if (StringUtils.isNotEmptyV2(tag)) {
                tagFirstView.setText(tag);
                if (tagFirstView.getVisibility() != View.VISIBLE) {
                    tagFirstView.setVisibility(View.VISIBLE);
                }
            } else {
                tagFirstView.setVisibility(View.GONE);
            }
            //获取分类
            List<String> categories = bookInfo.getCategories();
            //绑定第一个分类
            if (categories != null && categories.size() > 0) {
                // Only the first category is used; the label is hidden when it is empty.
                itemCategory = categories.get(0);
            }

            if (StringUtils.isNotEmptyV2(itemCategory)) {
                categoryNameView.setText(itemCategory);
                if (categoryNameView.getVisibility() != View.VISIBLE) {
                    categoryNameView.setVisibility(View.VISIBLE);
                }
            } else {
                categoryNameView.setVisibility(View.GONE);
            }
            //字数
            if (bookInfo.getWords() != 0) {
                // Integer division truncates the count. For example, 125000 words gives 12 and
                // shows "12万字", while 9999 words gives 0 and shows "0万字". Only an exact zero hides
                // the label.
                wordCount = bookInfo.getWords() / 10000;
                wordsView.setText(String.format("%d万字", wordCount));
                if (wordsView.getVisibility() != View.VISIBLE) {
                    wordsView.setVisibility(View.VISIBLE);
                }
            } else {
                wordsView.setVisibility(View.GONE);
            }
        }
        // The button is styled only for CheckState items, whatever the data type; for other states
        // it keeps its layout appearance.
        if (getItem().getState() instanceof CheckState) {
            CheckState checkState = (CheckState) getItem().getState();
            int iColor = resolveColor(R.color.col_529bff);
            GradientDrawable dw = new GradientDrawable();
            dw.setColor(getContext().getResources().getColor(R.color.white));
            dw.setStroke(1, iColor);
            // The 15dp corner radius gives the outlined button rounded ends, and the one-pixel
            // border uses the same colour as its text.
            dw.setCornerRadius(DensityUtil.dip2px(getContext(), 15));
            addShelfView.setText("阅读");
            addShelfView.setTextColor(iColor);
            addShelfView.setBackgroundDrawable(dw);

            // The recommend flag follows the checked value, so a recycled row hides it again when
            // the new item is unchecked.
            if (checkState.isChecked()) {
                commendFlag.setVisibility(View.VISIBLE);
            } else {
                commendFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载封面
     */
    private void loadCover() {
        Object item = getItem().getData();
        if (item instanceof BookInfo) {
            BookInfo book = (BookInfo) item;
            // The height is worked out once per holder from 80dp and then kept.
            if (coverHeight == 0) {
                coverHeight = DensityUtil.dip2px(getContext(), 80);
            }
            // A null or blank image path shows the placeholder. Any exception from building the
            // URL or starting the load shows it too.
            if (book.getImg() == null || book.getImg().trim().length() == 0) {
                coverView.setImageResource(R.drawable.ic_bk_03);
            } else {
                try {
                    ImageLoaderUtil.displayBookCategoryImage(ImageUrlUtil.getFullUrl(book.getImg()), book, coverView);
                } catch (Exception e) {
                    coverView.setImageResource(R.drawable.ic_bk_03);
                }
            }
        }
    }

    /**
     * Looks up a colour resource id in the holder's context and returns the colour value.
     */
    private int resolveColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }
}
