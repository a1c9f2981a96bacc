package com.teltatro.reader;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
