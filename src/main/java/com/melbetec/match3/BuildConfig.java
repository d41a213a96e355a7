package com.melbetec.match3;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
