package app.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.kk.base.BaseRoboAsyncTask;

import java.io.IOException;

import app.util.FileUtil2;

/**
 * Loads a bitmap from its cache file, downloading it there first when missing, and decodes it
 * sampled down to the image width when one is set. Callers override the task hooks.
 */
public class BitmapLoadTask extends BaseRoboAsyncTask<Bitmap> {

    private final String url;
    private final String cachePath;
    private String uuid;
    private int imageWidth;
    /** The view the caller shows the result in, if it set one. */
    protected ImageView iv;

    public BitmapLoadTask(Context context, String url, String cachePath) {
        super(context);
        this.url = url;
        this.cachePath = cachePath;
    }

    @Override
    protected Bitmap run() throws Exception {
        // a file: url names a local image, which is read where it lies
        boolean local = url != null && url.startsWith("file:") && !FileUtil2.fileExist(cachePath);
        String path = local ? url.substring(5) : cachePath;
        if (!FileUtil2.fileExist(path) && !DownloadFileTask.downloadFile(url, path)) {
            throw new IOException("download failed: " + url);
        }
        Bitmap bitmap = decode(path, imageWidth);
        if (bitmap == null) {
            // a damaged cache file is dropped, so the next load downloads it again
            if (!local) {
                FileUtil2.delete(path);
            }
            throw new IOException("bad image: " + path);
        }
        return bitmap;
    }

    private static Bitmap decode(String path, int width) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (width > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    /** Tags the request, so a late result can be told from the current one. */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return cachePath;
    }

    public BitmapLoadTask setIv(ImageView iv) {
        this.iv = iv;
        return this;
    }
}
