package kr.e777.daeriya.jang1341;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
