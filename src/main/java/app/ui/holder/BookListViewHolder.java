/*
 * Shelf row for a BookInfo showing its cover, title, author, description, first tag, an optional
 * first category and a stat line that depends on the sort order, plus a read button. bindItem runs
 * bindTexts, which ends with bindOrder, and then bindCover. refreshView reruns only bindOrder, so
 * the stat label can follow a change of the book's current order without rebinding the rest.
 * Tapping the read button opens the reader for online books and the details page for all others.
 * setShowCategory affects only binds made after it is called.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.app.util.ImageLoaderUtil;
import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.StringUtils;

import java.util.List;

/**
 * 书籍list
 */
public class BookListViewHolder extends BaseShelfHolder implements View.OnClickListener {
    ImageView coverView;
    TextView titleView;
    TextView authorView;
    TextView descView;
    TextView tagView;
    TextView categoryView;
    TextView orderView;

    /**
     * Off by default; while false, the category label is hidden on every bind, whatever categories
     * the book has.
     */
    private boolean showCategory = false;
    /**
     * Cover height in pixels, computed once from 80dp on the first cover bind and then kept for
     * this holder.
     */
    private int coverHeight = 0;
    TextView readButton;

    public BookListViewHolder(View rootView, Context context) {
        super(rootView, context);
    }

    @Override
    protected void initViews(View rootView) {
        coverView = (ImageView) findView(R.id.item_book_list_iv);
        titleView = (TextView) findView(R.id.item_book_list_title);
        authorView = (TextView) findView(R.id.item_book_list_author);
        descView = (TextView) findView(R.id.item_book_list_desc);
        tagView = (TextView) findView(R.id.item_book_list_tag_first);
        categoryView = (TextView) findView(R.id.item_book_list_category_name);
        orderView = (TextView) findView(R.id.item_book_list_category_order);

        // 书籍item当成小书架，不要下面初始化
        findView(R.id.item_book_list_cb).setVisibility(View.GONE);
        findView(R.id.item_book_list_rating_bar).setVisibility(View.GONE);

        readButton = (TextView) findView(R.id.item_cell_common_to_read_tv);
        // The read button may be absent from the inflated layout, so it is shown and wired only
        // when found.
        if(readButton!=null)
        {
            readButton.setVisibility(View.VISIBLE);
            readButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the read button registers this listener in this class; clicks from any other view
        // fall through and do nothing.
        if(v==readButton)
        {
            BookInfo bi = null;
            Object obj = getItem().getData();

            // Items whose data is not a BookInfo do nothing on click.
            if(obj instanceof BookInfo)
            {
                bi = (BookInfo)obj;

                // Online books open the reader directly; all others open the details page with
                // tag.
                if(bi.isOnLineBook())
                {
                    Intent i2 = BookReadingActivityV2.createIntentByBookId2(readButton.getContext(), bi.getId());
                    readButton.getContext().startActivity(i2);

                }
                else
                {
                    Intent i2 = BookDetailsActivityV2.intentFromIds(readButton.getContext(), bi.getId(), bi.getTitle(), tag);
                    readButton.getContext().startActivity(i2);
                }
            }


        }
    }

    @Override
    protected void bindItem() {
        bindTexts();
        bindCover();
    }

    @Override
    protected void refreshView() {
        bindOrder();
    }

    @Override
    protected void resetViews() {

    }

    @Override
    protected void recycleItem() {
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    private void bindTexts() {
        Object obj = getItem().getData();
        BookInfo bi = null;
        if(obj instanceof BookInfo)
            bi = (BookInfo)obj;

        if(bi != null) {
            titleView.setText(bi.getTitle());
            // The author falls back to an empty string, so a null or blank author clears any text
            // left on this reused row by a previously bound book.
            String auth = "";
            if(bi.getAuthor()!=null&&bi.getAuthor().trim().length()>0) {
                auth += bi.getAuthor();
            }
            authorView.setText(auth);
            descView.setText(bi.getDesc());

            List<String> l = bi.getTags();
            // Only the first tag is shown; a null or empty list leaves tag empty, which hides
            // tagView.
            String tag = "";
            if(l!=null&&l.size()>0) {
                tag = l.get(0);
            }
            if(StringUtils.isNotEmptyV2(tag)) {
                tagView.setText(tag);
                // Visibility is set only when it differs, which avoids a redundant setVisibility
                // call on each bind.
                if(tagView.getVisibility()!=View.VISIBLE) {
                    tagView.setVisibility(View.VISIBLE);
                }

            }
            else {
                tagView.setVisibility(View.GONE);
            }

            // Category follows the same first-entry rule as the tag, but only while showCategory
            // is on.
            if(showCategory) {
                l = bi.getCategories();
                String category = "";
                if(l!=null&&l.size()>0) {
                    category = l.get(0);
                }

                if(StringUtils.isNotEmptyV2(category)) {
                    categoryView.setText(category);
                    if(categoryView.getVisibility()!=View.VISIBLE) {
                        categoryView.setVisibility(View.VISIBLE);
                    }

                }
                else {
                    categoryView.setVisibility(View.GONE);
                }
            }
            else {
                categoryView.setVisibility(View.GONE);
            }
        }

        // bindOrder runs even when the data is not a BookInfo; in that case it changes nothing,
        // and orderView keeps whatever the previous bind left.
        bindOrder();
    }

    private void bindCover() {
        Object obj = getItem().getData();
        BookInfo bi = null;
        if(obj instanceof BookInfo)
            bi = (BookInfo)obj;

        if(bi != null) {

            if(coverHeight == 0) {
                coverHeight = DensityUtil.dip2px(this.getContext(), 80.0F);
            }
            // A null or whitespace-only path, or any exception while building the URL or starting
            // the load, falls back to the ic_bk_03 placeholder, so a reused row does not keep the
            // previous book's cover.
            if(bi.getImg()!=null&&bi.getImg().trim().length()!=0) {
                try {
                    String url = ImageUrlUtil.toImageUrl(bi.getImg());
                    ImageLoaderUtil.displayBookCategoryImage(url, bi, coverView);
                }
                catch(Exception e) {
                    coverView.setImageResource(R.drawable.ic_bk_03);
                }

            }
            else {
                coverView.setImageResource(R.drawable.ic_bk_03);
            }
        }
    }

    private void bindOrder() {
        Object obj = getItem().getData();
        BookInfo bi = null;
        String str = null;
        if(obj instanceof BookInfo) {
            bi = (BookInfo)obj;
            // Picks the stat by the book's current order: 1 uses download count, 2 uses active
            // time, 3 uses score and 5 uses favourite count. Value 4, or any value not listed,
            // leaves str null, which hides orderView.
            switch(bi.getCurrOrder()) {
                case 1://人气
                    int dc = bi.getDownloadCount();
                    // Counts of ten thousand or more are shown in 万 with one truncated decimal.
                    // For 123456, wan is 12 and qian is 3456/1000 = 3, giving 12.3万人气. For 120000,
                    // qian is 0 and the decimal is dropped, giving 12万人气. A count of zero or less
                    // shows nothing.
                    if(dc>=10000) {
                        int wan = dc/10000;
                        int qian = dc%10000/1000;
                        str = wan + (qian>0 ? "." + qian : "") + "万人气";
                    }
                    else if(dc>0) {
                        str = dc + "人气";
                    }
                    break;
                case 2://更新时间
                    String activeTime = bi.getActiveTime();
                    try {
                        if(!StringUtils.isEmptyV2(activeTime)) {
                            // Parses activeTime with the pattern yyyy-MM-dd HH:mm:ss into
                            // milliseconds for formatDateLabel; a parse failure is swallowed and
                            // leaves str null, which hides the label.
                            str = formatDateLabel(DateUtils.getMillonsByDateStrV2(activeTime, "yyyy-MM-dd HH:mm:ss"));
                        }
                    }
                    catch(Exception ex) {
                    }

                    break;
                case 3://评分
                    // The cast drops any fractional part before display; a truncated score of zero
                    // or less shows nothing.
                    int score = (int)bi.getScore();
                    if(score>0) {
                        str = score + "评分";
                    }

                    break;
                case 4://排行
                    break;
                case 5://收藏
                    int count = bi.getFavouriteCount();
                    if(count>0) {
                        str = count + "人收藏";
                    }

                    break;
            }

            if(StringUtils.isEmptyV2(str)) {
                orderView.setVisibility(View.GONE);
            }
            else {
                orderView.setText(str);
                orderView.setVisibility(View.VISIBLE);
            }
        }
    }


}
