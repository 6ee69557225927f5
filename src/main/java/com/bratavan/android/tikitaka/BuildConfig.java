package com.bratavan.android.tikitaka;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
