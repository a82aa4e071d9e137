package com.app;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * Test support for {@code GraphicsMode.NATIVE}: Robolectric's native graphics look their JNI
 * classes up once per process, through a JNIEnv kept in one global, on the first thread that needs
 * them. Two image loads that start at once on pool threads (the shelf's covers) can then look them
 * up through each other's env and abort the JVM ("Class not found: java/nio/ShortBuffer"). One
 * decode on the test's own thread does the lookup first.
 */
public final class NativeGraphics {
    private NativeGraphics() {
    }

    public static void ready() throws IOException {
        File empty = File.createTempFile("native", ".png");
        BitmapFactory.decodeFile(empty.getPath());
        empty.delete();
    }
}
