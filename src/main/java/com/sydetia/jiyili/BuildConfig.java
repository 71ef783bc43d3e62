package com.sydetia.jiyili;

// The build constants Gradle would generate (Maven builds this app, so they are written here).
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.sydetia.jiyili";
}
