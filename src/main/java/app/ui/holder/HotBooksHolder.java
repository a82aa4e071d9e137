/*
 * Renders a row of up to three books, each with cover, title, author and description views.
 * Setting data goes through bindBooks, which stores the list and gives each filled cover a
 * HotBookClickListener. onBind then writes the titles and hides the author and description views,
 * and onRecycle resets each cover to a placeholder before loading its image. A click forwards the
 * book, the row position, the section type and the host's TagSource to the host's item callback,
 * which the listener holds only weakly.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.util.ImageLoaderUtil;
import app.util.StringUtils;
import com.zalratec.model.Book;
import com.zalratec.model.ListItem;
import com.zalratec.model.TagSource;

import java.lang.ref.WeakReference;
import java.util.List;

public class HotBooksHolder extends AbstractItemHolder {

    ImageView cover1;
    TextView title1;
    TextView author1;
    TextView desc1;

    ImageView cover2;
    TextView title2;
    TextView author2;
    TextView desc2;

    ImageView cover3;
    TextView title3;
    TextView author3;
    TextView desc3;

    /**
     * Section type handed to click listeners. getPosition() is passed separately, as the row
     * position.
     */
    private int sectionType = 0;
    private int pageType = 0;

    @Override
    public void setData(Object data) {
        bindBooks((List<Book>) data);
    }

    public HotBooksHolder(int sectionType, int pageType) {
        this.sectionType = sectionType;
        this.pageType = pageType;
    }

    @Override
    public void bindViews(View parent) {
        cover1 = (ImageView) parent.findViewById(R.id.item_hot_0_iv_1);
        cover2 = (ImageView) parent.findViewById(R.id.item_hot_0_iv_2);
        cover3 = (ImageView) parent.findViewById(R.id.item_hot_0_iv_3);

        title1 = (TextView) parent.findViewById(R.id.item_hot_0_title_1);
        title2 = (TextView) parent.findViewById(R.id.item_hot_0_title_2);
        title3 = (TextView) parent.findViewById(R.id.item_hot_0_title_3);

        author1 = (TextView) parent.findViewById(R.id.item_hot_0_row_a);
        author2 = (TextView) parent.findViewById(R.id.item_hot_0_row_b);
        author3 = (TextView) parent.findViewById(R.id.item_hot_0_row_c);

        desc1 = (TextView) parent.findViewById(R.id.item_hot_0_row_1);
        desc2 = (TextView) parent.findViewById(R.id.item_hot_0_row_2);
        desc3 = (TextView) parent.findViewById(R.id.item_hot_0_row_3);
    }

    /**
     * super.setData runs first because the rest reads the list back through getItem(). The stat
     * and callback come from host when one is set, and are null otherwise. The position is read
     * now, so each listener keeps the position held at bind time. For example, a list of 2 books
     * sets listeners on cover1 and cover2 and leaves cover3's listener untouched.
     */
    public void bindBooks(List<Book> data) {
        super.setData(data);
        TagSource stat = null;
        if (host != null) {
            stat = host.getStat();
        }
        List<Book> books = (List<Book>) getItem();
        ImageView[] ivs = new ImageView[]{cover1, cover2, cover3};
        if (books != null && books.size() > 0) {
            for (int i = 0; i < 3; i++) {
                if (i >= books.size()) {
                    break;
                }
                ivs[i].setOnClickListener(new HotBookClickListener(stat, books.get(i),
                        sectionType, host != null ? host.getCcb() : null, getPosition()));
            }
        }
    }

    @Override
    public void setHost(ListItem host) {
        this.host = host;
    }

    @Override
    public void onBind() {
        List<Book> books = (List<Book>) getItem();
        TextView[] tvs = new TextView[]{title1, title2, title3};
        TextView[] authorViews = new TextView[]{author1, author2, author3};
        TextView[] descViews = new TextView[]{desc1, desc2, desc3};
        if (books != null && books.size() > 0) {
            for (int i = 0; i < 3; i++) {
                if (i >= books.size()) {
                    break;
                }
                Book book = books.get(i);
                tvs[i].setText(book.getBookTitle());
                // This row shows only titles; the author and description views are hidden for each
                // bound book.
                authorViews[i].setVisibility(View.GONE);
                descViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void setTextOrHide(TextView tv, String s) {
        if (StringUtils.isNotEmptyV2(s)) {
            tv.setText(s);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecycle() {
        List<Book> books = (List<Book>) getItem();
        ImageView[] ivs = new ImageView[]{cover1, cover2, cover3};
        if (books != null && books.size() > 0) {
            for (int i = 0; i < 3; i++) {
                if (i >= books.size()) {
                    break;
                }
                Book book = books.get(i);
                // The placeholder is set first, so a book without a cover URL, which is skipped
                // next, still shows it. If getGenericBookCoverURL throws, loadUrl stays null and
                // is still passed to the loader.
                ivs[i].setImageResource(R.drawable.ic_bk_03);
                if (book.getBookCoverURL() == null || book.getBookCoverURL().trim().length() == 0) {
                    continue;
                }
                String loadUrl = null;
                try {
                    loadUrl = book.getGenericBookCoverURL();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ImageLoaderUtil.displayBookItemImage(loadUrl, book,
                        ivs[i]);
            }
        }
    }

    public static class HotBookClickListener implements View.OnClickListener {

        /**
         * Held weakly so a listener left on a cover view does not by itself keep the callback
         * reachable; once the callback is collected, clicks do nothing.
         */
        WeakReference<ListItem.ItemCallback> callbackRef;

        private TagSource stat;
        private Book book;
        private final int sectionType;

        int position = 0;

        public HotBookClickListener(TagSource stat, Book book,
                                    int sectionType, ListItem.ItemCallback callback, int position) {

            this.stat = stat;
            this.book = book;
            this.sectionType = sectionType;
            this.callbackRef = new WeakReference<ListItem.ItemCallback>(callback);
            this.position = position;

        }

        @Override
        public void onClick(View v) {

            // Exceptions thrown by the callback are printed and swallowed, so they do not
            // propagate out of onClick.
            if (callbackRef.get() != null) {
                try {
                    callbackRef.get().callback(book, position, sectionType, stat);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
