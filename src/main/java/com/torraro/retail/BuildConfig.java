package com.torraro.retail;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final Integer DATABASE_UPGRADE_VERSION = 71;
    public static final Integer DATABASE_VERSION = DATABASE_UPGRADE_VERSION;
}
