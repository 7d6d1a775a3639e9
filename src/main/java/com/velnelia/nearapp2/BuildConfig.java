package com.velnelia.nearapp2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
