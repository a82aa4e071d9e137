/*
 * Builds a shelf-folder thumbnail by tiling up to four book covers into a 2×2 grid. run calls
 * buildCover, which loads the shelf's books through the injected DAOs and reverses their order.
 * For each book it draws the cover file, the image file or a default drawable for the book type
 * into its quadrant through drawCoverSlot. When no books load, the plain folder drawable is
 * returned instead. Every bitmap passed to drawCoverSlot is recycled there after drawing, so it
 * cannot be used again afterwards.
 */
package com.app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.inject.Inject;
import com.app.R;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import com.zalratec.model.Book;
import com.app.util.PathUtil;

import app.util.DensityUtil;
import app.util.FileUtil2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 拼接4本封面图片
 *
 */
public class BookCoverGridTask extends BaseRoboAsyncTask {

    /**
     * Both injected DAOs are read only in buildCover, to get the shelf's book list and the group
     * id map it needs.
     */
    @Inject
    BookDao bookDao;
    @Inject
    BookGroupDao groupDao;
    /**
     * Used to open drawable resources; drawCoverSlot reads the dp density through the base task's
     * getContext() instead.
     */
    private Context context;
    private int shelfId;
    private final int width;
    private final int height;

    @Override
    protected Object run() throws Exception {
        // The composed grid Bitmap, or the folder drawable when there are no books, becomes the
        // task's result.
        return buildCover();
    }

    public BookCoverGridTask(Context context, int shelfId, int coverWidth) {
        super(context);
        this.context = context;
        this.shelfId = shelfId;
        this.width = coverWidth;
        // Height is fixed at 1.3 times the width, rounded; for example, width 100 gives height
        // 130.
        this.height = Math.round(coverWidth * 1.3f);
    }

    protected Bitmap buildCover() throws Exception {
        // The folder drawable is the fallback result whenever the shelf has no books that can be
        // loaded.
        Bitmap cover = decodeResource(context, R.drawable.bookfolder);
        List<Book> books = null;
        try {

            // Any failure while querying books is swallowed and leaves books null, which falls
            // through to the folder image below.
            books = bookDao.getBookList(shelfId, groupDao.getAllBookGroupIdMap());
        } catch (Exception e) {

        }
        if (books == null || books.size() == 0) {
            return cover;
        }
        try {
            // Reverses the list in place, so the end of the DAO's order fills the first quadrants;
            // if the list cannot be reversed, the error is printed and the original order is kept.
            Collections.reverse(books);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // A fresh surface of width by height replaces the folder bitmap as the result from here
        // on.
        cover = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565); // 底板
        Canvas canvas = new Canvas(cover);
        // RGB_565 has no alpha channel, so this white fill sets the colour of the padding between
        // the tiles and around the edge.
        canvas.drawColor(Color.WHITE);
        Paint paint = createPaint();
        // 添加小图
        int offset = 1;
        for (Book book : books) {
            // Only the first four books are considered. offset advances only when a bitmap is
            // actually drawn, so a book whose bitmap is null or recycled does not use up a
            // quadrant.
            if (offset <= 4) {
                // Prefers the stored cover file and falls back to the book's image file only when
                // no cover file exists; decodeFile returns null if either one cannot be read.
                String path = PathUtil.getBookCoverPath(book);
                Bitmap bitmap = null;
                if (!FileUtil2.fileExist(path)) {
                    path = PathUtil.getBookImagePath(book);
                    if (FileUtil2.fileExist(path)) {
                        bitmap = decodeFile(path);
                    }
                } else {
                    bitmap = decodeFile(path);
                }
                // With still no bitmap, a default drawable is chosen by book type; PDF and PDFV2
                // share one, and any other type gets ic_bk_03.
                if (bitmap == null) {
                    if (book.getBookType() == Book.BookType.TXT) {
                        bitmap = decodeResource(context, R.drawable.cover_default_txt);
                    } else if (book.getBookType() == Book.BookType.EPUB) {
                        bitmap = decodeResource(context, R.drawable.cover_default_epub);
                    } else if (book.getBookType() == Book.BookType.PDF || book.getBookType() == Book.BookType.PDFV2) {
                        bitmap = decodeResource(context, R.drawable.cover_default_pdf);
                    } else if (book.getBookType() == Book.BookType.EBK2) {
                        bitmap = decodeResource(context, R.drawable.cover_default_ebk2);
                    } else if (book.getBookType() == Book.BookType.UMD) {
                        bitmap = decodeResource(context, R.drawable.cover_default_umd);
                    } else  {
                        bitmap = decodeResource(context, R.drawable.ic_bk_03);
                    }
                }

                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        // offset++ passes the current quadrant number (1 to 4) and then moves on
                        // to the next one.
                        drawCoverSlot(canvas, bitmap, offset++, paint);
                    }
                }

            } else {
                break;
            }
        }
        // 默认
        int size = Math.min(4, books.size());
        // Fills the quadrants left empty, from offset up to the smaller of 4 and the book count.
        // For example, 3 books with 2 drawn give offset 3 and size 3, so slot 3 gets ic_bk_03. The
        // block runs only while offset is below 4.
        if (offset < 4) {
            Bitmap defaultBitmap = decodeResource(context, R.drawable.ic_bk_03);
            for (int index = offset; index <= size; index++) {
                // The first call recycles defaultBitmap, so each later call decodes ic_bk_03 again
                // inside drawCoverSlot.
                drawCoverSlot(canvas, defaultBitmap, index, paint);
            }
        }

        // 背景线
        drawGridLines(canvas);

        return cover;
    }

    /**
     * Dithering and bitmap filtering smooth the covers, which drawBitmap scales to fit each
     * quadrant.
     */
    private Paint createPaint() {
        Paint bottomPaint = new Paint();
        bottomPaint.setDither(true);
        bottomPaint.setFilterBitmap(true);

        return bottomPaint;
    }

    private void drawGridLines(Canvas canvas) {
        // Four segments, each written as x0, y0, x1, y1, trace the top, left, right and bottom
        // edges of the bitmap.
        float[] background = new float[]{
                0, 0, width, 0,
                0, 0, 0, height,
                width, 0, width, height,
                0, height, width, height};
        Paint backgroundLinesPaint = new Paint();
        backgroundLinesPaint.setColor(Color.parseColor("#e5e5e5"));
        // The 2-pixel stroke is centred on each edge, so about half of every line falls outside
        // the bitmap and is clipped.
        backgroundLinesPaint.setStrokeWidth(2);
        canvas.drawLines(background, backgroundLinesPaint);
    }

    /**
     * Maps quadrant numbers 1 to 4 (top-left, top-right, bottom-left, bottom-right) to a rect
     * inset by 4dp at the outer edges and by half that on each side of the centre lines. For
     * example, at density 2 with width 100 and height 130, padding is 8 and slot 1 is Rect(8, 8,
     * 46, 61). Any other number leaves bounds null, so nothing is drawn, but the bitmap is still
     * recycled.
     */
    private void drawCoverSlot(Canvas canvas, Bitmap bcover, int offset, Paint paint) {
        Rect bounds = null;
        int padding = DensityUtil.dip2px(getContext(), 4);
        int offsetCenter = padding / 2;
        if (offset == 1) {
            bounds = new Rect(padding, padding, width / 2 - offsetCenter, height / 2 - offsetCenter);
        } else if (offset == 2) {
            bounds = new Rect(width / 2 + offsetCenter, padding, width - padding, height / 2 - offsetCenter);
        } else if (offset == 3) {
            bounds = new Rect(padding, height / 2 + offsetCenter, width / 2 - offsetCenter, height - padding);
        } else if (offset == 4) {
            bounds = new Rect(width / 2 + offsetCenter, height / 2 + offsetCenter, width - padding, height - padding);
        }
        // A recycled bitmap cannot be drawn, so it is replaced by a freshly decoded ic_bk_03.
        if (bcover.isRecycled()) {
            bcover = decodeResource(context, R.drawable.ic_bk_03);
        }
        if (bounds != null) {
            // A null source rect draws the whole bitmap stretched into bounds, without keeping its
            // aspect ratio.
            canvas.drawBitmap(bcover, null, bounds, paint);
        }
        // Frees the pixel memory at once; the caller's bitmap cannot be used after this call.
        bcover.recycle();
    }

    @SuppressWarnings("unused")
    private Bitmap drawCoverMap(TreeMap<Integer, Bitmap> covers) {
        Bitmap cover = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565); // 底板
        Canvas canvas = new Canvas(cover);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect bounds = null;
        Integer offset;
        for (Iterator<Integer> iterator = covers.keySet().iterator(); iterator
                .hasNext(); ) {
            offset = iterator.next();
            Bitmap bcover = covers.get(offset);
            if (offset == 1) {
                bounds = new Rect(4, 4, width / 2 - 2, height / 2 - 2);
            } else if (offset == 2) {
                bounds = new Rect(width / 2 + 2, 4, width - 4, height / 2 - 2);
            } else if (offset == 3) {
                bounds = new Rect(4, height / 2 + 2, width / 2 - 2, height - 4);
            } else if (offset == 4) {
                bounds = new Rect(width / 2 + 2, height / 2 + 2, width - 4, height - 4);
            }
            if (bcover.isRecycled()) {
                bcover = decodeResource(context, R.drawable.ic_bk_03);
            }
            if (bounds != null) {
                canvas.drawBitmap(bcover, null, bounds, paint);
            }

            bcover.recycle();
        }
        covers.clear();//清掉所有的bitmap

        float[] background = new float[]{0, 0, width, 0, 0, 0, 0, height, width, 0, width, height, 0, height, width,
                height};

        Paint fuzzy = new Paint();
        fuzzy.setColor(Color.parseColor("#80eeeeee"));
        fuzzy.setStrokeWidth(2);
        canvas.drawLines(background, fuzzy);

        return cover;
    }

    /**
     * Returns null when the file cannot be opened or decoded; the stream is closed in every case,
     * and close errors are only printed.
     */
    private Bitmap decodeFile(String path) {
        Bitmap ret = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ret = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Decodes a raw resource stream as RGB_565, at 2 bytes per pixel and with no alpha, and with
     * no density scaling. Decode errors propagate to the caller; only the close error is caught.
     */
    private Bitmap decodeResource(Context context, int rid) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream in = context.getResources().openRawResource(rid);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the shelf whose books were tiled into the cover.
     */
    public int getShelfId() {
        return shelfId;
    }

}
