package com.garnolio.fj;

public final class BuildConfig {

    /**
     * 是否启用加密
     */
    public static final Boolean ENCRYPTION_ENABLED = true;

    /**
     * 接口地址
     */
    public static final String API_BASE_URL = "https://api-host.example/api/";

    /**
     * 广告平台
     */
    public static final String AD_PLATFORM = "taku";

    /**
     * 是否为开发模式
     */
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.hlcg.shelf";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "taku";

    public static final int VERSION_CODE = 103;

    public static final String VERSION_NAME = "1.0.3";
}
