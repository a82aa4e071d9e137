/*
 * Binds one bookshelf grid cell to a Book, a BookGroup or an AdvertItem, drawing its title,
 * reading progress, status flag, selection check and cover. bindViews runs the text binding and
 * the cover load in separate try blocks, while releaseViews redoes only the text. Covers load
 * asynchronously through BitmapLoadTask or BookCoverGridTask, and each callback checks that the
 * cell still shows the item it started for, since a reused cell may have been rebound meanwhile.
 * The shown cover bitmap is owned by the holder in coverBitmap and recycled when replaced or in
 * onRecycle.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.tasks.BitmapLoadTask;
import app.util.DensityUtil;
import app.util.StringUtils;

import com.app.R;
import com.kk.fragment.BookShelfFragment;
import com.app.task.BookCoverGridTask;
import com.app.task.ReadRecordAllListLoadTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.adapter.ListItem;
import com.kk.divider.AbstractItemHolder;
import com.kk.reader.core.BookReadRecord;
import com.zalratec.model.AdvertItem;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;

import java.io.File;
import java.util.Locale;

public class BookShelfItemHolder extends AbstractItemHolder {

    private final String TAG = BookShelfItemHolder.class.getSimpleName();

    /**
     * Width passed to both cover tasks, fixed at construction.
     */
    private final int imageWidth;

    /**
     * Bitmap currently shown by coverView and owned by this holder; it is recycled when a newer
     * cover replaces it or when onRecycle runs.
     */
    private Bitmap coverBitmap;
    private ImageView coverView;
    private ImageView checkedView;
    private TextView titleView;
    private TextView progressView;
    private View editBgFlag;//编辑背景标志
    private View tingFlag;
    private ImageView updateFlag;//更新标志

    /**
     * Book id that marks the shelf's placeholder entry, which shows a fixed add-book image and no
     * title, progress, check or edit marks.
     */
    private static final String DEFAULT_BOOK_ID = "DEFAULT";
    /**
     * Static, so it is shared by all holders and computed only by the first constructor call, zero
     * meaning not yet set.
     */
    private static int dipOne;

    private boolean flagEnabled;

    public BookShelfItemHolder(View baseCellItemView, Context ctx, int imageWidth) {
        super(baseCellItemView, ctx);
        this.imageWidth = imageWidth;
        if (dipOne == 0) {
            dipOne = DensityUtil.dip2px(ctx, 1f);
        }
        flagEnabled = PreferenceStore.isInstallWithin3Days();
    }

    @Override
    protected void initView(View baseCellItemView) {


        coverView = (ImageView) findView(R.id.item_book_shelf_iv);
        checkedView = (ImageView) findView(R.id.item_book_shelf_checked);
        titleView = (TextView) findView(R.id.item_book_shelf_title_and_author);
        progressView = (TextView) findView(R.id.item_book_shelf_read_progress_tv);
        editBgFlag = findView(R.id.item_book_shelf_edit_bg_flag_tv);
        tingFlag = findView(R.id.item_book_shelf_flag_ting_tv);
        updateFlag = (ImageView) findView(R.id.item_book_shelf_update_flag);


    }


    @Override
    protected void bindViews() {

        if (getItem() == null) {
            return;
        }


        // The two steps are guarded separately so a failure while binding text still lets the
        // cover load, and the other way round.
        try {

            bindBookInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            loadCover();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onRecycle() {

        try {
            // The view lets go of the bitmap before it is recycled so it never draws a recycled
            // bitmap.
            coverView.setImageBitmap(null);
            recycleBitmap(coverBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void releaseViews() {

        if (getItem() == null) {
            return;
        }

        // Rebinds text, flags and selection only; the cover is left as it is and no new load
        // starts.
        try {

            bindBookInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {


    }


    /**
     * 是否显示 更新和最近阅读标记
     */
    private int getFlagResId(Book book) {

        // Flags are tried in priority order and the first match wins: last-read book, then chapter
        // update, then an unread book whose source is "7"; -1 means no flag. For example a
        // last-read book that also has an update shows only the last-read flag.
        String currentId = book.getBookID();

        //最近阅读
        String lastReadBookId = PreferenceStore.getLastReadBookId();

        // The stored last-read id is matched ignoring case, and an empty stored id matches
        // nothing.
        if (StringUtils.isNotEmptyV2(lastReadBookId) && lastReadBookId.equalsIgnoreCase(currentId)) {
            //最近阅读
            return R.drawable.icon_item_bf_flag_last_read;
        }

        //是否有小说更新
        if (BookShelfFragment.hasChapterUpdate(book)) {

            return R.drawable.icon_item_bf_flag_update;
        }

        //书城推荐
        if ("7".equals(book.getFromSource())) {

            // The recommend flag shows only while the book has no read record; once any record
            // exists the method falls through to -1.
            if (ReadRecordAllListLoadTask.getReadRecord(book.getBookID()) == null) {

                //新的，没读过
                return R.drawable.icon_item_bf_flag_recommend;
            }
        }

        return -1;
    }


    private void bindBookInfo() {

        coverView.setVisibility(View.VISIBLE);

        //书籍
        if (getItem().getData() instanceof Book) {


            Book book = currentItem();

            // The flag is set before bindCheckState, which hides it again while the shelf is in
            // edit mode.
            int flagResId = getFlagResId(book);
            if (flagResId == -1) {
                updateFlag.setVisibility(View.GONE);

            } else {

                updateFlag.setVisibility(View.VISIBLE);
                updateFlag.setImageResource(flagResId);
            }

            bindCheckState();

            String title = "";
            try {
                // Every occurrence of .epub, .txt, .pdf or .umd is removed, backslashes become
                // '#', and only what follows the last '#' is kept. For example "books\Tale.txt"
                // becomes "books\Tale", then "books#Tale", then "Tale"; a title that itself
                // contains '#' is cut the same way. If the chain throws, the title stays empty.
                title = StringUtils.replaceTrim_R_N(book.getBookTitle()).replace(".epub", "").replace(".txt", "").replace(".pdf", "").replace(".umd", "");
                title = title.replace("\\", "#");
                if (StringUtils.isNotEmptyV2(title) && title.contains("#")) {
                    title = title.substring(title.lastIndexOf("#") + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Progress shows the last read chapter title from the book's read record; no record,
            // an empty chapter title or a title equal to this default all show the default text.
            String chapterTitle = "未读";
            try {
                BookReadRecord rr = ReadRecordAllListLoadTask.getReadRecord(book.getBookID());
                if (rr != null) {
                    chapterTitle = rr.getLastReadChapterTitle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("未读".equals(chapterTitle) || StringUtils.isEmptyV2(chapterTitle)) {
                progressView.setText("未读");
            } else {
                progressView.setText(String.format(Locale.getDefault(), "读至:%s", chapterTitle));
            }


            titleView.setText(title);

            // The placeholder returns early, so the title-visibility step at the end never runs
            // and its title stays hidden.
            if (DEFAULT_BOOK_ID.equals(book.getBookID())) {
                checkedView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                editBgFlag.setVisibility(View.GONE);
                tingFlag.setVisibility(View.GONE);
                return;
            }

            progressView.setVisibility(View.VISIBLE);

            // tingFlag follows isMp3Book, and visibility is written only when it differs from the
            // current one.
            if (book.isMp3Book()) {
                if (tingFlag.getVisibility() != View.VISIBLE) {
                    tingFlag.setVisibility(View.VISIBLE);
                }
            } else {
                if (tingFlag.getVisibility() != View.GONE) {
                    tingFlag.setVisibility(View.GONE);
                }
            }


            //分组
        } else if (getItem().getData() instanceof BookGroup) {

            BookGroup item = currentItem();

            bindCheckState();

            titleView.setText(item.getGroupName());

            // Groups show their book count in the fixed text, a count of 12 giving "共12本".
            progressView.setText(String.format(Locale.getDefault(), "共%d本", item.getBookCount()));
            progressView.setVisibility(View.VISIBLE);

            if (tingFlag.getVisibility() != View.GONE) {
                tingFlag.setVisibility(View.GONE);
            }
        }


        // Restores the title for any entry that gets here, since an earlier placeholder binding of
        // this reused cell may have hidden it.
        if (titleView.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定选中和非选中状态
     */
    private void bindCheckState() {
        // The item's state must be a SelectionState or null; any other type throws
        // ClassCastException here, which the try blocks in bindViews and releaseViews catch. Null
        // state hides both edit marks.
        SelectionState ss = (SelectionState) getItem().getState();
        if (ss == null) {
            checkedView.setVisibility(View.GONE);
            editBgFlag.setVisibility(View.GONE);
            return;
        }

        // Expanded means edit mode: the check mark and edit background show, and the status flag
        // set just before is hidden.
        if (ss.isExpanded()) {
            //编辑状态
            if (checkedView.getVisibility() != View.VISIBLE) {
                checkedView.setVisibility(View.VISIBLE);
            }

            updateFlag.setVisibility(View.GONE);
            editBgFlag.setVisibility(View.VISIBLE);

        } else {
            //非编辑状态
            editBgFlag.setVisibility(View.GONE);
            checkedView.setVisibility(View.GONE);
        }

        // The check image follows isSelected even while the check view is hidden, so it is already
        // right when edit mode shows it.
        if (ss.isSelected()) {
            checkedView.setImageResource(R.drawable.cb_book_shlef_checked);
        } else {
            checkedView.setImageResource(R.drawable.cb_book_shlef_normal);
        }
    }

    private void loadCover() {

        //书籍
        if (getItem().getData() instanceof Book) {

            Book book = currentItem();

            //新书 添加封面
            if (DEFAULT_BOOK_ID.equals(book.getBookID())) {
                // The placeholder gets a fixed image with its background removed and starts no
                // load.
                coverView.setBackgroundResource(0);
                coverView.setImageResource(R.drawable.bookshelf__add_book_view_bg);
                return;
            }

            //已下载本地路径
            String coverPath = PathUtil.getBookCoverPath(book);

            // Sources are tried in order: a non-empty cover file loads from disk with no URL; a
            // non-empty image file loads through a file: URL with the cover path as save path; a
            // downloadable or online book loads its remote URL; anything else gets its type's
            // default cover. Zero-length files count as missing.
            File coverFile = new File(coverPath);
            if (coverFile.exists()) {

                if (coverFile.length() > 0) {
                    loadCoverImage(book.getBookID(), "", coverPath);
                    return;
                }
            }

            String newCoverPath = PathUtil.getBookImagePath(book);
            File newCoverFile = new File(newCoverPath);
            if (newCoverFile.exists()) {
                if (newCoverFile.length() > 0) {
                    loadCoverImage(book.getBookID(), "file:" + newCoverFile.getAbsolutePath(), coverPath);
                    return;
                }
            }

            if (book.isDownloadBook() || book.getBookType() == Book.BookType.ONLINE) {

                String url = book.getGenericBookCoverURL();

                if (StringUtils.isNotEmptyV2(url)) {
                    loadCoverImage(book.getBookID(), url, coverPath);
                } else {
                    coverView.setImageResource(R.drawable.ic_bk_03);
                }

                return;
            }

            // Every remaining book, whatever its type, ends in setDefaultCover, which chooses the
            // image by type.
            if (book.getBookType() == Book.BookType.TXT
                    || book.getBookType() == Book.BookType.PDF
                    || book.getBookType() == Book.BookType.EBK2
                    || book.getBookType() == Book.BookType.UMD) {

                setDefaultCover(book);

            } else if (book.getBookType() == Book.BookType.EPUB) {

                setDefaultCover(book);

            } else {

                setDefaultCover(book);
            }

            //分组
        } else if (getItem().getData() instanceof BookGroup) {

            // The folder image shows at once while the group's grid cover is built.
            coverView.setBackgroundResource(0);
            coverView.setImageResource(R.drawable.bookfolder);

            BookGroup item = currentItem();
            try {

                loadGroupCover(item);

            } catch (Exception e) {
                e.printStackTrace();
            }

            //自定义广告
        } else if (getItem().getData() instanceof AdvertItem) {

            AdvertItem item = currentItem();

            // A positive bundled resource id wins and no file or network load starts.
            if (item.getImgResId() > 0) {

                coverView.setImageResource(item.getImgResId());

                return;
            }

            String savepath = PathUtil.getLocalAdvPath(item);

            File ff = new File(savepath);
            if (ff.exists()) {

                // 缓存超过4小时则删除
                if (System.currentTimeMillis() - ff.lastModified() >= (4 * 60 * 60 * 1000)) {
                    // The limit is 14,400,000 ms, so a file last modified 5 hours ago (18,000,000
                    // ms) is deleted before the load while one from 3 hours ago is kept.
                    ff.delete();
                }
            }

            // For adverts the cover URL doubles as the task's uuid, which the callbacks compare
            // with the item's cover URL.
            loadCoverImage(item.getCoverUrl(), item.getCoverUrl(), savepath);
        }

    }

    /**
     * Starts an asynchronous bitmap load tagged with uuid; for books the uuid is the book id,
     * compared ignoring case in the callbacks to tell whether this cell still shows the same
     * entry.
     */
    private void loadCoverImage(String uuid, String url, String savepath) {

        BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(getContext(), url, savepath) {

            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {

                // A result for a book or advert no longer in this cell is recycled and dropped.
                if (currentItem() instanceof Book) {
                    Book book = currentItem();

                    if (!this.getUuid().equalsIgnoreCase(book.getBookID())) {

                        recycleBitmap(bitmap);

                        return;
                    }
                }

                if (currentItem() instanceof AdvertItem) {
                    AdvertItem advertItem = currentItem();

                    if (!this.getUuid().equalsIgnoreCase(advertItem.getCoverUrl())) {

                        recycleBitmap(bitmap);

                        return;
                    }
                }


                // If the cell now shows a group, the result is not shown and the folder image is
                // set again.
                if (currentItem() instanceof BookGroup) {

                    coverView.setImageResource(R.drawable.bookfolder);

                    return;
                }

                // The new bitmap is shown before the old one is recycled, so the view never holds
                // a recycled bitmap, and the holder then owns the new one.
                coverView.setImageBitmap(bitmap);
                if (coverBitmap != null) {
                    recycleBitmap(coverBitmap);
                }
                coverBitmap = bitmap;

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {

                e.printStackTrace();

                Logger.e(TAG, "this.url=" + this.getUrl() + ",savePath=" + this.getSavePath() + ",book coverImage load Exception:", e);

                // A failure for an entry no longer in this cell, or any failure once the cell
                // shows a group, leaves the cell untouched.
                ListItem current = currentItem();
                if ((current instanceof Book && !this.getUuid().equalsIgnoreCase(((Book) current).getBookID()))
                        || (current instanceof AdvertItem && !this.getUuid().equalsIgnoreCase(((AdvertItem) current).getCoverUrl()))
                        || current instanceof BookGroup) {
                    return;
                }

                // coverBitmap is recycled but left in the field; recycleBitmap skips recycled
                // bitmaps, so a later replacement does not recycle it twice.
                if (coverBitmap != null) {
                    coverView.setImageBitmap(null);
                    recycleBitmap(coverBitmap);
                }

                // Books fall back to their type's default cover; an advert falls back to the
                // folder image.
                if (getItem().getData() instanceof Book) {

                    Book book = (Book) getItem().getData();

                    setDefaultCover(book);
                } else {

                    coverView.setImageResource(R.drawable.bookfolder);
                }
            }

        };
        bitmapLoadTask.setUuid(uuid);
        bitmapLoadTask.setImageWidth(imageWidth);
        bitmapLoadTask.execute();
    }


    private void setDefaultCover(Book book) {
        // Picks a bundled image by book type; PDF and PDFV2 share one image, and any type not
        // listed here gets the folder image.
        if (DEFAULT_BOOK_ID.equals(book.getBookID())) {
            coverView.setImageResource(R.drawable.bookshelf__add_book_view_bg);

        } else if (book.getBookType() == Book.BookType.TXT) {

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

            coverView.setImageResource(R.drawable.cover_default_ebk2);

        } else if (book.getBookType() == Book.BookType.UMD) {

            coverView.setImageResource(R.drawable.cover_default_umd);

        } else {

            coverView.setImageResource(R.drawable.bookfolder);
        }
    }


    @Override
    public void refresh() {

    }


    /**
     * Unchecked cast to whatever type the caller assigns the result to, so a mismatch throws
     * ClassCastException at the call site. It reads the item at call time, so async callbacks see
     * the cell's current entry, not the one their load started for.
     */
    private <T extends ListItem> T currentItem() {
        return (T) getItem().getData();
    }

    private void recycleBitmap(Bitmap b) {
        // Null and already recycled bitmaps are ignored, so calling this twice on one bitmap does
        // nothing the second time.
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    private void loadGroupCover(BookGroup item) {
        if (item == null) {
            return;
        }
        new BookCoverGridTask(getContext(), item.getGroupId(), imageWidth) {

            @Override
            protected boolean isOpened() {
                return false;
            }

            @Override
            protected void onSuccess(Object res) throws Exception {
                onCoverLoaded((Bitmap) res);
            }

            protected void onCoverLoaded(Bitmap res) throws Exception {

                super.onSuccess(res);


                // The result is recycled unless it ends up shown, so each bitmap has exactly one
                // owner.
                boolean recycled = true;

                ListItem item = currentItem();

                if (item instanceof BookGroup) {
                    BookGroup bookGroup = (BookGroup) item;

                    // The result is applied only if the cell still shows the same group. Otherwise
                    // the result is discarded and its bitmap released.
                    if (bookGroup.getGroupId() == this.getShelfId()) {

                        coverView.setImageBitmap(res);
                        if (coverBitmap != null) {
                            recycleBitmap(coverBitmap);
                        }

                        coverBitmap = res;

                        recycled = false;
                    }
                }

                if (recycled) {

                    recycleBitmap(res);
                }

            }

        }.execute();
    }


}
