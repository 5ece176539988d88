package zendaren.metrodelima.metrodelimal1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
