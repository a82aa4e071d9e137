/*
 * Builds ready-to-send intents for picking a gallery image, capturing or cropping a photo into a
 * given output, and viewing a URL; the path overloads wrap a file Uri and hand off to the Uri
 * versions.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Builds the intents for picking, taking and cropping a photo, and for opening a web page.
 */
public class PhotoIntentUtils {

    public static Intent createPhotoPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public static Intent createPhotoTakeIntent(String path) {
        return createPhotoTakeIntent(Uri.fromFile(new File(path)));
    }

    public static Intent createPhotoTakeIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the camera app read and write the output Uri passed in EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static Intent createPhotoCropIntent(Uri in, String outPath, int width, int height) {
        return createPhotoCropIntent(in, Uri.fromFile(new File(outPath)), width, height);
    }

    /**
     * A square-aspect crop of in, scaled to width x height and written to out as JPEG.
     */
    public static Intent createPhotoCropIntent(Uri in, Uri out, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values force a square crop box; outputX and outputY then set its size in
        // pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is written to out rather than returned as a
        // bitmap in the result extras.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static Intent createBrowserIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
