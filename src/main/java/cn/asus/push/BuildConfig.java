package cn.asus.push;

/**
 * The build's constants, as a debug build writes them; MainActivity hands DEBUG to JPush.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.belmevia.belmevia";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
