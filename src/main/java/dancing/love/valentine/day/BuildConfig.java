package dancing.love.valentine.day;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
