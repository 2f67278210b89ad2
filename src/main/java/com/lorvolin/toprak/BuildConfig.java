package com.lorvolin.toprak;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "apk.lorvolin.fm26touch";
    public static final String BUILD_TYPE = "release";
    public static final String DM_GAME = "fm26";
    public static final String DM_PRODUCT = "3.3.94012-r45";
    public static final String INSTALL_DIR = "/storage/emulated/0/Android/data/apk.lorvolin.fm26touch/files";
    public static final int VERSION_CODE = 10000;
    public static final String VERSION_NAME = "1.0";
}
