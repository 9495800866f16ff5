package cn.norrovia;

/**
 * Build info for the application.
 */
final public class BuildInfo {

    /**
     * The application id.
     */
    public static final String APPLICATION_ID = "com.ultralisk.gameapp.b2b34.vivo";

    /**
     * The build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Whether this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * The version code.
     */
    public static final int VERSION_CODE = 100;

    /**
     * The version name.
     */
    public static final String VERSION_NAME = "1.0.0";
}
