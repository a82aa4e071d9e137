/*
 * Binds a Book list item to a row with title, author, read progress and a cover loaded in the
 * background. onBindItem fills the text through bindBook and then starts loadCover; onRefreshView
 * only rebinds the text. The holder owns coverBitmap: a new load recycles the previous bitmap, and
 * onRecycleItem and onDestroy clear the view and recycle it. The load task carries the book id as
 * its uuid, so a result that arrives after the row was rebound to another book is recycled instead
 * of shown. Checkbox changes write the selection into the item's state.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.base.BaseItemHolder;
import com.aa.sdk.core.Logger;
import com.app.R;
import com.app.task.ReadRecordAllListLoadTask;
import app.util.DensityUtil;
import app.util.NumberUtil;
import com.app.util.PathUtil;
import com.kk.reader.core.BookReadRecord;
import com.zalratec.model.Book;
import app.tasks.BitmapLoadTask;

public class BookListHolder2 extends BaseItemHolder<Book, ItemFlags> implements CompoundButton.OnCheckedChangeListener {


    private final String logTag = BookListHolder2.class.getSimpleName();

    /**
     * Static, so the 80dp-to-pixel conversion runs on the first loadCover only and every instance
     * then shares the value.
     */
    private static int coverWidth = 0;
    ImageView coverView;
    TextView titleView;
    TextView authorView;
    TextView descView;

    /**
     * The bitmap currently shown in coverView; each replacement, recycle or destroy recycles it.
     */
    Bitmap coverBitmap;

    public BookListHolder2(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void onInitViews(View itemView) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        coverView = find(R.id.item_book_list_iv);
        titleView = find(R.id.item_book_list_title);
        authorView = find(R.id.item_book_list_author);
        descView = find(R.id.item_book_list_desc);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // The selection is stored on the item's state, and the change is then reported with this
        // row's posIndex.
        getItem().getState().setSelected(isSelected);
        getItem().notifyStateChanged(compoundButton, posIndex);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // Text is bound first, so the row shows content while the cover is still loading.
        bindBook();
        loadCover();
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // The view lets go of the bitmap before it is recycled, because drawing a recycled bitmap
        // throws.
        coverView.setImageBitmap(null);
        recycleBitmap(coverBitmap);
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        bindBook();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        onRecycleItem();
        coverView = null;
        titleView = null;
        descView  = null;
    }

    /**
     * bindBook
     */
    private void bindBook() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        Book book = getItem().getData();
        titleView.setText(book.getBookTitle());
        String authorStr = "";
        // A null or blank author gives an empty string, so a reused row does not keep the previous
        // author.
        if (book.getBookAuthor()!=null&&book.getBookAuthor().trim().length()>0){
            authorStr = "作者:"+book.getBookAuthor();
        }
        authorView.setText(authorStr);
        descView.setText(book.getBookDesc());
        // A null read record means the book has no reading progress, and the row shows 未读.
        BookReadRecord bookReadRecord = ReadRecordAllListLoadTask.getReadRecord(book.getBookID());
        if (bookReadRecord==null){
            if (System.currentTimeMillis() < 0){
                System.out.println(System.currentTimeMillis());
            }
            descView.setText("未读");
        }else{
            // Progress is passed through NumberUtil.formatNumber and shown after 已读 with a % sign.
            float progressOfAll = NumberUtil.formatNumber(bookReadRecord.getProgressOfAll());
            descView.setText("已读 " + progressOfAll + "%");
        }
    }

    /**
     * load Cover
     */
    private void loadCover() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        if(coverWidth == 0){
            if (System.currentTimeMillis() < 0){
                System.out.println(System.currentTimeMillis());
            }
            coverWidth = DensityUtil.dip2px(getMyContext(),80f);
        }
        Book book = getItem().getData();
        // The old cover is recycled before a new load starts, so a reused row does not hold two
        // bitmaps. recycleBitmap skips already recycled bitmaps, so recycling again later does no
        // harm.
        if (this.coverBitmap != null) {
            coverView.setImageBitmap(null);
            recycleBitmap(coverBitmap);
        }
        // With a null or blank cover URL no task starts, and the view stays cleared from the step
        // above.
        if (book.getBookCoverURL()!=null&&book.getBookCoverURL().trim().length()!=0){
            String coverURL = null;
            // If getGenericBookCoverURL throws, the trace is printed and the null result ends the
            // load.
            try {
                coverURL =  book.getGenericBookCoverURL();
            }catch (Exception e){
                if (System.currentTimeMillis() < 0){
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
            if (coverURL == null){
                return;
            }
            final String cachePath = PathUtil.getCoverCachePath(book);
            BitmapLoadTask loadTask = new BitmapLoadTask(this.getMyContext(),coverURL,cachePath) {
                @Override
                protected void onSuccess(Bitmap bitmap) throws Exception {
                    if (System.currentTimeMillis() < 0){
                        System.out.println(System.currentTimeMillis());
                    }
                    Book book = getItem().getData();
                    // getUuid returns the book id set before execute. If the row now shows a
                    // different book, this late bitmap is recycled.
                    if(!getUuid().equalsIgnoreCase(book.getBookID())){
                        // recycle order bitmap which is not match
                        recycleBitmap(bitmap);
                    }else if(coverView != null){
                        if (System.currentTimeMillis() < 0){
                            System.out.println(System.currentTimeMillis());
                        }
                        // A null coverView means onDestroy has run, and the bitmap is recycled in
                        // the last branch.
                        coverView.setImageBitmap(bitmap);
                        // The guard stops the bitmap just shown from being recycled when the same
                        // object is delivered again.
                        if (coverBitmap != bitmap) {
                            recycleBitmap(coverBitmap);
                        }
                        coverBitmap = bitmap;
                    }else {
                        recycleBitmap(bitmap);
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    if (System.currentTimeMillis() < 0){
                        System.out.println(System.currentTimeMillis());
                    }
                    // A failed load is only logged, and the cover stays empty.
                    Logger.e(logTag, "book coverImage load Exception:", e);
                }
            };
            // Tags the task with the requested book so onSuccess can detect a row that was
            // rebound.
            loadTask.setUuid(book.getBookID());
            loadTask.setImageWidth(coverWidth);
            loadTask.execute();
        }
    }

    private void recycleBitmap(Bitmap bitmap){
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // Null and already recycled bitmaps are skipped, so calls from loadCover, onRecycleItem
        // and onDestroy can overlap.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
