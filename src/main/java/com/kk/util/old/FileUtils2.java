/*
 * Static Android helpers for creating, writing, copying and sizing files. writeStream and
 * writeBytes both call createFile, which makes any missing parent directories before the file, and
 * then overwrite the file's contents. copyFile opens the destination directly; large images are
 * decoded with BitmapFactory, shrunk through scaleBitmap and saved as JPEG. Exceptions raised
 * inside the try blocks of the write and copy methods are printed, not rethrown.
 */
package com.kk.util.old;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    /**
     * Number of bytes writeStream reads from its input per pass.
     */
    private static int BUFFER_SIZE = 4096;

    /**
     * Parent directories are created first because createNewFile throws IOException when the
     * parent is missing.
     */
    public static File createFile (String toFile) throws IOException {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        File fileObj =
             new File(toFile);
        //创建文件所在文件夹
        if (!fileObj.getParentFile().exists()){
            fileObj.getParentFile().mkdirs();
        }

        // For an existing file createNewFile returns false and leaves it alone; the result is
        // ignored, so the File is returned either way.
        fileObj.createNewFile();
        return fileObj;
    }
 
    public static boolean fileExists(String path) {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        return new File(path).exists();
    }

    /**
     * Copies inputStream into toFile until read returns -1; FileOutputStream truncates, so old
     * contents are replaced. The input stream is never closed here, so the caller still owns it.
     * Returns null if createFile threw, otherwise the File, even when a later read or write failed
     * partway.
     */
    public static  File writeStream(
        String toFile, InputStream inputStream) {
        OutputStream outputStream = null;
        File fileObj = null;
        try {

            if(System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }

            fileObj =
                    createFile(toFile);
            outputStream =
                    new FileOutputStream(fileObj);
            int bytesRead = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((bytesRead = inputStream.read(buffer)) != -1){
                // Only the first bytesRead bytes are written, since the last read rarely fills the
                // buffer: a 5000-byte stream gives reads of 4096 and 904.
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } catch (Exception e) {
            if(System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }

            e.printStackTrace();
        }
        finally{
            if (null != outputStream){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    if(System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
            }
        }

        return fileObj;
    }

    /**
     * Same create-then-overwrite steps as writeStream, but the whole array goes out in one write;
     * a null array throws inside the try, leaving the created file empty.
     */
    public static File writeBytes(
            String toFile, byte[] inputStream) {
        OutputStream outputStream = null;
        File fileObj = null;
        try {

            if(System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }

            fileObj =
                    createFile(toFile);
            outputStream =
                    new FileOutputStream(fileObj);
            outputStream.write(inputStream);
            outputStream.flush();
        } catch (Exception e) {
            if(System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }

            e.printStackTrace();
        }
        finally{
            if (null != outputStream){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    if(System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
            }
        }

        return fileObj;
    }

    /**
     * Files up to 1024000 bytes, and larger files that are not images, are copied byte for byte.
     * Larger images are decoded and rewritten as JPEG at reduced size.
     */
    public static void copyFile(String fromFile, String toFile) {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // Skips the copy when the source path ends with the destination path, e.g. identical
        // paths, or "dir/pic.jpg" copied to "pic.jpg".
        if(fromFile.endsWith(toFile)) {
            return;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File fromFileObj =
                    new File(fromFile);


            // Only the header is read, to tell an image (outWidth > 0) from any other file.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills the
            // dimensions; outWidth stays non-positive when the file is not a decodable image.
            BitmapFactory.decodeFile(fromFile, bounds);

            //如果超出最大文件限制 1024000 字节则压缩
            if(1024000 >= fileSize(fromFileObj) || bounds.outWidth <= 0){

                // Byte-for-byte branch. No mkdirs is done here, so the destination's parent
                // directory must already exist or FileOutputStream throws.
                File toFileObj = new File(toFile);
                inputStream =
                        new FileInputStream(fromFileObj);
                outputStream =
                        new FileOutputStream(toFileObj);
                int bytesRead = 0;
                byte[] buffer = new byte[1024*4];
                while ((bytesRead =
                        inputStream.read(buffer)) > 0){
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.close();


            } else {
                BitmapFactory.Options options = new  BitmapFactory.Options();
                // A sample size of 4 decodes at a quarter of the width and height, one sixteenth
                // of the pixels.
                options.inSampleSize = 4;

                Bitmap bitmap = BitmapFactory.decodeFile(fromFile , options);


                // scaleBitmap halves both sides again, to one eighth overall: a 4000x3000 photo
                // decodes to 1000x750 and is saved as 500x375.
                bitmap = scaleBitmap(bitmap);

                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(toFile));
                // Stored in outputStream so the finally block still closes it if compress or flush
                // throws.
                outputStream = out;
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
            }




        } catch (Exception e) {

            if(System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }


            e.printStackTrace();
        } finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (Exception e) {
                    //ignore
                }
            }
            if (outputStream != null){
                try {
                    outputStream.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }



    /**
     * 取得文件大小
     */
    public static long fileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            // On a freshly opened FileInputStream, available() reports the bytes left to read,
            // which for a regular file is its length.
            size = fis.available();
            fis.close();
        } else {
            // A missing file is created empty here and reported as size 0, so fileSize can create
            // f as a side effect.
            f.createNewFile();
            System.out.println("文件不存在");
        }
        return size;
    }




    /**
     * Returns a copy at half width and height, rounding down (1001x751 becomes 500x375), with
     * filtering off. The input is recycled, so callers must use only the returned bitmap.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap) {

        if(System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        int w = bitmap.getWidth();
        int h =bitmap.getHeight() ;

        Bitmap bmp = Bitmap.createScaledBitmap(bitmap,w/2,h/2,false);
        bitmap.recycle();
        return bmp;
    }
}
