package app.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.aa.sdk.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.util.HttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads an image into a file (downloading it with progress when it isn't there yet) and decodes
 * it to the requested size. Tasks run on a small pool, the highest priority first; the hooks run
 * on the UI thread, and a cancelled task reports nothing.
 */
public class ImageLoadTask {

    private static final String TAG = "ImageLoadTask";
    private static final AtomicLong sequence = new AtomicLong();
    private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String url;
    private final String filePath;
    private final Bundle param = new Bundle();
    private int imgWidth;
    private int imgHeight;
    private int inSampleSize = 1;
    private int priority;
    private volatile boolean cancelled;
    private volatile boolean finished;
    private Job job;

    public ImageLoadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    protected void onSuccess(Object bitmap) {
    }

    protected void onException(Exception e) {
        Logger.e(TAG, "load failed: " + e);
    }

    protected void onProgressChanged(long done, long total) {
    }

    public Bundle getParam() {
        return param;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setBitmapInSampleSize(int inSampleSize) {
        this.inSampleSize = Math.max(1, inSampleSize);
    }

    /** A higher value runs earlier. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isCanCancel() {
        return !cancelled && !finished;
    }

    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        if (job != null) {
            pool.remove(job);
        }
    }

    public void execute() {
        job = new Job(this);
        pool.execute(job);
    }

    private Bitmap load() throws Exception {
        File file = new File(filePath);
        if (!file.isFile() || file.length() == 0) {
            download(file);
        }
        if (cancelled) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        if (bitmap == null) {
            file.delete();
            throw new IOException("bad image: " + filePath);
        }
        int w = imgWidth > 0 ? Math.max(1, imgWidth / inSampleSize) : bitmap.getWidth();
        int h = imgHeight > 0 ? imgHeight / inSampleSize : bitmap.getHeight() * w / Math.max(1, bitmap.getWidth());
        if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, Math.max(1, h), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    private void download(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(filePath + ".tmp");
        Response response = HttpClient.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        final long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                out.write(buf, 0, len);
                done += len;
                if (total > 0) {
                    final long d = done;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                onProgressChanged(d, total);
                            }
                        }
                    });
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            response.close();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("can't move " + tmp);
        }
    }

    private static final class Job implements Runnable, Comparable<Job> {
        private final ImageLoadTask task;
        private final long seq = sequence.incrementAndGet();

        Job(ImageLoadTask task) {
            this.task = task;
        }

        @Override
        public int compareTo(Job o) {
            if (task.priority != o.task.priority) {
                return task.priority > o.task.priority ? -1 : 1;
            }
            return Long.compare(seq, o.seq);
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = task.load();
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = bitmap;
            final Exception err = error;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.finished = true;
                    if (task.cancelled) {
                        if (result != null) {
                            result.recycle();
                        }
                    } else if (err != null) {
                        task.onException(err);
                    } else {
                        task.onSuccess(result);
                    }
                }
            });
        }
    }
}
