package com.velnelix.kool.tvapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
