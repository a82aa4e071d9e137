/*
 * Shows a book from another user's shelf as a title and a cover image. The title is the book title
 * with the .epub, .txt and .pdf extensions removed. The cover comes from a BitmapLoadTask, using
 * either a cached file under PathUtil.coverDir or a resolved image url; with neither, a default
 * drawable is shown. Each task is tagged with the book id, so a late result for a row that now
 * shows another book is thrown away. cachedCover holds the bitmap on screen so it can be recycled
 * when replaced or when the row is recycled.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.tasks.BitmapLoadTask;
import com.app.util.PathUtil;
import app.util.StringUtils;
import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.adapter.ListItem;
import com.kk.widget.ShelfTextView;

import java.io.File;

public class OtherUserBookHolder extends BaseItemHolder {

    /**
     * Log tag used when a cover load fails.
     */
    private final String tag = OtherUserBookHolder.class.getSimpleName();

    /**
     * Target width handed to each cover load task.
     */
    private final int imageWidth;

    private ImageView coverView;
    private ShelfTextView titleView;
    /**
     * Bitmap currently shown in coverView. It is kept so it can be recycled when a new cover
     * arrives, a load fails or the row is recycled.
     */
    private Bitmap cachedCover;

    public OtherUserBookHolder(View v, Context context,int imageWidth) {
        super(v, context);
        this.imageWidth = imageWidth;
    }

    @Override
    protected void onInitViews(View rootView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        coverView = (ImageView) find(R.id.item_other_user_bf_iv);
        titleView = (ShelfTextView) find(R.id.item_other_user_bf_title_and_author);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (getItem() == null) {
            return;
        }
        // Title and cover are bound in separate try blocks, so a failure in one still lets the
        // other be shown.
        try {
            bindTitle();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        try {
            bindCover();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            // The image is detached before the bitmap is recycled, so the ImageView never tries to
            // draw a recycled bitmap.
            coverView.setImageBitmap(null);
            recycleBitmap(cachedCover);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (getItem() == null) {
            return;
        }
        // A refresh rebinds only the title, so the cover already on screen is kept and no new load
        // task starts.
        try {
            bindTitle();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }

    private void bindTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Concatenating with "" gives a String even when the title is null; it then reads "null".
        String s = "" + this.<BookInfo>getBook().getTitle();
        // Each extension is removed wherever it occurs, e.g. "Dune.epub" becomes "Dune".
        s=s.replace(".epub", "").replace(".txt", "").replace(".pdf","");
        titleView.setText(s);
    }

    private void bindCover() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        BookInfo book = getBook();
        // The cache path is coverDir, then the book id, then "jpgx"; for id "42" that is coverDir
        // + "42jpgx".
        String cacheFileName = PathUtil.coverDir + book.getId() + ("jpg" + "x");
        File file = new File(cacheFileName);
        // A non-empty cached cover file is loaded without a download url
        String imgUrl = "";
        if ( !(file.exists() && file.length() > 0) ) {
            String imgUrl0 = book.getImg();
            // When there is no usable cached file and no image url, the default cover is shown and
            // no task is started.
            if ( StringUtils.isNotEmptyV2(imgUrl0) ) {
                imgUrl = ImageUrlUtil.resolveImageUrl(imgUrl0);
            } else {
                coverView.setImageResource(R.drawable.ic_bk_03);
                return;
            }
        }
        // An empty url reaches here only when the cache file exists and is non-empty.
        loadCover(book.getId(), imgUrl, cacheFileName);
    }

    private void loadCover(final String bookId, String url, String savePath) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The callbacks run after the load finishes. By then the holder may be bound to another
        // item, so each callback checks before touching the views.
        BitmapLoadTask task = new BitmapLoadTask(getMyContext(), url, savePath) {
            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                BookInfo book = getBook();
                // The holder has been bound to another book in the meantime
                if ( !getUuid().equalsIgnoreCase(book.getId()) ) {
                    // The late bitmap is not shown anywhere, so it is recycled at once.
                    recycleBitmap(bitmap);
                    return;
                }
                coverView.setImageBitmap(bitmap);
                // The old cover is recycled only after the new one is set, so the view never holds
                // a recycled bitmap.
                if ( cachedCover != null ) {
                    recycleBitmap(cachedCover);
                }
                cachedCover = bitmap;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
                Logger.e(tag, "this.url=" + getUrl() + ",savePath=" + getSavePath() + ",book " +
                        "coverImage load Exception:", e);
                BookInfo book = getBook();
                // The holder has been bound to another book in the meantime
                if ( !getUuid().equalsIgnoreCase(book.getId()) ) {
                    return;
                }
                // On failure the previous cover is detached and recycled before the default
                // drawable replaces it.
                if ( cachedCover != null ) {
                    coverView.setImageBitmap(null);
                    recycleBitmap(cachedCover);
                }
                coverView.setImageResource(R.drawable.ic_bk_03);
            }
        };
        // The callbacks compare this id, ignoring case, with the id of the book bound at callback
        // time.
        task.setUuid(bookId);
        task.setImageWidth(imageWidth);
        task.execute();
    }

    /**
     * The cast is unchecked; the type comes from the caller, e.g. BookInfo when assigned to a
     * BookInfo variable.
     */
    private <T extends ListItem> T getBook() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return (T) getItem().getData();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Null bitmaps and bitmaps that were already recycled are skipped, so recycling twice is
        // harmless.
        if ( bitmap != null && !bitmap.isRecycled() ) {
            bitmap.recycle();
        }
    }
}
