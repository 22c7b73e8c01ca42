package com.zennefen.rootverifier;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
