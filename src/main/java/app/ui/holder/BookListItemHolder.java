/*
 * Binds a BookInfo row in a book list: title, author, description, cover, up to three tag or
 * category labels, and an optional multi-select checkbox or pin marker taken from the item's state
 * object. onBindItem fills the text and loads the cover, while onRefreshView rebinds only the
 * text, so a refresh leaves the cover as it was. When the item state is a TextState, its text is
 * read as a comma-separated tag set, and each shown tag is drawn orange if it is in that set and
 * gray if not. The to-read button opens the reader or the details screen, and checkbox changes are
 * written back into the ItemFlags state and passed on through notifyClick.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.app.util.ImageLoaderUtil;
import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.util.DensityUtil;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍列表项holder
 *
 */
public class BookListItemHolder extends com.kk.base.BaseViewHolder implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    //封面
    ImageView coverView;
    //书籍标签
    TextView flagView;
    //书名
    TextView titleView;
    //作者
    TextView authorView;
    //简介
    TextView descView;
    //第一个标签
    TextView tagFirstView;
    //第一个分类
    TextView categoryNameView;
    //第二个分类
    TextView categoryOrderView;
    //多选按钮
    private CheckBox checkBox;

    //钉住的标示
    private ImageView dbFlagView;

    //去阅读
    TextView toReadView;
    //分类标示
    private boolean showCategory = true;

    /**
     * When true, loadCover shows the cover flag label, but only for books with a non-blank image
     * URL; when false that label is made invisible but keeps its layout space.
     */
    private boolean showFlag = false;

    //封面高度
    private int coverHeight = 0;


    public BookListItemHolder(View itemView, Context context) {
        super(itemView, context);
    }

    /**
     * 是否显示分类
     *
     * @param show
     */
    public void setShowCategory(boolean show) {
        // Read by bindBookInfo, so the change only appears the next time the row is bound or
        // refreshed.
        this.showCategory = show;
    }

    /**
     * 是否显示封面标志
     *
     * @param showFlag
     */
    public void setShowFlag(boolean showFlag) {
        // Read by loadCover, so the change only appears on the next full bind, not on a refresh.
        this.showFlag = showFlag;
    }


    /**
     * 初始化view
     *
     * @param itemView
     */
    @Override
    protected void onInitViews(View itemView) {

        coverView = (ImageView) findView(R.id.item_book_list_iv);
        flagView = (TextView) findView(R.id.item_book_list_iv_flag);
        titleView = (TextView) findView(R.id.item_book_list_title);
        authorView = (TextView) findView(R.id.item_book_list_author);
        descView = (TextView) findView(R.id.item_book_list_desc);
        tagFirstView = (TextView) findView(R.id.item_book_list_tag_first);
        categoryNameView = (TextView) findView(R.id.item_book_list_category_name);
        categoryOrderView = (TextView) findView(R.id.item_book_list_category_order);
        checkBox = (CheckBox) findView(R.id.item_book_list_cb);
        // The listener stays attached for the holder's lifetime, so setChecked calls made while
        // binding also reach onCheckedChanged when the checked value changes.
        checkBox.setOnCheckedChangeListener(this);

        //钉住的标示
        dbFlagView = (ImageView) findView(R.id.item_book_list_db_iv_flag);

        //隐藏评分
        findView(R.id.item_book_list_rating_bar).setVisibility(View.GONE);

        toReadView = (TextView) findView(R.id.item_cell_common_to_read_tv);
        // Not every layout using this holder needs to contain the to-read view, so its listener is
        // attached only when the view is found.
        if (toReadView != null) {
            toReadView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the to-read view is routed here; other clicks are ignored.
        if (view == toReadView) {
            Object object = getItem().getData();
            if (object instanceof BookInfo) {
                BookInfo bookInfo = (BookInfo) object;

                // Online books open the reader straight away by id. All other books open the
                // details screen with id, title and tag.
                if (bookInfo.isOnLineBook()) {
                    toReadView.getContext().startActivity(
                            BookReadingActivityV2.createIntentByBookId2(toReadView.getContext(),
                                    bookInfo.getId()));
                } else {
                    toReadView
                            .getContext()
                            .startActivity(
                                    BookDetailsActivityV2.intentFromIds(toReadView.getContext(),
                                            bookInfo.getId(), bookInfo.getTitle(),
                                            tag));
                }
            }
        }
    }

    /**
     * 绑定数据
     */
    @Override
    protected void onBindItem() {
        // The text is bound before the cover. The cover is loaded only here, never in
        // onRefreshView.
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

    /**
     * 绑定书籍信息
     */
    private void bindBookInfo() {

        Object object = getItem().getData();
        if (object instanceof BookInfo) {
            BookInfo bookInfo = (BookInfo) object;
            //书名
            titleView.setText(bookInfo.getTitle());
            //作者
            String author = "";
            // A null or whitespace-only author becomes an empty string, so the author view is
            // cleared instead of keeping text from a recycled row.
            if (bookInfo.getAuthor() != null && bookInfo.getAuthor().trim().length() > 0) {
                author += bookInfo.getAuthor();
            }
            authorView.setText(author, TextView.BufferType.EDITABLE);
            //简介
            descView.setText(bookInfo.getDesc());

            List<String> tags = null;
            tags = bookInfo.getTags();

            //如果是标签跳转的,进行搜索
            if(getItem().getState() instanceof TextState){
                // Tag-search rows show up to three coloured tags and return early, so the checkbox
                // and pin marker resets further down do not run for them.
                bindTags(tags);
                return;
            }else {
                //绑定tagfirst标签
                String tag = "";
                // Only the first tag is shown in this mode; an empty or missing list hides the
                // label.
                if (tags != null && tags.size() > 0) {
                    tag = tags.get(0);
                }
                if (StringUtils.isNotEmptyV2(tag)) {
                    tagFirstView.setText(tag);
                    // The visibility is checked first so an already visible view is not set again.
                    if (tagFirstView.getVisibility() != View.VISIBLE) {
                        tagFirstView.setVisibility(View.VISIBLE);
                    }
                } else {
                    tagFirstView.setVisibility(View.GONE);
                }

                //是否显示分类
                if (showCategory) {
                    //获取分类
                    List<String> categories = bookInfo.getCategories();
                    //绑定第一个分类
                    String itemCategory = "";
                    if (categories != null && categories.size() > 0) {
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
                } else {
                    // With categories turned off, the label is hidden even when the book has
                    // categories.
                    categoryNameView.setVisibility(View.GONE);
                }
            }
        }

        //多选隐藏
        checkBox.setVisibility(View.GONE);
        //钉住的标示
        dbFlagView.setVisibility(View.GONE);

        // This code is reached even when the data is not a BookInfo, so the checkbox and pin
        // marker are still reset for such rows.
        Object item = getItem().getState();
        if (item == null) {
            return;
        }

        if (item instanceof ItemFlags) {
            ItemFlags flags = (ItemFlags) item;
            // Selectable takes precedence: a row that is both selectable and pinned shows only the
            // checkbox.
            if (flags.isSelectable()) {
                //多选
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(flags.isSelected());
            } else if (flags.isPinned()) {
                //钉住的标示
                dbFlagView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 如果是标签，则绑定tag
     *
     * @param tags
     */
    private void bindTags(List<String> tags) {

        // A null result (empty state text) is replaced by an empty map, so every tag is then drawn
        // gray.
        Map<String,String> tagsMap = parseTagSet(((TextState)getItem().getState()).getText());
        if (tagsMap == null) {
            tagsMap = new HashMap<String, String>();
        }

        if (tags == null || tags.size() == 0) {
            tagFirstView.setVisibility(View.GONE);
            categoryNameView.setVisibility(View.GONE);
            categoryOrderView.setVisibility(View.GONE);
        } else {
            // At most three labels exist. For example, five tags give count 3 and show tags 0, 1
            // and 2, while one tag shows only the first label.
            int count = Math.min(tags.size(), 3);
            // Orange marks a tag found in the search set and gray marks one that is not; each
            // label is checked on its own against the set.
            int color = 0xffff8835;
            if (count == 1) {
                //只显示一个tag
                tagFirstView.setVisibility(View.VISIBLE);
                categoryNameView.setVisibility(View.GONE);
                categoryOrderView.setVisibility(View.GONE);
                tagFirstView.setText(tags.get(0));
                if(!tagsMap.containsKey(tags.get(0))){
                    color = 0xffbdbdbd;
                }
                tagFirstView.setTextColor(color);
                tagFirstView.setBackgroundDrawable(createTagBackground(color));
            } else if (count == 2) {
                tagFirstView.setVisibility(View.VISIBLE);
                categoryNameView.setVisibility(View.VISIBLE);
                categoryOrderView.setVisibility(View.GONE);
                tagFirstView.setText(tags.get(0));
                categoryNameView.setText(tags.get(1));
                color = tagsMap.containsKey(tags.get(0)) ?  0xffff8835 : 0xffbdbdbd;
                tagFirstView.setTextColor(color);
                tagFirstView.setBackgroundDrawable(createTagBackground(color));
                color = tagsMap.containsKey(tags.get(1)) ?  0xffff8835 : 0xffbdbdbd;
                categoryNameView.setTextColor(color);
                categoryNameView.setBackgroundDrawable(createTagBackground(color));
            } else {
                tagFirstView.setVisibility(View.VISIBLE);
                categoryNameView.setVisibility(View.VISIBLE);
                categoryOrderView.setVisibility(View.VISIBLE);
                tagFirstView.setText(tags.get(0));
                categoryNameView.setText(tags.get(1));
                categoryOrderView.setText(tags.get(2));
                color = tagsMap.containsKey(tags.get(0)) ?  0xffff8835 : 0xffbdbdbd;
                tagFirstView.setTextColor(color);
                tagFirstView.setBackgroundDrawable(createTagBackground(color));
                color = tagsMap.containsKey(tags.get(1)) ?  0xffff8835 : 0xffbdbdbd;
                categoryNameView.setTextColor(color);
                categoryNameView.setBackgroundDrawable(createTagBackground(color));
                color = tagsMap.containsKey(tags.get(2)) ?  0xffff8835 : 0xffbdbdbd;
                categoryOrderView.setTextColor(color);
                categoryOrderView.setBackgroundDrawable(createTagBackground(color));
            }
        }
    }

    /**
     * Builds a new drawable on each call so labels never share a mutable background: white fill, a
     * one-pixel border in the tag colour, and 2dp corners.
     */
    protected Drawable createTagBackground(int color) {
        GradientDrawable dw = new GradientDrawable();
        dw.setCornerRadius(DensityUtil.dip2px(getContext(), 2));
        dw.setStroke(1, color);
        dw.setColor(0xffffffff);
        return dw;
    }

    /**
     * 加载封面
     */
    private void loadCover() {
        Object item = getItem().getData();
        if (item instanceof BookInfo) {
            BookInfo book = (BookInfo) item;
            if (coverHeight == 0) {
                coverHeight = DensityUtil.dip2px(getContext(), 80);
            }

            // A null or blank image path shows the built-in placeholder and leaves the flag label
            // as it was.
            if (book.getImg() == null || book.getImg().trim().length() == 0) {
                coverView.setImageResource(R.drawable.ic_bk_03);
            } else {
                // Any exception from building the full URL or starting the load falls back to the
                // placeholder instead of failing the bind.
                try {

                    ImageLoaderUtil.displayBookCategoryImage(ImageUrlUtil.getFullUrl(book.getImg()), book, coverView);
                } catch (Exception e) {
                    coverView.setImageResource(R.drawable.ic_bk_03);
                }

                // The flag label is updated only on this branch, that is, only when the book has
                // an image path.
                if (showFlag) {
                    flagView.setVisibility(View.VISIBLE);
                } else {
                    flagView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
        // Only ItemFlags state is updated. The new checked value is stored there, and the item's
        // click notification is sent with the checkbox and the row position.
        Object item = getItem().getState();
        if (item instanceof ItemFlags) {
            ((ItemFlags) item).setSelected(check);
            getItem().notifyClick(compoundButton, position);
        }
    }
    /**
     * Turns comma-separated text into a map used only as a key set; all values are empty strings.
     * For example, "a,b" gives keys a and b. Entries are not trimmed, so "a, b" gives the key "
     * b", which does not match the tag "b". Empty or null input returns null.
     */
    public Map<String, String > parseTagSet(String str){
        if(StringUtils.isEmptyV2(str))
            return null;
        Map<String, String> tagSet = new HashMap<String, String>();
        // Text without a comma becomes a single key, e.g. "romance" gives one entry.
        if(!str.contains(",")){
            tagSet.put(str,"");
            return tagSet;
        }

        // split drops trailing empty pieces, so "a,b," gives only a and b, but ",a" adds an
        // empty-string key.
        String[] strs = str.split(",");
        for(int i=0;i<strs.length;i++){
            tagSet.put(strs[i],"");
        }
        return tagSet;
    }
}
