package obveren.com.director;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "petitJardin.com.director";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "petitjardin";
  public static final int VERSION_CODE = 400;
  public static final String VERSION_NAME = "4.0.0";
  public static final String URL_EXT = "petitjardin";
  public static final String SCHOOLNAME = "Petit Jardin";
}
