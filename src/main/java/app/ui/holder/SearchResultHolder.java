/*
 * Binds one search-result row whose data may be a Book, BookInfo, BookGroup, TimestampedString or
 * BookSummary2. It decides which of the title, author, add-button and arrow views are shown and
 * how the cover is fetched. bindData fills the texts and calls loadCover, then calls
 * bindAddButton, which reads the visibility just set to decide whether to wire the click and the
 * toggle icon. Covers come from a local file or URL task, the shared image loader, or a group grid
 * task, and the async callbacks re-read the current item before applying a result. The coverBitmap
 * field is the single bitmap the holder owns: each new one replaces and recycles the previous one,
 * and onRecycle releases it.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import app.api.ImageUrlUtil;
import app.book.BookInfo;
import com.app.task.BookCoverGridTask;
import app.util.DensityUtil;
import com.app.util.ImageLoaderUtil;
import com.app.util.PathUtil;
import app.util.StringUtils;
import app.tasks.BitmapLoadTask;
import com.aa.sdk.core.Logger;
import com.zalratec.model.AdvertItem;
import com.zalratec.model.BookGroup;
import com.zalratec.model.Book;
import com.zalratec.model.BookSummary2;
import com.zalratec.model.PlaceholderModel2;
import com.zalratec.model.TimestampedString;

import java.io.File;

public class SearchResultHolder extends BaseViewHolder {
    /**
     * Bitmap produced by this holder's own tasks and currently set on cover. The holder recycles
     * it when a newer bitmap replaces it and in onRecycle, so it must not be handed to any other
     * view.
     */
    private Bitmap coverBitmap;
    private ImageView cover;
    private TextView title;
    private TextView author;
    private ImageView addButton;
    private View arrow;
    private View divider;
    /**
     * Book ID of the marker entry; setDefaultCover shows the add-book background for it instead of
     * a type-based cover.
     */
    private static final String DEFAULT_BOOK_ID = "DEFAULT";

    public SearchResultHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.cover = (ImageView) findView(R.id.item_special_search_lenovo_book_icon);
        this.title = (TextView) findView(R.id.item_special_search_lenovo_title);
        this.arrow = findView(R.id.item_special_search_lenovo_book_arrow);
        this.author = (TextView) findView(R.id.item_special_search_lenovo_book_author);
        this.addButton = (ImageView) findView(R.id.item_special_search_lenovo_book_add);
        this.divider = findView(R.id.item_special_search_divider);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        Object data = getItem().getData();
        // Single books show the author and add button and hide the arrow. The group and summary
        // branches below do the reverse.
        if (data instanceof Book) {
            this.arrow.setVisibility(View.GONE);
            this.author.setVisibility(View.VISIBLE);
            this.addButton.setVisibility(View.VISIBLE);
            Book book = (Book) data;
            this.title.setText(book.getBookTitle());
            this.author.setText(book.getBookAuthor());
            loadCover();
        } else if (data instanceof BookInfo) {
            this.arrow.setVisibility(View.GONE);
            this.author.setVisibility(View.VISIBLE);
            this.addButton.setVisibility(View.VISIBLE);
            BookInfo bookInfo = (BookInfo) data;
            this.title.setText(bookInfo.getTitle());
            this.author.setText(bookInfo.getAuthor());
            loadCover();
        } else if (data instanceof BookGroup) {
            this.arrow.setVisibility(View.VISIBLE);
            this.addButton.setVisibility(View.GONE);
            this.author.setVisibility(View.GONE);
            BookGroup group = (BookGroup) data;
            this.title.setText(group.getGroupName());
            loadCover();
        } else if (data instanceof TimestampedString) {
            this.title.setText(((TimestampedString) data).getStr());
        } else if (data instanceof BookSummary2) {
            this.author.setVisibility(View.GONE);
            this.addButton.setVisibility(View.GONE);
            this.arrow.setVisibility(View.VISIBLE);
            BookSummary2 bookSum = (BookSummary2) data;
            this.title.setText(bookSum.getBookTitle());
            loadCover();
        }
        // The null check lets layouts without a divider view use this holder. The divider is shown
        // only for PlaceholderModel2 data.
        if (this.divider != null) {
            if (data instanceof PlaceholderModel2) {
                this.divider.setVisibility(View.VISIBLE);
            } else {
                this.divider.setVisibility(View.GONE);
            }
        }
        // Must run after the visibility calls above, because bindAddButton acts only when the add
        // button is currently visible.
        bindAddButton();
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The view is cleared before the bitmap is recycled, so it never tries to draw a recycled
        // bitmap.
        this.cover.setImageBitmap(null);
        recycleBitmap(this.coverBitmap);
        this.coverBitmap = null;
    }

    @Override
    protected void onAttach() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onReload() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A reload refreshes only the add button's click handler and toggle icon; texts and cover
        // stay as bound.
        bindAddButton();
    }

    /**
     * Acts only when the add button exists and is visible. The click forwards the tapped view and
     * this row's position to the item's notifyClick, so handling the add action is left to the
     * item rather than the holder.
     */
    private void bindAddButton() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (this.addButton != null && this.addButton.getVisibility() == View.VISIBLE) {
            this.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    SearchResultHolder.this.getItem().notifyClick(v, SearchResultHolder.this.getItemPosition());
                }
            });
            // The extra must be an ToggleState2 or null. When it is null, the button keeps its
            // previous icon and background.
            ToggleState2 addInfo = (ToggleState2) getItem().getState();
            if (addInfo != null) {
                // The checked state gets the "added" background and icon, then returns early. The
                // unchecked state falls through to the add-cross style.
                if (addInfo.getChecked()) {
                    this.addButton.setBackgroundResource(R.drawable.sh_new_special_added_btn);
                    this.addButton.setImageResource(R.drawable.ic_special_added);
                    return;
                }
                this.addButton.setBackgroundResource(R.drawable.sh_new_special_btn);
                this.addButton.setImageResource(R.drawable.ic_add_cross);
            }
        }
    }

    /**
     * Chooses a cover source by the item's data type. BookInfo and BookSummary2 go through the
     * shared image loader. BookGroup builds a grid. A Book is tried in this order: cached cover
     * file, book image file, remote URL (only for downloaded or ONLINE books), then a type-based
     * default.
     */
    private void loadCover() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        File coverFile;
        if (getItem().getData() instanceof Book) {
            Book book = (Book) getItem().getData();
            String coverPath = PathUtil.getBookCoverPath(book);
            coverFile = new File(coverPath);
            // A zero-length file counts as missing. When the cached cover exists, the task gets an
            // empty url and coverPath as its only location.
            if (coverFile.exists() && coverFile.length() > 0) {
                loadCoverAsync(book.getBookID(), "", coverPath);
                return;
            }
            // Example: if the cover-path file is missing but the image-path file exists, the task
            // gets "file:" plus that absolute path as url, and still gets coverPath as savePath.
            String imagePath = PathUtil.getBookImagePath(book);
            coverFile = new File(imagePath);
            if (coverFile.exists() && coverFile.length() > 0) {
                loadCoverAsync(book.getBookID(), "file:" + coverFile.getAbsolutePath(), coverPath);
            } else if (book.isDownloadBook() || book.getBookType() == Book.BookType.ONLINE) {
                String url = book.getGenericBookCoverURL();
                if (StringUtils.isNotEmptyV2(url)) {
                    loadCoverAsync(book.getBookID(), url, coverPath);
                } else {
                    this.cover.setImageResource(R.drawable.ic_bk_03);
                }
            } else if (book.getBookType() == Book.BookType.TXT || book.getBookType() == Book.BookType.PDF) {
                setDefaultCover(book);
            } else if (book.getBookType() == Book.BookType.EPUB) {
                setDefaultCover(book);
            } else {
                setDefaultCover(book);
            }
        } else if (getItem().getData() instanceof BookInfo) {
            BookInfo bookInfo = (BookInfo) getItem().getData();
            String urlkey = bookInfo.getImg();
            // An empty image key shows the generic placeholder and skips the loader.
            if (StringUtils.isEmptyV2(urlkey)) {
                this.cover.setImageResource(R.drawable.ic_bk_03);
                return;
            }
            try {
                // The key is turned into a full URL first. An exception from either the conversion
                // or the display call falls back to the placeholder.
                ImageLoaderUtil.displayBookCategoryImage(ImageUrlUtil.toImageUrl(urlkey), bookInfo, this.cover);
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                this.cover.setImageResource(R.drawable.ic_bk_03);
            }
        } else if (this.getItem().getData() instanceof BookGroup) {
            // The folder icon is shown at once and stays if the grid task fails to start or the
            // item changes before it finishes.
            this.cover.setImageResource(R.drawable.bookfolder);
            BookGroup shelf = (BookGroup) this.getItem().getData();
            // A failure to start the grid task is only printed, and the folder icon remains.
            try {
                loadGroupCover(shelf);
            } catch (Exception e2) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e2.printStackTrace();
            }
        } else if (getItem().getData() instanceof BookSummary2) {
            BookSummary2 book2 = (BookSummary2) getItem().getData();
            String url = book2.getBookCoverURL();
            if (StringUtils.isEmptyV2(url)) {
                this.cover.setImageResource(R.drawable.ic_bk_03);
                return;
            }
            try {
                // The converted URL is passed both as the URL and as the loader's second argument,
                // with the generic placeholder as default.
                url = ImageUrlUtil.toImageUrl(url);
                ImageLoaderUtil.displayDefaultImage(url, url, this.cover, R.drawable.ic_bk_03);
            } catch (Exception e3) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                this.cover.setImageResource(R.drawable.ic_bk_03);
            }
        }
    }

    /**
     * Starts a BitmapLoadTask tagged with uuid, which is the book ID at call time. The callbacks
     * may run after the holder has been rebound, so they compare that tag with whatever item is
     * current when they fire.
     */
    private void loadCoverAsync(String uuid, String url, String savePath) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        BitmapLoadTask task = new BitmapLoadTask(getContext(), url, savePath) {
            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                Object data = SearchResultHolder.this.getItem().getData();
                if (data instanceof Book) {
                    Book book = (Book) data;
                    // The holder now shows a different book, so the bitmap is recycled without
                    // being shown and the placeholder is set. Example: a task started for ID "A"
                    // that finishes while the row is bound to "B" takes this path.
                    if (!getUuid().equalsIgnoreCase(book.getBookID())) {
                        SearchResultHolder.this.recycleBitmap(bitmap);
                        SearchResultHolder.this.cover.setImageResource(R.drawable.ic_bk_03);
                        return;
                    }
                }
                // Advert items are matched by cover URL instead of by book ID.
                if (data instanceof AdvertItem) {
                    AdvertItem adInfo = (AdvertItem) data;
                    if (!getUuid().equalsIgnoreCase(adInfo.getCoverUrl())) {
                        SearchResultHolder.this.recycleBitmap(bitmap);
                        return;
                    }
                }
                // Group rows keep their folder icon; the task's bitmap is not applied to them.
                if (data instanceof BookGroup) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    SearchResultHolder.this.cover.setImageResource(R.drawable.bookfolder);
                    return;
                }
                // These rows load covers through the image loader, so a late task bitmap is
                // discarded.
                if (data instanceof BookInfo || data instanceof BookSummary2) {
                    SearchResultHolder.this.recycleBitmap(bitmap);
                    return;
                }
                // The new bitmap is set before the old one is recycled, so the view never holds a
                // recycled bitmap. coverBitmap then takes ownership of the new one.
                SearchResultHolder.this.cover.setImageBitmap(bitmap);
                if (SearchResultHolder.this.coverBitmap != null) {
                    SearchResultHolder.this.recycleBitmap(SearchResultHolder.this.coverBitmap);
                }
                SearchResultHolder.this.coverBitmap = bitmap;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
                Logger.e(SearchResultHolder.this.tag, "this.url=" + getUrl() + ",savePath=" + getSavePath() + ",book coverImage load Exception:", e);
                Object current = SearchResultHolder.this.getItem().getData();
                // Continues only when the current item is the Book with the task's ID, or an
                // AdvertItem with that cover URL. Any other item, including a rebound Book, leaves
                // the view untouched.
                if (current instanceof Book
                        ? !getUuid().equalsIgnoreCase(((Book) current).getBookID())
                        : !(current instanceof AdvertItem && getUuid().equalsIgnoreCase(((AdvertItem) current).getCoverUrl()))) {
                    return;
                }
                // The view is cleared first and the owned bitmap is recycled afterwards.
                if (SearchResultHolder.this.coverBitmap != null) {
                    SearchResultHolder.this.cover.setImageBitmap(null);
                    SearchResultHolder.this.recycleBitmap(SearchResultHolder.this.coverBitmap);
                }
                // A Book falls back to its type-based default cover; an AdvertItem gets the folder
                // icon.
                if (SearchResultHolder.this.getItem().getData() instanceof Book) {
                    Book book = (Book) SearchResultHolder.this.getItem().getData();
                    SearchResultHolder.this.setDefaultCover(book);
                    return;
                }
                SearchResultHolder.this.cover.setImageResource(R.drawable.bookfolder);
            }
        };
        task.setUuid(uuid);
        task.execute();
    }

    /**
     * Accepts null and already-recycled bitmaps, so callers can pass coverBitmap without checking
     * it first.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Requests a grid cover for the group, sized from 45dp converted to pixels for the current
     * screen. The result arrives through onSuccess into setCover.
     */
    private void loadGroupCover(BookGroup shelf) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A null group returns at once, leaving the folder icon that loadCover already set.
        if (shelf == null) {
            return;
        }
        new BookCoverGridTask(getContext(), shelf.getGroupId(), DensityUtil.dip2px(getContext(), 45.0f)) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                setCover((Bitmap) result);
            }

            protected void setCover(Bitmap cover) throws Exception {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                // The base handling runs first, then the result is applied only if the holder
                // still shows a group with the same ID.
                super.onSuccess(cover);
                boolean needsFallback = true;
                Object data = SearchResultHolder.this.getItem().getData();
                boolean isBookGroup = data instanceof BookGroup;
                if (isBookGroup) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Example: for a task started for group 7, if the holder still shows group 7,
                    // the bitmap is applied and the previous coverBitmap is recycled after the
                    // swap.
                    if (((BookGroup) data).getGroupId() == getShelfId()) {
                        SearchResultHolder.this.cover.setImageBitmap(cover);
                        if (SearchResultHolder.this.coverBitmap != null) {
                            SearchResultHolder.this.recycleBitmap(SearchResultHolder.this.coverBitmap);
                        }
                        SearchResultHolder.this.coverBitmap = cover;
                        needsFallback = false;
                    }
                }
                // The item changed, so the owned bitmap is cleared and recycled. The view falls
                // back to the folder icon for a different group or the placeholder for a Book; any
                // other type keeps what is shown.
                if (needsFallback) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    if (SearchResultHolder.this.coverBitmap != null && !SearchResultHolder.this.coverBitmap.isRecycled()) {
                        SearchResultHolder.this.cover.setImageBitmap(null);
                        SearchResultHolder.this.coverBitmap.recycle();
                    }
                    if (isBookGroup) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        SearchResultHolder.this.cover.setImageResource(R.drawable.bookfolder);
                    } else if (data instanceof Book) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        SearchResultHolder.this.cover.setImageResource(R.drawable.ic_bk_03);
                    }
                }
            }

            @Override
            protected boolean isOpened() {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                return false;
            }
        }.execute();
    }

    /**
     * Picks a bundled image. The marker ID takes priority over type, PDF and PDFV2 share one
     * image, ONLINE gets the generic placeholder, and any unlisted type gets the folder icon.
     */
    private void setDefaultCover(Book book) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (DEFAULT_BOOK_ID.equals(book.getBookID())) {
            this.cover.setImageResource(R.drawable.bookshelf__add_book_view_bg);
        } else if (book.getBookType() == Book.BookType.TXT) {
            this.cover.setImageResource(R.drawable.cover_default_txt);
        } else if (book.getBookType() == Book.BookType.EPUB) {
            this.cover.setImageResource(R.drawable.cover_default_epub);
        } else if (book.getBookType() == Book.BookType.PDF) {
            this.cover.setImageResource(R.drawable.cover_default_pdf);
        } else if (book.getBookType() == Book.BookType.PDFV2) {
            this.cover.setImageResource(R.drawable.cover_default_pdf);
        } else if (book.getBookType() == Book.BookType.ONLINE) {
            this.cover.setImageResource(R.drawable.ic_bk_03);
        } else {
            this.cover.setImageResource(R.drawable.bookfolder);
        }
    }
}
