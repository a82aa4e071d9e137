/*
 * Holds compile-time constants for build identity, version numbers and debug and test switches; as
 * static final primitives and strings, they are inlined into any code that reads them.
 */
package com.app;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.yd.zhmfxs";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "jymfxs_normal";
    public static final int VERSION_CODE = 5637;
    public static final String VERSION_NAME = "1.1.3";

    //库的版本名称
    public static final String LIBRARY_VERSION = "5.63.5";
    //客户端版本名称
    public static final String INNER_VERSION_NAME = "1.1.3";

    public static final boolean IS_TEST = false;
}
