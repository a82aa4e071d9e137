/*
 * Declares static native methods backed by a native library that the static block loads when the
 * class is first initialized. If that library cannot be loaded, class initialization fails.
 */
package com.sytaria.lz77;

import java.io.Serializable;

public class LZ77 implements Serializable {

    private static final long serialVersionUID = 1L;

    static {
        System.loadLibrary("zhmfxs");
    }

    public static native String a();

    public static native String b();

    public static native String c();

    public static native String deocde(byte[] bArr, int i);

    public static native String k1();

    public static native String k3();

    public static native String k5();

    public static native String k6();
}
