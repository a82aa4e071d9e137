/*
 * Turns an image file into a Base64 string of JPEG bytes in the background, downscaling large
 * images while decoding. encodeImage reads the bounds first, picks a sample size, decodes,
 * compresses and encodes. A missing file or an undecodable image gives an empty string.
 */
package com.app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.kk.base.BaseRoboAsyncTask;

import app.util.FileUtil2;

import java.io.ByteArrayOutputStream;

/**
 * 将图片转base64
 */
public class ImageToBase64Task extends BaseRoboAsyncTask {

    private String imagePath;

    @Override
    protected Object run() throws Exception {
        return encodeImage();
    }

    public ImageToBase64Task(Context context, String imagePath) {
        super(context);
        this.imagePath = imagePath;
    }

    /**
     * 将图片转换为base64形式
     */
    protected String encodeImage() throws Exception {
        if(!FileUtil2.fileExist(imagePath)){
            return "";
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateSampleSize(options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return "";
        }
        byte[] bytes = compressToBytes(bitmap);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, dataOutputStream);
        // The bitmap is recycled here, so it cannot be drawn or reused after this method.
        bitmap.recycle();

        return dataOutputStream.toByteArray();
    }

    private int calculateSampleSize(BitmapFactory.Options options) {
        int width = options.outWidth;
        int height = options.outHeight;
        int reqSize = 1024;
        if (width > reqSize || height > reqSize) {
            int size = Math.max(width, height);
            // For 3000x2000, the larger side 3000 divided by 1024 is 2.93, which rounds to 3. For
            // 1500x800 it is 1.46, which rounds to 1. The decoder may round the value down to a
            // power of two.
            return Math.round((float) size / (float) reqSize);
        }
        return 1;
    }
}
