package ellero.terremoti.italia;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
