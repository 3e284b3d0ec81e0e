package com.obrilor.video.talent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
