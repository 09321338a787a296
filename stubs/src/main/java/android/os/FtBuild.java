package android.os;

/**
 * Stand-in for the device ROM's android.os.FtBuild, which only the maker's phones carry.
 * It reports a device that runs no maker ROM: no OS version and ROM version 0.
 */
public final class FtBuild {
    private FtBuild() {
    }

    public static String getOsVersion() {
        return "0";
    }

    public static float getRomVersion() {
        return 0f;
    }
}
